/*
 * Personal-center menu: onCreate sets the title and makes the back button finish the screen, then
 * open gives each of four rows a click that starts its own activity on top of this one.
 */
package com.lanbenex.susong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanbenex.susong.geren.XgmmActivity;
import com.lanbenex.susong.geren.XzglActivity;
import com.lanbenex.susong.geren.YhxxActivity;
import com.lanbenex.susong.geren.YjfkActivity;

/**
 * 个人中心：用户信息、修改密码、意见反馈、下载管理
 */
public class GerenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geren);
		((TextView) findViewById(R.id.title)).setText(R.string.grzx);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		open(R.id.yhxx, YhxxActivity.class);
		open(R.id.xgmm, XgmmActivity.class);
		open(R.id.yjfk, YjfkActivity.class);
		open(R.id.xzgl, XzglActivity.class);
	}

	/**
	 * Binds the view with this id so that each click starts a new instance of screen; screen is
	 * final because the anonymous listener captures it.
	 */
	private void open(int id, final Class<? extends Activity> screen) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GerenActivity.this, screen));
			}
		});
	}
}
