/*
 * Runs a progress lookup form. The user picks an identifier kind, then enters that identifier, a
 * query password and the captcha text drawn by Code. A valid submit calls JdcxService.doJdcx on a
 * worker thread. mHandler gets the answer back on the main thread and keeps it in result, which
 * JdcxListActivity reads through the static mContext and getResult. The last submitted values are
 * saved to the "susong" preferences and restored on the next start.
 */
package com.lanbenex.susong.jdcx;

import android.app.Activity;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.JdcxService;
import com.lanbenex.susong.util.Code;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JdcxActivity extends Activity{
	private EditText et_zh, et_pd, et_yzm;
	private ImageView back, img_yzm;
	private TextView tv_cx;
	private RadioGroup rg;
	private RadioButton ajbm, sfzh, sjhm;
	private CustomProgressDialog dialog;
	/**
	 * Label of the chosen identifier kind, set by the radio listener and used at the front of the
	 * empty-account toast.
	 */
	private String tip = "";
	private String account_str, password_str;
	/**
	 * Kind code sent to the service and saved: "1", "2" or "3", set by the radio listener, which
	 * onCreate triggers once.
	 */
	private String type_str;
	/**
	 * Static so JdcxListActivity can reach this instance; each onCreate reassigns it.
	 */
	public static Context mContext;
	private List<Map<String, String>> result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jdcx);
        mContext = this;
        TextView tv_title = (TextView)findViewById(R.id.title);
        tv_title.setText("立案进度");
        et_zh = (EditText)findViewById(R.id.zh);
        et_pd = (EditText)findViewById(R.id.pd);
        et_yzm = (EditText)findViewById(R.id.yzm);
        img_yzm = (ImageView)findViewById(R.id.img_yzm);
        tv_cx = (TextView)findViewById(R.id.cx);
        rg = (RadioGroup)findViewById(R.id.rg);
        ajbm = (RadioButton)findViewById(R.id.ajbm);
        sfzh = (RadioButton)findViewById(R.id.sfzh);
        sjhm = (RadioButton)findViewById(R.id.sjhm);
        dialog = new CustomProgressDialog(mContext, "加载数据...");
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        
        generateYzm();
        img_yzm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				generateYzm();
			}
        });
        
        tv_cx.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Checks stop at the first failure, in order: empty account, empty password, empty
				// captcha, then a compare with the last drawn code that ignores letter case.
				account_str = et_zh.getText().toString();
				password_str = et_pd.getText().toString();
				String yzm = et_yzm.getText().toString();
				if("".equals(account_str)){
					Toast.makeText(mContext, tip+"不能为空", Toast.LENGTH_SHORT).show();
				}else if("".equals(password_str)){
					Toast.makeText(mContext, "查询密码不能为空", Toast.LENGTH_SHORT).show();
				}else if("".equals(yzm)){
					Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
				}else if(!Code.getInstance().getCode().toLowerCase(Locale.ENGLISH).equals(yzm.toLowerCase(Locale.ENGLISH))){
					Toast.makeText(mContext, "验证码输入不正确", Toast.LENGTH_SHORT).show();
				}else{
					dialog.show();
					// The network call runs off the main thread, and its result, which may be
					// null, goes to mHandler as msg.obj with what 1.
					new Thread(new Runnable(){
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = JdcxService.doJdcx(type_str, account_str, password_str);
							mHandler.sendMessage(msg);
						}
					}).start();
				}
			}
        });
        
        // Each choice also clears the account field, so an identifier typed for one kind is not
        // sent under another.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				switch(id){
					case R.id.ajbm:
						tip = "申请流水号";
						type_str = "1";
						et_zh.setText("");
						et_zh.setHint(tip);
						break;
					case R.id.sjhm:
						tip = "手机号码";
						type_str = "2";
						et_zh.setText("");
						et_zh.setHint(tip);
						break;
					case R.id.sfzh:
						tip = "身份证号";
						type_str = "3";
						et_zh.setText("");
						et_zh.setHint(tip);
						break;
					default:
						break;
				}
			}
        });
        
        // Saved input is restored only when all three keys are non-empty. performClick fires the
        // listener above, which clears et_zh, so the account is set after it. With nothing saved,
        // the first kind is selected.
        SharedPreferences sp = mContext.getSharedPreferences("susong", MODE_PRIVATE);
        String spType = sp.getString("type", "");
        String spAccount = sp.getString("account", "");
        String spPassword = sp.getString("password", "");
        if(!("".equals(spType) || "".equals(spAccount) || "".equals(spPassword))){
            if("1".equals(spType)){
            	ajbm.performClick();
            }else if("2".equals(spType)){
            	sjhm.performClick();
            }else if("3".equals(spType)){
            	sfzh.performClick();
            }
            et_zh.setText(spAccount);
            et_pd.setText(spPassword);
        }else{
            ajbm.performClick();
        }
	}
	
	/**
	 * Bitmap size comes from the image view's layout params, converted from pixels with
	 * Util.px2dip.
	 */
	private void generateYzm(){
		ViewGroup.LayoutParams params = img_yzm.getLayoutParams();
		img_yzm.setImageBitmap(Code.getInstance().createBitmap(Util.px2dip(mContext, params.width), Util.px2dip(mContext, params.height)));
	}
	
	/**
	 * A null result means the service failed, and an empty list means no records, though the input
	 * is still saved. If the first entry's "code" is "false", its "msg" is shown. Any other result
	 * opens the list screen, saves the input and closes this form.
	 */
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg){
			if(msg.what == 1){
				dialog.dismiss();
				result = (List<Map<String, String>>)msg.obj;
				if(result == null){
					Toast.makeText(mContext, "服务异常", Toast.LENGTH_SHORT).show();
				}else if(result.size() == 0){
					Toast.makeText(mContext, "没有查到立案数据", Toast.LENGTH_SHORT).show();
					saveData();
				}else{
					if("false".equals(result.get(0).get("code"))){
						Toast.makeText(mContext, result.get(0).get("msg"), Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(mContext, JdcxListActivity.class);
						startActivity(intent);
						saveData();
						finish();
					}
				}
			}
		};
	};
	
	/**
	 * Writes the last submitted values under the keys onCreate reads back; commit writes
	 * synchronously.
	 */
	private void saveData(){
		SharedPreferences sp = mContext.getSharedPreferences("susong", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("type", type_str);
		editor.putString("account", account_str);
		editor.putString("password", password_str);
		editor.commit();
	}

	/**
	 * Null until a query has returned.
	 */
	public List<Map<String, String>> getResult() {
		return result;
	}
}
