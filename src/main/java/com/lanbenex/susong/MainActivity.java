/*
 * Builds the main screen, whose lunPanView shows one of four menu item lists; the footer radio
 * group picks the list and records its key in `type`. On create, a saved login in the "susong"
 * preferences is replayed on a worker thread and the result is posted to `handler`. A successful
 * login updates the header and caches the user and their cases, then starts a second thread that
 * fetches tip counts and posts message 2 to redraw the list. Item clicks map the label to an
 * activity, and some are held behind LoginDialog. `type` is shared by the click listener, the
 * dialog callbacks, `handler` and onResume.
 */
package com.lanbenex.susong;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.bszn.BsznActivity;
import com.lanbenex.susong.cpws.CpwsListActivity;
import com.lanbenex.susong.cpws.CpwsSearchActivity;
import com.lanbenex.susong.djcl.DjclActivitiy;
import com.lanbenex.susong.entity.LunPanItem;
import com.lanbenex.susong.entity.User;
import com.lanbenex.susong.fyjj.FyjjActivity;
import com.lanbenex.susong.gzcx.GzcxListActivity;
import com.lanbenex.susong.http.CommonService;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.jdcx.JzcxListActivity;
import com.lanbenex.susong.jsgj.JsgjActivity;
import com.lanbenex.susong.jxjs.JxjsSearchActivity;
import com.lanbenex.susong.ktgg.KtggListActivity;
import com.lanbenex.susong.lyfg.LyfgActivitiy;
import com.lanbenex.susong.splc.SplcActivity;
import com.lanbenex.susong.sslc.SslcActivity;
import com.lanbenex.susong.ssxz.SsxzActivity;
import com.lanbenex.susong.swgk.SwgkActivity;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.LoginDialog;
import com.lanbenex.susong.view.LunPanClickListener;
import com.lanbenex.susong.view.MyLunPanView;
import com.lanbenex.susong.wdaj.WdajActivity;
import com.lanbenex.susong.wsla.WangShangLiAnActivity;
import com.lanbenex.susong.wslq.WslqActivitiy;
import com.lanbenex.susong.wsmb.WsmbActivity;
import com.lanbenex.susong.znfyzx.ZnfvzxActivity;
import com.lanbenex.susong.zxgg.ZxggSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {
	
	private MyLunPanView lunPanView;
	private LoginDialog loginDialog;
	private Context mContext;
	private RadioGroup foot;
	private ImageView dl,more;
	private TextView tv_yhxm;
	private RadioButton yhdl,sfgk,sszn,wdaj,wsxf;
	/**
	 * Assigned in onCreate to the activity being created, so it refers to the most recent
	 * instance.
	 */
	public static MainActivity instance;
	private DBManager dbManager;
	/**
	 * Key of the footer tab last picked ("sfgk", "sszn", "wdaj", "wsla"), and also set to "wsla"
	 * when 网上立案 is clicked. It is null until then, so the login gate and the tip refreshes do
	 * nothing on the first list shown.
	 */
	private String type;
	/**
	 * Login mode read from preferences: "sjh" calls loginForSjh with the stored yhsjh, and "zh"
	 * calls login with xyyhdm and yhkl. saveData writes it back.
	 */
	private String loginType;
	/**
	 * Holds the stored yhkl across the asynchronous login so that saveData can write it again; it
	 * is not taken from the returned User.
	 */
	private String yhkl_save;
	private boolean init = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		init();

		//本地存在登录信息则尝试自动登录
		antologin();
	}

	/**
	 * Runs only when isLogin is true. The GrxxService call is made on a new thread, and its result
	 * is handed to `handler` as message 1, so the views are touched only on the main thread.
	 */
	private void antologin(){
		SharedPreferences shre = mContext.getSharedPreferences("susong",Context.MODE_PRIVATE);
		final boolean isLogin = shre.getBoolean("isLogin",false);
		Log.d("isLogin",""+isLogin);
		if(isLogin){
			final String yhm = shre.getString("xyyhdm","");
			final String yhkl = shre.getString("yhkl","");
			loginType = shre.getString("loginType","");
			final String sjh = shre.getString("yhsjh","");
			yhkl_save = yhkl;
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					// If loginType is neither "sjh" nor "zh", msg.obj stays null. The handler then
					// treats that as a failed login: it shows a toast and clears isLogin.
					if("sjh".equals(loginType)){
						msg.obj = GrxxService.loginForSjh(sjh);
					}else if ("zh".equals(loginType)){
						msg.obj = GrxxService.login(yhm,yhkl);
					}
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/*				登录信息缓存到本地               */
	private void saveData(User user){
		// Overwrites the cached profile and sets isLogin to true, so onStart and the next
		// antologin treat the user as logged in. commit() writes synchronously before the case
		// table is rebuilt.
		SharedPreferences shre = mContext.getSharedPreferences("susong",Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = shre.edit();
		ed.putString("xyyhdm",user.yhm);
		ed.putString("yhkl",yhkl_save);
		ed.putString("yhxm",user.yhxm);
		ed.putString("zjhm",user.zjhm);
		ed.putString("yhsjh",user.yhsjh);
		ed.putString("yhdz",user.yhdz);
		ed.putString("email",user.email);
		ed.putString("yzbm",user.yzbm);
		ed.putString("xinb",user.xinb);
		ed.putString("loginType",loginType);
		ed.putBoolean("isLogin",true);
		ed.commit();

		// Copies user.AjList into maps keyed by the column names DBManager.addYyaj receives.
		ArrayList<HashMap<String,Object>> ajList = new ArrayList<>();
		dbManager = new DBManager(mContext);
		for(User.AnJian item:user.AjList){
			HashMap<String,Object> map = new HashMap<>();
			map.put("ajlsh",item.lsh);
			map.put("ajh",item.ah);
			map.put("cxmm",item.cxmm);
			map.put("sqrxh",item.sqrxh);
			map.put("isyz",item.flag);
			map.put("sfjb",item.sfjb);
			ajList.add(map);
		}
		// Deleting before adding replaces the whole local case table with this user's cases. An
		// empty AjList leaves the table empty.
		dbManager.deleteYyajAll();
		dbManager.addYyaj(ajList);
		dbManager.closeDB();
	}

	/**
	 * The Handler is created with the activity on the main thread. Message 1 carries a User or
	 * null from the login thread, and message 2 carries the Boolean from getWdajTipNum.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1://登录
					User user = (User) msg.obj;
					if (user!=null){
						// Success needs both code "true" and yzjg "1". Any other pair shows jgsm,
						// or an empty string if it is null, and clears isLogin so the next launch
						// does not retry.
						if ("true".equals(user.code)&&"1".equals(user.yzjg)){//登陆成功
							Toast.makeText(mContext,"登录成功",Toast.LENGTH_SHORT).show();
							((MainActivity)mContext).changeState(user.yhxm);
							// saveData runs after the header is changed; it also needs yhkl_save
							// and loginType, which were set in antologin.
							saveData(user);

							//获取我的案件-tip数目
							new Thread(new Runnable() {
								@Override
								public void run() {
									Message msg = new Message();
									msg.what = 2;
									// Counts are fetched for the logged-in user's yhm; `user` is
									// captured by the inner class, which is allowed because it is
									// never reassigned.
									msg.obj = CommonService.getWdajTipNum(user.yhm);
									handler.sendMessage(msg);
								}
							}).start();
						}else{//登录失败
							Toast.makeText(mContext,user.jgsm==null?"":user.jgsm,Toast.LENGTH_SHORT).show();
							SharedPreferences shre = mContext.getSharedPreferences("susong",Context.MODE_PRIVATE);
							SharedPreferences.Editor ed = shre.edit();
							ed.putBoolean("isLogin",false);
							ed.commit();
						}
					}else{//登录失败
						Toast.makeText(mContext,"登录失败,请稍后重试",Toast.LENGTH_SHORT).show();
						SharedPreferences shre = mContext.getSharedPreferences("susong",Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = shre.edit();
						ed.putBoolean("isLogin",false);
						ed.commit();
					}
					break;
				case 2:
					// The object is unboxed as a boolean. A true result redraws only when the
					// current tab shows tip counts ("wdaj" or "wsla"), because initItemList2 and
					// initItemList3 read MyApplication.wdajTipNumMap each time they build a list.
					if ((boolean)msg.obj) {
						if ("wdaj".equals(type)){
							lunPanView.setItemList(initItemList2());
						}else if("wsla".equals(type)){
							lunPanView.setItemList(initItemList3());
						}
					}else{
						Toast.makeText(mContext,"获取消息提醒数失败",Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 初始化控件
	 */
	private void init() {
		// mContext must be set before the listeners below are created, since every one of them
		// uses it.
		mContext = this;
		dl = (ImageView) findViewById(R.id.dl);
		tv_yhxm = (TextView) findViewById(R.id.yhxm);
		more = (ImageView) findViewById(R.id.more);
		foot = (RadioGroup) findViewById(R.id.footer);
		sfgk = (RadioButton) findViewById(R.id.bt_sfgk);
		sszn = (RadioButton) findViewById(R.id.bt_sszn);
		yhdl = (RadioButton) findViewById(R.id.bt_yhdl);
		wdaj = (RadioButton) findViewById(R.id.bt_wdaj);
		wsxf = (RadioButton) findViewById(R.id.bt_wsxf);
		lunPanView = (MyLunPanView) findViewById(R.id.lunpan);
		// Starts on the 司法公开 list while `type` is still null.
		lunPanView.setItemList(initItemList1());
		LunPanClickListener listener = new LunPanClickListener() {
			@Override
			public void Click(String itemName) {
				// Maps the clicked label to a target activity. A label that matches no branch
				// leaves intent null, and the click does nothing.
				Intent intent = null;
				if("开庭公告".equals(itemName)){
					intent = new Intent(mContext, KtggListActivity.class);
				}else if("裁判文书".equals(itemName)){
					intent = new Intent(mContext, CpwsSearchActivity.class);
				}else if("审判流程".equals(itemName)){
					intent = new Intent(mContext, SplcActivity.class);
				}else if("执行公开".equals(itemName)){
					intent = new Intent(mContext, ZxggSearchActivity.class);
				}else if("审务公开".equals(itemName)){
					intent = new Intent(mContext, SwgkActivity.class);
				}else if("法院简介".equals(itemName)){
					intent = new Intent(mContext, FyjjActivity.class);
				}else if("诉讼须知".equals(itemName)){
					intent = new Intent(mContext, SsxzActivity.class);
				}else if("诉讼流程".equals(itemName)){
					intent = new Intent(mContext, SslcActivity.class);
				}else if("文书模板".equals(itemName)){
					intent = new Intent(mContext, WsmbActivity.class);
				}else if("办事指南".equals(itemName)){
					intent = new Intent(mContext, BsznActivity.class);
				}else if("计算工具".equals(itemName)){
					intent = new Intent(mContext, JsgjActivity.class);
				}else if("网上立案".equals(itemName)){
					intent = new Intent(mContext, WangShangLiAnActivity.class);
					// Setting `type` here, before the gate below, makes a 网上立案 click always take
					// the "wsla" login branch.
					type = "wsla";
				}else if("立案进度".equals(itemName)){
					intent = new Intent(mContext, JzcxListActivity.class);
				}else if("递交材料".equals(itemName)){
					intent = new Intent(mContext, DjclActivitiy.class);
				}else if("领取文书".equals(itemName)){
					intent = new Intent(mContext, WslqActivitiy.class);
				}else if("留言法官".equals(itemName)){
					intent = new Intent(mContext, LyfgActivitiy.class);
				}else if("案件列表".equals(itemName)){
					// 案件列表 and 案件清单 open the same activity and differ only in the "title" extra.
					intent = new Intent(mContext, WdajActivity.class);
					intent.putExtra("title", "案件列表");
				}else if("案件清单".equals(itemName)){
					intent = new Intent(mContext, WdajActivity.class);
					intent.putExtra("title", "案件清单");
				}else if("公众查询".equals(itemName)){
					intent = new Intent(mContext, GzcxListActivity.class);
					intent.putExtra("title", "公众查询");
				}else if("智能法律咨询".equals(itemName)){
					intent = new Intent(mContext, ZnfvzxActivity.class);
					intent.putExtra("title", "智能法律咨询");
				}

				if(intent!=null){
					// Every item on the "wdaj" or "wsla" tab needs a login. The later 立案进度 and
					// 网上立案 branches run only when `type` is neither. For example, with type
					// "sfgk", clicking 裁判文书 reaches the final else and starts CpwsSearchActivity
					// straight away.
					if("wdaj".equals(type)||"wsla".equals(type)){//登录控制
						SharedPreferencesService shre = new SharedPreferencesService(mContext);
						if(!shre.isLogin()){//未登录，显示登录框
							// One dialog is created on first need and reused afterwards. The
							// callback set next replaces any earlier one, so after login the list
							// for the current `type` is rebuilt with fresh tip counts.
							if(loginDialog==null){
								loginDialog = new LoginDialog(mContext);
							}
							loginDialog.setWdajTipNumCallBack(new LoginDialog.WdajTipNumCallBack() {
								@Override
								public void changeTipNum() {
									if ("wdaj".equals(type)){
										lunPanView.setItemList(initItemList2());
									}else if("wsla".equals(type)){
										lunPanView.setItemList(initItemList3());
									}
								}
							});
							loginDialog.setCancelable(true);
							loginDialog.setCanceledOnTouchOutside(true);
							loginDialog.show();
						}else{//已登录
							// Once logged in, the intent built above starts directly, without the
							// dialog.
							startActivity(intent);
						}
					}else if("立案进度".equals(itemName)){
						// This gate matches the one above but sets no tip callback, so logging in
						// from here does not redraw the list.
						SharedPreferencesService shre = new SharedPreferencesService(mContext);
						if(!shre.isLogin()){//未登录，显示登录框
							if(loginDialog==null){
								loginDialog = new LoginDialog(mContext);
							}
							loginDialog.setCancelable(true);
							loginDialog.setCanceledOnTouchOutside(true);
							loginDialog.show();
						}else{
							startActivity(intent);
						}
					}else if("网上立案".equals(itemName)){
						SharedPreferencesService shre = new SharedPreferencesService(mContext);
						if(!shre.isLogin()){//未登录，显示登录框
							if(loginDialog==null){
								loginDialog = new LoginDialog(mContext);
							}
							loginDialog.setCancelable(true);
							loginDialog.setCanceledOnTouchOutside(true);
							loginDialog.show();
						}else{
							startActivity(intent);
						}
					}else{
						startActivity(intent);
					}
				}
			}
		};
		lunPanView.setListener(listener);
		initClick();
	}

	private void initClick(){
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到个人信息界面
				Intent intent = new Intent(mContext,GerenActivity.class);
				startActivity(intent);
			}
		});

		dl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header login icon always opens the dialog, whatever the tab, and
				// re-registers the same tip-count refresh callback.
				if(loginDialog==null){
					loginDialog = new LoginDialog(mContext);
				}
				loginDialog.setWdajTipNumCallBack(new LoginDialog.WdajTipNumCallBack() {
					@Override
					public void changeTipNum() {
						if ("wdaj".equals(type)){
							lunPanView.setItemList(initItemList2());
						}else if("wsla".equals(type)){
							lunPanView.setItemList(initItemList3());
						}
					}
				});
				loginDialog.setCancelable(true);
				loginDialog.setCanceledOnTouchOutside(true);
				loginDialog.show();
			}
		});

		// Each tab swaps the list and records its key. `type` is what onResume, the handler and
		// the dialog callbacks later check to decide whether to redraw with tip counts.
		foot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				switch (id) {
					case R.id.bt_sfgk://司法公开
						lunPanView.setItemList(initItemList1());
						type = "sfgk";
						break;
					case R.id.bt_sszn://诉讼指南
						lunPanView.setItemList(initItemList());
						type = "sszn";
						break;
					case R.id.bt_wdaj://我的案件
						lunPanView.setItemList(initItemList2());
						type = "wdaj";
						break;
					case R.id.bt_wsla://网上立案
						lunPanView.setItemList(initItemList3());
						type = "wsla";
						break;
					default:
						break;
				}
			}
		});
	}

    /*                    	诉讼指南
						 法院简介、诉讼须知、文书模板、
						 办事指南、智能法律咨询 */
    private ArrayList<LunPanItem> initItemList(){
		// The list is built fresh on each call; the LunPanItem constructor gets a label, an icon,
		// a string key and an activity class.
		ArrayList<LunPanItem> list = new ArrayList<LunPanItem>();
		list.add(new LunPanItem("法院简介", R.mipmap.zhuye_fyjj,"caipanwenshu", FyjjActivity.class));
		list.add(new LunPanItem("诉讼须知", R.mipmap.zhuye_ssxz,"jiaxingjiashi", SsxzActivity.class));
		list.add(new LunPanItem("文书模板", R.mipmap.zhuye_wsmb,"kaitinggonggao", WsmbActivity.class));
		list.add(new LunPanItem("办事指南", R.mipmap.zhuye_bszn,"fayuandongtai", BsznActivity.class));
		list.add(new LunPanItem("智能法律咨询", R.mipmap.zhuye_gzcx,"fayuandongtai", ZnfvzxActivity.class));
		return list;
	}
	
	/*                      	司法公开
						 审务公开、执行公开、开庭公告、裁判文书、公众查询*/
	private ArrayList<LunPanItem> initItemList1(){
		ArrayList<LunPanItem> list = new ArrayList<LunPanItem>();
		list.add(new LunPanItem("审务公开", R.mipmap.zhuye_swgk,"shenwugongkai", CpwsListActivity.class));
		list.add(new LunPanItem("执行公开", R.mipmap.zhuye_zxgk,"zhixinggongkai", CpwsListActivity.class));
		list.add(new LunPanItem("开庭公告", R.mipmap.zhuye_ktgg,"kaitinggonggao", CpwsListActivity.class));
		list.add(new LunPanItem("裁判文书", R.mipmap.zhuye_cpws,"caipanwenshu", CpwsListActivity.class));
		list.add(new LunPanItem("公众查询", R.mipmap.zhuye_gzcx,"gongzhongchaxun", CpwsListActivity.class));
		return list;
	}
	
	/*                      	我的案件
						 递交材料、领取文书、留言法官、案件列表*/
	private ArrayList<LunPanItem> initItemList2(){
		ArrayList<LunPanItem> list = new ArrayList<LunPanItem>();

		LunPanItem djcl = new LunPanItem("递交材料", R.mipmap.zhuye_djcl,"dijiaocailiao", DjclActivitiy.class);
		// Any exception from the map lookup or from setTipNum, such as the map not yet being
		// filled, is swallowed, so the item is still added without a count.
		try{
			djcl.setTipNum(MyApplication.wdajTipNumMap.get("djcls"));
		}catch(Exception e){
		}
		list.add(djcl);

		LunPanItem wslq = new LunPanItem("领取文书", R.mipmap.zhuye_wslq,"lingquwenshu", WslqActivitiy.class);
		try{
			// The same guarded lookup as above, using the "lqwss" key.
			wslq.setTipNum(MyApplication.wdajTipNumMap.get("lqwss"));
		}catch(Exception e){
		}
		list.add(wslq);

		LunPanItem lyfg = new LunPanItem("留言法官", R.mipmap.zhuye_lyfg,"liuyanfaguan", LyfgActivitiy.class);
		try{
			// The same guarded lookup, using the "lyfgs" key.
			lyfg.setTipNum(MyApplication.wdajTipNumMap.get("lyfgs"));
		}catch(Exception e){
		}
		list.add(lyfg);

		// The last item on this tab carries no tip count.
		list.add(new LunPanItem("案件列表", R.mipmap.zhuye_wdaj,"anjianliebiao", WdajActivity.class));
		return list;
	}

	/*                      	网上立案
	网上立案、计算工具、立案进度
	*/
	private ArrayList<LunPanItem> initItemList3(){
		ArrayList<LunPanItem> list = new ArrayList<LunPanItem>();
		list.add(new LunPanItem("网上立案", R.mipmap.zhuye_wsla,"yuyuelian", JxjsSearchActivity.class));
		list.add(new LunPanItem("计算工具", R.mipmap.zhuye_jsgj,"jisuangongju", JsgjActivity.class));
		LunPanItem jdcx = new LunPanItem("立案进度", R.mipmap.zhuye_jdcx,"jinduchaxun", JsgjActivity.class);
		try{
			// The count for this item comes from the "wslas" key; failures are swallowed here as
			// in initItemList2.
			jdcx.setTipNum(MyApplication.wdajTipNumMap.get("wslas"));
		}catch(Exception e){
		}
		list.add(jdcx);
		return list;
	}

	/**
	 * 修改登录状态
	 */
	public void changeState(String yhxm){
		// Hides the login icon and shows the user's name instead. `handler` calls this right after
		// a successful login.
		dl.setVisibility(View.GONE);
		tv_yhxm.setText(yhxm);
		tv_yhxm.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart() {
		// Reads isLogin every time the activity becomes visible, so the header follows logins or
		// logouts made on other screens.
		SharedPreferences shre = mContext.getSharedPreferences("susong",Context.MODE_PRIVATE);
		if(!init){//非首次进入MainActivity
			init = false;
		}
		// When logged in, the name shown comes from the "yhxm" value that saveData stored.
		boolean isLogin = shre.getBoolean("isLogin",false);
		if(!isLogin){
			dl.setVisibility(View.VISIBLE);
			tv_yhxm.setVisibility(View.GONE);
		}else{
			dl.setVisibility(View.GONE);
			tv_yhxm.setText(shre.getString("yhxm",""));
			tv_yhxm.setVisibility(View.VISIBLE);
		}
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Rebuilds the list whenever the activity returns to the front, so the wdaj and wsla tabs
		// show the current contents of MyApplication.wdajTipNumMap.
		if ("wdaj".equals(type)){
			lunPanView.setItemList(initItemList2());
		}else if("wsla".equals(type)){
			lunPanView.setItemList(initItemList3());
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The default home-screen activity is resolved on every key press, although only the back
		// key uses it.
		PackageManager packageManager = this.getPackageManager();
		Intent HomeIntent = new Intent(Intent.ACTION_MAIN).addCategory(
				Intent.CATEGORY_HOME);
		ResolveInfo info = packageManager.resolveActivity(HomeIntent, 0);
		switch (keyCode) {
			// Back is handled by launching the resolved home activity and returning true, so the
			// event is consumed and this activity is not finished. All other keys go to the
			// default handling.
			case KeyEvent.KEYCODE_BACK:
				ActivityInfo ai = info.activityInfo;
				Intent startIntent = new Intent(Intent.ACTION_MAIN);
				startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				startIntent.setComponent(new ComponentName(ai.packageName,
						ai.name));
				startActivitySafely(startIntent);
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	private void startActivitySafely(Intent intent) {
		// Adds FLAG_ACTIVITY_NEW_TASK so the home activity opens in its own task.
		// ActivityNotFoundException and SecurityException are caught and shown as a toast instead
		// of crashing.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "ActivityNotFoundExceptionnull",
					Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, "SecurityExceptionnull", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
