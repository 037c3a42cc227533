/*
 * Runs a registration screen that collects account details, an identity choice and photos, then
 * submits them on background threads. Clicks start worker threads for the SMS code, the countdown,
 * photo uploads and registration. Each thread posts a Message whose what value (1 register, 2
 * code, 3 countdown tick, 4 upload) picks a branch in the shared handler, which updates fields and
 * views. The code fields filled by branch 2 and the photo tags filled by branch 4 must be set
 * before the register button's checks can pass. The agreement dialog opens on every creation and
 * can close the screen.
 */
package com.lanbenex.susong.geren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.UploadResult;
import com.lanbenex.susong.entity.Yzm;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.http.VersionService;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.PhotoUploadActivity;
import com.lanbenex.susong.util.UploadDialog;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.DropDownWindow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class RegistActivity extends Activity {
	/**
	 * Each photo ImageView's tag holds the upload result code once its picture has uploaded;
	 * img_sfz's tag is checked by yztp and sent at registration.
	 */
	private ImageView back, img_sfz, img_sfzzm, img_sfzfm, img_gzj;
	/**
	 * Set by a picker click before the picker launches, then read by onActivityResult and handler
	 * case 4, so the result lands on the slot that was clicked.
	 */
	private ImageView imageView;// 当前选择上传的图片控件
	private TextView title, regBtn, yhsf, yzm_btn, sfz_xz, sfzzm_xz,
			sfzfm_xz, gzj_xz;
	private String fssj = "", dxyzm = "", dxsjh = "";// 短信验证码发送时间、短信验证码、验证码所发往的手机号
	private DropDownWindow dropDownWindow;
	private EditText yhsymble, yhmm, yhmm_confirm, yhxm, zjhm, sjhm, yzm;
	private LinearLayout ll_gz, ll_ls;
	private Context mContext;
	private UploadDialog uploadDialog;// 上传进度对话款
	/**
	 * Written in onActivityResult and read in handler case 4 to show the uploaded file as a
	 * preview.
	 */
	private String fpath;// 图片真实路径
	private ProgressDialog myDialog;
	/**
	 * Set on the code button click and cleared only when the countdown reaches 0, whether or not
	 * the code request succeeded.
	 */
	private boolean isSending;// 短信验证码是否已发送
	private ShiYongXieYiDialog dialog;// 使用协议对话框

	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		setContentView(R.layout.activity_regist);
		// 页面上的各个组件
		this.back = (ImageView) this.findViewById(R.id.back);
		this.title = (TextView) this.findViewById(R.id.title);
		this.yhsf = (TextView) this.findViewById(R.id.yhsf);
		yhsf.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showSfPopWindow(yhsf);
			}
		});
		this.title.setText(R.string.zc);
		this.regBtn = (TextView) this.findViewById(R.id.regBtn);
		this.yzm_btn = (TextView) this.findViewById(R.id.yzm_btn);
		yzm_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Only one request is allowed per countdown; a second click during the wait only
				// shows a toast.
				if (!isSending){
					final String yhsjhval = sjhm.getText().toString().trim();
					if ("".equals(yhsjhval)) {
						Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT)
								.show();
					} else {
						isSending = true;
						// Fetches the code off the main thread; the result goes to handler case 2.
						new Thread() {
							public void run() {
								Message msg = new Message();
								msg.what = 2;
								msg.obj = GrxxService.getYzm(yhsjhval);
								handler.sendMessage(msg);
							}
						}.start();
						// Posts 61 ticks, from 60 down to 0, about a second apart; handler case 3
						// shows each one and re-enables the button on "0".
						new Thread() {
							public void run() {
								int i = 60;
								while (i >= 0) {
									Message msg = new Message();
									msg.what = 3;
									msg.obj = String.valueOf(i);
									handler.sendMessage(msg);
									try {
										Thread.sleep(1000);
									} catch (Exception e) {
									}
									i--;
								}
							}
						}.start();
					}
				}else{
					Toast.makeText(mContext, "信息已发送，请稍后", Toast.LENGTH_SHORT).show();
				}
			}
		});
		this.sfz_xz = (TextView) this.findViewById(R.id.sfz_xz);
		// All four pickers use request code 1, so onActivityResult tells them apart only through
		// the imageView set here.
		sfz_xz.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				imageView = img_sfz;
				Intent intent = new Intent(mContext, PhotoUploadActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		this.sfzzm_xz = (TextView) this.findViewById(R.id.sfzzm_xz);
		sfzzm_xz.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				imageView = img_sfzzm;
				Intent intent = new Intent(mContext, PhotoUploadActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		this.sfzfm_xz = (TextView) this.findViewById(R.id.sfzfm_xz);
		sfzfm_xz.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				imageView = img_sfzfm;
				Intent intent = new Intent(mContext, PhotoUploadActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		this.gzj_xz = (TextView) this.findViewById(R.id.gzj_xz);
		gzj_xz.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				imageView = img_gzj;
				Intent intent = new Intent(mContext, PhotoUploadActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		this.yhsymble = (EditText) this.findViewById(R.id.yhsymble);// 用户名
		this.yhmm = (EditText) this.findViewById(R.id.yhmm);// 用户密码
		this.yhmm_confirm = (EditText) this.findViewById(R.id.yhmm_confirm);// 用户密码确认
		this.yhxm = (EditText) this.findViewById(R.id.yhxm);// 用户姓名
		this.zjhm = (EditText) this.findViewById(R.id.zjhm);// 证件号码
		this.sjhm = (EditText) this.findViewById(R.id.sjhm);// 手机号码
		this.yzm = (EditText) this.findViewById(R.id.yzm);// 验证码
		// 返回按钮触发事件
		this.back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
		ll_gz = (LinearLayout) this.findViewById(R.id.gz);
		ll_ls = (LinearLayout) this.findViewById(R.id.ls);
		// 照片
		img_sfz = (ImageView) this.findViewById(R.id.img_sfz);
		img_sfzzm = (ImageView) this.findViewById(R.id.img_sfzzm);
		img_sfzfm = (ImageView) this.findViewById(R.id.img_sfzfm);
		img_gzj = (ImageView) this.findViewById(R.id.img_gzj);
		if (arg0 != null) {// 重建后找回选择照片时的图片控件
			imageView = (ImageView) this.findViewById(arg0.getInt("imageView", View.NO_ID));
		}
		// 注册按钮触发事件
		this.regBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				final String yhmStr = RegistActivity.this.yhsymble.getText()
						.toString();
				final String yhsfStr = RegistActivity.this.yhsf.getText()
						.toString();
				final String yhxmStr = RegistActivity.this.yhxm.getText()
						.toString();
				final String yhklStr = RegistActivity.this.yhmm.getText()
						.toString();
				String yhmmConfirmStr = RegistActivity.this.yhmm_confirm
						.getText().toString();
				final String zjhmStr = RegistActivity.this.zjhm.getText()
						.toString();
				final String sjhmStr = RegistActivity.this.sjhm.getText()
						.toString();
				final String yzmStr = RegistActivity.this.yzm.getText()
						.toString();
				// Checks run in this order and stop at the first empty or mismatched field, each
				// with its own toast.
				if ("".equals(yhmStr)) {
					Toast.makeText(mContext, "用户名不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if ("".equals(yhsfStr)) {
					Toast.makeText(mContext, "用户身份不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if ("".equals(yhxmStr)) {
					Toast.makeText(mContext, "真实姓名不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if ("".equals(zjhmStr)) {
					Toast.makeText(mContext, "证件号不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if ("".equals(sjhmStr)) {
					Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if ("".equals(yhklStr)) {
					Toast.makeText(mContext, "登录密码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if ("".equals(yhmmConfirmStr)) {
					Toast.makeText(mContext, "确认密码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (!yhmmConfirmStr.equals(yhklStr)) {
					Toast.makeText(mContext, "输入密码不一致请重新输入",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(yzmStr)) {
					Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 身份验证
					if (Util.isChinaIDCard(zjhmStr).length() != 0
							& (yhsfStr.equals("社会公众") | yhsfStr.equals("当事人"))) {
						Toast.makeText(mContext,
								"证件号码的身份证号格式不对", Toast.LENGTH_SHORT).show();
						return;
					}
					// 验证码验证
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					boolean guoqi = false;
					try {
						Date beginTime = sdf.parse(fssj);
						Date endTime = new Date();
						Long l = endTime.getTime() - beginTime.getTime();
						// Integer division drops the seconds: 10 min 59 s gives 10 and is still
						// valid, while 11 min gives 11 and counts as expired.
						if ((l / 1000 / 60) > 10) {// 验证码是否过期
							guoqi = true;
						}
					} catch (Exception e1) {
					}
					// The typed code and the phone number must both equal what handler case 2
					// stored, so changing the number after requesting a code fails here.
					if (!dxyzm.equals(yzm.getText().toString().trim())
							| !dxsjh.equals(sjhmStr.trim()) | guoqi) {
						Toast.makeText(mContext, "验证码错误或者已过期", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// Both fields are checked, but they are already known to be equal, so the two
					// checks give the same result.
					if(!pwdyz(yhklStr)){
						Toast.makeText(mContext, "密码格式不正确", Toast.LENGTH_SHORT).show();
						return;
					}
					if(!pwdyz(yhmmConfirmStr)){
						Toast.makeText(mContext, "密码格式不正确", Toast.LENGTH_SHORT).show();
						return;
					}
					// Only the ID card photo is required; the other three photo slots are not
					// checked.
					boolean flag = yztp();
					if (flag) {
						// The upload code stored on img_sfz is sent as zjclid and the file suffix
						// stored on sfz_xz as zjclgs; yztp has just confirmed the first tag
						// exists.
						final String zjclid = img_sfz.getTag().toString();
						final String zjclgs = sfz_xz.getTag().toString();
						new Thread() {
							public void run() {
								Message msg = new Message();
								// The four empty strings fill the register parameters this screen
								// does not collect; the reply goes to handler case 1.
								msg.obj = GrxxService.register(yhmStr, yhsfStr,
										yhxmStr, zjhmStr, sjhmStr, yhklStr, "",
										"", "", "", zjclid, zjclgs);
								msg.what = 1;
								handler.sendMessage(msg);
							}
						}.start();
					}
				}
			}
		});
		// 展示使用协议对话框
		dialog = new ShiYongXieYiDialog(mContext, R.style.MyDialog);
		dialog.show();
	}
	/**
	 * 密码格式验证
	 * @param pwd
	 * @return
	 */
	private boolean pwdyz(String pwd){
		String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,}$";
		return Pattern.matches(regex, pwd);
	}
	/**
	 * 验证图片是否为空
	 * 
	 * @return
	 */
	private boolean yztp() {
		String tag = img_sfz.getTag() == null ? null : img_sfz.getTag()
				.toString();
		if (tag == null) {
			Toast.makeText(mContext, "请先上传身份证照片", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 选择用户身份
	 */
	private void showSfPopWindow(final TextView text) {
		if (dropDownWindow == null) {
			final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			list.add(new HashMap<String, String>() {
				{
					put("mc", "社会公众");
				}
			});
			list.add(new HashMap<String, String>() {
				{
					put("mc", "当事人");
				}
			});
			list.add(new HashMap<String, String>() {
				{
					put("mc", "律师");
				}
			});
			list.add(new HashMap<String, String>() {
				{
					put("mc", "法律工作者");
				}
			});
			list.add(new HashMap<String, String>() {
				{
					put("mc", "军人");
				}
			});
			list.add(new HashMap<String, String>() {
				{
					put("mc", "人大代表");
				}
			});
			list.add(new HashMap<String, String>() {
				{
					put("mc", "政协委员");
				}
			});
			SimpleAdapter adapter = new SimpleAdapter(mContext, list,
					R.layout.dropdown_item, new String[] { "mc" },
					new int[] { R.id.itemName });
			dropDownWindow = new DropDownWindow(mContext, text);
			dropDownWindow.setAdapter(adapter);
			dropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Map<String, String> map = list.get(arg2);
					text.setText(map.get("mc"));
					dropDownWindow.dismiss();
				}
			});
		}
		dropDownWindow.showAsDropDown(text);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (imageView != null) {
			outState.putInt("imageView", imageView.getId());
		}
	}

	// 上传的各种逻辑处理
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择照片类型
		if (requestCode == 1 & resultCode == Activity.RESULT_OK) {
			final String filePath = data.getStringExtra("result");
			fpath = filePath;
			// The suffix is the lowercased text after the last dot, so "/a/b/IMG.JPG" gives "jpg";
			// a path with no dot yields the whole path.
			String suffix = fpath.substring(fpath.lastIndexOf(".") + 1)
					.toLowerCase();
			if (imageView == img_sfz) {// 只记录身份证照片的格式
				sfz_xz.setTag(suffix);
			}
			LogcatUtil.d("fpath", fpath);
			if (filePath != null && !filePath.equals("")) {
				new Thread() {
					public void run() {
						super.run();
						Message msg = new Message();
						msg.what = 4;
						msg.obj = VersionService.upload(filePath);
						handler.sendMessage(msg);
					}
				}.start();
			}
			// The progress dialog is dismissed in handler case 4 once the upload thread reports
			// back.
			myDialog = ProgressDialog.show(mContext, "文件上传", " 上传中请耐心等待 ... ",
					true);
		}
	}

	/**
	 * 显示图片
	 * 
	 * @param path
	 * @return
	 */
	public Bitmap getLoacalBitmap(String path) {
		try {
			FileInputStream fis = new FileInputStream(path);
			return ratio(BitmapFactory.decodeStream(fis),
					Util.dip2px(mContext, 241.0F), Util.dip2px(mContext, 153.0F));
		} catch (FileNotFoundException e) {
			e.printStackTrace();

			return null;
		}
	}

	/**
	 * 判断图片大小，如果大了压缩
	 * 
	 * @param bitmap
	 * @param pixelW
	 * @param pixelH
	 * @return
	 */
	public Bitmap ratio(Bitmap bitmap, float pixelW, float pixelH) {
		// Re-encodes to JPEG at quality 100, or at quality 50 when that exceeds 1024 KB. It then
		// decodes the bytes twice: first for dimensions only, then scaled by a whole-number ratio
		// of the longer side to its target.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		if (os.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			os.reset();// 重置os即清空os
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);// 这里压缩50%，把压缩后的数据存放到os中
		}
		ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap btm = BitmapFactory.decodeStream(is, null, newOpts);
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		newOpts.inJustDecodeBounds = false;
		float ww = pixelW;
		float hh = pixelH;
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {
			// For example, a 2000 by 1000 image with a 600-pixel target width gives be = 3; a
			// square image matches neither branch and keeps be = 1.
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;// 设置缩放比例
		is = new ByteArrayInputStream(os.toByteArray());
		btm = BitmapFactory.decodeStream(is, null, newOpts);
		return btm;
	}

	/**
	 * Created with the activity, so it is bound to the main thread's looper and its branches may
	 * touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 注册
				// A null map means no reply. zcjg "1" closes the screen, "0" shows the server's
				// jgms text, and any other value shows nothing.
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				if (map != null) {
					if ("1".equals(map.get("zcjg"))) {
						Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else if ("0".equals(map.get("zcjg"))) {
						Toast.makeText(mContext, map.get("jgms"),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "注册失败请稍后再试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:// 获取短信验证码
				Yzm gv = (Yzm) msg.obj;
				// Only a reply whose code is "true" stores the code, phone number and send time
				// that the register checks compare against.
				if (gv != null && "true".equals(gv.code)) {
					dxyzm = Util.trim(gv.yzm);
					dxsjh = Util.trim(gv.yhsjh);
					fssj = Util.trim(gv.fssj);
					Toast.makeText(mContext, "验证码获取成功,请注意查看短信",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "验证码获取失败请稍后再试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:// 验证码倒计时
				String num = (String) msg.obj;
				yzm_btn.setText(num);
				// The countdown's last tick restores the button text and allows a new request.
				if ("0".equals(num)) {
					isSending = false;
					yzm_btn.setText("获取短信验证码");
				}
				break;
			case 4:// 图片上传
				UploadResult result = (UploadResult) msg.obj;
				myDialog.dismiss();
				// A null code shows a failure toast and an empty code shows the server message;
				// otherwise the preview is shown and the code is stored as the slot's tag.
				if (result.code == null) {
					Toast.makeText(mContext, "上传失败！", Toast.LENGTH_LONG).show();
				} else if (result.code.length() == 0) {
					Toast.makeText(mContext, result.msg, Toast.LENGTH_LONG)
							.show();
				} else {
					// imageView still points to the slot chosen before the picker opened, or to
					// the one restored in onCreate.
					imageView.setImageBitmap(getLoacalBitmap(fpath));
					imageView.setTag(result.code);
				}
				break;
			}
		}
	};
}
