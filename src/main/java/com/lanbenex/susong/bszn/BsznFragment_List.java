/*
 * Shows pages of rows from a resource list service in a pull-to-refresh list, and opens a row's
 * URL through the host activity's detail view. Two request objects fetch rows: the refresh one
 * restarts at offset 0, and the load-more one continues at the current offset. Both post the reply
 * to the handler, which appends rows, moves the offset on and ends the refresh or load state. The
 * adapter, the handler and the click listener share one rows list, and only the handler changes
 * it.
 */
package com.lanbenex.susong.bszn;

import android.annotation.SuppressLint;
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
import com.lanbenex.mobile.mutil.android.content.MContent.MRow;
import com.lanbenex.susong.R;
import com.lanbenex.susong.ssxz.SsxzAdapter;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.ArrayList;
import java.util.List;

public class BsznFragment_List extends Fragment {

	private PullableListView listView;
	private PullToRefreshLayout freshLayout;
	private SsxzAdapter adapter;
	private List<MRow> data;
	private Context mContext;
	private RequestData refresh, loadmore;
	private SharedPreferencesService sps;
	/**
	 * Row offset sent to the server as the start of the next page. It grows by each page's size,
	 * e.g. 40 and then 80 after two full pages of 40.
	 */
	private int position=0;
	// 异步处理
			@SuppressLint("HandlerLeak")
			private Handler handler = new Handler() {
				// Handles messages on the looper of the thread that created this fragment. The
				// refresh request sends its clear message before its reply, so the old rows are
				// gone before the new ones are added.
				public void handleMessage(Message message) {
					switch (message.what) {

					// what 0 carries a server reply (arg1 1 for a load-more); what 1 clears the rows
					// before a refresh request.
					case 0:
						MContent content=(MContent)message.obj;
						// When getResult is false, the request's finish call reports the failure.
						if(content.getResult()){
							List<MRow> list=content.getRow();
							if(message.arg1==1){
								// An empty or missing page ends the load with code 2 and leaves
								// the offset unchanged.
								if(list==null || list.size()<1){
									freshLayout.loadmoreFinish(2);
								}else{
									position += list.size();
									data.addAll(list);
									freshLayout.loadmoreFinish(0);
								}
							}else{
								Log.d("list.size", position+"");
								// On refresh, a missing list ends with code 1, the same as a
								// failed result, and an empty list ends with code 2.
								if(list==null){
									freshLayout.refreshFinish(1);
								}else if(list.size()<1){
									freshLayout.refreshFinish(2);
								}else{
									position += list.size();
									data.addAll(list);
									freshLayout.refreshFinish(0);
								}
							}
							adapter.notifyDataSetChanged();
						}else if(message.arg1==1){
							freshLayout.loadmoreFinish(1);
						}else{
							freshLayout.refreshFinish(1);
						}
						break;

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_ssxz_list, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		mContext = this.getActivity();
		sps = new SharedPreferencesService(this.mContext);
		listView = (PullableListView) this.getView().findViewById(
				R.id.listview);
		freshLayout=(PullToRefreshLayout) this.getView().findViewById(R.id.refresh_view);
		
		// If this runs again for a new view, the rows list is kept and only the adapter is rebuilt
		// around it.
		if (data == null) {
			data = new ArrayList<MRow>();
		}
		// 初始化adapter
		adapter = new SsxzAdapter(mContext, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogcatUtil.d("url",data.get(position).getUrl());
				((BsznActivity) mContext).changeToDetail(data.get(position).getUrl());
			}
		});
		
		refresh = new RequestData(mContext) {

			@Override
			public void run() {

				// Reset before message 1 so the refresh starts at row 0, 40 rows per page.
				position = 0;
				handler.sendEmptyMessage(1);
				MContent c=AppContent.getResourceList("http://203.0.113.10:8090/mmp", "诉讼服务", "510100", "SSFW_105", null, null, null, null, position+"",
						"40", true);
				
				Message message = new Message();
				message.what = 0;
				message.obj = c;
				handler.sendMessage(message);

			}
		};

		loadmore = new RequestData(mContext) {

			@Override
			public void run() {
				// Asks for 40 rows starting at the current offset, which equals the number of rows
				// received since the last refresh.
				MContent c=AppContent.getResourceList("http://203.0.113.10:8090/mmp", "诉讼服务", "510100", "SSFW_105", null, null, null, null,  position+"",
						"40", true);
				
				Message message = new Message();
				message.what = 0;
				message.arg1 = 1;
				message.obj = c;
				handler.sendMessage(message);
			
			}
		};

		// Both requests are handed to the layout's listener before the automatic refresh, which
		// fills the empty list from offset 0.
		freshLayout.setOnRefreshListener(new ListViewListener(refresh,loadmore));
		freshLayout.autoRefresh();
	}

}
