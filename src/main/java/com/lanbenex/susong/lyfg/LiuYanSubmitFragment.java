/*
 * Lets the user file a message against one of their cases: the case number is picked from a
 * dropdown filled from the local database, up to five attachments are uploaded one by one, and the
 * form is then sent in the background. Views are bound in onActivityCreated after onCreateView has
 * inflated the layout, and setOnclick then attaches the listeners. Worker threads for uploads and
 * submission never touch views. They post Message objects to the handler built in the constructor,
 * which updates the attachment rows, the progress dialog and toasts on the UI thread. A successful
 * submission returns the host LyfgActivitiy to its list fragment.
 */
package com.lanbenex.susong.lyfg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.fileselector.FileSelectorActivity;
import com.lanbenex.fileselector.config.FileConfig;
import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.UploadResult;
import com.lanbenex.susong.http.LyfgService;
import com.lanbenex.susong.http.VersionService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.CustomProgressDialog;
import com.lanbenex.susong.view.DropDownWindow;
import com.lanbenex.susong.view.datepicker.DialogDatePicker;
import com.lanbenex.susong.view.datepicker.DialogTimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 留言提交的Fragment
 * 
 */

public class LiuYanSubmitFragment extends Fragment {

	private View pop;
	private SimpleDateFormat sdf;
	/**
	 * Message codes for handler: START shows the progress dialog, GET_SUCCESS carries one
	 * UploadResult, DJ_SUCCESS carries the submission reply map and GET_ERROR carries a reply map
	 * as well.
	 */
	private final int NOTIFY_DATA_GET_START = 0;
	private final int NOTIFY_DATA_GET_SUCCESS = 1;
	private final int NOTIFY_DATA_GET_ERROR = 2;
	private final int DJ_SUCCESS = 3;

	// 数据库相关
	private Handler handler;
	private DBManager dbManager;
	private CustomProgressDialog progressDialog;
	// 数据相关
	private PopupWindow popup;
	/**
	 * Cases from dbManager.queryYyajAll, loaded on the first tap of the case field and kept for
	 * the fragment's life. A picked item's index into this list is stored as dqah's tag, so the
	 * list must not be reloaded or reordered between a pick and the submit that reads the tag.
	 */
	private ArrayList<HashMap<String, String>> ahList = null;
	// 点选框相关
	private SimpleAdapter ahAdapter;// 案号基础
	private Context mContext;// 上下文

	private DropDownWindow ahDropDownWindow;// 案号下拉窗口

	private SharedPreferencesService spfs;
	private ImageView tianjia;
	private LinearLayout submit, cancel;

	private EditText dqah, sjh, comment;
	private LayoutInflater inflater;
	/**
	 * Uploaded attachments in arrival order. Each entry has a matching row in fujian_layout, and
	 * getFj joins these entries for the submission.
	 */
	private List<UploadResult> fujians = new ArrayList<UploadResult>(5);
	private LinearLayout fujian_layout;
	private TextView yyrq;
	private CheckBox cb_yyfg;
	private EditText tjr;

	
	private DialogDatePicker dateYYrq;
	private DialogTimePicker timePicker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		this.inflater = inflater;
		pop = inflater.inflate(R.layout.wait, null);
		popup = new PopupWindow(pop, 500, 200);
		dbManager = new DBManager(mContext);
		spfs = new SharedPreferencesService(mContext);
		// Shown by a NOTIFY_DATA_GET_START message and dismissed by DJ_SUCCESS, so it spans one
		// submission.
		progressDialog = new CustomProgressDialog(mContext, "正在请求数据...");
		View view = inflater.inflate(R.layout.fragment_lyfg_submit, container,
				false);
		return view;
	}

	/**
	 * Looks up views through getView(), so it relies on onCreateView having returned the inflated
	 * layout. Listeners are attached only after every field here is set.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dqah = (EditText) getView().findViewById(R.id.ah);
		sjh = (EditText) getView().findViewById(R.id.sjh);
		tjr = (EditText) getView().findViewById(R.id.tjr);
		comment = ((EditText) getView().findViewById(R.id.beiz));
		tianjia = (ImageView) getView().findViewById(R.id.tianjia);
		fujian_layout = (LinearLayout) getView().findViewById(
				R.id.fujian_layout);
		// 提交和取消按钮
		submit = (LinearLayout) getView().findViewById(R.id.submit);
		cancel = (LinearLayout) getView().findViewById(R.id.cancel);
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		cb_yyfg = (CheckBox) getView().findViewById(R.id.cb_yyfg);
		yyrq = (TextView) getView().findViewById(R.id.yyrq);
		setOnclick();
	}

	public void setOnclick() {
		dqah.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The listener acts only on ACTION_UP but returns true for every event. This
				// consumes the touch, so the field's own touch handling never runs and the case
				// number can only come from the dropdown.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The database query and adapter are built once. Later taps reuse them, so
					// cases added to the database afterwards do not appear.
					if (ahList == null) {
						ahList = dbManager.queryYyajAll();// 查询本地数据库获取案号信息
						ahAdapter = new SimpleAdapter(mContext, ahList,
								R.layout.dropdown_item, new String[] { "ajh" },
								new int[] { R.id.itemName });
					}
					if (ahList.size() == 0) {
						Toast.makeText(mContext, "你当前没有案件！", Toast.LENGTH_SHORT).show();
					} else {
						showAhPopWindow();
					}

				}

				return true;

			}
		});

		tianjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The limit counts displayed attachment rows, which are uploads that already
				// succeeded. Request code 1 is matched again in onActivityResult.
				if (fujian_layout.getChildCount() < 5) {
					Intent intent = new Intent(mContext,
							FileSelectorActivity.class);
					// 在fileConfig中设置配置选项
					FileConfig fileConfig = new FileConfig();
					intent.putExtra("fileConfig", fileConfig);
					startActivityForResult(intent, 1);
				} else {
					Toast.makeText(mContext, "附件最多只能添加5个",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				final String ahStr = dqah.getText().toString();
				// The text alone comes back when the screen is rebuilt; the tag only from a pick.
				if (!"".equals(ahStr) && dqah.getTag() != null) {
					// A meeting date is required only when the meeting box is checked.
					if (cb_yyfg.isChecked()) {
						if (yyrq.getText().toString().isEmpty()) {
							Toast.makeText(mContext, "拟约见日期不能为空",
									Toast.LENGTH_SHORT).show();
							return;
							
						}
					}

					// The meeting flag is sent as "1" when the box is checked and "0" otherwise.
					final String finalSfxyj = cb_yyfg.isChecked() ? "1" : "0";

					// The tag is the index into ahList, stored when a dropdown item is picked.
					int tag = (Integer) dqah.getTag();
					// A missing ajlsh is replaced by an empty string in the service call below.
					final String lsh = ahList.get(tag).get("ajlsh");
					final String sqrxh = ahList.get(tag).get("sqrxh");

					// All inputs are read here on the UI thread and captured as finals, because
					// the worker thread below must not touch views.
					final String beiz = comment.getText().toString();

					
					final String date = yyrq.getText().toString().trim();
					final String sjh_str=sjh.getText().toString().trim();
					final HashMap<String, String> fjxx = getFj();
					new Thread() {
						@Override
						public void run() {
							super.run();
							// START makes the handler show the progress dialog before the service
							// call runs on this thread.
							handler.sendEmptyMessage(NOTIFY_DATA_GET_START);
							Message mMessage = new Message();
							// DJ_SUCCESS is sent whatever the reply holds, including null. The
							// handler tells success from the reply's code.
							mMessage.what = DJ_SUCCESS;

							// The attachment arguments come from getFj as comma-joined ids, names
							// and formats in matching order.
							mMessage.obj = (LyfgService
									.LiuYanDj("",
											ahStr,
											lsh == null ? "" : lsh,
											spfs.getYhxm(),
											sqrxh,
											beiz,
											finalSfxyj,
											date,
											fjxx.get("fjid"),
											fjxx.get("fjmc"),
											fjxx.get("fjgs"),sjh_str));
							handler.sendMessage(mMessage);
						}
					}.start();
				} else {
					Toast.makeText(mContext, "案号不能为空,请选择案件",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((LyfgActivitiy) mContext).changeToCailiaoListFragment();
			}

		});

		cb_yyfg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

			}
		});

		yyrq.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Opens the picker on ACTION_DOWN only and returns false, so the TextView's own
				// handling still runs.
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					return false;
				}
				// The picker is built once with setHMS(true) and then reused. It is shown against
				// yyrq, whose text submit later reads as the meeting date.
				if (dateYYrq == null) {
					dateYYrq = new DialogDatePicker(mContext);
					dateYYrq.setHMS(true);
				}
				dateYYrq.show("时间选择", yyrq);
				
				return false;
			}
		});

	}

	// 自定义案号信息的下拉框
	public void showAhPopWindow() {
		// The window is built on the first call only, so ahAdapter must already exist. The touch
		// handler ensures this by loading ahList before calling here.
		if (ahDropDownWindow == null) {
			ahDropDownWindow = new DropDownWindow(mContext, dqah);
			ahDropDownWindow.setAdapter(ahAdapter);
			ahDropDownWindow
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Map<String, String> map = ahList.get(position);
							// The position is kept as the tag so submit can read ajlsh and sqrxh
							// from the same ahList entry.
							dqah.setTag(Integer.valueOf(position));
							dqah.setText(map.get("ajh"));

							ahDropDownWindow.dismiss();
						}

					});
		}

		ahDropDownWindow.showAsDropDown(dqah);
	}

	/**
	 * Joins each attachment's code, name and clgs with commas, keeping positions aligned across
	 * the three fields. For example, results with codes a1 and b2 and names x.pdf and y.doc give
	 * fjid "a1,b2" and fjmc "x.pdf,y.doc". With no attachments, all three values are empty.
	 */
	public HashMap<String, String> getFj() {
		HashMap<String, String> fields = new HashMap<String, String>();
		StringBuilder names = new StringBuilder();
		StringBuilder ids = new StringBuilder();
		StringBuilder formats = new StringBuilder();
		for (int i = 0; i < fujians.size(); i++) {
			UploadResult result = fujians.get(i);
			ids.append(result.code);
			ids.append(",");
			names.append(result.name);
			names.append(",");
			formats.append(result.clgs);
			formats.append(",");
		}
		// Each builder drops its trailing comma only when something was appended.
		if (ids.length() != 0) {
			ids.deleteCharAt(ids.length() - 1);
		}
		if (names.length() != 0) {
			names.deleteCharAt(names.length() - 1);
		}
		if (formats.length() != 0) {
			formats.deleteCharAt(formats.length() - 1);
		}
		fields.put("fjmc", names.toString());
		fields.put("fjgs", formats.toString());
		fields.put("fjid", ids.toString());
		return fields;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			ArrayList<String> list = data.getStringArrayListExtra("result");
			// One thread is started per non-empty path, so uploads run in parallel and their
			// results may reach the handler in any order.
			for (String filePath : list) {
				if (filePath != null && !filePath.equals("")) {
					new Thread() {
						public void run() {
							super.run();
							Message msg = new Message();
							msg.what = NOTIFY_DATA_GET_SUCCESS;
							msg.obj = VersionService.upload(filePath);
							handler.sendMessage(msg);
						};
					}.start();
				}
			}
			Toast.makeText(mContext, "文件正在上传，请稍候……", Toast.LENGTH_SHORT).show();
		}

	}

	public LiuYanSubmitFragment() {
		// A Handler built without a Looper binds to the Looper of the thread running the
		// constructor. This is the UI thread where the activity creates the fragment, so messages
		// posted from worker threads are handled where views and toasts may be used.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case DJ_SUCCESS:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					HashMap<String, String> bdDataList = (HashMap<String, String>) msg.obj;
					if (null != bdDataList) {
						String code = bdDataList.get("code");
						// Only code "1" counts as success, and the form is then left by returning
						// to the list. Otherwise the server's msg is shown if present, or else a
						// generic retry message.
						if (null != code && code.equals("1")) {
							Toast.makeText(mContext, "登记成功",
									Toast.LENGTH_LONG).show();
							((LyfgActivitiy) mContext)
									.changeToCailiaoListFragment();

						} else {
							String nrmsg = bdDataList.get("msg");
							if (null != nrmsg) {
								Toast.makeText(mContext, nrmsg,
										Toast.LENGTH_LONG).show();

							} else {
								Toast.makeText(mContext, "登记失败请稍后重试",
										Toast.LENGTH_LONG).show();

							}
						}
					} else {
						Toast.makeText(mContext, "登记失败请稍后重试",
								Toast.LENGTH_LONG).show();

					}

					break;
				case NOTIFY_DATA_GET_SUCCESS:
					UploadResult result = (UploadResult) msg.obj;
					// A null code means the upload failed outright. An empty code means the server
					// answered with a refusal, and result.msg is shown. Only a non-empty code adds
					// the attachment.
					if (result.code == null) {
						Toast.makeText(mContext, "上传失败！",
								Toast.LENGTH_LONG).show();
						return;
					} else if (result.code.length() == 0) {
						Toast.makeText(mContext, result.msg,
								Toast.LENGTH_LONG).show();
						return;
					} else {
						// The result and its row are added together here and removed together by
						// the delete button, which keeps fujians in step with fujian_layout's
						// children.
						fujians.add(result);
						View view = inflater.inflate(
								R.layout.fujiancailiao_item, null);
						fujian_layout.addView(view);
						TextView dizhi = (TextView) view
								.findViewById(R.id.dizhi);
						dizhi.setText(result.name);
						ImageView del = (ImageView) view
								.findViewById(R.id.del);
						final View viewAdd = view;
						del.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								fujian_layout.removeView(viewAdd);
								fujians.remove(result);
							}

						});
					}

					break;
				case NOTIFY_DATA_GET_START:

					// The check keeps a second START from showing the dialog again.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}

					break;
				case NOTIFY_DATA_GET_ERROR:
					popup.dismiss();
					@SuppressWarnings("unchecked")
					Map<String, String> data = (Map<String, String>) msg.obj;
					// A null map is reported as a network failure. Otherwise the server's msg is
					// shown whatever the code.
					if (data == null) {
						Toast.makeText(mContext, "提交失败，请检查网络连接！",
								Toast.LENGTH_LONG).show();
					} else {
						if ("1".equals(data.get("code"))) {
							Toast.makeText(mContext, data.get("msg"),
									Toast.LENGTH_LONG).show();
							sendEmptyMessageDelayed(4, 1000);
						} else {
							Toast.makeText(mContext, data.get("msg"),
									Toast.LENGTH_LONG).show();

						}
					}
					break;
				}
			}
		};
	}
}
