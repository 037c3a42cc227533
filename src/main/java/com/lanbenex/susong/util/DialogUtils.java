/*
 * One static helper ties a TextView to a date-wheel dialog: the field is both the source of the
 * starting date and the target of the chosen one, and the optional listener hears about the choice
 * after the field is updated.
 */
package com.lanbenex.susong.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.view.datepicker.ScreenInfo;
import com.lanbenex.susong.view.datepicker.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dialogs shared by the forms.
 */
public class DialogUtils {

	/** Told the date chosen in selectTimeYMD, as a Date and as the text written to the field. */
	public interface SelectTimeListener {
		void onSelectedTime(Date date, String time);
	}

	/**
	 * Shows the year/month/day wheels, starting at the date in the field (today when it holds
	 * none); 确定 writes the date into the field as yyyy-MM-dd and tells the listener.
	 */
	public static void selectTimeYMD(Activity activity, final TextView field, final SelectTimeListener listener) {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			// parse reads a leading yyyy-MM-dd, so "2020-05-06" starts the wheels at 2020, month 4
			// (Calendar months count from 0) and day 6; empty or other text throws, and today is
			// used instead.
			c.setTime(format.parse(field.getText().toString()));
		} catch (ParseException e) {
			c.setTime(new Date());
		}
		View view = activity.getLayoutInflater().inflate(R.layout.datepicker, null);
		final WheelMain wheelMain = new WheelMain(view, false);
		wheelMain.screenheight = new ScreenInfo(activity).getHeight();
		wheelMain.initDateTimePicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		new AlertDialog.Builder(activity)
				.setTitle("选择日期")
				.setView(view)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String time = wheelMain.getTime();
						// The field is written before the listener runs, so a listener that reads
						// the field sees the new date.
						field.setText(time);
						if (listener != null) {
							try {
								// If the wheel text does not parse, only the stack trace is
								// printed and the listener is not called, though the field has
								// already changed.
								listener.onSelectedTime(format.parse(time), time);
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
				})
				.show();
	}
}
