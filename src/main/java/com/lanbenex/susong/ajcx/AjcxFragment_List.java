/*
 * Shows a searchable, paged list of case items. The user fills a slide-down search panel and picks
 * court and type codes from drop-down lists, and the pull-to-refresh layout runs two request
 * runnables that query AjcxService with the panel's values and an offset. Each runnable posts its
 * result to mHandler, which appends it to listData, moves the offset forward and tells the layout
 * how the refresh or load-more ended. The offset field position is shared between the runnables
 * and the handler: a refresh resets it to zero and clears the list first, while a load-more reuses
 * it. Replies that arrive while the fragment is stopped are held in dropped and replayed from
 * onStart.
 */
package com.lanbenex.susong.ajcx;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.lanbenex.commonview.pulltorefresh.PullToRefreshLayout;
import com.lanbenex.commonview.pulltorefresh.listview.ListViewListener;
import com.lanbenex.commonview.pulltorefresh.listview.PullableListView;
import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.AnJianItem;
import com.lanbenex.susong.http.AjcxService;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.PropertiesUtil;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.DropDownWindow;
import com.lanbenex.susong.view.LoginAnJianDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AjcxFragment_List extends Fragment implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private View view;
    private ImageView search;
    private PullableListView listView;
    private PullToRefreshLayout ptrl;
    private AjAdapter adapter;
    private ArrayList<AnJianItem> listData;
    private LoginAnJianDialog dialog;
    private ImageView iv_fold;
    private LinearLayout ll_anim;
    private EditText ah, court, lx, ay, dsr;
    /**
     * True while the search panel is slid fully into view. It is set only when a transIn or
     * transOut animation ends, so it keeps its old value during the 500 ms slide.
     */
    private boolean isIn = false;
    /**
     * Built on the first tap of the court or type field and kept after that. Each map row holds a
     * code under "value" and display text under "mc" for courts or "name" for types.
     */
    private SimpleAdapter fyAdapter, lxAdapter;
    private List<Map<String, String>> fyList;
    private List<HashMap<String, String>> lxList;
    private InputMethodManager imm;
    private DropDownWindow fyDropDownWindow, lxDropDownWindow;
    /**
     * Both are handed to the pull-to-refresh layout: refresh fetches the first page, and loadmore
     * fetches the next page at the current offset.
     */
    private RequestData refresh, loadmore;
    /**
     * Offset of the next page, equal to the number of items appended since the last refresh. For
     * example, a first page of 10 moves it from 0 to 10, so a load-more then asks for "10". An
     * empty or failed reply leaves it unchanged.
     */
    private int position = 0;
    /**
     * False from onStop until the next onStart; it decides whether a reply updates the list or is
     * set aside.
     */
    private boolean show = true;
    /** A reply that came while the fragment was stopped, handled when it starts again. */
    private Message dropped;
    /**
     * Created without a looper argument, so it runs on the looper of the thread that builds the
     * fragment; every change to listData and the adapter happens here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ArrayList<AnJianItem> list;
            switch (msg.what) {
                // Sent by refresh before its query. Both messages go to this handler in order, so
                // the clear runs before the new first page is added.
                case 0:
                    listData.clear();
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    // While show is false, the reply is kept and handled when the fragment starts
                    // again, so refreshFinish or loadmoreFinish is still called.
                    if (show) {
                        list = (ArrayList<AnJianItem>) msg.obj;
                        // finish codes: 0 = succeeded, 1 = failed, 2 = no more data. arg1 is 1 for
                        // a load-more reply.
                        if (msg.arg1 == 1) {
                            if (list == null) {
                                ptrl.loadmoreFinish(1);
                            } else if (list.size() < 1) {
                                ptrl.loadmoreFinish(2);
                            } else {
                                // The offset advances only by the items actually received, so the
                                // next load-more continues right after the last item shown.
                                position += list.size();
                                listData.addAll(list);
                                ptrl.loadmoreFinish(0);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            if (list == null) {
                                ptrl.refreshFinish(1);
                            } else if (list.size() < 1) {
                                ptrl.refreshFinish(2);
                            } else {
                                position += list.size();
                                listData.addAll(list);
                                ptrl.refreshFinish(0);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Copied because the looper recycles msg once this call returns. A later
                        // reply that arrives while stopped overwrites this one, so only the latest
                        // is replayed.
                        dropped = Message.obtain(msg);
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity is kept as the context for the input manager, dialogs, drop-downs, adapters
        // and request runnables.
        mContext = getActivity();
        return inflater.inflate(R.layout.fragment_ajcx_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // createView calls getView(), so it must run after onCreateView has returned the inflated
        // layout.
        createView();
    }

    private void createView() {
        view = getView();
        search = (ImageView) view.findViewById(R.id.search);
        listView = (PullableListView) view.findViewById(R.id.listview);
        ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        iv_fold = (ImageView) view.findViewById(R.id.fold);
        ll_anim = (LinearLayout) view.findViewById(R.id.area_anim);
        ah = (EditText) view.findViewById(R.id.ah);
        court = (EditText) view.findViewById(R.id.court);
        lx = (EditText) view.findViewById(R.id.lx);
        ay = (EditText) view.findViewById(R.id.ay);
        dsr = (EditText) view.findViewById(R.id.dsr);
        // Tapping the court field opens its drop-down on finger-up; returning false lets the
        // EditText still handle the touch as usual.
        court.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showFyPopWindow();
                }
                return false;
            }
        });
        lx.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showLxPopWindow();
                }
                return false;
            }
        });
        search.setOnClickListener(this);
        iv_fold.setOnClickListener(this);
        // The offset is reset and the clear message is sent before the fields are read, so the
        // list empties while the query waits.
        refresh = new RequestData(mContext) {
            @Override
            public void run() {
                position = 0;
                mHandler.sendEmptyMessage(0);

                String ahText = ah.getText().toString();
                // A field with no drop-down choice has no tag, so an empty code is sent for it.
                String courtCode = court.getTag() == null ? "" : (String) court.getTag();
                String lxCode = lx.getTag() == null ? "" : (String) lx.getTag();
                String ayText = ay.getText().toString();
                String dsrText = dsr.getText().toString();

                // Both runnables pause for half a second before querying.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = 1;
                // The offset is passed as a string; for a refresh it is the 0 set above.
                message.obj = AjcxService.queryAnJian(courtCode, lxCode, ahText, ayText, dsrText, position + "");
                mHandler.sendMessage(message);
            }
        };
        loadmore = new RequestData(mContext) {
            @Override
            public void run() {
                String ahText = ah.getText().toString();
                String courtCode = court.getTag() == null ? "" : (String) court.getTag();
                String lxCode = lx.getTag() == null ? "" : (String) lx.getTag();
                String ayText = ay.getText().toString();
                String dsrText = dsr.getText().toString();

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = 1;
                // Marks the reply as a load-more, so the handler calls loadmoreFinish instead of
                // refreshFinish.
                message.arg1 = 1;
                message.obj = AjcxService.queryAnJian(courtCode, lxCode, ahText, ayText, dsrText, position + "");
                mHandler.sendMessage(message);
            }
        };
        ptrl.setOnRefreshListener(new ListViewListener(refresh, loadmore));
        listData = new ArrayList<>();
        // The adapter shares listData, so the handler changes the list in place and then calls
        // notifyDataSetChanged.
        adapter = new AjAdapter(mContext, listData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Loads the first page as soon as the view is built, while the search panel starts slid up
        // out of view.
        ptrl.autoRefresh();
        transOut(ll_anim);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One dialog is created on the first tap and reused; it is shown the same way whichever
        // row is tapped.
        if (null == dialog) {
            dialog = new LoginAnJianDialog(mContext);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fold:
                // The keyboard is hidden before the panel slides, in either direction.
                hidePan();
                if (isIn) {
                    transOut(ll_anim);
                } else {
                    transIn(ll_anim);
                }
                break;
            case R.id.search:
                // Runs a refresh again, which resets the offset and queries with the current field
                // values.
                ptrl.autoRefresh();
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter hides the keyboard and starts a new search; returning false leaves the key event
        // to other handlers as well.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            hidePan();
            ptrl.autoRefresh();
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before the replay so the handler applies the held reply instead of holding it again.
        show = true;
        if (dropped != null) {
            mHandler.sendMessage(dropped);
            dropped = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        show = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Replies that arrive after the fragment stops are kept until onStart sets this again.
        show = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        show = false;
    }

    public void hidePan() {
        // Does nothing until onActivityCreated has set imm.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
        }
    }

    private void transIn(View view) {
        // Slides the panel from 180 dp above its place down to its place in 500 ms. transOut does
        // the reverse, so translationY ends at either 0 or -180 dp.
        ObjectAnimator switchAnimator = ObjectAnimator.ofFloat(view, "translationY", -Util.dip2px(mContext, 180), 0);
        switchAnimator.setDuration(500);
        switchAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The state and the fold icon change only once the slide has finished.
                isIn = true;
                iv_fold.setImageResource(R.mipmap.ic_fold);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        switchAnimator.start();

    }

    private void transOut(View view) {
        ObjectAnimator switchAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, -Util.dip2px(mContext, 180));
        switchAnimator.setDuration(500);
        switchAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isIn = false;
                iv_fold.setImageResource(R.mipmap.ic_expand);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        switchAnimator.start();
    }

    public void showFyPopWindow() {
        // The list, its adapter and the window are each built once, on the first tap, and reused
        // after that.
        if (fyList == null) {
            initFyList();
        }
        if (fyDropDownWindow == null) {
            fyDropDownWindow = new DropDownWindow(mContext, court);
            fyDropDownWindow.setAdapter(fyAdapter);
            fyDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, String> item = fyList.get(position);
                    // The tag holds the code that the queries send, and the text shows the
                    // readable name.
                    court.setTag(item.get("value"));
                    court.setText(item.get("mc"));
                    fyDropDownWindow.dismiss();
                }
            });
        }
        fyDropDownWindow.showAsDropDown(court);
    }

    public void showLxPopWindow() {
        if (lxList == null) {
            initLxList();
        }
        if (lxDropDownWindow == null) {
            lxDropDownWindow = new DropDownWindow(mContext, lx);
            lxDropDownWindow.setAdapter(lxAdapter);
            lxDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, String> item = lxList.get(position);
                    lx.setTag(item.get("value"));
                    // The same split as for courts: the code goes in the tag, and the name goes in
                    // the field text.
                    lx.setText(item.get("name"));
                    lxDropDownWindow.dismiss();
                }
            });
        }
        lxDropDownWindow.showAsDropDown(lx);
    }

    public void initFyList() {
        // Reads the rows stored under "fydm" from the local database and closes it right after.
        // Each row's "mc" value is shown in the drop-down.
        DBManager4Init dbManager4Init = new DBManager4Init(mContext);
        SQLiteDatabase db = dbManager4Init.getRDb();
        fyList = dbManager4Init.queryConfigdata("fydm", db);
        dbManager4Init.closeDB(db);//关闭数据库，避免资源泄露
        fyAdapter = new SimpleAdapter(mContext, fyList, R.layout.dropdown_item, new String[]{"mc"},
                new int[]{R.id.itemName});
    }

    public void initLxList() {
        PropertiesUtil propertiesUtil = new PropertiesUtil();
        // Reads the entries named "item" from the raw ajlx resource, keeping their name and value
        // fields.
        lxList = propertiesUtil.getProperties(getResources().openRawResource(R.raw.ajlx), "item", new String[]{"name", "value"});
        lxAdapter = new SimpleAdapter(mContext, lxList, R.layout.dropdown_item, new String[]{"name"},
                new int[]{R.id.itemName});
    }
}
