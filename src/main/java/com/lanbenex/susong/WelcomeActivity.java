/*
 * Runs the startup checks before the main screen: after a network check it asks the server for the
 * app version and offers an update when the installed version is older. Otherwise it refreshes the
 * stored server configuration when its version changed, then downloads three configuration tables
 * and rewrites them into the local database. Network work runs on background threads, and each
 * result comes back as a message to handler, whose switch picks the next step on the UI thread.
 * CurConfigVer carries the server's config version from handleVersionInfo to the LOADCONFIG case.
 * Success and most failures end in jump, which after a delay opens MainActivity or ends the
 * process.
 */
package com.lanbenex.susong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.http.CommonService;
import com.lanbenex.susong.http.VersionService;
import com.lanbenex.susong.util.ConnectionDetector;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.Dbmanager4Config;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.util.UpdateManager;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomProgressDialog1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends Activity {
    private Context mContext;
    private PopupWindow popup;
    private TextView text;
    /**
     * Preference store holding the login flag, the saved config version and the server address
     * set.
     */
    private SharedPreferencesService spfs;
    private Dbmanager4Config dbmanager4Config;
    /**
     * Shown by message code 0 when a version check starts.
     */
    private CustomProgressDialog1 progress;
    /**
     * A single worker thread, so repeated version checks run one after another rather than at
     * once.
     */
    private ExecutorService excutor;

    /**
     * Message codes for handler. LOADSTART and LOADINITDATA reach it but are handled as no-ops,
     * and checkVersion also sends code 0 to show the progress dialog.
     */
    private final int CHECK_VERSION = 0x111;// 检测新版本
    private final int INITDATA = 0x112;// 初始化数据
    private final int LOADSTART = 0x113;// 准备加载数据
    private final int LOADINITDATA = 0x114;// 正在加载数据
    private final int LOADCONFIG = 0x115;// 正在加载配置文件

    /**
     * Server config version, kept from handleVersionInfo until the config fetch succeeds, so it is
     * saved only together with the new address set.
     */
    private String CurConfigVer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        spfs = new SharedPreferencesService(mContext);
        setContentView(R.layout.activity_welcome);

        // Clears the login flag on each launch, before any check runs.
        spfs.setAJLogin(false);

        View view = getLayoutInflater().inflate(R.layout.wait, null);
        text = (TextView) view.findViewById(R.id.text);
        // Popup of 500 by 200 pixels; onDestroy dismisses it if it is showing.
        popup = new PopupWindow(view, 500, 200);

        progress = new CustomProgressDialog1(mContext, "");
        dbmanager4Config = Dbmanager4Config.getInstance(mContext);

        excutor = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onStart() {
        // onStart runs again when the user returns from the settings screen opened by
        // showConnectionDialog, so the network check repeats then.
        super.onStart();
        ConnectionDetector cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            checkVersion();
        } else {
            showConnectionDialog();
        }
    }

    /**
     * 提示Dialog
     *
     * @param message
     */
    private void showTipDialog(String message, final int type) {
        // Not cancelable, so the user must choose. For reload, type 1 retries the network and
        // version check, type 2 retries only the table download, and any other type finishes the
        // activity. 退出 ends the process after jump's 2-second delay.
        new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).setCancelable(false)
                .setTitle("提示").setMessage(message)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("重新加载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 1) {
                            ConnectionDetector cd = new ConnectionDetector(mContext);
                            if (cd.isConnectingToInternet()) {
                                checkVersion();
                            } else {
                                showConnectionDialog();
                            }
                        } else if (type == 2) {
                            initConfigdata();
                        } else {
                            finish();
                        }
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jump(false);
                    }
                }).create().show();
    }

    /**
     * Called from the CHECK_VERSION case only after appVersion was seen to be non-empty. When the
     * installed version is equal or newer, the config branch runs; otherwise the update branch
     * does.
     */
    private void handleVersionInfo(Map<String, String> map) {
        if (map == null)
            return;

        String localVersion = MyApplication.localVersion;
        LogcatUtil.d("本地版本", "本地版本" + localVersion);
        // Both version strings lose their first character and the rest is compared part by part as
        // whole numbers, so "V1.10" is newer than "V1.9"; a missing part counts as 0.
        String[] lv = localVersion.substring(1).split("\\.");
        String[] av = map.get("appVersion").substring(1).split("\\.");
        int cmp = 0;
        // The loop stops at the first unequal part. For example, local V2.0 against server V2.0.1
        // gives [2,0] and [2,0,1]. Parts 0 and 1 tie, and part 2 compares 0 with 1, so cmp is -1
        // and the update path is taken.
        for (int i = 0; cmp == 0 && i < Math.max(lv.length, av.length); i++) {
            cmp = Integer.compare(i < lv.length ? Integer.parseInt(lv[i]) : 0, i < av.length ? Integer.parseInt(av[i]) : 0);
        }
        Log.d("f1", localVersion);
        Log.d("f2", map.get("appVersion"));
        if (cmp >= 0) {
            CurConfigVer = map.get("configVersion");
            // A config version that differs from the stored one in either direction triggers a
            // fresh fetch. Its address set comes back through LOADCONFIG, which then starts
            // initConfigdata.
            if (!CurConfigVer.equals(spfs.getConfigVer())) {
                new Thread() {
                    public void run() {
                        Message msg = new Message();
                        msg.what = LOADCONFIG;
                        msg.obj = CommonService.getConfig();
                        handler.sendMessage(msg);
                    }
                }.start();
            } else
                initConfigdata();
        } else {
            String apkurl = map.get("url");
            // Without a download URL the update cannot proceed, so the app shows a notice and
            // exits.
            if (apkurl != null && !"".equals(apkurl)) {
                showUpdateDialog(apkurl);
            } else {
                Toast.makeText(mContext, "无法下载新版本", Toast.LENGTH_SHORT).show();
                jump(false);
            }
        }
    }

    /**
     * Downloads the three tables in order on a new thread, posting a LOADINITDATA message with the
     * table index before each request. A request counts as successful only when its msg is empty
     * and its code is "true". The first failure stops the loop, so later tables are not requested.
     * The INITDATA message carries each fetched list under its table code, plus a flag telling
     * whether all three succeeded.
     */
    public void initConfigdata() {
        new Thread(new Runnable() {
            public void run() {
                String[] lbs = new String[]{"FYLB", "FYDM", "XZQH"};// 系统配置表
                boolean flag = true;
                Map<String, Object> datamap = new HashMap();
                Map<String, Object> resultMap;
                int i = 0;
                for (String lb : lbs) {
                    Message msg = new Message();
                    msg.what = LOADINITDATA;
                    msg.obj = i;
                    handler.sendMessage(msg);

                    resultMap = CommonService.initConfigdata(lb);

                    if ("".equals(Util.trimObj(resultMap.get("msg"))) && "true".equals(Util.trimObj(resultMap.get("code")))) {
                        datamap.put(lb, resultMap.get("lbList"));
                    } else {
                        flag = false;
                        break;
                    }
                    i++;
                }
                Message msg = new Message();
                // The flag is added after the loop so the handler can tell a partial map from a
                // complete one.
                datamap.put("flag", flag);
                msg.what = INITDATA;
                msg.obj = datamap;
                handler.sendMessage(msg);
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Map<String, Object> map;
            switch (msg.what) {
                case CHECK_VERSION:
                    map = (Map<String, Object>) msg.obj;
                    // A null map means VersionService returned nothing, so the app notifies the
                    // user and exits.
                    if (map == null) {
                        Toast.makeText(mContext, "获取版本请求发送失败", Toast.LENGTH_SHORT)
                                .show();
                        jump(false);
                        break;
                    }
                    if (null != map.get("appVersion") && !"".equals(map.get("appVersion"))) {
                        handleVersionInfo((Map) map);
                    } else {
                        String msgstr;
                        // Prefers the server's own message over the default text.
                        msgstr = null != map.get("msg") && !"".equals(map.get("msg")) ? (String) map.get("msg") : "未获取到版本信息";
                        Toast.makeText(mContext, msgstr, Toast.LENGTH_SHORT).show();

                        showTipDialog("获取版本失败，是否重新获取？", 1);
                    }
                    break;
                case INITDATA:
                    map = (Map<String, Object>) msg.obj;
                    // On success the old config rows are deleted before the three lists are
                    // inserted, each into the table named by its lowercase code, for example FYLB
                    // into fylb. All of this uses one writable handle, closed afterwards.
                    if ((boolean) map.get("flag")) {
                        DBManager4Init dbinit = new DBManager4Init(mContext);
                        SQLiteDatabase wdb = dbinit.getWDb();
                        dbinit.deleteConfigdata(wdb);
                        String[] lbs = new String[]{"FYLB", "FYDM", "XZQH"};// 系统配置表
                        for (String lb : lbs) {
                            dbinit.addConfigdata((List) map.get(lb), lb.toLowerCase(), wdb);
                        }
                        dbinit.closeDB(wdb);
                        jump(true);
                    } else {
                        showTipDialog("加载系统基础数据失败，是否重新获取？", 2);
                    }
                    break;
                case LOADSTART:
                    break;
                case LOADINITDATA:
                    break;
                case LOADCONFIG:
                    Set<String> confmap = (Set<String>) msg.obj;
                    // A null set leaves the stored config version unchanged, so the next launch
                    // sees the mismatch again and retries the fetch. The table download starts
                    // either way.
                    if (confmap != null) {
                        spfs.setConfigVer(CurConfigVer);
                        spfs.setUrl(confmap);
                        String tmp = "";
                        for (String tmpstr : spfs.lbtAddress())
                            tmp += tmpstr + "-------";
                        Log.d("xx", tmp);
                    }
                    initConfigdata();
                    break;
                // Sent by checkVersion to show the progress dialog; it falls through to the
                // default break.
                case 0:
                    progress.show();
                default:
                    break;
            }
        }
    };

    /**
     * 声明UpdateManager对象
     */
    private UpdateManager updateManager;

    /**
     * 显示升级对话框
     *
     * @param url apk地址
     */
    public void showUpdateDialog(final String url) {
        AlertDialog.Builder Builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        Builder.setTitle("软件更新");
        Builder.setMessage("检测到新版本，立即更新吗？");
        // 当点确定按钮时从服务器上下载 新的apk 然后安装
        Builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // mContext is this activity, so the cast holds.
                updateManager = new UpdateManager((Activity) mContext, url);
                updateManager.showDownloadDialog();
            }
        });
        Builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining the update ends the process at once, with no delay.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        Builder.create().show();
    }

    /**
     * Runs the final step on a new scheduled pool after a delay. When ok is true it waits 3
     * seconds, then opens MainActivity and finishes this screen; otherwise it waits 2 seconds,
     * then kills the process. Each call creates its own pool.
     */
    private void jump(final boolean ok) {
        ScheduledExecutorService pool = Executors.newScheduledThreadPool(2);
        pool.schedule(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    ((Activity) mContext).finish();
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        }, ok ? 3 : 2, TimeUnit.SECONDS);
    }

    private void checkVersion() {
        // Shows the progress dialog first through code 0. The blocking request then runs on the
        // single worker thread, and its map, possibly null, comes back as CHECK_VERSION.
        handler.sendEmptyMessage(0);
        excutor.execute(new Runnable() {
            @Override
            public void run() {
                Map map = VersionService.getVersion();
                handler.obtainMessage(CHECK_VERSION, map).sendToTarget();
            }
        });
    }

    private void showConnectionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您未连接网络！")
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = null;
                        // Before Honeycomb the wireless settings screen is opened by class name;
                        // later releases use the general settings action.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                            intent = new Intent();
                            intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
                        } else {
                            intent = new Intent("android.settings.SETTINGS");
                        }
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jump(false);
                    }
                }).create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup so its window is not left attached to a destroyed activity.
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
