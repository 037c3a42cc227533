/*
 * Lists material records in a pull-to-refresh list, paged by an offset. On start, lsh is read
 * through DBManager.queryYyajLshAll; when it is empty, no request is made and an empty page is
 * returned instead. A refresh resets the offset to 0, posts message 1 to clear the list, and
 * fetches from the start. A load-more fetches from the current offset. Both post message 0, with
 * arg1 set to 1 for load-more, and the handler appends the page, advances the offset, and ends the
 * matching pull state. Tapping a row with both an lsh and an xh opens its detail.
 */
package com.lanbenex.susong.djcl;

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
import com.lanbenex.susong.entity.DjclItem;
import com.lanbenex.susong.http.DjclService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.ArrayList;

public class CailiaoListFragment extends Fragment {

	private Context mContext;
	private SharedPreferencesService sps;
	private LinearLayout xj;
	private PullableListView listView;
	private PullToRefreshLayout freshLayout;
	private DjclAdapter adapter;
	private ArrayList<DjclItem> data;
	/**
	 * Count of items loaded so far, sent as the page offset; for example, a first page of 10 sets
	 * it to 10, so load-more asks for "10", and 5 more make it 15.
	 */
	private int position = 0;
	private RequestData refresh;
	private RequestData loadmore;
	/**
	 * Passed unchanged as the first argument of every getCailiaoList call; nothing here changes
	 * it.
	 */
	private String zt = "";
	private String lsh = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_djcl_list, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	private void init(){
		mContext = getActivity();
		lsh=new DBManager(mContext).queryYyajLshAll();
		sps = new SharedPreferencesService(mContext);
		xj = (LinearLayout)getView().findViewById(R.id.xj);
		xj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DjclActivitiy)mContext).changeToCailiaoSqFragment();
			}
		});
		listView = (PullableListView)getView().findViewById(R.id.listview);
		freshLayout = (PullToRefreshLayout)getView().findViewById(R.id.refresh_view);
		// The list object is kept if it already exists, and the handler mutates that same list so
		// the adapter sees every change.
		if(data==null){
			data = new ArrayList<DjclItem>();
		}
		adapter = new DjclAdapter(mContext, data);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This position is the clicked row, which hides the paging offset field.
				String lsh = data.get(position).getLsh();
				String xh = data.get(position).getXh();
				if(lsh!=null && !lsh.equals("") && xh!=null && !xh.equals("")){
					((DjclActivitiy)mContext).changeToCailiaoDetailFragment(lsh,xh);
				}else{
					Toast.makeText(mContext, "材料信息不完整,无法查看详情", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		/*
		 * 下拉刷新
		 */
		refresh = new RequestData(mContext) {
			@Override
			public void run() {
				// The offset is reset before the clear message so the first page is requested from
				// 0 and later load-mores count from the new start.
				position =0;
				// Clearing goes through the handler because data is bound to the adapter and must
				// change on the handler's thread.
				handler.sendEmptyMessage(1);
				ArrayList<DjclItem> list;
				// With no lsh an empty page is posted, which the handler reports as having nothing
				// to load rather than as a failure.
				if("".equals(lsh)){
					list = new ArrayList<DjclItem>();
				}else{
					list = DjclService.getCailiaoList(zt, lsh,"" + position);
					Log.i("temp", "temo="+list);
				}
				Message msg = new Message();
				msg.what =0;
				msg.obj=list;
				handler.sendMessage(msg);
			}
		};
		
		/*
		 * 加载更多
		 */
		loadmore = new RequestData(mContext) {
			@Override
			public void run() {
				ArrayList<DjclItem> list;
				if("".equals(lsh)){
					list = new ArrayList<DjclItem>();
				}else{
					list = DjclService.getCailiaoList(zt, lsh,"" + position);
					Log.i("temp", "temo="+list);
				}
				Message msg = new Message();
				msg.what =0;
				// Marks this result as load-more so the handler ends the load-more state instead
				// of the refresh state.
				msg.arg1 =1;
				msg.obj=list;
				handler.sendMessage(msg);
			}
		};
		//设置监听
		freshLayout.setOnRefreshListener(new ListViewListener(refresh,loadmore));
		//进入加载
		freshLayout.autoRefresh();
	}
	
	
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch(msg.what)
			{
				case 0:
					//为了刷新、加载在此统一处理一下
					ArrayList<DjclItem> list = (ArrayList<DjclItem>)msg.obj;
					LogcatUtil.d("xxx", (list == null ? 0 : list.size())+"");
					if (list != null) {
						// arg1 1 marks the load-more request's result, which is a further page and
						// ends the load-more state. Otherwise it ends the refresh state.
						if (msg.arg1 == 1) {
							// An empty page means nothing more to load (2); otherwise the offset
							// grows by the page size and the page is appended (0).
							if (list.size() < 1) {
								freshLayout.loadmoreFinish(2); // 加载完毕
							} else {
								position = position + list.size();
								data.addAll(list);
								freshLayout.loadmoreFinish(0); // 加载成功
								
							}
						} else {
							Log.d("list.size", position + "");
							if (list.size() < 1) {
								freshLayout.refreshFinish(2); // 加载完毕
							} else {
								position = position + list.size();
								data.addAll(list);
								freshLayout.refreshFinish(0); // 刷新成功
							}
							
						}
						adapter.notifyDataSetChanged();
						
					}else if (msg.arg1 == 1) {
						freshLayout.loadmoreFinish(1); // 加载失败
					}else{
						freshLayout.refreshFinish(1); // 刷新失败
					}
					break;
				case 1:
					// Sent at the start of each refresh so old rows are gone before the first page
					// arrives.
					data.clear();
					adapter.notifyDataSetChanged();
					break;
			}
		};
	};
}
