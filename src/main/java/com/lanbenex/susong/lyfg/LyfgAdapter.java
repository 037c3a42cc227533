/*
 * Supplies the message list rows. Each LyfgItem fills a recycled or newly inflated row with its
 * case number, date, content and a status icon. Rows carry a ViewHolder tag, so findViewById runs
 * only when a row is inflated.
 */
package com.lanbenex.susong.lyfg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.LyfgItem;

import java.util.List;

public class LyfgAdapter extends BaseAdapter {
	private List<LyfgItem> mAppList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Holds the row currently being bound. getView resets it on every call, so it is only valid
	 * inside that call.
	 */
	private ViewHolder holder;

	public LyfgAdapter() {

	}

	public LyfgAdapter(Context c, List<LyfgItem> appList) {
		mAppList = appList;
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		// 判断view进行初始化
		View view = convertView;
		// A recycled row already carries its ViewHolder as tag. A new row is inflated and tagged
		// once.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.djcl_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.title);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.clmc = (TextView) view.findViewById(R.id.clmc);
			holder.image = (ImageView) view.findViewById(R.id.image);
			view.setTag(holder);
		}

		LyfgItem item = mAppList.get(position);

		// A null field shows as an empty value after its label; for example, a null date gives
		// "留言日期:".
		holder.name.setText("案号:"+(item.getAh() == null ? "" : item.getAh()));
		holder.date.setText("留言日期:"+(item.getSqrq() == null ? "" : item.getSqrq()));
		holder.clmc.setText("留言内容:"+(item.getYynr() == null ? "" : item.getYynr()));
		// Status "待收" selects the dengji icon. Any other status, or none, gets the xd icon.
		if ("待收".equals(item.getZt())) {
			holder.image.setBackgroundResource(R.mipmap.dengji);
		} else {
			holder.image.setBackgroundResource(R.mipmap.xd);
		}

		return view;
	}

	private class ViewHolder {
		TextView name;
		TextView date;
		TextView clmc;
		ImageView image;
	}
}
