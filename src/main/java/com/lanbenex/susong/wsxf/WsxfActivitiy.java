/*
 * Hosts the petition screens by swapping one of three fragments (search, submit, detail) into the
 * single container R.id.myframe. The fragments reach these switch methods by casting their context
 * to this activity. lastFragment records which screen is showing, and the header back button uses
 * it: on search it finishes the activity, and anywhere else it returns to search.
 */
package com.lanbenex.susong.wsxf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.XinFang;

public class WsxfActivitiy extends FragmentActivity {
	private ImageView back;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	
	private XinFangSearchFragment searchFragment;
	private XinFangSubmitFragment sqFragment;
	private XinFangDetailFragment detailFragment;
	
	/**
	 * Set by each changeTo method and read by the back button; onCreate shows search before any
	 * click can happen, so it is never null when read.
	 */
	private String lastFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cailiao);
		
		fragmentManager=getSupportFragmentManager();
		
		create();
		setClick();
		changeToSearchFragment();
	}

	private void create() {
		((TextView)findViewById(R.id.title)).setText(R.string.wsxf);
		//隐藏搜索按钮
		findViewById(R.id.search).setVisibility(View.GONE);
		
		back=(ImageView)findViewById(R.id.back);
	}
	
	private void setClick() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No transaction is added to the back stack, so this handler is what moves from
				// submit or detail back to search.
				if(lastFragment.equals("search")){
					finish();
				}else{
					changeToSearchFragment();
				}
			}
		});
	}

	public void changeToSearchFragment(){
		// The search fragment is created once and reused, while submit and detail are rebuilt on
		// every switch.
		if(searchFragment==null){
			searchFragment=new XinFangSearchFragment();
		}
		fragmentTransaction=fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe,searchFragment);
		fragmentTransaction.commit();
		lastFragment="search";
	}
	
	public void changeToSqFragment(){
		sqFragment=new XinFangSubmitFragment();
		fragmentTransaction=fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe,sqFragment);
		fragmentTransaction.commit();
		lastFragment="submit";
	}
	
	public void changeToDetailFragment(XinFang xinFang){
		detailFragment=new XinFangDetailFragment();
		// The data must be set before the commit so the fragment already holds it when
		// onActivityCreated runs init.
		detailFragment.setData(xinFang);
		fragmentTransaction=fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe,detailFragment);
		fragmentTransaction.commit();
		lastFragment="detail";
	}
}
