/*
 * Final submission step. It shows a read-only summary built from the "wangshanglian" preferences
 * and from DBManager queries: materials filtered by lasqtype, plus the party list. The public
 * save() requires the notice checkbox, shows a progress dialog, and posts the DataChangeToXml
 * output through WslaService.formPost on a background thread. It then hands the result to the
 * handler as message 1. A "true" status deletes the cached data, opens MainActivity and finishes
 * the host activity.
 */
package com.lanbenex.susong.wsla;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.MainActivity;
import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Dsr;
import com.lanbenex.susong.http.WslaService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.DataChangeToXml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 立案提交
 */
public class LatjFragment extends Fragment {

    private Context mContext;
    private LayoutInflater inflater;
    private DBManager dbManager;//网上立案数据库管理
    private SharedPreferences preferences;

    private TextView fy;       //法院
    private TextView ay;       //案由
    private TextView larName;  //立案人
    private TextView larSfzh;  //立案人身份证号
    private TextView larSjh;   //立案人电话
    private TextView ssyly;   //诉讼请求
    private LinearLayout dsrLayout;
    private LinearLayout clLayout;   //材料集合
    private RadioGroup radioGroup;
    /**
     * Both lists are replaced by the database query results in getAndInitDBData.
     */
    private ArrayList<HashMap<String, Object>> ssclListData = new ArrayList<HashMap<String, Object>>();
    private ArrayList<Dsr> dsrListData = new ArrayList<Dsr>();

    private TextView attention;
    private CheckBox checkBox;
    /**
     * Created in onCreateView. save uses start() to build the request body, and the handler calls
     * deleteData() after a successful submit.
     */
    private DataChangeToXml dctx;
    /**
     * Created in save and dismissed by the handler, so a message 1 assumes save has already run.
     */
    private ProgressDialog MyDialog;
    /**
     * A Handler built with no arguments uses the looper of the thread that constructs the
     * fragment. That is where handleMessage runs its toasts and starts the activity.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Map<String, Object> result = (Map<String, Object>) msg.obj;
                MyDialog.dismiss();
                // A null result means the post returned nothing, and a missing status gives a
                // generic failure. "false" shows the server's msg text, and "true" completes the
                // flow. Any other status only dismisses the dialog.
                if (result == null) {
                    Toast.makeText(getActivity(), "网络连接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                } else if (result.get("status") == null) {
                    Toast.makeText(getActivity(), "提交失败，请稍后再试！", Toast.LENGTH_LONG).show();
                } else if (((String) result.get("status")).equals("false")) {
                    Toast.makeText(getActivity(), (CharSequence) result.get("msg"), Toast.LENGTH_LONG).show();
                } else if (((String) result.get("status")).equals("true")) {
                    //删除缓存的xml文件
                    dctx.deleteData();
                    Toast.makeText(getActivity(), "提交预约网上立案成功！", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    ((WangShangLiAnActivity) mContext).finish();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        // Opened with each new view and closed in onStop.
        dbManager = new DBManager(mContext);
        preferences = mContext.getSharedPreferences("wangshanglian",
                Context.MODE_PRIVATE);
        dctx = new DataChangeToXml(mContext);
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_wsla_latj, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // createView must find the views before init and getAndInitDBData fill them.
        createView();
        setClick();
        init();
        getAndInitDBData();
    }

    /**
     * 结束时关闭数据库
     */
    @Override
    public void onStop() {
        super.onStop();
        dbManager.closeDB();
    }

    /**
     * 初始化view
     */
    private void createView() {
        fy = (TextView) getView().findViewById(R.id.latj_fy);
        ay = (TextView) getView().findViewById(R.id.latj_ay);
        larName = (TextView) getView().findViewById(R.id.latj_lar_name);
        larSfzh = (TextView) getView().findViewById(R.id.latj_lar_sfzh);
        larSjh = (TextView) getView().findViewById(R.id.latj_lar_sjh);
        ssyly = (TextView) getView().findViewById(R.id.latj_ssyly);
        dsrLayout = (LinearLayout) getView().findViewById(
                R.id.latj_dsr_layout);
        clLayout = (LinearLayout) getView().findViewById(R.id.latj_cl_layout);
        attention = (TextView) getView().findViewById(R.id.attention);
        // Html.fromHtml renders the font tag, so the notice title appears in its own colour.
        Spanned sp = Html.fromHtml("我已经阅读并同意<font color=\"#1c4364\">《网上送达诉讼文书告知书》</font>");
        attention.setText(sp);
        checkBox = (CheckBox) getView().findViewById(R.id.checkBox1);
        attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the qrs string resource as HTML in a dialog. The OK button does nothing
                // beyond closing it.
                Spanned spanned = Html.fromHtml(mContext.getResources()
                        .getString(R.string.qrs));
                new AlertDialog.Builder(mContext).setTitle("网上送达诉讼文书告知书")
                        .setMessage(spanned)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                            }
                        }).show();
            }
        });
        // Clears the stored "sdfs" value each time this view is built.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sdfs", "");
        editor.commit();
    }

    /**
     * 初始化基础数据
     */
    private void init() {
        String fyStr = preferences.getString("fymc", "");
        String ayStr = preferences.getString("sqay", "");
        String ssylStr = preferences.getString("ssyly", "");
        String nameStr = preferences.getString("name", "");
        String sfzhStr = preferences.getString("sfzh", "");
        String sjhStr = preferences.getString("sjh", "");
        fy.setText(fyStr);
        ay.setText(ayStr);
        ssyly.setText(ssylStr);
        larName.setText(nameStr);
        larSfzh.setText(sfzhStr);
        larSjh.setText(sjhStr);
    }

    private void setClick(){

    }

    /**
     * 加载当前申请列表和当事人列表
     */
    private void getAndInitDBData() {
        //初始化诉讼材料数据
        String type = preferences.getString("lasqtype", null);
        // type is null if "lasqtype" was never stored, and it is passed on to queryClAll as is.
        ssclListData = dbManager.queryClAll(type);
        //添加当前申请的诉讼材料集合
        int i = 1;
        // Rows are numbered from 1. For example, wjmc "/x/y/a.pdf" shows "a.pdf", because the text
        // after the last "/" is kept. With no "/", lastIndexOf gives -1, so the whole string
        // shows.
        for (HashMap<String, Object> map : ssclListData) {
            View view = inflater.inflate(R.layout.latj_sscl_item, null);
            TextView cllx = (TextView) view.findViewById(R.id.cllx);
            cllx.setText(i + "." + map.get("wjlx").toString() + ":");
            TextView clmc = (TextView) view.findViewById(R.id.clmc);
            String str = map.get("wjmc").toString();
            clmc.setText(str.substring(str.lastIndexOf("/") + 1, str.length()));
            clLayout.addView(view);
            i++;
        }
        //初始化当事人数据
        dsrListData = dbManager.queryDsrAll();
        int j = 1;
        // Parties are numbered from 1 in the order queryDsrAll returns them, each row showing
        // getSsdw() and the name.
        for (Dsr dsr : dsrListData) {
            View view = inflater.inflate(R.layout.latj_dsr_item, null);
            TextView latj_dsr_dw = (TextView) view.findViewById(R.id.latj_dsr_dw);
            latj_dsr_dw.setText(j + "." + dsr.getSsdw() + ":");
            TextView nameTextView = (TextView) view.findViewById(R.id.latj_dsr_name);
            nameTextView.setText(dsr.getName());
            dsrLayout.addView(view);
            j++;
        }
    }

    /**
     * 提交申请立案
     */
    public void save() {
        //判断是否阅读
        if (!this.checkBox.isChecked()) {
            Toast.makeText(getActivity(), "请勾选阅读条款选项", Toast.LENGTH_LONG).show();
            return;
        }
        MyDialog = ProgressDialog.show(getActivity(), "立案提交", " 提交中请耐心等待 ... ", true);
        Thread thread = new Thread() {
            // This field initializer runs when the Thread object is constructed, on the calling
            // thread and before start(). Only the network post runs in the background.
            String data = dctx.start();

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                // formPost's result, possibly null, travels as message 1, the only what value the
                // handler acts on.
                message.obj = WslaService.formPost(data);
                handler.sendMessage(message);
            }
        };
        thread.start();
    }
}
