/*
 * Lists answer records a page at a time with pull-to-refresh. init reads the case serial numbers
 * and applicant serial numbers from the local database once and binds PhdyAdapter to the data
 * list. It then gives two RequestData jobs to the refresh layout: refresh resets the offset and
 * reloads, and loadmore asks for the rows after those already shown. Both post their result as
 * message 0, and the handler appends rows, advances position and ends the layout's refresh or
 * load-more state. Tapping a row passes its lsh and xh to PhdyActivity to open the detail.
 */
package com.lanbenex.susong.phdy;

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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanbenex.commonview.pulltorefresh.PullToRefreshLayout;
import com.lanbenex.commonview.pulltorefresh.listview.ListViewListener;
import com.lanbenex.commonview.pulltorefresh.listview.PullableListView;
import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.PhdyItem;
import com.lanbenex.susong.http.PhdyService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.ArrayList;

public class DaYiListFragment extends Fragment {
	private Context mContext;
	private LinearLayout xj;//提交申请连接
	private PullableListView listView;
	private ArrayList<PhdyItem> data;
	private PhdyAdapter adapter;
	private RequestData refresh;
	private RequestData loadmore;
	private PullToRefreshLayout freshLayout;
	/**
	 * Sent to the service as a string. Each non-empty reply adds its row count, so after a refresh
	 * of 10 rows the next load-more asks from "10".
	 */
	private int position =0;//游标确定查询起始位置
	private String lsh="",sqrxh="";//案件流水号  申请人序号
	private String zt="";
	private SharedPreferencesService sps;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_phdy_list, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		mContext=getActivity();
		DBManager db=new DBManager(mContext);
		// Read once here and passed unchanged to every list request, so cases added later appear
		// only after the fragment is rebuilt.
		this.lsh=db.queryYyajLshAll();
		this.sqrxh=db.queryYyajSqrxhAll();//所有的申请人序号
		sps=new SharedPreferencesService(mContext);
		
		xj=(LinearLayout)getView().findViewById(R.id.xj);
		xj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PhdyActivity)mContext).changeToCailiaoSqFragment();
				
			}
		});
		
		listView=(PullableListView)getView().findViewById(R.id.listview);
		freshLayout=(PullToRefreshLayout)getView().findViewById(R.id.refresh_view);
		
		// The adapter wraps this same list object, so rows the handler adds or clears show up
		// after notifyDataSetChanged.
		if(data==null){
			data=new ArrayList<PhdyItem>();
		}
		this.adapter=new PhdyAdapter(mContext, data);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes data directly. Both lsh and xh must be non-empty
				// before the detail can open.
				String lshh=data.get(position).getLsh();
				String xh=data.get(position).getXh();
				if(lshh!=null&&!lshh.equals("")&&xh!=null&&!xh.equals("")){
					((PhdyActivity)mContext).changeToCailiaoDetailFragment(lshh, xh);
				}else{
					Toast.makeText(mContext, "材料信息不完整,无法查看详情", Toast.LENGTH_SHORT).show();
				}
			}
		});
		refresh = new RequestData(mContext) {
			
			@Override
			public void run() {
				// The request starts again from offset 0. Message 1 clears the old rows first.
				position=0;
				handler.sendEmptyMessage(1);
				// This local list hides the field; the handler reaches the field as
				// DaYiListFragment.this.data.
				ArrayList<PhdyItem> data=PhdyService.getDaYiList(zt,sqrxh, lsh, position+"");
				Message msg = new Message();
				msg.what=0;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};

		// position is not reset here, so the request continues after the rows already in the list;
		// arg1 1 tells the handler which state to finish.
		loadmore = new RequestData(mContext) {
			@Override
			public void run() {
				ArrayList<PhdyItem> data=PhdyService.getDaYiList(zt,sqrxh, lsh, position+"");
				Message msg = new Message();
				msg.what=0;
				msg.arg1=1;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		// Both jobs go to the layout's listener, which decides which one a gesture runs.
		freshLayout.setOnRefreshListener(new ListViewListener(refresh, loadmore));
		freshLayout.autoRefresh();

	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			

			case 0:
				ArrayList<PhdyItem> data = (ArrayList<PhdyItem>) msg.obj;
				if (data != null) {
					// arg1 1 means this is a load-more reply; otherwise it is a refresh reply.
					// Finish code 2 marks an empty page and 0 marks rows added.
					if (msg.arg1 == 1) {
						if (data.size() < 1) {
							freshLayout.loadmoreFinish(2);
						} else {
							position += data.size();
							DaYiListFragment.this.data.addAll(data);
							freshLayout.loadmoreFinish(0);
						}
					} else {
						// Logs the offset as it stood before this reply is counted.
						Log.d("list.size", position + "");
						if (data.size() < 1) {
							freshLayout.refreshFinish(2);
						} else {
							// refresh set position to 0 before asking, so after this line it
							// equals the number of rows now shown.
							position += data.size();
							DaYiListFragment.this.data.addAll(data);
							freshLayout.refreshFinish(0);
						}
					}
					adapter.notifyDataSetChanged();
				} else if (msg.arg1 == 1) {
					// A null list means the request failed. It ends the request that produced it
					// with code 1.
					freshLayout.loadmoreFinish(1);// 网络异常
				} else {
					freshLayout.refreshFinish(1);// 网络异常
				}
				break;
			// Sent at the start of a refresh, before its reply. The handler takes messages in
			// order, so the old rows are gone before the new page is appended.
			case 1:
				DaYiListFragment.this.data.clear();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
}
