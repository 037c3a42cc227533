/*
 * Shows the details of one case in seven sections, and a radio group switches which section is
 * visible. The data arrives in one of two ways. Either setData supplies it before the view is
 * built, or the fragment's arguments carry a case id and a court code, which are sent to
 * AjcxService.getAnJianDetail on a background thread. In that case the resulting map is posted to
 * mHandler. addData turns the map's "list" entry, a list of Category, into inflated rows, each
 * added to the layout that matches its category title. Afterwards it posts message 1, which
 * selects the progress tab.
 */
package com.lanbenex.susong.ajcx;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Category;
import com.lanbenex.susong.http.AjcxService;
import com.lanbenex.susong.util.DownloadManager;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.view.DialogTip;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AjcxFragment_Detail extends Fragment {
	private Context mContext;
	private LinearLayout ajxxLayout;
	private LayoutInflater inflater;
	private RadioButton ajlc;
	private LinearLayout ajlc_layout;
	private LinearLayout wsxxLayout;
	private LinearLayout dtxxLayout;
	private LinearLayout ktxxLayout;
	private LinearLayout dsrxxLayout;
	private LinearLayout qxxxLayout;
	private RadioGroup radiogroup;
	/**
	 * Holds the case map, whose "list" key holds the categories. It is set either by setData or by
	 * handler message 0.
	 */
	private HashMap<String, Object> data;
	private TextView ts;
	private String ajid;
	private DialogTip dialog;
	private String court;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mContext = getActivity();
		// The inflater is kept because addData inflates rows later, which can happen after the
		// network reply arrives.
		this.inflater = inflater;
		return inflater.inflate(R.layout.fragment_ajcx_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init calls getView(), which is only available once onCreateView has returned, so it runs
		// here rather than in onCreateView.
		init();
	}

	/**
	 * 页面初始化
	 */
	private void init() {
		View root = getView();
		ajxxLayout = (LinearLayout) root.findViewById(R.id.ajxx_layout);
		ajlc_layout = (LinearLayout) root.findViewById(R.id.ajlc_layout);
		dsrxxLayout = (LinearLayout) root.findViewById(R.id.dsrxx_layout);
		dtxxLayout = (LinearLayout) root.findViewById(R.id.dtxx_layout);
		ktxxLayout = (LinearLayout) root.findViewById(R.id.ktxx_layout);
		qxxxLayout = (LinearLayout) root.findViewById(R.id.qxxx_layout);
		wsxxLayout = (LinearLayout) root.findViewById(R.id.wsxx_layout);
		radiogroup = (RadioGroup) root.findViewById(R.id.radiogroup);
		ajlc = (RadioButton) root.findViewById(R.id.ajlc);
		ts = (TextView) root.findViewById(R.id.ts);
		// 有参数时按案件号和法院代码请求详情，否则使用已设置的数据
		Bundle b = getArguments();
		// Without arguments, data must already have been set through setData (the instance is
		// retained across recreation), because addData reads it without a null check.
		if (b == null) {
			addData();
		} else {
			ajid = (String) b.get("ajid");
			court = (String) b.get("court");
			// The request runs off the main thread. Its result, which may be null, travels back in
			// a what=0 message so that the views are touched only on the handler's thread.
			new Thread(){
				public void run() {
					Message m = new Message();
					m.what = 0;
					m.obj = AjcxService
							.getAnJianDetail(ajid,court);
					mHandler.sendMessage(m);
				};
			}.start();
		}
		// Each known button makes exactly one of the seven layouts visible and hides the other
		// six. Any other id changes nothing.
		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.ajxx:
							ajxxLayout.setVisibility(View.VISIBLE);
							ajlc_layout.setVisibility(View.GONE);
							dsrxxLayout.setVisibility(View.GONE);
							dtxxLayout.setVisibility(View.GONE);
							ktxxLayout.setVisibility(View.GONE);
							qxxxLayout.setVisibility(View.GONE);
							wsxxLayout.setVisibility(View.GONE);
							break;
						case R.id.ajlc:
							ajxxLayout.setVisibility(View.GONE);
							ajlc_layout.setVisibility(View.VISIBLE);
							dsrxxLayout.setVisibility(View.GONE);
							dtxxLayout.setVisibility(View.GONE);
							ktxxLayout.setVisibility(View.GONE);
							qxxxLayout.setVisibility(View.GONE);
							wsxxLayout.setVisibility(View.GONE);
							break;
						case R.id.wsxx:
							ajxxLayout.setVisibility(View.GONE);
							ajlc_layout.setVisibility(View.GONE);
							dsrxxLayout.setVisibility(View.GONE);
							dtxxLayout.setVisibility(View.GONE);
							ktxxLayout.setVisibility(View.GONE);
							qxxxLayout.setVisibility(View.GONE);
							wsxxLayout.setVisibility(View.VISIBLE);
							break;
						case R.id.dtxx:
							ajxxLayout.setVisibility(View.GONE);
							ajlc_layout.setVisibility(View.GONE);
							dsrxxLayout.setVisibility(View.GONE);
							dtxxLayout.setVisibility(View.VISIBLE);
							ktxxLayout.setVisibility(View.GONE);
							qxxxLayout.setVisibility(View.GONE);
							wsxxLayout.setVisibility(View.GONE);
							break;
						case R.id.ktxx:
							ajxxLayout.setVisibility(View.GONE);
							ajlc_layout.setVisibility(View.GONE);
							dsrxxLayout.setVisibility(View.GONE);
							dtxxLayout.setVisibility(View.GONE);
							ktxxLayout.setVisibility(View.VISIBLE);
							qxxxLayout.setVisibility(View.GONE);
							wsxxLayout.setVisibility(View.GONE);
							break;
						case R.id.qxxx:
							ajxxLayout.setVisibility(View.GONE);
							ajlc_layout.setVisibility(View.GONE);
							dsrxxLayout.setVisibility(View.GONE);
							dtxxLayout.setVisibility(View.GONE);
							ktxxLayout.setVisibility(View.GONE);
							qxxxLayout.setVisibility(View.VISIBLE);
							wsxxLayout.setVisibility(View.GONE);
							break;
						case R.id.dsr:
							ajxxLayout.setVisibility(View.GONE);
							ajlc_layout.setVisibility(View.GONE);
							dsrxxLayout.setVisibility(View.VISIBLE);
							dtxxLayout.setVisibility(View.GONE);
							ktxxLayout.setVisibility(View.GONE);
							qxxxLayout.setVisibility(View.GONE);
							wsxxLayout.setVisibility(View.GONE);
							break;

						default:
							break;
						}
					}
				});

	}

	/**
	 * 为view添加数据
	 */
	private void addData() {
		Log.d("adddata", "run");
		// If the "list" entry is missing, categories is null and the failure text is shown instead
		// of any rows.
		List<Category> categories = (List<Category>) data
				.get("list");
		if (categories != null && categories.size() > 0) {
			for (Category category : categories) {
				// Case info uses only the first group of its content. Each item becomes one row
				// reading "key:" followed by its value.
				if (category.title.equals("案件信息") && category.content.size() != 0) {
					List<Category.Item> items = category.content.get(0);
					LogcatUtil.d("list", items.size() + "");
					for (Category.Item item : items) {
						View v = inflater.inflate(R.layout.anjian_detail_item,
								null);
						((TextView) v.findViewById(R.id.name))
								.setText(item.key + ":");
						((TextView) v.findViewById(R.id.nr)).setText(item.value);
						ajxxLayout.addView(v);
					}
				} else if (category.title.equals("办案进度")
						&& category.content.size() != 0) {
					// Each group in the progress category is one step with its own row. Items are
					// routed to fields by key, and keys that match no field are ignored.
					Iterator<List<Category.Item>> it = category.content.iterator();
					while (it.hasNext()) {
						View v = inflater.inflate(R.layout.additem_ajxq_lc,
								null);
						List<Category.Item> items = it.next();
						for (Category.Item item : items) {
							if ("名称".equals(item.key)) {
								((TextView) v.findViewById(R.id.jdmc))
										.setText(item.value);

							} else if ("经办人".equals(item.key)) {
								((TextView) v.findViewById(R.id.jbr))
										.setText(item.value);
							} else if ("状态".equals(item.key)) {
								((TextView) v.findViewById(R.id.zt))
										.setText(item.value);
								// The "clear" mark appears only when the status value is exactly
								// "结".
								if ("结".equals(item.value))
									(v.findViewById(R.id.clear))
											.setVisibility(View.VISIBLE);

							} else if ("期限".equals(item.key)) {
								((TextView) v.findViewById(R.id.qx))
										.setText(item.value);
							} else if ("开始日期".equals(item.key)) {
								((TextView) v.findViewById(R.id.kssj))
										.setText(item.value);
							} else if ("结束日期".equals(item.key)) {
								((TextView) v.findViewById(R.id.jssj))
										.setText(item.value);
							}
						}
						ajlc_layout.addView(v);
					}
				} else if (category.title.equals("文书信息")
						&& category.content.size() != 0) {
					Iterator<List<Category.Item>> it = category.content.iterator();
					while (it.hasNext()) {
						// Each document group gets its own ajcx_detail_item_2 container holding a
						// single document row.
						View parent = inflater.inflate(
								R.layout.ajcx_detail_item_2, null);
						LinearLayout itemLayout = (LinearLayout) parent
								.findViewById(R.id.item_layout);
						View itemView = inflater.inflate(
								R.layout.ajcx_detail_wsxx, null);
						List<Category.Item> items = it.next();
						String name = "";
						final TextView tv = ((TextView) itemView
								.findViewById(R.id.clmc));
						final ImageView download = (ImageView) itemView
								.findViewById(R.id.download);
						for (Iterator<Category.Item> itemIt = items.iterator(); itemIt
								.hasNext();) {
							Category.Item item = itemIt.next();
							// The displayed name is set only when the format item is read. For
							// example, a name "判决书" followed by a format ".pdf" shows "判决书.pdf".
							// If the format comes before the name, only the format is shown.
							if (item.key.equals("材料名称")) {
								name = item.value;
							} else if (item.key.equals("url")) {
								// The URL is parked in the button's tag, and the click handler
								// reads it back from there.
								download.setTag(item.value);
							} else if (item.key.equals("材料格式")) {
								name += item.value;
								tv.setText(name);
							}
						}
						// A click first asks for confirmation in a DialogTip. Pressing OK starts a
						// DownloadManager with the stored URL and the name currently shown. The
						// dialog field is replaced on every click.
						download.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog = new DialogTip(mContext, "提示",
										"你确定要下载该文书吗?");
								dialog.setBtCancelConfig("取消",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
								dialog.setBtOkConfig("确定",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												DownloadManager down = new DownloadManager(
														mContext, (String) download
																.getTag(), tv
																.getText().toString());
												down.showDownloadDialog();
											}
										});
								dialog.show();
							}
						});
						itemLayout.addView(itemView);
						wsxxLayout.addView(parent);
					}
				} else {
					// Any other category with empty content is skipped. For the rest, each group
					// becomes one container of "key:" value rows.
					if (category.content.size() == 0) {
						continue;
					}
					Iterator<List<Category.Item>> it = category.content.iterator();
					while (it.hasNext()) {
						View parent = inflater.inflate(
								R.layout.ajcx_detail_item_2, null);
						LinearLayout itemLayout = (LinearLayout) parent
								.findViewById(R.id.item_layout);
						List<Category.Item> items = it.next();
						for (Category.Item item : items) {
							View itemView = inflater.inflate(
									R.layout.anjian_detail_item, null);
							((TextView) itemView.findViewById(R.id.name))
									.setText(item.key + ":");
							((TextView) itemView.findViewById(R.id.nr))
									.setText(item.value);
							itemLayout.addView(itemView);
						}
						// A title that matches none of these four still has its rows inflated, but
						// they are never added to any layout.
						if (category.title.equals("动态信息")) {
							dtxxLayout.addView(parent);
						} else if (category.title.equals("当事人信息")) {
							dsrxxLayout.addView(parent);

						} else if (category.title.equals("开庭信息")) {
							ktxxLayout.addView(parent);
						} else if (category.title.equals("期限信息")) {
							qxxxLayout.addView(parent);
						}
					}
				}
			}
			// The hint text is hidden as soon as at least one category exists, even if none of
			// them produced rows.
			ts.setVisibility(View.GONE);
		} else {
			ts.setText("获取数据失败请稍后再试!");
		}
		// This is sent on both the success and the failure path, so the progress tab is selected
		// after the rows are in place.
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * 设置案件详情数据. The data is in no argument, so this instance is kept when the activity is
	 * recreated, and its data with it.
	 * 
	 * @param data
	 */
	public void setData(HashMap data) {
		// The map is not stored in the arguments. Because of that, the retained instance is what
		// keeps the map across activity recreation, and init relies on this when the arguments are
		// null.
		this.data = data;
		setRetainInstance(true);
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 添加数据
				HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
				// A null reply, for example a failed request, skips addData. No rows are built,
				// the hint keeps its layout text, and no tab gets selected.
				if(data!=null){
					AjcxFragment_Detail.this.data = data;
					addData();
				}
				break;
			case 1:// 显示案件流程
				// performClick checks the progress button, and the checked-change listener then
				// shows ajlc_layout.
				ajlc.performClick();
				break;
			default:
				break;
			}
		};
	};

}
