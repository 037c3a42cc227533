/*
 * Shows one progress record passed in the "data" string list extra, filling each text view from a
 * fixed index. The indexes follow the order in which JdcxListActivity and JzcxListActivity build
 * that list, so a change on either side must change the other.
 */
package com.lanbenex.susong.jdcx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;

import java.util.ArrayList;

public class JdcxDetailActivity extends Activity{
	private TextView tv_lsh, tv_scfy, tv_ajlx, tv_ay, tv_dsr, tv_sqr, tv_sqrq, tv_scr, tv_scrq, tv_scjl, tv_title, tv_scyjly;
	private ImageView back;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jdcx_detail);
        tv_title = (TextView)findViewById(R.id.title);
        tv_lsh = (TextView)findViewById(R.id.lsh);
        tv_scfy = (TextView)findViewById(R.id.scfy);
        tv_ajlx = (TextView)findViewById(R.id.ajlx);
        tv_ay = (TextView)findViewById(R.id.ay);
        tv_dsr = (TextView)findViewById(R.id.dsr);
        tv_sqr = (TextView)findViewById(R.id.sqr);
        tv_sqrq = (TextView)findViewById(R.id.sqrq);
        tv_scr = (TextView)findViewById(R.id.scr);
        tv_scrq = (TextView)findViewById(R.id.scrq);
        tv_scjl = (TextView)findViewById(R.id.scjl);
        tv_scyjly = (TextView)findViewById(R.id.tv_scyjly);
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        tv_title.setText("立案进度");
        // At least eleven entries are read. Index 9 holds the fydm value shown in tv_scfy, which
        // is why it sits out of layout order. Entries are null where the source map lacked the
        // key.
        ArrayList<String> list = this.getIntent().getStringArrayListExtra("data");
        tv_lsh.setText(list.get(0));
        tv_ajlx.setText(list.get(1));
        tv_ay.setText(list.get(2));
        tv_dsr.setText(list.get(3));
        tv_sqr.setText(list.get(4));
        tv_sqrq.setText(list.get(5));
        tv_scr.setText(list.get(6));
        tv_scrq.setText(list.get(7));
        tv_scjl.setText(list.get(8));
        tv_scfy.setText(list.get(9));
	    tv_scyjly.setText(list.get(10));
	}
}
