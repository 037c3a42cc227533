/*
 * Runs the feedback screen, where a text opinion and a star rating are both submitted through
 * GrxxService.tjyj. Each submission runs on its own thread: it first posts message 8 to show the
 * progress dialog, then posts the reply map as what 0 (opinion) or 1 (rating), and handler
 * dismisses the dialog and shows the outcome. spfs.pfAllow gates the rating, and a successful
 * rating is recorded with spfs.setPfTime. The court dropdown loads its rows lazily from
 * DBManager4Init on first open.
 */
package com.lanbenex.susong.geren;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.CustomProgressDialog;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 */
public class YjfkActivity extends Activity implements
		RatingBar.OnRatingBarChangeListener {

	private Context mContext;
	private SharedPreferencesService spfs;
	// title
	private ImageView back;
	private TextView title;
	private RatingBar pf;
	private TextView pfnum;
	private TextView pfbtn;// 评分

	/**
	 * After a pick, its tag holds the row's "value" and its text holds the row's "mc".
	 */
	private TextView fydm;// 法院
	private DropDownWindow fyDropDownWindow;// 法院下拉框
	private SimpleAdapter fyAdapter;// 法院下拉框适配器
	/**
	 * Stays null, like fyAdapter, until showFyPopWindow first runs initFyList.
	 */
	private List<Map<String, String>> fyList;// 法院下拉框列表数据
	private EditText yjjy;// 意见建议
	private TextView tj;// 提交

	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		spfs = new SharedPreferencesService(mContext);

		setContentView(R.layout.activity_yjfk);
		
		// Created once and reused. Message 8 shows it, and cases 0 and 1 dismiss it.
		dialog = new CustomProgressDialog(mContext, "提交数据...");

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		pfnum = (TextView) findViewById(R.id.pfnum);
		pfbtn = (TextView) findViewById(R.id.pfBtn);

		title.setText(R.string.yjfk);

		pf = (RatingBar) findViewById(R.id.pf);
		fydm = (TextView) findViewById(R.id.court);
		fydm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showFyPopWindow();
			}
		});
		yjjy = (EditText) findViewById(R.id.yjjy);
		tj = (TextView) findViewById(R.id.regBtn);
		tj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String yjjyStr = yjjy.getText().toString();
				// Only an exactly empty string is rejected, so whitespace-only text is still sent.
				if (!"".equals(yjjyStr)) {
					new Thread() {
						public void run() {
							// Message 8 is queued before the result message, and the handler
							// processes messages in order, so the dialog is always shown before
							// cases 0 or 1 dismiss it.
							handler.sendEmptyMessage(8);

							Message message = new Message();
							message.what = 0;
							// Sends the text in the second position and an empty score in the
							// third.
							message.obj = GrxxService.tjyj(spfs.getXyyhdm(),
									yjjyStr, "", spfs.getYhxm(), spfs.getYhsjh());
							handler.sendMessage(message);
						};
					}.start();
				} else {
					Toast.makeText(mContext, "提交的意见不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
		// 监听事件
		pf.setOnRatingBarChangeListener(this);
		pfbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Refused when pfAllow is false. The toast says one rating per account per day.
				if (spfs.pfAllow()) {
					new Thread() {
						public void run() {
							handler.sendEmptyMessage(8);
							Message message = new Message();
							message.what = 1;
							// The score sent is pfnum's text, which onRatingChanged sets. For
							// example, 3.5 stars sends "3.5".
							message.obj = GrxxService.tjyj(spfs.getXyyhdm(),
									"", pfnum.getText().toString(),
									spfs.getYhxm(), spfs.getYhsjh());
							handler.sendMessage(message);
						};
					}.start();
				} else {
					Toast.makeText(mContext, "一个账号每天只能评分一次！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:
				dialog.show();
				break;
			case 0:
				// Guarded, in case the dialog was already closed.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// 提交意见
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) msg.obj;
				if (map == null) {
					Toast.makeText(mContext, "提交失败，请稍后再试", Toast.LENGTH_LONG)
							.show();
				} else {
					// Only code "true" counts as success and clears the input. Otherwise the
					// server's "msg" is shown.
					if ("true".equals(map.get("code"))) {
						Toast.makeText(mContext, "提交成功", Toast.LENGTH_LONG).show();
						yjjy.setText("");
					} else {
						Toast.makeText(mContext, map.get("msg"),
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// 提交评分
				@SuppressWarnings("unchecked")
				Map<String, String> map1 = (Map<String, String>) msg.obj;
				if (map1 == null) {
					Toast.makeText(mContext, "提交失败，请稍后再试", Toast.LENGTH_LONG)
							.show();
				} else {
					if ("true".equals(map1.get("code"))) {
						// Records the rating time so that later pfAllow checks can refuse.
						// Resetting the bar to 0 triggers onRatingChanged, which sets pfnum to
						// "0.0".
						spfs.setPfTime();
						Toast.makeText(mContext, "评分成功！", Toast.LENGTH_SHORT)
								.show();
						pf.setRating(0.0f);
					} else {
						Toast.makeText(mContext, map1.get("msg"),
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		};
	};

	// 显示法院下拉框
	public void showFyPopWindow() {

		// The list is loaded from the database only on the first open.
		if (fyList == null) {
			initFyList();
		}
		// The dropdown is built once and reused on later opens.
		if (fyDropDownWindow == null) {
			fyDropDownWindow = new DropDownWindow(mContext, fydm);
			fyDropDownWindow.setAdapter(fyAdapter);
			fyDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// position indexes fyList directly because fyAdapter is built on this same
					// list.
					Map<String, String> map = fyList.get(position);
					fydm.setTag(map.get("value"));
					fydm.setText(map.get("mc"));
					fyDropDownWindow.dismiss();
				}
			});
		}
		fyDropDownWindow.showAsDropDown(fydm);
	}

	public void initFyList() {
		DBManager4Init dbManager4Init = new DBManager4Init(mContext);
		// Opens the database for reading, loads the "fydm" config rows, then closes it. Each row
		// map supplies the "value" and "mc" keys used above.
		SQLiteDatabase db = dbManager4Init.getRDb();
		fyList = dbManager4Init.queryConfigdata("fydm", db);
		dbManager4Init.closeDB(db);

		// Only "mc" is bound to the item layout.
		fyAdapter = new SimpleAdapter(mContext, fyList,
				R.layout.dropdown_item, new String[] { "mc" },
				new int[] { R.id.itemName });
	}

	/* 当RattingBar的等级改变的时候响应此方法 */
	@Override
	public void onRatingChanged(RatingBar ratingbar, float rating,
			boolean fromUser) {
		// The float is shown as text. For example, 4.0f becomes "4.0", and that text is what the
		// rating submission sends.
		pfnum.setText(String.valueOf(rating));
	}
}
