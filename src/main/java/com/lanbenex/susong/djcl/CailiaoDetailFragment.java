/*
 * Shows the details of one material record identified by the "lsh" and "xh" fragment arguments.
 * Once the views are found in onActivityCreated, a background thread fetches the record with
 * DjclService.getCailiaoDetail and posts it to the handler as message 0. The handler copies the
 * map values into the EditTexts on the thread that owns the handler. Tapping xj asks the hosting
 * DjclActivitiy to switch to the request fragment.
 */
package com.lanbenex.susong.djcl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.DjclService;

import java.util.HashMap;

public class CailiaoDetailFragment extends Fragment {

	private Context mContext;
	private LinearLayout xj;
	private EditText dqah;
	private EditText clmc;
	private EditText zt;
	private EditText jsr;
	private EditText tjr;
	private EditText tjrq;
	private EditText scyj;
	private EditText bz;
	
	private String lsh;
	private String xh;
	
	private SharedPreferences preferences;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		preferences = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
		preferences = mContext.getSharedPreferences("wangshanglian", Context.MODE_PRIVATE);
		return inflater.inflate(R.layout.fragment_djcl_detail, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		dqah = (EditText)getView().findViewById(R.id.dqah);
		clmc = (EditText)getView().findViewById(R.id.clmc);
		zt = (EditText)getView().findViewById(R.id.zt);
		jsr = (EditText)getView().findViewById(R.id.jsr);
		tjr = (EditText)getView().findViewById(R.id.tjr);
		tjrq = (EditText)getView().findViewById(R.id.tjrq);
		xj = (LinearLayout)getView().findViewById(R.id.xj);
		scyj = (EditText)getView().findViewById(R.id.scyj);
		bz = (EditText)getView().findViewById(R.id.bz);
		
		setOnclick();
		
		// The fragment must be created with an arguments Bundle; without one, getString below
		// throws.
		Bundle bundle = getArguments();
		lsh = bundle.getString("lsh");
		xh = bundle.getString("xh");
		
		new Thread(){
			@Override
			public void run() {
				super.run();
				handler.sendEmptyMessage(1);
				HashMap<String, Object> map = DjclService.getCailiaoDetail(lsh,xh);
				Message message = new Message();
				message.what = 0;
				message.obj = map;
				handler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * Created with the fragment, so handleMessage runs on the thread that built the fragment; only
	 * message 0 with a non-null map fills the fields.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>)msg.obj;
				if(map!=null){
					init(map);
				}
			}
		};
	};

	/**
	 * The host activity must be a DjclActivitiy, or the cast in the click listener throws.
	 */
	public void setOnclick(){
		xj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DjclActivitiy)mContext).changeToCailiaoSqFragment();
			}
		});
	}
	
	/**
	 * Each value is cast to String and shown as empty when its key is missing; some map keys
	 * differ from the field names, such as "tjrrxm" for tjr and "clclyj" for scyj.
	 */
	private void init(HashMap<String, Object> map){
		String dqah_text = (String)map.get("ah");
		dqah.setText(dqah_text==null?"":dqah_text);
		
		String clmc_text = (String)map.get("clmc");
		clmc.setText(clmc_text==null?"":clmc_text);
		
		String zt_text = (String)map.get("zt");
		zt.setText(zt_text==null?"":zt_text);
		
		String jsr_text = (String)map.get("jsr");
		jsr.setText(jsr_text==null?"":jsr_text);
		
		String tjr_text = (String)map.get("tjrrxm");
		tjr.setText(tjr_text==null?"":tjr_text);
		
		String tjrq_text = (String)map.get("tjrq");
		tjrq.setText(tjrq_text==null?"":tjrq_text);
		
		String scyj_text = (String)map.get("clclyj");
		scyj.setText(scyj_text==null?"":scyj_text);
		
		String bz_text = (String)map.get("bz");
		bz.setText(bz_text==null?"":bz_text);
	}
}
