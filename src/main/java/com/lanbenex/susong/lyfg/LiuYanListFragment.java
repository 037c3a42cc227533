/*
 * Shows a pull-to-refresh, paged list of messages for the lsh and sqrxh values stored in
 * DBManager. init builds an adapter over the shared data list and creates two RequestData tasks.
 * The refresh task resets the paging offset and clears the list before fetching the first page.
 * The load-more task fetches from the current offset. Both post message 0 to the handler, which
 * appends the page, advances position and tells PullToRefreshLayout how the request ended. Tapping
 * a row opens its detail through LyfgActivitiy.
 */
package com.lanbenex.susong.lyfg;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanbenex.commonview.pulltorefresh.PullToRefreshLayout;
import com.lanbenex.commonview.pulltorefresh.listview.ListViewListener;
import com.lanbenex.commonview.pulltorefresh.listview.PullableListView;
import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.LyfgItem;
import com.lanbenex.susong.http.LyfgService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.ArrayList;

public class LiuYanListFragment extends Fragment {

	private PullToRefreshLayout freshLayout;
	private PullableListView listView;
	private RequestData refresh;
	private RequestData loadmore;
	private LyfgAdapter adapter;
	private ArrayList<LyfgItem> data;
	private Context mContext;
	/**
	 * Offset sent as the start of the next page; it equals the number of items loaded since the
	 * last refresh. For example, after two pages of 10, the next request sends "20".
	 */
	private int position = 0;
	/**
	 * zt keeps its empty initial value in this class and is passed unchanged to every list
	 * request.
	 */
	private String zt = "";
	private String lsh = "";
	private String sqrxh = "";
	private SharedPreferencesService sps;
	private LinearLayout xj;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				ArrayList<LyfgItem> list = (ArrayList<LyfgItem>) msg.obj;
				if (list != null) {
					// The load-more request marks its result with arg1 1; that is how a result is
					// told apart as a load-more page or a fresh first page. Finish code 0 means
					// items arrived and 2 means an empty page.
					if (msg.arg1 == 1) {
						if (list.size() < 1) {
							freshLayout.loadmoreFinish(2);
						} else {
							// Pages are appended, not swapped in, because a refresh has already
							// emptied the list through message 1.
							position = position + list.size();
							data.addAll(list);
							freshLayout.loadmoreFinish(0);
						}
					} else {
						if (list.size() < 1) {
							freshLayout.refreshFinish(2);
						} else {
							position = position + list.size();
							data.addAll(list);
							freshLayout.refreshFinish(0);
						}
					}
					adapter.notifyDataSetChanged();
				} else if (msg.arg1 == 1) {
					// A null result ends the request that produced it with code 1.
					freshLayout.loadmoreFinish(1);
				} else {
					freshLayout.refreshFinish(1);
				}
				break;
			// Sent by refresh before its fetch. Messages to one handler are handled in order, so
			// the list is cleared before the first page is added.
			case 1:
				data.clear();
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_lyfg_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		mContext = getActivity();
		DBManager dbm = new DBManager(mContext);
		// An empty lsh here makes both tasks skip the service and post an empty list.
		lsh = dbm.queryYyajLshAll();
		sqrxh = dbm.queryYyajSqrxhAll();

		sps = new SharedPreferencesService(mContext);
		xj = (LinearLayout) getView().findViewById(R.id.xj);
		xj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((LyfgActivitiy)mContext).changeToCailiaoSqFragment();
			}
		});
		listView = (PullableListView) getView().findViewById(R.id.listview);
		freshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
		// The list is kept across view re-creation; the new adapter wraps the same list object.
		if (data == null) {
			data = new ArrayList<LyfgItem>();
		}
		adapter = new LyfgAdapter(mContext, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// These locals shadow the lsh field; they identify the tapped row, not the query.
				String lsh = data.get(index).getLsh();
				String xh = data.get(index).getXh();
				
				// Both null and empty values block navigation, because the detail fragment needs
				// both keys.
				if (lsh==null || lsh.equals("") || xh==null || xh.equals("")) {
					Toast.makeText(mContext, "材料信息不完整,无法查看详情", Toast.LENGTH_SHORT).show();
				}else {
					((LyfgActivitiy)mContext).changeToCailiaoDetailFragment(lsh, xh);
				}
			}
		});
		refresh = new RequestData(mContext) {
			@Override
			public void run() {
				// Resetting to 0 here makes the first-page request send offset "0".
				position = 0;
				handler.sendEmptyMessage(1);
				Message message = new Message();
				message.what = 0;
				// With no lsh, an empty list is posted, so the handler ends the refresh with code
				// 2 and no request is made.
				if (TextUtils.isEmpty(lsh)) {
					ArrayList<LyfgItem> arrayList = new ArrayList<LyfgItem>();
					message.obj = arrayList;
				} else {
					message.obj = LyfgService.getLiuYanList(zt, sqrxh, lsh, position + "");
				}
				handler.sendMessage(message);
			}
		};
		loadmore = new RequestData(mContext) {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 0;
				// arg1 1 routes the result to loadmoreFinish in the handler.
				message.arg1 = 1;
				if (TextUtils.isEmpty(lsh)) {
					ArrayList<LyfgItem> arrayList = new ArrayList<LyfgItem>();
					message.obj = arrayList;
				} else {
					// Uses the offset the handler has advanced, so each load-more asks for the
					// items after those already shown.
					message.obj = LyfgService.getLiuYanList(zt, sqrxh, lsh, position + "");
				}
				handler.sendMessage(message);
			}
		};
		// ListViewListener connects the pull and load-more gestures to the two tasks.
		freshLayout.setOnRefreshListener(new ListViewListener(refresh, loadmore));
		// Starts the first load at once, so the list fills without a pull.
		freshLayout.autoRefresh();// 刷新
	}
}
