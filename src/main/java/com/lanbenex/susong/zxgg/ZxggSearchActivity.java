/*
 * Builds the search form for the two enforcement-notice tabs and launches ZxggListActivity with
 * the entered criteria. The radio group sets currentTab and which form block is visible. The court
 * and case-type fields open drop-down lists filled from configuration rows in the local database.
 * Picking an item stores its "value" as the field's tag and its "mc" as the shown text. The search
 * button then puts the tags into the bundle as codes and the texts as labels.
 */
package com.lanbenex.susong.zxgg;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ZxggSearchActivity extends Activity implements RadioGroup.OnCheckedChangeListener{
	
	private Context mContext;
	private ImageView back, search;
	private TextView title, searchTV;
	private RadioGroup rg;
	private RadioButton sxbzxr, zxxs;
	private LinearLayout layout_form, layout_form_sxbzxr, layout_ah;//大容器,失信被执行人表单,案号
	/**
	 * Starts on sxbzxr and changes only through changeTab; the search button branches on it to
	 * decide which fields to send.
	 */
	private String currentTab = "sxbzxr";
	private EditText zxahEt, courtEt, lxEt, bzxrEt, zjhmEt, ahEt;
	private DropDownWindow fyDropDownWindow, lxDropDownWindow;
	private List<Map<String, String>> fyList;
	private SimpleAdapter fyAdapter;
	private List<Map<String, String>> lxList;
	private SimpleAdapter lxAdapter;
	private String zxah, court, courtText, lx, lxText, bzxr, zjhm, ah;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxgg_search);
		mContext = this;
		// Both lists and their adapters are loaded before the views are wired, so they exist
		// before the first touch on a drop-down field.
		initFyList();
		initLxList();
		createView();
	}
	
	/**
	 * 初始化所有view
	 */
	private void createView() {
		layout_form = (LinearLayout) findViewById(R.id.layout_form);
		back = (ImageView) findViewById(R.id.back);
		search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.zxgg);
		rg = (RadioGroup) findViewById(R.id.rg);
		sxbzxr = (RadioButton) findViewById(R.id.sxbzxr);
		zxxs = (RadioButton) findViewById(R.id.zxxs);
		layout_form_sxbzxr = (LinearLayout) findViewById(R.id.layout_form_sxbzxr);
		zxahEt = (EditText) findViewById(R.id.zxah);
		courtEt = (EditText) findViewById(R.id.court);
		lxEt = (EditText) findViewById(R.id.lx);
		bzxrEt = (EditText) findViewById(R.id.bzxr);
		zjhmEt = (EditText) findViewById(R.id.zjhm);
		layout_ah = (LinearLayout) findViewById(R.id.layout_ah);
		ahEt = (EditText) findViewById(R.id.ah);
		searchTV = (TextView) findViewById(R.id.searchBtn);
		initListener();
	}
	
	private void initListener() {
		rg.setOnCheckedChangeListener(this);
		courtEt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On press the soft keyboard is hidden so it does not cover the drop-down; on
				// release the list is shown. Returning false leaves the touch to the EditText's
				// own handling as well.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(layout_form.getWindowToken(), 0);
				}
				
				if(event.getAction() == MotionEvent.ACTION_UP){
					showFyPopWindow();
				}
				return false;
			}
		});
		lxEt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(layout_form.getWindowToken(), 0);
				}
				
				if(event.getAction() == MotionEvent.ACTION_UP){
					showLxPopWindow();
				}
				return false;
			}
		});
		searchTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ZxggListActivity.class);
				Bundle bundle = new Bundle();
				if("sxbzxr".equals(currentTab)){
					bundle.putString("type", "sxbzxr");
					bundle.putString("zxah", Util.trimObj(zxahEt.getText()));
					// The court code comes only from the tag set by a drop-down pick; without one
					// the search stops with a toast and no screen is started. The case type has no
					// such check.
					if(Util.trimObj(courtEt.getTag()) == null || Util.trimObj(courtEt.getTag()).isEmpty()){
						Toast.makeText(mContext, "请选择法院", Toast.LENGTH_SHORT).show();
						return;
					}
					bundle.putString("courtText", Util.trimObj(courtEt.getText()));
					bundle.putString("court", Util.trimObj(courtEt.getTag()));
					bundle.putString("lxText", Util.trimObj(lxEt.getText()));
					bundle.putString("lx", Util.trimObj(lxEt.getTag()));
					bundle.putString("bzxr", Util.trimObj(bzxrEt.getText()));
					bundle.putString("zjhm", Util.trimObj(zjhmEt.getText()));
				}else{
					// The zxxs tab sends only the case number; the sxbzxr fields are left out even
					// if filled.
					bundle.putString("type", "zxxs");
					bundle.putString("ah", Util.trimObj(ahEt.getText()));
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZxggSearchActivity.this.finish();
			}
		});
	}

	/**
	 * Any value other than "sxbzxr" selects the zxxs form.
	 */
	private void changeTab(String type) {
		if("sxbzxr".equals(type)){//失信被执行人
			currentTab = "sxbzxr";
			layout_form_sxbzxr.setVisibility(View.VISIBLE);
			layout_ah.setVisibility(View.GONE);
		}else{
			currentTab = "zxxs";
			layout_form_sxbzxr.setVisibility(View.GONE);
			layout_ah.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the two known radio ids switch tabs; any other id leaves the form as it is.
		switch (checkedId) {
		case R.id.sxbzxr:
			changeTab("sxbzxr");
			break;
		case R.id.zxxs:
			changeTab("zxxs");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示法院下拉列表
	 */
	public void showFyPopWindow(){
		if(fyList == null){
			initFyList();
		}
		// The window and its click listener are built on first show and reused on every later
		// show.
		if(fyDropDownWindow == null){
			fyDropDownWindow = new DropDownWindow(mContext, courtEt);
			fyDropDownWindow.setAdapter(fyAdapter);
			fyDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// position indexes fyList, the list behind fyAdapter, so the clicked row maps
					// to the same entry.
					Map<String, String> m = fyList.get(position);
					courtEt.setTag(m.get("value"));
					courtEt.setText(m.get("mc"));
					fyDropDownWindow.dismiss();
				}
			});
		}
		fyDropDownWindow.showAsDropDown(courtEt);
	}

	/**
	 * 显示执行案件类型下拉列表
	 */
	public void showLxPopWindow(){
		if(lxList == null){
			initLxList();
		}
		if(lxDropDownWindow == null){
			lxDropDownWindow = new DropDownWindow(mContext, lxEt);
			lxDropDownWindow.setAdapter(lxAdapter);
			lxDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Map<String, String> m = lxList.get(position);
					lxEt.setTag(m.get("value"));
					lxEt.setText(m.get("mc"));
					lxDropDownWindow.dismiss();
				}
			});
		}
		lxDropDownWindow.showAsDropDown(lxEt);
	}
	
	/**
	 * 初始化法院下拉列表所需数据
	 */
	public void initFyList(){
		// Opens a readable database just for this query and closes it before building the adapter;
		// rows come from queryConfigdata under the "fydm" key, and each row's "mc" entry is shown
		// in itemName.
		DBManager4Init dbManager = new DBManager4Init(mContext);
		SQLiteDatabase db = dbManager.getRDb();
		fyList = dbManager.queryConfigdata("fydm",db);
		dbManager.closeDB(db);

		fyAdapter = new SimpleAdapter(mContext, fyList,
				R.layout.dropdown_item, new String[]{"mc"}, 
				new int[]{R.id.itemName});
	}

	/**
	 * 初始化执行案件类型下拉列表所需数据
	 */
	public void initLxList(){
		DBManager4Init dbManager = new DBManager4Init(mContext);
		SQLiteDatabase db = dbManager.getRDb();
		// Same pattern as initFyList, using the "fylb" key for the case-type rows.
		lxList = dbManager.queryConfigdata("fylb",db);
		dbManager.closeDB(db);
		
		lxAdapter = new SimpleAdapter(mContext, lxList,
				R.layout.dropdown_item, new String[]{"mc"}, 
				new int[]{R.id.itemName});
	}
	
	/**
	 * 根据获取到焦点的edittext修改背景
	 * @param type court:法院，lx:执行案件类型
	 */
	private void changeBg(String type) {
		// The field named by type gets the highlighted _c background and the other gets the plain
		// one; any other value resets both fields to plain.
		if("court".equals(type)){
			courtEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg_c));
		}else{
			courtEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg));
		}
		if("lx".equals(type)){
			lxEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg_c));
		}else{
			lxEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg));
		}
	}
}
