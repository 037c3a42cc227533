/*
 * Final step of the reset. It checks the new password on the UI thread, then sends it to
 * GrxxService.modifyUser on a background thread, together with the user name and token held by
 * PassResetActivity. On success it logs in with the same password through GrxxService.login.
 * Worker threads report back through mHandler: 0 shows progress, 1 carries the reset result and 2
 * the login result, so all toast and dialog work stays on the main thread. A successful login
 * writes the profile to the "susong" preferences and replaces the stored verified cases, and then
 * the hosting activity is finished.
 */
package com.lanbenex.susong.password;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.User;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class PassRestFragment extends Fragment {
	private Context mContext;
	private TextView tv_submit;
	private EditText et_pass,et_passverify;
	private View view;
	private CustomProgressDialog ts;
	private String yhm;
	private String token;
	/**
	 * Kept from changeToFinish so that login and saveData, which run after the reset reply, use
	 * the password the user just chose.
	 */
	private String password;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		return inflater.inflate(R.layout.fragment_pass_reset, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	private void init(){
		// Read after the phone step has called setTokenAndYhm. Both getters return "" instead of
		// null.
		yhm = ((PassResetActivity)mContext).getYhm();
		token = ((PassResetActivity)mContext).getToken();
		view = getView();
		et_pass = (EditText) view.findViewById(R.id.pass);
		et_passverify = (EditText) view.findViewById(R.id.pass_verify);
		tv_submit = (TextView) view.findViewById(R.id.submit);
		ts = new CustomProgressDialog(mContext,"数据加载...");
		tv_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeToFinish();
			}
		});
	}
	
	private void changeToFinish(){
		String pass = et_pass.getText().toString();
		String passVerify = et_passverify.getText().toString();
		if ("".equals(pass)) {
			Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Length must be 8 to 20 characters inclusive: 8 or 20 passes, 7 or 21 is rejected.
		if (pass.length()<8 || pass.length()>20) {
			Toast.makeText(mContext, "请输入8位以上，20位以下的密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Checked only after the length test, so "abcdefgh" passes the length check but fails here
		// because it has no digit.
		if (!passIsRight(pass)) {
			Toast.makeText(mContext, "请在输入的密码中包含有数字和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if ("".equals(passVerify)) {
			Toast.makeText(mContext, "确认密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!pass.equals(passVerify)) {
			Toast.makeText(mContext, "验证码输入不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		
		password = pass;
		resetPassword(pass);
	}
	
	/**
	 * Description:重置密碼
	 * @param pass
	 */
	public void resetPassword(final String pass){
		// Message 0 shows the progress dialog before the blocking network call. Message 1 then
		// carries the result map back to mHandler on the main thread.
		new Thread(){
			public void run() {
				super.run();
				mHandler.sendEmptyMessage(0);
				Message msg = new Message();
				msg.what = 1;
				HashMap<String, String> map = GrxxService.modifyUser(yhm, "", "", "", "", pass, "", "", "", "", token);
				msg.obj = map;
				mHandler.sendMessage(msg);
			};
		}.start();
	}
	
	/**
	 * @param passVerity 
	 *判断是否含字母数字
	 * @return 
	 */
	private boolean passIsRight(String passVerity){
		// Needs at least one digit and at least one letter anywhere in the string: "abcd1234"
		// gives true, "12345678" gives false. Character.isLetter also accepts non-Latin letters,
		// so a Chinese character counts as the letter.
		boolean flag_right = false;
		boolean flag_num = false;
		boolean flag_char = false;
		for (int i = 0; i < passVerity.length(); i++) {
			if (Character.isDigit(passVerity.charAt(i))) {
				flag_num = true;
			}
			
			if (Character.isLetter(passVerity.charAt(i))) {
				flag_char = true;
			}
		}
		
		if (flag_char && flag_num) {
			flag_right = true;
		}
		return flag_right;
	}
	
	/**
	 * Description:重置完成后直接登录
	 * @param pass
	 */
	private void login(final String pass){
		// Runs after a successful reset with the new password. The resulting User, which may be
		// null, goes back as message 2.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
				Message msg = new Message();
				msg.what = 2;
				User user = GrxxService.login(yhm, pass);
				msg.obj = user;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Built on the main thread along with the fragment, so handleMessage runs there even though
	 * the messages come from the worker threads above.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ts.show();
				break;
			case 1:
				if (ts.isShowing()) {
					ts.dismiss();
				}
				@SuppressWarnings({ "unchecked" })
				HashMap<String, String> map = (HashMap<String, String>)msg.obj;
				String code = map.get("code");
				String xgjg = map.get("xgjg");
				String jgms = map.get("jgms");
				// A missing code is treated as a network failure. A code other than "true" or
				// "false" shows nothing.
				if (code == null) {
					Toast.makeText(mContext, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("true".equals(code)) {
					Toast.makeText(mContext, "密码重置成功", Toast.LENGTH_SHORT).show();
					// Chains straight into login, so message 0 from the login thread shows the
					// dialog dismissed above again.
					login(password);
				} else if ("false".equals(code)) {
					Toast.makeText(mContext, jgms, Toast.LENGTH_SHORT).show();
				}
				
				break;
			case 2:
				if (ts.isShowing()) {
					ts.dismiss();
				}
				// Whatever the outcome below, the activity is finished after the toast, so the
				// reset screens close even when the automatic login fails.
				User user = (User)msg.obj;
				if (user != null) {
					// Login succeeds only when code is "true" and yzjg is "1". Otherwise the
					// server's jgsm text is shown, or an empty toast if jgsm is null.
					if ("true".equals(user.code) && "1".equals(user.yzjg)) {
						Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
						try {
							LogcatUtil.d("TAG", "yhxm = " + user.yhxm);
						} catch (Exception e) {
						}
						
						saveData(user);
						
					} else {
						Toast.makeText(mContext, (user.jgsm == null?"":user.jgsm), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "登录失败,请稍后重试", Toast.LENGTH_SHORT).show();
				}
				((PassResetActivity)mContext).finish();
				break;
			case 111:
				ts.show();
				break;
			default:
				break;
				
			}
		}
	};
	
	private void saveData(User user){
		// Stores the password typed in this screen, not a value returned by the server, under
		// "yhkl" along with the profile fields, and sets isLogin to true. commit writes
		// synchronously before the case table is rebuilt.
		SharedPreferences.Editor editor = mContext.getSharedPreferences("susong", Context.MODE_PRIVATE).edit();
		editor.putString("xyyhdm", user.yhm);
		editor.putString("yhkl", password);
		editor.putString("yhxm", user.yhxm);
		editor.putString("zjhm", user.zjhm);
		editor.putString("yhsjh", user.yhsjh);
		editor.putString("yhdz", user.yhdz);
		editor.putString("email", user.email);
		editor.putString("yzbm", user.yzbm);
		editor.putString("xinb", user.xinb);
		editor.putBoolean("isLogin", true);
		editor.commit();
		
		// Each case becomes a map keyed by the names addYyaj receives. item.flag goes under "isyz"
		// and item.lsh under "ajlsh".
		ArrayList<HashMap<String, Object>> ajlshlist = new ArrayList<HashMap<String, Object>>();
		DBManager dbManager = new DBManager(mContext);
		for(User.AnJian item:user.AjList)
		{
			HashMap<String, Object> itemmap = new HashMap<String, Object>();
			itemmap.put("ajlsh",item.lsh);
			itemmap.put("ajh",item.ah);
			itemmap.put("cxmm",item.cxmm);
			itemmap.put("sqrxh",item.sqrxh);
			itemmap.put("isyz",item.flag);
			itemmap.put("sfjb",item.sfjb);
			ajlshlist.add(itemmap);
		}
		//先删除旧的已验证案件
		dbManager.deleteYyajAll();
		//添加新验证的案件列表
		dbManager.addYyaj(ajlshlist);
		// Closed only after both the delete and the insert have used it.
		dbManager.closeDB();
	}
}
