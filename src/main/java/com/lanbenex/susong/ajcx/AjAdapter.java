/*
 * Binds a list of AnJianItem to rows of the ajcx_list_item layout, one row per item with four text
 * fields. Row views handed back for reuse keep their ViewHolder in the view tag, so the child
 * views are looked up by id only when a row is first inflated.
 */
package com.lanbenex.susong.ajcx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.AnJianItem;

import java.util.ArrayList;

public class AjAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<AnJianItem> mAppList;
	private Context mContext;

	public AjAdapter(Context c, ArrayList<AnJianItem> appList) {
		mAppList = appList;
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public AjAdapter() {

	}

	private class ViewHolder {
		TextView ah;
		TextView slfy;
		TextView ay;
		TextView dsr;
	}

	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row already carries the holder that was attached below when the row was first
		// inflated, so findViewById is skipped for it.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.ajcx_list_item, null);
			holder = new ViewHolder();
			holder.ah = (TextView) convertView.findViewById(R.id.ah);
			holder.slfy = (TextView) convertView.findViewById(R.id.slfy);
			holder.ay = (TextView) convertView.findViewById(R.id.ay);
			holder.dsr = (TextView) convertView.findViewById(R.id.dsr);
			convertView.setTag(holder);
		}

		// A getter that returns null is shown as an empty string, so a reused row never keeps text
		// from the item it showed before.
		holder.ah.setText(mAppList.get(position).getAh() == null ? "" : mAppList.get(position).getAh());
		holder.slfy.setText(mAppList.get(position).getFymc() == null ? "" : mAppList.get(position).getFymc());
		holder.ay.setText(mAppList.get(position).getAy() == null ? "" : mAppList.get(position).getAy());
		holder.dsr.setText(mAppList.get(position).getDsr() == null ? ""
				: mAppList.get(position).getDsr());
		return convertView;
	}

	@Override
	public int getCount() {
		return mAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id.
		return position;
	}
}
