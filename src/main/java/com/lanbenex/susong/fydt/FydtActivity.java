package com.lanbenex.susong.fydt;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.LogcatUtil;

/**
 * Shows the list and the detail fragments in R.id.myframe. Opening a detail hides the list, and
 * going back removes the detail; the current fragment is found by the tag kept in lastFragmentName.
 */
public class FydtActivity extends FragmentActivity {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private FydtFragment_List listFragment = null;
	private FydtFragment_Detail detailFragment = null;
	/**
	 * Empty until the first changeToList. That first tag lookup finds nothing, so the list is
	 * simply added.
	 */
	private String lastFragmentName = "";
	private ImageView back;
	private ImageView search;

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
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the list, back closes the activity. From detail, back returns to the list.
				if (lastFragmentName.equals("list")) {
					finish();
				} else {
					changeToList();
				}
			}
		});
		title.setText(R.string.fydt);
		// After recreation the manager has restored the list and an open detail, all shown: take
		// them up instead of adding a second list, and keep the detail in front.
		listFragment = (FydtFragment_List) fragmentManager.findFragmentByTag("list");
		if (listFragment == null) {
			changeToList();
		} else if (fragmentManager.findFragmentByTag("detail") != null) {
			fragmentManager.beginTransaction().hide(listFragment).commit();
			lastFragmentName = "detail";
		} else {
			lastFragmentName = "list";
		}
	}

	public void changeToList() {
		fragmentTransaction = fragmentManager.beginTransaction();
		// The list fragment is created once and then reused. Later calls remove the current detail
		// fragment and show the list again.
		if (listFragment == null) {
			listFragment = new FydtFragment_List();
			if (fragmentManager.findFragmentByTag(lastFragmentName) != null) {
				fragmentTransaction
						.hide(fragmentManager.findFragmentByTag(lastFragmentName))
						.add(R.id.myframe, listFragment, "list");
			} else {
				fragmentTransaction.add(R.id.myframe, listFragment, "list");
			}
		} else {
			fragmentTransaction
					.remove(fragmentManager.findFragmentByTag(lastFragmentName))
					.show(listFragment);
		}
		lastFragmentName = "list";
		fragmentTransaction.commit();
	}

	public void changeToDetail(String url) {
		// Each call adds a new detail fragment under the tag detail. Going back removes it.
		detailFragment = new FydtFragment_Detail();
		Bundle b = new Bundle();
        LogcatUtil.d("url", url);
		b.putString("url", url);
		detailFragment.setArguments(b);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction
				.hide(fragmentManager.findFragmentByTag(lastFragmentName)).add(
						R.id.myframe, detailFragment, "detail");
		lastFragmentName = "detail";
		fragmentTransaction.commit();
	}
}
