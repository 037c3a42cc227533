/*
 * Shows FileItem entries in a list, one row per file with a name view plus zf and delete views,
 * and reuses rows through a ViewHolder kept in the row tag. A tap on the name opens the file with
 * an Intent from FileUtils.openFile. Delete asks for confirmation, then deletes the file, removes
 * the item from the list and refreshes the rows.
 */
package com.lanbenex.susong.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.FileItem;
import com.lanbenex.susong.util.FileUtils;

import java.util.ArrayList;

public class WjAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<FileItem> mAppList;
	private ViewHolder holder;
	private Dialog alertDialog;

	/**
	 * The list is held by reference, so deletions also change the caller's list.
	 */
	public WjAdapter(Context context,ArrayList<FileItem> list){
		mAppList = list;
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Leaves every field null.
	 */
	public WjAdapter(){
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows carry their holder in the tag, which skips repeated findViewById lookups.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.wj_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.wjm);
			holder.zf = (TextView) convertView.findViewById(R.id.zf);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		}

		FileItem item = mAppList.get(position);
		String name = item.getFileName();
		holder.name.setText(name == null ? "" : name);
		// A new listener is made on every bind, so it captures this position's item rather than
		// the one the recycled row showed before.
		holder.name.setOnClickListener(new clickListener(item));
		holder.delete.setOnClickListener(new clickListener(item));
		holder.zf.setOnClickListener(new clickListener(item));
		
		return convertView;
	}

	class clickListener implements android.view.View.OnClickListener{
		private FileItem item;
		
		clickListener(FileItem item){
			this.item = item;
		}
		
		@Override
		public void onClick(View v) {
			// One listener class serves every view in the row and dispatches on the view id.
			switch(v.getId()){
			case R.id.wjm:
				Intent intent = FileUtils.openFile(item.getFileName());
				// A null intent means no activity is started.
				if (intent!=null) {
					mContext.startActivity(intent);	
				}
				break;
			case R.id.delete:
				alertDialog = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT)
						.setTitle("警告")
						.setMessage("是否要删除该文件？")
						.setIcon(R.mipmap.ic_launcher)
						.setNegativeButton("取 消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
							}
						})
						.setPositiveButton("删 除", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The file is deleted before the item leaves the list;
								// notifyDataSetChanged then rebuilds the visible rows.
								FileUtils.deleteFile(item.getFileName());
								mAppList.remove(item);
								notifyDataSetChanged();
							}
						})
						.create();
				alertDialog.show();
				break;
			default:
				break;
			}
		}
		
	}
	private class ViewHolder {
		TextView name,zf,delete;
		ImageView img;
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
		// The position doubles as the row id.
		return position;
	}

}
