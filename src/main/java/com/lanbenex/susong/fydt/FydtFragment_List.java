/*
 * Shows rows from AppContent.getResourceList in a pull-to-refresh list, 40 per request, and hands
 * a clicked row's URL to the hosting FydtActivity. The refresh and loadmore RequestData objects
 * fetch a page and post it to handler, which appends the rows to data, advances position and
 * reports the outcome to freshLayout. refresh starts again from row 0, and loadmore continues from
 * position.
 */
package com.lanbenex.susong.fydt;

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

public class FydtFragment_List extends Fragment {

	private PullableListView listView;
	private PullToRefreshLayout freshLayout;
	private Context mContext;
	private List<MContent.MRow> data;
	private FydtAdapter adapter;
	private SharedPreferencesService sps;
	/**
	 * Count of rows loaded so far, which is also the start of the next request.
	 */
	private int position = 0;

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
		freshLayout = ((PullToRefreshLayout) getView().findViewById(R.id.refresh_view));
		// When init runs again on the same instance, data keeps its rows, and the new adapter is
		// built over the rows already loaded.
		if (data == null) {
			data = new ArrayList<MContent.MRow>();
		}
		adapter = new FydtAdapter(mContext, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host must be a FydtActivity or the cast throws ClassCastException. The
                // clicked row's URL is passed to changeToDetail.
                LogcatUtil.d("url", data.get(position).getUrl());
				((FydtActivity) (mContext)).changeToDetail(data.get(position).getUrl());
			}
		});
		refresh = new RequestData(mContext) {

			@Override
			public void run() {
                // Reset before the request so the refresh asks from row 0. Message 1 clears the
                // old rows on the handler's thread.
                position = 0;
                handler.sendEmptyMessage(1);
				// Asks for 40 rows starting at position, which was just set to 0, so the first
				// page covers rows 0 to 39.
				MContent content = AppContent.getResourceList("http://203.0.113.10:8090/mmp",
						"\u8bc9\u8bbc\u670d\u52a1", "510100",
						"SSFW_102", null, null, null, null,
						position + "", "40", true);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = content;
				handler.sendMessage(msg);
			}
		};
		loadmore = new RequestData(mContext) {

			@Override
			public void run() {
				// Unlike refresh, this asks from the current position. After a refresh that
				// returned 40 rows, it asks from 40.
				MContent content = AppContent.getResourceList("http://203.0.113.10:8090/mmp",
						"\u8bc9\u8bbc\u670d\u52a1", "510100",
						"SSFW_102", null, null, null, null,
						position + "", "40", true);
				Message msg = new Message();
				msg.what = 0;
				// arg1 set to 1 tells the handler to finish a load-more rather than a refresh.
				msg.arg1 = 1;
				msg.obj = content;
				handler.sendMessage(msg);
			}
		};
		freshLayout.setOnRefreshListener(new ListViewListener(refresh,
				loadmore));
		freshLayout.autoRefresh();
	}

	private RequestData refresh;
	private RequestData loadmore;
	/**
	 * Runs on the thread that created the fragment, so data and adapter change there. what 0
	 * carries an MContent result (arg1 1 for a load-more), and what 1 clears the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					MContent content = (MContent) msg.obj;
					if (content.getResult()) {
						List<MContent.MRow> list = content.getRow();
						// arg1 1 means this result is a load-more page.
						if (msg.arg1 == 1) {
							// A missing or empty page leaves position and data unchanged and
							// passes 2 to loadmoreFinish.
							if (list == null || list.size() < 1) {
								freshLayout.loadmoreFinish(2);
							} else {
								// For example, position 40 plus a page of 15 rows gives 55, the
								// start of the next load-more.
								position += list.size();
								data.addAll(list);
								freshLayout.loadmoreFinish(0);
							}
						} else {
							Log.d("list.size", position + "");
							// On refresh, a null row list passes 1, the same as a failed request,
							// while an empty list passes 2.
							if (list == null) {
								freshLayout.refreshFinish(1);
							} else if (list.size() < 1) {
								freshLayout.refreshFinish(2);
							} else {
								position += list.size();
								data.addAll(list);
								freshLayout.refreshFinish(0);
							}
						}
						// Runs only for a successful result, so a failed request leaves the
						// adapter untouched.
						adapter.notifyDataSetChanged();
					} else if (msg.arg1 == 1) {
						freshLayout.loadmoreFinish(1);
					} else {
						freshLayout.refreshFinish(1);
					}
					break;
				case 1:
					// refresh sends this before its result, so the list is empty by the time the
					// fresh page is added.
					data.clear();
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		};
	};
}
