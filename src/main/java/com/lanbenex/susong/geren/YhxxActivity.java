/*
 * Edits the user profile. initData fills the fields and the sex radios from spfs getters. The
 * radio listener keeps sexDm equal to the checked option's code. Saving validates a non-empty ID
 * number with Util.isChinaIDCard, then sends every field through GrxxService.modifyUser on a
 * background thread. handler case 1 calls saveData on success, which writes the edited values to
 * the "susong" SharedPreferences file. Case 2 stores dxyzm and fssj from a Yzm result, but nothing
 * in this class posts what == 2.
 */
package com.lanbenex.susong.geren;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Yzm;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.HashMap;

/**
 * 完善用户信息
 */
public class YhxxActivity extends Activity {

	private Context mContext;
	private ImageView back; // 返回
	// 用户信息
	private TextView title;
	/**
	 * A TextView rather than an EditText. Its text becomes the first argument to modifyUser.
	 */
	private TextView yhsymbleEt;
	private EditText yhxmEt;
	private EditText zjhmEt;
	private EditText sjhmEt;
	private EditText emailEt;
	private EditText mailnumEt;
	private EditText addrEt;
	private RadioGroup sexRg;
	private RadioButton maleRb;
	private RadioButton femaleRb;
	/**
	 * Starts empty and changes only in the RadioGroup listener. Whatever it holds at click time is
	 * sent and later saved.
	 */
	private String sexDm = "";// 性别代码
	private TextView saveBtn; // 保存按钮
	private CustomProgressDialog dialog;// 弹出框对象

	// 保存功能数据
	private SharedPreferencesService spfs;

	// 手机随机验证码
	private String dxyzm;

	// 验证码发送时间
	private String fssj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yhxx);

		mContext = this;

		spfs = new SharedPreferencesService(mContext);

		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.yhxx);
		yhsymbleEt = (TextView) findViewById(R.id.yhsymble);
		yhxmEt = (EditText) findViewById(R.id.yhxm);
		zjhmEt = (EditText) findViewById(R.id.zjhm);
		sjhmEt = (EditText) findViewById(R.id.sjhm);
		emailEt = (EditText) findViewById(R.id.email);
		mailnumEt = (EditText) findViewById(R.id.mailnum);
		addrEt = (EditText) findViewById(R.id.addr);
		sexRg = (RadioGroup) findViewById(R.id.sex);
		maleRb = (RadioButton) findViewById(R.id.male);
		femaleRb = (RadioButton) findViewById(R.id.female);
		saveBtn = (TextView) findViewById(R.id.saveBtn);

		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Every field is read on the click and kept final for the worker thread.
				final String yhmStr = yhsymbleEt.getText().toString();
				final String yhxmStr = yhxmEt.getText().toString();
				final String zjhmStr = zjhmEt.getText().toString();
				final String sjhmStr = sjhmEt.getText().toString();
				final String emailStr = emailEt.getText().toString();
				final String mailnumStr = mailnumEt.getText().toString();
				final String addrStr = addrEt.getText().toString();

				// An empty ID number skips validation. A non-empty one passes only when
				// isChinaIDCard returns an empty string; any other return is treated as an error
				// and blocks the request.
				if (!"".equals(zjhmStr)
						&& Util.isChinaIDCard(zjhmStr).length() != 0) {
					Toast.makeText(mContext, "身份证格式错误！", Toast.LENGTH_SHORT)
							.show();
				} else {// 身份证验证通过
					new Thread() {
						public void run() {
							Message msg = new Message();
							// Passes the value from spfs.getYhkl second and an empty string in the
							// sixth position, the slot where XgmmActivity passes the new password.
							msg.obj = GrxxService.modifyUser(yhmStr, spfs.getYhkl(), yhxmStr,
									zjhmStr, sjhmStr, "", sexDm, emailStr,
									mailnumStr, addrStr, "");
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
		});

		// This listener must be registered before initData runs, because the setChecked calls
		// there fire it and copy the stored code into sexDm. Otherwise, saving without touching
		// the radios would send an empty code.
		sexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Compares against the two button ids. Any other id, such as the one reported when
				// the group is cleared, resets sexDm to empty.
				if (checkedId == maleRb.getId()) {
					sexDm = "09_00003-1";// 男
				} else if (checkedId == femaleRb.getId()) {
					sexDm = "09_00003-2";// 女
				} else {
					sexDm = "";
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		/**
		 * 初始化数据
		 * */
		initData();
	}

	/**
	 * 从配置文件获取数据,并放到控件中进行显示
	 * */
	private void initData() {

		// A fresh local instance that shadows the spfs field.
		SharedPreferencesService spfs = new SharedPreferencesService(mContext);
		yhsymbleEt.setText(spfs.getXyyhdm());
		yhxmEt.setText(spfs.getYhxm());
		zjhmEt.setText(spfs.getZjhm());
		sjhmEt.setText(spfs.getYhsjh());// 手机号
		emailEt.setText(spfs.getEmail());
		mailnumEt.setText(spfs.getYzbm());
		addrEt.setText(spfs.getYhdz());
		String xb = spfs.getYhxb();// 性别
		// A stored code matching neither option leaves both radios unchecked, so sexDm stays
		// empty.
		if ("09_00003-1".equals(xb)) {
			maleRb.setChecked(true);
		} else if ("09_00003-2".equals(xb)) {
			femaleRb.setChecked(true);
		}
	}

	/**
	 * 修改数据成功后,将修改的数据保存到配置文件中
	 * **/
	private void saveData() {
		// Values are read from the fields when the reply arrives, not taken from what was sent.
		String yhxm = yhxmEt.getText().toString();
		String zjhm = zjhmEt.getText().toString();
		String sjh = sjhmEt.getText().toString();
		String addr = addrEt.getText().toString();
		String email = emailEt.getText().toString();
		String yzbm = mailnumEt.getText().toString();
		// Writes to the private "susong" preferences file. The sex code goes under the key "xinb".
		SharedPreferences.Editor editor = mContext.getSharedPreferences("susong", MODE_PRIVATE)
				.edit();
		editor.putString("yhxm", yhxm);
		editor.putString("zjhm", zjhm);
		editor.putString("yhsjh", sjh);
		editor.putString("yhdz", addr);
		editor.putString("email", email);
		editor.putString("yzbm", yzbm);
		editor.putString("xinb", sexDm);

		// commit writes synchronously on the main thread, and its boolean result is not checked.
		editor.commit();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: // 获取短信验证码
				Yzm yzm = (Yzm) msg.obj;
				// yzm.code must be exactly "true". A null Yzm also takes the failure branch.
				if (yzm != null && "true".equals(yzm.code)) {
					dxyzm = Util.trim(yzm.yzm);
					fssj = Util.trim(yzm.fssj);
					Toast.makeText(mContext, "验证码获取成功,请注意查看短信",
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(mContext, "验证码获取失败请稍后再试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:// 修改用户信息
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;

				if (map != null) {
					// Success, meaning code "true" and xgjg "1", saves the fields locally before
					// the toast. A code other than "true" produces no toast.
					if ("true".equals(map.get("code"))
							&& "1".equals(map.get("xgjg"))) {
						// 修改成功
						saveData();
						Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT)
								.show();
					} else if ("true".equals(map.get("code"))
							&& "0".equals(map.get("xgjg"))) {
						Toast.makeText(mContext, map.get("jgms"),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "修改失败请稍后再试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
