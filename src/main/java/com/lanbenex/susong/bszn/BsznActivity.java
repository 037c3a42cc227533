/*
 * Hosts a list fragment and a detail fragment in one frame and switches between them with hide,
 * add, remove and show transactions. The list calls changeToDetail with a URL, and the back button
 * calls changeToList to return. lastFragmentName holds the tag of the fragment in front. Every
 * switch reads it to find what to hide or remove, so it must change together with each
 * transaction.
 */
package com.lanbenex.susong.bszn;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.LogcatUtil;

public class BsznActivity extends FragmentActivity{

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private BsznFragment_List listFragment = null;
	private BsznFragment_Detail detailFragment = null;

	private ImageView search, back;
	private String lastFragmentName = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ssxz);
		fragmentManager = getSupportFragmentManager();
		init();
	}

	private void init() {
		TextView textView=(TextView)findViewById(R.id.title);
		search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lastFragmentName.equals("list")){
					// 如果现在的碎片是目录页面，则关闭页面
					BsznActivity.this.finish();
				}else {
					// 如果现在的碎片是详细页面，则返回目录页面
					changeToList();
				}
			}
		});
		textView.setText(R.string.bszn);
		// After recreation the manager has restored the list and an open detail, all shown: take
		// them up instead of adding a second list, and keep the detail in front.
		listFragment = (BsznFragment_List) fragmentManager.findFragmentByTag("list");
		if (listFragment == null) {
			changeToList();
		} else if (fragmentManager.findFragmentByTag("detail") != null) {
			fragmentManager.beginTransaction().hide(listFragment).commit();
			lastFragmentName = "detail";
		} else {
			lastFragmentName = "list";
		}
	}

	/**
	 * 进入目录页面的方法
	 */
	public void changeToList() {
		fragmentTransaction = fragmentManager.beginTransaction();
		// The first call adds a new list, hiding whatever carries the last tag if there is one.
		// Later calls remove the fragment named by lastFragmentName and show the kept list again,
		// so a closed detail is discarded rather than hidden.
		if (listFragment == null) {
			listFragment = new BsznFragment_List();
			if(fragmentManager.findFragmentByTag(lastFragmentName)!=null){
				fragmentTransaction	.hide(fragmentManager.findFragmentByTag(lastFragmentName)).add(R.id.myframe, listFragment, "list");
			}else{
				LogcatUtil.d("xxx","x1221xxx");
				fragmentTransaction.add(R.id.myframe, listFragment, "list");
			}
		} else {
			fragmentTransaction	.remove(fragmentManager.findFragmentByTag(lastFragmentName)).show(listFragment);
		}
		// Set before commit. The back button and the next switch read it to know which fragment to
		// hide or remove.
		lastFragmentName = "list";
		fragmentTransaction.commit();
	}

	/**
	 * 进入详情页面的方法
	 *
	 * @param url
	 *            详情页面要加载的地址
	 */
	public void changeToDetail(String url) {
		// Each call builds a new detail that carries the URL in its arguments under "url". It is
		// added over the hidden list, so the list keeps its rows for the way back.
		detailFragment = new BsznFragment_Detail();
		Bundle bundle = new Bundle();
		LogcatUtil.d("url",url);
		bundle.putString("url", url);
		detailFragment.setArguments(bundle);
		fragmentTransaction = fragmentManager.beginTransaction();
		// A fragment with the last tag must exist here. This runs from the list's item click, when
		// that tag is "list".
		fragmentTransaction	.hide(fragmentManager.findFragmentByTag(lastFragmentName)).add(R.id.myframe, detailFragment, "detail");
		lastFragmentName = "detail";
		fragmentTransaction.commit();
	}
}
