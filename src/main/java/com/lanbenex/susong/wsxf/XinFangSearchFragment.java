/*
 * Runs the petition lookup form: an account field, a password field and a typed code that must
 * match the image drawn by the Code singleton. On submit, the fields are checked in order, and the
 * first empty or mismatched one gives a toast and stops. Otherwise WsxfService.xinFangSearch runs
 * on a new thread, and its result comes back to the main thread as a what=1 message on the
 * handler. There, a null result gives a toast and anything else opens the detail fragment. Tapping
 * the image draws a new one, and xj switches to the submit fragment.
 */
package com.lanbenex.susong.wsxf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.XinFang;
import com.lanbenex.susong.http.WsxfService;
import com.lanbenex.susong.util.Code;
import com.lanbenex.susong.util.Util;

import java.util.Locale;

public class XinFangSearchFragment extends Fragment{
	private Context mContext;
	
	private EditText cxzh;
	private EditText cxmm;
	private EditText yzm;
	private ImageView img_yzm;
	private ImageView tianjia;
	private TextView submit;
	
	private LinearLayout xj;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mContext=getActivity();
		return inflater.inflate(R.layout.fragment_wsxf_cx, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		cxzh=(EditText)getView().findViewById(R.id.cxzh);
		cxmm=(EditText)getView().findViewById(R.id.cxmm);
		yzm=(EditText)getView().findViewById(R.id.yzm);
		img_yzm=(ImageView)getView().findViewById(R.id.img_yzm);
		tianjia=(ImageView)getView().findViewById(R.id.tianjia);
		submit=(TextView)getView().findViewById(R.id.regBtn);
		xj=(LinearLayout)getView().findViewById(R.id.xj);
		
		// Drawn as soon as the view exists so an image is showing before any tap; a rebuilt view
		// gets a fresh one.
		generateYzm();
		
		setOnclick();
	}
	
	public void setOnclick(){
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Declared final so the search thread below can capture them.
				final String cxzhStr=cxzh.getText().toString();
				final String cxmmStr=cxmm.getText().toString();
				String yzmStr=yzm.getText().toString();
				if("".equals(cxzhStr)){
					Toast.makeText(mContext, "查询账号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if("".equals(cxmmStr)){
					Toast.makeText(mContext, "查询密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if("".equals(yzmStr)){
					Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				Code code=Code.getInstance();
				// Both sides are lowercased, so a code of "aB3x" matches typed "AB3X".
				// Locale.ENGLISH keeps the lowering the same on every device locale.
				if(!code.getCode().toLowerCase(Locale.ENGLISH).equals(yzmStr.toLowerCase(Locale.ENGLISH))){
					Toast.makeText(mContext, "验证码输入不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The network call runs off the main thread, and its result touches the UI only
				// through the handler.
				Thread thread=new Thread(){
					
					@Override
					public void run() {
						super.run();
						Message msg=new Message();
						msg.what=1;
						// The returned XinFang, or null, is passed as-is; the handler treats null
						// as a failed search.
						msg.obj=WsxfService.xinFangSearch(cxzhStr,cxmmStr);
						handler.sendMessage(msg);
					}
				};
				thread.start();
			}
		});
		
		xj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((WsxfActivitiy)mContext).changeToSqFragment();
			}
		});
		
		img_yzm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				generateYzm();
			}
		});
	}
	
	/**
	 * 刷新、生成验证码
	 */
	private void generateYzm(){
		// The image view's layout size is passed through Util.px2dip to size the bitmap, so the
		// drawn code follows the view's declared dimensions.
		ViewGroup.LayoutParams lp = img_yzm.getLayoutParams();
		Code code=Code.getInstance();
		Bitmap bitmap=code.createBitmap(Util.px2dip(mContext, lp.width), Util.px2dip(mContext, lp.height));
		img_yzm.setImageBitmap(bitmap);
	}
	
	/**
	 * Created when the fragment is constructed on the main thread, so handleMessage runs there and
	 * may touch views and switch fragments.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// Only what=1 is ever sent, by the search thread, so obj is always a XinFang or
				// null.
				XinFang returnXinFang=(XinFang)msg.obj;
				if(returnXinFang==null){
					Toast.makeText(mContext, "查询失败,请稍后再试", Toast.LENGTH_SHORT).show();
				}else{
					((WsxfActivitiy)mContext).changeToDetailFragment(returnXinFang);
				}
				break;
			}
		}
	};
}
