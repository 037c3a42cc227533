/*
 * Shows a paged list of progress records for the account stored by SharedPreferencesService and
 * the current year, fetched through JdcxService.getJzcxList on a worker thread. CustomListView
 * calls onRefresh and onLoadMore, both go through loadData, and handler applies each answer on the
 * main thread. The field position is the count already loaded and is sent as the page offset.
 * handler uses it to tell a refresh answer (0) from a load-more answer. data backs the adapter, so
 * it is changed in place and followed by notifyDataSetChanged.
 */
package com.lanbenex.susong.jdcx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.JdcxService;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class JzcxListActivity extends Activity implements CustomListView.ILoadListener{
	private String TAG = "JzcxListActivity";
	private CustomProgressDialog dialog;
	/**
	 * Never replaced, because the SimpleAdapter keeps this list.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String,String>>();
	private CustomListView mListView;
	private ImageView back;
	private Context mContext;
	private TextView title;
	private SimpleAdapter adapter;
	private String account;
	private NetworkUtils networkUtils;
	/**
	 * Records loaded so far, sent as the start offset of the next request.
	 */
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_jzcx_list);
        createView();
	}
	
	private void createView(){
		networkUtils = new NetworkUtils(mContext);
        mListView = (CustomListView)findViewById(R.id.listView);
        mListView.setLoadListener(this);
        back = (ImageView)findViewById(R.id.back);
        title = (TextView)findViewById(R.id.title);
        // The account is read once here and is not reread while the screen stays open.
        SharedPreferencesService sharedPreferences = new SharedPreferencesService(mContext);
        account = sharedPreferences.getXyyhdm();
        title.setText("立案进度");
        back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
        });
		dialog = new CustomProgressDialog(mContext, "数据加载...");
		// The adapter must exist before onRefresh, which calls notifyDataSetChanged on it.
		initListData();
        onRefresh();
	}
	
	private void initListData(){
		adapter = new SimpleAdapter(mContext, data, R.layout.jzcx_item, new String[]{"lsh", "sqr", "sqrq", "zt"}, new int[]{R.id.lsh, R.id.sqr, R.id.sqrq, R.id.zt});
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Row positions here run one ahead of data, so the first record arrives as 1.
				// Values are added in the order JdcxDetailActivity reads them.
				Map<String, String> map = data.get(position-1);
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
	
	public void loadData(){
		// Without a connection nothing is requested, and the list's refresh or load state is left
		// as it is.
		if(networkUtils.isNetworkConnected()){
			dialog.show();
			new Thread(new Runnable(){
				@Override
				public void run(){
					Message msg = new Message();
					msg.what = 0;
					// position is read on the worker thread, as it stands when the request is
					// built.
					msg.obj = JdcxService.getJzcxList(account, getND(), position+"");
					handler.sendMessage(msg);
				}	
			}).start();
		}else{
			networkUtils.openNetwork();
		}
	}
	
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg){
			if(msg.what == 0){
				// Dismiss only when showing, since the dialog may already be closed.
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				Map<String, Object> map = (Map<String, Object>)msg.obj;
				if(map == null){
					Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
					// A failed answer still ends the refresh or load-more, so the list can be
					// pulled again.
					mListView.reflashComplete();
					return;
				}
				// code is compared as text, so a numeric or string 1001 both match. That code
				// carries a server message in msg.
				String code = String.valueOf(map.get("code"));
				if("1001".equals(code)){
					String s = String.valueOf(map.get("msg"));
					Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
					mListView.reflashComplete();
					return;
				}
				List<Map<String, String>> list = (List<Map<String, String>>)map.get("list");
				if(list == null){
					Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
					mListView.reflashComplete();
					return;
				}
				// A load-more answer: an empty page marks the end, and a non-empty one is
				// appended. Example: after a first page of 10, position is 10, and a second page
				// of 10 raises it to 20.
				if(position > 0){
					if(list == null || list.size() < 1){
						mListView.setOver(true);
		    			mListView.loadComplete();
		    			mListView.setMsg("数据加载完毕", true);
					}else{
						position = position + list.size();
		    			mListView.loadComplete();
		    			data.addAll(list);
					}
				}else{
					// A refresh answer: an empty page marks the list over with a message, and a
					// non-empty one replaces data and sets position to its size.
					if(list == null){
						mListView.reflashComplete();
	    				mListView.setOver(true);
	    				mListView.setMsg("数据获失败", true);
					}else if (list.size() < 1){
						mListView.setOver(true);
		    			mListView.reflashComplete();
		    			mListView.setMsg("没有获取到数据", true);
					}else{
						position = position + list.size();
	    				data.clear();
	    				data.addAll(list);
		    			mListView.reflashComplete();
					}
				}
				// Redraws the list after any of the branches above changed data.
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onRefresh() {
		// Resets the offset and clears data before asking for the first page. Also clears the end
		// flag an earlier empty page may have set.
		position = 0;
		data.clear();
		adapter.notifyDataSetChanged();
		mListView.setOver(false);
		mListView.setMsg("加载更多数据...", false);
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}
	
	/**
	 * Four-digit year from the device clock, formatted in the default locale.
	 */
	private String getND(){
		return new SimpleDateFormat("yyyy").format(new Date());
	}
}
