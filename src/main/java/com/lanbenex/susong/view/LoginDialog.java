/*
 * Offers two ways to log in: a phone number with an SMS code, or an account, password and a
 * locally drawn picture code. A radio group switches between them by toggling which input rows are
 * visible and setting loginType. Every network call runs on its own thread and posts a Message to
 * one handler: 3 carries the SMS request result, 4 the per-second countdown text, 1 the logged-in
 * user and 2 the tip-count result. On a successful login the handler updates MainActivity, then
 * saveData stores the profile and the user's cases, then the tip count is fetched. Only when that
 * fetch returns does the dialog close and the callback fire.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.MainActivity;
import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.User;
import com.lanbenex.susong.entity.Yzm;
import com.lanbenex.susong.geren.RegistActivity;
import com.lanbenex.susong.http.CommonService;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.password.PassResetActivity;
import com.lanbenex.susong.util.Code;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 功能描述：登录框
 */
public class LoginDialog extends Dialog {

    private EditText nameEt;
    private EditText pwdEt;
    private EditText yzmEt;
    private ImageView img_yzm;
    private Context mContext;
    private DBManager dbManager;
    private TextView login;
    private TextView regist;
    private TextView passback;
    private TextView sjhYzmTv;
    private CustomProgressDialog dialog;
    /**
     * dxyzm, dxsjh and fssj hold the code, phone number and send time from the last successful SMS
     * request; the phone login checks against all three.
     */
    private String dxyzm;
    private String dxsjh;// 短信验证码所发往的手机号
    private String fssj;
    private RadioGroup mRgLoginType;
    private LinearLayout mLlZhYzm;
    private EditText sjhEt;
    private EditText sjhYzmEt;
    private LinearLayout mLlSjhYzm;
    /**
     * Starts as "sjh" and changes only in the radio listener; it picks the login branch, the
     * failure hint and the value saved with the profile.
     */
    private String loginType = "sjh";
    /**
     * True from an SMS request until the countdown reaches 0, blocking a second request in
     * between.
     */
    private boolean isSending;
    private WdajTipNumCallBack mWdajTipNumCallBack;

    public LoginDialog(Context context) {
        super(context, R.style.LoginDialog);
        this.mContext = context;
        this.dialog = new CustomProgressDialog(mContext, "验证账号...");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);
        mRgLoginType = (RadioGroup) findViewById(R.id.rg_login_select);
        mLlZhYzm = (LinearLayout) findViewById(R.id.ll_zh_yzm);
        mLlSjhYzm = (LinearLayout) findViewById(R.id.ll_sjh_yzm);
        nameEt = (EditText) findViewById(R.id.name);
        pwdEt = (EditText) findViewById(R.id.pwd);
        yzmEt = (EditText) findViewById(R.id.yzm);
        sjhEt = (EditText) findViewById(R.id.et_sjh);
        sjhYzmEt = (EditText) findViewById(R.id.et_yzm);
        img_yzm = (ImageView) findViewById(R.id.img_yzm);
        sjhYzmTv = (TextView) findViewById(R.id.btn_login_yzm);
        login = (TextView) findViewById(R.id.login);
        regist = (TextView) findViewById(R.id.regist);
        passback = (TextView) findViewById(R.id.pass_back);
        // Drawn after setContentView so img_yzm and its layout size already exist.
        generateYzm();
        ((RadioButton) mRgLoginType.getChildAt(0)).setChecked(true);
        mRgLoginType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sjhmdl:
                        mLlSjhYzm.setVisibility(View.VISIBLE);
                        sjhEt.setVisibility(View.VISIBLE);

                        mLlZhYzm.setVisibility(View.GONE);
                        nameEt.setVisibility(View.GONE);
                        pwdEt.setVisibility(View.GONE);
                        loginType = "sjh";
                        break;
                    case R.id.zhdl:
                        mLlSjhYzm.setVisibility(View.GONE);
                        sjhEt.setVisibility(View.GONE);

                        mLlZhYzm.setVisibility(View.VISIBLE);
                        nameEt.setVisibility(View.VISIBLE);
                        pwdEt.setVisibility(View.VISIBLE);
                        loginType = "zh";
                        break;
                }
            }
        });
        sjhYzmTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isSending) {
                    final String sjh = sjhEt.getText().toString().trim();
                    if ("".equals(sjh)) {
                        Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (sjh.length() != 11 || !"1".equals(sjh.substring(0, 1))) {
                        Toast.makeText(mContext, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    isSending = true;
                    // The SMS request and the countdown start together, and the countdown runs
                    // even if the request fails, so a new request stays blocked for the full 120
                    // seconds.
                    new Thread() {
                        public void run() {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = GrxxService.getYzm(sjh);
                            handler.sendMessage(msg);
                        }
                    }.start();
                    new Thread() {
                        public void run() {
                            // Posts 121 ticks, "120" down to "0", about one second apart; the
                            // handler re-enables sending on "0".
                            int i = 120;
                            while (i >= 0) {
                                Message msg = new Message();
                                msg.what = 4;
                                msg.obj = String.valueOf(i);
                                handler.sendMessage(msg);
                                i--;
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }.start();
                } else {
                    Toast.makeText(mContext, "信息已发送，请稍后", Toast.LENGTH_SHORT).show();
                }
            }
        });
        img_yzm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                generateYzm();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ("sjh".equals(loginType)) { //手机验证码登录
                    final String sjh = sjhEt.getText().toString();
                    String yzm = sjhYzmEt.getText().toString();
                    if ("".equals(sjh)) {
                        Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ("".equals(yzm)) {
                        Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean sxfg = false;
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    try {
                        // Example: with fssj at 10:00:00 and now 10:10:59 the gap is 659 s, or 10
                        // whole minutes, so the code is still valid; at 10:11:00 it is 660 s, or
                        // 11 minutes, so it has expired. If fssj is null or not in this pattern,
                        // the exception is ignored and sxfg stays false.
                        Date t1 = sdf.parse(fssj);
                        Date now = new Date();
                        long between = (now.getTime() - t1.getTime()) / 1000; //除以1000得到两个时间相差的秒数
                        long min = between / 60; //分钟
                        if (min > 10) {
                            sxfg = true;
                        }
                    } catch (Exception e) {
                    }

                    // Rejects the login when no code has been received yet, when the typed code
                    // differs, when the phone number differs from the one the code was sent to, or
                    // when the code has expired; both sides are trimmed before comparing.
                    if (dxyzm == null || !dxyzm.equals(sjhYzmEt.getText().toString()
                            .trim()) || !sjh.trim().equals(dxsjh) || sxfg) {
                        Toast.makeText(mContext, "验证码错误或者已过期",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            // Only the phone number is sent, since the code was checked locally
                            // above.
                            msg.obj = GrxxService.loginForSjh(sjh);
                            handler.sendMessage(msg);
                        }
                    }).start();
                } else if ("zh".equals(loginType)) {  //用户名密码登录
                    final String name = nameEt.getText().toString();
                    final String pwd = pwdEt.getText().toString();
                    String yzm = yzmEt.getText().toString();
                    if ("".equals(name)) {
                        Toast.makeText(mContext, "用户名不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ("".equals(pwd)) {
                        Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ("".equals(yzm)) {
                        Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Compares case-insensitively against the picture code last drawn by
                    // generateYzm; tapping the image redraws it, which replaces the expected code.
                    if (!Code.getInstance().getCode().toLowerCase(Locale.ENGLISH)
                            .equals(yzm.toLowerCase(Locale.ENGLISH))) {
                        Toast.makeText(mContext, "验证码输入不正确",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = GrxxService.login(name, pwd);
                            handler.sendMessage(msg);
                        }
                    }).start();
                }

            }
        });
        regist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RegistActivity.class);
                // Closes the dialog and then opens registration through the dialog's context; the
                // password reset link below works the same way.
                LoginDialog.this.dismiss();
                mContext.startActivity(intent);
            }
        });
        passback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PassResetActivity.class);
                LoginDialog.this.dismiss();
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Created on the thread that builds the dialog, so all UI updates from the worker threads run
     * there. The progress dialog is dismissed on every message, countdown ticks included.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dialog.dismiss();
            switch (msg.what) {
                case 1:
                    final User user = (User) msg.obj;
                    if (user != null) {
                        // A login succeeds only when code is "true" and yzjg is "1". The login
                        // dialog stays open here and closes when message 2 arrives.
                        if ("true".equals(user.code) && "1".equals(user.yzjg)) {
                            Toast.makeText(mContext, "登录成功",
                                    Toast.LENGTH_SHORT).show();
                            // Any exception is ignored, for example a ClassCastException when the
                            // context is not MainActivity, so saving and the tip fetch still run.
                            try {
                                ((MainActivity) mContext).changeState(user.yhxm);//切换到登录状态
                            } catch (Exception e) {
                            }
                            saveData(user);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = new Message();
                                    msg.what = 2;
                                    // Queried with the user's yhm; the result must be a Boolean
                                    // because case 2 unboxes it.
                                    msg.obj = CommonService.getWdajTipNum(user.yhm);
                                    handler.sendMessage(msg);
                                }
                            }).start();
                        } else {
                            String tip = user.jgsm;
                            // In phone mode the server's reason gets a hint to try account login;
                            // a null jgsm shows an empty toast instead.
                            if ("sjh".equals(loginType)) {
                                tip = tip + "，请选择账号登录";
                            }
                            Toast.makeText(mContext, user.jgsm == null ? "" : tip, Toast.LENGTH_SHORT).show();
                        }
                    } else
                        Toast.makeText(mContext, "登录失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 2: //获取消息提醒数返回
                    boolean tipFlag = (Boolean) msg.obj;
                    // The dialog closes here whether or not the count was fetched; the callback
                    // fires only on success and only if one was set.
                    LoginDialog.this.dismiss();
                    if (tipFlag) {
                        if (null != mWdajTipNumCallBack) {
                            mWdajTipNumCallBack.changeTipNum();
                        }
                    } else {
                        Toast.makeText(mContext, "获取消息提醒数失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    Yzm yzm = (Yzm) msg.obj;
                    if (yzm != null && "true".equals(yzm.code)) {
                        // Stored trimmed so the phone login can compare them with the trimmed
                        // input and phone number.
                        dxyzm = Util.trim(yzm.yzm);
                        dxsjh = Util.trim(yzm.yhsjh);
                        fssj = Util.trim(yzm.fssj);
                        Toast.makeText(mContext, "验证码获取成功,请注意查看短信",
                                Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(mContext, "验证码获取失败请稍后再试",
                                Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String data = (String) msg.obj;
                    sjhYzmTv.setText(data);
                    // At "0" the label reverts and isSending is cleared, allowing a new request.
                    if ("0".equals(data)) {
                        isSending = false;
                        sjhYzmTv.setText("获取短信验证码");
                    }
                    break;
            }
        }
    };

    /**
     * Writes the profile to the "susong" preferences, setting both the general and the case login
     * flags. It then replaces the whole stored case list with user.AjList through DBManager.
     */
    private void saveData(User user) {
        SharedPreferences sp = mContext.getSharedPreferences(
                "susong", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("xyyhdm", user.yhm);
        // Read from the password field, which is hidden in phone mode, so it holds whatever was
        // last typed there, possibly nothing.
        editor.putString("yhkl", pwdEt.getText().toString());
        editor.putString("yhxm", user.yhxm);
        editor.putString("zjhm", user.zjhm);
        editor.putString("yhsjh", user.yhsjh);
        editor.putString("yhdz", user.yhdz);
        editor.putString("email", user.email);
        editor.putString("yzbm", user.yzbm);
        editor.putString("xinb", user.xinb);
        editor.putString("loginType", loginType);
        editor.putBoolean("isLogin", true);
        editor.putBoolean("isAjLogin", true);//同时也是案件登录
        // commit writes synchronously, so the preferences are saved before the database update
        // starts.
        editor.commit();
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        dbManager = new DBManager(mContext);
        // Each case becomes a map with the keys ajlsh, ajh, cxmm, sqrxh, isyz and sfjb; AjList
        // must not be null at this point.
        for (User.AnJian anjian : user.AjList) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ajlsh", anjian.lsh);
            map.put("ajh", anjian.ah);
            map.put("cxmm", anjian.cxmm);
            map.put("sqrxh", anjian.sqrxh);
            map.put("isyz", anjian.flag);
            map.put("sfjb", anjian.sfjb);
            list.add(map);
        }
        // All cached cases are deleted before adding, so only the cases from this login remain.
        dbManager.deleteYyajAll();
        dbManager.addYyaj(list);
        dbManager.closeDB();
    }

    /**
     * Sizes the picture-code bitmap from the image view's layout params, converted from px to dip.
     * It also resets the expected code that the account login checks.
     */
    private void generateYzm() {
        ViewGroup.LayoutParams params = img_yzm.getLayoutParams();
        img_yzm.setImageBitmap(Code.getInstance().createBitmap(
                Util.px2dip(mContext, params.width),
                Util.px2dip(mContext, params.height)));
    }

    /**
     * Optional; when it is unset, a successful tip fetch only closes the dialog.
     */
    public void setWdajTipNumCallBack(WdajTipNumCallBack wdajTipNumCallBack) {
        this.mWdajTipNumCallBack = wdajTipNumCallBack;
    }

    /**
     * Notified after a successful login once the tip count has been fetched.
     */
    public interface WdajTipNumCallBack {
        void changeTipNum();
    }
}
