/*
 * Lets the user pick a submitting court and a case cause, restoring earlier picks from the
 * "wangshanglian" preferences and writing them back in save(). The court list is read from the
 * local "fydm" config table. initConfigdata fetches the FYLB, FYDM and XZQH lists on a worker
 * thread and posts them to the handler, which rewrites the config tables and reloads the court
 * list. onCreateView must run before onActivityCreated, since it sets mContext and preferences
 * that initData and the touch listeners read.
 */
package com.lanbenex.susong.wsla;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.CommonService;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.PropertiesUtil;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.AySpinnerDialog;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlfyjayFragment extends Fragment {
	PropertiesUtil pu = new PropertiesUtil();
	private Context mContext;
	private EditText textViewtjfy;
	private EditText textViewsjay;
	private SharedPreferences preferences;
	private DropDownWindow fyDropDownWindow;
	private SimpleAdapter fyAdapter;
	private AySpinnerDialog aySpinnerDialog;//案由选择
	/**
	 * Static, so it is shared by every instance of this fragment; once it is loaded,
	 * showFyPopWindow reuses it without querying the database again.
	 */
	private static List<Map<String, String>> fyList;
	private ArrayList<HashMap<String, String>> ayList;

	private final int INITDATA = 274;
	/**
	 * A Handler built with no looper binds to the thread that creates the fragment, so the
	 * database rewrite and list reload below run there rather than on the fetch thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==INITDATA){
				Map<String,Object> map = (Map<String,Object>)msg.obj;
				Boolean flag = (Boolean) map.get("flag");
				// Only a fully successful fetch of all three labels replaces the stored config; on
				// any failure the old tables are kept as they were.
				if(flag){
					DBManager4Init util=new DBManager4Init(mContext);
					SQLiteDatabase db=util.getWDb();
					// Old rows are removed before the three lists are added, so the tables hold
					// only this fetch's data.
					util.deleteConfigdata(db);
					String[] labels={"FYLB","FYDM","XZQH"};
					for(String label:labels){
						// Each list is stored under the lower-cased label, so FYDM lands in
						// "fydm", the table that initFyList reads.
						util.addConfigdata((List<Map<String, String>>) map.get(label), label.toLowerCase(), db);
					}
					util.closeDB(db);
					initFyList();
				}

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mContext=getActivity();
		getPropreties();
		preferences = getActivity().getSharedPreferences("wangshanglian", Context.MODE_PRIVATE);
		// Inflate the layout for this fragment 
		return inflater.inflate(R.layout.fragment_wsla_slfyjay, container, false);

	}
	
	private void getPropreties() {
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		createView();
		initData();
		
		setClick();
	}

	private void createView(){
		textViewtjfy = (EditText)getView().findViewById(R.id.textview_tjfy);
		textViewsjay=(EditText)getView().findViewById(R.id.textview_sjay);
	}

	public void initConfigdata(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String labels[]={"FYLB","FYDM","XZQH"};
				Boolean flag=true;
				Map<String,Object> result = new HashMap<String,Object>();
				for(String label:labels){
					Map<String,Object> map =CommonService.initConfigdata(label);
					// A label counts as failed when "msg" is non-empty or "code" is not "true";
					// the break skips the remaining labels, and the partial result is ignored
					// because flag is false.
					if(!"".equals(Util.trimObj(map.get("msg"))) || !"true".equals(Util.trimObj(map.get("code")))){
						flag=false;
						break;
					}
					result.put(label, map.get("lbList"));
				}
				Message msg = new Message();
				// Set after the loop, so the handler always finds "flag" in the map, whether the
				// fetch succeeded or not.
				result.put("flag", flag);
				msg.what=INITDATA;
				msg.obj=result;
				handler.sendMessage(msg);
			}
		}).start();

	}
	
	private void initData(){
		String fymc = preferences.getString("fymc",null);
		String fyid = preferences.getString("fyid", null);
		String sqay=preferences.getString("sqay", null);
		LogcatUtil.d("syay!!!",sqay);
		// A court is restored only when both its name and its id are present; the name goes in the
		// text and the id in the tag, which save reads back.
		if(fymc != null && !fymc.equals("") && fyid != null && !fyid.equals("")) {
			textViewtjfy.setText(fymc);
			textViewtjfy.setTag(fyid);
		}
		if(sqay == null){
			textViewsjay.setText("");
		} else {
			textViewsjay.setText(sqay);
		}
		
	}
	
	
	private void setClick() {
		textViewtjfy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					//弹出提交法院下拉
					showFyPopWindow();
					//案由内容清空
					textViewsjay.setText("");	
				}
				// Returning true consumes every touch event, so the field acts as a button that
				// opens a picker instead of taking typed input.
				return true;
			}
		});
		
		textViewsjay
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_UP){
							//弹出案由下拉
							String lasqtype = preferences.getString("lasqtype", null);
							// Only "21" (list rooted at "9000") and "51" (list rooted at "3100")
							// load a new cause list; any other value shows whatever ayList was
							// built last.
							if(lasqtype.equals("21")) {
								changeAy(R.raw.msay_hzscq, "9000");
							} else if(lasqtype.equals("51")){
								changeAy(R.raw.zxay, "3100");
							}
							aySpinnerDialog = new AySpinnerDialog(mContext,
									ayList, textViewsjay, R.style.MyDialog);
							aySpinnerDialog.show();
						}
						return true;
					}
					
				});
	}
	
	/**
	 * Passes the raw resource stream and the root code to PropertiesUtil, replacing ayList with
	 * the parsed entries.
	 */
	private void changeAy(int rawId ,String code) {
		ayList = pu.getAyPropertiesList(this.getResources()
				.openRawResource(rawId), code);
	}

	/**
	 * Returns false after a toast when either field is empty; otherwise it stores the name, the
	 * cause and, if present, the court id.
	 */
	public boolean save(){
		String fymc=textViewtjfy.getText().toString();
		String sqay=textViewsjay.getText().toString();
		//非空性校验
		if(fymc==null || "".equals(fymc)){
			Toast.makeText(mContext, "请选择法院", Toast.LENGTH_SHORT).show();
			return false;
		}
		if("".equals(sqay)){
			Toast.makeText(mContext, "请选择案由！", Toast.LENGTH_SHORT).show();
			return false;
		}
		//持久化保存
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("fymc", fymc);
		Object fyIdObj=textViewtjfy.getTag();
		// With no id tag attached, the previously stored "fyid" is left unchanged.
		if(fyIdObj!=null){
			edit.putString("fyid", fyIdObj.toString());
		}
		LogcatUtil.d("sqay save", sqay);
		edit.putString("sqay", sqay);
		// commit writes synchronously, so the values are stored by the time save returns true.
		edit.commit();
		return true;
	}

	/**
	 * 初始化法院列表信息
	 */
	public void initFyList(){
		DBManager4Init util=new DBManager4Init(mContext);
		SQLiteDatabase db=util.getRDb();
		fyList=util.queryConfigdata("fydm", db);
		util.closeDB(db);
		// The adapter shows each entry's "mc" value in the itemName view, keeping list positions
		// aligned with fyList.
		fyAdapter = new SimpleAdapter(mContext, fyList,
				R.layout.dropdown_item, new String[] { "mc" },
				new int[] { R.id.itemName });
	}
	
	/**
	 * 提交法院下拉框
	 */
	public void showFyPopWindow() {
		//[显示]提交法院下拉框
		if(fyList == null) {
			initFyList();
		} else {
			fyAdapter = new SimpleAdapter(mContext, fyList,
					R.layout.dropdown_item, new String[] { "mc" },
					new int[] { R.id.itemName });
		}
		// The window and its listener are created only once; the listener reads the static fyList
		// at click time, so it always picks from the current list.
		if (this.fyDropDownWindow == null) {
			fyDropDownWindow = new DropDownWindow(mContext,
					textViewtjfy);
			fyDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
										int position, long id) {
					Map<String, String> item = fyList.get(position);
					// The tag carries the entry's "value" as the court id, which save stores as
					// "fyid".
					textViewtjfy.setTag(item.get("value"));
					textViewtjfy.setText(item.get("mc"));
					fyDropDownWindow.dismiss();
				}
			});
		}
		// The window always shows the adapter just built over fyList, which initFyList may have
		// reloaded since the window was made.
		fyDropDownWindow.setAdapter(fyAdapter);
		fyDropDownWindow.showAsDropDown(textViewtjfy);
	}

}
