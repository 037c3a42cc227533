/*
 * Paged list screen for one record keyed by the "jydm" and "xh" extras. Each load runs
 * JxjsService.getLagsMx on a new thread with the current offset and posts the result map to the
 * main-thread handler. The handler reads "ggList" from that map, grows data, advances position by
 * the rows received and notifies the adapter, which shares the same data list. onRefresh starts
 * over from offset zero and onLoadMore fetches the next page. The show flag lets replies that
 * arrive after onDestroy be dropped.
 */
package com.lanbenex.susong.jxjs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.JxjsService;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JxjsLagsDetailActivity extends Activity  implements CustomListView.ILoadListener{
	private Context mContext;
	private NetworkUtils networkUtils;
	private CustomListView mListView;
	private ImageView back;
	private TextView title;
	private List<Map<String, String>> data=new ArrayList<Map<String, String>>();
	private MyAdapter myAdapter;
	/**
	 * This is the offset sent with each request, equal to the rows loaded so far; a first page of
	 * 10 rows sets it to 10, and the next load asks from "10".
	 */
	private int position = 0;
	private boolean show = true;
	private CustomProgressDialog dialog;
	private String jydm="";
	private String xh="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ktgg_list);
		mContext=this;
		show = true;
		networkUtils=new NetworkUtils(mContext);
		mListView=(CustomListView) findViewById(R.id.listView);
		mListView.setLoadListener(this);
		back = (ImageView) findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		// The intent must carry extras; the two values are sent unchanged with every request.
		Bundle	extras = this.getIntent().getExtras();
		jydm=extras.getString("jydm");
		xh=extras.getString("xh");
		title.setText(R.string.lagsmx);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		dialog=new CustomProgressDialog(mContext, "数据加载...");
		initData();
	}
	
	private void initData() {
		if (data == null) {
			this.data = new ArrayList<Map<String, String>>();
		}
		data.clear();
		// The adapter keeps the same list object as data, so later clear and addAll calls change
		// what it shows without a new adapter.
		myAdapter = new MyAdapter(mContext, data);
		mListView.setAdapter(myAdapter);
		onRefresh();
	}
	public void loadData(){
		if (networkUtils.isNetworkConnected()) {
			// The progress dialog appears only for the first page, not for load-more.
			if (position < 1) 
				dialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// This runs off the main thread, and the result goes back through handler so
					// that views are touched only on the main thread.
					HashMap<String, Object> map=JxjsService.getLagsMx("", jydm, xh, String.valueOf(position));
					Message msg=new Message();
					msg.what=0;
					msg.obj=map;
					handler.sendMessage(msg);
				}
			}).start();
		} else { // 没有联网情况
			// When offline, this ends the pull state and asks networkUtils to open network
			// settings; no request is made.
			mListView.reflashComplete();
			networkUtils.openNetwork();
		}
	}
	private Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (show) {
					Map<String,Object> map=(Map<String, Object>) msg.obj;
					//获取数据
					List<HashMap<String, String>> list=(List<HashMap<String, String>>) map.get("ggList");
			// position > 0 means a load-more reply, and a null or empty list there marks the end
			// of the data.
			if (position > 0) { // 加载数据
				if(list==null || list.size()<1){ // 取出数据为空
					mListView.setOver(true);
					mListView.loadComplete();
					mListView.setMsg("数据加载完毕", true); // 设置加载完成
				}else{
					position = position + list.size();
					mListView.loadComplete();
					data.addAll(list);
				}
			} else { // 第一次加载数据
				// On the first page, null means the fetch failed and an empty list means there are
				// no rows; both stop further loading.
				if (list == null) { // 取出数据失败
					mListView.reflashComplete();
					mListView.setOver(true);
					mListView.setMsg("数据获失败", true);
				} else {
					if (list.size() < 1) { // 取出数据为空
						mListView.setOver(true);
						mListView.reflashComplete();
						mListView.setMsg("没有获取到数据", true);
					} else {
						position = position + list.size();
						// Clearing again makes a first-page reply replace any rows rather than
						// append to them.
						data.clear();
						data.addAll(list);
						mListView.reflashComplete();
					}
				}
			}
			myAdapter.notifyDataSetChanged();
		}
	}
	}};
	class MyAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater layoutInflater;
		private List<Map<String, String>> list;

		public MyAdapter(Context context, List<Map<String, String>> list){
			this.context = context;
			this.list = list;
			layoutInflater=LayoutInflater.from(this.context);
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = list.get(position);
			ViewHolder viewHolder;
			// Each recycled row is inflated once, and its child views are kept in the holder tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.jxjs_lagsmx_item, null);
				viewHolder.ah = (TextView) convertView.findViewById(R.id.jxjs_ah); // 案号
				viewHolder.xm = (TextView) convertView.findViewById(R.id.jxjs_xm); // 姓名
				viewHolder.ypzm = (TextView) convertView.findViewById(R.id.jxjs_ypzm);
				viewHolder.ypqk = (TextView) convertView.findViewById(R.id.jxjs_ypqk);
				viewHolder.jyjyj = (TextView) convertView.findViewById(R.id.jxjs_jyjyj); // 依据
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each row reads the keys ah, zfxm, ypzm, ypqk and tqyj.
			viewHolder.ah.setText(Util.trim(map.get("ah")));
			viewHolder.xm.setText(Util.trim(map.get("zfxm")));
			viewHolder.ypzm.setText(Util.trim(map.get("ypzm")));
			viewHolder.ypqk.setText(Util.trim(map.get("ypqk")));
			viewHolder.jyjyj.setText(Util.trim(map.get("tqyj")));
			return convertView;
		}
		class ViewHolder { // listView优化
			TextView ah;
			TextView xm;
			TextView ypzm;
			TextView ypqk;
			TextView jyjyj;
		}
	}

	@Override
	public void onRefresh() {
		// Resets the offset and the list, re-enables load-more, then fetches page one.
		position = 0;
		data.clear();
		myAdapter.notifyDataSetChanged();
		mListView.setOver(false);
		mListView.setMsg("加载更多数据...", false);
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	@Override
	protected void onDestroy() {
		// Replies that come after the screen is gone are dropped, and its dialog is closed here.
		show = false;
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

}
