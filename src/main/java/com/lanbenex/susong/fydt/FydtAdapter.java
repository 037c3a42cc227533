package com.lanbenex.susong.fydt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbenex.mobile.mutil.android.content.MContent;
import com.lanbenex.susong.R;

import java.util.List;

/**
 * Binds MContent.MRow rows to bszn_item as a title and a release date.
 */
public class FydtAdapter extends BaseAdapter {
	private List<MContent.MRow> mAppList;
	private LayoutInflater mInflater;

	public FydtAdapter(Context context, List<MContent.MRow> applist) {
		this.mAppList = applist;
		this.mInflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.bszn_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.bt);
			holder.rq = (TextView) convertView.findViewById(R.id.rq);
			convertView.setTag(holder);
		}
		MContent.MRow row = mAppList.get(position);
		holder.name.setText(row.getTitle() == null ? "" : row.getTitle());
		holder.rq.setText("日期:" + (row.getReleaseTime() == null ? ""
				: row.getReleaseTime()));
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView rq;
	}
}
