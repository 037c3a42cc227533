/*
 * Manages the list of agents (Dlr records) for a wizard step. The stored agents are loaded through
 * DBManager into dlrListData, and each one becomes an inflated row in dlrLayout. Adding goes
 * through DlrxxDialog, whose callback appends to both the list and the layout. Each row has an
 * edit button that reopens the dialog with the row's tagged Dlr and a delete button that asks for
 * confirmation first. The list and the layout's children must stay in the same order, because
 * edits locate the list entry by child index. save() renumbers the list, rewrites the agent table
 * and records in the "sfydlr" preference whether any agent exists.
 */
package com.lanbenex.susong.wsla;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Dlr;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.DialogListener;
import com.lanbenex.susong.view.DialogTip;
import com.lanbenex.susong.view.DlrxxDialog;

import java.util.ArrayList;

public class DlrxxFragment extends Fragment {
    private Button dlrAdd;
    private Button dlrSkip;
    private LinearLayout dlrLayout;
    private SharedPreferences preferences;

    private DBManager dbManager;

    /**
     * skip starts at DLR. Only the skip button switches it to DLR_SKIP, for the one move forward it
     * makes.
     */
    private static int DLR_SKIP = 1;
    private static int DLR = 0;
    private int skip = DLR;

    /**
     * Starts empty and is replaced by the database result in initListView. From then on it is the
     * one list the rows, the add callback, delete and save all work on.
     */
    private ArrayList<Dlr> dlrListData = new ArrayList<Dlr>();
    private Context mContext;
    private DialogTip myDialog;
    private ArrayList<String> dsrNameList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for addDlrView, which also runs later from dialog callbacks, long after this method
        // returns.
        this.inflater = inflater;
        mContext = this.getActivity();
        dbManager = new DBManager(mContext);
        preferences = mContext.getSharedPreferences("wangshanglian", Context.MODE_PRIVATE);
        return inflater.inflate(R.layout.fragment_wsla_dlrxx, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // createView must run first because initListView adds rows into dlrLayout and setClick
        // attaches listeners to the buttons it finds.
        createView();
        initListView();
        setClick();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The database helper lives as long as the fragment and is closed here, so save() must not
        // run after onDestroy.
        dbManager.closeDB();
    }

    //初始化各个控件
    private void createView() {
        dlrAdd = (Button) getView().findViewById(R.id.dlr_add);
        dlrSkip = (Button) getView().findViewById(R.id.dlr_skip);
        dlrLayout = (LinearLayout) getView().findViewById(R.id.dlrlayout);
    }

    //初始化点击事件
    private void setClick() {
        dlrAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is read at click time, so the dialog callback appends to the list
                // loaded from the database, not to the initial empty one.
                showDlrDialog(dlrListData, dlrLayout);
            }
        });

        dlrSkip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // performClick runs the forward listener synchronously, so a save() it calls sees
                // DLR_SKIP and takes the skip branch.
                skip = DLR_SKIP;
                Log.d("模拟点击", "true");
                ((TextView) getActivity().findViewById(R.id.wsla_forward)).performClick();
                // the skip holds for this move only: agents added after coming back are kept
                skip = DLR;
            }
        });
    }

    //initListView初始化列表项
    private void initListView() {
        // Party names are loaded along with the agents; the edit callback shows the party name the
        // dialog returns.
        dsrNameList = dbManager.queryDsrName();
        // Rows are appended in list order, so child i of dlrLayout shows dlrListData element i,
        // which the edit callback relies on.
        dlrListData = dbManager.queryDlrAll();

        for (int i = 0; i < dlrListData.size(); i++) {
            addDlrView(dlrListData, dlrLayout, dlrListData.get(i));
        }
    }

    //点击下一步时保存数据
    public boolean save() {
        // Always returns true, so this step never blocks moving forward. In DLR mode with an empty
        // list the stored agents are cleared and "sfydlr" is "false", as after a skip.
        if (skip == DLR) {
            if (dlrListData.size() != 0) {
                // Numbers run from zero in the current list order. With three agents left after a
                // deletion they get "0", "1" and "2", with no gaps.
                addXh();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("sfydlr", "true");
                editor.commit();
                // The whole table is cleared and rewritten from the list, so deletions and edits
                // made in this fragment are persisted without matching individual rows.
                dbManager.deleteDlrAll();
                dbManager.addDlr(dlrListData);
            } else {
                dbManager.deleteDlrAll();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("sfydlr", "false");
                editor.commit();
            }
        } else if (skip == DLR_SKIP) {
            // Only the flag changes here, and any agents already in the database are left
            // untouched.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("sfydlr", "false");
            editor.commit();
        }
        return true;
    }

    //给代理人加序号
    private void addXh() {
        int i = 0;
        for (Dlr dlr : dlrListData) {
            dlr.setXh(Integer.toString(i));
            i++;
        }
    }

    LayoutInflater inflater;

    //显示新建代理人
    private void showDlrDialog(final ArrayList<Dlr> listData, final LinearLayout layout) {

        new DlrxxDialog(mContext, new DialogListener() {

            @Override
            public void refreshUI(Object content) { //回调函数刷新界面
                Dlr addDlr = (Dlr) content;
                // The list entry and the row are added together at the end of each, which keeps
                // the list index equal to the child index.
                listData.add(addDlr);
                addDlrView(listData, layout, addDlr);
            }
        }).show();
    }

    private void addDlrView(final ArrayList<Dlr> listData, final LinearLayout layout, final Dlr dlrtemp) {
        // Inflating with a null parent means the layout attributes on the item's root view are not
        // applied, and addView gives the row the container's default layout params.
        final View rowView = inflater.inflate(R.layout.fragment_wsla_dlr_item, null);
        final TextView lx = (TextView) rowView.findViewById(R.id.dlr_lx);
        final TextView dldsr = (TextView) rowView.findViewById(R.id.dlr_dldsr);//代理的当事人
        final TextView ssdlrxm = (TextView) rowView.findViewById(R.id.dlr_ssdlrxm);
        final TextView dwmc = (TextView) rowView.findViewById(R.id.dlr_dwmc);
        final TextView lxdh = (TextView) rowView.findViewById(R.id.dlr_lxdh);
        final TextView zjzl = (TextView) rowView.findViewById(R.id.dlr_zjzl);
        final TextView zjhm = (TextView) rowView.findViewById(R.id.dlr_zjhm);
        final TextView dzView = (TextView) rowView.findViewById(R.id.dlr_dz);
        final Button deleteButton = (Button) rowView.findViewById(R.id.dlr_delete);
        final Button updateButton = (Button) rowView.findViewById(R.id.dlr_update);
        // The tag links the row to its Dlr. Delete removes that object from the list, and edit
        // prefills the dialog with it.
        rowView.setTag(dlrtemp);

        String lxTemp = dlrtemp.getLx();
        String dldsrTemp = dlrtemp.getDldsr();
        String ssdlrxmTemp = dlrtemp.getSsdlrxm();
        String dwmcTemp = dlrtemp.getDwmc();
        String lxdhTemp = dlrtemp.getLxdh();
        String zjzlTemp = dlrtemp.getZjzl();
        String zjhmTemp = dlrtemp.getZjhm();
        String dzTemp = dlrtemp.getDz();


        lx.setText(lxTemp);
        dldsr.setText(dldsrTemp);
        ssdlrxm.setText(ssdlrxmTemp);

        dwmc.setText(dwmcTemp);
        lxdh.setText(lxdhTemp);
        zjzl.setText(zjzlTemp);
        zjhm.setText(zjhmTemp);
        dzView.setText(dzTemp);

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog(rowView, layout);
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DlrxxDialog(mContext, new DialogListener() {

                    @Override
                    public void refreshUI(Object content) {
                        Dlr modifiedDlr = (Dlr) content;
                        String lxTemp = modifiedDlr.getLx();
                        String dldsrTemp = modifiedDlr.getDldsr();
                        String ssdlrxmTemp = modifiedDlr.getSsdlrxm();
                        String dwmcTemp = modifiedDlr.getDwmc();
                        String lxdhTemp = modifiedDlr.getLxdh();
                        String zjzlTemp = modifiedDlr.getZjzl();
                        String zjhmTemp = modifiedDlr.getZjhm();
                        String dzTemp = modifiedDlr.getDz();

                        lx.setText(lxTemp);
                        // the dialog hands back the party's name, as it lists them
                        dldsr.setText(dldsrTemp);
                        ssdlrxm.setText(ssdlrxmTemp);
                        dwmc.setText(dwmcTemp);
                        lxdh.setText(lxdhTemp);
                        zjzl.setText(zjzlTemp);
                        zjhm.setText(zjhmTemp);
                        dzView.setText(dzTemp);

                        // Editing the third row gives index 2, so list element 2 is replaced. This
                        // depends on the layout holding only these rows, in list order.
                        int index = layout.indexOfChild(rowView);
                        listData.set(index, modifiedDlr);
                        // The tag is updated as well, so a later edit starts from the changed
                        // values and a later delete removes the object that is now in the list.
                        rowView.setTag(modifiedDlr);
                    }
                }, (Dlr) rowView.getTag()).show();
            }
        });
        Log.d("dsrxxfragment", "yg");
        layout.addView(rowView);
    }

    private void showDeleteDialog(final View dlrItemView, final LinearLayout layout) {
        // A new dialog is created on each delete and kept in the field so that both button
        // listeners can dismiss it.
        myDialog = new DialogTip(mContext, "警告", "确认要删除该当事人吗？");
        myDialog.setBtOkConfig("删除", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // the row's tag holds its Dlr; drop it only once deletion is confirmed
                dlrListData.remove(dlrItemView.getTag());
                // ArrayList.remove(Object) removes the first element equal to the tag. Removing
                // the list entry and the view together keeps the two in the same order.
                layout.removeView(dlrItemView);
                myDialog.dismiss();
            }
        });
        myDialog.setBtCancelConfig("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // The title bar is turned off before show(), while the window is not yet displayed.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.show();
    }
}
