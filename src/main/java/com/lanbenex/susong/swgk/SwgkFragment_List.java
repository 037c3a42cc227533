/*
 * Shows a pull-to-refresh list of rows, fetched in pages of up to 40 from offset position, and
 * opens a tapped row's URL in the host activity's detail screen. The refresh and loadmore tasks
 * are given to the refresh layout, and each posts its reply to handler. On the main thread the
 * handler appends rows to data, moves position forward by the number received and tells the layout
 * how the request ended, while message 1 empties the list before a refresh reply lands. All three
 * paths share data, position and the adapter, and autoRefresh starts the first load from init.
 */
package com.lanbenex.susong.swgk;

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
import android.widget.AdapterView.OnItemClickListener;

import com.lanbenex.commonview.pulltorefresh.PullToRefreshLayout;
import com.lanbenex.commonview.pulltorefresh.listview.ListViewListener;
import com.lanbenex.commonview.pulltorefresh.listview.PullableListView;
import com.lanbenex.mobile.mutil.android.content.AppContent;
import com.lanbenex.mobile.mutil.android.content.MContent;
import com.lanbenex.mobile.mutil.android.content.MContent.MRow;
import com.lanbenex.susong.R;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.ArrayList;
import java.util.List;

public class SwgkFragment_List extends Fragment {
	private PullToRefreshLayout freshLayout;
	private PullableListView listView;
	private Context mContext;
	/**
	 * Row offset of the next request; after each handled reply it matches the size of data, since
	 * both grow by the same amount.
	 */
	private int position = 0;
	private List<MRow> data;// 存储数据
	private SwgkAdapter adapter;
	private RequestData refresh, loadmore;
	private SharedPreferencesService sps;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ssxz_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		mContext = getActivity();
		sps = new SharedPreferencesService(mContext);
		listView = (PullableListView) getView().findViewById(R.id.listview);
		freshLayout = (PullToRefreshLayout) getView().findViewById(
				R.id.refresh_view);
		// If the fragment outlives its view, the rows already fetched are kept and shown again by
		// the new adapter.
		if (data == null) {
			data = new ArrayList<MContent.MRow>();
		}
		adapter = new SwgkAdapter(mContext, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The host is cast to SwgkActivity, so this list must be shown inside that
				// activity.
				LogcatUtil.d("url", data.get(pos).getUrl());
				((SwgkActivity) mContext).changeToDetail(data.get(pos)
						.getUrl());
			}
		});
		refresh = new RequestData(mContext) {

			@Override
			public void run() {
				// position is cleared before requesting so the refresh asks from row 0. The
				// clear message is queued ahead of the reply on the same handler, so old rows go
				// first.
				position = 0;
				handler.sendEmptyMessage(1);
				MContent m = AppContent.getResourceList(
						"http://203.0.113.10:8090/mmp", "诉讼服务", "510100", "SSFW_102",
						null, null, null, null, position + "", "40", true);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = m;
				handler.sendMessage(msg);
			}
		};
		// Fetches the next page without clearing the list; arg1 1 marks the reply as a load-more.
		loadmore = new RequestData(mContext) {

			@Override
			public void run() {
				MContent m = AppContent.getResourceList(
						"http://203.0.113.10:8090/mmp", "诉讼服务", "510100", "SSFW_102",
						null, null, null, null, position + "", "40", true);
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = 1;
				msg.obj = m;
				handler.sendMessage(msg);
			}
		};
		freshLayout.setOnRefreshListener(new ListViewListener(refresh, loadmore));
		// Starts the first refresh right after the listener is set.
		freshLayout.autoRefresh();
	}

	/**
	 * This runs on the main thread. what 0 is a reply (arg1 1 for a load-more) and what 1 clears
	 * the list.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MContent m = (MContent) msg.obj;
				// On a failed result nothing in data or position changes, and code 1 goes to the
				// finish call matching the request type.
				if (m.getResult()) {
					List<MRow> list = m.getRow();
					// arg1 1 marks the reply of a load-more, which continues even with nothing
					// loaded.
					if (msg.arg1 == 1) {
						// For a load-more a null or empty list finishes with 2 and leaves position
						// unchanged, so the next pull repeats the same offset.
						if (list == null || list.size() < 1) {
							freshLayout.loadmoreFinish(2);
						} else {
							position += list.size();
							data.addAll(list);
							freshLayout.loadmoreFinish(0);
						}
					} else {
						Log.d("list.size", position + "");
						// For a refresh a null list reports 1, like a failure, and an empty list
						// reports 2.
						if (list == null) {
							freshLayout.refreshFinish(1);
						} else if (list.size() < 1) {
							freshLayout.refreshFinish(2);
						} else {
							// Example: a refresh of 40 rows moves position from 0 to 40; a
							// load-more of 12 more then takes it to 52.
							position += list.size();
							data.addAll(list);
							freshLayout.refreshFinish(0);
						}
					}
					// Called after every successful reply, including empty ones, so the view
					// always reflects data.
					adapter.notifyDataSetChanged();
				} else if (msg.arg1 == 1) {
					freshLayout.loadmoreFinish(1);
				} else {
					freshLayout.refreshFinish(1);
				}
				break;
			case 1:
				// Refresh sends this before requesting, so the old rows are cleared even if the
				// reply that follows fails.
				data.clear();
				adapter.notifyDataSetChanged();
			default:
				break;
			}
		}
	};

}
