/*
 * Collects one party's details in a form dialog, builds a Dsr from the field texts and passes it
 * to a DialogListener. onCreate runs getProperties before createView, because createView reads the
 * code lists loaded there to pre-fill gj, zzmm and mz when no Dsr was given. setClick then wires
 * saving, the dropdowns and the birth-date fill. Touching gj, zzmm, mz or whcd opens a
 * DropDownWindow that is built on first use; it writes the chosen item's "MC" as the field text
 * and its "CODE" as the view tag.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Dsr;
import com.lanbenex.susong.util.DialogListener;
import com.lanbenex.susong.util.PropertiesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加申 或 申诉状编辑诉讼参与人的对话框（自然人）
 * 
 */
public class DsrxxZrrDialog extends Dialog {

	// 主界面的布局
	private EditText name, sfzh, csrq, lxdh, gj, zzmm, ssdw, mz, yzbm, whcd, dz;
	private RadioGroup xb;
	private Button save;

	// "*" 号标签
	private TextView tv_sfz_star, tv_xb_star, tv_dz_star;

	private DialogListener listener;

	/**
	 * Set only by the four-argument constructor. When non-null it pre-fills ssdw, and the values
	 * "原告", "申请人" or "被执行人" make the ID number required and show its star; with the other
	 * constructors it stays null, so the ID number is optional.
	 */
	private String ssdwStr = null;// 所属单位

	private Context mContext;

	private SimpleAdapter gjAdapter;// 国家适配器

	private DropDownWindow gjDropDownWindow;// 国家

	private SimpleAdapter zzmmAdapter;// 政治面貌

	private DropDownWindow zzmmDropDownWindow;// 政治面貌

	private SimpleAdapter mzAdapter;// 民族

	private DropDownWindow mzDropDownWindow;// 民族

	private SimpleAdapter whcdAdapter;// 文化程度

	private DropDownWindow whcdDropDownWindow;// 文化程度

	/**
	 * Filled by getProperties. Each entry maps "MC" to the shown name and "CODE" to its code, and
	 * list order matches the dropdown rows.
	 */
	private List<HashMap<String, String>> zzmmList,// 政治面貌
			gjList,// 国家
			mzList,// 民族
			whcdList;// 文化程度

	/**
	 * Passed unchanged as the first Dsr constructor argument; the edit constructor copies it from
	 * the given Dsr.
	 */
	private String lx;// 类型

	/**
	 * Set only by the edit constructor; when present, createView fills every field from it instead
	 * of the list defaults.
	 */
	private Dsr dsr = null;

	private static final int CHECK_CARD_TEN = 10;
	private static final int CHECK_CARD_ELEVEN = 11;
	private static final int CHECK_CARD_TWELVE = 12;
	private static final int CHECK_CARD_THIRTEEN = 13;
	private static final int CHECK_CARD_FOURTEEN = 14;
	private static final int CHECK_CARD_FIFTEEN = 15;
	private static final int CHECK_CARD_SIXTEEN = 16;
	private static final int CHECK_CARD_SEVENTEEN = 17;
	private static final int CHECK_CARD_EIGHTTEEN = 18;

	PropertiesUtil pu = new PropertiesUtil();

	Map<String, String> gjMap = new HashMap<String, String>();

	/**
	 * This constructor leaves listener, dsr and lx unset, so save() has no listener to report to
	 * and only closes the dialog.
	 */
	public DsrxxZrrDialog(Context context) {
		super(context, R.style.MyDialog);
		this.mContext = context;
	}

	/**
	 * Edit constructor: dsr must be non-null because its lx is read here, and ssdwStr stays null,
	 * so save() never requires the ID number in this mode.
	 */
	public DsrxxZrrDialog(Context context, DialogListener listen, Dsr dsr) {
		super(context, R.style.MyDialog);
		this.mContext = context;
		this.listener = listen;
		this.dsr = dsr;
		this.lx = dsr.getLx();

	}

	// 构造函数
	public DsrxxZrrDialog(Context context, DialogListener listen,
			String ssdwStr, String lx) {
		// New-entry constructor: no Dsr is kept, so createView pre-fills gj, zzmm and mz from the
		// first list entries.
		super(context,
				// 主题样式
				R.style.MyDialog);
		this.mContext = context;
		this.listener = listen;
		this.ssdwStr = ssdwStr;
		this.lx = lx;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_dsrxx);
		// Must run before createView, which reads gjList, zzmmList and mzList when no Dsr was
		// given.
		getProperties();
		createView();
		setClick();
	}

	private void createView() {

		// ////////////////////////////////设置xml布局控件///////////////////////////////////////
		name = (EditText) findViewById(R.id.dialog_dsrxx_name);
		sfzh = (EditText) findViewById(R.id.dialog_dsrxx_sfzh);
		csrq = (EditText) findViewById(R.id.dialog_dsrxx_csrq);
		lxdh = (EditText) findViewById(R.id.dialog_dsrxx_lxdh);
		xb = (RadioGroup) findViewById(R.id.dialog_dsrxx_xb);
		gj = (EditText) findViewById(R.id.dialog_dsrxx_gj);
		zzmm = (EditText) findViewById(R.id.dialog_dsrxx_zzmm);
		ssdw = (EditText) findViewById(R.id.dialog_dsrxx_ssdw);
		mz = (EditText) findViewById(R.id.dialog_dsrxx_mz);
		yzbm = (EditText) findViewById(R.id.dialog_dsrxx_yzbm);
		whcd = (EditText) findViewById(R.id.dialog_dsrxx_whcd);
		dz = (EditText) findViewById(R.id.dialog_dsrxx_dz);
		save = (Button) findViewById(R.id.dialog_dsrxx_save);

		// "*" 号标签
		tv_sfz_star = (TextView) findViewById(R.id.tv_sfz_star);
		tv_xb_star = (TextView) findViewById(R.id.tv_xb_star);
		tv_dz_star = (TextView) findViewById(R.id.tv_dz_star);

		// Applied before the Dsr block so that, when editing, the saved ssdw value replaces it.
		if (ssdwStr != null) {
			ssdw.setText(ssdwStr);
		}

		if (dsr != null) {// 传入值

			name.setText(dsr.getName());
			sfzh.setText(dsr.getSfzh());
			csrq.setText(dsr.getCsrq());
			lxdh.setText(dsr.getLxdh());

			// Only the exact strings "男性" and "女性" select a button; any other or null value leaves
			// the group as the layout sets it.
			if (dsr.getXb() != null && dsr.getXb().equals("男性")) {
				xb.check(R.id.dialog_dsrxx_xb_nan);
			} else if (dsr.getXb() != null && dsr.getXb().equals("女性")) {
				xb.check(R.id.dialog_dsrxx_xb_nv);
			}

			gj.setText(dsr.getGj());
			zzmm.setText(dsr.getZzmm());
			ssdw.setText(dsr.getSsdw());
			mz.setText(dsr.getMz());
			yzbm.setText(dsr.getYzbm());
			whcd.setText(dsr.getWhcd());
			dz.setText(dsr.getDz());
		} else {// 不传入值

			// Defaults are the first entry of each list, so these lists must hold at least one
			// item; whcd gets no default and no tag is set here.
			gj.setText(gjList.get(0).get("MC"));
			zzmm.setText(zzmmList.get(0).get("MC"));
			mz.setText(mzList.get(0).get("MC"));
		}

		// 原告、申请人、被执行人的身份证号标 "*"
		if ("原告".equals(ssdwStr) || "申请人".equals(ssdwStr)
				|| "被执行人".equals(ssdwStr)) {
			// Same three values that make save() demand the ID number, so the star and the check
			// stay in step.
			tv_sfz_star.setText("*");
		} else {
			tv_sfz_star.setText("");
		}

	}

	private void setClick() {
		// save() shows its own toast and returns false on a missing field, so the dialog stays
		// open for correction.
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (save()) {
					dismiss();
				}
			}

		});

		// Returning true for every event consumes the touch, so the EditText's own touch handling
		// does not run and the value comes from the list; the window opens only on ACTION_UP.
		gj.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					showGjPopWindow();
					break;

				}
				return true;
			}

		});

		// Same consume-and-open-on-release handling as gj; mz and whcd below follow it too.
		zzmm.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					showZzmmPopWindow();
					break;

				}
				return true;
			}

		});
		mz.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					showMzPopWindow();
					break;

				}
				return true;
			}

		});

		whcd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					showWhcdPopWindow();
					break;

				}
				return true;
			}

		});

		// When the ID field loses focus, csrq is overwritten with the date derived from it, so an
		// ID of a length getBirth does not handle clears any date typed there.
		sfzh.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String id = sfzh.getText().toString(); 
					String birth = getBirth(id);
					csrq.setText(birth);
				}
			}

		});
		
	}

	/**
	 * 保存输入的当事人信息
	 */
	public boolean save() {
		Dsr dsr = null;
		// Checks stop at the first empty field, which gets the toast and focus, in this order:
		// name, the ID number when ssdwStr requires it, lxdh, then dz.
		if (checkNull(name, "姓名不能为空！")) {
			return false;
		}
		// 原告、申请人、被执行人身份证号码必填！
		if (("原告".equals(ssdwStr) || "申请人".equals(ssdwStr)
				|| "被执行人".equals(ssdwStr))) {
			if (checkNull(sfzh, "身份证号不能为空！")) {
				return false;
			}
		}

		if (checkNull(lxdh, "联系电话不能为空！")) {
			return false;
		}
		if (checkNull(dz, "地址不能为空！")) {
			return false;
		}

		// The gender value is the label text of the checked radio button.
		RadioButton rbtn = (RadioButton) findViewById(xb
				.getCheckedRadioButtonId());
		// Every value is trimmed, and argument order is lx, name, ID number, csrq, lxdh, gender,
		// gj, zzmm, ssdw, mz, yzbm, whcd, dz. Only the text of the dropdown fields is used, not
		// their code tags.
		dsr = new Dsr(lx, name.getText().toString().trim(), sfzh.getText()
				.toString().trim(), csrq.getText().toString().trim(), lxdh
				.getText().toString().trim(), rbtn.getText().toString().trim(),

		gj.getText().toString().trim(), zzmm.getText().toString().trim(), ssdw
				.getText().toString().trim(), mz.getText().toString().trim(),
				yzbm.getText().toString().trim(), whcd.getText().toString()
						.trim(), dz.getText().toString().trim());

		if (listener != null) {
			listener.refreshUI(dsr);
		}
		return true;
	}

	/**
	 * 检查当前input是否为空
	 * 
	 * @param input
	 * @return
	 */
	private boolean checkNull(EditText input, String tip) {
		// True means the field lacks a value: text that trims to nothing, such as "   ", counts as
		// empty, shows tip as a long toast and moves focus to the field.
		Editable et = input.getText();
		if (et == null) {
			Toast.makeText(mContext, // 上下文
					tip, // 内容
					Toast.LENGTH_LONG).show();
			input.requestFocus();
			return true;
		} else if (et != null) {
			if (et.toString().trim().equals("")) {
				Toast.makeText(mContext, // 上下文
						tip, // 内容
						Toast.LENGTH_LONG).show();
				input.requestFocus();
				return true;
			}
			return false;
		}
		return true;
	}

	private void getProperties() {
		// Each raw resource is parsed into "ITEM" entries keeping their "MC" and "CODE" values.
		gjList = pu.getProperties(mContext.getResources().openRawResource(
				R.raw.country), "ITEM", new String[] { "MC", "CODE" });

		zzmmList = pu.getProperties(mContext.getResources().openRawResource(
				R.raw.politics), "ITEM", new String[] { "MC", "CODE" });

		mzList = pu.getProperties(
				mContext.getResources().openRawResource(R.raw.nation), "ITEM",
				new String[] { "MC", "CODE" });
		whcdList = pu.getProperties(mContext.getResources().openRawResource(
				R.raw.culture), "ITEM", new String[] { "MC", "CODE" });
	}

	/**
	 * 显示国家下拉框
	 */
	private void showGjPopWindow() {

		// Adapter and window are created on the first touch and reused afterwards, so the item
		// listener is attached only once; rows show only "MC" in itemName.
		if (gjAdapter == null) {
			gjAdapter = new SimpleAdapter(mContext, gjList,
					R.layout.dropdown_item,
					new String[] { "MC" },
					new int[] { R.id.itemName });
		}

		if (gjDropDownWindow == null) {
			gjDropDownWindow = new DropDownWindow(mContext, gj);
			gjDropDownWindow.setAdapter(gjAdapter);
			// 下拉框点击事件
			gjDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// position indexes gjList directly because the adapter shows that same
							// list in the same order.
							Map<String, String> map = gjList.get(position);
							gj.setTag(map.get("CODE"));// set 国家代码到tag属性
							gj.setText(map.get("MC"));// 显示国家名称到前端
							gjDropDownWindow.dismiss();
						}
					});
		}

		gjDropDownWindow.showAsDropDown(gj);
	}

	/**
	 * 显示政治面貌下拉框
	 */
	private void showZzmmPopWindow() {

		if (zzmmAdapter == null) {
			zzmmAdapter = new SimpleAdapter(mContext, zzmmList,
					R.layout.dropdown_item,
					new String[] { "MC" },
					new int[] { R.id.itemName });
		}

		if (zzmmDropDownWindow == null) {
			zzmmDropDownWindow = new DropDownWindow(mContext, zzmm);
			zzmmDropDownWindow.setAdapter(zzmmAdapter);
			// 下拉框点击事件
			zzmmDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Map<String, String> map = zzmmList.get(position);
							zzmm.setTag(map.get("CODE"));// set 政治面貌代码到tag属性
							zzmm.setText(map.get("MC"));// 显示政治面貌名称到前端
							zzmmDropDownWindow.dismiss();
						}
					});
		}

		zzmmDropDownWindow.showAsDropDown(zzmm);
	}

	/**
	 * 显示民族下拉框
	 */
	private void showMzPopWindow() {

		if (mzAdapter == null) {
			mzAdapter = new SimpleAdapter(mContext, mzList,
					R.layout.dropdown_item,
					new String[] { "MC" },
					new int[] { R.id.itemName });
		}

		if (mzDropDownWindow == null) {
			mzDropDownWindow = new DropDownWindow(mContext, mz);
			mzDropDownWindow.setAdapter(mzAdapter);
			// 下拉框点击事件
			mzDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Map<String, String> map = mzList.get(position);
							mz.setTag(map.get("CODE"));// set
																	// 民族代码到tag属性
							mz.setText(map.get("MC"));// 显示民族名称到前端
							mzDropDownWindow.dismiss();
						}
					});
		}

		mzDropDownWindow.showAsDropDown(mz);
	}

	/**
	 * 显示文化程度下拉框
	 */
	private void showWhcdPopWindow() {

		if (whcdAdapter == null) {
			whcdAdapter = new SimpleAdapter(mContext, whcdList,
					R.layout.dropdown_item,
					new String[] { "MC" },
					new int[] { R.id.itemName });
		}

		if (whcdDropDownWindow == null) {
			whcdDropDownWindow = new DropDownWindow(mContext, whcd);
			whcdDropDownWindow.setAdapter(whcdAdapter);
			// 下拉框点击事件
			whcdDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Map<String, String> map = whcdList.get(position);
							whcd.setTag(map.get("CODE"));// set 文化程度代码到tag属性
							whcd.setText(map.get("MC"));// 显示文化程度名称到前端
							whcdDropDownWindow.dismiss();
						}
					});
		}

		whcdDropDownWindow.showAsDropDown(whcd);
	}

	// 获取生日
	private String getBirth(String personIDCode) {

		// The result is "yyyy-MM-dd" built from the digits in the ID. Any other length, an empty
		// ID, or a 15-character ID whose year is not two digits, gives "".
		String strBirth = "";
		if (!"".equals(personIDCode)) {
			int iIDLength = personIDCode.length(); // 证件号码长度

			// A 15-character ID holds a two-digit year at chars 6-7, month at 8-9 and day at
			// 10-11.
			if (iIDLength == 15) {
				String strYY = personIDCode.substring(14);
				strYY = personIDCode.charAt(6) + "" + personIDCode.charAt(7)
						+ "";// 年份

				int iYY;
				try {
					iYY = Integer.parseInt(strYY);
				} catch (NumberFormatException e) {
					return ""; // an 'X' where the year goes gives no date
				}

				// Two-digit years below 10 map to 20xx, all others to 19xx: "05" gives 2005, "78"
				// gives 1978.
				if (iYY < 10) {
					strYY = "20" + strYY;
				} else {
					strYY = "19" + strYY;
				}

				strBirth = "" + strYY + "-" + personIDCode.charAt(8)
						+ personIDCode.charAt(9) + "-"
						+ personIDCode.charAt(10) + personIDCode.charAt(11); // 1978-08-19
			} else if (iIDLength == 18) {
				// An 18-character ID holds a four-digit year at chars 6-9, month at 10-11 and day
				// at 12-13; nothing is parsed here, so any characters in those places pass
				// straight into the result.
				Log.d("getBirth", "进入18位");
				String strYY = personIDCode.substring(16, 17);
				strYY = personIDCode.charAt(6) + ""
						+ personIDCode.charAt(7) + ""
							+ personIDCode.charAt(8) + ""
								+ personIDCode.charAt(9) + "";// 年份

				// For chars 6-13 of "19900215" this gives "1990-02-15".
				strBirth = strYY + "-" +
						personIDCode.charAt(10) + personIDCode.charAt(11) + "-"
						+ personIDCode.charAt(12) + personIDCode.charAt(13); // 1978-08-19

			}
		}
		return strBirth; // 返回生日格式 1978-08-19

	}

}
