/*
 * Runs the form for handing in case material: the user picks a case number from a dropdown of
 * locally stored cases, picks a material type fetched from the server, and uploads up to five
 * attachments before submitting. Uploads, the type lookup and the submission each run on their own
 * worker thread. Their results come back to the UI thread through the shared handler, keyed by
 * message code, or through handler.post. The attachment list and the rows in fujian_layout are
 * kept in step so that fujianXml can pair them by index when the submission payload is built.
 */
package com.lanbenex.susong.djcl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.lanbenex.susong.entity.TsdmResp;
import com.lanbenex.susong.entity.UploadResult;
import com.lanbenex.susong.http.DjclService;
import com.lanbenex.susong.http.VersionService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.PhotoUploadActivity;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.util.UploadDialog;
import com.lanbenex.susong.view.CustomProgressDialog;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the user's choice of upload source from UploadDialog through the upload(int) callback.
 */
public class CailiaoSubmitFragment extends Fragment implements UploadDialog.UploadInterface {

	private Context mContext;
	private EditText dqah;
	private EditText tjr;
	private EditText comment;
	private TextView cllx;
	private ImageView tianjia;
	private LinearLayout fujian_layout;
	private LinearLayout submit;
	private LinearLayout cancel;

	private SharedPreferencesService spfs;

	private CustomProgressDialog progressDialog;
	private DBManager dbManager;
	/**
	 * Loaded from the database on the first touch of the case-number field and then cached for the
	 * life of this fragment; the dropdown adapter is bound to this same list.
	 */
	private ArrayList<HashMap<String, String>> ahList = null;
	private DropDownWindow ahDropDownWindow;
	private SimpleAdapter ahAdapter;
	private UploadDialog uploadDialog;

	private LayoutInflater inflater;
	/**
	 * Holds the uploaded attachments in the same order as the rows in fujian_layout; fujianXml
	 * reads entry i together with child row i, so a row and its entry are always added together
	 * and removed together.
	 */
	private List<UploadResult> fujians = new ArrayList<UploadResult>(5);
	private PopupWindow popup;
	private View pop;
	/**
	 * Code of the chosen material type; it stays null until the user picks a type, and it is
	 * passed to the submission unchanged.
	 */
	private String paramCllx;
	/**
	 * Bound to the looper of the thread that creates the fragment, so worker threads hand their
	 * results here and views are touched only in this handler; what 0 shows progress, 1 carries an
	 * upload result and 3 carries the submission result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:
				final UploadResult ret = (UploadResult) msg.obj;
				// A null code means the upload request failed, and an empty code means the server
				// refused the file with msg as the reason. Any other code is kept as the
				// attachment id that later fills the id attribute.
				if (ret.code == null) {
					Toast.makeText(mContext, "上传失败！", Toast.LENGTH_LONG).show();
				} else {
					if (ret.code.length() == 0) {
						Toast.makeText(mContext, ret.msg, Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT)
								.show();
						fujians.add(ret);
						final View viewAdd = inflater.inflate(
								R.layout.fujiancailiao_item, null);
						fujian_layout.addView(viewAdd);
						EditText dizhi = (EditText) viewAdd
								.findViewById(R.id.dizhi);
						dizhi.setText(ret.name);
						ImageView del = (ImageView) viewAdd
								.findViewById(R.id.del);
						del.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Removing the view and the list entry together keeps the index
								// pairing that fujianXml relies on.
								fujian_layout.removeView(viewAdd);
								fujians.remove(ret);
							}
						});
					}
				}
				break;
			case 2:
				popup.dismiss();
				Map<String, String> data = (Map<String, String>) msg.obj;
				if (data == null) {
					Toast.makeText(mContext, "提交失败，请检查网络连接！",
							Toast.LENGTH_LONG).show();
				} else {
					// Only the code "1" counts as success here; any other code just shows the
					// server's msg.
					if ("1".equals(data.get("code"))) {
						Toast.makeText(mContext, data.get("msg"),
								Toast.LENGTH_LONG).show();
						handler.sendEmptyMessageDelayed(4, 1000);
					} else {
						Toast.makeText(mContext, data.get("msg"),
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 0:
				// The guard stops a repeated what 0 from showing the dialog a second time.
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;

			case 3:
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				if (map != null) {
					String code = map.get("code");
					// Success requires the code "1"; mContext is then cast to DjclActivitiy, so
					// this fragment must be hosted by that activity.
					if (code != null && code.equals("1")) {
						Toast.makeText(
								mContext,
								"材料递交成功，您提交的材料已上传至承办法官案件系统",
								Toast.LENGTH_LONG)
								.show();
						((DjclActivitiy) mContext).changeToCailiaoListFragment();
					} else {
						// When the map is missing or has no msg, a generic failure text is shown
						// instead.
						String errorMsg = map.get("msg");
						if (errorMsg != null) {
							Toast.makeText(mContext, errorMsg,
									Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(mContext, "登记失败请稍后重试",
									Toast.LENGTH_LONG)
									.show();
						}
					}
				} else {
					Toast.makeText(mContext, "登记失败请稍后重试",
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext and spfs are set here because onActivityCreated runs afterwards and reads spfs
		// to fill the submitter field.
		mContext = getActivity();
		this.inflater = inflater;
		// Wait popup that the what 2 branch dismisses.
		pop = inflater.inflate(R.layout.wait, null);
		popup = new PopupWindow(pop, 500, 200);

		dbManager = new DBManager(mContext);
		spfs = new SharedPreferencesService(mContext);

		progressDialog = new CustomProgressDialog(mContext, "正在请求数据...");

		View rootView = inflater.inflate(R.layout.fragment_djcl_submit,
				container, false);
		rootView.findViewById(R.id.cllx).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						final ProgressDialog  pd = ProgressDialog.show(getActivity(), null, "请稍等...", false, true);
                        new Thread(){
                            @Override
                            public void run() {
                                // The type list is fetched off the UI thread, and handler.post
                                // returns the result to the UI thread before any dialog or view is
                                // touched.
                                final TsdmResp ret = DjclService.tsdm("DSRCLJZLB");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // For this lookup the code "0" means success, unlike the
                                        // submission, where the code is "1".
                                        if (ret!=null&&"0".equals(ret.code)) {
                                            if (pd.isShowing()){
                                                pd.dismiss();
                                            }
                                            if (ret.data!=null&&ret.data.size()>0){
                                                // items is filled in the same order as ret.data, so
                                                // the index "which" picked in the dialog also
                                                // selects the matching code.
                                                final String[] items = new String[ret.data.size()];
                                                for (int i = 0; i < ret.data.size(); i++) {
                                                    items[i] = ret.data.get(i).mc;
                                                }
                                                new AlertDialog.Builder(mContext).
                                                        setItems(items,new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                paramCllx = ret.data.get(which).code;
                                                                cllx.setText(items[which]);
                                                            }
                                                        }).setCancelable(true).create().show();
                                            }else {
                                                Toast.makeText(mContext, "获取材料类型列表失败！", Toast.LENGTH_SHORT).show();
                                            }
                                        }else {
                                            Toast.makeText(mContext, ret == null ? "请求失败！":ret.msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }.start();
					}
				});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The views are looked up here because getView() returns the layout built in onCreateView
		// only once that method has returned.
		dqah = (EditText) this.getView().findViewById(R.id.ah);
		tjr = (EditText) this.getView().findViewById(R.id.tjr);
		comment = (EditText) this.getView().findViewById(R.id.beiz);
		cllx = (TextView) this.getView().findViewById(R.id.cllx);
		tianjia = (ImageView) this.getView().findViewById(R.id.tianjia);
		fujian_layout = (LinearLayout) this.getView().findViewById(
				R.id.fujian_layout);
		submit = (LinearLayout) this.getView().findViewById(R.id.submit);
		cancel = (LinearLayout) this.getView().findViewById(R.id.cancel);

		// The submitter is prefilled with the stored user name and made non-focusable, so it is
		// shown but not typed into.
		tjr.setText(spfs.getYhxm());
		tjr.setFocusable(false);

		setOnclick();

	}

	public void showAhPopWindow() {
		// The window and adapter are built once; later calls reuse them over the same ahList.
		if (ahDropDownWindow == null) {
			ahAdapter = new SimpleAdapter(mContext, ahList,
					R.layout.dropdown_item, new String[] { "ajh" },
					new int[] { R.id.itemName });
			ahDropDownWindow = new DropDownWindow(mContext, dqah);
			ahDropDownWindow.setAdapter(ahAdapter);
			ahDropDownWindow
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Map<String, String> item = ahList.get(position);
							// The tag carries ajlsh, which the submit handler reads back as lsh;
							// it is sent as "" when no case was picked from the list.
							dqah.setTag(item.get("ajlsh"));
							dqah.setText(item.get("ajh"));
							ahDropDownWindow.dismiss();
						}
					});
		}
		ahDropDownWindow.showAsDropDown(dqah);
	}

	public void setOnclick() {
		// 案号输入框选择事件
		dqah.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// The list is read only once, so cases added to the database after the first
					// touch do not appear in this fragment.
					if (ahList == null) {
						ahList = dbManager.queryYyajAll();
					}
					if (ahList.size() == 0) {
						Toast.makeText(mContext, "你当前没有案件！",
								Toast.LENGTH_SHORT).show();
					} else {
						showAhPopWindow();
					}
					break;
				}
				// Returning true consumes every touch, so the field does not handle the touch
				// itself; only ACTION_UP opens the dropdown or shows the no-case toast.
				return true;
			}
		});

		// 添加附件
		tianjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The limit counts the rows already shown at the time of the click.
				if (fujian_layout.getChildCount() < 5) {
					if (uploadDialog == null) {
						uploadDialog = new UploadDialog(mContext);
						uploadDialog.setUploadInterface(CailiaoSubmitFragment.this);
					}
					uploadDialog.show();
				} else {
					Toast.makeText(mContext, "附件最多只能添加5个",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 提交
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String ahStr = dqah.getText().toString();
				// The case number is checked first and the attachment list second; the request
				// starts only when both are present.
				if (!"".equals(ahStr)) {
					final String lsh = (String) dqah.getTag();
					if (fujians.size() != 0) {
						final String beiz = comment.getText().toString();
						new Thread() {
							public void run() {
								super.run();
								// Shows the progress dialog through the handler; the what 3 branch
								// dismisses it once CailiaoDj returns.
								handler.sendEmptyMessage(0);
								final Message msg = new Message();
								msg.what = 3;
								msg.obj = DjclService.CailiaoDj("", ahStr,
										lsh == null ? "" : lsh,
										spfs.getXyyhdm(), spfs.getYhxm(), beiz,
										fujianXml(),paramCllx);
								handler.sendMessage(msg);
							}

						}.start();
					} else {
						Toast.makeText(mContext, "提交的材料不能为空,请添加附件",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "案号不能为空,请选择案件",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 取消
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((DjclActivitiy) mContext).changeToCailiaoListFragment();
			}
		});
	}

	/*
	 * 将附件列表转换为xml字符串 格式如下： <?xml version="1.0" encoding="UTF-8" ?>
	 * <fjcl>
	 * <cl id="" text="" clgs="" />
	 * </fjcl>
	 */
	public String fujianXml() {
		// For example, one attachment with code A1 whose row text is a&b gives <fjcl><cl id="A1"
		// text="a&amp;b" clgs="…" /></fjcl> after the XML declaration; the text comes from the
		// row's editable field, while id and clgs come from the upload result.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buffer.append("<fjcl>");
		for (int i = 0; i < fujians.size(); i++) {
			UploadResult ur = fujians.get(i);
			buffer.append("<cl id=\"");
			buffer.append(ur.code);
			buffer.append("\" text=\"");
			buffer.append(escapeXml(((EditText) fujian_layout.getChildAt(i).findViewById(
					R.id.dizhi)).getText().toString()));
			buffer.append("\" clgs=\"");
			buffer.append(ur.clgs);
			buffer.append("\" />");
		}
		buffer.append("</fjcl>");
		Log.d("提交数据", buffer.toString());
		return buffer.toString();
	}

	// 转义XML属性值中的特殊字符
	private static String escapeXml(String value) {
		// & must be replaced first, or the & in the entities added later would be escaped again.
		// For example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Request 1 comes from the file selector and returns a list under "result"; request 2
		// comes from the photo screen and returns a single path. Each path is uploaded on its own
		// thread, so rows appear in the order the uploads finish.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			ArrayList<String> results = data.getStringArrayListExtra("result");
			for (int i = 0; i < results.size(); i++) {
				final String filePath = results.get(i);
				if (filePath != null && !filePath.equals("")) {
					new Thread() {
						public void run() {
							super.run();
							final Message msg = new Message();
							msg.what = 1;
							msg.obj = VersionService.upload(filePath);
							handler.sendMessage(msg);
						};
					}.start();
				}
			}
			Toast.makeText(mContext, "文件正在上传，请稍候……", Toast.LENGTH_SHORT)
					.show();
		}
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			final String filePath = data.getStringExtra("result");
			if (filePath != null && !filePath.equals("")) {
				new Thread() {
					public void run() {
						super.run();
						final Message msg = new Message();
						msg.what = 1;
						msg.obj = VersionService.upload(filePath);
						handler.sendMessage(msg);
					};
				}.start();
			}
			Toast.makeText(mContext, "文件正在上传，请稍候……", Toast.LENGTH_SHORT)
					.show();
		}
	}


	@Override
	public void upload(int type) {
		// Type 1 opens the photo screen under request 2, and type 2 opens the file selector under
		// request 1; onActivityResult relies on this mapping.
		if (type == 1) {
			startActivityForResult(new Intent(mContext, PhotoUploadActivity.class),2);
		} else if (type == 2) {
			Intent intent = new Intent(mContext, FileSelectorActivity.class);
			FileConfig configuration = new FileConfig();
			intent.putExtra("fileConfig", configuration);
			startActivityForResult(intent, 1);
		}
		// uploadDialog is set here because this callback is registered only after the add button
		// has created it.
		uploadDialog.dismiss();
	}
}
