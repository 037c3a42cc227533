/*
 * Shows a paged list of WslqItem records in a pull-to-refresh list, grouped into a tree and
 * filtered by the sfxz mode chosen in a RadioGroup. init wires two RequestData jobs. The refresh
 * job resets the offset and clears the list, and the loadmore job asks WslqService for the next
 * page starting at the current position. Both jobs report through one Handler: a service map (what
 * 2) may raise a toast from its amount and is reposted as its list (what 0). That list is appended
 * to data and regrouped by sortData into the Wsbean rows held by the adapter. The radio group,
 * autoRefresh in init and a RefreshWsListEvent from the EventBus each start a refresh.
 */
package com.lanbenex.susong.wslq;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lanbenex.commonview.pulltorefresh.PullToRefreshLayout;
import com.lanbenex.commonview.pulltorefresh.listview.ListViewListener;
import com.lanbenex.commonview.pulltorefresh.listview.PullableListView;
import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.WslqItem;
import com.lanbenex.susong.http.WslqService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WenShuListFragment extends Fragment {

    private PullableListView listView;
    private PullToRefreshLayout freshLayout;
    /**
     * Flat list of every item received since the last refresh; sortData rebuilds mData from all of
     * it each time.
     */
    private ArrayList<WslqItem> data;
    private WslqTreeAdapter adapter;
    private Context mContext;
    /**
     * Jobs handed to ListViewListener; refresh restarts paging at zero, loadmore continues from
     * position.
     */
    private RequestData refresh, loadmore;
    private RadioGroup type;
    /**
     * Count of items received since the last refresh, sent as text as the offset of the next
     * request.
     */
    private int position = 0;
    private SharedPreferencesService sps;

    /**
     * Tree rows given to the adapter at construction and again by every sortData, which clears and
     * refills this list.
     */
    private ArrayList<Wsbean> mData = new ArrayList<Wsbean>();
    /**
     * Maps each getAh value to the _id of its group row; it is valid only during one sortData
     * pass.
     */
    private Map<String, Integer> map_sort = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so RefreshWsListEvent reaches the
        // fragment for its whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wslq_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * lsh is filled from DBManager in init; sfxz is switched between "0" and "1" by the radio
     * group and starts at "0".
     */
    private String lsh = "", sfxz = "0";

    private void init() {
        mContext = getActivity();
        // An empty lsh makes both jobs skip the service and report an empty list, so a refresh
        // finishes with code 2.
        lsh = new DBManager(mContext).queryYyajLshAll();
        sps = new SharedPreferencesService(mContext);
        type = (RadioGroup) getView().findViewById(R.id.rg);
        type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.dq) {
                    sfxz = "0";
                } else if (checkedId == R.id.yq) {
                    sfxz = "1";
                }
                // The adapter gets the new mode before the refresh, so rows redrawn afterwards use
                // it.
                adapter.setSfxz(sfxz);
                freshLayout.autoRefresh();
            }
        });
        listView = (PullableListView) getView().findViewById(R.id.listview);
        freshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);

        if (data == null) {
            data = new ArrayList<WslqItem>();
        }

        try {
            // Built over mData, which is still empty here; sortData fills it once the first page
            // arrives.
            adapter = new WslqTreeAdapter(listView, mContext, mData, 0);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        adapter.setSfxz(sfxz);
        listView.setAdapter(adapter);

        refresh = new RequestData(mContext) {
            @Override
            public void run() {
                // position is also the paging offset. Resetting it to 0 makes the request start
                // from the top; case 0 tells a load-more by its arg1 1.
                position = 0;
                // Message 1 is queued before the result, and one handler takes its messages in
                // order, so data is emptied before the new page is appended.
                handler.sendEmptyMessage(1);
                Message msg = new Message();
                if (TextUtils.isEmpty(lsh)) {
                    ArrayList<WslqItem> list = new ArrayList<WslqItem>();
                    msg.what = 0;
                    msg.obj = list;
                } else {
                    // position was just set to 0, so a refresh always asks for offset "0".
                    msg.obj = WslqService.getWenShuList(sfxz, lsh, position + "");
                    msg.what = 2;
                }

                handler.sendMessage(msg);
            }
        };

        loadmore = new RequestData(mContext) {
            @Override
            public void run() {
                Message msg = new Message();
                msg.arg1 = 1;
                if (TextUtils.isEmpty(lsh)) {
                    msg.what = 0;
                    msg.obj = new ArrayList<WslqItem>();
                } else {
                    // Example: after a first page of 10 items position is 10, so this asks for
                    // offset "10".
                    msg.obj = WslqService.getWenShuList(sfxz, lsh, position + "");
                    msg.what = 2;
                }
                handler.sendMessage(msg);
            }
        };

        freshLayout.setOnRefreshListener(new ListViewListener(refresh, loadmore));

        // Loads the first page as soon as the view is ready.
        freshLayout.autoRefresh();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    ArrayList<WslqItem> list = (ArrayList<WslqItem>) msg.obj;
                    if (list != null) {
                        // arg1 1 means a load-more. An empty page ends it with code 2, and a
                        // non-empty page advances position by its size.
                        if (msg.arg1 == 1) {
                            if (list.size() < 1) {
                                freshLayout.loadmoreFinish(2);
                            } else {
                                position = position + list.size();
                                data.addAll(list);
                                freshLayout.loadmoreFinish(0);
                            }
                        } else {
                            Log.d("list.size", position + "");
                            // A refresh with no items finishes with code 2 and leaves data empty,
                            // since message 1 already cleared it.
                            if (list.size() < 1) {
                                freshLayout.refreshFinish(2);
                            } else {
                                position = position + list.size();
                                data.addAll(list);
                                freshLayout.refreshFinish(0);
                            }
                        }
                        // Regrouping runs over all of data, not just the new page, so items with
                        // the same getAh on different pages end up under one group row.
                        sortData();
                        adapter.notifyDataSetChanged();
                    } else if (msg.arg1 == 1) {
                        // A null list ends the request that produced it with code 1.
                        freshLayout.loadmoreFinish(1);
                    } else {
                        freshLayout.refreshFinish(1);
                    }
                    break;
                // Only data is cleared here; the adapter's tree rows are replaced when sortData
                // next runs.
                case 1:
                    data.clear();
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    HashMap<String, Object> bean = (HashMap<String, Object>) msg.obj;

                    if (bean == null) {
                        // A null map from the service ends the request that produced it with
                        // code 1.
                        if (msg.arg1 == 1) {
                            freshLayout.loadmoreFinish(1);
                        } else {
                            freshLayout.refreshFinish(1);
                        }
                    } else {
                        // amount is read as a String; a value that fails to cast or parse is
                        // printed and ignored. A positive amount in mode "0" shows a long toast
                        // with the count.
                        if (bean.get("amount") != null) {
                            try {
                                int amount = Integer.parseInt((String) bean.get("amount"));
                                if (amount > 0 && "0".equals(sfxz))
                                    Toast.makeText(mContext, "您有" + amount + "份文书待签收，请及时签收！", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The list is reposted as what 0 with the same arg1, so pages from the
                        // service and the empty list for a missing lsh take one path.
                        Message listMsg = new Message();
                        listMsg.what = 0;
                        listMsg.arg1 = msg.arg1;
                        listMsg.obj = bean.get("list");
                        handler.sendMessage(listMsg);
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the main thread, so it can touch freshLayout directly; it starts the same refresh as
     * the radio group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshWsListEvent event) {
        freshLayout.autoRefresh();
    }

    /**
     * Rebuilds mData as a two-level tree with ids counting up from 1 in list order; group rows
     * have parentId 0 and document rows point at their group's _id. Example: items with getAh A,
     * B, A give (1,0,A), (2,1,A), (3,0,B), (4,3,B), (5,1,A), so the second A row comes after B's
     * rows but still points at 1. Items with null or empty getAh are skipped.
     */
    private void sortData() {
        int index = 1;
        map_sort.clear();
        mData.clear();
        for (WslqItem wslqItem : data) {
            if (wslqItem.getAh() == null || wslqItem.getAh().isEmpty())
                continue;
            if (map_sort.containsKey(wslqItem.getAh())) {
                mData.add(new Wsbean(index, map_sort.get(wslqItem.getAh()), wslqItem.getAh(), wslqItem.getBt(),
                        wslqItem.getLsh(), wslqItem.getWsxh(), wslqItem.getFsrxm(), wslqItem.getXzsj()));
                index++;
            } else {
                // 同一案号的第一条先建一个父节点
                mData.add(new Wsbean(index, 0, wslqItem.getAh()));
                map_sort.put(wslqItem.getAh(), index);
                index++;
                mData.add(new Wsbean(index, map_sort.get(wslqItem.getAh()), wslqItem.getAh(), wslqItem.getBt(),
                        wslqItem.getLsh(), wslqItem.getWsxh(), wslqItem.getFsrxm(), wslqItem.getXzsj()));
                index++;
            }
        }

        adapter.setData(mData);
    }
}
