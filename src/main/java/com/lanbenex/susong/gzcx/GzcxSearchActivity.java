/*
 * Collects case search criteria and hands them back to the screen that started it for a result.
 * The court code and name and the type code and name arrive in the starting intent's extras. They
 * are shown in two fields whose text holds the name and whose tag holds the code. Touching either
 * field opens a dropdown that rewrites both: courts come from a database table, types from a fixed
 * list. The search button checks that the case number and court are filled in, then returns the
 * values with result code 1 and finishes.
 */
package com.lanbenex.susong.gzcx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.DropDownWindow;
import com.lanbenex.susong.view.datepicker.DialogDatePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzcxSearchActivity extends Activity {

	private Context mContext;
	private LinearLayout layout_form;
	private ImageView back, search;
	// 控件
	private TextView title, searchTV;
	// 案件信息
	private EditText ahEt, ksrqEt, jsrqEt, dsrEt, aymsEt, courtEt, lxEt;
	private DropDownWindow fyDropDownWindow;
	private List<Map<String, String>> fyList;
	private DropDownWindow lxDropDownWindow;
	private List<Map<String, String>> lxList;
	private SimpleAdapter fyAdapter, lxAdapter;

	DialogDatePicker dateKsrq, dateJsrq;
	private String court, courtText, type, typeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gzcx_search);
		mContext = this;
		// The extras are read without a check, so this screen relies on its caller;
		// GzcxListActivity supplies all four keys read below.
		Bundle bundle = this.getIntent().getExtras();
		court = bundle.getString("court");
		courtText = bundle.getString("courtText");
		type = bundle.getString("type");
		typeText = bundle.getString("typeText");
		// Both lists and their adapters are built before createView, so they exist when a dropdown
		// is first shown; initFyList needs mContext, which is set just above.
		initFyList();
		initLxList();
		
		createView();
	}


	private void createView() {
		layout_form = (LinearLayout) findViewById(R.id.layout_form);
		back = (ImageView) findViewById(R.id.back);
		search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.gzcx);
		ahEt = (EditText) findViewById(R.id.ah);
		courtEt = (EditText) findViewById(R.id.court);
		lxEt = (EditText) findViewById(R.id.lx);
		dsrEt = (EditText) findViewById(R.id.dsr);
		aymsEt = (EditText) findViewById(R.id.ayms);
		ksrqEt = (EditText) findViewById(R.id.ksrq);
		jsrqEt = (EditText) findViewById(R.id.jsrq);
		courtEt.setText(courtText);
		// The tag carries the code that is sent back on search, while the text is only the label;
		// the dropdown click handlers keep the two in step.
		courtEt.setTag(court);
		lxEt.setText(typeText);
		lxEt.setTag(type);
		searchTV = (TextView) findViewById(R.id.searchBtn);
		initListener();
	}

	private void initListener() {
		courtEt.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				// Hiding the keyboard on press and opening the list on release keeps the soft
				// input from covering the dropdown; returning false lets the field still run its
				// normal touch handling.
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) GzcxSearchActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(layout_form.getWindowToken(), 0);
				}
				if (e.getAction() == MotionEvent.ACTION_UP) {
					showFyPopWindow();
				}
				return false;
			}
		});
		lxEt.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) GzcxSearchActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(layout_form.getWindowToken(), 0);
				}
				if (e.getAction() == MotionEvent.ACTION_UP) {
					showLxPopWindow();
				}
				return false;
			}
		});
		ksrqEt.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					// The picker is created on first touch and reused afterwards; it is given the
					// field that it fills with the chosen date.
					if (dateKsrq == null) {
						dateKsrq = new DialogDatePicker(mContext);
					}
					dateKsrq.show("时间选择", ksrqEt);
				}
				return false;
			}
		});
		jsrqEt.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					if (dateJsrq == null) {
						dateJsrq = new DialogDatePicker(mContext);
					}
					dateJsrq.show("时间选择", jsrqEt);
				}
				return false;
			}
		});
		// 搜索
		searchTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty case number is reported before a missing court, and only the first
				// problem found is shown.
				if (TextUtils.isEmpty(ahEt.getText().toString())) {
					Toast.makeText(mContext, "请填写案号", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (TextUtils.isEmpty(courtEt.getText().toString())) {
					Toast.makeText(mContext, "请选择法院", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ah", Util.trimObj(ahEt.getText()));
				bundle.putString("courtText", Util.trimObj(courtEt.getText()));
				// Util.trimObj turns the tag object into the string code, for example "2" when 民事
				// was chosen in the type list.
				bundle.putString("court", Util.trimObj(courtEt.getTag()));
				bundle.putString("typeText", Util.trimObj(lxEt.getText()));
				bundle.putString("type", Util.trimObj(lxEt.getTag()));
				bundle.putString("dsr", Util.trimObj(dsrEt.getText()));
				intent.putExtras(bundle);
				// Result code 1 is the value GzcxListActivity checks for; the back button finishes
				// without setting a result, so the list keeps its criteria.
				GzcxSearchActivity.this.setResult(1, intent);
				finish();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 法院选择的下拉框显示
	public void showFyPopWindow() {
		if (fyList == null) {
			initFyList();
		}
		// The dropdown window is built once with its adapter and click listener and reused on
		// later touches.
		if (fyDropDownWindow == null) {
			fyDropDownWindow = new DropDownWindow(mContext, courtEt);
			fyDropDownWindow.setAdapter(fyAdapter);
			fyDropDownWindow
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The clicked position indexes fyList directly, which matches because
							// the adapter was built over that same list; each row needs "value"
							// for the court code and "mc" for the name.
							Map<String, String> map = fyList.get(position);
							courtEt.setTag(map.get("value"));
							courtEt.setText(map.get("mc"));
							fyDropDownWindow.dismiss();
						}
					});
		}
		fyDropDownWindow.showAsDropDown(courtEt);
	}

	// 案件类型的下拉框
	public void showLxPopWindow() {
		if (lxList == null) {
			initLxList();
		}
		if (lxDropDownWindow == null) {
			lxDropDownWindow = new DropDownWindow(mContext, lxEt);
			lxDropDownWindow.setAdapter(lxAdapter);
			lxDropDownWindow
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Map<String, String> map = lxList.get(position);
							lxEt.setTag(map.get("value"));
							lxEt.setText(map.get("mc"));
							lxDropDownWindow.dismiss();
						}
					});
		}
		lxDropDownWindow.showAsDropDown(lxEt);
	}

	// init法院数据
	public void initFyList() {
		// Court rows of config type "fydm" are read through a database helper, which is released
		// with closeDB once the list is filled; the adapter shows each row's "mc" in the dropdown.
		DBManager4Init dbHelper = new DBManager4Init(mContext);
		SQLiteDatabase db = dbHelper.getRDb();
		fyList = dbHelper.queryConfigdata("fydm", db);
		dbHelper.closeDB(db);
		fyAdapter = new SimpleAdapter(mContext, fyList, R.layout.dropdown_item,
				new String[] { "mc" }, new int[] { R.id.itemName });

	}

	// 案件类型
	public void initLxList() {
		// Six fixed case types map a display name "mc" to the code "value" sent to the server; the
		// codes are not contiguous (行政 is "6", 执行 is "8"), so a list position cannot stand in for
		// a code. The list screen's default type "2" matches the 民事 entry.
		lxList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("mc", "刑事");
		map.put("value", "1");
		lxList.add(map);
		map = new HashMap<String, String>();
		map.put("mc", "民事");
		map.put("value", "2");
		lxList.add(map);
		map = new HashMap<String, String>();
		map.put("mc", "行政");
		map.put("value", "6");
		lxList.add(map);
		map = new HashMap<String, String>();
		map.put("mc", "赔偿");
		map.put("value", "7");
		lxList.add(map);
		map = new HashMap<String, String>();
		map.put("mc", "执行");
		map.put("value", "8");
		lxList.add(map);
		map = new HashMap<String, String>();
		map.put("mc", "其他");
		map.put("value", "9");
		lxList.add(map);
		lxAdapter = new SimpleAdapter(mContext, lxList, R.layout.dropdown_item,
				new String[] { "mc" }, new int[] { R.id.itemName });
	}

}
