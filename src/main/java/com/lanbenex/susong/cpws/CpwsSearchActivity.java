/*
 * Builds a search form for court documents in which the court and document-type fields are filled
 * by picking from drop-down lists rather than by typing. Court options are queried through
 * DBManager4Init under "fydm", and type options come from XmlUtils.getAjlx. Each list is shown
 * through a SimpleAdapter that displays its "mc" entry. Picking an item writes its "mc" into the
 * field's text and its "value" into the field's tag. The search button requires a case number and
 * a court, sends every field's text and both tags in a Bundle to CpwsListActivity, then clears the
 * form.
 */
package com.lanbenex.susong.cpws;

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
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.util.XmlUtils;
import com.lanbenex.susong.view.DropDownWindow;
import com.lanbenex.susong.view.datepicker.DatePickerDailog;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CpwsSearchActivity extends Activity {
	DatePickerDailog dateKsrq;
	DatePickerDailog dateJsrq;
	@SuppressWarnings("unused")
	private String lxText,lx,courtText,court,ah,dsr,ayms;
	private EditText ahEt,courtEt,dsrEt,aymsEt,lxEt;
	private Context mContext;
	private ImageView back,search;
	private TextView title,searchTV;
	/**
	 * Built by initFyList and initLxList, and handed to the drop-down windows only once, when each
	 * window is first created.
	 */
	private SimpleAdapter fyAdapter,lxAdapter;
	private DropDownWindow fyDropDownWindow,lxDropDownWindow;
	private List<Map<String, String>> fyList,lxList;//法院、文书类型
	private LinearLayout layout_form;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cpws_search);
		mContext = this;
		// Both lists and adapters are built before the listeners are attached, so the first tap on
		// a field already has options to show.
		initFyList();
		initLxList();
		createView();
	}
	
	private void createView() {
		layout_form=(LinearLayout) this.findViewById(R.id.layout_form);
		back = (ImageView) this.findViewById(R.id.back);
		search = (ImageView) this.findViewById(R.id.search);
		search.setVisibility(View.GONE);
		title = (TextView) this.findViewById(R.id.title);
		title.setText(R.string.cpws);
		ahEt=(EditText) this.findViewById(R.id.ah);
		
		courtEt=(EditText) this.findViewById(R.id.court);
		lxEt=(EditText) this.findViewById(R.id.lx);
		dsrEt=(EditText) this.findViewById(R.id.dsr);
		aymsEt=(EditText) this.findViewById(R.id.ayms);
		searchTV=(TextView) this.findViewById(R.id.searchBtn);
		
		initListener();
	}

	private void initListener() {
		
		// On press the soft keyboard is hidden and on release the court list opens; returning
		// false still lets the EditText handle the touch itself.
		courtEt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(layout_form.getWindowToken(), 0);
				}
				if (event.getAction() == MotionEvent.ACTION_UP ) {
					showFyPopWindow();
				}
				return false;
			}
		});
		
		lxEt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(layout_form.getWindowToken(), 0);
				}
				if (event.getAction() == MotionEvent.ACTION_UP ) {
					showLxPopWindow();
				}
				return false;
			}
		});
		
		searchTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the case number and court are checked, so the type, party and cause fields
				// may be sent empty.
				if(ahEt.getText().toString().length()==0){
					Toast.makeText(mContext, "案号不能为空！", Toast.LENGTH_SHORT).show();
				} else if(courtEt.getText().toString().length()==0){
					Toast.makeText(mContext, "法院不能为空！", Toast.LENGTH_SHORT).show();
				} else{
					Intent itx = new Intent(mContext,
							CpwsListActivity.class);
					Bundle bd = new Bundle();
					bd.putString("ah",Util.trimObj(ahEt.getText()));
					bd.putString("courtText",Util.trimObj(courtEt.getText()));
					// The court goes out both as its shown name and as the code that the drop-down
					// selection stored in the tag.
					bd.putString("court",Util.trimObj(courtEt.getTag()));
					bd.putString("lxText",Util.trimObj(lxEt.getText()));
					bd.putString("lx",Util.trimObj(lxEt.getTag()));
					bd.putString("dsr",Util.trimObj(dsrEt.getText()));
					bd.putString("ayms",Util.trimObj(aymsEt.getText()));
					itx.putExtras(bd);
					mContext.startActivity(itx);
					// Resets the form after launching, so returning to this screen starts empty.
					clear();
				}
				
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void clear(){
		ahEt.setText("");
		courtEt.setText("");
		// The tag is reset along with the text so a later search cannot pair a new court name with
		// the previous court's code.
		courtEt.setTag("");
		lxEt.setText("");
		lxEt.setTag("");
		dsrEt.setText("");
		aymsEt.setText("");
	}
	
	public void showFyPopWindow() {
		// Rebuilds the list and adapter only when the list is missing.
		if(fyList==null){
			initFyList();
		}
		// The window is created once and reused on later taps, so the adapter given here stays
		// bound to it.
		if (fyDropDownWindow == null) {
				fyDropDownWindow = new DropDownWindow(mContext, courtEt);
				fyDropDownWindow.setAdapter(fyAdapter);
				fyDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked position indexes fyList directly, which works because the
						// adapter rows were built from this same list in the same order.
						Map<String, String> map = fyList.get(position);
						 courtEt.setTag(map.get("value"));
						 courtEt.setText(map.get("mc"));
						fyDropDownWindow.dismiss();
					}
				});
		}
		fyDropDownWindow.showAsDropDown(courtEt);
	}
	
	public void showLxPopWindow() {
		if(lxList==null){
			initLxList();
		}
		// Same lazy, create-once pattern as the court window, bound to lxList.
		if (lxDropDownWindow == null) {
				lxDropDownWindow = new DropDownWindow(mContext, lxEt);
				lxDropDownWindow.setAdapter(lxAdapter);
				lxDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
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
	 * @Title: initFyList
	 * @Description: 初始化法院列表
	 */
	public void initFyList() {
		// The database is opened for reading, queried and closed before the adapter is built; the
		// returned list is kept and used after the close.
		DBManager4Init manager=new DBManager4Init(mContext);
		SQLiteDatabase db=manager.getRDb();
		fyList = manager.queryConfigdata("fydm",db);
		manager.closeDB(db);
		fyAdapter = new SimpleAdapter(mContext,fyList,
				R.layout.dropdown_item, new String[] { "mc" },
				new int[] { R.id.itemName });
	}
	
	/**
	 * @Title: initLxList
	 * @Description: 初始化文书类型列表
	 */
	public void initLxList() {
		// Rows carry "mc" for the shown name and "value" for the code stored in the tag on
		// selection.
		lxList = XmlUtils.getAjlx(mContext);
		lxAdapter = new SimpleAdapter(mContext,lxList,
				R.layout.dropdown_item, new String[] { "mc" },
				new int[] { R.id.itemName });
	}
	

	private void changeBg(String id){
		if("court".equals(id)){
			courtEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg_c));
		} else{
			courtEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg));
		}
		if("lx".equals(id)){
			lxEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg_c));
		} else{
			lxEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg));
		}
	}
}
