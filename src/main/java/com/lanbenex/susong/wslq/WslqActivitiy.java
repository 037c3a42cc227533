/*
 * Hosts WenShuListFragment in the myframe container of the activity_cailiao layout, sets the wslq
 * title and hides the search icon. onCreate has to call create before setClick, because setClick
 * attaches its listener to the back view that create looks up.
 */
package com.lanbenex.susong.wslq;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;

public class WslqActivitiy extends FragmentActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private WenShuListFragment listFragment;
    private ImageView back;
    /**
     * Name of the fragment on screen; changeToCailiaoListFragment sets it to "list", and that
     * value makes back close the activity.
     */
    private String lastFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cailiao);
        fragmentManager = getSupportFragmentManager();
        create();
        setClick();
        changeToCailiaoListFragment();
    }

    private void create() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.wslq);
        ImageView search = (ImageView) findViewById(R.id.search);
        search.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
    }

    private void setClick() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // lastFragment is set in onCreate before any click can arrive, so it is not null
                // here.
                if (lastFragment.equals("list")) {
                    finish();
                } else {
                    changeToCailiaoListFragment();
                }
            }
        });

    }

    /**
     * Keeps one fragment instance, replaces whatever is in myframe with it, then records "list".
     */
    public void changeToCailiaoListFragment() {
        if (listFragment == null) {
            listFragment = new WenShuListFragment();
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.myframe, listFragment);
        fragmentTransaction.commit();
        lastFragment = "list";
    }
}
