/*
 * Hosts the case-material screens in the single container R.id.myframe and switches between a
 * list, a submit form and a detail view by replacing the fragment there. lastFragment records
 * which screen is showing, and the back button uses it either to close the activity from the list
 * or to return to the list from any other screen. The fragments call the public change methods to
 * move between screens.
 */
package com.lanbenex.susong.djcl;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;

public class DjclActivitiy extends FragmentActivity {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	
	private ImageView back;

	private CailiaoListFragment listFragment;
	private CailiaoDetailFragment detailFragment;
	private CailiaoSubmitFragment sqFragment;

	/**
	 * Holds "list", "submit" or "detail" and is set by each change method; onCreate sets it before
	 * any back click can read it.
	 */
	private String lastFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cailiao);
		
		 fragmentManager = this.getSupportFragmentManager(); 
		 
		 create();
		 setClick();
		 
		 changeToCailiaoListFragment();
	}

	private void create(){
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(R.string.djcl);
		
		ImageView search = (ImageView)findViewById(R.id.search);
		search.setVisibility(View.GONE);
		
		back = (ImageView)findViewById(R.id.back);
		
	}
	
	private void setClick(){
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// From the list the activity closes; from the submit or detail screen the back
				// button returns to the list.
				if(lastFragment.equals("list")){
					DjclActivitiy.this.finish();
				}else{
					changeToCailiaoListFragment();
				}
			}
		});
	}
	
	public void changeToCailiaoListFragment(){
		if (listFragment==null)
			listFragment = new CailiaoListFragment();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, listFragment);
		fragmentTransaction.commit();
		
		lastFragment = "list";
	}
	
	public void changeToCailiaoSqFragment(){
		sqFragment = new CailiaoSubmitFragment();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, sqFragment);
		fragmentTransaction.commit();
		
		lastFragment = "submit";
	}
	
	public void changeToCailiaoDetailFragment(String lsh,String xh){
		detailFragment = new CailiaoDetailFragment();
		// lsh and xh reach the detail fragment as arguments under those same keys.
		Bundle bundle = new Bundle();
		bundle.putString("lsh", lsh);
		bundle.putString("xh", xh);
		detailFragment.setArguments(bundle);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, detailFragment);
		fragmentTransaction.commit();
		
		lastFragment = "detail";
	}
}
