/*
 * Switches one frame between a list fragment and a detail fragment, hiding, showing, adding and
 * removing them and remembering the one in front by its tag in lastFragmentName. It reuses the
 * layout of the litigation-notice screen and takes its title from a string resource. The list
 * fragment calls changeToDetail with a row's URL. Back goes from the detail to the list, or
 * finishes the activity when the list is in front. On recreation init adopts the fragments the
 * manager restored instead of creating new ones, relying on the tags "list" and "detail".
 */
package com.lanbenex.susong.swgk;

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

public class SwgkActivity extends FragmentActivity {
	// 声明控件
	private ImageView  back,search;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	private SwgkFragment_List listFragment = null;
	private SwgkFragment_Detail detailFragment = null;

	/**
	 * Either "list" or "detail" once a switch has happened; empty at start, so the first
	 * changeToList has nothing to hide.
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
		title.setText(R.string.swgk);
		// After recreation the manager has restored the list and an open detail, all shown: take
		// them up instead of adding a second list, and keep the detail in front.
		listFragment = (SwgkFragment_List) fragmentManager.findFragmentByTag("list");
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
	 * Used by init and by back; it hides or removes the fragment named by lastFragmentName, so
	 * that field must match what is on screen.
	 */
	public void changeToList() {
		fragmentTransaction = fragmentManager.beginTransaction();// 开启一个Fragment事务
		// The first call adds a fresh list, hiding the current fragment first if one is present.
		if (listFragment == null) {
			listFragment = new SwgkFragment_List();
			if (fragmentManager.findFragmentByTag(lastFragmentName) != null) {
				fragmentTransaction
						.hide(fragmentManager.findFragmentByTag(lastFragmentName))
						.add(R.id.myframe, listFragment, "list");
			} else {
				fragmentTransaction.add(R.id.myframe, listFragment, "list");
			}
		} else {
			// The existing list was only hidden, so removing the detail and showing the list
			// brings back its rows without a reload.
			fragmentTransaction
					.remove(fragmentManager.findFragmentByTag(lastFragmentName))
					.show(listFragment);
		}
		lastFragmentName = "list";
		fragmentTransaction.commit();
	}

	public void changeToDetail(String url) {

		// Every call adds another "detail" fragment; going back to the list removes it.
		detailFragment = new SwgkFragment_Detail();
		Bundle arguments = new Bundle();
		LogcatUtil.d("url", url);
		arguments.putString("url", url); // 传参到详情
		detailFragment.setArguments(arguments);
		fragmentTransaction = fragmentManager.beginTransaction();// 开启一个Fragment事务
		// Hides the fragment in front and adds the detail over it; the URL travels in the
		// arguments bundle, which survives recreation with the fragment.
		fragmentTransaction
				.hide(fragmentManager.findFragmentByTag(lastFragmentName))
				.add(R.id.myframe, detailFragment, "detail");
		// Set before commit so back then returns to the list through changeToList.
		lastFragmentName = "detail";
		fragmentTransaction.commit();
	}

}
