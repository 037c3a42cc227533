/*
 * Shows a centred loading dialog with a message and an animated image, using the
 * CustomProgressDialog1 style and layout. The back key and outside touches cannot close it, so the
 * caller must dismiss it. The animation is loaded once in the constructor and started from
 * onStart.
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

public class CustomProgressDialog1 extends Dialog {

	private ImageView img;
	private Animation hyperspaceJumpAnimation;

	public CustomProgressDialog1(Context context, String msg) {
		this(context, R.style.CustomProgressDialog1, msg);
	}

	public CustomProgressDialog1(Context context, int theme, String msg) {
		super(context, theme);

		this.setContentView(R.layout.customprogressdialog1);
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
