package com.lanbenex.susong.splc;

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
 * Keeps fragments in myframe under the tags "list" and "detail" and switches by hiding and adding
 * or showing, so the list stays attached while a detail is shown; going back removes the detail.
 */
public class SplcActivity extends FragmentActivity {
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	private SplcFragment_List listFragment = null;
	private SplcFragment_Detail detailFragment = null;

	private ImageView back, search;
	/**
	 * Starts empty, so the first changeToList finds nothing under this tag and only adds the list.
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
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lastFragmentName.equals("list")) {
					finish();
				} else {
					changeToList();
				}

			}
		});

		title.setText(R.string.splc);

		// After recreation the manager has restored the list and an open detail, all shown: take
		// them up instead of adding a second list, and keep the detail in front.
		listFragment = (SplcFragment_List) fragmentManager.findFragmentByTag("list");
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
		if (listFragment == null) {
			listFragment = new SplcFragment_List();
			// When the list is first created, whatever is shown under the previous tag is hidden
			// before the list is added.
			if (fragmentManager.findFragmentByTag(lastFragmentName) != null) {
				fragmentTransaction
						.hide(fragmentManager.findFragmentByTag(lastFragmentName))
						.add(R.id.myframe, listFragment, "list");
			} else {
				LogcatUtil.d("xxx", "x1221xxx");
				fragmentTransaction.add(R.id.myframe, listFragment, "list");
			}
		} else {
			// Later switches reuse the existing list and show it again after removing the detail
			// under the previous tag.
			fragmentTransaction
					.remove(fragmentManager.findFragmentByTag(lastFragmentName))
					.show(listFragment);
		}
		// Tag of the now-visible fragment. The back button and the next switch look up the
		// fragment to hide or remove by this tag.
		lastFragmentName = "list";
		fragmentTransaction.commit();
	}

	public void changeToDetail(String url) {
		// Every call adds a new detail fragment tagged "detail" over the hidden current one.
		detailFragment = new SplcFragment_Detail();
		Bundle bundle = new Bundle();
		LogcatUtil.d("url", url);
		bundle.putString("url", url);
		detailFragment.setArguments(bundle);

		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction
				.hide(fragmentManager.findFragmentByTag(lastFragmentName)).add(
						R.id.myframe, detailFragment, "detail");
		lastFragmentName = "detail";
		fragmentTransaction.commit();
	}
}
