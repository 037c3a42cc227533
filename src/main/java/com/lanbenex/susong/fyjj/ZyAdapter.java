/*
 * Adapter over a list it does not copy. getView reuses or inflates zy_item, picks the label, then
 * maps three fixed labels to icons and hides the icon for any other label.
 */
package com.lanbenex.susong.fyjj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.mobile.mutil.android.content.MContent;
import com.lanbenex.susong.R;

import java.util.List;

/**
 * Function items in a drop-down: one zy_item a row, an icon and a label. The label is the row's
 * title, or its "from" when it has no title (the case screen's 留言法官 / 递交材料 / 领取文书, which
 * get their home-screen icons).
 */
public class ZyAdapter extends BaseAdapter {
	private List<MContent.MRow> mList;
	private LayoutInflater mInflater;

	public ZyAdapter(Context context, List<MContent.MRow> list) {
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zy_item, parent, false);
		}
		MContent.MRow row = mList.get(position);
		// Falls back to getFrom when the title is null or empty: a row with title "" and from
		// "递交材料" shows 递交材料.
		String label = row.getTitle() != null && row.getTitle().length() > 0 ? row.getTitle()
				: row.getFrom();
		((TextView) convertView.findViewById(R.id.name)).setText(label == null ? "" : label);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		// Matching is done on the chosen label, so a titled row whose title equals one of these
		// names also gets the icon; a res of 0 means no icon.
		int res = "留言法官".equals(label) ? R.mipmap.zhuye_lyfg
				: "递交材料".equals(label) ? R.mipmap.zhuye_djcl
				: "领取文书".equals(label) ? R.mipmap.zhuye_wslq : 0;
		icon.setImageResource(res);
		// Visibility is set on every call because convertView may be a recycled row that showed an
		// icon.
		icon.setVisibility(res == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
