/*
 * Shows a paged list of notice rows (case number, court, hearing time and similar fields) fetched
 * over the network, with the filter values kept in fields on this activity. onCreate wires the
 * views and calls initData, which binds an empty adapter and starts onRefresh. Both refresh and
 * load-more go through loadData, which calls FyggService.getFygg on a background thread and posts
 * the result to handler. On the main thread, handler replaces or extends the shared data list that
 * MyAdapter reads and advances position by the number of rows received, so position also serves as
 * the offset for the next page. The search button opens KtggSearchActivity with the current
 * filters, and a result code of 1 brings edited filters back and restarts from offset zero.
 */
package com.lanbenex.susong.ktgg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.lanbenex.susong.http.FyggService;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KtggListActivity extends Activity implements CustomListView.ILoadListener{
	private Context mContext;
	private CustomListView mListView;
	/**
	 * The adapter is built on this same list object, and the list is cleared and refilled in place
	 * rather than replaced, so notifyDataSetChanged is enough to show new rows.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private MyAdapter myAdapter;
	private CustomProgressDialog dialog;
	private TextView title,search;
	private ImageView back;
	private NetworkUtils networkUtils;
	private SharedPreferencesService spfService;
	private String xyyhdm, yhxm;
    private boolean show = true;
    /**
     * Offset sent to the server as a string and advanced by each page's size. For example, after a
     * first page of 10 rows it is 10, and the next load-more asks for rows from 10. Zero marks a
     * first-page request, both in loadData (progress dialog) and in handler (replace rather than
     * append).
     */
    private int position = 0;
    /**
     * Filter values handed to and from the search screen; the court code and its display text
     * start at fixed defaults and the others start empty.
     */
    private String ah = "", court = "510100", courtText="成都", lx = "", lxText = "", dsr = "", ayms = "", ksrq = "", jsrq = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ktgg_list);
		mContext = this;
    	show = true;
    	networkUtils = new NetworkUtils(mContext);
		mListView = (CustomListView) findViewById(R.id.listView);
		mListView.setLoadListener(this);
		
		back = (ImageView) findViewById(R.id.back);
		search = (TextView) findViewById(R.id.search);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.ktgg);
		
		spfService = new SharedPreferencesService(mContext);
		xyyhdm = spfService.getXyyhdm();
		yhxm = spfService.getYhxm();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, KtggSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ah", ah);
				bundle.putString("court", court);
				bundle.putString("courtText", courtText);
				bundle.putString("lx", lx);
				bundle.putString("lxText", lxText);
				bundle.putString("dsr", dsr);
				bundle.putString("ayms", ayms);
				bundle.putString("ksrq", ksrq);
				bundle.putString("jsrq", jsrq);
				intent.putExtras(bundle);
				// onActivityResult checks only the result code, not this request code.
				startActivityForResult(intent, 0);
			}
		});
		// Created before initData because the first loadData call may show it at once.
		dialog = new CustomProgressDialog(mContext, "数据加载...");
		initData();
	}
	
	private void initData(){
		if(data == null){
			data = new ArrayList<Map<String, String>>();
		}
		data.clear();
		myAdapter = new MyAdapter(mContext, data);
		mListView.setAdapter(myAdapter);
		onRefresh();
	}
	/**
	 * Only a first-page request (position 0) shows the blocking dialog; a load-more relies on the
	 * list's own footer message instead. The network call runs off the main thread, and only
	 * handler touches the views.
	 */
	public void loadData(){
		if(networkUtils.isNetworkConnected()){
			if(position<1){
				dialog.show();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 读取法院公告
					HashMap<String, Object> fyListResult = FyggService.getFygg("ktgg", court, dsr, ah, ksrq.replace("-", ""), jsrq.replace("-", ""), String.valueOf(position));
					Message message = new Message();
					message.what = 0;
					message.obj = fyListResult;
					handler.sendMessage(message);
				}
			}).start();
		}else{
			// With no network nothing is requested, so the list's refresh or load state is
			// completed here.
			mListView.reflashComplete();
			networkUtils.openNetwork();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting the offset and clearing the end-of-data flag lets load-more work again after
		// an earlier page came back empty.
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

	/**
	 * 数据加载
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the show check so that it is closed even when the
			// reply is ignored.
			if (msg.what == 0) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if(!show){
					return;
				}else{
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					List<Map<String, String>> ggList = (List<Map<String, String>>) result.get("ggList");
					// A nonzero position here means a load-more, since position only grows after a
					// page arrives. On a load-more, a null list and an empty list both end paging;
					// only on the first page is null reported as a failure rather than as no data.
					if(position>0){
						if (ggList != null && ggList.size() >= 1) {
							position = position + ggList.size();
							mListView.loadComplete();
							data.addAll(ggList);
						} else {
							mListView.setOver(true);
							mListView.loadComplete();
							mListView.setMsg("数据加载完毕", true);
						}
					}else{
						if (ggList == null) {
							mListView.reflashComplete();
							mListView.setOver(true);
							mListView.setMsg("数据获失败", true);
						} else {
							if (ggList.size() < 1) {
								mListView.setOver(true);
								mListView.reflashComplete();
								mListView.setMsg("没有获取到数据", true);
							} else {
								position = position + ggList.size();
								data.clear();
								data.addAll(ggList);
								mListView.reflashComplete();
							}
						}
					}
					myAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	};
	
	/**
	 * Reads the list it was given directly, so it reflects every in-place change to data once
	 * notified.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private Context context;
		private List<Map<String, String>> list;

		public MyAdapter(Context context,
				List<Map<String, String>> list) {
			this.context = context;
			this.list = list;
			layoutInflater = LayoutInflater.from(this.context);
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
			final Map<String, String> map = list.get(position);
			ViewHolder viewHolder = null;
			// A new row view is inflated only when none is recycled; the ViewHolder stored in its
			// tag saves repeating the findViewById lookups when the view is reused.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.ktgg_list_item_new,
						null);
				viewHolder.ah = (TextView) convertView.findViewById(R.id.ah);
				viewHolder.slfy = (TextView) convertView.findViewById(R.id.slfy);
				viewHolder.slft = (TextView) convertView.findViewById(R.id.slft);
				viewHolder.ay = (TextView) convertView.findViewById(R.id.ay);
				viewHolder.zsfg = (TextView) convertView.findViewById(R.id.zsfg);
				viewHolder.ktsj = (TextView) convertView.findViewById(R.id.ktsj);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each field is read from the row map by key (the presiding judge comes from "cbr")
			// and passed through Util.trim before the label is prefixed.
			viewHolder.ah.setText("案号:" + Util.trim(map.get("ah")));
			viewHolder.slfy.setText("审理法庭:" + Util.trim(map.get("slfy")));
			viewHolder.slft.setText("审理法庭:" + Util.trim(map.get("slft")));
			viewHolder.ay.setText("案    由:" + Util.trim(map.get("ay")));
			viewHolder.zsfg.setText("主审法官:" + Util.trim(map.get("cbr")));
			viewHolder.ktsj.setText("开庭时间:" + Util.trim(map.get("ktsj")));
			return convertView;
		}

		class ViewHolder {
			TextView ah;
			TextView slfy;
			TextView slft;
			TextView ay;
			TextView zsfg;
			TextView ktsj;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// KtggSearchActivity sets result code 1 only from its search button, so leaving it with
		// back changes nothing here. An empty court code or court name falls back to the default,
		// while a null one stays null.
		if(resultCode==1){
			Bundle b = intent.getExtras();
			this.ah = b.getString("ah");
			this.court = b.getString("court");
			if(this.court!=null&&this.court.isEmpty()){
				this.court = "510100";
			}
			this.courtText = b.getString("courtText");
			if(this.courtText!=null&&this.courtText.isEmpty()){
				this.courtText = "成都";
			}
			this.lx = b.getString("lx");
			this.lxText = b.getString("lxText");
			this.dsr = b.getString("dsr");
			this.ayms = b.getString("ayms");
			this.ksrq = b.getString("ksrq");
			this.jsrq = b.getString("jsrq");
			position = 0;
			data.clear();
			myAdapter.notifyDataSetChanged();
			mListView.setOver(false);
			loadData();
		}
	}
}
