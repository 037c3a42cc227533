/*
 * Shows a centred loading dialog with a message and an animated image, using the
 * CustomProgressDialog style and layout. The dialog cannot be closed by the back key or by
 * touching outside it, so the caller must dismiss it. The animation is loaded once in the
 * constructor and started in onStart.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;

public class CustomProgressDialog extends Dialog {

	private ImageView img;
	private Animation hyperspaceJumpAnimation;

	public CustomProgressDialog(Context context, String msg) {
		this(context, R.style.CustomProgressDialog, msg);
	}

	public CustomProgressDialog(Context context, int theme, String msg) {
		super(context, theme);

		this.setContentView(R.layout.customprogressdialog);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Back-key and outside-touch dismissal are both turned off, so only code can close it.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		
		((TextView) this.findViewById(R.id.id_tv_loadingmsg)).setText(msg);
		
		img = ((ImageView)findViewById(R.id.loadingImageView));
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on each show, so the animation restarts every time the dialog reappears.
		img.startAnimation(hyperspaceJumpAnimation);
	}
}
