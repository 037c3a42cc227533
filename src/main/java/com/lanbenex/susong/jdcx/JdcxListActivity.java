/*
 * Lists the records of the last query made in JdcxActivity, taken directly from that activity's
 * result through its static mContext. A tapped row opens JdcxDetailActivity with that record's
 * fields.
 */
package com.lanbenex.susong.jdcx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanbenex.susong.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JdcxListActivity extends Activity{
	private ListView mListView;
	private List<Map<String, String>> data;
	private ImageView back;
	private Context mContext;
	private TextView title;
	private SimpleAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jdcx_list);
        mContext = this;
        mListView = (ListView)findViewById(R.id.listView);
        back = (ImageView)findViewById(R.id.back);
        title = (TextView)findViewById(R.id.title);
        title.setText("立案进度");
        back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        initData();
	}
	
	private void initData(){
		// The cast holds only while JdcxActivity.mContext is a JdcxActivity. A null result becomes
		// an empty list, so the adapter shows no rows.
		data = ((JdcxActivity)JdcxActivity.mContext).getResult();
		if (data == null){
			data = new ArrayList<Map<String, String>>();
		}
		// The key and view id arrays pair by position, so fydm fills the view with id scfy.
		myAdapter = new SimpleAdapter(mContext, data, R.layout.jdcx_list_item, new String[]{"lsh", "fydm", "ay", "sqr"}, new int[]{R.id.lsh, R.id.scfy, R.id.ay, R.id.sqr});
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// position indexes data directly here. The eleven values are added in the order
				// JdcxDetailActivity reads them by index.
				Map<String, String> map = data.get(position);
				ArrayList<String> aList = new ArrayList<String>();
				aList.add(map.get("lsh"));
				aList.add(map.get("ajlx"));
				aList.add(map.get("ay"));
				aList.add(map.get("dsr"));
				aList.add(map.get("sqr"));
				aList.add(map.get("sqrq"));
				aList.add(map.get("scr"));
				aList.add(map.get("scrq"));
				aList.add(map.get("scjl"));
				aList.add(map.get("fydm"));
				aList.add(map.get("scyjly"));
				Intent intent = new Intent(mContext, JdcxDetailActivity.class);
				intent.putStringArrayListExtra("data", aList);
				startActivity(intent);
			}
		});
	}
}
