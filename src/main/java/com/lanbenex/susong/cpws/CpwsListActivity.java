/*
 * Shows a paged list of documents matching search values passed in the intent, and lets the user
 * fetch one document's content and open it in a web view screen. Page requests run on new threads
 * through CpwsService and post their results to the handler. The handler fills the shared data
 * list, updates the list view's refresh, load and end states, and moves the page number on. A row
 * click asks for confirmation, then a thread fetches the content and the handler opens
 * CommonWebview with it. The show flag keeps replies that arrive after onDestroy from changing the
 * list or starting screens.
 */
package com.lanbenex.susong.cpws;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.CpwsService;
import com.lanbenex.susong.util.DownloadManager;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CommonWebview;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CpwsListActivity extends Activity implements CustomListView.ILoadListener {

    private CustomListView mListView;
    private ImageView back;
    private TextView title, search;
    private Context mContext;
    private MyAdapter myAdapter;
    private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    /**
     * Page number sent with the next request, starting at 1. It grows by one after each non-empty
     * page, e.g. 2 after the first page and 3 after the second, and onRefresh puts it back to 1.
     */
    private int position = 1;
    private CustomProgressDialog dialog;
    /**
     * Replies are acted on only while this is true; onCreate sets it and onDestroy clears it.
     */
    private boolean show = true;
    /**
     * Search values read from the intent; ah, court, lx, dsr and ayms are sent with each page
     * request.
     */
    private String ah = "", court = "", courtText = "", lx = "", lxText = "",
            dsr = "", ayms = "";

    /* 异步回调 */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:// 获取列表
                    // The progress dialog is closed whatever the result, even after onDestroy,
                    // because this runs before the show flag is checked.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (show) {
                        Map<String, Object> map = (Map<String, Object>) message.obj;
                        List<Map<String, String>> list = (List<Map<String, String>>) map
                                .get("wsList");
                        // A page number above 1 means at least one page is already loaded, so the
                        // reply is a load-more; at 1 it is the first page of a refresh.
                        if (position > 1) {
                            // An empty or missing page marks the list as over and shows a message,
                            // leaving the page number as it is.
                            if (list == null || list.size() < 1) {
                                mListView.setOver(true);
                                mListView.loadComplete();
                                mListView.setMsg("数据加载完毕", true);
                            } else {
                                position++;
                                mListView.loadComplete();
                                data.addAll(list);
                            }
                        } else {
                            // On the first page, a missing list and an empty one both end the
                            // list, each with its own message. Only a non-empty page replaces the
                            // rows and moves to page 2.
                            if (list == null) {
                                mListView.reflashComplete();
                                mListView.setOver(true);
                                mListView.setMsg("数据获取失败", true);
                            } else if (list.size() < 1) {
                                mListView.setOver(true);
                                mListView.reflashComplete();
                                mListView.setMsg("没有获取到数据", true);
                            } else {
                                position++;
                                data.clear();
                                data.addAll(list);
                                mListView.reflashComplete();
                            }
                        }
                        myAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    // The content thread sends this before its request, so the dialog shows while
                    // the document is fetched; it stays hidden once the screen is gone.
                    if (show) {
                        dialog.show();
                    }
                    break;

                case 2:
                    // 文书内容
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        if (show) {
                            if (message.obj != null) {
                                // The map's data and code values go to CommonWebview as extras of
                                // the same names; a null result shows a service error toast
                                // instead.
                                Map<String, String> opinion = (Map<String, String>) message.obj;
                                Intent intent = new Intent(mContext,
                                        CommonWebview.class);
                                intent.putExtra("data", opinion.get("data"));
                                intent.putExtra("code", opinion.get("code"));
                                startActivity(intent);
                            } else {
                                Toast.makeText(mContext,
                                        "服务异常!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private NetworkUtils networkUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpws_list);
        mContext = this;
        show = true;
        networkUtils = new NetworkUtils(mContext);
        mListView = (CustomListView) findViewById(R.id.listView);
        mListView.setLoadListener(this);
        back = (ImageView) findViewById(R.id.back);
        search = (TextView) findViewById(R.id.search);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.cpws);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CpwsListActivity.this.finish();
            }
        });
        // 获取数据
        Bundle bundle = getIntent().getExtras();
        ah = bundle.getString("ah");
        court = bundle.getString("court");
        courtText = bundle.getString("courtText");
        lx = bundle.getString("lx");
        lxText = bundle.getString("lxText");
        dsr = bundle.getString("dsr");
        ayms = bundle.getString("ayms");

        // 重新搜索
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search opens the search screen and closes this one instead of returning to
                // it.
                Intent intent = new Intent(mContext, CpwsSearchActivity.class);
                startActivity(intent);
                CpwsListActivity.this.finish();
            }
        });

        dialog = new CustomProgressDialog(mContext, "数据加载...");

        this.initData();
    }

    /**
     * Binds the adapter to the data list before the first refresh, so the handler's changes to
     * that list reach the view through notifyDataSetChanged.
     */
    private void initData() {

        if (data == null) {
            data = new ArrayList<Map<String, String>>();
        }
        data.clear();
        myAdapter = new MyAdapter(mContext, data);
        mListView.setAdapter(myAdapter);
        this.onRefresh();
    }

    public void loadData() {
        // The blocking dialog is shown only for the first page; later pages show no dialog.
        if (networkUtils.isNetworkConnected()) {
            if (position < 2) {
                dialog.show();
            }
            new Thread(new Runnable() {
                public void run() {
                    // Runs on a new thread each time. The page number is read when the request is
                    // built, and the reply goes to the handler as message 0 carrying the result
                    // map.
                    HashMap<String, Object> opinion = CpwsService
                            .getCpws(ah, court, lx, dsr, ayms,
                                    String.valueOf(position));
                    Message message = new Message();
                    message.what = 0;
                    message.obj = opinion;
                    handler.sendMessage(message);
                }
            }).start();
        } else {
            // When offline, no request is made, so the list's refresh or load state is completed
            // here and openNetwork is called instead.
            mListView.reflashComplete();
            networkUtils.openNetwork();
        }
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1 with an empty list and clears the over state set by any earlier end
        // of data.
        position = 1;
        data.clear();
        myAdapter.notifyDataSetChanged();
        mListView.setOver(false);
        mListView.setMsg("加载更多数据...", false);
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Requests the page in position; the handler moves it on only after a non-empty page
        // arrives.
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
     * Adapter over the activity's data list, held by reference rather than copied, so the
     * handler's changes show after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        private Context context;
        private List<Map<String, String>> list;
        private LayoutInflater layoutInflater;
        private ViewHolder viewholder;
        private DownloadManager downloadManager;

        public MyAdapter(Context mContext, List<Map<String, String>> data) {
            this.context = mContext;
            this.list = data;
            layoutInflater = LayoutInflater.from(context);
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
            Map<String, String> map = list.get(position);
            // Inflates a row once and keeps its views in a ViewHolder tag for recycled rows to
            // reuse. Every bind sets all five texts, so no old values remain.
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.cpws_list_item,
                        null);
                viewholder.ah = (TextView) convertView
                        .findViewById(R.id.wenshu_ah);
                viewholder.fymc = (TextView) convertView
                        .findViewById(R.id.wenshu_fymc);
                viewholder.lx = (TextView) convertView
                        .findViewById(R.id.wenshu_lx);
                viewholder.ay = (TextView) convertView
                        .findViewById(R.id.wenshu_ay);
                viewholder.dsr = (TextView) convertView
                        .findViewById(R.id.wenshu_dsr);
                viewholder.layout = (LinearLayout) convertView
                        .findViewById(R.id.layout);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            viewholder.ah.setText(Util.trim(map.get("ah")));
            viewholder.fymc.setText(Util.trim(map.get("fymc")));
            viewholder.lx.setText(Util.trim(map.get("lx")));
            viewholder.ay.setText(Util.trim(map.get("ay")));
            viewholder.dsr.setText(Util.trim(map.get("dsr")));

            // A new listener is attached on each bind so a recycled row carries this row's URL.
            // The file name is built as ah, a dot, then gs.
            viewholder.layout.setOnClickListener(new itemListener(Util.trim(map
                    .get("url")), Util.trim(map.get("ah")) + "."
                    + Util.trim(map.get("gs"))));

            return convertView;
        }

        // 确认后获取文书内容
        private void download(String url, String fileName) {

            // Asks for confirmation first. The confirm button checks url and fileName, and only
            // when both are non-empty starts a thread that fetches the content with getCpwsNr and
            // posts it as message 2.
            new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT).setTitle("提示")
                    .setMessage("是否需要下载查看该文书？")
                    .setIcon(R.mipmap.ic_launcher)
                    .setNegativeButton("取 消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确 认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (url == null || ("").equals(url)
                                    || fileName == null || fileName.length() == 0) {
                                Toast.makeText(mContext, "该文件数据有错，无法下载！",
                                        Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            } else {

                                LogcatUtil.d(fileName, url);

                                new Thread(new Runnable() {
                                    public void run() {
                                        // Message 1 is sent before the request so the progress
                                        // dialog is up when message 2 arrives, since case 2 acts
                                        // only while it is showing.
                                        handler.sendEmptyMessage(1);
                                        Map<String, String> opinion = CpwsService
                                                .getCpwsNr(url);
                                        Message message = new Message();
                                        message.what = 2;
                                        message.obj = opinion;
                                        handler.sendMessage(message);
                                    }
                                }).start();
                            }
                        }
                    }).create().show();
        }

        // 显示下载对话框
        private void showDownloadDiolog(String url, String fileName) {
            downloadManager = new DownloadManager(mContext, url, fileName);
            downloadManager.showDownloadDialog();
        }

        /**
         * Holds one row's URL and file name for its click; the values are fixed when the row is
         * bound.
         */
        class itemListener implements View.OnClickListener {

            private String url;
            private String fileName;

            itemListener(String url, String fileName) {
                this.url = url;
                this.fileName = fileName;
            }

            @Override
            public void onClick(View v) {
                download(url, fileName);
            }
        }

        class ViewHolder {
            TextView ah, fymc, lx, ay, dsr;
            LinearLayout layout;
        }
    }
}
