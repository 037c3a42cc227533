/*
 * Displays one XinFang record handed in by setData. It shows four labelled header fields, then
 * inflates one labelled reply row for each entry in content and adds it to add_layout. The host
 * must call setData before committing the fragment, because init runs from onActivityCreated,
 * after the views are looked up. Tapping xj asks the host WsxfActivitiy to switch to the submit
 * fragment.
 */
package com.lanbenex.susong.wsxf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.XinFang;

public class XinFangDetailFragment extends Fragment {
	private Context mContext;
	private LayoutInflater inflater;
	private SharedPreferences preferences;
	
	private TextView ah;
	private TextView xfnr;
	private TextView dsr;
	private TextView tjrq;
	
	private LinearLayout addLayout;//显示多个回复的布局
	private XinFang xinFang;

	//新建信访
	private LinearLayout xj;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so init can inflate the reply rows later, outside onCreateView.
		this.inflater=inflater;
		
		mContext=getActivity();
		
		preferences=mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
		preferences=mContext.getSharedPreferences("wangshanglian", Context.MODE_PRIVATE);
		
		return inflater.inflate(R.layout.fragment_wsxf_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		ah=(TextView)getView().findViewById(R.id.ah);
		xfnr=(TextView)getView().findViewById(R.id.xfnr);
		dsr=(TextView)getView().findViewById(R.id.dsr);
		tjrq=(TextView)getView().findViewById(R.id.tjrq);

		addLayout=(LinearLayout)getView().findViewById(R.id.add_layout);
		
		xj=(LinearLayout)getView().findViewById(R.id.xj);
		
		setOnclick();
		// This must run after the views are found. xinFang is set through setData; a fragment
		// the system rebuilds has none, and shows nothing.
		if(xinFang!=null){
			init();
		}
	}
	

	public void setOnclick(){
		// The cast requires the host to be a WsxfActivitiy; any other host throws
		// ClassCastException on tap.
		xj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((WsxfActivitiy)mContext).changeToSqFragment();
			}
		});
	}
	
	private void init(){
		// A null field shows only its label, for example "案号:" with nothing after it.
		ah.setText("案号:"+(xinFang.ah==null?"":xinFang.ah));
		xfnr.setText("信访内容:"+(xinFang.xfnr==null?"":xinFang.xfnr));
		dsr.setText("当事人:"+(xinFang.dsr==null?"":xinFang.dsr));
		tjrq.setText("提交日期:"+(xinFang.tjrq==null?"":xinFang.tjrq));
		
		// A record with null content shows the header fields and no reply rows.
		if(xinFang.content!=null){
			for(XinFang.XinFangItem item:xinFang.content){
				View v=inflater.inflate(R.layout.wsxf_hf_item, null);
				
				TextView dfnr=(TextView)v.findViewById(R.id.dfnr);
				TextView dfdw=(TextView)v.findViewById(R.id.dfdw);
				TextView dffg=(TextView)v.findViewById(R.id.dffg);
				TextView dfrq=(TextView)v.findViewById(R.id.dfrq);
				
				dfnr.setText("答复内容:"+(item.hfnr==null?"":item.hfnr));
				dfdw.setText("答复单位:"+(item.hfdw==null?"":item.hfdw));
				dffg.setText("答复法官:"+(item.hffg==null?"":item.hffg));
				dfrq.setText("答复日期:"+(item.hfrq==null?"":item.hfrq));
				
				// Rows are added in the order of content, one below the next.
				addLayout.addView(v);
			}
		}
	}
	
	public void setData(XinFang xinFang){
		this.xinFang=xinFang;
	}
}
