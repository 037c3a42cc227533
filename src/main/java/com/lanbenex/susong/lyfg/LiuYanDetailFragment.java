/*
 * Shows one message and its reply, chosen by the lsh and xh values passed in the fragment's
 * arguments. onActivityCreated binds the text views, reads both keys and starts a worker thread
 * that calls LyfgService.getLiuYanDetail. That thread posts the result as message 0 to the
 * handler. The handler either fills the views through init or shows a toast. Tapping xj asks the
 * hosting LyfgActivitiy to switch to the material request fragment.
 */
package com.lanbenex.susong.lyfg;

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
import com.lanbenex.susong.entity.LyfgItem;
import com.lanbenex.susong.http.LyfgService;

public class LiuYanDetailFragment extends Fragment{
	
	private Context mContext;
	private SharedPreferences preferences;

	private TextView dqah;
	private TextView lynr;
	private TextView lyr;
	private TextView lyrq;
	private TextView dfnr;
	private TextView dfr;
	private TextView dfrq;
	private LinearLayout xj;

	private String lsh;
	private String xh;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * handleMessage runs there and may touch views; the worker thread only posts messages to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				LyfgItem item = (LyfgItem) msg.obj;
				if (item != null) {
					// isCode true marks a successful reply; otherwise the server's own error text
					// from the item is shown instead of the details.
					if (item.isCode()) {
						init(item);
					} else {
						Toast.makeText(mContext, item.getErrormsg(), Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null item means the service returned nothing, so a generic retry message
					// is shown.
					Toast.makeText(mContext, "获取数据失败,请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		};
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		preferences = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
		preferences = mContext.getSharedPreferences("wangshanglian", Context.MODE_PRIVATE);
		return inflater.inflate(R.layout.fragment_lyfg_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dqah = (TextView) getView().findViewById(R.id.ah);
		lynr = (TextView) getView().findViewById(R.id.lynr);
		lyr = (TextView) getView().findViewById(R.id.lyr);
		lyrq = (TextView) getView().findViewById(R.id.lyrq);
		dfnr = (TextView) getView().findViewById(R.id.dfnr);
		dfr = (TextView) getView().findViewById(R.id.dfr);
		dfrq = (TextView) getView().findViewById(R.id.dfrq);
		xj = (LinearLayout) getView().findViewById(R.id.xj);
		setOnclick();
		// The fragment must be created with a Bundle holding lsh and xh before it is attached,
		// since both are read here without a check.
		Bundle arguments = getArguments();
		lsh = arguments.getString("lsh");
		xh = arguments.getString("xh");
		
		// The network call runs off the UI thread; the views are already bound above, so init can
		// use them when message 0 arrives.
		new Thread() {
			public void run() {
				super.run();
				handler.sendEmptyMessage(1);
				LyfgItem liuYanDetail = LyfgService.getLiuYanDetail(lsh, xh);
				Message message = new Message();
				message.what = 0;
				message.obj = liuYanDetail;
				handler.sendMessage(message);
		
			}
		}.start();
	}
	
	/**
	 * The cast means this fragment only works inside LyfgActivitiy.
	 */
	public void setOnclick(){
		xj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((LyfgActivitiy)mContext).changeToCailiaoSqFragment();
				
			}
		});
	}

	/**
	 * Each label is always shown; a null field leaves only the label, for example a null ah shows
	 * "案号:".
	 */
	private void init( LyfgItem info ) {
					
		String ah = info.getAh();
		dqah.setText("案号:" + (ah == null ? "" : ah));
		String yynr = info.getYynr();
		lynr.setText("留言内容:" + (yynr == null ? "" : yynr));
		String sqrmc = info.getSqrmc();
		lyr.setText("留言人:" + (sqrmc == null ? "" : sqrmc));
		String sqrq = info.getSqrq();
		lyrq.setText("留言日期:" + (sqrq == null ? "" : sqrq));
		
		// These locals shadow the view fields of the same name, so the views are reached through
		// this.
		String dfnr = info.getDfnr();
		
		this.dfnr.setText("答复内容:" + (dfnr == null ? "" : dfnr));
		String dfr = info.getDfr();
		
		this.dfr.setText("答复人:" + (dfr == null ? "" : dfr));
		String dfrq = info.getDfrq();
		
		this.dfrq.setText("答复日期:" + (dfrq == null ? "" : dfrq));
	}

}
