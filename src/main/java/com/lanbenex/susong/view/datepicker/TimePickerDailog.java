/*
 * Centered popup holding date and time wheels that edit a TextView's text. The constructor
 * inflates the shared dialog frame with the timepicker layout, seeds a WheelMain built with true
 * from the field's text or the current moment, and binds the buttons. show() creates a focusable
 * PopupWindow on first use, and dismiss() closes it. Confirming writes WheelMain.getTime() to the
 * field, while cancelling only closes the popup. The context must be an Activity because it is
 * cast for ScreenInfo.
 */
package com.lanbenex.susong.view.datepicker;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbenex.susong.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePickerDailog
{
	private View parentView;
	private ViewGroup.LayoutParams mLayoutParams;
	private RelativeLayout mRootLayout;

	private PopupWindow mPopupWindow;

	public TimePickerDailog(Context context, View parentView,final TextView textView)
	{
		LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.parentView = parentView;
		mRootLayout = (RelativeLayout) inflater.inflate(R.layout.datapickerdailog, null);

		LinearLayout content = (LinearLayout) mRootLayout.findViewById(R.id.CustomDlgContentView);

		Calendar c = Calendar.getInstance();
		View	timepickerview = inflater.inflate(R.layout.timepicker, null);
		final	WheelMain wheelMain = new WheelMain(timepickerview,true);
		wheelMain.screenheight = new ScreenInfo((Activity)context).getHeight();
		// Text matching yyyy-MM-dd HH:mm sets the wheels; empty text, or text that fails to parse
		// (for instance a date without the time part), falls back to now.
		if(textView.getText().length()!=0){
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = null;
			try {
				date = format.parse(textView.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			c.setTime(date != null ? date : new Date());
		}else{
			c.setTime(new Date());
		}
		int year = c.get(Calendar.YEAR);
		// MONTH is zero-based and HOUR_OF_DAY runs from 0 to 23, so 2 pm in March reaches the
		// wheels as month 2, hour 14.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year,month,day,hour,minute);
		content.addView( timepickerview );

		// The cancel button is bound through setPositiveButto and the confirm button through
		// setNegativeButton.
		setPositiveButto( 	"取消"	,new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dismiss();
			}
		});
		setNegativeButton( 	"确定"	,new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				textView.setText(wheelMain.getTime());

				dismiss();
			}
		});

		mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); // 新建布局参数
	}

	public void setText( String textString )
	{
		TextView title = (TextView) mRootLayout.findViewById( R.id.CustomDlgTitle );
		title.setText( textString );
	}

	public void setPositiveButto( String text,View.OnClickListener onClickListener )
	{
		Button cancelButton = (Button) mRootLayout.findViewById( R.id.CustomDlgButtonCancel );
		cancelButton.setText( text );
		cancelButton.setOnClickListener( onClickListener );
	}
	public void setNegativeButton( String text,View.OnClickListener onClickListener )
	{
		Button okButton = (Button) mRootLayout.findViewById( R.id.CustomDlgButtonOK );
		okButton.setText( text );
		okButton.setOnClickListener( onClickListener );
	}

	public void setLayoutParams(int width, int height)
	{
		mLayoutParams.width = width;
		mLayoutParams.height = height;
	}

	public void show()
	{
		// Built once and reused across show calls; it is focusable so that the popup takes key
		// input.
		if ( mPopupWindow == null )
		{
			mPopupWindow = new PopupWindow(mRootLayout,LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT );
			mPopupWindow.setFocusable( true );
		}

		mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	public void dismiss()
	{
		// Calling dismiss() before any show() does nothing.
		if ( mPopupWindow == null )
		{
			return;
		}

		mPopupWindow.dismiss();
	}



	public void setContentView( View content)
	{
		// Adds the view after whatever is already in the frame's content container, such as the
		// wheel view added by the constructor.
		LinearLayout contentview = (LinearLayout  ) mRootLayout.findViewById( R.id.CustomDlgContentView );
		contentview.addView( content );
	}
}
