/*
 * Lets the user pick one of two filing types as a wizard step and remembers the choice in the
 * "wangshanglian" SharedPreferences file. On creation it shows a risk-notice dialog unless a
 * stored flag turns it off, and a text view reopens that dialog. Each type button stores a type
 * code, clears "sqay" and then clicks the activity's forward control to move on. save() is the
 * check for this step: it returns false and shows a toast while no type code is stored.
 */
package com.lanbenex.susong.wsla;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.view.FengXianTiShiShuDialog;

public class AjlxxzFragment extends Fragment {
    private Button mssysButton, zxajButton;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private SharedPreferences preferences;
    private TextView fxtss;
    private FengXianTiShiShuDialog fxtssDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentManager = getActivity().getSupportFragmentManager();
        // The same preferences file name is opened by the other wizard steps, so the values
        // written here are shared with them.
        preferences = this.getActivity().getSharedPreferences("wangshanglian", Context.MODE_PRIVATE);
        return inflater.inflate(R.layout.fragment_wsla_ajlxxz, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        createView();
        setClick();
    }

    //创建控件
    private void createView() {
        mssysButton = (Button) getView().findViewById(R.id.wsla_mssys);
        zxajButton = (Button) getView().findViewById(R.id.wsla_zxaj);
        fxtss = (TextView) getView().findViewById(R.id.ajlxxz_fxtts);
        fxtssDialog = new FengXianTiShiShuDialog(getActivity(), R.style.MyDialog, 0);

        // An absent key counts as true, so the notice appears unless a false value has been stored
        // under "sfytss".
        if (preferences.getBoolean("sfytss", true)) {
            fxtssDialog.show();
        }

    }

    //初始化点击事件
    private void setClick() {
        mssysButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so "lasqtype" and "sqay" are already stored when
                // changeFragment fires the forward click and any code it runs reads them.
                SharedPreferences.Editor editor = preferences.edit();
                // Choosing a type always resets "sqay" to empty, whatever was stored before.
                editor.putString("sqay", "");
                editor.putString("lasqtype", "21");
                editor.commit();
                changeFragment();
            }
        });

        zxajButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("sqay", "");
                editor.putString("lasqtype", "51");
                editor.commit();
                changeFragment();
            }
        });

        fxtss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fxtssDialog.show();
            }
        });

    }


    //跳转到下一个fragment
    private void changeFragment() {
        ((TextView) getActivity().findViewById(R.id.wsla_forward)).performClick();
    }

    public boolean save() {
        // A missing key defaults to "", so this fails until a button has stored "21" or "51".
        // Because the value persists in preferences, one stored by an earlier visit also passes.
        if (preferences.getString("lasqtype", "").equals("")) {
            Toast.makeText(getActivity(), "请选择一种案件类型！", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }
}
