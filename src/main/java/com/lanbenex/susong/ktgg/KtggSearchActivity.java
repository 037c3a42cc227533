/*
 * Edits the filter values for the notice list and returns them: the current values arrive as
 * intent extras, fill the form, and the search button sends the edited values back with result
 * code 1. Court and type fields show a display name as text and keep the code that is sent back in
 * the view's tag. Both choice lists are read from a local configuration database and shown through
 * SimpleAdapters in DropDownWindow popups. onCreate loads both lists before createView, so the
 * adapters exist before any popup is built.
 */
package com.lanbenex.susong.ktgg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.DropDownWindow;
import com.lanbenex.susong.view.datepicker.DialogDatePicker;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class KtggSearchActivity extends Activity{
	private EditText ahEt,courtEt,lxEt,dsrEt,aymsEt,ksrqEt,jsrqEt;
	private TextView searchTV;
	private LinearLayout layout_form;
	private Context mContext;
	private TextView title;
	private ImageView back, search;
    /**
     * Each adapter binds the "mc" key of a row to itemName; the same row's "value" key becomes the
     * field's tag when the row is chosen.
     */
    private SimpleAdapter fyAdapter, lxAdapter;
    private DropDownWindow fyDropDownWindow, lxDropDownWindow;
    private List<Map<String, String>> fyList, lxList;
    DialogDatePicker dateKsrq;
    DialogDatePicker dateJsrq;
    private String ah, court, courtText, lx, lxText, dsr, ayms, ksrq, jsrq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ktgg_search);
		mContext = KtggSearchActivity.this;
		// Expects the nine keys that KtggListActivity puts; Bundle.getString returns null for any
		// key that is absent.
		Bundle b = getIntent().getExtras();
		this.ah = b.getString("ah");
		this.court = b.getString("court");
		this.courtText = b.getString("courtText");
		this.lx = b.getString("lx");
		this.lxText = b.getString("lxText");
		this.dsr = b.getString("dsr");
		this.ayms = b.getString("ayms");
		this.ksrq = b.getString("ksrq");
		this.jsrq = b.getString("jsrq");
		//初始化法院和类型列表
		initFyList();
		initLxList();
		createView();
	}
	
	private void createView(){
		layout_form = (LinearLayout) findViewById(R.id.layout_form);
		back = (ImageView) findViewById(R.id.back);
		search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.ktgg);
		ahEt = (EditText) findViewById(R.id.ah);
		courtEt = (EditText) findViewById(R.id.court);
		lxEt = (EditText) findViewById(R.id.lx);
		dsrEt = (EditText) findViewById(R.id.dsr);
		aymsEt =  (EditText) findViewById(R.id.ayms);
		ksrqEt =  (EditText) findViewById(R.id.ksrq);
		jsrqEt =  (EditText) findViewById(R.id.jsrq);
		
		ahEt.setText(this.ah);
		courtEt.setText(this.courtText);
		// The tag carries the code and the text carries the name, and the search button reads them
		// separately for court and for lx.
		courtEt.setTag(this.court);
		lxEt.setText(this.lxText);
		lxEt.setTag(this.lx);
		dsrEt.setText(this.dsr);
		aymsEt.setText(this.ayms);
		ksrqEt.setText(this.ksrq);
		jsrqEt.setText(this.jsrq);
		
		searchTV = (TextView) findViewById(R.id.searchBtn);
		
		initListener();
	}
	
	private void initListener(){
		// ACTION_DOWN hides the keyboard and ACTION_UP opens the popup. Returning false leaves the
		// EditText to handle the touch as usual.
		courtEt.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(layout_form.getWindowToken(), 0); //强制隐藏键盘
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					//创建并显示下拉列表
					showFyPopWindow();
				}
				return false;
			}
		});
		
		lxEt.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(layout_form.getWindowToken(), 0); //强制隐藏键盘
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					//创建并显示下拉列表
					showLxPopWindow();
				}
				return false;
			}
		});
		
		ksrqEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// The picker is created on first touch and reused after that; it is given the
					// field it is shown for.
					if(dateKsrq==null){
						dateKsrq = new DialogDatePicker(mContext);
					}
					dateKsrq.show("时间选择", ksrqEt);
				}
				return false;
			}
		});
		
		jsrqEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(dateJsrq==null){
						dateJsrq = new DialogDatePicker(mContext);
					}
					dateJsrq.show("时间选择", jsrqEt);
				}
				return false;
			}
		});
		
		
		// Both text and tag go through Util.trimObj, and the list screen swaps an empty court code
		// or court name for its default.
		searchTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("ah", Util.trimObj(ahEt.getText()));
				b.putString("courtText", Util.trimObj(courtEt.getText()));
				b.putString("court", Util.trimObj(courtEt.getTag()));
				b.putString("lxText", Util.trimObj(lxEt.getText()));
				b.putString("lx", Util.trimObj(lxEt.getTag()));
				b.putString("dsr", Util.trimObj(dsrEt.getText()));
				b.putString("ayms", Util.trimObj(aymsEt.getText()));
				b.putString("ksrq", Util.trimObj(ksrqEt.getText()));
				b.putString("jsrq", Util.trimObj(jsrqEt.getText()));
				intent.putExtras(b);
				// KtggListActivity reloads only for result code 1; finishing through back without
				// setResult leaves the result as RESULT_CANCELED.
				setResult(1,intent);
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
	
	public void showFyPopWindow(){
		if(fyList==null){
			initFyList();
		}
    	// The popup and its click listener are built once, using the adapter that exists at that
    	// moment; later calls only show it again.
    	if(fyDropDownWindow==null){
	    	//创建法院下拉列表
	    	fyDropDownWindow = new DropDownWindow(mContext, courtEt);
	    	fyDropDownWindow.setAdapter(fyAdapter);
	    	fyDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// The click position indexes fyList, the same list that backs fyAdapter, so
					// the row tapped and the entry read match.
					Map<String, String> map = fyList.get(position);
					courtEt.setTag(map.get("value"));
					courtEt.setText(map.get("mc"));
					fyDropDownWindow.dismiss();
				}
			});
    	}
    	fyDropDownWindow.showAsDropDown(courtEt);
	}
	
	public void showLxPopWindow(){
		if(lxList==null){
			initLxList();
		}
    	if(lxDropDownWindow==null){
	    	//创建类别下拉列表
    		lxDropDownWindow = new DropDownWindow(mContext, lxEt);
    		lxDropDownWindow.setAdapter(lxAdapter);
    		lxDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Map<String, String> map = lxList.get(position);
					lxEt.setTag(map.get("value"));
					lxEt.setText(map.get("mc"));
					lxDropDownWindow.dismiss();
				}
			});
    	}
    	lxDropDownWindow.showAsDropDown(lxEt);
	}
	
	/**
	 * 加载条件中的法院
	 */
	public void initFyList(){
		// The database is opened for reading, queried for the "fydm" config rows and closed, and
		// the returned list is still used afterwards as the adapter's data.
		DBManager4Init dbManager = new DBManager4Init(mContext);
		SQLiteDatabase db = dbManager.getRDb();
		fyList = dbManager.queryConfigdata("fydm", db);
		dbManager.closeDB(db);
		fyAdapter = new SimpleAdapter(mContext, fyList, R.layout.dropdown_item, new String[] { "mc" }, new int[] { R.id.itemName });
	}
	
	/**
	 * 加载条件中的类别
	 */
	public void initLxList(){
		DBManager4Init dbManager = new DBManager4Init(mContext);
		SQLiteDatabase db = dbManager.getRDb();
		this.lxList = dbManager.queryConfigdata("fylb", db);
		dbManager.closeDB(db);
		lxAdapter = new SimpleAdapter(mContext, lxList, R.layout.dropdown_item, new String[] { "mc" }, new int[] { R.id.itemName });
	}
	
	@SuppressWarnings("deprecation")
	private void changeBg(String Name){
		if("court".equals(Name)){
			courtEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg_c));
		}else{
			courtEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg));
		}
		if("lx".equals(Name)){
			lxEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg_c));
		}else{
			lxEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg));
		}
	}
	
}
