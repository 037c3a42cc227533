/*
 * Hosts a list screen and a detail screen as two fragments in one frame, swapping them with hide,
 * show, add and remove and tracking the one in front by its tag in lastFragmentName. The list
 * fragment calls changeToDetail with a row's URL. Back returns from the detail to the list, or
 * closes the activity when the list is in front. init either creates the list or, after
 * recreation, adopts the fragments the manager restored, so both paths rely on the tags "list" and
 * "detail".
 */
package com.lanbenex.susong.ssxz;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.LogcatUtil;

public class SsxzActivity extends FragmentActivity {
	// 声明控件
	private ImageView  back,search;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	private SsxzFragment_List listFragment = null;
	private SsxzFragment_Detail detailFragment = null;

	/**
	 * Tag of the fragment in front, "list" or "detail"; it starts empty, so the first changeToList
	 * finds nothing to hide.
	 */
	private String lastFragmentName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ssxz);
		fragmentManager = getSupportFragmentManager();
		init();
	}

	private void init() {
		TextView title = (TextView) findViewById(R.id.title);
		search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lastFragmentName.equals("list")) {
					finish();
				}else{
					changeToList();
				}
			}
		});
		title.setText("诉讼须知");
		// After recreation the manager has restored the list and an open detail, all shown: take
		// them up instead of adding a second list, and keep the detail in front.
		listFragment = (SsxzFragment_List) fragmentManager.findFragmentByTag("list");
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
	 * Called from init and from back; lastFragmentName must name the fragment in front when this
	 * runs, since that is the one hidden or removed.
	 */
	public void changeToList() {
		fragmentTransaction = fragmentManager.beginTransaction();// 开启一个Fragment事务
		// With no list yet, a new one is added and whatever is in front is hidden first, if
		// anything is.
		if (listFragment == null) {
			listFragment = new SsxzFragment_List();
			if (fragmentManager.findFragmentByTag(lastFragmentName) != null) {
				fragmentTransaction
						.hide(fragmentManager.findFragmentByTag(lastFragmentName))
						.add(R.id.myframe, listFragment, "list");
			} else {
				LogcatUtil.d("xxx", "x1221xxx");
				fragmentTransaction.add(R.id.myframe, listFragment, "list");
			}
		} else {
			// With a list already present it is only hidden behind the detail, so the detail is
			// removed and the list shown again with its loaded rows intact.
			fragmentTransaction
					.remove(fragmentManager.findFragmentByTag(lastFragmentName))
					.show(listFragment);
		}
		lastFragmentName = "list";
		fragmentTransaction.commit();
	}

	public void changeToDetail(String url) {

		// Each call adds a new fragment tagged "detail"; going back to the list removes it.
		detailFragment = new SsxzFragment_Detail();
		Bundle arguments = new Bundle();
		LogcatUtil.d("url", url);
		arguments.putString("url", url); // 传参到详情
		detailFragment.setArguments(arguments);
		fragmentTransaction = fragmentManager.beginTransaction();// 开启一个Fragment事务
		// Hides whatever is in front, normally the list, and adds the detail on top; the URL
		// reaches the fragment through its arguments bundle, which the manager keeps across
		// recreation.
		fragmentTransaction
				.hide(fragmentManager.findFragmentByTag(lastFragmentName))
				.add(R.id.myframe, detailFragment, "detail");
		// Set before commit so the next back press goes through changeToList.
		lastFragmentName = "detail";
		fragmentTransaction.commit();
	}

}
