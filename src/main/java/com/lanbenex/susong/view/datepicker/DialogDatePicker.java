/*
 * Full-width dialog whose DatePicker fills a caller's TextView with a zero-padded yyyy-MM-dd
 * string, optionally followed by a time chosen in a DialogTimePicker. Callers open it with
 * show(title, textView). That method calls Dialog.show(), which runs onCreate on first display to
 * build the views, and then stores the target field. Confirming writes the date and, if
 * setHMS(true) was called, opens the time dialog on the same field. Cancelling clears the field.
 */
package com.lanbenex.susong.view.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;

public class DialogDatePicker extends Dialog {
    private TextView tv_title,tv_ok;
    private DatePicker dp_datepicker;
    private Context mContext;
    private String title, ok;
    private TextView tv_tag;
    private DialogTimePicker dialogTimePicker;
    private boolean isHMS= false;
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_datepicker);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        tv_title = (TextView) findViewById(R.id.title);
        tv_ok = (TextView) findViewById(R.id.ok);
        dp_datepicker = (DatePicker) findViewById(R.id.datePicker);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tv_tag!=null){
                    // getMonth() is zero-based, hence the +1; single digits get a leading zero, so
                    // month 3 and day 9 become 03 and 09.
                    String month = ""+(dp_datepicker.getMonth()+1);
                    String day = ""+dp_datepicker.getDayOfMonth();
                    tv_tag.setText(dp_datepicker.getYear()+"-"+(month.length()==1?"0"+month:month)+"-"+(day.length()==1?("0"+day):day));
                }
                DialogDatePicker.this.dismiss();
                if(isHMS){
                    if(dialogTimePicker == null)
                        dialogTimePicker = new DialogTimePicker(mContext);
                    dialogTimePicker.show("时间选择",tv_tag);
                }
            }
        });
        // Installs the cancel handler that empties tv_tag when the back key or an outside touch
        // closes the dialog.
        setOnCancelListener(null);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        //屏幕宽度
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        //屏幕高度
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(lp);
    }
    public void setHMS (boolean isHMS){
        this.isHMS = isHMS;
    }
    public void show(String title,TextView tv_tag) {
        super.show();
        // The title is set after super.show() because tv_title exists only once onCreate has run.
        if(title!=null && !"".equals(title))
            tv_title.setText(title);
        this.tv_tag = tv_tag;
    }

    @Override
    public void show() {
        // Plain show() does not open the dialog; it only shows a toast telling callers to use
        // show(title, textView).
        Toast.makeText(mContext, "日期选择器提示：用show(String title, TextView tv_tag)代替Dialog.show()方法使用", Toast.LENGTH_SHORT).show();
    }

    public DialogDatePicker(Context context) {
        super(context,R.style.DatePickerDialog);
        mContext = context;
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        super.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                tv_tag.setText("");
            }
        });
    }
}
