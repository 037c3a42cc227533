/*
 * Dialog with a TimePicker that appends a time to a caller's TextView, which DialogDatePicker uses
 * after a date is picked. It is opened through show(title, textView), which shows the dialog,
 * running onCreate on first display, and then records the target field. Confirming appends the
 * time, and cancelling clears the whole field, including any date.
 */
package com.lanbenex.susong.view.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lanbenex.susong.R;

public class DialogTimePicker extends Dialog {
    private TextView tv_title,tv_ok;
    private TimePicker tp_timepicker;
    private Context mContext;
    private String title, ok;
    private TextView tv_tag;
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_timepicker);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        tv_title = (TextView) findViewById(R.id.title);
        tv_ok = (TextView) findViewById(R.id.ok);
        tp_timepicker = (TimePicker) findViewById(R.id.timePicker);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tv_tag!=null){
                    String hours = ""+ tp_timepicker.getCurrentHour();
                    String mins = ""+tp_timepicker.getCurrentMinute();
                    // Appends a space and a zero-padded HH:mm:00 to the existing text, so hour 7
                    // and minute 5 add 07:05:00 after the date.
                    tv_tag.setText(tv_tag.getText().toString()+" "+(hours.length()==1?"0"+hours:hours)+":"+(mins.length()==1?("0"+mins):mins)+":00");
                }
                DialogTimePicker.this.dismiss();
            }
        });
        // Cancelling with the back key or an outside touch empties tv_tag, discarding any date
        // already written.
        setOnCancelListener(null);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        //屏幕宽度
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        //屏幕高度
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(lp);
    }
    public void show(String title,TextView tv_tag) {
        super.show();
        if(title!=null && !"".equals(title))
            tv_title.setText(title);
        this.tv_tag = tv_tag;
    }

    @Override
    public void show() {
        // Plain show() does not open the dialog; it only shows a toast pointing to show(title,
        // textView).
        Toast.makeText(mContext, "日期选择器提示：用show(String title, TextView tv_tag)代替Dialog.show()方法使用", Toast.LENGTH_SHORT).show();
    }

    public DialogTimePicker(Context context) {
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
