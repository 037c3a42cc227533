/*
 * Shows a list of WsmbItem rows, each with a name and a download image. Tapping the image opens a
 * confirm dialog, and confirming hands the item's url and its name plus ".doc" to a
 * DownloadManager, which shows its own download dialog. Control runs getView →
 * itemListener.onClick → download → showDownloadDiolog. Row views are reused through a ViewHolder
 * kept in each view's tag.
 */
package com.lanbenex.susong.wsmb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.WsmbItem;
import com.lanbenex.susong.util.DownloadManager;
import com.lanbenex.susong.util.LogcatUtil;

import java.util.ArrayList;

public class WsmbAdapter extends BaseAdapter {

	/**
	 * Holds whichever row getView bound last; itemListener reads only the download view's id from
	 * it, and that id is the same on every row because all rows inflate the same layout.
	 */
	private ViewHolder holder;
	private LayoutInflater mInflater;
	private ArrayList<WsmbItem> mAppList;
	@SuppressWarnings("unused")
	private Context mContext;
	/**
	 * 下载管理
	 */
	@SuppressWarnings("unused")
	private DownloadManager downloadManager;

	public WsmbAdapter() {
	}
	/**
	 * Only this constructor sets the list and inflater that getCount and getView need. The list is
	 * kept as given rather than copied into a new one.
	 */
	public WsmbAdapter(Context c, ArrayList<WsmbItem> appList) {
		mAppList = appList;
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// happen only once per inflated view.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.wsmb_item, null);
			holder = new ViewHolder();
			// 填充内容
			holder.name = (TextView) convertView.findViewById(R.id.bt);
			holder.download = (ImageView) convertView.findViewById(R.id.jt);
			convertView.setTag(holder);
		}
		WsmbItem item = mAppList.get(position);
		String titleStr = item.getName();
		// A null name shows as an empty title instead of the text "null".
		titleStr=titleStr==null?"":titleStr;
		holder.name.setText(titleStr);
		// A new listener is set on every bind, so a recycled row always downloads its current
		// item, not the one it showed before.
		holder.download.setOnClickListener(new itemListener(item.getUrl(),item.getName()));
		return convertView;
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

	private class ViewHolder {
		TextView name;
		ImageView download;
	}
	
	/**
	 * 下载文件
	 */
	private void download(final String url, final String filename) {
		AlertDialog.Builder build = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);
		build.setTitle("提示").setMessage("是否需要下载查看该文书？")
				.setIcon(R.mipmap.ic_launcher)
				.setNegativeButton("取 消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确 认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When this is reached through itemListener, ".doc" has already been
						// appended, so the filename is never empty there; in that path the check
						// rejects only a null url.
						if (url == null || filename == null || filename.length() == 0) {
							Toast.makeText(mContext, "该文件数据有错，无法下载！", Toast.LENGTH_LONG).show();
							dialog.dismiss();
						} else {
							LogcatUtil.d("url", url);
							showDownloadDiolog(url, filename);
						}
					}
				}).create().show();
	}
	
	class itemListener implements View.OnClickListener{
		private String url;
		private String fileName;
		
		itemListener(String url,String filename){
			this.url=url;
			this.fileName=filename;
		}
		@Override
		public void onClick(View v) {
			if (v.getId() == holder.download.getId()) {
				// The ".doc" suffix is added here, so a name of "abc" reaches the dialog as
				// "abc.doc".
				WsmbAdapter.this.download(url, fileName+".doc");
			}
		}
		
	}
	/**
	 * 展示下载信息
	 */
	private void showDownloadDiolog(String url, String fileName) {
		// Each confirmed download builds a new DownloadManager and replaces the one held before.
		downloadManager = new DownloadManager(mContext, url, fileName);
		downloadManager.showDownloadDialog();
	}

}
