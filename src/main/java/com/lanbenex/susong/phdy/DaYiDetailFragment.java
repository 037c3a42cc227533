/*
 * Shows one answer-detail record. onActivityCreated takes lsh and xh from the fragment arguments
 * and starts a thread that calls PhdyService.geDaYiDetail. The result comes back to the UI thread
 * through the handler as message 0. There, init copies each field into its labelled TextView. A
 * null result, or one whose isCode is false, ends in a toast instead of filling the screen.
 */
package com.lanbenex.susong.phdy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.PhdyItem;
import com.lanbenex.susong.http.PhdyService;

public class DaYiDetailFragment extends Fragment{
	private LinearLayout xj;
	private Context mContext;
	private SharedPreferences preferences;
	private String lsh, xh;//lsh:流水号    xh:序号
	
	private TextView dqah,sqr,sqrq,dfr,dfrq,sqnr,dfnr;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		preferences=mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
		preferences=mContext.getSharedPreferences("wangshanglian", Context.MODE_PRIVATE);
		return inflater.inflate(R.layout.fragment_phdy_detail, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dqah=(TextView)getView().findViewById(R.id.ah);
		sqnr=(TextView)getView().findViewById(R.id.sqnr);
		sqr=(TextView)getView().findViewById(R.id.sqr);
		sqrq=(TextView)getView().findViewById(R.id.sqrq);
		dfnr=(TextView)getView().findViewById(R.id.dfnr);
		dfr=(TextView)getView().findViewById(R.id.dfr);
		dfrq=(TextView)getView().findViewById(R.id.dfrq);
		
		
		xj=(LinearLayout)getView().findViewById(R.id.xj);
		setOnclick();
		// getArguments returns null when no bundle was set, so whoever shows this fragment must
		// pass a bundle holding lsh and xh first.
		Bundle bundle=this.getArguments();///取出Fragment接受到的值
		lsh = bundle.getString("lsh");
		xh = bundle.getString("xh");
		//从网络获取答疑详情
		new Thread(){
			@Override
			public void run() {
				super.run();
				handler.sendEmptyMessage(1);
				// A null return is read by the handler as a failed fetch.
				PhdyItem Item = PhdyService.geDaYiDetail(lsh, xh);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = Item;
				handler.sendMessage(msg);
			}
			
		}.start();
		
		
	}

	public void setOnclick(){
		xj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
	}
	
	

	/**
	 * The no-argument constructor binds this handler to the thread that built the fragment, where
	 * the TextViews may be changed; only what 0 has a case.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				
				PhdyItem resItem = (PhdyItem) msg.obj;
				if(resItem!=null){
					// isCode true means the server returned data; otherwise its errormsg is shown
					// and the views keep their layout text.
					if (resItem.isCode()){ 
						init(resItem);//界面UI显示
						
						
					}else{
						Toast.makeText(mContext, resItem.getErrormsg(), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "获取数据失败,请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			
		};
	};
	
	//界面UI显示
	private void init(PhdyItem item){
		//案号
		String ah=item.getAh();
		// A missing field still shows its label, e.g. a null ah gives "案号:" with nothing after it,
		// and the same rule holds for each field below.
		ah=ah==null?"":ah;
		dqah.setText("案号:"+ah);
		//反应的问题
		String sqnr=item.getSqnr();
		sqnr=sqnr==null?"":sqnr;
		this.sqnr.setText("反应的问题:"+sqnr);
		//申请人
		String sqr=item.getSqrmc();
		sqr=sqr==null?"":sqr;
		this.sqr.setText("申请人:"+sqr);
		//申请日期
		String sqrq=item.getSqrq();
		sqrq=sqrq==null?"":sqrq;
		this.sqrq.setText("申请日期:"+sqrq);
		//答复内容
		String dfnr=item.getDfnr();
		dfnr=dfnr==null?"":dfnr;
		this.dfnr.setText("答复内容:"+dfnr);
		//答复人
		String dfr=item.getDfr();
		dfr=dfr==null?"":dfr;
		this.dfr.setText("答复人:"+dfr);
		//答复日期
		String dfrq=item.getDfrq();
		dfrq=dfrq==null?"":dfrq;
		this.dfrq.setText("答复日期:"+dfrq);
	}
	

}
