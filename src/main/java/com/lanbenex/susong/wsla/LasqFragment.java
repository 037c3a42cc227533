/*
 * Holds the case-filing application form. onActivityCreated binds the views and then fills them
 * from the "wangshanglian" SharedPreferences, the same file LatjFragment reads. The public save()
 * validates the form and writes it back. The "lasqtype" value read in init is kept in type; it
 * decides which extra layouts are shown ("51") and which extra fields save checks and stores, so
 * init must have run before save. The zxyj field opens a drop-down built from a raw resource list
 * whose entries carry MC and CODE values.
 */
package com.lanbenex.susong.wsla;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.DialogUtils;
import com.lanbenex.susong.util.PropertiesUtil;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 立案申请
 */
public class LasqFragment extends Fragment {


    /**
     * Set in onCreateView. It is the context for preferences, toasts, the resource read and the
     * drop-down adapter and window.
     */
    private Context mContext;
    private SharedPreferences preferences;
    private String type;

    /**
     * Parses the zxyj raw resource into zxyjList in createView.
     */
    private PropertiesUtil pu = new PropertiesUtil();

    /**
     * These four layouts are made visible only when type is "51". In every other case they keep
     * whatever visibility the layout file gives them.
     */
    private LinearLayout zxyjwhLayout;
    private LinearLayout zxyjdwLayout;
    private LinearLayout zxyjLayout;
    private LinearLayout zxsxrqLayout;

    private EditText name;     //姓名
    private EditText sfzh;     //身份证号
    private EditText sjh;      //手机号
    private EditText dsr;      //当事人
    private EditText ay;       //案由
    private EditText ssbdje;   //诉讼标的金额
    private EditText email;
    private EditText qtlxfs;
    private EditText lacxmm;
    private EditText qrmm;
    private EditText zxsxrq;   //执行生效日期

    private EditText zxyj; //执行依据类型
    private EditText zxyjwh; //执行依据文号
    private EditText zxyjdw; //执行依据单位

    private RadioGroup lasf; //立案身份
    private RadioGroup sfsw; //是否送往

    /**
     * Each map holds an MC and a CODE entry. List positions match the adapter rows, so onItemClick
     * can index this list by the clicked position.
     */
    private ArrayList<HashMap<String, String>> zxyjList;
    /**
     * The adapter and the drop-down window are created on the first touch of zxyj and reused after
     * that.
     */
    private SimpleAdapter zxyjAdapter;
    private DropDownWindow zxyjDropDownWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        preferences = mContext.getSharedPreferences("wangshanglian",
                Context.MODE_PRIVATE);
        return inflater.inflate(R.layout.fragment_wsla_lasq, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // createView must run first, because init writes into the views it looks up. getView() is
        // non-null here because onCreateView has already returned the inflated layout.
        createView();
        init();
    }

    /**
     * 查询view
     */
    private void createView() {

        zxyjLayout = (LinearLayout) getView().findViewById(R.id.lasq_zxyj_layout);
        zxyjwhLayout = (LinearLayout) getView().findViewById(R.id.lasq_zxyjwh_layout);
        zxyjdwLayout = (LinearLayout) getView().findViewById(R.id.lasq_zxyjdw_layout);
        zxsxrqLayout = (LinearLayout) getView().findViewById(R.id.lasq_zxsxrq_layout);

        name = (EditText) getView().findViewById(R.id.lasq_name);
        sfzh = (EditText) getView().findViewById(R.id.lasq_sfzh);
        sjh = (EditText) getView().findViewById(R.id.lasq_sjh);
        dsr = (EditText) getView().findViewById(R.id.lasq_dsr);
        ay = (EditText) getView().findViewById(R.id.lasq_ay);
        ssbdje = (EditText) getView().findViewById(R.id.lasq_ssbdje);
        email = (EditText) getView().findViewById(R.id.lasq_email);
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });
        qtlxfs = (EditText) getView().findViewById(R.id.lasq_qtlxfs);
        zxyj = (EditText) getView().findViewById(R.id.lasq_zxyj);
        zxyjwh = (EditText) getView().findViewById(R.id.lasq_zxyjwh);
        zxyjdw = (EditText) getView().findViewById(R.id.lasq_zxyjdw);
        zxsxrq = (EditText) getView().findViewById(R.id.lasq_zxsxrq);
        lasf = (RadioGroup) getView().findViewById(R.id.lasq_lasf);
        sfsw = (RadioGroup) getView().findViewById(R.id.lasq_sfsw);

        // Asks PropertiesUtil for the "ITEM" entries of the zxyj raw resource, keeping their MC
        // and CODE fields.
        zxyjList = pu.getProperties(mContext.getResources().openRawResource(R.raw.zxyj), "ITEM", new String[]{"MC", "CODE"});

        // Returning true consumes every touch event, so the EditText's own touch handling never
        // runs. Opening only on ACTION_UP means one tap opens the list once.
        zxyj.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showZxyjPopWindow(zxyj);
                }
                return true;
            }
        });

        zxsxrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.selectTimeYMD(getActivity(), zxsxrq, new DialogUtils.SelectTimeListener() {
                    @Override
                    public void onSelectedTime(Date date, String time) {

                    }
                });
            }
        });
    }


    /**
     * 判断邮箱格式是否准确
     */
    public boolean checkEMailFormat(String email) {
        String pat = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern pattern = Pattern.compile(pat);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            return true;
        }
        // On a mismatch the user is warned here, so callers only need to check the boolean.
        Toast.makeText(mContext, "邮箱格式不合法！", Toast.LENGTH_LONG).show();
        return false;
    }


    private void init() {

        // An empty string is the default, so a first run shows blank fields.
        name.setText(preferences.getString("name", ""));
        sfzh.setText(preferences.getString("sfzh", ""));
        sjh.setText(preferences.getString("sjh", ""));
        dsr.setText(preferences.getString("dsr", ""));
        ay.setText(preferences.getString("sqay", ""));
        ssbdje.setText(preferences.getString("ssbdje", ""));
        email.setText(preferences.getString("email", ""));
        qtlxfs.setText(preferences.getString("qtlxfs", ""));

        zxyj.setText(preferences.getString("zxyj", ""));
        zxyjwh.setText(preferences.getString("zxyjwh", ""));
        zxyjdw.setText(preferences.getString("zxyjdw", ""));

        // Only the exact stored strings select a button; any other value leaves the group as the
        // layout set it. save stores the checked button's label, so these literals must match the
        // radio button texts for the choice to be restored.
        String sfswStr = preferences.getString("sfsw", "");
        if (sfswStr.equals("是")) {
            sfsw.check(R.id.lasq_sfsw_yes);
        } else if (sfswStr.equals("否")) {
            sfsw.check(R.id.lasq_sfsw_no);
        }
        String lasfStr = preferences.getString("lasf", "");
        if (lasfStr.equals("我是案件当事人")) {
            lasf.check(R.id.lasq_lasf_1);
        } else if (lasfStr.equals("我是法律工作者")) {
            lasf.check(R.id.lasq_lasf_2);
        } else if (lasfStr.equals("我是其他诉讼人")) {
            lasf.check(R.id.lasq_lasf_3);
        }

        // With no stored type the default "" matches neither "21" nor "51". No extra layouts are
        // shown, and save then skips the extra checks and the extra keys.
        this.type = preferences.getString("lasqtype", "");
        if (this.type.equals("21")) {

        } else if (this.type.equals("51")) {
            zxyjLayout.setVisibility(View.VISIBLE);
            zxyjwhLayout.setVisibility(View.VISIBLE);
            zxyjdwLayout.setVisibility(View.VISIBLE);
            zxsxrqLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, which shows a toast and
     * returns false. Nothing is written on failure, because the editor is committed only at the
     * end. On success it returns true.
     */
    public boolean save() {

        SharedPreferences.Editor editor = preferences.edit();

        if (this.checkNull(name, "姓名不能为空！")) {
            return false;
        }
        //判断身份证是否正确
        if (Util.isChinaIDCard(sfzh.getText().toString()).length() != 0) {
            Toast.makeText(getActivity(), "身份证格式错误！", Toast.LENGTH_LONG).show();
            return false;
        }
        if (this.checkNull(sjh, "手机号不能为空！")) {
            return false;
        }
        if (this.checkNull(dsr, "当事人不能为空！")) {
            return false;
        }

        // Type "21" needs no checks beyond the common ones above.
        if (this.type.equals("21")) {

        } else if (this.type.equals("51")) {
            if (this.checkNull(zxyj, "执行依据不能为空！")) {
                return false;
            }
            if (this.checkNull(zxyjwh, "执行依据文号不能为空！")) {
                return false;
            }
            if (this.checkNull(zxyjdw, "执行依据单位不能为空！")) {
                return false;
            }
            if (this.checkNull(zxsxrq, "执行生效日期不能为空！")) {
                return false;
            }
        }

        // Values are trimmed before storing, so "  Li " is saved as "Li".
        editor.putString("name", name.getText().toString().trim());
        editor.putString("sfzh", sfzh.getText().toString().trim());
        editor.putString("sjh", sjh.getText().toString().trim());
        editor.putString("dsr", dsr.getText().toString().trim());
        editor.putString("ay", ay.getText().toString().trim());
        editor.putString("ssbdje", ssbdje.getText().toString().trim());
        editor.putString("email", email.getText().toString().trim());
        editor.putString("qtlxfs", qtlxfs.getText().toString().trim());
        // For "21" the three zxyj keys are blanked, so values left from an earlier "51" form are
        // not reloaded by init.
        if (this.type.equals("21")) {
            editor.putString("zxyj", "");
            editor.putString("zxyjwh", "");
            editor.putString("zxyjdw", "");
        } else if (this.type.equals("51")) {
            editor.putString("zxyj", zxyj.getText().toString().trim());
            editor.putString("zxyjwh", zxyjwh.getText().toString().trim());
            editor.putString("zxyjdw", zxyjdw.getText().toString().trim());
            editor.putString("zxsxrq", zxsxrq.getText().toString().trim());
        }

        // Stores the label text of the checked button, which init later compares against its
        // literals to restore the choice.
        RadioButton radioButton = (RadioButton) getView().findViewById(lasf.getCheckedRadioButtonId());
        editor.putString("lasf", radioButton.getText().toString().trim());
        radioButton = (RadioButton) getView().findViewById(sfsw.getCheckedRadioButtonId());
        editor.putString("sfsw", radioButton.getText().toString().trim());

        // commit writes synchronously, so the next step reading this preferences file sees the new
        // values at once.
        editor.commit();
        return true;
    }

    /**
     * 检查文本框是否为空，为空时提示并返回true
     */
    private boolean checkNull(EditText editText, String msg) {
        // Returns true for empty or whitespace-only text. For example, "  " trims to "" and shows
        // msg. The field also requests focus, so the user is taken to it.
        Editable editable = editText.getText();
        if (editable == null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            editText.requestFocus();// 获得焦点
            return true;
        }
        if (editable != null) {
            String str = editable.toString().trim();
            if (str.equals("")) {
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                editText.requestFocus();// 获得焦点
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }

    }

    private void showZxyjPopWindow(final EditText text) {

        if (zxyjAdapter == null) {
            // Shows only the MC value of each entry in the itemName view of each row.
            zxyjAdapter = new SimpleAdapter(mContext, zxyjList, R.layout.dropdown_item, new String[]{"MC"}, new int[]{R.id.itemName});
        }

        if (zxyjDropDownWindow == null) {
            // Built once, anchored to the EditText passed on the first call. The click listener
            // also captures that first text for all later calls.
            zxyjDropDownWindow = new DropDownWindow(mContext, text);
            zxyjDropDownWindow.setAdapter(zxyjAdapter);
            zxyjDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, String> map = zxyjList.get(position);
                    // The text shows MC and the tag keeps CODE. save stores only the visible text.
                    text.setTag(map.get("CODE"));
                    text.setText(map.get("MC"));
                    zxyjDropDownWindow.dismiss();
                }
            });
        }
        zxyjDropDownWindow.showAsDropDown(text);
    }

}
