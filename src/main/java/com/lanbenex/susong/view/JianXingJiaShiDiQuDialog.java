/*
 * Shows a grid of 23 fixed region names and writes whatever adapter.getName() returns into the
 * EditText passed by the caller. initData fills adapterData before the GridViewAdapter is built
 * from it, binding "imageid" and "name" to each item's button. The sure button copies that name
 * and closes, and close only closes. checkAll rebuilds the same list with a different color
 * resource for every item and notifies the adapter.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.lanbenex.susong.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 减刑假释地区选择
 * 
 */
public class JianXingJiaShiDiQuDialog extends Dialog {

	private EditText editText;

	private GridView gridView;

	private GridViewAdapter adapter;

	private Button sure, close, checkAll;

	private String[] dataStr = null;

	/**
	 * The same list object is passed to the adapter and is later cleared and refilled in place
	 * before notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> adapterData = new ArrayList<HashMap<String, Object>>();

	private Context mContext;

	public JianXingJiaShiDiQuDialog(Context mContext, int theme,
			EditText editText) {
		super(mContext, theme);
		this.mContext = mContext;
		this.editText = editText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_jxjs_dq);
		// 初始化地区数据
		initData();

		gridView = (GridView) this.findViewById(R.id.gridview);

		// adapterData must already be filled, which is why initData runs first; R.id.button is the
		// only target view.
		adapter = new GridViewAdapter(mContext, adapterData,
				R.layout.dialog_dq_grid_item, new String[] { "imageid", "name" },
				new int[] { R.id.button });
		gridView.setAdapter(adapter);

		sure = (Button) this.findViewById(R.id.dialog_btn_qd);
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The EditText given to the constructor receives the adapter's name, then the
				// dialog closes.
				editText.setText(adapter.getName());
				dismiss();
			}
		});
		close = (Button) this.findViewById(R.id.dialog_btn_qx);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		checkAll = (Button) this.findViewById(R.id.dialog_jxjs_dq_checkall);
		checkAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initDataChecked();
			}
		});
	}

	private void initData() {
		dataStr = new String[] { "省高院", "成都", "自贡", "攀枝花", "泸州", "德阳", "绵阳", "广元",
				"遂宁", "内江", "乐山", "眉山", "南充", "资阳", "宜宾", "广安", "巴中", "达州",
				"雅安", "阿坝", "甘孜", "凉山", "成铁" };
		for (String str : dataStr) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("imageid", R.color.jxjs_dq);
			map.put("name", str);
			adapterData.add(map);
		}
	}

	private void initDataChecked() {
		// Clearing first keeps the list at 23 entries instead of appending a second copy.
		adapterData.clear();
		dataStr = new String[] { "省高院", "成都", "自贡", "攀枝花", "泸州", "德阳", "绵阳", "广元",
				"遂宁", "内江", "乐山", "眉山", "南充", "资阳", "宜宾", "广安", "巴中", "达州",
				"雅安", "阿坝", "甘孜", "凉山", "成铁" };
		for (String str : dataStr) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Only this color resource differs from initData.
			map.put("imageid", R.color.jxjs_dq_d);
			map.put("name", str);
			adapterData.add(map);
		}
		adapter.notifyDataSetChanged();
	}
}
