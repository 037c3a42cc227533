/*
 * Runs the password-change screen. The submit handler checks the three fields against each other
 * and against the value from spfs.getYhkl. Only when every check passes does it call
 * GrxxService.modifyUser on a new thread and post the returned map to handler, which runs on the
 * main thread. When the reply has code "true" and xgjg "1", handler stores the new password
 * through spfs.setYhkl; when xgjg is "0" it shows jgms; a null map gets a failure toast.
 */
package com.lanbenex.susong.geren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.HashMap;

/**
 * 修改密码
 */
public class XgmmActivity extends Activity {

	private Context mContext;
	private SharedPreferencesService spfs;
	// title
	private ImageView back;
	private TextView title;
	private TextView submit;
	private EditText jmm;
	private EditText xmm;
	private EditText qrmm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		spfs = new SharedPreferencesService(mContext);
		setContentView(R.layout.activity_xgmm);

		// 返回
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 修改密码
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.xgmm);

		jmm = (EditText) findViewById(R.id.ysmm);
		xmm = (EditText) findViewById(R.id.xmm);
		qrmm = (EditText) findViewById(R.id.qrmm);
		submit = (TextView) findViewById(R.id.regBtn);

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// All three values are read once per click and kept final, so the background
				// thread can capture xm.
				final String jm = jmm.getText().toString();
				final String xm = xmm.getText().toString();
				final String qr = qrmm.getText().toString();
				// The checks run in a fixed order and the first failure shows its toast and stops:
				// old field non-empty, stored value non-empty, old field equal to stored value,
				// new field non-empty, confirm field non-empty, new equal to confirm. Example: old
				// "a", stored "a", new "b", confirm "c" fails only the last check.
				if (!"".equals(jm)) {
					String old = spfs.getYhkl();
					if (!"".equals(old)) {
						if (old.equals(jm)) {
							if (!"".equals(xm)) {
								if (!"".equals(qr)) {
									if (xm.equals(qr)) {
										// The network call runs off the UI thread, and its result
										// returns to the main thread through handler.
										new Thread() {
											public void run() {
												Message message = new Message();
												// Passes the account from getXyyhdm and the current
												// stored value from getYhkl, puts the new password
												// xm in the sixth position, and leaves every other
												// field empty.
												message.obj = GrxxService.modifyUser(
														spfs.getXyyhdm(), spfs.getYhkl(), "",
														"", "", xm, "", "", "", "",
														"");
												// handler acts only on what == 1.
												message.what = 1;
												handler.sendMessage(message);
											};
										}.start();
									} else {
										Toast.makeText(mContext, "确认密码与新密码不一致,请确认后再次输入",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(mContext, "确认密码不能为空", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(mContext, "新密码不能为空", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(mContext, "旧密码输入不正确,请重新确认后输入",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "请先登录后再修改密码", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "旧密码不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 1) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) message.obj;
				if (map != null) {
					// Both code "true" and xgjg "1" are needed for success. Any other code value
					// matches neither branch, so no toast appears at all.
					if ("true".equals(map.get("code")) && "1".equals(map.get("xgjg"))) {
						// 修改密码成功
						spfs.setYhkl(xmm.getText().toString());
						Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
					} else if ("true".equals(map.get("code")) && "0".equals(map.get("xgjg"))) {
						Toast.makeText(mContext, map.get("jgms"), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "修改失败请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
