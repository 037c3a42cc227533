/*
 * Feeds a list view from MContent.MRow rows, showing each row's title, a date label with its
 * release time and, when present, a picture downloaded from the row's viewpic address. Rows are
 * recycled through a ViewHolder kept in each view's tag. Downloads run off the main thread, and
 * their results come back through handler. That handler is bound to the looper of the thread that
 * builds the adapter.
 */
package com.lanbenex.susong.splc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.mobile.mutil.android.content.MContent;
import com.lanbenex.susong.R;
import com.lanbenex.susong.util.Util;

import java.util.List;

public class SplcAdapter extends BaseAdapter {
	private List<MContent.MRow> mAppList;
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder holder;
	/**
	 * Created with the adapter, so download results are posted to the adapter's creating thread,
	 * where the ImageView is changed.
	 */
	private Handler handler = new Handler();

	public SplcAdapter(Context context, List<MContent.MRow> applist) {
		this.mAppList = applist;
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public SplcAdapter() {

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
		// The id is only the position, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.bszn_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.bt);
			holder.rq = (TextView) convertView.findViewById(R.id.rq);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		}

		MContent.MRow bzsn = mAppList.get(position);

		holder.name.setText(bzsn.getTitle() == null ? "" : bzsn.getTitle());
		holder.rq.setText("日期:" + (bzsn.getReleaseTime() == null ? ""
				: bzsn.getReleaseTime()));
		// The picture is fetched only for a non-null, non-empty viewpic, on its own thread, and set
		// when it arrives unless the row shows another picture by then. Otherwise img is left
		// untouched, so a recycled row keeps the picture it showed before.
		if (bzsn.getViewpic()!=null&&!bzsn.getViewpic().equals("")) {
			final ImageView img = holder.img;
			final String pic = bzsn.getViewpic();
			// The address stored as the tag is what the check in the posted runnable compares
			// against.
			img.setTag(pic);
			// Each bind starts another thread and another Util.getHttpBitmap call, so scrolling
			// back to a row fetches its picture again.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = Util.getHttpBitmap(pic);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The comparison uses equals, so a row rebound to the same address
							// still accepts the result of an earlier download.
							if (pic.equals(img.getTag())) {
								img.setImageBitmap(bitmap);
							}
						}
					});
				}
			}).start();
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView rq;
		ImageView img;

	}
}
