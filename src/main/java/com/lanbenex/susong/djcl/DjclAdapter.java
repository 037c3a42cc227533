/*
 * Binds a list of DjclItem records to rows of djcl_list_item, showing each item's case number,
 * submission date and material name behind fixed labels. A status icon is picked from the item's
 * zt value. Rows are recycled through a ViewHolder stored as the row's tag, so the child views are
 * looked up only when a row is first inflated.
 */
package com.lanbenex.susong.djcl;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.DjclItem;

import java.util.List;

public class DjclAdapter extends BaseAdapter {
	
	// 界面列表
	private List<DjclItem> mAppList;
	// 加载列表项的配置
	private LayoutInflater mInflater;
	// 上下文
	private Context mContext;
	
	/**
	 * Reassigned on every getView call, so it only ever refers to the row currently being bound.
	 */
	private ViewHolder holder;
	
	public  DjclAdapter(Context context, List<DjclItem> appList) {
		mAppList = appList;
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Sets neither the list nor the inflater; only the two-argument constructor does.
	 */
	public  DjclAdapter() {
		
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
		// The row id is just the position in the list.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in its tag, so only new rows are inflated and
		// searched.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.djcl_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.title);
			holder.date = (TextView) convertView
					.findViewById(R.id.date);
			holder.clmc = (TextView) convertView.findViewById(R.id.clmc);
			holder.image = (ImageView) convertView.findViewById(R.id.image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		DjclItem item = mAppList.get(position);
		// A null field is shown as an empty value after its label, e.g. "案号:".
		holder.name.setText("案号:"+(item.getAh()==null?"":item.getAh()));
		Log.i("test", "data="+item.getAh());
		holder.date.setText("递交日期:"+(item.getTjrq()==null?"":item.getTjrq()));
		holder.clmc.setText("材料名称:"+(item.getClmc()==null?"":item.getClmc()));
		
		// Only the status "待收" shows the dengji icon; every other status, null included, shows xd.
		if("待收".equals(item.getZt())){
			holder.image.setBackgroundResource(R.mipmap.dengji);
		}else{
			holder.image.setBackgroundResource(R.mipmap.xd);
		}
		return convertView;
	}
	
	private class ViewHolder {
		TextView name;
		TextView date;
		TextView clmc;
		ImageView image;
	}
	
}
