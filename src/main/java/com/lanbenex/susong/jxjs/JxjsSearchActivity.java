/*
 * Collects search criteria for the two list types and launches JxjsListActivity with them. A radio
 * group switches between the "lags" form and the "ktgs" form, and currentTab records which form
 * the search button reads. Date and court fields open picker dialogs that are built on the first
 * tap, reused afterward, and each given the EditText it serves. On search the court text is turned
 * by changeDiqu into a comma-separated list of codes, and the values are packed into the extras
 * that JxjsListActivity reads in onCreate.
 */
package com.lanbenex.susong.jxjs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.JianXingJiaShiDiQuDialog;
import com.lanbenex.susong.view.datepicker.DatePickerDailog;

@SuppressLint("NewApi")
public class JxjsSearchActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener {

	private Context mContext;
	private RadioGroup rg;
	private RadioButton lags;
	private RadioButton ktgs;
	private TextView searchTV;
	private LinearLayout layout_form;
	private LinearLayout layout_form_lags;
	private LinearLayout layout_form_ktgs;

	/**
	 * Starts as "lags", so the lags form is the one read until the tab changes.
	 */
	private String currentTab = "lags";

	private DatePickerDailog datepick_gsrq;
	private EditText gsrqEt;
	private DatePickerDailog datepick_jsrq;
	private EditText jsrqEt;
	private DatePickerDailog datepick_ksrq;
	private EditText ksrqEt;
	private JianXingJiaShiDiQuDialog dqDialog_kt;
	private EditText courtKtgsEt;
	private String court;
	private String gsrq;
	private String jsrq;
	private String ksrq;
	private ImageView back;
	private ImageView search;
	private JianXingJiaShiDiQuDialog dqDialog_la;
	private EditText courtLagsEt;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jxjs_search);

		mContext = this;
		createView();

	}

	/**
	 * 创建布局
	 */
	private void createView() {

		layout_form = (LinearLayout) findViewById(R.id.layout_form);

		// 初始化头部
		back = (ImageView) findViewById(R.id.back);
		search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.jxjs);

		rg = (RadioGroup) findViewById(R.id.rg);
		lags = (RadioButton) findViewById(R.id.sxbzxr);
		ktgs = (RadioButton) findViewById(R.id.zxxs);

		layout_form_lags = (LinearLayout) findViewById(R.id.layout_form_lags);
		layout_form_ktgs = (LinearLayout) findViewById(R.id.layout_form_ktgs);

		courtKtgsEt = (EditText) findViewById(R.id.court_ktgs);
		gsrqEt = (EditText) findViewById(R.id.gsrq);
		courtLagsEt = (EditText) findViewById(R.id.court_lags);
		ksrqEt = (EditText) findViewById(R.id.ksrq);
		jsrqEt = (EditText) findViewById(R.id.jsrq);
		searchTV = (TextView) findViewById(R.id.searchBtn);

		initListener();
	}

	/**
	 * 初始化事件监听
	 */
	private void initListener() {

		rg.setOnCheckedChangeListener(this);

		// 查询
		searchTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, JxjsListActivity.class);
				Bundle bundle = new Bundle();
				// 获取参数
				if ("lags".equals(currentTab)) {

					// Court text becomes codes, e.g. text holding both 成都 and 自贡 gives
					// "5101,5103"; text that matches no name gives "".
					String court = courtLagsEt.getText().toString();
					StringBuilder courts = changeDiqu(court);
					court = courts.length() == 0 ? "" : courts.toString();

					bundle.putString("type", "lags");
					bundle.putString("court", Util.trimObj(court));
					bundle.putString("gsrq", Util.trimObj(gsrqEt.getText()));
					// gslx is always sent empty; JxjsListActivity passes it on as its sfdq query
					// argument.
					bundle.putString("gslx", "");
				} else {

					String court = courtKtgsEt.getText().toString();
					StringBuilder courts = changeDiqu(court);
					court = courts.length() == 0 ? "" : courts.toString();
					bundle.putString("type", "ktgs");
					bundle.putString("court", Util.trimObj(court));
					// Dates are sent as the fields' current text, passed through Util.trimObj.
					bundle.putString("ksrq", Util.trimObj(ksrqEt.getText()));
					bundle.putString("jsrq", Util.trimObj(jsrqEt.getText()));
				}

				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 公示日期
		gsrqEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Created on the first tap and kept, so later taps reopen the same dialog; the
				// container view is looked up at creation.
				if (datepick_gsrq == null) {
					datepick_gsrq = new DatePickerDailog(mContext,
							findViewById(R.id.container), gsrqEt);
				}

				datepick_gsrq.show();
			}
		});

		// 开始日期
		ksrqEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (datepick_ksrq == null) {
					datepick_ksrq = new DatePickerDailog(mContext,
							findViewById(R.id.container), ksrqEt);
				}

				datepick_ksrq.show();
			}
		});

		// 结束日期
		jsrqEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (datepick_jsrq == null) {
					datepick_jsrq = new DatePickerDailog(mContext,
							findViewById(R.id.container), jsrqEt);
				}

				datepick_jsrq.show();
			}
		});

		// 立案公示法院
		courtLagsEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each court field gets its own dialog instance bound to that field, so the two
				// forms keep separate choices.
				if (dqDialog_la == null) {
					dqDialog_la = new JianXingJiaShiDiQuDialog(mContext,
							R.style.MyDialog, courtLagsEt);
				}
				dqDialog_la.show();
			}
		});

		// 公开庭审法院
		courtKtgsEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dqDialog_kt == null) {
					dqDialog_kt = new JianXingJiaShiDiQuDialog(mContext,
							R.style.MyDialog, courtKtgsEt);
				}
				dqDialog_kt.show();
			}
		});
	}

	/**
	 * 改变选项卡
	 */
	private void changeTab(String type) {

		// Any value other than "lags" selects ktgs; the two forms swap visibility so only the
		// current one shows.
		if (("lags").equals(type)) {
			currentTab = "lags";
			layout_form_lags.setVisibility(View.VISIBLE);
			layout_form_ktgs.setVisibility(View.GONE);
		} else {
			currentTab = "ktgs";
			layout_form_lags.setVisibility(View.GONE);
			layout_form_ktgs.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the ids lags and ktgs change the tab; any other checked id leaves currentTab as it
		// was.
		switch (checkedId) {
		case R.id.lags:
			changeTab("lags");
			break;

		case R.id.ktgs:
			changeTab("ktgs");
			break;

		default:
			break;
		}
	}

	/**
	 * 改变地区
	 */
	private StringBuilder changeDiqu(String court) {
		// Checks the text for each place name in a fixed order and appends one code per match, so
		// several names give several codes in this order whatever their order in the text.
		// Matching is by substring, a name repeated in the text adds its code once, and empty text
		// yields an empty builder.
		StringBuilder courts = new StringBuilder();

		if (court.contains("省高院")) {
			// No separator is needed here because the builder is still empty at this first check.
			courts.append("5100");
		}

		if (court.contains("成都")) {
			addDouHao(courts);
			courts.append("5101");
		}

		if (court.contains("自贡")) {
			addDouHao(courts);
			courts.append("5103");
		}

		if (court.contains("攀枝花")) {
			addDouHao(courts);
			courts.append("5104");
		}

		if (court.contains("泸州")) {
			addDouHao(courts);
			courts.append("5105");
		}

		if (court.contains("德阳")) {
			addDouHao(courts);
			courts.append("5106");
		}

		if (court.contains("绵阳")) {
			addDouHao(courts);
			courts.append("5107");
		}

		if (court.contains("广元")) {
			addDouHao(courts);
			courts.append("5108");
		}

		if (court.contains("遂宁")) {
			addDouHao(courts);
			courts.append("5109");
		}

		if (court.contains("内江")) {
			addDouHao(courts);
			courts.append("5110");
		}

		if (court.contains("乐山")) {
			addDouHao(courts);
			courts.append("5111");
		}

		if (court.contains("眉山")) {
			addDouHao(courts);
			courts.append("5112");
		}

		if (court.contains("南充")) {
			addDouHao(courts);
			courts.append("5113");
		}

		if (court.contains("资阳")) {
			addDouHao(courts);
			courts.append("5114");
		}

		if (court.contains("宜宾")) {
			addDouHao(courts);
			courts.append("5125");
		}

		if (court.contains("广安")) {
			addDouHao(courts);
			courts.append("5126");
		}

		if (court.contains("巴中")) {
			addDouHao(courts);
			courts.append("5127");
		}

		if (court.contains("达州")) {
			addDouHao(courts);
			courts.append("5130");
		}

		if (court.contains("雅安")) {
			addDouHao(courts);
			courts.append("5131");
		}

		if (court.contains("阿坝")) {
			addDouHao(courts);
			courts.append("5133");
		}

		if (court.contains("甘孜")) {
			addDouHao(courts);
			courts.append("5134");
		}

		if (court.contains("凉山")) {
			addDouHao(courts);
			courts.append("5135");
		}

		if (court.contains("成铁")) {
			addDouHao(courts);
			courts.append("5140");
		}
		return courts;
	}

	private void addDouHao(StringBuilder str) {

		// Adds a comma only when a code is already present, so the result never starts with a
		// comma: an empty builder stays empty and "5101" becomes "5101," before the next code.
		if (str.length() != 0) {
			str.append(",");
		}
	}
}
