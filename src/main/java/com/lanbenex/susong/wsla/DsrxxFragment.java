/*
 * Edits the parties of a filing in three groups (yg, bg and dsanr), each kept as an in-memory list
 * of Dsr records mirrored by a LinearLayout with one inflated row per record. The records are
 * loaded from DBManager once the activity exists. A group's type field picks the dialog for adding
 * a record: "自然人" opens DsrxxZrrDialog, any other text opens DsrxxFrDialog. Edits locate a record
 * by its row's child index in the layout, so each list and its layout must stay in the same order.
 * save() checks the groups, then deletes all stored records and writes back all three lists after
 * numbering them.
 */
package com.lanbenex.susong.wsla;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Dsr;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.DialogListener;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.PropertiesUtil;
import com.lanbenex.susong.view.DialogTip;
import com.lanbenex.susong.view.DropDownWindow;
import com.lanbenex.susong.view.DsrxxFrDialog;
import com.lanbenex.susong.view.DsrxxZrrDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class DsrxxFragment extends Fragment {
	private Context mContext;
	private SharedPreferences preferences;
	
	/**
	 * Created in onCreateView and closed in onDestroy, so it serves every load and save in
	 * between.
	 */
	private DBManager dbManager;
	
	/**
	 * Kept from onCreateView so party rows can be inflated later, long after that callback has
	 * returned.
	 */
	private LayoutInflater inflater;	
	
	// 原告被告数据
	private ArrayList<Dsr> yglistData = new ArrayList<Dsr>();
	/**
	 * Replaced wholesale by the database query in initListView; the add, update and delete
	 * handlers mutate it in place, in the same order as bgLayout's children.
	 */
	private ArrayList<Dsr> bglistData = new ArrayList<Dsr>();
	private ArrayList<Dsr> dsanrlistData = new ArrayList<Dsr>();

	private LinearLayout ygLayout;
	private LinearLayout bgLayout;
	private LinearLayout dsanrLayout;
	private Button ygAdd;
	private Button bgAdd;
	private Button dsanrAdd;
	
	//当事人类型文本框实例
	private EditText ygType;
	private EditText bgType;
	private EditText dsanrType;
	
	//诉讼地位标签
	private String type;
	/**
	 * Besides labelling each group, the label text is handed to the add dialogs and used in
	 * save()'s error toasts, so it must be set before either is used.
	 */
	private TextView ygSsdw;
	private TextView bgSsdw;
	private TextView dsanrSsdw;
	
	// 当事人类型的数据源
	private ArrayList<HashMap<String, String>> dsrlxList;
	// 当事人类型adapter
	private SimpleAdapter dsrAdapter;
	private DropDownWindow dsrDropDownWindow;
	
	private final static int CHECK_CARD_TEN=10;
	private final static int CHECK_CARD_ELEVEN=11;
	private final static int CHECK_CARD_TWELVE=12;
	private final static int CHECK_CARD_THIRTEEN=13;
	private final static int CHECK_CARD_FOURTEEN=14;
	private final static int CHECK_CARD_FIFTEEN=15;
	private final static int CHECK_CARD_SIXTEEN=16;
	private final static int CHECK_CARD_SEVENTEEN=17;
	private final static int CHECK_CARD_EIGHTTEEN=18;

	PropertiesUtil pu=new PropertiesUtil();
	Map<String,String> dsrlxMap=new HashMap<String,String>();  
	
	/**
	 * Holds the most recent delete confirmation so its button handlers can dismiss it; each delete
	 * click replaces it.
	 */
	private DialogTip myDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static flag shared with DsrxxFrDialog, cleared whenever the fragment is created; the yg
		// add button sets it before opening that dialog, and the bg add button sets it only when
		// type is "51".
		DsrxxFrDialog.dbrzjhmRequire=false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		// The private "wangshanglian" preferences supply the filing type ("lasqtype") and the
		// user's name, sfzh and sjh, which seed the default yg record.
		preferences=mContext.getSharedPreferences("wangshanglian", Context.MODE_PRIVATE);
		dbManager=new DBManager(mContext);
		
		this.inflater = inflater;
		// Must run before onActivityCreated, because createView reads the first entry of dsrlxList
		// to fill the three type fields.
		getProperties();
		return inflater
				.inflate(R.layout.fragment_wsla_dsrxx, container, false);
	}
	
	//初始化当事人类型
	private void getProperties(){
		// Parses the raw dsrlx resource into one map per ITEM element, keyed "MC" for the shown
		// text and "CODE" for the code; the dropdown and the default type text both read this
		// list.
		dsrlxList=pu.getProperties(mContext.getResources().openRawResource(R.raw.dsrlx), "ITEM", new String [] {"MC","CODE"});
	}
	
	//初始化视图
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Order matters: createView looks up the views that setClick wires and that initListView
		// fills with rows.
		createView();
		setClick();
		initListView();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		dbManager.closeDB();
	}
	
	
	
	//创建视图
	private void createView(){
		ygLayout = (LinearLayout) getView().findViewById(R.id.dsrxx_yglayout);
		bgLayout = (LinearLayout) getView().findViewById(R.id.dsrxx_bglayout);
		dsanrLayout= (LinearLayout) getView().findViewById(R.id.dsrxx_dsanrlayout);
		ygAdd = (Button) getView().findViewById(R.id.dsrxx_yg_zj);
		bgAdd = (Button) getView().findViewById(R.id.dsrxx_bg_zj);
		dsanrAdd=(Button) getView().findViewById(R.id.dsrxx_dsanr_zj);
		ygType=(EditText) getView().findViewById(R.id.dsrxx_yg);
		ygType.setText(dsrlxList.get(0).get("MC"));
		bgType=(EditText) getView().findViewById(R.id.dsrxx_bg);
		bgType.setText(dsrlxList.get(0).get("MC"));
		dsanrType=(EditText) getView().findViewById(R.id.dsrxx_dsanr);
		dsanrType.setText(dsrlxList.get(0).get("MC"));
		// The labels are rewritten only for "21" and "51"; for any other type the layout's own
		// label texts stay.
		type=preferences.getString("lasqtype", null);
		ygSsdw=(TextView) getView().findViewById(R.id.dsrxx_ssdw_1);
		bgSsdw=(TextView) getView().findViewById(R.id.dsrxx_ssdw_2);
		dsanrSsdw=(TextView) getView().findViewById(R.id.dsrxx_ssdw_3);
		if (type.equals("21")){
			ygSsdw.setText("原告");
			bgSsdw.setText("被告");
			dsanrSsdw.setText("第三人");
		}
		else if(type.equals("51")){
			ygSsdw.setText("申请人");
			bgSsdw.setText("被执行人");
			dsanrSsdw.setText("第三人");
		}
	}
	
	//设置点击事件
	private void setClick(){
		ygAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Compares against the displayed type text, which the dropdown sets from an
				// entry's MC value.
				if(ygType.getText().toString().equals("自然人")){
					showDsrZrrDialog(yglistData, ygLayout, ygSsdw, ygType);
				}else{
					DsrxxFrDialog.dbrzjhmRequire=true;
					showDsrFrDialog(yglistData, ygLayout, ygSsdw, ygType);
				}
			}
				

			
		});
		bgAdd.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
	if(bgType.getText().toString().equals("自然人")){
		showDsrZrrDialog(bglistData, bgLayout, bgSsdw, bgType);
	}else{
		if(type.equals("51")){
			DsrxxFrDialog.dbrzjhmRequire=true;
		}
		showDsrFrDialog(bglistData, bgLayout, bgSsdw, bgType);
	}
	
}
		});
		dsanrAdd.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
	if(dsanrType.getText().toString().equals("自然人")){
		showDsrZrrDialog(dsanrlistData, dsanrLayout, dsanrSsdw, dsanrType);
	}else{
		showDsrFrDialog(dsanrlistData, dsanrLayout, dsanrSsdw, dsanrType);
	}
}
		});
		// Returning true consumes every touch, so the EditText's own touch handling never runs and
		// the field only opens the type dropdown on ACTION_UP.
		ygType.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					showDsrlxPopWindow(ygType);
					
				}
				return true;
			}
		});
		bgType.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					showDsrlxPopWindow(bgType);
				}
				return true;
			}
		});
		dsanrType.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					showDsrlxPopWindow(dsanrType);
					
				}
				return true;
			}
		});
		
		
	}
	
	//初始化列表显示
	private void initListView(){
		// yg is handled separately because it may need a default record; bg and dsanr are simply
		// reloaded from the database and get one row per record in query order.
		addYgDataView();
		bglistData=dbManager.queryDsrBgAll();
		for (int i = 0; i < bglistData.size(); i++) {
			Dsr dsr = bglistData.get(i);
			if(dsr.getLx().equals("自然人")){
				addDsrZrrView(bglistData, bgLayout, dsr);
			}else{
				addDsrFrView(bglistData, bgLayout, dsr);
			}
		}
		dsanrlistData=dbManager.queryDsrDsanrAll();
		for (int i = 0; i < dsanrlistData.size(); i++){
			Dsr dsr = dsanrlistData.get(i);
			if(dsr.getLx().equals("自然人")){
				addDsrZrrView(dsanrlistData, dsanrLayout, dsr);
			}else{
				addDsrFrView(dsanrlistData, dsanrLayout, dsr);
			}
		}	
	}
	
	//获得当事人自然人的出生日期
	private String getBirth(String id){
		// Returns "" for an empty id or any length other than 15 or 18. Example: a 15-digit id
		// whose characters 6-7, 8-9 and 10-11 are "85", "03" and "12" gives "1985-03-12"; with
		// "05" at 6-7 the year becomes "2005".
		String birthday = "";
		if(!"".equals(id)){
			//获取出生年月日
			if(id.length()==15)
			{
				String year = id.substring(14);
				String fifteenyear=id.charAt(6)+""+id.charAt(7);
				
				if (Integer.parseInt(fifteenyear) < 10) {
					year = "20" + fifteenyear;
				} else {
					year = "19" + fifteenyear;
				}
				String month = id.charAt(8)+""+id.charAt(9);
				String day = id.charAt(10)+""+id.charAt(11);
				birthday = year + "-" + month + "-" + day;
			}
			else if(id.length()==18){
				// 18-digit ids carry a four-digit year at positions 6-9, followed by month at
				// 10-11 and day at 12-13.
				Log.d("getBirth", "进入18位");
				String year = id.charAt(6)+""+id.charAt(7)+""+id.charAt(8)+""+id.charAt(9);
				String month = id.charAt(10)+""+id.charAt(11);
				String day = id.charAt(12)+""+id.charAt(13);
				birthday = year + "-" + month + "-" + day;
			}
		}
		return birthday;
	}
	//保存当事人信息
		public boolean save(){
			// Checks run in order and stop at the first failure: yg must have records, each yg
			// record needs an address, then bg must have records; the database is touched only
			// after all of these pass.
			if(yglistData!=null&&yglistData.size()>0){				
				for(int i=0;i<yglistData.size();i++){
					if(TextUtils.isEmpty(yglistData.get(i).getDz())){
						final int finalI=i;
						// Opens an edit dialog for the first yg record with no address; its
						// callback replaces that record at the same index and rebuilds every yg
						// row.
						new DsrxxZrrDialog(mContext, new DialogListener() {
							
							@Override
							public void refreshUI(Object data) {
								yglistData.set(finalI, (Dsr)data);
								addYgDataView();						
							}
						}, yglistData.get(i)).show();
						Toast.makeText(mContext,"原告地址不能为空，请添加",Toast.LENGTH_SHORT).show();
											
							return false;						
					}
				}
				if(bglistData.size()==0){
					Toast.makeText(mContext,bgSsdw.getText().toString()+"不能为空，请添加"+bgSsdw.getText().toString(),Toast.LENGTH_SHORT).show();	
					return false;
				}
			
			// Stored records are deleted and rewritten in full, so any record that was removed
			// from a list is also gone from the database after this call.
			dbManager.deleteDsrAll();
			addXh();
			dbManager.addDsr(yglistData);
			dbManager.addDsr(bglistData);
			dbManager.addDsr(dsanrlistData);
			return true;
			}else{
				Toast.makeText(mContext,ygSsdw.getText().toString()+"不能为空，请添加"+ygSsdw.getText().toString(),Toast.LENGTH_SHORT).show();	
				return false;
			}

		}
		
		// 按原告、被告、第三人的顺序给当事人编号
		private void addXh(){
			// Numbers run on across groups rather than restarting per group. Example: two yg, one
			// bg and one dsanr record get "0", "1", "2" and "3".
			int xh=0;
			for(Dsr dsr:yglistData){
				dsr.setXh(Integer.toString(xh));
				xh++;
			}
			for(Dsr dsr:bglistData){
				dsr.setXh(Integer.toString(xh));
				xh++;
			}
			for(Dsr dsr:dsanrlistData){
				dsr.setXh(Integer.toString(xh));
				xh++;
			}
		}
		
		//刪除當事人時的確認彈窗
		private void showDeleteDialog(
				final View view,final LinearLayout layout,final ArrayList<Dsr> listData){
			
			myDialog = new DialogTip(mContext,"提示", "确认要删除该当事人吗？");
			myDialog.setBtOkConfig("删除",new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// the row's tag holds its current Dsr; drop it only once deletion is confirmed
				listData.remove(view.getTag());
				// The list entry and the row are removed together, which keeps list indices equal
				// to child indices for later updates.
				layout.removeView(view);
				myDialog.dismiss();
			}});
			myDialog.setBtCancelConfig("取消",new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});
			myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			myDialog.show();
		}
		
		// 是自然人的当事人创建成功回调
		private void showDsrZrrDialog(final ArrayList<Dsr> listData,final LinearLayout layout,final TextView  ssdw,final EditText lx) {		
			
			// The current group label and type text are passed to the dialog; on success the new
			// record is appended to both the list and the layout, so their positions stay aligned.
			new DsrxxZrrDialog(mContext, new DialogListener() {

				@Override
				public void refreshUI(Object dsr) {
					
					LogcatUtil.d("ceshi", "触发保存");
					
					Dsr dsrtemp = (Dsr) dsr;
					listData.add(dsrtemp);
					addDsrZrrView(listData, layout, dsrtemp);
				}
			},ssdw.getText().toString(),lx.getText().toString()).show();// 获取传递参数
		}
		// 动态添加是自然人的当事人
		private void addDsrZrrView(final ArrayList<Dsr> listData,
				final LinearLayout layout, final Dsr dsrtemp) {
			
			// Inflated without a parent; layout.addView at the end attaches it, and the row's
			// position there is the record's index in listData.
			final View view = inflater.inflate(
					R.layout.fragment_wsla_dsr_item, null);
			
			final TextView name = (TextView) view.findViewById(R.id.dsr_name);
			final TextView sfzh = (TextView) view.findViewById(R.id.dsr_sfzh);
			final TextView lxdh = (TextView) view.findViewById(R.id.dsr_lxdh);
			final TextView xb = (TextView) view.findViewById(R.id.dsr_xb);
			final TextView gj = (TextView) view.findViewById(R.id.dsr_gj);
			final TextView dz = (TextView) view.findViewById(R.id.dsr_dz);
			Button delete = (Button) view.findViewById(R.id.dsr_delete);
			Button update = (Button) view.findViewById(R.id.dsr_update);
			// The tag links the row to its current record: delete removes that object from the
			// list, and update opens the dialog on it.
			view.setTag(dsrtemp);
			String namestr = dsrtemp.getName();
			String sfzhStr = dsrtemp.getSfzh();
			String lxdhStr = dsrtemp.getLxdh();
			String xbStr= dsrtemp.getXb();
			String gjStr = dsrtemp.getGj();
			String dzStr = dsrtemp.getDz();
			name.setText(namestr);
			sfzh.setText(sfzhStr);
			lxdh.setText(lxdhStr);
			gj.setText(gjStr);
			dz.setText(dzStr);
			xb.setText(xbStr);
			
			delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDeleteDialog(view,layout,listData);
					
				}
			});
			
			update.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog opens on the row's current tagged record rather than dsrtemp, so
					// a second edit starts from the result of the first.
					new DsrxxZrrDialog(mContext, new DialogListener() {						
						@Override
						public void refreshUI(Object dsrNew) {
							Dsr dsrtemp = (Dsr) dsrNew;
							String namestr = dsrtemp.getName();
							String sfzhStr = dsrtemp.getSfzh();
							String lxdhStr = dsrtemp.getLxdh();
							String xbStr =dsrtemp.getXb();
							String gjStr = dsrtemp.getGj();
							String dzStr = dsrtemp.getDz();
							
							name.setText(namestr);
							sfzh.setText(sfzhStr);
							lxdh.setText(lxdhStr);
							gj.setText(gjStr);
							dz.setText(dzStr);
							xb.setText(xbStr);
							// The index is recomputed at callback time, so it stays correct after
							// earlier rows have been deleted.
							int index=layout.indexOfChild(view);
							listData.set(index, dsrtemp);							
							view.setTag(dsrtemp);
						}
					},(Dsr) view.getTag()).show();
					
				}
			});
			
			Log.d("dsrxxfragment", "yg");
			layout.addView(view);
		}
		
		
		
		//是法人的当事人回调
		private void showDsrFrDialog(
				final ArrayList<Dsr> listData,final LinearLayout layout,final TextView  ssdw,final EditText lx){
			new DsrxxFrDialog(mContext, new DialogListener() {
				
				@Override
				public void refreshUI(Object dsr) {
					Dsr dsrtemp=(Dsr) dsr;
					listData.add(dsrtemp);
					addDsrFrView(listData, layout, dsrtemp);
					
				}
			}, ssdw.getText().toString(),lx.getText().toString()).show();
		}
		
		// 动态添加是法人的当事人
		private void addDsrFrView(final ArrayList<Dsr> listData,
				final LinearLayout layout, final Dsr dsrtemp) {
			
			// Same row scheme as addDsrZrrView, but with a layout showing name, phone, address and
			// the fddbr field instead of personal details.
			final View view = inflater.inflate(R.layout.fragment_wsla_dsrfr_item, null);
			final TextView name = (TextView) view.findViewById(R.id.dsr_name);
			final TextView lxdh = (TextView) view.findViewById(R.id.dsr_lxdh);
			final TextView dz = (TextView) view.findViewById(R.id.dsr_dz);
			final TextView fddbr = (TextView) view.findViewById(R.id.dsr_fddbr);
			Button delete = (Button) view.findViewById(R.id.dsr_delete);
			Button update = (Button) view.findViewById(R.id.dsr_update);
			view.setTag(dsrtemp);
			
			String namestr = dsrtemp.getName();
			String lxdhStr = dsrtemp.getLxdh();
			String dzStr = dsrtemp.getDz();
			String fddbrStr = dsrtemp.getFddbr();
			
			LogcatUtil.d("namestr", namestr);
			LogcatUtil.d("lxdhStr", lxdhStr);
			LogcatUtil.d("dzStr", dzStr);
			LogcatUtil.d("fddbrStr", fddbrStr);
			
			
			name.setText(namestr);
			lxdh.setText(lxdhStr);
			dz.setText(dzStr);
			fddbr.setText(fddbrStr);
			
			delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDeleteDialog(view,layout,listData);
					
				}
			});
			update.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new DsrxxFrDialog(mContext, new DialogListener() {
							
						@Override
						public void refreshUI(Object dsrNew) {
							Dsr dsrtemp=(Dsr)dsrNew;
							String namestr = dsrtemp.getName();
							String lxdhStr = dsrtemp.getLxdh();
							String dzStr = dsrtemp.getDz();
							String fddbrStr = dsrtemp.getFddbr();
							
				
							name.setText(namestr);
							lxdh.setText(lxdhStr);
							dz.setText(dzStr);
							fddbr.setText(fddbrStr);
							// Relies on the same list and child-index alignment as the
							// natural-person rows.
							int index=layout.indexOfChild(view);
							listData.set(index, dsrtemp);	
							view.setTag(dsrtemp);
						}
					},(Dsr) view.getTag()).show();
													
				}
			});
			layout.addView(view);
		}
	
	
		
		private void showDsrlxPopWindow(final EditText text) {
			// The adapter is built once and reused for all three type fields, while a new
			// DropDownWindow anchored to the touched field is created on each call.
			if (dsrAdapter == null) {
				dsrAdapter = new SimpleAdapter(mContext, dsrlxList,
						R.layout.dropdown_item, new String[] { "MC" },
						new int[] { R.id.itemName });
			}

			dsrDropDownWindow = new DropDownWindow(mContext, text);
			dsrDropDownWindow.setAdapter(dsrAdapter);
			dsrDropDownWindow
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View itemView,
								int position, long id) {
							Map<String, String> item = dsrlxList.get(position);
							// The entry's CODE goes into the field's tag and MC becomes its text;
							// the add buttons read only the text.
							text.setTag(item.get("CODE"));
							text.setText(item.get("MC"));

							dsrDropDownWindow.dismiss();
						}
					});
			dsrDropDownWindow.showAsDropDown(text);

		}
		//添加原告数据
		private void addYgDataView(){	
			// Clears the rows first because save() calls this again to rebuild after an edit.
			ygLayout.removeAllViews();
			// The database is read only when the list is null or empty, so records already in
			// memory are never overwritten by stored ones.
			if(yglistData==null||yglistData.size()<1){
				yglistData=dbManager.queryDsrYgAll();
			}
			Log.d("yglistData size", yglistData.size()+"");
			// When nothing is stored, a default yg record is built from the user's preference
			// values with fixed nationality, political status, role and ethnicity, plus a birth
			// date derived from sfzh.
			if(yglistData.size()==0){
				Log.d("dsrxxfragment", "进入自动添加");
				Dsr dsr = new Dsr();
				dsr.setName(preferences.getString("name", ""));
				String sfzh=preferences.getString("sfzh", "");
				dsr.setSfzh(sfzh);
				dsr.setLxdh(preferences.getString("sjh", ""));
				dsr.setGj("中国（大陆）");
				dsr.setZzmm("群众");
				dsr.setSsdw("原告");
				dsr.setMz("汉族");
				dsr.setCsrq(getBirth(sfzh));
				yglistData.add(dsr);
				// Setting the type to "自然人" makes later rebuilds of this record take the
				// natural-person branch; setting it after the add is fine because the list holds
				// the same object.
				dsr.setLx("自然人");				
				addDsrZrrView(yglistData, ygLayout, dsr);				
			}else{
				for (int i = 0; i < yglistData.size(); i++) {
					Dsr dsr = yglistData.get(i);
					if(dsr.getLx().equals("自然人")){
						addDsrZrrView(yglistData, ygLayout, dsr);
					}else{
						addDsrFrView(yglistData, ygLayout, dsr);
					}
				}
			}
					
		}
}
