/*
 * Runs an eight-step online case filing wizard in which one frame shows one fragment at a time.
 * The title text names the current step and is also the key for finding its index in the ordered
 * step list. The back and forward buttons read the current index from the title, save the current
 * step before moving forward, and branch between the materials step and the enforcement-basis step
 * by the filing type stored in shared preferences. Fragments are created on first use and cached
 * by step name, so save reaches the same instance the user filled in.
 */
package com.lanbenex.susong.wsla;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.DataChangeToXml;
import com.lanbenex.susong.view.DialogTip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *  网上立案 的主Activity作为案件类型选择、受理法院及案由、立案申请、当事人信息、代理人信息、
 *  诉讼材料、执行依据、立案提交的容器
 *  通过replace在R.id.myframe 添加相应的Fragment
 ***/
public class WangShangLiAnActivity extends FragmentActivity  {
	//Fragment 管理
	private FragmentManager fragmentManager;
	/**
	 * Reassigned for every replace; each transaction is committed at once, so nothing carries over
	 * between calls.
	 */
	private FragmentTransaction fragmentTransaction;
	//存放 Fragment 键值对
	private Map<String,Fragment> fragmentMap;
	//存放 Fragment 键的序列
	private ArrayList<String> fragmentList = new ArrayList<String>();
	//标题
	private TextView title;
	//底部 后退,下一步,主页
	private TextView back,forward;
	private ImageView home;
	/**
	 * Holds the filing type under the key lasqtype; back and forward read it to choose the branch
	 * after the agent step.
	 */
	private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wangshanglian);
		fragmentManager = getSupportFragmentManager();
		title = (TextView) findViewById(R.id.title);
		//初始化 SharedPreferences
		preferences = getSharedPreferences("wangshanglian", Activity.MODE_PRIVATE);
		// initFragment needs title already found, because replaceFragment writes the step name
		// into it; setClick needs the buttons that creatView looks up.
		initFragment();
		creatView();
		setClick();
	}
	//存放Fragment 并 初始化
	private void initFragment(){
		fragmentMap = new HashMap<String, Fragment>();
		// The order matters, because indices 0 to 7 are hard-coded in the click handlers,
		// getFragment and save.
		fragmentList.add("案件类型选择");
		fragmentList.add("受理法院及案由");
		fragmentList.add("立案申请");
		fragmentList.add("当事人信息");
		fragmentList.add("代理人信息");
		fragmentList.add("诉讼材料");
		fragmentList.add("执行依据");		
		fragmentList.add("立案提交");
		replaceFragment("案件类型选择");
	}
	//添加Fragment
	private void replaceFragment(String name){
		//设置 标题
		title.setText(name);
		// Reuses the cached instance if this step was shown before, so the values the user entered
		// stay with it.
		Fragment fragment = getFragment(name);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, fragment,name);
		fragmentTransaction.commit();
	}
	private void creatView(){		
		back = (TextView) findViewById(R.id.wsla_back);
		forward = (TextView) findViewById(R.id.wsla_forward);
		home = (ImageView) findViewById(R.id.wsla_home);
	}
	private void setClick(){
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title is the only record of the current step; the loop finds its index and
				// stops at the first match.
				String nowTitle = title.getText().toString();
				for (int i = 0; i < fragmentList.size(); i++) {
					if (nowTitle.equals(fragmentList.get(i))) {					
						i = i-1;
						if(i >= 0){
							if(i==0){
								// Going back to the first step clears all the data, so a
								// confirmation dialog is shown first.
								showDialog();
							}else if(i==5){
								// From 执行依据 (index 6), i is 5, so back skips 诉讼材料 and shows the
								// agent step, because the two branch steps are alternatives.
								replaceFragment("代理人信息");
							}else if(i==6){
								// From 立案提交 (index 7), i is 6: the button label goes back to 下一步,
								// and filing type "21" shows 诉讼材料 while "51" shows 执行依据, matching
								// the forward branch.
								forward.setText("下一步");
								String lasqtype = preferences.getString("lasqtype", null);
								if(lasqtype.equals("21")){//民事
									replaceFragment(fragmentList.get(5));
								}else if(lasqtype.equals("51")){//执行 
									replaceFragment(fragmentList.get(6));
								}
							}else {
								String name = fragmentList.get(i);
								replaceFragment(name);
							}
						}else {
							Toast.makeText(WangShangLiAnActivity.this, "已经到达第一个了！", Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}
			}
		});
		forward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String nowTitle = title.getText().toString();
				for (int i = 0; i < fragmentList.size(); i++) {
					if (nowTitle.equals(fragmentList.get(i))) {					
						// Forward saves the current step first and moves only if save returns
						// true.
						i = i+1;
						if(i < 8){
							String name = fragmentList.get(i);
							// From the agent step (index 4), after a successful save, filing type
							// "21" shows 诉讼材料 and "51" skips ahead to 执行依据; any other value leaves
							// the current step in place.
							if(i==5){//诉讼材料
								System.out.println("进入sscl");
								if(save(nowTitle)){									
									String lasqtype = preferences.getString("lasqtype", null);
									if(lasqtype.equals("21")){//民事
										replaceFragment(fragmentList.get(5));
									}else if(lasqtype.equals("51")){//执行 
										replaceFragment(fragmentList.get(6));
									}
								}
							}else if(i==6){//执行依据
								// Both branch steps lead to 立案提交, and the button label becomes 提交.
								if(save(nowTitle)){									
									forward.setText("提交");
									replaceFragment(fragmentList.get(7));
								}
							}else if(i==7){//立案提交
								if(save(nowTitle)){									
									forward.setText("提交");
									replaceFragment(fragmentList.get(7));
								}
								
							}else{//其他
								if(save(nowTitle)){
									replaceFragment(name);
								}
							}
						}else if(i==8){
							// On the last step, pressing 提交 only calls the submit step's save, and
							// no further step is shown.
							save(fragmentList.get(7));
						}
						break;
					}
				}
			}
		});
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the activity without clearing saved data, unlike going back to the first
				// step.
				WangShangLiAnActivity.this.finish();
			}
		});
	}
	//得到Fragment对象
	private Fragment getFragment(String name){
		Fragment fragment = fragmentMap.get(name);
		// On a miss, builds the fragment that matches the name's index and caches it under that
		// name.
		if(fragment == null){
			if (name.equals(fragmentList.get(0))) {
				fragment = new AjlxxzFragment();
			} else if (name.equals(fragmentList.get(1))) {
				fragment = new SlfyjayFragment();
			} else if (name.equals(fragmentList.get(2))) {
				fragment = new LasqFragment();
			} else if (name.equals(fragmentList.get(3))) {
				fragment = new DsrxxFragment();
			} else if (name.equals(fragmentList.get(4))) {
				fragment = new DlrxxFragment();
			} else if (name.equals(fragmentList.get(5))) {
				fragment = new SsclFragment();
			} else if (name.equals(fragmentList.get(6))) {
				fragment = new ZxyjFragment();
			} else if (name.equals(fragmentList.get(7))) {
				fragment = new LatjFragment();
			}
			System.out.println(name);
			fragmentMap.put(name, fragment);
		}
		return fragment;
	} 
	//保存数据 
	private boolean save(String name){
		Log.d("wangshanglian",name);
		if (name.equals(fragmentList.get(0))) {
			// Each cast relies on the map holding this step's fragment, which is the case once the
			// step has been shown through getFragment.
			AjlxxzFragment ajlxxzFragment = (AjlxxzFragment) fragmentMap.get(name);
			return ajlxxzFragment.save();
		} else if (name.equals(fragmentList.get(1))) {
			SlfyjayFragment slfyFragment = (SlfyjayFragment) fragmentMap.get(name);
			return slfyFragment.save();
		} else if (name.equals(fragmentList.get(2))) {
			LasqFragment lasqFragment = (LasqFragment) fragmentMap.get(name);
			return lasqFragment.save();
		} else if (name.equals(fragmentList.get(3))) {
			DsrxxFragment dsrFragment = (DsrxxFragment) fragmentMap.get(name);
			return dsrFragment.save();
		} else if (name.equals(fragmentList.get(4))) {
			DlrxxFragment dlrFragment = (DlrxxFragment) fragmentMap.get(name);
			return dlrFragment.save();
		} else if (name.equals(fragmentList.get(5))) {
			SsclFragment ssclFragment = (SsclFragment) fragmentMap.get(name);
			return ssclFragment.save();
		} else if (name.equals(fragmentList.get(6))) {
			ZxyjFragment zxyjFragment = (ZxyjFragment) fragmentMap.get(name);
			return zxyjFragment.save();
		} else if (name.equals(fragmentList.get(7))) {
			LatjFragment latjFragment = (LatjFragment) fragmentMap.get(name);
			// The submit step's own result is ignored, and true is returned.
			latjFragment.save();
			return true;
		}
		return false;
	}
	//返回提示
	private void showDialog(){
		final DialogTip dialog = new DialogTip(WangShangLiAnActivity.this, "警告", "返回会清空所有填写项数据，确定要返回吗？");
		dialog.setBtOkConfig("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the stored wizard data and empties the textview_sjay field, then
				// dismisses the dialog and shows the first step.
				DataChangeToXml dataChangeToXml = new DataChangeToXml(WangShangLiAnActivity.this);
				dataChangeToXml.getDataResource();
				dataChangeToXml.deleteData();
				TextView textView_sjay = (TextView) findViewById(R.id.textview_sjay);
				textView_sjay.setText("");
				dialog.dismiss();
				replaceFragment(fragmentList.get(0));
			}
		});
		dialog.setBtCancelConfig("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
