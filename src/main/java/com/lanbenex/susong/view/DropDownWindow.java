/*
 * Provides a drop-down popup that holds a single ListView, inflated from the drop_down_window
 * layout. Callers give it an adapter and an item-click listener, which are passed straight to the
 * list, and then anchor it below a view. Its width comes either from a view or from a fixed value.
 * Its height wraps its content.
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

public class DropDownWindow extends PopupWindow {
	protected ListView listView;

	public DropDownWindow(Context context,View view) {
		super(context);
        View vi = LayoutInflater.from(context).inflate(R.layout.drop_down_window,null);
        setContentView(vi);
        // The width is copied once; a view that has not been laid out yet reports 0.
        setWidth(view.getWidth());
        setHeight(LayoutParams.WRAP_CONTENT);
        
        // Focusable plus outside-touchable with a non-null background lets a tap outside the popup
        // dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        
        // The adapter and click-listener setters below forward to this list.
        listView = (ListView)vi.findViewById(R.id.listView);
	}
	/**
	 * Width is given directly, in pixels, instead of being taken from an anchor view.
	 */
	public DropDownWindow(Context context,int width) {
		super(context);
        View vi = LayoutInflater.from(context).inflate(R.layout.drop_down_window,null);
        setContentView(vi);
        
        setWidth(width);
        
        setHeight(LayoutParams.WRAP_CONTENT);
        
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        
        listView = (ListView)vi.findViewById(R.id.listView);
	}
	
	public void setAdapter(ListAdapter adapter){
		this.listView.setAdapter(adapter);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		this.listView.setOnItemClickListener(listener);
	}

}
