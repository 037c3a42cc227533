/*
 * Provides a form dialog for entering a litigation agent's details. Three inputs open drop-down
 * lists: the type and the document kind come from raw resources, and the represented party comes
 * from a database query. On save, four required fields are checked. The trimmed texts are then
 * packed into a Dlr and passed to the listener's refreshUI. A Dlr given to the constructor fills
 * the form; without one, the document kind defaults to the first list entry.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Dlr;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.DialogListener;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.PropertiesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DlrxxDialog extends Dialog {

	private Context mContext;// 上下文
	private Button save;// 保存按钮
	private String ssdwStr = null;
	PropertiesUtil pu = new PropertiesUtil();
	/**
	 * Each row holds a display name under "MC" and a code under "CODE"; the drop-downs show MC and
	 * store CODE as the field's tag.
	 */
	private List<HashMap<String, String>> zjzlList;
	private List<HashMap<String, String>> dsrList;
	private List<HashMap<String, String>> lxList;
	private EditText lx;
	private EditText dldsr;
	private EditText ssdlrxm;
	private EditText dwmc;
	private EditText lxdh;
	private EditText zjzl;
	private EditText zjhm;
	private EditText dz;
	private DialogListener listener;
	private SimpleAdapter lxAdapter, dsrAdapter,  zjzlAdapter;
	/**
	 * Each window is created on first use and then reused, along with its adapter.
	 */
	private DropDownWindow lxDropDownWindow, dsrDropDownWindow,  zjzlDropDownWindow;
	/**
	 * When set, its values fill the form; when null, the form starts empty apart from the default
	 * document kind.
	 */
	private Dlr dlr = null;
	private DBManager dbManager;

	public DlrxxDialog(Context context) {
		super(context, R.style.MyDialog);
		this.mContext = context;
	}
	
	public DlrxxDialog(Context context,DialogListener listener) {
		super(context,R.style.MyDialog);
		this.mContext = context;
		this.listener = listener;
	}
	
	public DlrxxDialog(Context context,DialogListener listener,Dlr dlr) {
		super(context,R.style.MyDialog);
		this.mContext = context;
		this.listener = listener;
		this.dlr = dlr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 指定布局文件
		setContentView(R.layout.fragment_wsla_dlr_dialog);
		// Order matters here: getProperties needs dbManager, createView reads zjzlList for the
		// default, and setClick needs the views that createView finds.
		dbManager = new DBManager(mContext);
		getProperties();
		createView();
		setClick();
	}

	/**
	 * 初始化各个控件
	 */
	private void createView() {
		lx = (EditText) findViewById(R.id.dlr_lx);
		dldsr = (EditText) findViewById(R.id.dlr_dldsr);
		ssdlrxm = (EditText) findViewById(R.id.dlr_ssdlrxm);
		dwmc = (EditText) findViewById(R.id.dlr_dwmc);
		lxdh = (EditText) findViewById(R.id.dlr_lxdh);
		zjzl = (EditText) findViewById(R.id.dlr_zjzl);
		zjhm = (EditText) findViewById(R.id.dlr_zjhm);
		dz = (EditText) findViewById(R.id.dlr_dz);
		save = (Button) findViewById(R.id.dlr_save);


		if(dlr != null){
			lx.setText(dlr.getLx());
			dldsr.setText(dlr.getDldsr());
			ssdlrxm.setText(dlr.getSsdlrxm());
			dwmc.setText(dlr.getDwmc());
			lxdh.setText(dlr.getLxdh());
			zjzl.setText(dlr.getZjzl());
			zjhm.setText(dlr.getZjhm());
			dz.setText(dlr.getDz());
		}else{
			// With no Dlr, the first document kind becomes the default, so the identity resource
			// must hold at least one ITEM.
			zjzl.setText(zjzlList.get(0).get("MC"));
			// The tag keeps the code, but save() reads only the displayed text.
			zjzl.setTag(zjzlList.get(0).get("CODE"));
		}
		
	}


	/**
	 * 注册监听
	 */
	private void setClick() {

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// save() returns false when a required field is empty; the dialog then stays open
				// with that field focused.
				if(save()){
					dismiss();
				}
			}
		});

		lx.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
                // The popup opens when the finger lifts. Returning true consumes every touch
                // event, so the field cannot be typed into directly.
                if(event.getAction() == MotionEvent.ACTION_UP){
                	showLxPopWindow();
                }
                return true;
            }
		});

		zjzl.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                	showZjzlPopWindow();
                }
                return true;
            }
		});
		
		dldsr.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                	showDsrPopWindow();
                }
                return true;
            }
		});
	}

	/**
	 * 获取基础数据
	 */
	private void getProperties() {
		// Both lists are read from raw resources as ITEM entries with MC and CODE values.
		lxList = pu.getProperties(mContext.getResources().openRawResource(R.raw.bhlx),
				"ITEM", new String[] { "MC", "CODE" });
		zjzlList = pu.getProperties(mContext.getResources().openRawResource(R.raw.identity),
				"ITEM", new String[] { "MC", "CODE" });
		// The party names come from the database, which is closed right after because the rows are
		// already held in memory.
		dsrList = dbManager.queryDsrNameAll();
		
		LogcatUtil.d("dsrList.size","xxxx");
		LogcatUtil.d("dsrList.size","!!!!"+dsrList.size()+"!!!");
		dbManager.closeDB();
	}


	/**
	 * 保存录入的基本信息
	 */
	public boolean save() {
		// The checks run in order and stop at the first empty field, which gets the toast and the
		// focus. Unit name, document kind, document number and address may be left blank.
		if (checkNull(lx, "类型不能为空！")) {
			return false;
		}

		if (checkNull(dldsr, "代理当事人不能为空！")) {
			return false;
		}
		
		if (checkNull(ssdlrxm, "诉讼代理人姓名不能为空！")) {
			return false;
		}
		
		if (checkNull(lxdh, "联系电话不能为空！")) {
			return false;
		}
		
		// The Dlr is built from the trimmed display texts, in the order type, party, agent name,
		// unit, phone, document kind, document number, address.
		Dlr dlr = new Dlr(lx.getText().toString().trim(),dldsr.getText().toString().trim(),ssdlrxm.getText().toString().trim(),dwmc.getText().toString().trim(),lxdh.getText().toString().trim(),zjzl.getText().toString().trim(),
				zjhm.getText().toString().trim(),dz.getText().toString().trim());

		// The listener is set only by the two- and three-argument constructors; without one the
		// dialog just closes.
		if (listener != null) {
			listener.refreshUI(dlr);
		}
		return true;
	}

	/**
	 * Returns true when the field is empty, after showing the message and focusing the field. For
	 * example, "  " trims to "", so it counts as empty.
	 */
	private boolean checkNull(EditText et, String message) {
		Editable text = et.getText();
		if (text == null) {
			Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			et.requestFocus();
			return true;
		} else {
			if (text != null && text.toString().trim().equals("")) {
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				et.requestFocus();
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 代理当事人
	 */
    public void showDsrPopWindow(){
    	 // The adapter wraps dsrList directly, so a clicked index maps straight onto the same row.
    	 if(dsrAdapter == null){
    		 dsrAdapter = new SimpleAdapter(mContext, dsrList, R.layout.dropdown_item, new String[]{"MC"}, new int[]{R.id.itemName});
    	 }
         if(dsrDropDownWindow == null){
        	 // The popup takes the field's width at the moment it is first opened.
        	 dsrDropDownWindow = new DropDownWindow(mContext,dldsr);
        	 dsrDropDownWindow.setAdapter(dsrAdapter);
        	 dsrDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 				public void onItemClick(AdapterView<?> arg0, View arg1,int index, long arg3) {
 					Map<String,String> map = dsrList.get(index);
 					dldsr.setTag(map.get("CODE"));
 					dldsr.setText(map.get("MC"));
 					dsrDropDownWindow.dismiss();
 				}
 			});
         }
         // showAsDropDown places the list directly below the field it was anchored to.
         dsrDropDownWindow.showAsDropDown(dldsr);
    }

    /**
     * 证件种类
     */
    public void showZjzlPopWindow(){
   	 if(zjzlAdapter == null){
   		zjzlAdapter = new SimpleAdapter(mContext, zjzlList, R.layout.dropdown_item, new String[]{"MC"}, new int[]{R.id.itemName});
   	 }
        if(zjzlDropDownWindow == null){
       	 zjzlDropDownWindow = new DropDownWindow(mContext,zjzl);
       	 zjzlDropDownWindow.setAdapter(zjzlAdapter);
       	 zjzlDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,int index, long arg3) {
					Map<String,String> map = zjzlList.get(index);
					zjzl.setTag(map.get("CODE"));
					zjzl.setText(map.get("MC"));
					zjzlDropDownWindow.dismiss();
				}
			});
        }
        zjzlDropDownWindow.showAsDropDown(zjzl);
   }

    /**
     * 诉讼代理人类型
     */
    public void showLxPopWindow(){
      	 if(lxAdapter == null){
      		lxAdapter = new SimpleAdapter(mContext, lxList, R.layout.dropdown_item, new String[]{"MC"}, new int[]{R.id.itemName});
      	 }
           if(lxDropDownWindow == null){
           	 lxDropDownWindow = new DropDownWindow(mContext,lx);
           	 lxDropDownWindow.setAdapter(lxAdapter);
           	 lxDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   				public void onItemClick(AdapterView<?> arg0, View arg1,int index, long arg3) {
   					Map<String,String> map = lxList.get(index);
   					lx.setTag(map.get("CODE"));
   					lx.setText(map.get("MC"));
   					lxDropDownWindow.dismiss();
   				}
   			});
           }
           lxDropDownWindow.showAsDropDown(lx);
    }
    
}
