/*
 * Shows the usage agreement from an HTML string resource in a dialog that cannot be cancelled;
 * accepting only closes the dialog, while declining closes it and finishes the activity passed in
 * as its context.
 */
package com.lanbenex.susong.geren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbenex.susong.R;

/**
 * 使用协议对话框
 */
public class ShiYongXieYiDialog extends Dialog {

	private Context mContext;
	private Button ty;
	private Button bty;
	private TextView mAgreementTv;

	public ShiYongXieYiDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.dialog_syxy);
		// Back presses and outside taps are ignored, so one of the two buttons must be used.
		setCancelable(false);
		ty = (Button) this.findViewById(R.id.ty);
		bty = (Button) this.findViewById(R.id.bty);
		ty.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		bty.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// The cast requires the context to be an Activity, as RegistActivity passes
				// itself.
				dismiss();
				((Activity) mContext).finish();
			}
		});
		mAgreementTv = (TextView) this.findViewById(R.id.agreementTv);
		mAgreementTv.setText(Html.fromHtml(mContext.getString(R.string.agreement_content)));
	}
}
