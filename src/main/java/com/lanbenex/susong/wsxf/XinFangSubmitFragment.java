/*
 * Collects a petition form, checks it and sends it as an XML string on a background thread, with
 * results coming back to the main thread through a Handler. onCreateView creates the database
 * helpers, the preferences service and a waiting popup, and onActivityCreated then binds the views
 * and prefills the case number. Attachments are picked through FileSelectorActivity, and each
 * chosen file is uploaded on its own thread. A successful upload is recorded both in fujians and
 * as a row in fujian_layout, and deleting the row removes both. Submission runs checkData, then
 * WsxfService.XinFangDj(submit()) on a worker thread, and reports the outcome as message 3.
 */
package com.lanbenex.susong.wsxf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.fileselector.FileSelectorActivity;
import com.lanbenex.fileselector.config.FileConfig;
import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.UploadResult;
import com.lanbenex.susong.http.VersionService;
import com.lanbenex.susong.http.WsxfService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XinFangSubmitFragment extends Fragment {

	private Context mContext;
	private EditText dqah;// 当前案号
	private EditText tjfy;// 提交法院
	private EditText dsr;
	private EditText zjhm;
	private EditText sjhm;
	private EditText xfnr;
	private EditText cxmm;
	private EditText qrmm;
	private RadioGroup zjlx;
	private LinearLayout fujian_layout;
	private LinearLayout submit;
	private LinearLayout cancel;
	private ImageView tianjia;

	private DBManager dbManager;
	private SharedPreferencesService spfs;
	/**
	 * Replaced wholesale by getYyaj on every call, so it always holds the latest query result
	 * rather than an accumulated list.
	 */
	private ArrayList<HashMap<String, String>> ajList = new ArrayList<HashMap<String, String>>();
	private DropDownWindow fyDropDownWindow;
	private SimpleAdapter fyAdapter;
	private List<Map<String, String>> fyList;
	private PopupWindow popup;
	private View pop;
	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		this.inflater=inflater;
		pop = inflater.inflate(R.layout.wait, null);
		// Fixed 500x200 window built from the wait layout; the handler dismisses it in its what=2
		// branch.
		popup = new PopupWindow(pop, 500, 200);
		
		dbManager = new DBManager(mContext);
		spfs=new SharedPreferencesService(mContext);
		return inflater.inflate(R.layout.fragment_wsxf_submit, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dqah = (EditText) getView().findViewById(R.id.ah);
		tjfy = (EditText) getView().findViewById(R.id.court);
		dsr = (EditText) getView().findViewById(R.id.dsr);
		zjhm = (EditText) getView().findViewById(R.id.zjhm);
		sjhm = (EditText) getView().findViewById(R.id.sjhm);
		xfnr = (EditText) getView().findViewById(R.id.xfnr);
		cxmm = (EditText) getView().findViewById(R.id.cxmm);
		qrmm = (EditText) getView().findViewById(R.id.qrmm);
		zjlx = (RadioGroup) getView().findViewById(R.id.zjlx);
		tianjia = (ImageView) getView().findViewById(R.id.tianjia);
		fujian_layout = (LinearLayout) getView().findViewById(
				R.id.fujian_layout);
		submit = (LinearLayout) getView().findViewById(R.id.submit);
		cancel = (LinearLayout) getView().findViewById(R.id.cancel);


		// Only the first "ajh" is prefilled; an empty query leaves dqah blank, and checkData will
		// then stop submission until the user types one.
		ArrayList<String> ahs = getYyaj();
		if (ahs != null && ahs.size() > 0) {
			String ah = ahs.get(0);
			dqah.setText(ah);
			dqah.setTag(0);
		}
		setOnclick();
	}
	
	/**
	 * Maps each row of queryYyajAll to its "ajh" value in query order; a row without that key
	 * contributes a null entry, because HashMap.get returns null and ArrayList accepts it.
	 */
	private ArrayList<String> getYyaj() {
		ajList = dbManager.queryYyajAll();
		ArrayList<String> ah = new ArrayList<String>();
		Iterator<HashMap<String, String>> it = ajList.iterator();
		while (it.hasNext()) {
			ah.add(it.next().get("ajh"));
		}
		return ah;
	}

	public void setOnclick() {
		tjfy.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
				}
				// The dropdown opens on finger release; returning false still lets the EditText
				// handle the touch itself, for focus and cursor.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showFyPopWindow();
				}
				return false;
			}
		});

		tianjia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The limit counts rows already shown in fujian_layout, and a row is added only
				// after an upload succeeds.
				if (fujian_layout.getChildCount() < 5) {
					Intent intent = new Intent(mContext,FileSelectorActivity.class);
			        FileConfig fileConfig = new FileConfig();
			        intent.putExtra("fileConfig", fileConfig);
					// Request code 1 is the value onActivityResult matches on.
					startActivityForResult(intent, 1);
				} else {
					Toast.makeText(mContext, "附件最多只能添加5个", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkData()){
					// The network call runs off the main thread; the result travels as message 3
					// so that the toasts are shown on the main thread.
					new Thread(){
						public void run() {
							super.run();
							Message m=new Message();
							m.what=3;
							m.obj=WsxfService.XinFangDj(submit());
							handler.sendMessage(m);
						};
					}.start();
				}
			}

		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((WsxfActivitiy)mContext).changeToSearchFragment();
			}
		});
	}
	
	public void showFyPopWindow() {
		// The court list and its adapter are loaded once; the dropdown is likewise built once and
		// reused on every later touch.
		if (fyList == null) {
			initFyList();
		}
		if (fyDropDownWindow == null) {
			fyDropDownWindow = new DropDownWindow(mContext, tjfy);
			fyDropDownWindow.setAdapter(fyAdapter);
			fyDropDownWindow.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map<String,String> item=fyList.get(position);
					// The tag keeps the "value" code that submit() sends, while the text shows the
					// "mc" name; checkData looks only at the text.
					tjfy.setTag(item.get("value"));
					tjfy.setText(item.get("mc"));
					fyDropDownWindow.dismiss();
				}
			});
		}
		fyDropDownWindow.showAsDropDown(tjfy);
	}

	public void initFyList() {
		DBManager4Init db = new DBManager4Init(mContext);
		SQLiteDatabase dbr = db.getRDb();
		fyList = db.queryConfigdata("fydm", dbr);
		// The database is closed as soon as the list is loaded; fyList keeps the rows for the
		// adapter and the click handler.
		db.closeDB(dbr);

		fyAdapter = new SimpleAdapter(mContext, fyList,
				R.layout.dropdown_item, new String[] { "mc" },
				new int[] { R.id.itemName });
	}
	
	/**
	 * Checks run in a fixed order, and the first failure shows its toast and returns false;
	 * isEmpty has already moved focus to the empty field.
	 */
	private boolean checkData() {
		if (isEmpty(dqah)) {
			Toast.makeText(getActivity(), "案号不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (isEmpty(tjfy)) {
			Toast.makeText(getActivity(), "提交法院不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (isEmpty(dsr)) {
			Toast.makeText(getActivity(), "当事人不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (isEmpty(zjhm)) {
			Toast.makeText(getActivity(), "证件号码不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (isEmpty(sjhm)) {
			Toast.makeText(getActivity(), "手机号码不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (isEmpty(xfnr)) {
			Toast.makeText(getActivity(), "信访内容不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (isEmpty(cxmm)) {
			Toast.makeText(getActivity(), "查询密码不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (isEmpty(qrmm)) {
			Toast.makeText(getActivity(), "确认密码不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Exact, case-sensitive comparison; it is reached only when both fields are non-empty.
		if (!cxmm.getText().toString().equals(qrmm.getText().toString())) {
			qrmm.requestFocus();
			Toast.makeText(getActivity(), "确认密码与查询密码不一致！", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Util.isChinaIDCard is treated as returning an empty string for a valid number, so any
		// non-empty result rejects the form; other document types skip this check.
		if (zjlx.getCheckedRadioButtonId() == R.id.sfz) {
			if (Util.isChinaIDCard(zjhm.getText().toString()).length() != 0) {
				Toast.makeText(getActivity(), "身份证格式错误！", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the request body by hand; free-text fields go through escapeXml, e.g. dsr "A&B"
	 * becomes <dsr>A&amp;B</dsr>.
	 */
	private String submit() {
		StringBuffer sb = new StringBuffer();
		sb.append("<data>");
		sb.append("<dsr>");
		sb.append(escapeXml(dsr.getText().toString()));
		sb.append("</dsr>");
		sb.append("<zjlx>");
		// Document type is sent as 0 for the sfz button and 1 for any other choice.
		if (zjlx.getCheckedRadioButtonId() == R.id.sfz)
			sb.append(0);
		else
			sb.append(1);
		sb.append("</zjlx>");
		sb.append("<zjh>");
		sb.append(escapeXml(zjhm.getText().toString()));
		sb.append("</zjh>");
		sb.append("<sjhm>");
		sb.append(escapeXml(sjhm.getText().toString()));
		sb.append("</sjhm>");
		sb.append("<tjfy>");
		// The tag is appended unescaped; if no court was picked from the list the tag is null, and
		// StringBuffer writes the text "null".
		sb.append(tjfy.getTag());
		sb.append("</tjfy>");
		sb.append("<ah>");
		sb.append(escapeXml(dqah.getText().toString()));
		sb.append("</ah>");
		sb.append("<xfnr>");
		sb.append(escapeXml(xfnr.getText().toString()));
		sb.append("</xfnr>");
		sb.append("<cxmm>");
		sb.append(escapeXml(cxmm.getText().toString()));
		sb.append("</cxmm>");
		sb.append("<fjcl>");
		// One <cl id="code" text="name" /> element is written per uploaded file, in upload
		// completion order; no attachments gives an empty <fjcl></fjcl>.
		for(int i=0;i<fujians.size();i++){
			UploadResult r=fujians.get(i);
			sb.append("<cl id=\"").append(escapeXml(r.code)).append("\" text=\"").append(escapeXml(r.name)).append("\" />");
		}
		sb.append("</fjcl>");
		sb.append("</data>");
		return sb.toString();
	}

	/**
	 * 转义XML特殊字符，null按"null"输出
	 */
	private static String escapeXml(String value) {
		// "&" is replaced first so the entities added later are not escaped again: "<" becomes
		// "&lt;", not "&amp;lt;".
		String s = String.valueOf(value);
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * 检查EditText空值
	 * 
	 * @param t
	 * @return true：空；false：非空
	 */
	private boolean isEmpty(EditText t) {
		// Only zero length counts as empty, so a field of spaces passes; focus moves to the field
		// as a side effect.
		CharSequence s = t.getText();
		if (s == null || s.length() == 0) {
			t.requestFocus();
		}
		return (s == null || s.length() == 0);
	}

	

	/**
	 * Kept in step with the rows in fujian_layout: each successful upload adds one entry and one
	 * row, and each delete click removes both.
	 */
	private List<UploadResult> fujians=new ArrayList<UploadResult>(5);
	/**
	 * Created during field initialisation, so it handles messages on the thread that built the
	 * fragment. Code 1 is an upload result, 2 a server reply map, and 3 the registration result.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				UploadResult r=(UploadResult) msg.obj;
				// A null code means the upload failed outright, an empty code means the server
				// rejected the file and its msg is shown, and any other code accepts the file.
				if(r.code==null){
					Toast.makeText(mContext, "上传失败！", Toast.LENGTH_LONG).show();
				}else if(r.code.length()==0){
					Toast.makeText(mContext, r.msg, Toast.LENGTH_LONG).show();
				}else{
					LogcatUtil.d("xxx","1111");
					fujians.add(r);
					final View view=inflater.inflate(R.layout.fujiancailiao_item, null);
					fujian_layout.addView(view);
					TextView fujian_dizhi=(TextView)view.findViewById(R.id.dizhi);
					fujian_dizhi.setText(r.name);
					ImageView fujian_del=(ImageView)view.findViewById(R.id.del);
					fujian_del.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							fujian_layout.removeView(view);
							// Removal works by reference, so the captured UploadResult r deletes
							// exactly the entry added with this row.
							fujians.remove(r);
						}
					});
				}
				break;
			case 2:
				popup.dismiss();
				Map<String,String> data = (Map<String,String>) msg.obj;
				// A null map is taken as a network failure; a "code" of "1" counts as success, and
				// any other reply just shows the server's msg.
				if(data == null){
					Toast.makeText(mContext, "提交失败，请检查网络连接！", Toast.LENGTH_LONG).show();
					break;
				}
				String ffzt = data.get("code");
				if("1".equals(ffzt)){
					Toast.makeText(mContext, data.get("msg"), Toast.LENGTH_LONG).show();
					handler.sendEmptyMessageDelayed(4, 1000);
				}else{
					Toast.makeText(mContext, data.get("msg"), Toast.LENGTH_LONG).show();
				}
				break;
			case 3:
				HashMap<String,String> result=(HashMap<String,String>)msg.obj;
				if(result==null){
					Toast.makeText(mContext, "登记失败请稍后重试", Toast.LENGTH_LONG).show();
				}else if(result.get("status")!=null&&result.get("status").equals("true")){
					Toast.makeText(mContext, "登记成功，查询账号：" + result.get("account"), Toast.LENGTH_LONG).show();
				}else if(result.get("msg")!=null){
					Toast.makeText(mContext, result.get("msg"), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mContext, "登记失败请稍后重试", Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and other request codes are ignored; an OK result is expected to carry a
		// "result" string list.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			List<String> files = data.getStringArrayListExtra("result");
			// Each non-empty path gets its own upload thread, so uploads run concurrently and may
			// finish in any order; the notice toast appears once, after all threads have started.
			for (String pathUrl : files) {
				if (pathUrl == null || pathUrl.equals(""))
					continue;
				final String filePath=pathUrl;
				new Thread() {
					public void run() {
						super.run();
						Message m = new Message();
						m.what = 1;
						m.obj = VersionService.upload(filePath);
						handler.sendMessage(m);
					};
				}.start();
			}
			Toast.makeText(mContext, "文件正在上传，请稍候……", Toast.LENGTH_SHORT).show();
		}
	}
}
