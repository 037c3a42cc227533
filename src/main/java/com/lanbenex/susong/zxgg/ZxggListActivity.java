/*
 * Shows a paged list of enforcement notices fetched through FyggService, using one of two row
 * layouts chosen by the "type" extra from the search screen. onCreate reads the search fields from
 * the intent, then initData binds MyAdapter to the shared data list and starts a refresh. loadData
 * runs the request on a background thread and posts the result map to handler. On the main thread,
 * handler either replaces data (first page) or appends to it (later pages), then notifies the
 * adapter. position is the row offset sent with each request; it grows by the size of each
 * non-empty page, and onRefresh resets it to 0.
 */
package com.lanbenex.susong.zxgg;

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
import com.lanbenex.susong.http.FyggService;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 执行公告列表
 *
 */
public class ZxggListActivity extends Activity implements CustomListView.ILoadListener{
	
	private Context mContext;
	private ImageView back;
	private CustomProgressDialog dialog;
	private CustomListView mListView;//执行公告列表控件
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place; assigning a
	 * new list here would leave the adapter showing the old rows.
	 */
	private List<Map<String,String>> data = new ArrayList<Map<String,String>>();
	private MyAdapter myAdapter;
	private NetworkUtils networkUtils;
	/**
	 * Offset of the next page: 0 means a first load or refresh, otherwise the count of rows
	 * already received, e.g. 20 after two pages of 10.
	 */
	private int position = 0;
	private TextView title, search;
	/**
	 * Set to true in onCreate and false in onDestroy; the handler applies server results only while
	 * this is true.
	 */
	private boolean show = true;
	private String type = "";//sxbzxr=失信被执行人，zxxs=执行信息
	private String zxah = "";//执行案号
	private String court = "";//执行法院
	private String lx = "";//执行案件类型
	private String bzxr = "";//被执行人
	private String zjhm = "";//证件号码
	private String ah = "";//案号
	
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
		search.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		
		// Expects the launching intent to carry extras with "type"; any type other than "sxbzxr"
		// is handled as zxxs, and only "ah" is read.
		Bundle bundle = this.getIntent().getExtras();//接收传来的参数
		type = bundle.getString("type");//判断是哪个tab被点击进入
		if("sxbzxr".equals(type)){
			title.setText(R.string.sxbzxr);
			zxah = bundle.getString("zxah");
			court = bundle.getString("court");
			lx = bundle.getString("lx");
			bzxr = bundle.getString("bzxr");
			zjhm = bundle.getString("zjhm");
		}else{
			title.setText(R.string.zxxs);
			ah = bundle.getString("ah");
		}
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZxggListActivity.this.finish();
			}
		});
		
		dialog = new CustomProgressDialog(mContext, "数据加载...");
		initData();
	}
	
	private void initData() {

		if(data == null){
			data = new ArrayList<Map<String,String>>();
		}else{
			data.clear();
		}

		// The adapter wraps the data list itself, so handler only needs clear/addAll and
		// notifyDataSetChanged to update the screen.
		myAdapter = new MyAdapter(mContext, data);
		mListView.setAdapter(myAdapter);
		onRefresh();
	}
	
	public void loadData() {
		if (networkUtils.isNetworkConnected()) {//有网络，去加载数据
			// The progress dialog appears only for a first page; later pages rely on the list's
			// own loading footer.
			if(position<1){
				dialog.show();
			}
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Runs off the main thread and sends position to the service as a decimal
					// string offset.
					HashMap<String, Object> resultMap = FyggService.getZxgg(type, zxah, court, lx, bzxr, zjhm, ah, String.valueOf(position));

					Message msg = new Message();
					msg.what = 0;
					msg.obj = resultMap;
					// Views can't be touched from this thread, so the result goes through handler,
					// which runs handleMessage on the main thread.
					handler.sendMessage(msg);
				}
			}).start();
		}else{
			// With no connection, the pull-to-refresh state is ended so the list does not stay
			// loading, then openNetwork is called.
			mListView.reflashComplete();
			networkUtils.openNetwork();
		}
	}

	/**
	 * 回调，把加载来的数据添加到显示数据的集合中
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Dismissed before the show check, so a dialog opened for this request closes even
				// when the result is dropped.
				if(dialog.isShowing()){
					dialog.dismiss();
				}

				if(show){
					Map<String, Object> result = (Map<String, Object>)msg.obj;
					
					// ggList holds the rows; on a first page null is reported as a failed fetch
					// and an empty list as no results.
					List<Map<String, String>> list = (List<Map<String, String>>) result.get("ggList");

					// On a later page, an empty or missing page marks the list as over so no
					// further loads are started; e.g. with 20 rows held and 5 returned, position
					// becomes 25.
					if(position>0){ // 分页加载数据
						if(list == null || list.size()<1){
							mListView.setOver(true);
							mListView.loadComplete();
							mListView.setMsg("数据加载完毕", true);
						}else{
							position+=list.size();
							mListView.loadComplete();
							data.addAll(list);
						}
					}else{
						if(list == null){
							mListView.reflashComplete();
							mListView.setOver(true);
							mListView.setMsg("数据获失败", true);
						}else if(list.size()<1){
							mListView.setOver(true);
							mListView.reflashComplete();
							mListView.setMsg("没有获取到数据", true);
						}else{
							position += list.size();
							// Replaces any rows held before appending the first page.
							data.clear();
							data.addAll(list);
							mListView.reflashComplete();
						}
					}
					myAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * 列表的刷新
	 */
	@Override
	public void onRefresh() {
		position = 0;
		data.clear();
		myAdapter.notifyDataSetChanged();
		// Clears the over flag set by an earlier empty page, so loading more works again after a
		// refresh.
		mListView.setOver(false);
		mListView.setMsg("加载更多数据...", false);
		loadData();
	}

	/**
	 * 列表加载更多数据
	 */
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
	 * 列表适配器
	 *
	 */
	class MyAdapter extends BaseAdapter {
		
		private Context context;
		private List<Map<String, String>> list;
		private LayoutInflater layoutInflater;

		/**
		 * 构造函数
		 * @param context 上下文
		 * @param list 数据
		 */
		public MyAdapter(Context context, List<Map<String, String>> list) {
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
			View view = convertView;
			ViewHolder viewHolder = null;
			// type is fixed after onCreate, so every recycled convertView already carries a
			// ViewHolder for the same layout.
			Map<String, String> one = list.get(position);
			if (view == null) {
				
				viewHolder = new ViewHolder();
				if("sxbzxr".equals(type)){
					view = layoutInflater.inflate(R.layout.zxgg_sxbzxr_item, null);
					viewHolder.bzxr = (TextView) view.findViewById(R.id.sxbzxr_bzxr);
					viewHolder.larq = (TextView) view.findViewById(R.id.sxbzxr_larq);
					viewHolder.ah = (TextView) view.findViewById(R.id.sxbzxr_ah);
					viewHolder.zxyjzw = (TextView) view.findViewById(R.id.sxbzxr_zxyjzw);
					viewHolder.zjzl = (TextView) view.findViewById(R.id.sxbzxr_zjzl);
					viewHolder.zjhm = (TextView) view.findViewById(R.id.sxbzxr_zjhm);
					viewHolder.fymc = (TextView) view.findViewById(R.id.sxbzxr_fymc);
					viewHolder.lx = (TextView) view.findViewById(R.id.sxbzxr_xxlx);
				}else{
					view = layoutInflater.inflate(R.layout.ktgg_list_item, null);
					viewHolder.title = (TextView) view.findViewById(R.id.title);
					viewHolder.date = (TextView) view.findViewById(R.id.date);
				}
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			
			if("sxbzxr".equals(type)){
				// Every field value passes through Util.trim, including keys absent from the row
				// map.
				viewHolder.bzxr.setText(Util.trim(one.get("bzxr")));
				viewHolder.larq.setText(Util.trim(one.get("larq")));
				viewHolder.ah.setText(Util.trim(one.get("ah")));
				viewHolder.zxyjzw.setText(Util.trim(one.get("zxyjzw")));
				viewHolder.zjzl.setText(Util.trim(one.get("zjzl")));
				viewHolder.zjhm.setText(Util.trim(one.get("zjhm")));
				viewHolder.fymc.setText(Util.trim(one.get("fymc")));
				viewHolder.lx.setText(Util.trim(one.get("lx")));
			}else{
				viewHolder.title.setText(Util.trim(one.get("title")));
				// date is shown with a "日期:" prefix.
				viewHolder.date.setText("日期:" + Util.trim(one.get("date")));
			}

			return view;
		}

		class ViewHolder {
			//失信被执行人
			TextView bzxr, larq, ah, zxyjzw, zjzl, zjhm, fymc, lx;
			//执行信息
			TextView title, date;
		}
	}
}
