/*
 * Shows a modal prompt with a title, a body text and two text buttons, using the MyDialog style.
 * The constructor only stores the strings. The views are found in onCreate, which runs on the
 * first show, and that is when the stored title, text, button labels and click listeners are
 * applied. The two setters can be called either before or after that point.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanbenex.susong.R;

/**
 * 说明：
 *     自定义对话框
 */
public class DialogTip extends Dialog {
	private TextView tv_title;
	private TextView tv_text;
	private TextView tv_ok;
	private TextView tv_cancel;
	private Context mContext;
	private String title;
	private String text;
	private String ok;
	private String cancel;
	/**
	 * Click handler for the cancel button; it stays null until setBtCancelConfig is called.
	 */
	private android.view.View.OnClickListener cancell;
	/**
	 * Click handler for the ok button; it stays null until setBtOkConfig is called.
	 */
	private android.view.View.OnClickListener okl;
	private SimpleAdapter simpleAdapter;
	
	/**
	 * The views do not exist yet, so the values are only stored here and applied in onCreate.
	 */
	public DialogTip(Context context,String title, String text) {
		super(context,R.style.MyDialog);
		this.mContext = context;
		this.title = title;
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_tip);
		setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		
		tv_title = (TextView) findViewById(R.id.title);
		tv_text = (TextView) findViewById(R.id.text);
		tv_ok = (TextView) findViewById(R.id.ok);
		tv_cancel = (TextView) findViewById(R.id.cancel);
		
		// A null or empty title keeps the text the layout already holds; the body text is treated
		// the same way.
		if(title != null && !"".equals(title)){
			tv_title.setText(title);
		}
		if(text != null && !"".equals(text)){
			tv_text.setText(text);
		}
		
		// Button text and listeners set before the first show are bound here; later calls to
		// setBtOkConfig and setBtCancelConfig bind them at once. A null listener leaves that
		// button without a click handler.
		tv_ok.setText(ok);
		tv_ok.setOnClickListener(okl);
		
		tv_cancel.setText(cancel);
		tv_cancel.setOnClickListener(cancell);
	}
	
	public void setBtOkConfig(String ok,android.view.View.OnClickListener okl){
		this.ok = ok;
		this.okl = okl;
		// tv_ok stays null until onCreate has run, so before the first show the values are only
		// stored.
		if (tv_ok != null) {
			tv_ok.setText(ok);
			tv_ok.setOnClickListener(okl);
		}
	}
	
	public void setBtCancelConfig(String cancel,android.view.View.OnClickListener cancell){
		this.cancel = cancel;
		this.cancell = cancell;
		// Same guard as the ok button: before onCreate there is no view to update.
		if (tv_cancel != null) {
			tv_cancel.setText(cancel);
			tv_cancel.setOnClickListener(cancell);
		}
	}
	
}
