/*
 * A ListView adapter over a list of maps, where each row shows one TextView taken from
 * ay_list_item. A map with only "title" shows the title as it is. A map with only "content" shows
 * the content indented by four spaces. Rows are reused through a ViewHolder kept in the view's
 * tag, so each position only needs findViewById on the first inflation.
 */
package com.lanbenex.susong.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbenex.susong.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 案由列表
 */
public class AyListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<HashMap<String, String>> mAppList;
    private  String[] keyString;
    private  int[] valueViewID;
    private ViewHolder holder;
    private SharedPreferences preferences;

    private TextView textView;


    /**
     * The to array is copied, so later changes to the caller's array don't reach the adapter;
     * getView looks up only its first entry.
     */
    public AyListAdapter(Context mContext, ArrayList<HashMap<String, String>> mAppList,int textid,int[] to,TextView textView) {
        this.mAppList = mAppList;
        this.mContext = mContext;
        mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        valueViewID=new int[to.length];
        this.textView=textView;
        System.arraycopy(to, 0, valueViewID, 0, to.length);
    }


    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position in mAppList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        if (convertView != null) {
            view = convertView;
            holder=(ViewHolder)view.getTag();
        } else {
            // Inflating with a null parent means the root layout parameters from the layout are
            // not applied.
            view = mInflater.inflate(R.layout.ay_list_item, null);
            holder=new ViewHolder();
            holder.text=(TextView)view.findViewById(valueViewID[0]);
            view.setTag(holder);
        }

        HashMap<String, String> map = mAppList.get(position);


        // When a map has both keys or neither, setText is not called, so a reused row keeps the
        // text of the position it last showed.
        if(map.get("title")!=null&&map.get("content")==null){
            holder.text.setText(map.get("title"));
        }
        else if(map.get("content")!=null&&map.get("title")==null){
            holder.text.setText("    "+map.get("content"));
        }
        return view;
    }

    private  class  ViewHolder{
        TextView  text;
    }

}
