/*
 * Shows a dialog whose checkbox starts checked; its agree button saves the "sfytss" flag in the
 * "wangshanglian" preferences, then closes. A checked box stores false and an unchecked one stores
 * true. Pressing back closes the dialog and starts MainActivity.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.lanbenex.susong.MainActivity;
import com.lanbenex.susong.R;

/**
 * 风险提示书对话框
 * 
 */
public class FengXianTiShiShuDialog extends Dialog {

	private SharedPreferences preferences;
	private CheckBox checkBox;
	private Button agree;
	private Context mContext;
	private int sign;

	public FengXianTiShiShuDialog(Context mContext, int theme, int sign){
		super(mContext, theme);
		this.mContext = mContext;
		this.sign = sign;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_fxtss);
		preferences = mContext.getSharedPreferences("wangshanglian", Context.MODE_PRIVATE);
		
		checkBox = (CheckBox) this.findViewById(R.id.checkbox);
		checkBox.setChecked(true);
		agree = (Button) this.findViewById(R.id.fxtss_ty);
		agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = preferences.edit();
				if(checkBox.isChecked()){
					System.out.println(1);
					editor.putBoolean("sfytss", false);
				}else if(!checkBox.isChecked()){
					System.out.println(2);
					editor.putBoolean("sfytss", true);
				}
				// commit() writes synchronously, so the value read back on the next line is the
				// one just stored.
				editor.commit();
				System.out.println(preferences.getBoolean("sfytss", true));
				dismiss();
			}
		}); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses and starts MainActivity from mContext; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
			Intent intent = new Intent(mContext, MainActivity.class);
			mContext.startActivity(intent);
		}
		return false;
	}
	
}
