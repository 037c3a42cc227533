/*
 * Lets the user unbind one of their cases: pick a verified, still-bound case from the local
 * database and one of four fixed reasons, then send the unbind request on a background thread.
 * Results return through the handler; a success re-runs login with the stored credentials, and the
 * returned profile and case list replace the local copies before the owning activity redraws its
 * list. The case serial number travels from the list pick to the unbind click in the case field's
 * tag. The dialog's Context must be a WdajActivity, since saveData casts it to one.
 */
package com.lanbenex.susong.wdaj;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.User;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.http.JbAnjianService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.view.CustomProgressDialog;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JcbdDialog extends Dialog{
	private Context mContext;
	private DBManager dbmanger;
	private DBManager dbManager;
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	private EditText nameEt, jblyEt;
	private SimpleAdapter ajhAdapter, jblyAdapter;
	private DropDownWindow ajhDropDownWindow, jcbdDropDownWindow;
	private List<Map<String, String>> ajhList, jblyList;
	private String lsh;
	private SharedPreferences spf;
	CustomProgressDialog unbindDialog;
	CustomProgressDialog updateDialog;
	private String ah, jbly, name;
	TextView login;

	public JcbdDialog(Context context) {
		// Both progress dialogs are built once here and reused on every unbind and refresh, so
		// each must be dismissed on every result path.
		super(context, R.style.LoginDialog);
		this.mContext = context;
		dbmanger = new DBManager(mContext);
		unbindDialog = new CustomProgressDialog(mContext, "解除绑定处理中...");
		updateDialog = new CustomProgressDialog(mContext, "更新案件数据...");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_jcbd_anjian);
		// refreshData and dojb read credentials from spf, so they rely on onCreate having run;
		// they are only reached from the click listener set up below.
		spf = mContext.getSharedPreferences("susong", Context.MODE_PRIVATE);
		nameEt = (EditText) findViewById(R.id.ajh);
		jblyEt = (EditText) findViewById(R.id.jbly);
		login = (TextView) findViewById(R.id.login);
		// Read when the dialog is first shown, and again each time the case list opens: the
		// activity reuses this dialog, and binding or unbinding changes the database.
		listData = dbmanger.queryYyajAll();
		
		// Hides the keyboard on press and opens the case list on release; returning false lets the
		// field still handle the touch itself.
		nameEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showAjhPopWindow();
				}
				return false;
			}
		});
		
		// Same press and release handling as the case field, opening the reason list instead.
		jblyEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showJblyPopWindow();
				}
				return false;
			}
		});
		
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields must be non-empty before anything is sent; otherwise a toast is
				// shown and the dialog stays open.
				name = nameEt.getText().toString();
				jbly = jblyEt.getText().toString();
				if("".equals(name)){
					Toast.makeText(mContext, "案件编码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if("".equals(jbly)){
					Toast.makeText(mContext, "解绑理由不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				unbindDialog.show();
				// The case serial number comes only from the tag set when a case is picked from
				// the list, not from the visible text. A typed number has none and sends "".
				if (nameEt.length() != 0){
					ah = nameEt.getText().toString();
					lsh = nameEt.getTag() == null ? "" : nameEt.getTag().toString();
				}
				
				// Maps the reason text to the code the service expects, in list order: the second
				// list entry becomes "2". Any other text, such as a typed reason, becomes "".
				if("当事人解除委托".equals(jbly)){
					jbly = "1";
				}else if("案件代理期届满".equals(jbly)){
					jbly = "2";
				}else if("案件已判决并生效".equals(jbly)){
					jbly = "3";
				}else if("其他".equals(jbly)){
					jbly = "4";
				}else{
					jbly = "";
				}

				// dojb returns at once, so the dialog closes and the fields clear before the
				// result arrives; unbindDialog stays up until the handler's unbind case dismisses
				// it.
				dojb(lsh, ah, jbly);
				JcbdDialog.this.dismiss();
				nameEt.setText("");
				// Clearing the tag keeps a stale serial number from being sent with a case number
				// typed on the next open.
				nameEt.setTag(null);
				jblyEt.setText("");
			}
		});
		
	}
	
	/**
	 * 案件列表
	 */
	private void showAjhPopWindow() {
		// Only rows with isyz "1" and an empty sfjb are offered; each entry shows ajh and keeps
		// ajlsh as its value.
		listData = dbmanger.queryYyajAll();
		ajhList = new ArrayList<Map<String, String>>();

		for (int i = 0; i < listData.size(); i++) {
			if(listData.get(i).get("isyz").equals("1") && listData.get(i).get("sfjb").equals("")){
				Map<String, String> map = new HashMap<String, String>();
				HashMap<String, String> hashMap = listData.get(i);
				map.put("mc", hashMap.get("ajh"));
				map.put("value", hashMap.get("ajlsh"));
				ajhList.add(map);
			}
		}
		// The window and click listener are built on first use and reused on later opens; the
		// adapter is built on each open from the list just read.
		if (ajhDropDownWindow == null) {
			ajhDropDownWindow = new DropDownWindow(mContext, nameEt);
			ajhDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Reads the field, so the position indexes the list built on the latest open,
					// which is the one the current adapter shows.
					Map<String, String> map = ajhList.get(position);
					
					nameEt.setText(map.get("mc"));
					nameEt.setTag(map.get("value"));
					
					ajhDropDownWindow.dismiss();
				}
			});
		}
		ajhAdapter = new SimpleAdapter(mContext, ajhList,
				R.layout.dropdown_item, new String[] { "mc" },
				new int[] { R.id.itemName });
		ajhDropDownWindow.setAdapter(ajhAdapter);
		ajhDropDownWindow.showAsDropDown(nameEt);
	}
	
	/**
	 * 解绑理由
	 */
	private void showJblyPopWindow() {
		// The list is rebuilt on each call but the adapter is built only on first use; positions
		// still match because the four entries never change. Their order must match the
		// text-to-code mapping in the click listener.
		jblyList = new ArrayList<Map<String, String>>();
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("mc", "当事人解除委托");
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("mc", "案件代理期届满");
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("mc", "案件已判决并生效");
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("mc", "其他");
		jblyList.add(map);
		jblyList.add(map2);
		jblyList.add(map3);
		jblyList.add(map4);
		
		
		if (jcbdDropDownWindow == null) {
			jcbdDropDownWindow = new DropDownWindow(mContext, jblyEt);
			jblyAdapter = new SimpleAdapter(mContext, jblyList,
					R.layout.dropdown_item, new String[] { "mc" },
					new int[] { R.id.itemName });
			jcbdDropDownWindow.setAdapter(jblyAdapter);
			jcbdDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map<String, String> map = jblyList.get(position);
					
					jblyEt.setText(map.get("mc"));
					
					jcbdDropDownWindow.dismiss();
				}
			});
		}
		jcbdDropDownWindow.showAsDropDown(jblyEt);
	}
	
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Case 2 carries the login result started by refreshData; case 3 carries the unbind
			// result from dojb.
			switch (msg.what) {
			case 2:
				User user = (User) msg.obj;
				if (user != null){
					// The profile is saved only when code is "true" and yzjg is "1"; otherwise the
					// server's jgsm text is shown, or an empty toast if it is null.
					if("true".equals(user.code) && "1".equals(user.yzjg)){
						saveData(user);
						dismiss();
					}else{
						Toast.makeText(mContext, user.jgsm == null ? "" : user.jgsm, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "登录失败,请稍后重试", Toast.LENGTH_SHORT).show();
				}
				updateDialog.dismiss();
				break;
			case 3:
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				if (map == null) {
					Toast.makeText(mContext, "服务异常", Toast.LENGTH_SHORT).show();
					unbindDialog.dismiss();
				} else {
					
					// Any code other than "false", including a missing one, counts as success and
					// triggers a fresh login to reload the case list.
					if (!"false".equals(map.get("code"))) {
						Toast.makeText(mContext, "解绑成功！", Toast.LENGTH_SHORT).show();
						refreshData();
						unbindDialog.dismiss();
					} else {
						Toast.makeText(mContext,map.get("msg"), Toast.LENGTH_SHORT).show();
						unbindDialog.dismiss();
					}
				}
				break;

			}

		}
	};
	
	/**
	 * 刷新数据
	 */
	private void refreshData() {
		
		updateDialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 2;
				// Logs in again with the account and password kept in preferences; the User
				// result, or null, goes to the handler as message 2.
				msg.obj = GrxxService.login(spf.getString("xyyhdm", ""), spf.getString("yhkl", ""));
				handler.sendMessage(msg);
			}
		}).start();
		
	}

	/**
	 * 案件解绑
	 * @param lsh
	 * @param ah
	 * @param jbly
	 */
	private void dojb(final String lsh, final String ah,final String jbly){
		new Thread(){

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				Message msg = new Message();
				msg.what = 3;
				// The unbind call uses the stored account plus the serial number, case number and
				// reason code; its map result, or null, goes to the handler as message 3.
				msg.obj = JbAnjianService.dojbaj(spf.getString("xyyhdm", ""), lsh, ah, jbly);
				handler.sendMessage(msg);
			}
			
		}.start();
	}
	
	/**
	 * Writes the profile into the same "susong" preferences and marks the user logged in; commit
	 * writes synchronously, so the values are stored before the case table is replaced.
	 */
	private void saveData(User user){
		SharedPreferences.Editor editor = mContext.getSharedPreferences("susong",
				Context.MODE_PRIVATE).edit();
		editor.putString("xyyhdm", user.yhm);
		editor.putString("yhxm", user.yhxm);
		editor.putString("zjhm", user.zjhm);
		editor.putString("yhsjh", user.yhsjh);
		editor.putString("yhdz", user.yhdz);
		editor.putString("email", user.email);
		editor.putString("yzbm", user.yzbm);
		editor.putString("xinb", user.xinb);
		editor.putBoolean("isLogin", true);
		editor.commit();
		
		ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String,Object>>();
		
		if (dbManager == null) {
			dbManager = new DBManager(mContext);
		}
		
		// Copies each returned case into a row, storing flag as isyz and lsh as ajlsh, the keys
		// the case list and row filters read.
		for (User.AnJian anJian : user.AjList) {
			HashMap<String, Object> itemMap = new HashMap<String, Object>();
			itemMap.put("ajlsh", anJian.lsh);
			itemMap.put("ajh",anJian.ah);
			itemMap.put("cxmm", anJian.cxmm);
			itemMap.put("sqrxh", anJian.sqrxh);
			itemMap.put("isyz", anJian.flag);
			itemMap.put("sfjb", anJian.sfjb);
			listData.add(itemMap);
		}
		
		// The whole local case table is replaced rather than merged, so any case missing from the
		// login result disappears locally.
		dbManager.deleteYyajAll();
		dbManager.addYyaj(listData);
		
		dbManager.closeDB();
		// closed for good: the next unbind through this reused dialog opens a new one
		dbManager = null;
		
		((WdajActivity)(mContext)).refreshList();
	}
}
