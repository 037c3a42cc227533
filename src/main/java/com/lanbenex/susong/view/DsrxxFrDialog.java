/*
 * Dialog for entering an organisation's details: name, address, phone, litigation status, legal
 * representative, and the representative's ID type and number. onCreate loads the ID-type options
 * from the raw identity resource, binds and prefills the fields, then wires up the save button and
 * the ID-type picker. Saving checks the fields in order, builds a Dsr from the trimmed text and
 * passes it to the DialogListener, and the dialog closes only when that succeeds. The static
 * dbrzjhmRequire flag is read in onCreate for the asterisk marker and again at save time, and
 * dismissal resets it.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
 * 自定义对话框
 */
public class DsrxxFrDialog extends Dialog {

    private EditText name;
    private EditText lxdh;
    private EditText ssdw;
    private EditText dz;
    private EditText fddbr;
    private EditText dbrzjzl;
    private EditText dbrzjhm;
    /**
     * Shared by every instance: callers set it before showing the dialog to make the ID number
     * mandatory, and each dismiss sets it back to false.
     */
    public static boolean dbrzjhmRequire;
    private Button save;
    private Context mContext;
    private DialogListener listener;
    /**
     * Passed unchanged into the saved Dsr; it comes from the edited Dsr or from the caller, and
     * stays null with the context-only constructor.
     */
    private String lx;
    private String ssdwStr = null;
    private Dsr dsr = null;
    private DropDownWindow lxDropDownWindow;
    private SimpleAdapter lxAdapter;
    /**
     * Rows read from the identity resource; each map is read by key MC for the displayed name and
     * by CODE for the value stored as the field's tag.
     */
    private List<HashMap<String, String>> lxList;
    PropertiesUtil pu = new PropertiesUtil();

    public DsrxxFrDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    /**
     * Editing constructor: dsr must be non-null because its lx is read here, and createView later
     * prefills every field from it.
     */
    public DsrxxFrDialog(Context context,
                         DialogListener listener, Dsr dsr) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.listener = listener;
        this.dsr = dsr;
        lx = dsr.getLx();
    }

    /**
     * New-entry constructor: a non-null ssdwStr prefills the litigation-status field.
     */
    public DsrxxFrDialog(Context context,
                         DialogListener listener, String ssdwStr,
                         String lx) {
        super(context, R.style.MyDialog);
        this.lx = lx;
        this.mContext = context;
        this.listener = listener;
        this.ssdwStr = ssdwStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dsrxx_fr);

        getProperties();
        createView();
        setClick();

        // Resetting the static flag here means the next dialog does not require the ID number
        // unless the caller sets the flag again.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dbrzjhmRequire = false;
            }
        });
    }

    private void createView() {
        TextView tv_dbrzjhm_require = (TextView) findViewById(R.id.tv_dbrzjhm_require);
        if (dbrzjhmRequire) {
            tv_dbrzjhm_require.setText("*");
        } else {
            tv_dbrzjhm_require.setText(" ");
        }

        name = (EditText) findViewById(R.id.dialog_dsrxx_name);
        lxdh = (EditText) findViewById(R.id.dialog_dsrxx_lxdh);
        ssdw = (EditText) findViewById(R.id.dialog_dsrxx_ssdw);
        dz = (EditText) findViewById(R.id.dialog_dsrxx_dz);
        fddbr = (EditText) findViewById(R.id.dialog_dsrxx_fddbr);
        dbrzjzl = (EditText) findViewById(R.id.dialog_dsrxx_dbrzjzl);
        dbrzjhm = (EditText) findViewById(R.id.dialog_dsrxx_dbrzjhm);
        save = (Button) findViewById(R.id.dialog_dsrxx_save);

        if (ssdwStr != null) {
            ssdw.setText(ssdwStr);
        }

        if (this.dsr != null) {
            name.setText(this.dsr.getName());
            fddbr.setText(this.dsr.getFddbr());
            dbrzjzl.setText(this.dsr.getDbrzjzl());
            lxdh.setText(this.dsr.getLxdh());
            dbrzjhm.setText(this.dsr.getDbrzjhm());
            ssdw.setText(this.dsr.getSsdw());
            dz.setText(this.dsr.getDz());
        }
    }

    private void setClick() {
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (save()) {
                    DsrxxFrDialog.this.dismiss();
                }
            }
        });

        // Returning true consumes every touch event, so the field's own focus and cursor handling
        // never runs; lifting the finger opens the picker instead of the keyboard.
        dbrzjzl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showLxPopWindow();
                }
                return true;
            }
        });
    }

    private void getProperties() {
        // Has to run before showLxPopWindow, because the adapter and the item-click handler both
        // read lxList.
        lxList = pu.getProperties(mContext.getResources().openRawResource(R.raw.identity), "ITEM", new String[]{"MC", "CODE"});
    }

    /**
     * Checks stop at the first empty field, which gets a toast and focus; for example, with both
     * name and address blank, only the name message appears. Returns true only after the listener
     * has received the new Dsr, and the save button dismisses the dialog only in that case.
     */
    public boolean save() {
        if (checkNull(name, "单位名称不能为空！")) {
            return false;
        }
        if (checkNull(dz, "单位地址不能为空！")) {
            return false;
        }
        if (checkNull(lxdh, "联系地址不能为空！")) {
            return false;
        }
        if (checkNull(ssdw, "诉讼地位不能为空！")) {
            return false;
        }
        if (checkNull(fddbr, "法定代表人不能为空！")) {
            return false;
        }
        if (checkNull(dbrzjzl, "代表人证件种类不能为空！")) {
            return false;
        }
        if (dbrzjhmRequire) {
            if (checkNull(dbrzjhm, "代表人证件号码不能为空！")) {
                return false;
            }
        }

        // Only the visible text of dbrzjzl is stored here; the CODE tag set by the picker is not
        // read.
        Dsr dsr = new Dsr(lx, name.getText().toString().trim(),
                lxdh.getText().toString().trim(),
                ssdw.getText().toString().trim(),
                dz.getText().toString().trim(),
                fddbr.getText().toString().trim(),
                dbrzjzl.getText().toString().trim(),
                dbrzjhm.getText().toString().trim());
        listener.refreshUI(dsr);
        return true;
    }

    /**
     * @param et       edittext对象
     * @param errorMsg 空时提醒字眼
     * @return boolean
     */
    private boolean checkNull(EditText et, String errorMsg) {
        // Returns true when the field is empty, and trimming makes whitespace count as empty: "  "
        // trims to "", which shows the toast and moves focus to the field.
        Editable obj_et = et.getText();
        if (obj_et == null) {
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            et.requestFocus();
            return true;
        } else {
            String cont_et = "";
            if (obj_et != null) {
                cont_et = obj_et.toString().trim();
                if (cont_et.equals("")) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG)
                            .show();
                    et.requestFocus();
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        }
    }

    public void showLxPopWindow() {
        // The adapter and window are built on the first open and then reused, so later opens show
        // the same list with the same click handler.
        if (lxAdapter == null)
            lxAdapter = new SimpleAdapter(mContext,
                    lxList,// 数据来源
                    R.layout.dropdown_item,// ListItem的XML实现
                    new String[]{"MC"},
                    new int[]{R.id.itemName});
        if (lxDropDownWindow == null) {
            lxDropDownWindow = new DropDownWindow(mContext, dbrzjzl);
            lxDropDownWindow.setAdapter(lxAdapter);
            lxDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // position indexes lxList directly because the adapter displays that same list
                    // in order.
                    Map<String, String> map = lxList.get(position);
                    dbrzjzl.setTag(map.get("CODE"));
                    dbrzjzl.setText(map.get("MC"));
                    lxDropDownWindow.dismiss();
                }
            });
        }
        lxDropDownWindow.showAsDropDown(dbrzjzl);
    }

}
