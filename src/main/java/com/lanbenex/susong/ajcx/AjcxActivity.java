package com.lanbenex.susong.ajcx;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Sitem;
import com.lanbenex.susong.util.LogcatUtil;

import java.util.HashMap;

/**
 * Hosts the case list and a case detail fragment in R.id.myframe. lastFragmentName records which
 * one is current and decides what the back button does.
 */
public class AjcxActivity extends FragmentActivity {
	private ImageView search;
	private ImageView back;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	private AjcxFragment_List listFragment = null;
	private AjcxFragment_Detail detailFragment = null;
	/**
	 * Holds "" before the first switch, then "list", "detail_yz" or "detail_login".
	 */
	private String lastFragmentName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ssxz);
		fragmentManager = getSupportFragmentManager();
		init(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("lastFragmentName", lastFragmentName);
	}

	private void init(Bundle savedInstanceState) {
		TextView title = (TextView) findViewById(R.id.title);
		search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a detail opened through login returns to the list. From the list or a "yz"
				// detail, back closes the activity.
				if (lastFragmentName.equals("list")) {
					finish();
				} else if (lastFragmentName.equals("detail_login")) {
					changeToList();
				} else {
					finish();
				}
			}
		});
		title.setText(R.string.ajcx);

		if (savedInstanceState != null) {
			// Recreated: the fragment manager has put the fragments back, but not which one was
			// hidden, so the list is hidden again under a detail. Nothing is added a second time.
			lastFragmentName = savedInstanceState.getString("lastFragmentName");
			listFragment = (AjcxFragment_List) fragmentManager.findFragmentByTag("list");
			if (listFragment != null && !"list".equals(lastFragmentName)) {
				fragmentManager.beginTransaction().hide(listFragment).commit();
			}
		} else if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle b = getIntent().getExtras();
			String type = b.getString("type");
			LogcatUtil.d("type", type);
			// Extras route the first screen. "login" carries an Sitem under "data", and "yz"
			// carries "ajlsh" with a fixed court code. No extras or any other type opens the list.
			if (type != null && "login".equals(type)) {
				Sitem s = b.getParcelable("data");
				HashMap<String, Object> data = (HashMap<String, Object>) s
						.getData();
				changeToDetailByLogin(data);
			} else if ("yz".equals(type)) {
				changeToDetail(b.getString("ajlsh"), "510100");
			} else {
				changeToList();
			}
		} else {
			changeToList();
		}
	}

	/**
	 * 切换到案件列表
	 */
	public void changeToList() {
		fragmentTransaction = fragmentManager.beginTransaction();
		// The list fragment is created once and afterwards only hidden and shown, so its state
		// survives switching to a detail. The detail left is removed: the next case gets a new one.
		if (listFragment == null) {
			listFragment = new AjcxFragment_List();
			// On the first switch lastFragmentName is "", which finds no fragment, so there is
			// nothing to remove.
			if (fragmentManager.findFragmentByTag(lastFragmentName) != null) {
				fragmentTransaction
						.remove(fragmentManager.findFragmentByTag(lastFragmentName))
						.add(R.id.myframe, listFragment, "list");
			} else {
				fragmentTransaction.add(R.id.myframe, listFragment, "list");
			}
		} else {
			fragmentTransaction.remove(
					fragmentManager.findFragmentByTag(lastFragmentName)).show(
					listFragment);
		}
		lastFragmentName = "list";
		fragmentTransaction.commit();
	}

	/**
	 * 切换到详情页面
	 * 
	 * @param ajlsh
	 *            案件流水号
	 * @param court
	 *            法院代码
	 */
	public void changeToDetail(String ajlsh, String court) {
		// A new detail fragment is made on every call. Because it has arguments, it fetches its
		// own data by "ajid" and "court".
		detailFragment = new AjcxFragment_Detail();
		Bundle b = new Bundle();
		b.putString("ajid", ajlsh);
		b.putString("court", court);
		detailFragment.setArguments(b);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.myframe, detailFragment, "detail_yz");
		lastFragmentName = "detail_yz";
		fragmentTransaction.commit();
	}
	/**
	 * This detail gets no arguments, so it renders the given data directly without a request.
	 */
	public void changeToDetailByLogin(HashMap<String, Object> data) {
		detailFragment = new AjcxFragment_Detail();
        detailFragment.setData(data);
		fragmentTransaction = fragmentManager.beginTransaction();
		// Opened by "login" extras this is the first switch: lastFragmentName is "", which finds no
		// fragment, so there is nothing to hide.
		if (fragmentManager.findFragmentByTag(lastFragmentName) != null) {
			fragmentTransaction.hide(fragmentManager.findFragmentByTag(lastFragmentName));
		}
		fragmentTransaction.add(R.id.myframe, detailFragment, "detail_login");
		lastFragmentName = "detail_login";
		fragmentTransaction.commit();
	}

}
