/*
 * Hosts a screen whose one frame, myframe, shows one of three fragments at a time: a list, a
 * submit form, or a detail for an item identified by lsh and xh. Each changeTo method replaces the
 * frame's content and records in lastFragment which one is shown. The back button reads that
 * record to finish the activity from the list, or to return to the list from the other two.
 * onCreate shows the list last, so lastFragment is set before any back click.
 */
package com.lanbenex.susong.phdy;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;

public class PhdyActivity extends FragmentActivity {
	private FragmentManager fragmentManager;
	private DaYiListFragment listFragment;
	private DaYiSubmitFragment sqFragment;
	private DaYiDetailFragment detailFragment;
	private FragmentTransaction fragmentTransaction;
	
	private ImageView back;
	
	/**
	 * Holds "list", "submit" or "detail" as set by the switch methods; only "list" is tested, by
	 * the back button.
	 */
	private String lastFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cailiao);
		fragmentManager = getSupportFragmentManager();
		create();
		setClick();
		changeToCailiaoListFragment();
	}

	private void create() {
		((TextView) findViewById(R.id.title)).setText(R.string.phdy);
		findViewById(R.id.search).setVisibility(View.GONE);
		back= (ImageView) findViewById(R.id.back);
	}

	private void setClick() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the list exits; from the submit or detail fragment, back returns to the
				// list instead of leaving.
				if (lastFragment.equals("list")) {
					finish();
				} else {
					changeToCailiaoListFragment();

				}
			}
		});
	}

	/** 从其他页面切换到列表的fragment */
	public void changeToCailiaoListFragment() {
		// The list fragment is built once and reused on later returns, while the submit and detail
		// fragments are rebuilt on every switch, so their state is not kept.
		if(listFragment==null){
			listFragment = new DaYiListFragment();
		}
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, listFragment);
		fragmentTransaction.commit();
		lastFragment = "list";
	}

	/** 从其他放切换到申请资料的fragment */
	public void changeToCailiaoSqFragment() {
		sqFragment = new DaYiSubmitFragment();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, sqFragment);
		fragmentTransaction.commit();
		lastFragment = "submit";
	}

	/** 材料详情页面 */
	public void changeToCailiaoDetailFragment(String lsh, String xh) {
		detailFragment = new DaYiDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("lsh", lsh);
		bundle.putString("xh", xh);
		// The two identifiers travel as fragment arguments under the keys "lsh" and "xh", set
		// before the transaction adds the fragment.
		detailFragment.setArguments(bundle);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, detailFragment);
		fragmentTransaction.commit();
		lastFragment = "detail";
	}
}
