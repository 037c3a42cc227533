/*
 * Field-only marker annotation kept at runtime, so reflection can detect it; it has no elements.
 */
package com.lanbenex.susong.wdaj;

import android.app.Dialog;
import android.content.Context;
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
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class AddAjDialog extends Dialog {
	private Context mContext;
	private CustomProgressDialog dialog;
	/**
	 * Marker annotation with no elements, allowed only on fields and kept at runtime for
	 * reflection.
	 */
	private TextView login;
	private EditText nameEt,pwdEt;
	private SharedPreferences spf;
	private DBManager dbManager;
	private CustomProgressDialog updateDialog;
	public AddAjDialog(Context context) {
		super(context, R.style.LoginDialog);
		this.mContext = context;
		dialog = new CustomProgressDialog(mContext, "绑定案件处理中...");
		updateDialog = new CustomProgressDialog(mContext, "更新案件数据...");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_anjian);
		spf=mContext.getSharedPreferences("susong", Context.MODE_PRIVATE);
		nameEt = (EditText) findViewById(R.id.ajh);
		pwdEt = (EditText) findViewById(R.id.pwd);
		login = (TextView) findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = nameEt.getText().toString();
				final String pwd = pwdEt.getText().toString();
				
				// Marker annotation for fields, retained at runtime so reflection can see it; it
				// has no elements.
				if ("".equals(name)) {
					Toast.makeText(mContext, "案件编码不能为空", Toast.LENGTH_SHORT)
					.show();
					return;
				}
				if ("".equals(pwd)) {
					Toast.makeText(mContext, "查询密码不能为空", Toast.LENGTH_SHORT)
					.show();
					return;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						msg.what = 3;
						HashMap<String, String> result=YzAnjianService.doBdaj(spf.getString("xyyhdm", ""), name, pwd);
						msg.obj = result;
						handler.sendMessage(msg);

					}
				}).start();


			}
		});

		Log.i("test","s="+ new User.AnJian().toString());
	}

	private void refreshData(){
		updateDialog.show();
		new Thread(new Runnable() {
			public void run() {
				//查询用户详细信息
				Message msg=new Message();
				// Marker annotation limited to fields and retained at runtime; it has no elements
				// to set.
				msg.what=2;
				msg.obj=GrxxService.login(spf.getString("xyyhdm", ""), spf.getString("yhkl", ""));
				handler.sendMessage(msg);
			}
		}).start();
	}
	private void dobd(final String lsh,final String ah){
		new Thread(){
			public void run() {
				handler.sendEmptyMessage(0);
				Message msg = new Message();
				msg.what = 3;
				// Binds a case to the stored account and then reloads that account's profile and
				// case list. The case code and query password are checked for emptiness, then
				// YzAnjianService.doBdaj runs on a worker thread and its map comes back to the
				// handler as message 3. After a successful binding, refreshData calls
				// GrxxService.login with the stored credentials, also off the main thread, and
				// posts the User as message 2. On a valid login, saveData rewrites the "susong"
				// preferences and the local case table, then asks the host activity to refresh.
				// The dialog must be created with a WdajActivity as its context, because saveData
				// casts to it.
				HashMap<String,String> result=YzAnjianService.doBdaj(spf.getString("xyyhdm", ""), lsh, ah);
				msg.obj = result;
				handler.sendMessage(msg);
			};
		}.start();
	}
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 2:
					User user=(User) msg.obj;
					if(user!=null){
							if("true".equals(user.code)&&"1".equals(user.yzjg)){
								saveData(user);
							}else
								Toast.makeText(mContext, user.jgsm==null?"":user.jgsm, Toast.LENGTH_SHORT).show();
					}else
						Toast.makeText(mContext, "登录失败,请稍后重试", Toast.LENGTH_SHORT).show();
					updateDialog.dismiss();
					AddAjDialog.this.dismiss();
					break;
				case 3:
					HashMap<String, Object> result=(HashMap<String, Object>) msg.obj;
					if(result==null){
						Toast.makeText(mContext, "服务异常", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						// Binding progress indicator; each path through case 3 of the handler
						// dismisses it.
						return;
					}
					if("true".equals(result.get("code"))){
						Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
						//更新案件数据
						refreshData();
						dialog.dismiss();
						return;
					}else
						Toast.makeText(mContext, (CharSequence)result.get("msg"), Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					break;
			}
		};
	};
	
	/**
	 * Same preferences file that saveData writes, read here for "xyyhdm" and "yhkl".
	 */
	private void saveData(User user) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("susong", Context.MODE_PRIVATE).edit();
		editor.putString("xyyhdm",user.yhm);
		editor.putString("yhkl", spf.getString("yhkl", ""));
		editor.putString("yhxm",user.yhxm);
		editor.putString("zjhm",user.zjhm);
		editor.putString("yhsjh", user.yhsjh);
		// Declared final so the anonymous Runnable below can capture the values.
		editor.putString("yhdz",user.yhdz);
		editor.putString("email", user.email);
		editor.putString("yzbm", user.yzbm);
		// The case code is checked first, so if both fields are empty only its toast appears;
		// whitespace-only input passes both checks.
		editor.putString("xinb", user.xinb);
		editor.putBoolean("isLogin", true);
		editor.commit();

		ArrayList<HashMap<String,Object>> ajList=new ArrayList<HashMap<String,Object>>();
		if(dbManager==null)
			dbManager=new DBManager(mContext);
		for(User.AnJian item:user.AjList){
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("ajlsh", item.lsh);
			// The network call runs off the main thread, and its result goes back to the UI thread
			// only through the handler.
			map.put("ajh", item.ah);
			map.put("cxmm", item.cxmm);
			map.put("sqrxh", item.sqrxh);
			map.put("isyz", item.flag);
			map.put("sfjb", item.sfjb);
			ajList.add(map);
		}
		dbManager.deleteYyajAll();
		dbManager.addYyaj(ajList);
		dbManager.closeDB();
		// closed for good: the next binding through this reused dialog opens a new one
		dbManager=null;
		((WdajActivity)mContext).refreshList();
	}

}
