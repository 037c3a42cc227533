/*
 * Checks a user name against a locally drawn image captcha and moves to phone verification on a
 * match. The image and the expected text both come from the shared Code instance. Each tap on the
 * image calls createBitmap again, and changeToTelVerify checks whatever getCode returns at submit
 * time. The user name is only tested for being non-empty and is not passed on, and nothing is sent
 * to a server here.
 */
package com.lanbenex.susong.password;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.Code;
import com.lanbenex.susong.util.Util;

import java.util.Locale;

public class PassUserFragment extends Fragment {
	private Context mContext;
	private ImageView img_yzm;
	private EditText et_uesr,et_yzm;
	private TextView tv_submit;
	private Handler mHandler;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		return inflater.inflate(R.layout.fragment_pass_uesr_verify, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	private void init(){
		view = getView();
		et_uesr = (EditText) view.findViewById(R.id.name);
		et_yzm = (EditText) view.findViewById(R.id.yzm);
		tv_submit = (TextView) view.findViewById(R.id.submit);
		img_yzm = (ImageView) view.findViewById(R.id.img_yzm);
		
		generateYzm();
		img_yzm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				generateYzm();
			}
		});
		
		tv_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeToTelVerify();
			}
		});
	}
	
	/**
	 * Checks run in order and only the first failure is shown. The captcha comparison ignores case
	 * using Locale.ENGLISH, so "Ab3k" matches "aB3K" whatever the device locale; a match calls
	 * changeFragments(2), the TEL step.
	 */
	private void changeToTelVerify(){
		String uesr = et_uesr.getText().toString();
		String yzm = et_yzm.getText().toString();
		if ("".equals(uesr)) {
			Toast.makeText(mContext, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(yzm)) {
			Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
		}else if (!Code.getInstance().getCode().toLowerCase(Locale.ENGLISH).equals(yzm.toLowerCase(Locale.ENGLISH))) {
			Toast.makeText(mContext, "验证码输入不正确", Toast.LENGTH_SHORT).show();
		} else {
			((PassResetActivity)mContext).changeFragments(2);
		}
	}
	
	/**
	 * 生成验证码
	 */
	private void generateYzm() {
		// The bitmap size comes from the ImageView's layout width and height, each passed through
		// Util.px2dip before createBitmap.
		ViewGroup.LayoutParams lp = img_yzm.getLayoutParams();
		int width = Util.px2dip(mContext, lp.width);
		int height = Util.px2dip(mContext, lp.height);
		Bitmap bitmap = Code.getInstance().createBitmap(width, height);
		img_yzm.setImageBitmap(bitmap);
	}

}
