/*
 * Shows the details of one case: it reads a case id from the launching intent, fetches the detail
 * on a background thread, and fills five switchable layouts from the returned categories. The
 * worker thread reaches the UI only through mHandler. Message 1 shows the progress dialog, message
 * 0 carries the fetched map into data and addData, and message 2, sent at the end of addData,
 * hides the dialog. A drop-down menu opened from the function icon starts one of three other
 * screens, and the radio group decides which layout is visible.
 */
package com.lanbenex.susong.wdaj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.mobile.mutil.android.content.MContent;
import com.lanbenex.susong.R;
import com.lanbenex.susong.djcl.DjclActivitiy;
import com.lanbenex.susong.entity.Category;
import com.lanbenex.susong.fyjj.ZyAdapter;
import com.lanbenex.susong.http.AjcxService;
import com.lanbenex.susong.lyfg.LyfgActivitiy;
import com.lanbenex.susong.util.DownloadManager;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.view.CustomProgressDialog;
import com.lanbenex.susong.view.DialogTip;
import com.lanbenex.susong.view.DropDownWindow_Sszn;
import com.lanbenex.susong.wslq.WslqActivitiy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 案件详情
 *
 */
public class AjdetailActivity extends Activity{
	private RadioGroup radiogroup;
    private RadioButton ajxx;
    private LinearLayout ajxxLayout,dsrxxLayout,ktxxLayout,qxxxLayout,ajlcLayout;
    private String title = "";
    /**
     * Filled from the intent extra "ajlsh" and passed to the detail fetch.
     */
    private String ajid;//案件编号
    private LayoutInflater inflater;
    /**
     * The last non-null map delivered by message 0; addData reads its "list" entry.
     */
    private HashMap<String, Object> data;
    private Context mContext;
    private RadioButton ajlc;
    private ImageView back;
    private CustomProgressDialog ts;
    /**
     * Menu rows in display order, so a clicked position indexes straight into this list.
     */
    private List<MContent.MRow> function_data;
	private ZyAdapter adpter;
	private DropDownWindow_Sszn window;
    private ImageView function;
    private String court;
	

	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so handleMessage runs on the UI thread and may touch views.
	 */
	private Handler mHandler = new Handler(){
		
    	@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 0:
    			// This local shadows the field; the field is set through AjdetailActivity.this. A
    			// null result leaves the earlier data and views unchanged.
    			HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
				if (data != null) {
					AjdetailActivity.this.data = data;
					addData();
				}
    			break;
    		case 1:
    			ts.show();
    			break;
    		case 2:
    			ts.dismiss();
    			break;
    		default:
    			break;
    		}
    	};
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		inflater = getLayoutInflater();
		setContentView(R.layout.activity_ajdetail);
		// Created before init because the thread started there sends message 1, which calls
		// ts.show().
		ts = new CustomProgressDialog(mContext, "数据加载...");
		init();
	}
	private void init() {
		ajxxLayout = (LinearLayout) findViewById(R.id.ajxx_layout);
		dsrxxLayout = (LinearLayout) findViewById(R.id.dsrxx_layout);
		ktxxLayout = (LinearLayout) findViewById(R.id.ktxx_layout);
		qxxxLayout = (LinearLayout)findViewById(R.id.qxxx_layout);
		ajlcLayout = (LinearLayout)findViewById(R.id.ajlc_layout);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        ajxx = (RadioButton) findViewById(R.id.ajxx);
        ajlc = (RadioButton) findViewById(R.id.ajlc);
        function = (ImageView) findViewById(R.id.function);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // Each row carries only its label in "from", and the item click handler matches these same
        // strings, so a label changed here must also change there.
        function_data = new ArrayList<MContent.MRow>();
		MContent content = new MContent();
		MContent.MRow row = content.new MRow();
		row.setFrom("留言法官");
		function_data.add(row);
		row = content.new MRow();
		row.setFrom("递交材料");
		function_data.add(row);
		row = content.new MRow();
		row.setFrom("领取文书");
		function_data.add(row);
		adpter = new ZyAdapter(mContext, function_data);
		
		window = new DropDownWindow_Sszn(mContext, 200);
		window.setAdapter(adpter);
		window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The label at the clicked position picks the screen to start; the menu is
				// dismissed afterwards.
				String from = function_data.get(position).getFrom();
				Intent intent = new Intent();
				if("留言法官".equals(from)){
					intent = new Intent(mContext, LyfgActivitiy.class);
				}else if ("递交材料".equals(from)) {
					intent = new Intent(mContext, DjclActivitiy.class);
				}else if ("领取文书".equals(from)) {
					intent = new Intent(mContext, WslqActivitiy.class);
				}
				startActivity(intent);
				window.dismiss();
			}
		});
        

        Intent intent = getIntent();
        if(intent != null){
        	ajid = intent.getStringExtra("ajlsh");
        	title = intent.getStringExtra("title");
        	// The network fetch runs off the UI thread; its result comes back as message 0 after
        	// message 1 has shown the dialog.
        	new Thread(){
            	public void run() {
            		mHandler.sendEmptyMessage(1);
            		Message msg  = new Message();
            		msg.what = 0;
            		// The second argument is passed exactly as written.
            		msg.obj = AjcxService.getAnJianDetail(ajid, "510100");
            		mHandler.sendMessage(msg);
            	}
            }.start();
            
            // The menu icon gets its listener only in this branch, so without an intent the menu
            // cannot be opened.
            function.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				window.showAsDropDown(function);
    			}
    		});
        }else {
        	Toast.makeText(mContext, "参数有误！", Toast.LENGTH_SHORT).show();
		}
        
        
        
        // Each checked id shows exactly one of the five layouts and hides the other four.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.ajxx:
					ajxxLayout.setVisibility(View.VISIBLE);
					dsrxxLayout.setVisibility(View.GONE);
					ktxxLayout.setVisibility(View.GONE);
					qxxxLayout.setVisibility(View.GONE);
					ajlcLayout.setVisibility(View.GONE);
					break;
				case R.id.dsr:
					ajxxLayout.setVisibility(View.GONE);
					dsrxxLayout.setVisibility(View.VISIBLE);
					ktxxLayout.setVisibility(View.GONE);
					qxxxLayout.setVisibility(View.GONE);
					ajlcLayout.setVisibility(View.GONE);
					break;
				case R.id.ktxx:
					ajxxLayout.setVisibility(View.GONE);
					dsrxxLayout.setVisibility(View.GONE);
					ktxxLayout.setVisibility(View.VISIBLE);
					qxxxLayout.setVisibility(View.GONE);
					ajlcLayout.setVisibility(View.GONE);
					break;
				case R.id.qxxx:
					ajxxLayout.setVisibility(View.GONE);
					dsrxxLayout.setVisibility(View.GONE);
					ktxxLayout.setVisibility(View.GONE);
					qxxxLayout.setVisibility(View.VISIBLE);
					ajlcLayout.setVisibility(View.GONE);
					break;
				case R.id.ajlc:
					ajxxLayout.setVisibility(View.GONE);
					dsrxxLayout.setVisibility(View.GONE);
					ktxxLayout.setVisibility(View.GONE);
					qxxxLayout.setVisibility(View.GONE);
					ajlcLayout.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
	}
	
	private DialogTip dialog;
	@SuppressWarnings("unchecked")
	private void addData() {
		// The detail map keeps its categories under "list"; a null or empty list only shows the
		// failure toast.
		List<Category> list = (List<Category>) data.get("list");
		if(list != null&& list.size()>0){
			for (Category category : list) {
				// For case information, only the first content group is shown, as key: value rows
				// in ajxxLayout; the size check guards get(0).
				if(category.title.equals("案件信息") && category.content.size() !=0){
					List<Category.Item> items = category.content.get(0);
					LogcatUtil.d("list", ""+items.size());
					for (Category.Item item : items) {
						// The office-phone entry is dropped, and the mobile entry below is shown
						// under the office-phone label. For example, an office entry and a mobile
						// entry give a single row with that label and the mobile value.
						if("承办人办公电话".equals(item.key)){
							continue;
						}else if ("承办人手机号码".equals(item.key)) {
							View view = inflater.inflate(R.layout.anjian_detail_item, null);
							TextView name = (TextView) view.findViewById(R.id.name);
							name.setText("承办人办公电话:");
							TextView nr = (TextView) view.findViewById(R.id.nr);
							nr.setText(item.value);
							ajxxLayout.addView(view);
						}else {
							View view = inflater.inflate(R.layout.anjian_detail_item, null);
							TextView name = (TextView) view.findViewById(R.id.name);
							name.setText(item.key+":");
							TextView nr = (TextView) view.findViewById(R.id.nr);
							nr.setText(item.value);
							ajxxLayout.addView(view);
						}
					}
				}else if(category.title.equals("办案进度") && category.content.size() !=0){
					for (List<Category.Item> items : category.content) {
						View view = inflater.inflate(R.layout.additem_ajxq_lc, null);
						for (Category.Item item : items) {
							if("名称".equals(item.key)){
								TextView jdmc = (TextView) view.findViewById(R.id.jdmc);
								jdmc.setText(item.value);	
							}else if("经办人".equals(item.key)){
								TextView jbr = (TextView) view.findViewById(R.id.jbr);
								jbr.setText(item.value);
							}else if("状态".equals(item.key)){
								TextView zt = (TextView) view.findViewById(R.id.zt);
								zt.setText(item.value);
								// A status of "结" also reveals the clear marker in that row.
								if("结".equals(item.value))
									view.findViewById(R.id.clear).setVisibility(View.VISIBLE);
							}else if("期限".equals(item.key)){
								TextView qx = (TextView) view.findViewById(R.id.qx);
								qx.setText(item.value);
							}else if("开始日期".equals(item.key)){
								TextView kssj = (TextView) view.findViewById(R.id.kssj);
								kssj.setText(item.value);
							}else if("结束日期".equals(item.key)){
								TextView jssj = (TextView) view.findViewById(R.id.jssj);
								jssj.setText(item.value);
							}
						}
						ajlcLayout.addView(view);
					}
				}else if(category.title.equals("文书信息") && category.content.size() !=0){
					for (List<Category.Item> items : category.content) {
						View parent = inflater.inflate(R.layout.ajcx_detail_item_2, null);
						LinearLayout layout_item = (LinearLayout) parent.findViewById(R.id.item_layout);
						View view = inflater.inflate(R.layout.ajcx_detail_wsxx, null);
						String str = "";
						// Declared final so the click listeners below can read them when the user
						// taps.
						final TextView tv_wsmc = (TextView)view.findViewById(R.id.clmc);
						final ImageView download = (ImageView) view.findViewById(R.id.download);
						for (Category.Item item : items) {
							// The title is set only when the format key arrives, so the name must
							// come first. For example, a name of "判决书" followed by a format of
							// ".pdf" shows "判决书.pdf". If the format came first, the label would
							// show only the format.
							if(item.key.equals("材料名称")){
								str = item.value;
							}else if(item.key.equals("url")){
								// The URL is kept in the icon's tag and read back only when a
								// download is confirmed.
								download.setTag(item.value);
							}else if(item.key.equals("材料格式")){
								str +=item.value;
								tv_wsmc.setText(str);
							}
						}
						download.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The dialog field is replaced on each tap, so the cancel button
								// closes the most recently opened dialog.
								dialog = new DialogTip(mContext, "提示", "你确定要下载该文书吗?");
								dialog.setBtCancelConfig("取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.setBtOkConfig("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The download is given the stored URL and the shown
										// title, which includes the format suffix.
										new DownloadManager(mContext,(String) download.getTag(),tv_wsmc.getText().toString()).showDownloadDialog();
									}
								});
								dialog.show();
							}
						});
						layout_item.addView(view);
						ajxxLayout.addView(parent);
					}
				}else {
					// Every other category becomes one card per content group, holding key: value
					// rows, and its title decides the target layout. Cards for "动态信息" or for an
					// unmatched title are built but never attached.
					if(category.content.size() !=0){
						for (List<Category.Item> items : category.content) {
							View view = inflater.inflate(R.layout.ajcx_detail_item_2, null);
							LinearLayout layout_item = (LinearLayout) view.findViewById(R.id.item_layout);
							for (Category.Item item : items) {
								View itemView = inflater.inflate(R.layout.anjian_detail_item, null);
								TextView name = (TextView) itemView.findViewById(R.id.name);
								name.setText(item.key+":");
								TextView nr = (TextView) itemView.findViewById(R.id.nr);
								nr.setText(item.value);
								layout_item.addView(itemView);
							}
							if(category.title.equals("动态信息")){
								// 动态信息不显示
							}else if (category.title.equals("当事人信息")) {
								dsrxxLayout.addView(view);
							}else if (category.title.equals("开庭信息")) {
								ktxxLayout.addView(view);
							}else if (category.title.equals("期限信息")) {
								qxxxLayout.addView(view);
							}
						}
					}
				}
			}
		}else {
			Toast.makeText(mContext, "获取数据失败请稍后再试!", Toast.LENGTH_SHORT).show();
		}
		// Checks the case-info button. If that changes the selection, the radio group listener
		// shows ajxxLayout and hides the other four.
		ajxx.performClick();
		// Hides the progress dialog that message 1 showed. It is reached only when addData runs,
		// which happens only for a non-null result.
		mHandler.sendEmptyMessage(2);
	}
}
