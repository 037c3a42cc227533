/*
 * Collects case materials: a required text box, three fixed file slots, and rows the user adds,
 * each with a type (wjlx), a file name (wjmc) and an upload id (wjmm) kept as the name box's tag.
 * A select click records its target box in uploadtext and currentView and shows UploadDialog. That
 * dialog calls upload(), which starts the photo or file picker. onActivityResult uploads each
 * returned path on a worker thread, and handler writes the path and returned code into the
 * recorded box. init() loads stored rows from DBManager under the "lasqtype" preference, and
 * save() checks every field before replacing those rows.
 */
package com.lanbenex.susong.wsla;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanbenex.fileselector.FileSelectorActivity;
import com.lanbenex.fileselector.config.FileConfig;
import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.UploadResult;
import com.lanbenex.susong.http.VersionService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.PhotoUploadActivity;
import com.lanbenex.susong.util.PropertiesUtil;
import com.lanbenex.susong.util.UploadDialog;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 诉讼材料界面
 * 
 */
public class SsclFragment extends Fragment implements
		UploadDialog.UploadInterface {
	public static final String TAG = "SsclFragment";
	private LinearLayout ssclLayout;
	private Context mContext;
	private Button add;
	private Button deleteQsz;
	private Button deleteDsrsfzm;
	private Button deleteZjcl;
	private EditText mainEditText;
	private ArrayList<HashMap<String, String>> cllxList;
	private LayoutInflater inflater;
	private DBManager dbManager;
	private Button selectQsz;
	private Button selectDsrsfzm;
	private Button selectzjcl;
	private EditText qszFileName;
	private EditText dsrsfzmFileName;
	private EditText zjclFileName;
	
	private EditText qszLx;
	private EditText dsrsfzmLx;
	private EditText zjclLx;
	
	private SimpleAdapter clAdapter;
	private DropDownWindow clDropDownWindow;
	private SharedPreferences preferences;
	private ProgressDialog MyDialog;
	/**
	 * Path of the latest upload request; onActivityResult overwrites it for each non-empty path,
	 * and handler writes it into the target box.
	 */
	private String fpath;
	private Dialog typeDialog;
	/**
	 * Request code checked in onActivityResult to tell a photo result from a file-picker result.
	 */
	private final int TAKE_PICTURE = 0x110;
	private final int CHOSE_FILE = 0x111;
	/**
	 * Built on the first select click, then shared by the header buttons and every added row.
	 */
	private UploadDialog uploadDialog;
	private String mCurrentPhotoPath;
	/**
	 * Target of the next upload reply; set by whichever select button was clicked last.
	 */
	private EditText uploadtext;
	/**
	 * Null for the three header slots, so handler then updates only the text box and not
	 * listViewData.
	 */
	private View currentView;
	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	/**
	 * One map per added row with keys wjlx, wjmc and wjmm. Listeners index it by the row's
	 * position in ssclLayout, so list order must follow child order.
	 */
	private ArrayList<HashMap<String, Object>> listViewData = new ArrayList<HashMap<String, Object>>();
	PropertiesUtil pu =new PropertiesUtil();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These must be set before getProperties and before onActivityCreated, which uses
		// dbManager, preferences and inflater.
		mContext=getActivity();
		dbManager=new DBManager(mContext);
		preferences=mContext.getSharedPreferences("wangshanglian", Context.MODE_PRIVATE);
		this.inflater=inflater;
		getProperties();
		return inflater.inflate(R.layout.fragment_wsla_sscl, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("进入onActivityCreated方法");
		// Order matters: setClick and init use the fields that createView assigns.
		createView();
		setClick();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the DBManager opened in onCreateView.
		dbManager.closeDB();
	}

	/**
	 * 获取所有控件
	 */
	private void createView() {
		ssclLayout=(LinearLayout) getView().findViewById(R.id.sscl_layout);
		selectQsz=(Button) getView().findViewById(R.id.sscl_qsz_select);
		selectDsrsfzm=(Button) getView().findViewById(R.id.sscl_dsrsfzm_select);
		selectzjcl=(Button) getView().findViewById(R.id.sscl_zjcl_select);
		qszFileName=(EditText) getView().findViewById(R.id.sscl_qsz_wjmc);
		dsrsfzmFileName=(EditText) getView().findViewById(R.id.sscl_dsrsfzm_wjmc);
		zjclFileName=(EditText) getView().findViewById(R.id.sscl_zjcl_wjmc);
		qszLx=(EditText) getView().findViewById(R.id.sscl_headview_qsz);
		dsrsfzmLx=(EditText) getView().findViewById(R.id.sscl_headview_dsrsfzm);
		zjclLx=(EditText) getView().findViewById(R.id.sscl_headview_zjcl);
		add=(Button) getView().findViewById(R.id.sscl_add);
		mainEditText=(EditText) getView().findViewById(R.id.sscl_edittext);
		deleteQsz=(Button) getView().findViewById(R.id.sscl_qsz_delete);
		deleteDsrsfzm=(Button) getView().findViewById(R.id.sscl_dsrsfzm_delete);
		deleteZjcl=(Button) getView().findViewById(R.id.sscl_zjcl_delete);
	
	}
	/**
	 * 设置所有控件的监听事件
	 */
	private void setClick() {
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println(listViewData.size());
				// A new row starts with the default type and no file or id. It is added to the
				// list before addView, so its index matches its position in the layout.
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("wjlx", "起诉状");
				data.put("wjmc", "");
				data.put("wjmm", "");
				listViewData.add(data);
				addView(data);
			}
		});
		//设置头部的三个上传按钮的监听，弹出上传文件框的列表
		setHeadViewClick(selectQsz, qszFileName, null);
		setHeadViewClick(selectDsrsfzm, dsrsfzmFileName, null);
		setHeadViewClick(selectzjcl, zjclFileName, null);
		//设置头部三个删除按钮的监听
		setButtonVisiableListener(deleteQsz, qszFileName, null);
		setButtonVisiableListener(deleteDsrsfzm, dsrsfzmFileName, null);
		setButtonVisiableListener(deleteZjcl, zjclFileName, null);
	}
	/**
	 * 添加控件的所有数据 从数据库中查询
	 */
	private void init() {
		String ssyly=preferences.getString("ssyly", "");
		mainEditText.setText(ssyly);
		ArrayList<HashMap<String, Object>> data=new ArrayList<HashMap<String,Object>>();
		String lasqtype=preferences.getString("lasqtype", null);
		// When the result is non-empty, rows 0 to 2 are taken as the three fixed slots, so it must
		// then hold at least three rows or get(2) throws.
		data=dbManager.queryClAll(lasqtype);
		// The rows are cleared first so that listViewData matches the new, empty layout before
		// stored rows are appended; unsaved rows go with the old view.
		listViewData.clear();
		if (data.size()!=0) {
			qszFileName.setText(data.get(0).get("wjmc").toString());
			dsrsfzmFileName.setText(data.get(1).get("wjmc").toString());
			zjclFileName.setText(data.get(2).get("wjmc").toString());
			// The tag carries the upload id, which checkNull requires and save writes to the
			// database.
			qszFileName.setTag(data.get(0).get("wjmm").toString());
			dsrsfzmFileName.setTag(data.get(1).get("wjmm").toString());
			zjclFileName.setTag(data.get(2).get("wjmm").toString());
			// Rows from index 3 on become added rows. For example, five stored rows give two added
			// rows, built from data[3] and data[4].
			for (int i = 3; i < data.size(); i++) {
				System.out.println("sscl"+i);
				listViewData.add(data.get(i));
				addView(data.get(i));
			}

		}
	}
	/**
	 * 上传文件框
	 */
	private void setHeadViewClick(Button selectQsz, final EditText qszFileName,final View view) {
		selectQsz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == uploadDialog) {
					uploadDialog = new UploadDialog(mContext);
					uploadDialog.setUploadInterface(SsclFragment.this);
				}
				uploadDialog.show();
				// The target is recorded on click; it is read only when the upload reply reaches
				// handler.
				uploadtext = qszFileName;
				currentView = view;

			}
		});
	}
	/**
	 * 输入框为空时删除按钮不可见
	 * @param deleteQsz
	 * @param qszFileName
	 */
	private void setButtonVisiableListener(final Button deleteQsz, final EditText qszFileName,View view) {
		deleteQsz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher below, which hides this button.
				qszFileName.setText("");
				
			}
		});
		qszFileName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!s.toString().isEmpty()) {
					// The delete button shows only while the box holds text.
					deleteQsz.setVisibility(View.VISIBLE);
				}else {
					deleteQsz.setVisibility(View.INVISIBLE);
				}
				Log.d("test", "text = " + s+"    tag = " + qszFileName.getTag());
				
			}
		});
	}
	/**
	 * 动态添加控件
	 */
	@SuppressLint("NewApi")
	private void addView(HashMap<String, Object> map){
		// Inflated with no parent; ssclLayout.addView at the end attaches it.
		final View view=inflater.inflate(R.layout.cl_list_item, null);
		final EditText wjlx=(EditText) view.findViewById(R.id.sscl_item_wjlx);
		final EditText wjmc=(EditText) view.findViewById(R.id.sscl_item_wjmc);
		Button wjmcSelect=(Button) view.findViewById(R.id.sscl_item_select);
		Button deleteButton=(Button) view.findViewById(R.id.sscl_item_delete);
		String wjlxText=(String) map.get("wjlx");
		String wjmcText=(String) map.get("wjmc");
		String wjmmtext=(String) map.get("wjmm");
		wjlx.setText(wjlxText);
		wjmc.setText(wjmcText);
		wjmc.setTag(wjmmtext);
		// Returning true consumes every touch, so the type box never opens the keyboard. Only a
		// finger lift (ACTION_UP) opens the type list.
		wjlx.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					showclPopWindow(wjlx);

				}
				return true;
			}
		});
		//给wjlx选项添加文本改变事件
		wjlx.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The row view's tag mirrors the type text; handler reads it via
				// currentView.getTag() after an upload.
				view.setTag(wjlx.getText().toString());
				// The list entry's type changes here only once a file name is present. Before
				// that, handler copies the type from the view tag when the upload succeeds.
				if(!"".equals(wjmc.getText().toString().trim())){
					listViewData.get(ssclLayout.indexOfChild(view)).put("wjlx", wjlx.getText().toString());
					Log.d(TAG,"文本内容改变事件被触发,当前位置:"+ssclLayout.indexOfChild(view)+";文件类型："+wjlx.getText().toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		//选择文件监听
		wjmcSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshes the view tag so handler stores the type shown at the time of the
				// click.
				view.setTag(wjlx.getText().toString());
				if (null == uploadDialog) {
					uploadDialog = new UploadDialog(mContext);
					uploadDialog.setUploadInterface(SsclFragment.this);
				}
				uploadDialog.show();
				uploadtext = wjmc;
				currentView = view;
			}
		});
		//删除监听
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("ssclLayout num :"+ssclLayout.indexOfChild(view));
				// The list entry must go first: after removeView, indexOfChild returns -1 and the
				// index is lost.
				listViewData.remove(ssclLayout.indexOfChild(view));
				ssclLayout.removeView(view);
			}
		});
		ssclLayout.addView(view);
	}

	// 上传回调函数
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 文件上传结果返回
		if (requestCode == CHOSE_FILE && resultCode == Activity.RESULT_OK) {
			// The picker returns a list of paths under "result". Each non-empty path gets its own
			// upload thread.
			ArrayList<String> paths = data.getStringArrayListExtra("result");
			boolean started = false;
			for (final String filePath : paths) {
				if (filePath != null && !filePath.equals("")) {
					fpath = filePath;
					started = true;
					// The network upload runs off the UI thread; the reply is passed through
					// handler so views are updated on its looper.
					new Thread() {
						public void run() {
							super.run();
							Message msg = new Message();
							msg.what = 1;
							msg.obj = VersionService.upload(filePath);
							handler.sendMessage(msg);
						};
					}.start();
				}
			}
			// Shown only while an upload runs: its reply closes it.
			if (started) {
				// One dialog covers all threads started here; the first reply to arrive dismisses
				// it.
				MyDialog = ProgressDialog.show(getActivity(), "文件上传",
						" 上传中请耐心等待 ... ", true);
			}
		}

		// 拍照上传结果返回
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
			// The photo activity returns a single path under "result"; an empty or null path
			// starts no upload.
			final String filePath = data.getStringExtra("result");
			fpath = filePath;
			if (filePath != null && !filePath.equals("")) {
				new Thread() {
					public void run() {
						super.run();
						Message msg = new Message();
						msg.what = 1;
						msg.obj = VersionService.upload(filePath);
						handler.sendMessage(msg);
					};
				}.start();
				MyDialog = ProgressDialog.show(getActivity(), "文件上传",
						" 上传中请耐心等待 ... ", true);
			}
		}
	}

	/**
	 * Handles upload replies (what 1). A null code means the request failed, and an empty code
	 * shows the server's msg. Any other code is the file's id: it becomes the box's tag, with
	 * fpath as its text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				UploadResult res = (UploadResult) msg.obj;
				MyDialog.dismiss();
				if (res.code == null) {
					Toast.makeText(getActivity(), "上传失败！", Toast.LENGTH_LONG)
							.show();
				} else if (res.code.length() == 0) {
					Toast.makeText(getActivity(), res.msg, Toast.LENGTH_LONG)
							.show();
				} else {
					uploadtext.setText(fpath);
					uploadtext.setTag(res.code);
					if(currentView!=null){
						// The row's position in ssclLayout is also its index in listViewData, so
						// all three keys are written to that entry.
						int index=ssclLayout.indexOfChild(currentView);
						String wjlx=(String) currentView.getTag();
						Log.d(TAG,"上传后:当前位置:"+index+";文件类型："+wjlx);
						listViewData.get(index).put("wjlx",wjlx );
						listViewData.get(index).put("wjmc",fpath);
						listViewData.get(index).put("wjmm",res.code);
					}
				}
			}
		}
	};

	/**
	 * 保存诉讼材料
	 * @return 是否保存成功
	 */
	public boolean save() {
		// Checks run in order: the text box, then the three fixed slots, then the added rows. The
		// first failure shows a message and returns false, and nothing is written.
		if (mainEditText.getText()==null) {
			Toast.makeText(mContext, "必填项不能为空", Toast.LENGTH_SHORT).show();
			mainEditText.requestFocus();
			return false;

		}else if (mainEditText.getText()!=null&&mainEditText.getText().toString().trim().equals("")) {
			Toast.makeText(mContext, "必填项不能为空", Toast.LENGTH_SHORT).show();
			mainEditText.requestFocus();
			return false;
		}
		
		
	
		
		if (checkNull(qszFileName)) {
			return false;
		}
		if (checkNull(dsrsfzmFileName)) {
			return false;
		}
		if (checkNull(zjclFileName)) {
			return false;
		}
		//防止列表处于未添加文件选择状态
		if(listViewData.size()!=0){
			System.out.println("listdata不为空");
			for(int i=0;i<listViewData.size();i++){
				if (listViewData.get(i).get("wjmc").equals("")) {
					Toast.makeText(mContext, "请选择你所要上传的文件", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			
		}
		String lasqtype=preferences.getString("lasqtype", null);
		// Delete-then-insert replaces every stored row for this lasqtype. The three fixed slots
		// are written before the list rows because init reads indices 0 to 2 as those slots.
		dbManager.deleteClAll(lasqtype);
		// getTag() is non-null here because checkNull rejected any slot without a tag.
		dbManager.addClNecessary(qszLx.getText().toString(),qszFileName.getTag().toString(),qszFileName.getText().toString(),lasqtype);
		dbManager.addClNecessary(dsrsfzmLx.getText().toString(),dsrsfzmFileName.getTag().toString(),dsrsfzmFileName.getText().toString(),lasqtype);
		dbManager.addClNecessary(zjclLx.getText().toString(),zjclFileName.getTag().toString(),zjclFileName.getText().toString(),lasqtype);
		dbManager.addCl(listViewData,lasqtype);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString("ssyly", mainEditText.getText().toString().trim());
		// commit writes synchronously, so the text is stored by the time save returns true.
		editor.commit();
		return true;
	}

	/**
	 * 判断文本框是否为空
	 * @param edittext 判断文本根
	 * @return 是否为空 true：空 false：不为空
	 */
	private boolean checkNull(EditText edittext) {
		// Returns true, shows a message and moves focus to the box when it is empty, holds only
		// whitespace, or has no upload id in its tag.
		Editable text=edittext.getText();
		if (text==null) {
			Toast.makeText(mContext, "请选择必要的文件", Toast.LENGTH_SHORT).show();
			edittext.requestFocus();
			return true;
		}else if (text!=null) {
			if (text.toString().trim().equals("")) {
				Toast.makeText(mContext, "必填项不能为空", Toast.LENGTH_SHORT).show();
				edittext.requestFocus();
				return true;
			}else if (edittext.getTag()==null) {
				// The text came back with the view's state, without the upload id: the file is
				// chosen again.
				Toast.makeText(mContext, "请选择必要的文件", Toast.LENGTH_SHORT).show();
				edittext.requestFocus();
				return true;
			}
		}else {
			return true;
		}
		return false;
	}
	/**
	 * 获取材料类型
	 */
	private void getProperties() {
		// Reads the ITEM entries of the raw "material" resource into maps with keys MC and CODE;
		// the type list shows MC and stores CODE.
		cllxList=pu.getProperties(mContext.getResources().openRawResource(R.raw.material),"ITEM",  new String[] { "MC", "CODE" });
	}
	/**
	 * 弹出材料类型选择框
	 * @param edittext
	 */
	private void showclPopWindow(final EditText edittext) {
		// The adapter is built once and reused; a new DropDownWindow is made for every touch.
		if (clAdapter==null) {
			clAdapter=new SimpleAdapter(mContext, cllxList, R.layout.dropdown_item, new String[] { "MC" },
					new int[] { R.id.itemName });
		}
		clDropDownWindow=new DropDownWindow(mContext, edittext);
		clDropDownWindow.setAdapter(clAdapter);
		clDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> map=cllxList.get(position);
				// Setting the text fires the row's watcher, which updates the view tag and, if a
				// file is set, the list entry.
				edittext.setTag(map.get("CODE"));
				edittext.setText(map.get("MC"));
				clDropDownWindow.dismiss();

			}
		});
		clDropDownWindow.showAsDropDown(edittext);
	}
	
	/**
	 *  1为 从照相上传， 2为 上传文件
	 */
	@Override
	public void upload(int type) {
		// Type 1 opens the photo activity and type 2 the file picker. Any other value starts
		// nothing, but the dialog is still dismissed.
		if (type == 1) { // 拍照
			Intent intent = new Intent(mContext, PhotoUploadActivity.class);
			startActivityForResult(intent, TAKE_PICTURE);
		} else if (type == 2) { // 选择文件
			Intent intent = new Intent(mContext, FileSelectorActivity.class);
			FileConfig config = new FileConfig();
			intent.putExtra("fileConfig", config);
			startActivityForResult(intent, CHOSE_FILE);
		}
		uploadDialog.dismiss();
	}
	
	
}
