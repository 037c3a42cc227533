/*
 * Adapter over the caller's list, not a copy, so changes to that list show after
 * notifyDataSetChanged. getItem returns the MRow itself, and getItemId is just the position.
 */
package com.lanbenex.susong.sslc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbenex.mobile.mutil.android.content.MContent.MRow;
import com.lanbenex.susong.R;

import java.util.List;

/**
 * The process steps in SslcActivity's drop-down: one dropdown_item a row, showing its title.
 */
public class LcAdapter extends BaseAdapter {
	private List<MRow> mAppList;
	private LayoutInflater mInflater;

	public LcAdapter(Context context, List<MRow> applist) {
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
		// Reuses a recycled row when one is given; only the text is rebound, so nothing from the
		// previous row lingers.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dropdown_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.itemName);
		String title = mAppList.get(position).getTitle();
		// A null title is shown as empty text.
		name.setText(title == null ? "" : title);
		return convertView;
	}
}
