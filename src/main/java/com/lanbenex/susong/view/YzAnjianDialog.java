/*
 * Asks for a case's query password and checks it against the password stored locally for ajlsh. On
 * a match, it binds the case with YzAnjianService on a background thread, logs in again with the
 * saved credentials, stores the returned profile and case list, and opens AjdetailActivity. The
 * steps are chained through mHandler: 0 shows progress, 1 handles the bind result, 2 handles the
 * login result and 3 opens the detail screen. Network calls run on plain threads, while all UI
 * changes happen in the handler.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.User;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.http.YzAnjianService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.wdaj.AjdetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class YzAnjianDialog extends Dialog {

	private EditText pwdEt;
	private TextView login;
	private Context mContext;
	private SharedPreferencesService spfs;
	private CustomProgressDialog dialog;
	private DBManager dbManager;
	private String ajlsh,cxmm,ah,title;
	
	public YzAnjianDialog(Context context,String ajlsh,String ah,String title) {
		super(context,R.style.LoginDialog);
		mContext = context;
		this.ajlsh = ajlsh;
		this.ah = ah;
		this.title = title;
		dbManager = new DBManager(mContext);
		// The stored password is read once, when the dialog is constructed.
		cxmm = dbManager.queryYyajCxmm(ajlsh);
		spfs = new SharedPreferencesService(mContext);
		dialog = new CustomProgressDialog(mContext, "验证密码...");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_yz_aj);
		pwdEt = (EditText) findViewById(R.id.pwd);
		login = (TextView) findViewById(R.id.login);
		
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String pwd = pwdEt.getText().toString();
				// This checks the stored password, not the typed text. An empty stored value shows
				// the prompt; otherwise the input must equal it exactly.
				if (!"".equals(cxmm)) {
					if (pwd.equals(cxmm)) {
						Thread thread = new Thread(){
							public void run(){
								// Shows the progress dialog before the blocking network call.
								mHandler.sendEmptyMessage(0);
								
								Message msg = new Message();
								msg.what = 1;
								// The result is read as a map with "code" and "msg" keys; the
								// stored password is sent, which equals the typed one here.
								msg.obj = YzAnjianService.doBdaj(spfs.getXyyhdm(), ah, cxmm);
								mHandler.sendMessage(msg);
							};
						};
						thread.start();
					}else {
						Toast.makeText(mContext, "查询密码不正确请确认后重新输入", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(mContext, "请填写查询密码", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Bound to the thread that constructs the dialog, so each case runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://显示弹出框
				dialog.show();
				break;
			case 1://绑定案件返回
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				// A null map is treated as a service failure.
				if (map==null) {
					Toast.makeText(mContext, "服务异常", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}else {
					// The string "true" means the bind succeeded; the progress dialog stays open
					// through the re-login.
					if ("true".equals(map.get("code"))) {
						refreshData();
					}else {
						Toast.makeText(mContext, (CharSequence) map.get("msg"), Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				}
				break;
			case 2://重新登录返回 更新案件列表
				Log.e("handle", "2");
				User user = (User) msg.obj;
				if (user==null) {
					Toast.makeText(mContext, "登录失败,请稍后重试", Toast.LENGTH_SHORT).show();
				}else {
					// Success needs both code "true" and yzjg "1"; only then is the data saved and
					// the dialog closed.
					if ("true".equals(user.code)) {
						if ("1".equals(user.yzjg)) {
							saveData(user);
							dismiss();
						}else{
							Toast.makeText(mContext, user.jgsm == null ? "" : user.jgsm, Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(mContext, user.jgsm == null ? "" : user.jgsm, Toast.LENGTH_SHORT).show();
					}
				}
				// closed in every outcome
				dialog.dismiss();
				break;
			case 3:
				Log.e("handle", "2");
				Intent intent = new Intent(mContext, AjdetailActivity.class);
				intent.putExtra("ajlsh", ajlsh);
				intent.putExtra("title", title);
				// Opens the case detail with the ajlsh and title given to the constructor.
				mContext.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	private void refreshData() {
		Log.e("refreshData", "run");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 2;
				// Logs in again with the credentials saved in preferences to fetch the updated
				// case list.
				User user = GrxxService.login(spfs.getXyyhdm(), spfs.getYhkl());
				msg.obj = user;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private void saveData(User user) {
		Log.e("saveData", "run");
		SharedPreferences sp = mContext.getSharedPreferences("susong",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("xyyhdm", user.yhm);
		// Rewrites yhkl with its current value, or "" if it is absent.
		editor.putString("yhkl", sp.getString("yhkl", ""));
		editor.putString("yhxm", user.yhxm);
		editor.putString("zjhm", user.zjhm);
		editor.putString("yhsjh", user.yhsjh);
		editor.putString("yhdz", user.yhdz);
		editor.putString("email", user.email);
		editor.putString("yzbm", user.yzbm);
		editor.putString("xinb", user.xinb);
		editor.putBoolean("isLogin", true);
		editor.commit();
		
		ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String,Object>>();
		if (dbManager == null) {
			dbManager = new DBManager(mContext);
		}
		// user.AjList must be non-null; each case becomes a map keyed by the local column names.
		for (Iterator<User.AnJian> i = user.AjList.iterator(); i.hasNext();) {
			User.AnJian anjian = i.next();
			HashMap<String, Object> map_aj = new HashMap<String, Object>();
			map_aj.put("ajlsh", anjian.lsh);
			map_aj.put("ajh", anjian.ah);
			map_aj.put("cxmm", anjian.cxmm);
			map_aj.put("sqrxh", anjian.sqrxh);
			map_aj.put("isyz", anjian.flag);
			map_aj.put("sfjb", anjian.sfjb);
			mList.add(map_aj);
		}
		// Replaces every stored case with the fresh list, then closes the database.
		dbManager.deleteYyajAll();
		dbManager.addYyaj(mList);
		dbManager.closeDB();
		// Queued, so it runs after the dismiss calls in case 2, which opens the detail screen once
		// the dialogs are closed.
		mHandler.sendEmptyMessage(3);
	}
	
}
