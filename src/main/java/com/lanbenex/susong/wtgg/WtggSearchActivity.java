/*
 * Edits the filter values for the announcement list and returns them to WtggListActivity. onCreate
 * reads the current filters from the launching intent's extras, loads court and type options from
 * a local database and fills the form. Court and type are picked from drop-down lists, with the
 * chosen value kept in the field's tag and its name in the text. The search button packs every
 * field into a result with code 1 and finishes, and WtggListActivity reads that result in
 * onActivityResult. The back button finishes with no result, which leaves the list's filters
 * unchanged.
 */
package com.lanbenex.susong.wtgg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.List;
import java.util.Map;

@SuppressLint({"NewApi"})
public class WtggSearchActivity extends Activity {
    // Filter values as received from the launching intent; they only prefill the form, and the
    // result is read back from the views instead.
    private String ah;
    private EditText ahEt;
    private String ayms;
    private EditText aymsEt;
    private ImageView back;
    private String court;
    private EditText courtEt;
    private String courtText;
    private String dsr;
    private EditText dsrEt;
    private SimpleAdapter fyAdapter;
    private DropDownWindow fyDropDownWindow;
    private List<Map<String, String>> fyList;
    private String jsrq;
    private EditText jsrqEt;
    private String ksrq;
    private EditText ksrqEt;
    private LinearLayout layout_form;
    private String lx;
    private SimpleAdapter lxAdapter;
    private DropDownWindow lxDropDownWindow;
    private EditText lxEt;
    private List<Map<String, String>> lxList;
    private String lxText;
    private Context mContext;
    private ImageView search;
    private TextView searchTV;
    private TextView title;
    Handler handler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
        }
    };

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ktgg_search);
        this.mContext = this;
        // Each key the list screen sends is read here; Bundle.getString gives null for a key that
        // is absent.
        Bundle bundle = getIntent().getExtras();
        this.ah = bundle.getString("ah");
        this.court = bundle.getString("court");
        this.courtText = bundle.getString("courtText");
        this.lx = bundle.getString("lx");
        this.lxText = bundle.getString("lxText");
        this.dsr = bundle.getString("dsr");
        this.ayms = bundle.getString("ayms");
        this.ksrq = bundle.getString("ksrq");
        this.jsrq = bundle.getString("jsrq");
        // Option lists are loaded before createView so their adapters exist before any drop-down
        // can open.
        initFyList();
        initLxList();
        createView();
    }

    private void createView() {
        this.layout_form = (LinearLayout) findViewById(R.id.layout_form);
        this.back = (ImageView) findViewById(R.id.back);
        this.search = (ImageView) findViewById(R.id.search);
        // This screen reuses a layout with a search icon it does not need.
        this.search.setVisibility(View.GONE);
        this.title = (TextView) findViewById(R.id.title);
        this.title.setText(R.string.wtgg);
        this.ahEt = (EditText) findViewById(R.id.ah);
        this.courtEt = (EditText) findViewById(R.id.court);
        this.lxEt = (EditText) findViewById(R.id.lx);
        this.dsrEt = (EditText) findViewById(R.id.dsr);
        this.aymsEt = (EditText) findViewById(R.id.ayms);
        this.ksrqEt = (EditText) findViewById(R.id.ksrq);
        this.jsrqEt = (EditText) findViewById(R.id.jsrq);
        this.ahEt.setText(this.ah);
        this.courtEt.setText(this.courtText);
        // The tag carries the selected court value while the text shows its name; the search
        // button reads both.
        this.courtEt.setTag(this.court);
        this.lxEt.setText(this.lxText);
        this.lxEt.setTag(this.lx);
        this.dsrEt.setText(this.dsr);
        this.aymsEt.setText(this.ayms);
        this.ksrqEt.setText(this.ksrq);
        this.jsrqEt.setText(this.jsrq);
        // initListener needs this button and the edit fields found first, so it runs last.
        this.searchTV = (TextView) findViewById(R.id.searchBtn);
        initListener();
    }

    private void initListener() {
        this.courtEt.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down, highlight the field and hide the keyboard, because a selection
                // is made from a list, not by typing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    WtggSearchActivity.this.changeBg("court");
                    ((InputMethodManager) WtggSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(WtggSearchActivity.this.layout_form.getWindowToken(), 0);
                }
                // Touch up opens the drop-down. Returning false leaves the event to
                // the EditText's own handling.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                WtggSearchActivity.this.showFyPopWindow();
                return false;
            }
        });
        // Same picker handling as the court field, here for the type list.
        this.lxEt.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    WtggSearchActivity.this.changeBg("lx");
                    ((InputMethodManager) WtggSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(WtggSearchActivity.this.layout_form.getWindowToken(), 0);
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                WtggSearchActivity.this.showLxPopWindow();
                return false;
            }
        });
        this.searchTV.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Each value goes through Util.trimObj, which takes the Editable or the tag
                // object; a tag not changed by a pick keeps the value that came in from the
                // intent.
                bundle.putString("ah", Util.trimObj(WtggSearchActivity.this.ahEt.getText()));
                bundle.putString("courtText", Util.trimObj(WtggSearchActivity.this.courtEt.getText()));
                bundle.putString("court", Util.trimObj(WtggSearchActivity.this.courtEt.getTag()));
                bundle.putString("lxText", Util.trimObj(WtggSearchActivity.this.lxEt.getText()));
                bundle.putString("lx", Util.trimObj(WtggSearchActivity.this.lxEt.getTag()));
                bundle.putString("dsr", Util.trimObj(WtggSearchActivity.this.dsrEt.getText()));
                bundle.putString("ayms", Util.trimObj(WtggSearchActivity.this.aymsEt.getText()));
                bundle.putString("ksrq", Util.trimObj(WtggSearchActivity.this.ksrqEt.getText()));
                bundle.putString("jsrq", Util.trimObj(WtggSearchActivity.this.jsrqEt.getText()));
                intent.putExtras(bundle);
                // Result code 1 is the only code WtggListActivity treats as a new search.
                WtggSearchActivity.this.setResult(1, intent);
                WtggSearchActivity.this.finish();
            }
        });
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                WtggSearchActivity.this.finish();
            }
        });
    }

    // The drop-down and its click listener are built on first use and reused after that; the
    // option list is reloaded only if it is null.
    public void showFyPopWindow() {
        if (this.fyList == null) {
            initFyList();
        }
        if (this.fyDropDownWindow == null) {
            this.fyDropDownWindow = new DropDownWindow(this.mContext, this.courtEt);
            this.fyDropDownWindow.setAdapter(this.fyAdapter);
            this.fyDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override // android.widget.AdapterView.OnItemClickListener
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The row position indexes fyList directly, the same list the adapter shows,
                    // so the map's "value" becomes the tag and "mc" the shown text.
                    Map<String, String> map = WtggSearchActivity.this.fyList.get(position);
                    WtggSearchActivity.this.courtEt.setTag(map.get("value"));
                    WtggSearchActivity.this.courtEt.setText(map.get("mc"));
                    WtggSearchActivity.this.fyDropDownWindow.dismiss();
                }
            });
        }
        this.fyDropDownWindow.showAsDropDown(this.courtEt);
    }

    // Works like showFyPopWindow, but for the type field with lxList and lxAdapter.
    public void showLxPopWindow() {
        if (this.lxList == null) {
            initLxList();
        }
        if (this.lxDropDownWindow == null) {
            this.lxDropDownWindow = new DropDownWindow(this.mContext, this.lxEt);
            this.lxDropDownWindow.setAdapter(this.lxAdapter);
            this.lxDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override // android.widget.AdapterView.OnItemClickListener
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Like the court pick, stores "value" in the tag and shows "mc".
                    Map<String, String> map = WtggSearchActivity.this.lxList.get(position);
                    WtggSearchActivity.this.lxEt.setTag(map.get("value"));
                    WtggSearchActivity.this.lxEt.setText(map.get("mc"));
                    WtggSearchActivity.this.lxDropDownWindow.dismiss();
                }
            });
        }
        this.lxDropDownWindow.showAsDropDown(this.lxEt);
    }

    // Reads the "fydm" config rows through DBManager4Init and closes the database right after; the
    // drop-down shows each row map by its "mc" entry.
    public void initFyList() {
        DBManager4Init dbManager = new DBManager4Init(this.mContext);
        SQLiteDatabase db = dbManager.getRDb();
        this.fyList = dbManager.queryConfigdata("fydm", db);
        dbManager.closeDB(db);
        this.fyAdapter = new SimpleAdapter(this.mContext, this.fyList, R.layout.dropdown_item, new String[]{"mc"}, new int[]{R.id.itemName});
    }

    // Same as initFyList, but for the "fylb" rows.
    public void initLxList() {
        DBManager4Init dbManager = new DBManager4Init(this.mContext);
        SQLiteDatabase db = dbManager.getRDb();
        this.lxList = dbManager.queryConfigdata("fylb", db);
        dbManager.closeDB(db);
        this.lxAdapter = new SimpleAdapter(this.mContext, this.lxList, R.layout.dropdown_item, new String[]{"mc"}, new int[]{R.id.itemName});
    }

    // Gives the named field the highlighted background and resets the other two; any other string
    // resets all three.
    private void changeBg(String str) {
        if ("court".equals(str)) {
            this.courtEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg_c));
        } else {
            this.courtEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg));
        }
        if ("lx".equals(str)) {
            this.lxEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg_c));
        } else {
            this.lxEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg));
        }
        if ("dsr".equals(str)) {
            this.dsrEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg_c));
        } else {
            this.dsrEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg));
        }
    }
}
