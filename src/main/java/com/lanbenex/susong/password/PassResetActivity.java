/*
 * Hosts the password-reset screens. It sets the title, hides the search icon, makes the back arrow
 * finish the activity, and shows one step fragment at a time in R.id.myframe, starting with phone
 * verification. The step fragments move the flow on by calling changeFragments with 1, 2 or 3. The
 * phone step stores the server token and the account name here through setTokenAndYhm, and the
 * reset step reads them back with getToken and getYhm.
 */
package com.lanbenex.susong.password;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.fydt.FydtFragment_Detail;
import com.lanbenex.susong.fydt.FydtFragment_List;

public class PassResetActivity extends FragmentActivity{

	private ImageView back = null;
	private ImageView search;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private FydtFragment_List listFragment = null;
	private FydtFragment_Detail detailFragment = null;
	private String lastFragmentName = "";
	private PassUserFragment passUserFragment = null;
	private PassTelVerifyFragment passTelVerifyFragment = null;
	private PassRestFragment passRestFragment = null;
	/**
	 * Step indices accepted by changeFragments. The fragments pass the literals 2 and 3, so these
	 * values must match those literals.
	 */
	private int USER = 1;
	private int TEL = 2;
	private int RESET = 3;
	protected String token;
	protected String yhm;
	
	public void setTokenAndYhm(String token,String yhm){
		this.token = token;
		this.yhm = yhm;
	}
	
	/**
	 * Returns "" rather than null, so the reset request gets an empty token if setTokenAndYhm has
	 * not run yet.
	 */
	public String getToken(){
		return this.token == null ? "" : this.token;
	}
	
	public String getYhm(){
		return this.yhm == null ? "" : this.yhm;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_reset);
		fragmentManager = getSupportFragmentManager();
		init();
	}
	
	private void init(){
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.passreset);
		search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The flow opens on phone verification (TEL), not on the captcha step (USER).
		changeFragments(TEL);
	}
	
	/**
	 * Each call builds a new fragment and replaces whatever is in R.id.myframe. Nothing is added
	 * to the back stack, so the back key leaves the activity instead of returning to an earlier
	 * step. An index other than 1, 2 or 3 commits an empty transaction and leaves the current step
	 * on screen.
	 */
	public void changeFragments(int index){
		fragmentTransaction = fragmentManager.beginTransaction();
		if (USER == index) {
			passUserFragment = new PassUserFragment();
			fragmentTransaction.replace(R.id.myframe, passUserFragment);
		} else if(TEL == index){
			passTelVerifyFragment = new PassTelVerifyFragment();
			fragmentTransaction.replace(R.id.myframe, passTelVerifyFragment);
		} else if(RESET == index){
			passRestFragment = new PassRestFragment();
			fragmentTransaction.replace(R.id.myframe, passRestFragment);
		}
		fragmentTransaction.commit();
	}
}
