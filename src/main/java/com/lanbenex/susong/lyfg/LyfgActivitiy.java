/*
 * Hosts the message screens in R.id.myframe and switches between a list, a submit form and a
 * detail view by replacing the frame's fragment. lastFragment records which screen is shown and
 * drives the back button: on the list it closes the activity, and elsewhere it returns to the
 * list. onCreate shows the list first, so lastFragment is already set before back can be pressed.
 */
package com.lanbenex.susong.lyfg;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;

public class LyfgActivitiy extends FragmentActivity {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private LiuYanListFragment listFragment;
	private LiuYanSubmitFragment sqFragment;
	private LiuYanDetailFragment detailFragment;
	private ImageView back;
	/**
	 * Holds "list", "submit" or "detail", set by the matching change method after it commits.
	 */
	private String lastFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cailiao);
		fragmentManager = getSupportFragmentManager();
		create();
		setClick();

		changeToCailiaoListFragment();
	}

	private void create() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.lyfg);
		ImageView search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);

	}

	private void setClick() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lastFragment.equals("list")) {
					finish();
				} else {
					changeToCailiaoListFragment();
				}
			}
		});
	}

	public void changeToCailiaoListFragment() {

		// The list fragment is created once and reused. Submit and detail fragments are built new
		// on every switch, so the form always starts empty.
		if (listFragment == null) {
			listFragment = new LiuYanListFragment();
		}
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, listFragment);
		fragmentTransaction.commit();
		lastFragment = "list";
	}

	public void changeToCailiaoSqFragment() {
		sqFragment = new LiuYanSubmitFragment();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, sqFragment);
		fragmentTransaction.commit();
		lastFragment = "submit";
	}

	public void changeToCailiaoDetailFragment(String lsh, String xh) {
		detailFragment = new LiuYanDetailFragment();
		Bundle bundle = new Bundle();
		// The detail fragment receives the record keys as the arguments lsh and xh.
		bundle.putString("lsh", lsh);
		bundle.putString("xh", xh);
		detailFragment.setArguments(bundle);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, detailFragment);
		fragmentTransaction.commit();
		lastFragment = "detail";

	}

}
