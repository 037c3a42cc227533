/*
 * Builds and sends an answer request: a case chosen from a dropdown, a note and up to five
 * uploaded attachments. Touching the case field loads the user's cases from DBManager once and
 * shows them. The picked row's index is stored as the field's tag, so submit can look up its ajlsh
 * and sqrxh. Adding an attachment opens FileSelectorActivity. onActivityResult starts one upload
 * thread per returned path, and each result reaches the handler as message 1, which records
 * successful uploads in fujians and adds a removable row. Submit needs a picked case and at least
 * one attachment. It joins the attachments with getFj, sends the request on a thread and shows the
 * reply from message 3.
 */
package com.lanbenex.susong.phdy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.fileselector.FileSelectorActivity;
import com.lanbenex.fileselector.config.FileConfig;
import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.UploadResult;
import com.lanbenex.susong.http.PhdyService;
import com.lanbenex.susong.http.VersionService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaYiSubmitFragment extends Fragment {
	private EditText dqah, tjr, comment;// 案号 提交人 备注
	private ImageView tianjia;// 添加附件
	private LinearLayout cancel, submit;// 取消，提交
	private LinearLayout fujian_layout;// 附件item的父布局
	private SharedPreferencesService spfs;
	
	private Context mContext;
	private DBManager dbManager;

	private PopupWindow popup;
	private View pop;

	// ==================下拉列表框控件==========================
	private SimpleAdapter ahAdapter;
	private DropDownWindow ahDropDownWindow;
	// 案号list 第一层存案号和 案件流水号
	private ArrayList<HashMap<String, String>> ahList = null;
	
	private LayoutInflater inflater;
	
	/**
	 * Holds each successful upload. Each entry has one row in fujian_layout, and deleting a row
	 * removes both.
	 */
	private List<UploadResult> fujians = new ArrayList<UploadResult>(5);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		this.inflater=inflater;
		pop=inflater.inflate(R.layout.wait, null);
		popup=new PopupWindow(pop,500, 200);
		dbManager=new DBManager(mContext);
		spfs=new SharedPreferencesService(mContext);
		return inflater.inflate(R.layout.fragment_phdy_submit, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		dqah = (EditText) getView().findViewById(R.id.ah);//案号
		tjr = (EditText) getView().findViewById(R.id.tjr);//提交人
		comment = (EditText) getView().findViewById(R.id.beiz);//备注
		tianjia = (ImageView) getView().findViewById(R.id.tianjia);
		fujian_layout = (LinearLayout) getView().findViewById(
				R.id.fujian_layout);
		submit = (LinearLayout) getView().findViewById(R.id.submit);
		cancel = (LinearLayout) getView().findViewById(R.id.cancel);
		setOnclick();
	}

	// ===================案号下拉列表初始化========================
	public void showAhPopWindow() {
		// The dropdown and its adapter are built on first use over the ahList loaded by the touch
		// listener, then reused for each later tap.
		if (ahDropDownWindow == null) {
			ahAdapter = new SimpleAdapter(mContext, this.ahList,
					R.layout.dropdown_item, new String[] { "ajh" },
					new int[] { R.id.itemName });
			ahDropDownWindow = new DropDownWindow(mContext, dqah);
			ahDropDownWindow.setAdapter(ahAdapter);
			ahDropDownWindow
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The list position is kept as the field's tag so submit can read the
							// same map's ajlsh and sqrxh.
							Map<String, String> item = ahList.get(position);
							dqah.setTag(position);
							dqah.setText(item.get("ajh"));
							ahDropDownWindow.dismiss();
						}
					});
		}
		ahDropDownWindow.showAsDropDown(dqah);
	}

	// 添加监听
	public void setOnclick() {
		
		// Returning true consumes every touch, so the EditText's own touch handling never runs and
		// a case is entered only by picking it from the list.
		dqah.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The case list is queried on the first tap and cached; a null result from the
					// query would fail at size().
					if (ahList == null) {
						ahList = dbManager.queryYyajAll();
					}
					if (ahList.size() == 0) {
						Toast.makeText(mContext, "你当前没有案件！", Toast.LENGTH_SHORT)
								.show();
					} else {
						showAhPopWindow();
					}
				}
				return true;
			}
		});
		
		tianjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit counts attachment rows now shown, so deleting a row frees a slot.
				if(fujian_layout.getChildCount()<5){
					Intent intent = new Intent(mContext, FileSelectorActivity.class);  
					FileConfig fileConfig=new FileConfig();
					intent.putExtra("fileConfig", fileConfig);  
					// Request code 1 is the one onActivityResult checks for.
					startActivityForResult(intent, 1);  
				} else{
					Toast.makeText(mContext, "附件最多只能添加5个", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String ahStr = dqah.getText().toString();//案号
				// The text alone comes back when the screen is rebuilt; the tag only from a pick.
				if(!"".equals(ahStr) && dqah.getTag()!=null){
					// The tag is the Integer index stored when a dropdown row was picked.
					int index=(Integer) dqah.getTag();
					//当前案件流水号
					final String lsh=ahList.get(index).get("ajlsh");
					//申请人序号
					final String ssrxh=ahList.get(index).get("sqrxh");
					if(fujians.size()!=0){
						final String beiz=comment.getText().toString();//备注内容 
						final HashMap<String, String> fjxx=getFj();
						new Thread() {  //登记网络请求
							@Override
							public void run() {
								super.run();
								Message msg=new Message();
								msg.what=3;
								// A null lsh is sent as an empty string. The reply map, or null,
								// is posted as message 3.
								msg.obj=PhdyService.DaYiDj("510100", ahStr, lsh==null?"":lsh, 
										spfs.getXyyhdm(), ssrxh, beiz, fjxx.get("fjid"), fjxx.get("fjmc"), fjxx.get("fjgs"));
								handler.sendMessage(msg);
							}
						}.start();
					}else{
						Toast.makeText(mContext, "提交的材料不能为空,请添加附件", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "案号不能为空,请选择案件", Toast.LENGTH_SHORT).show();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PhdyActivity) mContext).changeToCailiaoListFragment();
			}
		});
	}
	
	/**
	 * Joins the code, name and clgs of every upload, in list order, into three comma-separated
	 * strings, so the nth item of each string belongs to the same attachment. For example, codes
	 * "a" and "b" give fjid "a,b". An empty list gives three empty strings.
	 */
	public HashMap<String,String> getFj(){
		HashMap<String,String>	fj=new HashMap<String,String>();
		StringBuilder names =new StringBuilder();
		StringBuilder codes =new StringBuilder();
		StringBuilder clgs=new StringBuilder();
		for(int i=0;i<fujians.size();i++){
			UploadResult u=fujians.get(i);
			codes.append(u.code);
			codes.append(",");
			names.append(u.name);
			names.append(",");
			clgs.append(u.clgs);
			clgs.append(",");
		}
		// Drops the trailing comma, and only when something was appended, since deleteCharAt(-1)
		// would throw on an empty builder.
		if(codes.length()!=0
				)codes.deleteCharAt(codes.length()-1);
		if(names.length()!=0
				)names.deleteCharAt(names.length()-1);
		if(clgs.length()!=0
				)clgs.deleteCharAt(clgs.length()-1);
		fj.put("fjmc", names.toString());
		fj.put("fjgs", clgs.toString());
		fj.put("fjid", codes.toString());
		return fj;
	}
	
	//=============================handler===========================

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null code means the upload request failed. An empty code means the server
				// refused it and msg says why. Any other code is a stored file.
				final UploadResult uploadResult=(UploadResult) msg.obj;
				if(uploadResult.code == null){
					Toast.makeText(mContext, "上传失败！", Toast.LENGTH_LONG).show();
				} else{
					if(uploadResult.code.length() == 0){
						Toast.makeText(mContext, uploadResult.msg, Toast.LENGTH_LONG).show();
					} else {
						// The upload is recorded and given its row in the same step, so fujians
						// and the rows stay in step.
						fujians.add(uploadResult);
						final View viewAdd=inflater.inflate(R.layout.fujiancailiao_item, null);
						fujian_layout.addView(viewAdd);
						
						TextView mc=(TextView) viewAdd.findViewById(R.id.dizhi);
						mc.setText(uploadResult.name);
						ImageView del=(ImageView) viewAdd.findViewById(R.id.del);
						del.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								fujian_layout.removeView(viewAdd);
								// The row's own result object is captured, so delete removes
								// exactly the upload shown in that row.
								fujians.remove(uploadResult);
							}
						});
					}
				}
				break;
			case 2:
				popup.dismiss();
				Map<String,String> data=(Map<String, String>) msg.obj;
				if(data==null){
					Toast.makeText(mContext, "提交失败，请检查网络连接！", Toast.LENGTH_LONG)
					.show();
				}else{
					if("1".equals(data.get("code"))){
						Toast.makeText(mContext, data.get("msg"), Toast.LENGTH_LONG)
						.show();
						handler.sendEmptyMessageDelayed(4, 1000);
					}else{
						Toast.makeText(mContext, data.get("msg"), Toast.LENGTH_LONG)
						.show();
					}
				}
				break;
			case 3:
				// A reply code of "1" means the request was registered; otherwise the server's msg
				// is shown, or a default text when it has none.
				HashMap<String,String> result=(HashMap<String, String>) msg.obj;
				if(result!=null){
					String code=result.get("code");
					if(code!=null&&code.equals("1")){
						Toast.makeText(mContext, "登记成功", Toast.LENGTH_LONG).show();
					}else{
						String errorMsg=result.get("msg");
						if(errorMsg!=null){
							Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(mContext, "登记失败请稍后重试", Toast.LENGTH_LONG).show();
						}
					}
				}else{
					Toast.makeText(mContext, "登记失败请稍后重试", Toast.LENGTH_LONG).show();
				}
				break;
			}
		};
	};

	@Override  
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {  
	       // Only a completed pick from the selector started by tianjia is handled; its paths
	       // arrive in the "result" extra.
	       if(requestCode == 1 && resultCode == Activity.RESULT_OK) {  
	           ArrayList<String> result = data.getStringArrayListExtra("result");  
	           
	           // Each non-empty path uploads on its own thread. Results reach the handler in the
	           // order they finish, which can differ from the order the files were picked.
	           for(final String filePath: result){
	        	   if(filePath!=null && !filePath.equals("")){
		        	   new Thread(){
		        		    @Override
		        			public void run() {
		        				super.run();
		        				Message msg=new Message();
		        				msg.what=1;
		        				msg.obj=VersionService.upload(filePath);
		        				handler.sendMessage(msg);
		        			}
		        	   }.start();
	        	   }
	           }
	           // Shown as soon as the threads start, before any upload has finished.
	           Toast.makeText(mContext, "文件正在上传，请稍候……", Toast.LENGTH_SHORT).show();
	       }
	 }
}
