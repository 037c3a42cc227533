/*
 * First step shown by PassResetActivity. The user requests an SMS code for an 11-digit phone, then
 * enters account, name, ID number, phone and the code. The code and target phone from the SMS
 * reply are kept in dxyzm and dxsjh, and the typed values are matched against them on the device
 * before PassResetService.verifyYZMSecond is called with the account details. Network calls run on
 * plain threads and post to mHandler: 111 shows progress, 0 is the SMS reply, 1 the verification
 * reply and 100 the end of the countdown. A verified reply with a token passes the token and
 * account to the activity and switches to the reset step.
 */
package com.lanbenex.susong.password;

import android.content.Context;
import android.os.AsyncTask;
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
import com.lanbenex.susong.http.PassResetService;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.Map;

public class PassTelVerifyFragment extends Fragment {
	private Context mContext;
	private TextView tv_submit,tv_telRequest;
	private EditText et_account,et_name,et_identity,et_tel,et_yzm;
	private String account,name,identity,tel,yzm;
	private View view;
	private CustomProgressDialog ts;
	/**
	 * Empty until an SMS reply arrives. changeToReset already rejects an empty typed code, so
	 * submitting before requesting a code always fails the match.
	 */
	private String dxyzm = "";
	private String dxsjh = "";// 验证码所发往的手机号

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		return inflater.inflate(R.layout.fragment_pass_tel_verify, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	private void init(){
		view = getView();
		et_account = (EditText) view.findViewById(R.id.account);
		et_name = (EditText) view.findViewById(R.id.name);
		et_identity = (EditText) view.findViewById(R.id.identity);
		et_tel = (EditText) view.findViewById(R.id.tel);
		et_yzm = (EditText) view.findViewById(R.id.yzm);
		tv_submit = (TextView) view.findViewById(R.id.submit);
		tv_telRequest = (TextView) view.findViewById(R.id.img_yzm);
		ts = new CustomProgressDialog(mContext,"数据加载...");
		tv_telRequest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tel = et_tel.getText().toString();
				if (tel.isEmpty()) {
					Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Only the length is checked: exactly 11 characters sends the request, while 10 or
				// 12 shows the digit-count toast.
				if (tel.length()==11) {
					requestTel();
				} else {
					Toast.makeText(mContext, "请输入正确的手机位数", Toast.LENGTH_SHORT).show();
				}
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeToReset();
			}
		});
	}
	
	/**
	 * 手机号验证码请求接口
	 */
	private void requestTel(){
		new Thread(){
			public void run() {
				super.run();
				mHandler.sendEmptyMessage(111);
				Message msg = new Message();
				msg.what = 0;
				Map<String, String> map = PassResetService.sendTelMsg(tel);
				msg.obj = map;
				mHandler.sendMessage(msg);
			};
		}.start();
	}
	
	/**
	 * 验证码校验 接口
	 */
	private void verifyYZM(){
		new Thread(){
			public void run() {
				super.run();
				mHandler.sendEmptyMessage(111);
				Message msg = new Message();
				msg.what = 1;
				// The typed SMS code is not sent. Only the account, name, ID number and phone go
				// to the server, because the code was already matched locally in changeToReset.
				Map<String, String> map = PassResetService.verifyYZMSecond(account,name,identity,tel);
				msg.obj = map;
				mHandler.sendMessage(msg);
			};
		}.start();
	}
	
	private void changeToReset(){
		account = et_account.getText().toString();
		name = et_name.getText().toString();
		identity = et_identity.getText().toString();
		tel = et_tel.getText().toString();
		yzm = et_yzm.getText().toString();
		if ("".equals(account)) {
			Toast.makeText(mContext, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(name)) {
			Toast.makeText(mContext, "姓名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(identity)) {
			Toast.makeText(mContext, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(tel)) {
			Toast.makeText(mContext, "电话号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(yzm)) {
			Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// dxyzm holds the code returned by the SMS request, dxsjh the phone it was sent to
		if (!dxyzm.equals(yzm) || !tel.equals(dxsjh)) {
			// Both must match. A correct code typed after the phone field is changed to another
			// number is still rejected.
			Toast.makeText(mContext, "验证码输入不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		verifyYZM();
	}
	
	/**
	 * Description:控制获取手机验证码按钮变化的异步任务
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, String> {

		private Context cxt;

		/**
		 * cxt is stored, but the countdown only touches tv_telRequest and mHandler of the
		 * enclosing fragment.
		 */
		public UpdateTextTask(Context cxt) {
			this.cxt = cxt;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Publishes 30, 29, … 1, one per second, so the label counts down for about 30
			// seconds. An interrupted sleep just moves on to the next number.
			int i = 30;
			while(i>0){
				publishProgress(i);
				i--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// AsyncTask runs this on the main thread, so the button label can be set directly.
			tv_telRequest.setText(values[0]+"");
		}

		@Override
		protected void onPostExecute(String result) {
			// Posts 100 instead of touching the view here. Case 100 restores the label and
			// re-enables the button.
			mHandler.sendEmptyMessage(100);
		}

	}
	
	/**
	 * Initialised on the main thread, so every case below runs on the UI thread. The local yzm
	 * shadows the field of the same name, so case 0 never changes what the user typed.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, String> map = null;
			String code = "";
			String yzm = "";
			String message = "";
			switch (msg.what) {
			case 0:
				if (ts.isShowing()) {
					ts.dismiss();
				}
				
				map = (Map<String, String>)msg.obj;
				if (map == null) {
					Toast.makeText(mContext, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
					return;
				} 
				// String.valueOf turns a missing code into "null", which fails the "true"
				// comparison instead of throwing.
				code = String.valueOf(map.get("code"));
				
				message = map.get("msg");
				yzm = map.get("yzm");
				dxyzm = yzm.isEmpty()?"":yzm;
				// Remembers which phone the server says the code went to, for the check in
				// changeToReset.
				dxsjh = map.get("yhsjh");
				
				if ("true".equals(code) && !yzm.isEmpty()) {
					Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
					UpdateTextTask updateTextTask = new UpdateTextTask(mContext);
					updateTextTask.execute();
					// The request button stays disabled until the countdown posts 100.
					tv_telRequest.setEnabled(false);
				} else {
					Toast.makeText(mContext, "发送失败，请检查手机号码后稍后再试", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				if (ts.isShowing()) {
					ts.dismiss();
				}
				
				map = (Map<String, String>)msg.obj;
				if (map == null) {
					Toast.makeText(mContext, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
					return;
				}
				code = String.valueOf(map.get("code"));
				message = map.get("msg");
				String token = map.get("token");
				
				// Success needs code "true" and a non-empty token. commit in changeFragments only
				// schedules the swap, so setTokenAndYhm still runs before the reset fragment's
				// init reads the token.
				if ("true".equals(code) && !token.isEmpty()) {
					Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
					((PassResetActivity)mContext).changeFragments(3);
					((PassResetActivity)mContext).setTokenAndYhm(token, account);
				} else if ("false".equals(code) && !message.isEmpty()) {
					// A "false" reply with a message shows the server's text. Every other
					// combination gets the generic failure toast.
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "提交失败，请检查用户信息", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 100:
				tv_telRequest.setText("获取短信验证码");
				tv_telRequest.setEnabled(true);
				break;
			case 111:
				ts.show();
				break;
			default:
				break;
				
			}
		}
	};

}
