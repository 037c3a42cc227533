/*
 * Shows a list in a popup under an anchor view. Each constructor inflates the
 * drop_down_window_sszn layout, sets the window size, makes the window dismissable and finds its
 * ListView. Callers then supply an adapter and an item-click listener through the two delegating
 * methods before showing the window.
 */
package com.lanbenex.susong.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanbenex.susong.R;

public class DropDownWindow_Sszn extends PopupWindow {
    /**
     * ListView found in the inflated layout; setAdapter and setOnItemClickListener pass straight
     * to it, and both constructors assign it before either can be called.
     */
    protected ListView listView;

    /**
     * Constructor, for layout.
     *
     * @param context
     * @param location
     */
    public DropDownWindow_Sszn(Context context, View location) {
        super(context);

        View contentView;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.drop_down_window_sszn, null);
        setContentView(contentView);
        // Copies the anchor's current width, so the anchor must already be measured; a view not
        // yet laid out reports 0 and gives a zero-width window.
        setWidth(location.getWidth());// 设置弹出框的宽度
        setHeight(LayoutParams.WRAP_CONTENT);// 设置弹出框的高度
        setFocusable(true);// 加了这个,就可以相应系统的返回键
        setOutsideTouchable(true);
        // An empty background drawable, together with focusable and outside-touchable, lets
        // outside touches and the back key dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        listView = (ListView) contentView.findViewById(R.id.listView);
    }

    /**
     * Same setup as the anchor constructor, but with an explicit width in pixels instead of one
     * copied from a view.
     */
    public DropDownWindow_Sszn(Context context, int width) {
        super(context);

        View contentView;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.drop_down_window_sszn, null);
        setContentView(contentView);
        setWidth(width);// 设置弹出框的宽度
        setHeight(LayoutParams.WRAP_CONTENT);// 设置弹出框的高度
        setFocusable(true);// 加了这个,就可以相应系统的返回键
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        listView = (ListView) contentView.findViewById(R.id.listView);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
