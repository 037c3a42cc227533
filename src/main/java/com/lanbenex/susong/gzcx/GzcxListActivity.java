/*
 * Shows a paged list of court cases, fetched on a background thread and delivered to the UI
 * through a Handler. onCreate sets default criteria: the current year as case number, a default
 * court code and a default case type. It then starts a first refresh. The search button opens
 * GzcxSearchActivity, and its result replaces the criteria and restarts at offset zero. The field
 * position is both the next request offset and the sign that tells the handler whether a reply is
 * a first page or an appended page. data is shared by reference with the adapter, so each change
 * to it is followed by notifyDataSetChanged.
 */
package com.lanbenex.susong.gzcx;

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
import com.lanbenex.susong.http.CommonService;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 案件查询列表界面
 * 
 */
public class GzcxListActivity extends Activity implements CustomListView.ILoadListener {

	private Context mContext;
	// 案件列表
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private MyAdapter myAdapter;
	private CustomProgressDialog dialog;
	// 当前查询数据位置
	private int position = 0;
	private NetworkUtils networkUtils;
	// 控制是否展示数据
	private boolean show = true;
	// 公用控件
	private TextView title, search;
	private ImageView back;
	private CustomListView mListView;
	private SharedPreferencesService spfService;
	private String xyyhdm, yhxm;
	// 搜索条件
	private String ah = "%20%20";
	private String court = "510100";
	private String courtText = "成都";
	private String type = "2";
	private String typeText = "民事";
	private String dsr = "";
	private String origin = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gzcx_list);
		mContext = this;
		show = true;
		// 默认搜索当前年份案件
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		// The four-digit year becomes the case-number criterion for the first request, replacing
		// the initial value of ah.
		ah = sdf.format(new Date());
		// 初始化网络判断
		networkUtils = new NetworkUtils(mContext);
		mListView = (CustomListView) findViewById(R.id.listView);
		mListView.setLoadListener(this);
		back = (ImageView) findViewById(R.id.back);
		search = (TextView) findViewById(R.id.search);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.gzcx);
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
				Intent intent = new Intent(mContext, GzcxSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("court", court);
				bundle.putString("courtText", courtText);
				bundle.putString("type", type);
				bundle.putString("typeText", typeText);
				intent.putExtras(bundle);
				// Only result code 1, set by GzcxSearchActivity's search button, triggers a new
				// query in onActivityResult; backing out of the search screen leaves the current
				// list and criteria untouched.
				startActivityForResult(intent, 0);
			}
		});
		dialog = new CustomProgressDialog(mContext, "数据加载...");
		initData();
	}

	// 初始化数据
	private void initData() {
		if (data == null) {
			data = new ArrayList<Map<String, String>>();
		}
		data.clear();
		// The adapter holds the same list object as data, so later clear and addAll calls on data
		// appear after notifyDataSetChanged without building a new adapter.
		myAdapter = new MyAdapter(mContext, data);
		mListView.setAdapter(myAdapter);

		// 刷新
		onRefresh();
	}

	// 接收查询页面返回的数据
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == 1) {
			Bundle bundle = intent.getExtras();
			ah = bundle.getString("ah");
			court = bundle.getString("court");
			// Only an empty string falls back to the default court and name; a key missing from
			// the bundle leaves the field null.
			if (court!=null&&court.isEmpty()) {
				court = "510100";
			}
			courtText = bundle.getString("courtText");
			if (courtText!=null&&courtText.isEmpty()) {
				courtText = "成都";
			}
			type = bundle.getString("type");
			typeText = bundle.getString("typeText");
			dsr = bundle.getString("dsr");
			// Resetting position to 0 sends the next reply down the handler's first-page branch,
			// which replaces data, and makes loadData show the progress dialog.
			position = 0;
			data.clear();
			myAdapter.notifyDataSetChanged();
			mListView.setOver(false);
			loadData();
		}
	}

	/**
	 * 查询当前页数据
	 */
	public void loadData() {
		if (networkUtils.isNetworkConnected()) {
			// The blocking dialog appears only for a first page; loading more relies on the list's
			// own footer message.
			if (position < 1) {
				dialog.show();
			}
			// The service call runs off the UI thread, and its result map is posted to handler as
			// message 0 so list and view updates happen on the main thread; the offset sent is
			// position as read when run executes.
			new Thread(new Runnable() {
				public void run() {
					// 调用查询接口
					HashMap<String, Object> json = CommonService.getGzcxList(
							"", court, type, ah, origin, dsr,
							String.valueOf(position));
					Message msg = new Message();
					msg.what = 0;
					msg.obj = json;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			// Without a network the refresh indicator is closed at once so it does not keep
			// spinning, and the network helper is opened instead.
			mListView.reflashComplete();
			networkUtils.openNetwork();
		}
	}

	// 数据处理
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (show) {
					// The reply map is expected to carry its rows under "ggList" as maps keyed
					// like the adapter reads them (ah, fymc, ay, larq, dsr).
					Map map = (Map) msg.obj;
					List lst = (List) map.get("ggList");
					// Example: a first reply with 10 rows takes the else branch, replaces data and
					// sets position to 10; the next onLoadMore sends offset "10", and a reply with
					// no rows then marks the list as over with "数据加载完毕".
					if (position > 0) {
						if (lst == null || lst.size() < 1) {
							mListView.setOver(true);
							mListView.loadComplete();
							mListView.setMsg("数据加载完毕", true);
						} else {
							position += lst.size();
							mListView.loadComplete();
							data.addAll(lst);
						}
					} else {
						// On a first page, a null list and an empty list are told apart: null is
						// shown as a fetch failure and empty as no matching cases, and both stop
						// further loading.
						if (lst == null) {
							mListView.reflashComplete();
							mListView.setOver(true);
							mListView.setMsg("数据获失败", true);
						} else if (lst.size() < 1) {
							mListView.setOver(true);
							mListView.reflashComplete();
							mListView.setMsg("没有获取到数据", true);
						} else {
							position += lst.size();
							data.clear();
							data.addAll(lst);
							mListView.reflashComplete();
						}
					}

					myAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	// 刷新
	@Override
	public void onRefresh() {
		// Clearing before the request leaves the list empty while the first page is in flight;
		// setOver(false) re-enables load-more after an earlier end of data turned it off.
		position = 0;
		data.clear();
		myAdapter.notifyDataSetChanged();
		mListView.setOver(false);
		mListView.setMsg("加载更多数据...", false);
		loadData();
	}

	// 加载更多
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
	 * Row views are reused through a ViewHolder stored as the view's tag, so findViewById runs
	 * only when a row is first inflated.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, String>> list;
		private LayoutInflater layoutInflater;

		public MyAdapter(Context context, List<Map<String, String>> list) {
			this.context = context;
			this.list = list;
			this.layoutInflater = LayoutInflater.from(this.context);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			Map<String, String> map = list.get(position);

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.gzcx_list_item,
						null);
				holder.ah = (TextView) convertView.findViewById(R.id.ah);
				holder.slfy = (TextView) convertView.findViewById(R.id.slfy);
				holder.ay = (TextView) convertView.findViewById(R.id.ay);
				holder.larq = (TextView) convertView.findViewById(R.id.larq);
				holder.dsr = (TextView) convertView.findViewById(R.id.dsr);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each field is read by its server key and passed through Util.trim before its label
			// is prefixed.
			holder.ah.setText("案号: " + Util.trim(map.get("ah")));
			holder.slfy.setText("审理法庭: " + Util.trim(map.get("fymc")));
			holder.ay.setText("案    由: " + Util.trim(map.get("ay")));
			holder.larq.setText("立案日期: " + Util.trim(map.get("larq")));
			holder.dsr.setText("当 事 人: " + Util.trim(map.get("dsr")));

			return convertView;
		}

		class ViewHolder {
			TextView ah;
			TextView slfy;
			TextView ay;
			TextView larq;
			TextView dsr;
		}
	}
}
