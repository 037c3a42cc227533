/*
 * Each item map holds a color resource id under from[0], which doubles as its selected state, and
 * a name under from[1]. getView binds one button per cell, and a click flips that color id in the
 * map and redraws, so the state lives in data rather than in the views; getName() reads it back
 * from there.
 */
package com.lanbenex.susong.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.lanbenex.susong.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 地区选择的格子：每格一个按钮，from[0] 是按钮的底色（R.color.jxjs_dq 未选，R.color.jxjs_dq_d 已选），
 * from[1] 是地区名，to[0] 是按钮的 id。点一下切换选中；getName() 给出选中的地区名，以逗号分隔。
 */
public class GridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<HashMap<String, Object>> data;

	private int resource;

	private String[] from;

	private int[] to;

	public GridViewAdapter(Context context,
			ArrayList<HashMap<String, Object>> data, int resource,
			String[] from, int[] to) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell gets a new listener each time, bound to the map at the current
			// position, so its button toggles only that item.
			convertView = inflater.inflate(resource, parent, false);
		}
		final HashMap<String, Object> map = data.get(position);
		Button button = (Button) convertView.findViewById(to[0]);
		button.setText(String.valueOf(map.get(from[1])));
		button.setBackgroundResource((Integer) map.get(from[0]));
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only jxjs_dq_d counts as selected; any other value becomes jxjs_dq_d on click,
				// and jxjs_dq_d becomes jxjs_dq.
				map.put(from[0], isChecked(map) ? R.color.jxjs_dq : R.color.jxjs_dq_d);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/** 选中的地区名，以逗号分隔；一个也没选时为空串 */
	public String getName() {
		StringBuilder names = new StringBuilder();
		for (HashMap<String, Object> map : data) {
			if (isChecked(map)) {
				if (names.length() > 0) {
					names.append(",");
				}
				names.append(map.get(from[1]));
			}
		}
		return names.toString();
	}

	private boolean isChecked(HashMap<String, Object> map) {
		// Compares Integer values, so a missing entry gives false.
		return Integer.valueOf(R.color.jxjs_dq_d).equals(map.get(from[0]));
	}
}
