/*
 * Shows the user's cases from the local database, leaving out those whose sfjb is "1", and opens
 * the bind and unbind dialogs. The list is rebuilt in onResume and whenever JcbdDialog calls
 * refreshList after saving a new case list. Both dialogs are created on first use and reused after
 * that.
 */
package com.lanbenex.susong.wdaj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.DBManager;

import java.util.ArrayList;
import java.util.HashMap;

public class WdajActivity extends Activity {
	private Context mContext;
	private DBManager dbmanger;
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> listDataNew = new ArrayList<HashMap<String, String>>();
	private ListView listView;
	private ImageView back;
	private TextView ajbd, jcbd, title; //绑定案件、解除绑定   标题
	private WdajAdapter adapter;
	private AddAjDialog addajdialog;
	private JcbdDialog jcbdDialog;
	private String title_str = ""; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdaj);
		init();
	}

	private void init() {
		mContext = this;
		Intent intent = getIntent();
		if(intent != null){
			// getStringExtra returns null when the intent has no "title" extra; the fallback title
			// applies only when there is no intent at all.
			title_str = intent.getStringExtra("title");
		}else{
			title_str = "案件列表";
		}
		
		dbmanger = new DBManager(mContext);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WdajActivity.this.finish();
			}
		});

		ajbd = (TextView) findViewById(R.id.ajbd);
		jcbd = (TextView) findViewById(R.id.jcbd);
		title = (TextView) findViewById(R.id.title);
		title.setText(title_str);
		listView = (ListView) findViewById(R.id.listView);
		ajbd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				if (addajdialog == null) {
					addajdialog = new AddAjDialog(mContext);
				}
				addajdialog.show();
			}
		});
		jcbd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				if (jcbdDialog == null) {
					jcbdDialog = new JcbdDialog(mContext);
				}
				jcbdDialog.show();
			}
		});
	}
	
	/**
	 * Called by JcbdDialog after it rewrites the case table. Rows with sfjb "1" are dropped, while
	 * "" or a missing value is kept. An empty result shows a toast instead of a new adapter.
	 */
	public void refreshList(){
		// listDataNew is cleared and refilled in place, so any earlier adapter built on it sees
		// the same list object.
		listDataNew.clear();
		listData = dbmanger.queryYyajAll();
		for(int i = 0; i < listData.size(); i++){
			HashMap<String, String> map = listData.get(i);
			if(!"1".equals(map.get("sfjb"))){
				listDataNew.add(map);
			}
		}
		if (listDataNew == null || listDataNew.size() == 0) {
			Toast.makeText(mContext, "您当前没有相关联的案件", Toast.LENGTH_LONG).show();
		}else{
			adapter = new WdajAdapter(this, listDataNew, title_str);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats refreshList's filtering so the list also reflects changes made while another
		// screen was in front; it runs on first display too, right after onCreate.
		listData = dbmanger.queryYyajAll();
		listDataNew.clear();
		for(int i = 0; i < listData.size(); i++){
			HashMap<String, String> map = listData.get(i);
			if(!"1".equals(map.get("sfjb"))){
				listDataNew.add(map);
			}
		}
		if (listDataNew == null || listDataNew.size() == 0) {
			Toast.makeText(mContext, "您当前没有相关联的案件", Toast.LENGTH_LONG).show();
		}else{
			adapter = new WdajAdapter(this, listDataNew, title_str);
			listView.setAdapter(adapter);
		}
	}

}
