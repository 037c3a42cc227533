/*
 * Fee calculator screen: the user picks a case type from a dropdown, optionally ticks a box and
 * enters an amount, and the calculate button turns that type and amount into three fee texts. The
 * dropdown is filled lazily from a raw properties resource. The chosen type lives in the ajlx
 * view's tag, and the amount is read only when the box is ticked, so an unticked box means an
 * amount of zero below. jsCcaj, jsZxf and jsBqf hold the banded rate tables the click handler
 * calls. Changing the type, toggling the box or pressing reset clears the three result fields.
 */
package com.lanbenex.susong.jsgj;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.PropertiesUtil;
import com.lanbenex.susong.view.DropDownWindow;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JsgjActivity extends Activity {
	private Context mContext;
	private ImageView back;
	private TextView ajlx,slf,zxf,bqf,bdeTitle;
	private Button js,cz;
	private EditText bde;
	private LinearLayout llBox;
	private DropDownWindow ajlxWindow;
	private ArrayList<HashMap<String, String>> ajlxList;
	private CheckBox box;
	/**
	 * Parses the raw case-type resource into name/value maps; it is used only from getPropreties.
	 */
	PropertiesUtil pu=new PropertiesUtil();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jsgj);
		init();
	}
	private void init(){
		ajlx=(TextView) findViewById(R.id.ajlx);
		slf=(TextView) findViewById(R.id.slf);
		zxf=(TextView) findViewById(R.id.zxf);
		bqf=(TextView) findViewById(R.id.bqf);
		bde=(EditText) findViewById(R.id.bde);
		bdeTitle=(TextView) findViewById(R.id.tv_title_bde);
		llBox=(LinearLayout) findViewById(R.id.ll_box);
		js=(Button)findViewById(R.id.js);
		cz=(Button)findViewById(R.id.cz);
		box=(CheckBox)findViewById(R.id.box);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView title=(TextView) findViewById(R.id.title);
		title.setText(R.string.jsgj);
		ImageView search=(ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		ajlx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is loaded on the first tap only, and it must exist before the adapter
				// below is built from it.
				if(ajlxList==null){
					getPropreties();
				}
				// The window and its adapter are built once and reused on later taps, so later
				// changes to ajlxList do not rebuild it.
				if (ajlxWindow == null) {
					ajlxWindow = new DropDownWindow(mContext, ajlx);
					SimpleAdapter ajlxAdapter = new SimpleAdapter(mContext, ajlxList,
							R.layout.dropdown_item, new String[] { "name" }, new int[] { R.id.itemName });
					ajlxWindow.setAdapter(ajlxAdapter);
					ajlxWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							Map<String, String> map = ajlxList.get(arg2);
							// The chosen "value" string is kept in the tag; the calculate handler
							// reads it back and parses it as an int for its switch.
							ajlx.setTag(map.get("value"));
							ajlx.setText(map.get("name"));
							// A new type clears the amount and results and unticks the box, so old
							// numbers never show under a new type.
							bdeTitle.setVisibility(View.GONE);
							bde.setVisibility(View.GONE);
							bde.setText("");
							box.setChecked(false);
							slf.setText("");
							zxf.setText("");
							bqf.setText("");
							// For these type values the box row is hidden, because their fees
							// below are fixed texts that do not use the amount.
							if("3".equals(map.get("value")) || "4".equals(map.get("value")) || "7".equals(map.get("value")) || "8".equals(map.get("value")) || "9".equals(map.get("value")) || "12".equals(map.get("value")) || "13".equals(map.get("value"))){
								llBox.setVisibility(View.GONE);
							}else{
								llBox.setVisibility(View.VISIBLE);
							}
							ajlxWindow.dismiss();
						}
					});
					
				}
				ajlxWindow.showAsDropDown(ajlx);
			}
		});
		js.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is null until a type is chosen, and reset sets it back to null.
				String ajlxValue=(String)ajlx.getTag();
				if(ajlxValue==null){
					Toast.makeText(mContext, "请选择案件类型", Toast.LENGTH_LONG).show();
					return;
				}
				// This stays 0 when the box is unticked, and 0 is then treated as no amount, which
				// yields range texts such as "50 - 500".
				double bd=0;
				if(box.isChecked()){
					if(TextUtils.isEmpty(bde.getText().toString())){
						Toast.makeText(mContext, "输入标的金额", Toast.LENGTH_LONG).show();
						return;
					}
					try{
						bd=Double.parseDouble(bde.getText().toString());
					}catch(NumberFormatException e){
						// a lone "." or "-" is no amount
						Toast.makeText(mContext, "输入标的金额", Toast.LENGTH_LONG).show();
						return;
					}
				}
				String slfText="";
				String jbf="50";
				// Each case fills slfText, and the int casts truncate fractions. Example for type
				// 1 with 300000: 50+100000*0.005=550 and 300+500=800, shown as "550 - 800".
				switch(Integer.parseInt(ajlxValue)){
				case 1:
					if(bd<=200000){
						jbf="50";
						slfText="300";
					}else{
						jbf=(int)(50+(bd-200000)*0.005)+"";
						slfText=(int)(300+(bd-200000)*0.005)+"";
						
					}
					slfText=jbf+" - "+slfText;
					break;
				case 2:
					if(bd<=50000){
						jbf="100";
						slfText="500";
					}else if(bd>50000&&bd<=100000){
						jbf=(int)(100+(bd-50000)*0.01)+"";
						slfText=(int)(500+(bd-50000)*0.01)+"";
					}else{
						// Above 100000, the added 500 is the whole 50000–100000 band at 1%; for
						// example, 200000 gives 100+(500+500)=1100 and 1500.
						jbf=(int)(100+((bd-100000)*0.005+500))+"";
						slfText=(int)(500+((bd-100000)*0.005+500))+"";
					}
					slfText=jbf+" - "+slfText;
					break;
				case 3:
					slfText="50 - 100";
					break;
				case 4:
					slfText="10";
					break;
				case 5:
					if(bd==0){
						slfText="500 - 1000";
					}else{
						slfText=""+(int)(jsCcaj(bd));
					}
					
					break;
				case 6:
					// The result is half of the jsCcaj fee, capped at 300000.
					slfText=""+(int)(jsCcaj(bd)/2>300000?300000:jsCcaj(bd)/2);
					break;
				case 7:
					slfText="100";
					break;
				case 8:
					slfText="50";
					break;
				case 9:
					slfText="50 - 100";
					break;
				case 10:
					if(bd==0){
						slfText="50 - 100";
					}else{
						slfText=""+(int)(jsCcaj(bd));
					}
					break;
				case 11:
					slfText=""+(int)(jsCcaj(bd)/3);
					break;
				case 12:
					slfText="100";
					break;
				case 13:
					slfText="400";
					break;
				default:
					Toast.makeText(mContext, "请选择案件类型", Toast.LENGTH_LONG).show();
					slfText="";
				}
				String zxfText="";
				String bqfText="";
				// The execution and preservation fees depend only on the amount, not on the case
				// type; an amount of 1000 or less, including a negative one, gives the flat
				// minimums.
				if(bd==0){
					zxfText="50 - 500";
					bqfText="30";
				}else if(bd<=1000){
					zxfText="50";
					bqfText="30";
				}else if(bd>1000){
					zxfText=""+(int)jsZxf(bd);
					bqfText=""+(int)jsBqf(bd);
				}
				
				slf.setText(slfText);
				zxf.setText(zxfText);
				bqf.setText(bqfText);
			}
		});
		cz.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				ajlx.setText("");
				ajlx.setTag(null);
				bde.setText("");
				box.setChecked(false);
				slf.setText("");
				zxf.setText("");
				bqf.setText("");			
			}
		});
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					bdeTitle.setVisibility(View.VISIBLE);
					bde.setVisibility(View.VISIBLE);
					bde.setText("");
				}else{
					bdeTitle.setVisibility(View.GONE);
					bde.setVisibility(View.GONE);
				}
				slf.setText("");
				zxf.setText("");
				bqf.setText("");
			}
		});
		// The screen starts unticked with the amount field hidden; the box's listener is already
		// set, so a change here also clears the results.
		box.setChecked(false);
		bdeTitle.setVisibility(View.GONE);
		bde.setVisibility(View.GONE);
	}
	/**
	 * Fills ajlxList with one map per "item" entry, holding "name" and "value"; this must run
	 * before the dropdown adapter is made.
	 */
	public void getPropreties(){
		InputStream inputStream=getResources().openRawResource(R.raw.ajlx_ssf);
		ajlxList=pu.getProperties(inputStream, "item", new String[]{"name","value"});
		
	}
	//计算保全费
	private  double jsBqf(double bd){
		double bqf=30;
		if(bd<=1000){
			bqf=30;
		}else if(bd>1000&&bd<=100000){
			bqf=30+(bd-1000)*0.01;
		}else if(bd>100000){
			// 990 is the full 1000–100000 band at 1%.
			bqf=30+((bd-100000)*0.005+990);
		}
		// The result never exceeds 5000. Example: 50000 gives 30+49000*0.01=520.
		bqf=bqf>5000?5000:bqf;
		return bqf;
	}
	//计算诉讼费诉讼案件
	private  double jsCcaj(double bd){
		// In this banded table, each band's offset keeps the total continuous at the band edge.
		// For example, 10000 under the next band's formula gives 10000*0.025-200=50, and 50000
		// gives 1050.
		double ajfy=50;
		if(bd<=10000){
			ajfy=50;
		}else if(bd>10000&&bd<=100000){
			ajfy=bd*0.025-200;
		}else if(bd>100000&&bd<=200000){
			ajfy=bd*0.02+300;
		}else if(bd>200000&&bd<=500000){
			ajfy=bd*0.015+1300;
		}else if(bd>500000&&bd<=1000000){
			ajfy=bd*0.01+3800;
		}else if(bd>1000000&&bd<=2000000){
			ajfy=bd*0.009+4800;
		}else if(bd>2000000&&bd<=5000000){
			ajfy=bd*0.008+6800;
		}else if(bd>5000000&&bd<=10000000){
			ajfy=bd*0.007+11800;
		}else if(bd>10000000&&bd<=20000000){
			ajfy=bd*0.006+21800;
		}else if(bd>20000000){
			ajfy=bd*0.005+41800;
		}
		return ajfy;
	}
	//计算诉讼费执行案件
	private  double jsZxf(double bd){
		// This uses the same banded layout; for example, 20000 gives 20000*0.015-100=200.
		double zxf=50;
		if(bd<=10000){
			zxf=50;
		}else if(bd>10000&&bd<=500000){
			zxf=bd*0.015-100;
		}else if(bd>500000&&bd<=5000000){
			zxf=bd*0.01+2400;
		}else if(bd>5000000&&bd<=10000000){
			zxf=bd*0.005+27400;
		}else if(bd>10000000){
			zxf=bd*0.001+67400;
		}
		return zxf;
	}
	
}
