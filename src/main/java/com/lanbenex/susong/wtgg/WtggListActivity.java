/*
 * Shows a paged list of announcements fetched by FyggService under the "wtgg" key, and opens a
 * tapped entry's url in WebViewActivity. onRefresh and onLoadMore, called by CustomListView, and
 * onActivityResult all go through loadData. loadData calls FyggService on a worker thread and
 * posts the reply map to the handler on the main thread. The handler merges the reply's "ggList"
 * into data, the same list the adapter shows, and moves position on by the number of rows
 * received, so position is the offset for the next page. Search filters are kept in the string
 * fields, edited in WtggSearchActivity and applied again in onActivityResult.
 */
package com.lanbenex.susong.wtgg;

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
import com.lanbenex.susong.http.FyggService;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WtggListActivity extends Activity implements CustomListView.ILoadListener {
    /**
     * Filter values start empty and change only when WtggSearchActivity returns result code 1; all
     * of them prefill the search screen, and some of them go into each request.
     */
    private String ah = "";
    private String ayms = "";
    private ImageView back;
    private String court = "";
    private String courtText = "";
    private CustomProgressDialog dialog;
    private String dsr = "";
    private String jsrq = "";
    private String ksrq = "";
    private Context mContext;
    private CustomListView mListView;
    private MyAdapter myAdapter;
    private NetworkUtils networkUtils;
    private TextView search;
    private SharedPreferencesService spfService;
    private TextView title;
    private String xyyhdm;
    private String yhxm;
    /**
     * Rows shown by the list; MyAdapter holds this same instance, so it is cleared and refilled
     * but only reassigned in initData when it is null.
     */
    private List<Map<String, String>> data = new ArrayList();
    /**
     * Number of rows loaded so far, sent as the offset of the next request; zero means the next
     * reply replaces the list, above zero means it is appended.
     */
    private int position = 0;
    /**
     * Cleared in onDestroy so a reply arriving later leaves the list alone.
     */
    private boolean show = true;
    private String lx = "";
    private String lxText = "";
    /**
     * Runs on the main thread that created the activity, so the list and adapter are only changed
     * there even though the request runs on a worker thread.
     */
    private Handler handler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            // loadData's worker sends only what 0; the dialog is closed whether or not the reply
            // is still wanted.
            if (msg.what == 0) {
                if (WtggListActivity.this.dialog.isShowing()) {
                    WtggListActivity.this.dialog.dismiss();
                }
                if (WtggListActivity.this.show) {
                    // The reply map holds the rows under "ggList"; a missing key gives null, which
                    // both branches below handle.
                    List<Map<String, String>> list = (List) ((Map) msg.obj).get("ggList");
                    // A positive position means this reply is a further page. Example: after a
                    // first page of 20 rows position is 20; a second page of 15 raises it to 35
                    // and is appended, while an empty or null page marks the list as over.
                    if (WtggListActivity.this.position > 0) {
                        if (list != null && list.size() >= 1) {
                            WtggListActivity.this.position = WtggListActivity.this.position + list.size();
                            WtggListActivity.this.mListView.loadComplete();
                            WtggListActivity.this.data.addAll(list);
                        } else {
                            WtggListActivity.this.mListView.setOver(true);
                            WtggListActivity.this.mListView.loadComplete();
                            WtggListActivity.this.mListView.setMsg("数据加载完毕", true);
                        }
                    } else if (list == null) {
                        WtggListActivity.this.mListView.reflashComplete();
                        WtggListActivity.this.mListView.setOver(true);
                        WtggListActivity.this.mListView.setMsg("数据获失败", true);
                    } else if (list.size() < 1) {
                        WtggListActivity.this.mListView.setOver(true);
                        WtggListActivity.this.mListView.reflashComplete();
                        WtggListActivity.this.mListView.setMsg("没有获取到数据", true);
                    } else {
                        WtggListActivity.this.position = WtggListActivity.this.position + list.size();
                        WtggListActivity.this.data.clear();
                        WtggListActivity.this.data.addAll(list);
                        WtggListActivity.this.mListView.reflashComplete();
                    }
                    // Needed after every branch because the adapter reads data directly.
                    WtggListActivity.this.myAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ktgg_list);
        this.mContext = this;
        this.show = true;
        this.networkUtils = new NetworkUtils(this.mContext);
        this.mListView = (CustomListView) findViewById(R.id.listView);
        this.mListView.setLoadListener(this);
        this.back = (ImageView) findViewById(R.id.back);
        this.search = (TextView) findViewById(R.id.search);
        this.title = (TextView) findViewById(R.id.title);
        this.title.setText(R.string.wtgg);
        this.spfService = new SharedPreferencesService(this.mContext);
        this.xyyhdm = this.spfService.getXyyhdm();
        this.yhxm = this.spfService.getYhxm();
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                WtggListActivity.this.finish();
            }
        });
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked position is one ahead of the row's index in data, hence the minus
                // one; the url is trimmed by Util before it goes to WebViewActivity.
                String url = Util.trim(WtggListActivity.this.data.get(position - 1).get("url"));
                Intent intent = new Intent(WtggListActivity.this.mContext, WebViewActivity.class);
                intent.putExtra("from", "wtgg");
                intent.putExtra("url", url);
                WtggListActivity.this.startActivity(intent);
            }
        });
        this.search.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Current filters are sent so the search form opens filled in; request code 0
                // brings the answer back to onActivityResult.
                Intent intent = new Intent(WtggListActivity.this.mContext, WtggSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ah", WtggListActivity.this.ah);
                bundle.putString("court", WtggListActivity.this.court);
                bundle.putString("courtText", WtggListActivity.this.courtText);
                bundle.putString("lx", WtggListActivity.this.lx);
                bundle.putString("lxText", WtggListActivity.this.lxText);
                bundle.putString("dsr", WtggListActivity.this.dsr);
                bundle.putString("ayms", WtggListActivity.this.ayms);
                bundle.putString("ksrq", WtggListActivity.this.ksrq);
                bundle.putString("jsrq", WtggListActivity.this.jsrq);
                intent.putExtras(bundle);
                WtggListActivity.this.startActivityForResult(intent, 0);
            }
        });
        this.dialog = new CustomProgressDialog(this.mContext, "数据加载...");
        initData();
    }

    private void initData() {
        if (this.data == null) {
            this.data = new ArrayList();
        }
        // Clearing before the adapter is attached means the list starts empty until the first
        // reply arrives.
        this.data.clear();
        this.myAdapter = new MyAdapter(this.mContext, this.data);
        this.mListView.setAdapter(this.myAdapter);
        onRefresh();
    }

    /**
     * Fetches the page that starts at position; the progress dialog is shown only for a first page
     * (position below 1), so loading more rows keeps the list in view.
     */
    public void loadData() {
        if (this.networkUtils.isNetworkConnected()) {
            if (this.position < 1) {
                this.dialog.show();
            }
            // The filter fields and position are read when run executes, not when the thread is
            // made, and the reply goes back through handler.
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // "wtgg" is passed as the first argument and position as a decimal string
                    // giving the offset.
                    HashMap<String, Object> fygg = FyggService.getFygg("wtgg", WtggListActivity.this.court, WtggListActivity.this.dsr, WtggListActivity.this.ah, WtggListActivity.this.ksrq, WtggListActivity.this.jsrq, String.valueOf(WtggListActivity.this.position));
                    Message message = new Message();
                    message.what = 0;
                    message.obj = fygg;
                    WtggListActivity.this.handler.sendMessage(message);
                }
            }).start();
            return;
        }
        // With no connection nothing is requested, so the list's refresh or load state is
        // completed here.
        this.mListView.reflashComplete();
        this.networkUtils.openNetwork();
    }

    @Override // com.lanbenex.susong.view.CustomListView.ILoadListener
    public void onRefresh() {
        // Resetting position to 0 makes the next reply replace the rows and show the dialog;
        // setOver(false) re-enables loading more after an earlier end of data.
        this.position = 0;
        this.data.clear();
        this.myAdapter.notifyDataSetChanged();
        this.mListView.setOver(false);
        this.mListView.setMsg("加载更多数据...", false);
        loadData();
    }

    @Override // com.lanbenex.susong.view.CustomListView.ILoadListener
    public void onLoadMore() {
        loadData();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        // Replies that come after the screen is gone are dropped, and its dialog is closed here.
        this.show = false;
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1, set by WtggSearchActivity's search button, applies new filters; its
        // back button finishes without setting a result, so the current list is kept.
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            this.ah = bundle.getString("ah");
            this.court = bundle.getString("court");
            this.courtText = bundle.getString("courtText");
            this.lx = bundle.getString("lx");
            this.lxText = bundle.getString("lxText");
            this.dsr = bundle.getString("dsr");
            this.ayms = bundle.getString("ayms");
            this.ksrq = bundle.getString("ksrq");
            this.jsrq = bundle.getString("jsrq");
            // Same reset as onRefresh, so the filtered search starts again from the first page.
            this.position = 0;
            this.data.clear();
            this.myAdapter.notifyDataSetChanged();
            this.mListView.setOver(false);
            loadData();
        }
    }

    /**
     * Adapter over the activity's data list that reuses row views through a ViewHolder kept in
     * each view's tag.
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

        @Override // android.widget.Adapter
        public int getCount() {
            return this.list.size();
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return position;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Map<String, String> map = this.list.get(position);
            // A new row is inflated only when no recycled view is offered; otherwise its cached
            // text views are reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = this.layoutInflater.inflate(R.layout.ktgg_list_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both values go through Util.trim before display, and the date gets a fixed label in
            // front.
            holder.title.setText(Util.trim(map.get("title")));
            holder.date.setText("日期:" + Util.trim(map.get("date")));
            return convertView;
        }

        class ViewHolder {
            TextView date;
            TextView title;

            ViewHolder() {
            }
        }
    }
}
