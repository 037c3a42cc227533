/*
 * Builds the dialog from dialog_upload with the MyDialog style and routes all three buttons to
 * onClick, which turns the clicked id into the type passed to the UploadInterface.
 */
package com.lanbenex.susong.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lanbenex.susong.R;

/**
 * Asks how to add an attachment: take a photo (upload(1)) or pick a file (upload(2)). The
 * UploadInterface starts the chosen screen and dismisses this dialog; 取消 only dismisses it.
 */
public class UploadDialog extends Dialog implements View.OnClickListener {

	public interface UploadInterface {
		void upload(int type);
	}

	private UploadInterface uploadInterface;

	public UploadDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_upload);
		findViewById(R.id.photo).setOnClickListener(this);
		findViewById(R.id.file).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	public void setUploadInterface(UploadInterface uploadInterface) {
		this.uploadInterface = uploadInterface;
	}

	@Override
	public void onClick(View v) {
		// With no interface set, any button only dismisses the dialog.
		if (v.getId() == R.id.cancel || uploadInterface == null) {
			dismiss();
		} else {
			// Any id other than photo, here the file button, becomes 2.
			uploadInterface.upload(v.getId() == R.id.photo ? 1 : 2);
		}
	}
}
