/*
 * Shows a login dialog for a case number and password. Tapping login checks that both fields are
 * non-empty, shows a progress dialog and queries the case service on a background thread. The
 * result comes back as message 1 to the handler, which closes the progress dialog. It then either
 * passes the result map to the hosting AjcxActivity or toasts the server's message. The dialog
 * must be created on the UI thread with an AjcxActivity as its context.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.ajcx.AjcxActivity;
import com.lanbenex.susong.http.AjcxService;
import com.lanbenex.susong.util.DBManager;

import java.util.HashMap;

/**
 * 功能描述：案件登录框
 */
public class LoginAnJianDialog extends Dialog {

    private EditText nameEt;
    private EditText pwdEt;
    private Context mContext;
    private DBManager dbManager;
    private TextView login;
    private CustomProgressDialog dialog;

    public LoginAnJianDialog(Context context) {
        super(context, R.style.LoginDialog);
        this.mContext = context;
        this.dialog = new CustomProgressDialog(mContext, "验证账号...");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_anjian);
        nameEt = (EditText) findViewById(R.id.ajh);
        pwdEt = (EditText) findViewById(R.id.pwd);
        login = (TextView) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String name = nameEt.getText().toString();
                final String pwd = pwdEt.getText().toString();
                // Only an exactly empty string is rejected; input made of spaces passes and is
                // sent unchanged.
                if ("".equals(name)) {
                    Toast.makeText(mContext, "案件号不能为空", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if ("".equals(pwd)) {
                    Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        // Runs off the UI thread; a null result is treated below as a failure to
                        // reach the service.
                        msg.obj = AjcxService.getAnJianDetailByLogin(name, pwd);
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Dismissed first for every message, before any branch is chosen.
            dialog.dismiss();
            switch (msg.what) {
                case 1:
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    if (map != null) {
                        // Success is marked by the string "1" under "code"; any other value shows
                        // the "msg" entry, or an empty toast when that entry is absent.
                        if ("1".equals(map.get("code"))) {
                            Toast.makeText(mContext, "验证成功",
                                    Toast.LENGTH_SHORT).show();
                            // Closes this dialog before switching the activity to the case detail
                            // built from the same map.
                            dismiss();
                            ((AjcxActivity) mContext).changeToDetailByLogin(map);
                        } else {
                            Toast.makeText(mContext, map.get("msg") == null ? "" : map.get("msg").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "验证失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
