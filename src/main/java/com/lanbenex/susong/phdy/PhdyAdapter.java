/*
 * Feeds a list view from a list of PhdyItem, one row per item, with each row's id equal to its
 * position. getView reuses the ViewHolder kept in a recycled row's tag, or inflates a new row and
 * caches its four child views. It then fills the row according to the item's zt status. A null
 * field shows as an empty string after its label. The list is held by reference, so changes made
 * to it appear after notifyDataSetChanged.
 */
package com.lanbenex.susong.phdy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.PhdyItem;

import java.util.List;

public class PhdyAdapter extends BaseAdapter {

	private List<PhdyItem> mAppList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Shared across calls, but each getView sets it before use, so nothing carries from one row to
	 * the next.
	 */
	private ViewHolder holder;

	public PhdyAdapter(Context context, List<PhdyItem> applist) {
		this.mAppList = applist;
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public PhdyAdapter() {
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
		// The id is only the position, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView != null) {
			// A recycled row already carries its holder, so findViewById runs only once per
			// inflated row.
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.djcl_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.clmc = (TextView) convertView.findViewById(R.id.clmc);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}

		PhdyItem appInfo = mAppList.get(position);

		// Any zt other than the exact string "1", including an empty one, takes the second branch,
		// which shows the reply date, the reply content and the other icon.
		if (appInfo.getZt().equals("1")) {// 已反馈
			holder.name.setText("案号:"
					+ (appInfo.getAh() == null ? "" : appInfo.getAh()));
			holder.date.setText("反应日期:"
					+ (appInfo.getSqrq() == null ? "" : appInfo.getSqrq()));
			holder.clmc.setText("反应内容:"
					+ (appInfo.getSqnr() == null ? "" : appInfo.getSqnr()));
			holder.image.setBackgroundResource(R.mipmap.dengji);

		} else {// 已答复
			holder.name.setText("案号:"
					+ (appInfo.getAh() == null ? "" : appInfo.getAh()));
			holder.date.setText("答复日期:"
					+ (appInfo.getDfrq() == null ? "" : appInfo.getDfrq()));
			holder.clmc.setText("答复内容:"
					+ (appInfo.getDfnr() == null ? "" : appInfo.getDfnr()));
			holder.image.setBackgroundResource(R.mipmap.xd);

		}

		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView date;
		TextView clmc;
		ImageView image;
	}
}
