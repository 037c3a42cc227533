/*
 * Shows one of two paged result lists, chosen by the "type" extra: "lags" rows are fetched with
 * court, gsrq and gslx, and any other type with court, ksrq and jsrq. onCreate reads the extras
 * and wires the list, then initData binds MyAdapter to the shared data list before onRefresh
 * starts the first load. loadData fetches one page on a background thread and posts the result map
 * to handler, which appends or replaces rows on the main thread. The position field is both the
 * offset sent to the service and the count of rows already held, so a refresh resets it to zero
 * and each non-empty page advances it.
 */
package com.lanbenex.susong.jxjs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.WebViewActivity;
import com.lanbenex.susong.http.JxjsService;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JxjsListActivity extends Activity implements
		CustomListView.ILoadListener {

	private Context mContext;
	private CustomProgressDialog dialog;
	private CustomListView mListView;
	private MyAdapter myAdapter;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	/**
	 * Offset of the next page and count of rows held; while 0 a reply is handled as a refresh,
	 * above 0 as load-more.
	 */
	private int position = 0;
	/**
	 * Checked by handler before it touches the list or adapter.
	 */
	private boolean show = true;
	private String type = "";
	private String court = "";
	private String gsrq = "";
	private String sfdq = "";
	private String ksrq = "";
	private String jsrq = "";
	private ImageView back;
	private TextView search;
	private NetworkUtils networkUtils;
	private TextView title;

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

		Bundle bundle = this.getIntent().getExtras();
		type = bundle.getString("type");

		if ("lags".equals(type)) {
			title.setText(R.string.lags);
			court = bundle.getString("court");
			gsrq = bundle.getString("gsrq");
			// The gslx extra is kept in sfdq and sent as the third query argument.
			sfdq = bundle.getString("gslx");
		} else {
			title.setText(R.string.ktgs);
			court = bundle.getString("court");
			ksrq = bundle.getString("ksrq");
			jsrq = bundle.getString("jsrq");
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 立案公示
				if ("lags".equals(type)) {
					// Row indices here are one past data indices, so row p reads data entry p - 1;
					// the jydm and xh values identify the record for the detail screen.
					String jydm = Util.trim(data.get(position - 1).get("jydm"));
					String xh = Util.trim(data.get(position - 1).get("xh"));
					Intent intent = new Intent(mContext,
							JxjsLagsDetailActivity.class);
					intent.putExtra("court", "");
					intent.putExtra("jydm", jydm);
					intent.putExtra("xh", xh);
					startActivity(intent);
				} else {
					// Rows of the other type open their "url" entry in the web view, tagged with
					// "jxjs" as the source.
					String openurl = Util.trim(data.get(position - 1).get(
							"url"));
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("url", openurl);
					intent.putExtra("from", "jxjs");
					startActivity(intent);
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The dialog must exist before initData, because the first loadData call shows it.
		dialog = new CustomProgressDialog(mContext, "数据加载...");
		initData();
	}

	/**
	 * 初始化
	 */
	private void initData() {

		if (data == null) {
			data = new ArrayList<Map<String, String>>();
		}
		data.clear();

		// The adapter keeps a reference to this same list, so later clear and addAll calls on data
		// are what it displays after notifyDataSetChanged.
		myAdapter = new MyAdapter(mContext, data);

		mListView.setAdapter(myAdapter);
		onRefresh();
	}

	/**
	 * 加载数据
	 */
	public void loadData() {

		// 当前网络是否打开
		if (networkUtils.isNetworkConnected()) {

			// 是否显示进度条
			if (position < 1) {
				// Only the first page shows the blocking dialog; later pages load without it.
				dialog.show();
			}

			// The service call runs on a new thread, and its map is handed back through handler so
			// the list and adapter are only changed on the main thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Map<String, Object> map = null;

					if ("lags".equals(type)) {
						// position goes as a string offset, e.g. "0" on refresh and "20" after a
						// first page of 20 rows.
						map = JxjsService.getLags(court, gsrq, sfdq,
								String.valueOf(position));
					} else {

						map = JxjsService.getKtgs(court, ksrq, jsrq,
								String.valueOf(position));
					}

					Message message = new Message();
					message.what = 0;
					message.obj = map;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			// Without a network the refresh state is ended so the list does not stay in its
			// loading state, then openNetwork is called.
			mListView.reflashComplete();
			networkUtils.openNetwork();
		}
	}

	/**
	 * Built on the activity's construction thread with no Looper argument, so handleMessage runs
	 * on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {

			// 获取数据成功
			if (message.what == 0) {

				// The dialog is dismissed for every reply, whether it came from a refresh or a
				// load-more.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				if (show) {
					@SuppressWarnings("unchecked")
					Map<String, Object> param = (Map<String, Object>) message.obj;
					@SuppressWarnings("unchecked")
					List<Map<String, String>> list = (List<Map<String, String>>) param
							.get("ggList");

					// 判断是刷新还是加载更多
					// 加载更多
					if (position > 0) {

						// A non-empty page advances the offset by its size, e.g. 20 held plus 15
						// new gives 35; a null or empty page marks the list as fully loaded.
						if (list != null && list.size() >= 1) {
							position = position + list.size();
							mListView.loadComplete();
							data.addAll(list);
						} else {
							mListView.setOver(true);
							mListView.loadComplete();
							mListView.setMsg("数据加载完毕", true);
						}
					}

					// 刷新
					else {

						// 判断是否有数据
						if (list == null) {
							// A null ggList is shown as a failed fetch and an empty one as no
							// results; both set the list to over so no further pages are
							// requested.
							mListView.reflashComplete();
							mListView.setOver(true);
							mListView.setMsg("数据获失败", true);
						} else if (list.size() < 1) {
							mListView.setOver(true);
							mListView.reflashComplete();
							mListView.setMsg("没有获取到数据", true);
						} else {
							position = position + list.size();
							// On refresh the rows are replaced rather than appended.
							data.clear();
							data.addAll(list);

							mListView.reflashComplete();
						}
					}
					// Runs for every outcome, so the view follows both emptied and filled lists.
					myAdapter.notifyDataSetChanged();
				}

			}
		}
	};

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting position makes loadData show the dialog and makes the reply replace the rows
		// instead of appending.
		position = 0;
		data.clear();
		myAdapter.notifyDataSetChanged();

		// Re-arms loading after an earlier end-of-data or failure set the list to over.
		mListView.setOver(false);
		mListView.setMsg("加载更多数据...", false);
		loadData();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// The current position is already past the rows held, so it serves directly as the next
		// offset.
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
	 * Renders each map in data with one of two row layouts chosen by the activity's type; type is
	 * only set in onCreate, so a recycled view always has the layout the current type needs, and
	 * the holder fields of the other layout stay null.
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private List<Map<String, String>> list;
		private Context context;

		public MyAdapter(Context context, List<Map<String, String>> data) {
			this.context = context;
			list = data;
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

			Map<String, String> data = list.get(position);
			ViewHolder holder = null;

			// Only new rows inflate a layout and look up their TextViews; recycled rows reuse the
			// holder kept in the view's tag.
			if (convertView == null) {

				holder = new ViewHolder();

				if ("lags".equals(type)) {
					convertView = layoutInflater.inflate(
							R.layout.jxjs_lags_list_item, null);
					holder.jymc = (TextView) convertView
							.findViewById(R.id.jxjs_jymc);
					holder.fymc = (TextView) convertView
							.findViewById(R.id.jxjs_fymc);
					holder.jsrs = (TextView) convertView
							.findViewById(R.id.jxjs_jsrs);
					holder.jxrs = (TextView) convertView
							.findViewById(R.id.jxjs_jxrs);
					holder.gsksrq = (TextView) convertView
							.findViewById(R.id.jxjs_gskssj);
					holder.gsjsrq = (TextView) convertView
							.findViewById(R.id.jxjs_gsjssj);
				} else {
					convertView = layoutInflater.inflate(
							R.layout.jxjs_ktgs_list_item, null);
					holder.ktdd = (TextView) convertView
							.findViewById(R.id.jxjs_ktgs_ktdd);
					holder.ktrq = (TextView) convertView
							.findViewById(R.id.jxjs_ktgs_ktrq);
					holder.ktsj = (TextView) convertView
							.findViewById(R.id.jxjs_ktgs_ktsj);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if ("lags".equals(type)) {
				// Map keys differ from the field names, e.g. "fy" fills fymc and "kssj" fills
				// gsksrq.
				holder.jymc.setText(Util.trim(data.get("jymc")));
				holder.fymc.setText(Util.trim(data.get("fy")));
				holder.jsrs.setText(Util.trim(data.get("js")));
				holder.jxrs.setText(Util.trim(data.get("jx")));
				holder.gsksrq.setText(Util.trim(data.get("kssj")));
				holder.gsjsrq.setText(Util.trim(data.get("jssj")));
			} else {
				holder.ktdd.setText(Util.trim(data.get("ktdd")));
				holder.ktrq.setText(Util.trim(data.get("ktrq")));
				holder.ktsj.setText(Util.trim(data.get("ktsj")));
			}
			return convertView;
		}

		class ViewHolder {

			// 立案公示
			TextView jymc;
			TextView fymc;
			TextView jsrs;
			TextView jxrs;
			TextView gsksrq;
			TextView gsjsrq;

			// 开庭公示
			TextView ktdd;
			TextView ktrq;
			TextView ktsj;
		}
	}

}
