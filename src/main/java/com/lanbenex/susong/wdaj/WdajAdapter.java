/*
 * Binds each case map to a row showing its case number. Tapping a row opens a verification dialog
 * when the case's isyz is not "1", and the case detail screen otherwise. The list passed in is
 * held by reference, and the title is forwarded to whichever screen opens.
 */
package com.lanbenex.susong.wdaj;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.view.YzAnjianDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class WdajAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private ArrayList<HashMap<String, String>> mAppList;
	private Context mContext;
	private Dialog alertDialog;
	private String title;

	public WdajAdapter(Context c, ArrayList<HashMap<String, String>> appList, String title) {
		mAppList = appList;
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.title = title;
	}

	public WdajAdapter() {
		super();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows carry their ViewHolder in the tag, so the lookups below run only when a
		// row is first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.wdaj_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.ah);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		}
		HashMap<String, String> hashMap = mAppList.get(position);
		String ah = hashMap.get("ajh");
		// A missing ajh shows as an empty row, not the text "null".
		holder.name.setText(ah == null ? "" : ah);
		
		//传入数据
		holder.layout.setOnClickListener(new clickListener(hashMap));

		return convertView;
	}

	private class ViewHolder {
		TextView name;
		LinearLayout layout;
	}
	
	//添加每一项的监听数据
	class clickListener implements View.OnClickListener{
		private HashMap<String, String> map;
		
		clickListener(HashMap<String, String> map){
			this.map = map;
		}

		@Override
		public void onClick(View view) {
			LogcatUtil.d("isyz", map.get("isyz"));
			// Any isyz other than "1", such as "0" or a missing value, routes to the verification
			// dialog with the case's serial number and case number.
			if (!"1".equals(map.get("isyz"))) {
				 new YzAnjianDialog(mContext, map.get("ajlsh"), map.get("ajh"), title).show();
			} else {
				Intent intent = new Intent(mContext,AjdetailActivity.class);
				intent.putExtra("ajlsh", map.get("ajlsh"));
				intent.putExtra("title", title);
				mContext.startActivity(intent);
			}
		}
		
	} 
}
