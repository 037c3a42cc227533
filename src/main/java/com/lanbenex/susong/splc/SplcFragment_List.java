/*
 * Shows a pull-to-refresh list of resource rows fetched in pages of 40. Tapping a row opens its
 * detail through SplcActivity.changeToDetail with the row's url. init runs once the activity
 * exists: it builds the adapter over data, wires the refresh and loadmore tasks to freshLayout,
 * and starts a refresh at once. Both tasks call AppContent.getResourceList with position as the
 * offset and pass the result to handler. The handler appends the rows, advances position and
 * reports an outcome code to freshLayout.
 */
package com.lanbenex.susong.splc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanbenex.commonview.pulltorefresh.PullToRefreshLayout;
import com.lanbenex.commonview.pulltorefresh.listview.ListViewListener;
import com.lanbenex.commonview.pulltorefresh.listview.PullableListView;
import com.lanbenex.mobile.mutil.android.content.AppContent;
import com.lanbenex.mobile.mutil.android.content.MContent;
import com.lanbenex.susong.R;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.ArrayList;
import java.util.List;

public class SplcFragment_List extends Fragment {

	private Context mContext;
	private PullableListView listView;
	private SplcAdapter adapter;
	private PullToRefreshLayout freshLayout;
	private SharedPreferencesService sps;
	/**
	 * Kept while the fragment instance lives: init creates a new list only when none exists.
	 */
	private List<MContent.MRow> data;
	/**
	 * Number of rows loaded so far, the offset for the next request.
	 */
	private int position = 0;

	private RequestData refresh, loadmore;
	/**
	 * Built on the main thread, so results posted from the request runs are applied there. Message
	 * 0 carries an MContent (arg1 1 for a load-more), and message 1 empties the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				MContent mc = (MContent) msg.obj;

				// When getResult is false, data stays as it is and the request's finish call
				// reports the failure.
				if (mc.getResult()) {
					List<MContent.MRow> list = mc.getRow();
					if (msg.arg1 == 1) {// 加载更多
						if (list == null || list.size() < 1) {
							freshLayout.loadmoreFinish(2);
						} else {
							// Example: with 40 rows loaded, a page of 15 sets position to 55, the
							// offset of the next load-more.
							position = position + list.size();
							data.addAll(list);
							freshLayout.loadmoreFinish(0);
						}
					} else {// 刷新
						Log.d("list.size", "" + position);
						if (list == null) {
							freshLayout.refreshFinish(1);
						} else {
							if (list.size() < 1) {
								freshLayout.refreshFinish(2);
							} else {
								// A refresh arrives after message 1 has cleared data and after
								// position was reset to 0, so a full page leaves position at 40.
								position = position + list.size();
								data.addAll(list);
								freshLayout.refreshFinish(0);
							}
						}

					}
					adapter.notifyDataSetChanged();
				} else if (msg.arg1 == 1) {
					freshLayout.loadmoreFinish(1);
				} else {
					freshLayout.refreshFinish(1);
				}
				break;
			case 1:
				data.clear();
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ssxz_list, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init calls getView, so it must run after onCreateView has returned the layout.
		init();
	}

	private void init() {
		mContext = getActivity();
		sps = new SharedPreferencesService(mContext);
		listView = (PullableListView) getView().findViewById(R.id.listview);
		freshLayout = (PullToRefreshLayout) getView().findViewById(
				R.id.refresh_view);
		if (data == null) {
			data = new ArrayList<MContent.MRow>();
		}
		// The adapter holds the same list object, so the addAll and clear calls in handler become
		// visible after notifyDataSetChanged.
		adapter = new SplcAdapter(mContext, data);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Here position is the clicked row's index; it shadows the offset field.
				LogcatUtil.d("url", data.get(position).getUrl());
				((SplcActivity) mContext).changeToDetail(data.get(position)
						.getUrl());
			}
		});

		refresh = new RequestData(mContext) {
			@Override
			public void run() {
				// Resetting before the request makes refresh ask for offset 0. Message 1 clears the
				// old rows first.
				position = 0;
				handler.sendEmptyMessage(1);
				// The offset goes as a decimal string with a page size of "40"; the other fixed
				// arguments are the same in both tasks.
				MContent res = AppContent.getResourceList(
						"http://203.0.113.10:8090/mmp", "诉讼服务",
						"510100", "SSFW_106", null, null, null, null,
						"" + position, "40", true);
				Message message = new Message();
				message.what = 0;
				message.obj = res;
				handler.sendMessage(message);
			}
		};
		loadmore = new RequestData(mContext) {
			@Override
			public void run() {
				MContent res = AppContent.getResourceList(
						"http://203.0.113.10:8090/mmp", "诉讼服务",
						"510100", "SSFW_106", null, null, null, null,
						"" + position, "40", true);
				Message message = new Message();
				message.what = 0;
				// Without this flag the handler would treat the page as a refresh and report
				// through refreshFinish.
				message.arg1 = 1;
				message.obj = res;
				handler.sendMessage(message);
			}
		};

		freshLayout.setOnRefreshListener(new ListViewListener(refresh,
				loadmore));
		freshLayout.autoRefresh();
	}
}
