/*
 * Binds a tree of case documents into list rows and lets the user sign for or download each
 * document. Parent nodes have no lsh and show only the case number, with vertical padding. Leaf
 * nodes also show a title, a delivery time and a sender, plus an icon whose click depends on sfxz.
 * A click opens a confirm dialog; on confirm, a worker thread calls WslqService and sends messages
 * to the handler. Message 111 shows the progress dialog, 0 carries a sign-for result and 1 carries
 * download details.
 */
package com.lanbenex.susong.wslq;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.WslqItem;
import com.lanbenex.susong.http.WslqService;
import com.lanbenex.susong.util.DownloadManager;
import com.lanbenex.susong.view.CustomProgressDialog;
import com.lanbenex.susong.view.DialogTip;
import com.lanbenex.susong.view.tree.Node;
import com.lanbenex.susong.view.tree.TreeListViewAdapter;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WslqTreeAdapter<T> extends TreeListViewAdapter<T> {
	private Context mContext;
	private CustomProgressDialog progressDialog;
	/**
	 * The value "1" selects the download icon and action, and "0" selects sign-for. Any other
	 * non-null value shows the sign-for icon, but a click does nothing. A null value sets neither
	 * an icon nor a click listener.
	 */
	private String sfxz;
	private List<WslqItem> mAppList;
	/**
	 * This holder is reassigned on every getConvertView call, so it is only meaningful during that
	 * call.
	 */
	private ViewHolder holder;
	/**
	 * Both dialogs are created lazily on the first click and then shared by all rows.
	 */
	private DialogTip dialogQS, dialogXZ;

	public WslqTreeAdapter(ListView mTree, Context mContext, List<T> datas,
			int defaultExpandLevel) throws IllegalArgumentException,
			IllegalAccessException {
		super(mTree, mContext, datas, defaultExpandLevel);
		this.mContext = mContext;
		// Created once per adapter, shown by message 111 and dismissed by messages 0 and 1.
		progressDialog = new CustomProgressDialog(mContext, "正在加载");
	}

	/**
	 * Rows bound before this is set get no icon or click listener.
	 */
	public void setSfxz(String sfxz) {
		this.sfxz = sfxz;
	}

	@Override
	public View getConvertView(Node node, int position, View convertView,
			ViewGroup parent) {

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// A recycled row already carries its ViewHolder in its tag, so inflating and calling
			// findViewById happen only for new rows.
			convertView = mInflater.inflate(R.layout.wslq_list_item, null);
			holder = new ViewHolder();
			holder.ah = (TextView) convertView.findViewById(R.id.ah);
			holder.bt = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.clmc = (TextView) convertView.findViewById(R.id.clmc);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}
		holder.ah.setText("案号:"+(node.getName() == null ? "" : node.getName()));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 父目录赋值
		if (node.getLsh()==null || node.getLsh().isEmpty()) {
			// For a parent row, the 30 margins above and below set it apart, and the detail views
			// are hidden.
			params.setMargins(0, 30, 0, 30);
			holder.ah.setLayoutParams(params);			
			holder.bt.setVisibility(View.GONE);
			holder.date.setVisibility(View.GONE);
			holder.clmc.setVisibility(View.GONE);
			holder.image.setVisibility(View.GONE);
		} else {	
			// This resets the margins to zero because a recycled view may still carry the 30
			// margin from a parent row.
			params.setMargins(0, 0, 0, 0);
			holder.ah.setLayoutParams(params);
			holder.bt.setVisibility(View.VISIBLE);
			holder.date.setVisibility(View.VISIBLE);
			holder.clmc.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.VISIBLE);
			holder.bt.setText(node.getBt() == null ? "" : node.getBt());
			holder.date.setText("送达时间:"
					+ (node.getXzsj() == null ? "" : node.getXzsj()));
			holder.clmc.setText("送达人:"
					+ (node.getFsrxm() == null ? "" : node.getFsrxm()));
			
			if (sfxz != null) {
				if (sfxz.equals("1")) {
					holder.image.setImageResource(R.mipmap.icon_download);
				} else {
					holder.image.setImageResource(R.mipmap.ws_dq);
				}
				// A new listener is made at every bind so that the click acts on this node's lsh
				// and wsxh, not on those of a row bound earlier into the same view.
				holder.image.setOnClickListener(new imageListener(sfxz, node
						.getLsh(), node.getWsxh()));
			}
		}

		return convertView;
	}

	private class ViewHolder {
		TextView ah;
		TextView bt;
		TextView date;
		TextView clmc;
		ImageView image;
	}

	/**
	 * The handler uses the looper of the thread that builds the adapter, so toasts and dialogs run
	 * there instead of on the worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A null result from WenShuQs counts as a failure. A "code" of "1" shows success
				// and posts RefreshWsListEvent; any other code shows the server's "msg".
				HashMap<String, String> result = (HashMap<String, String>) msg.obj;
				if (result == null) {
					Toast.makeText(mContext, "签收失败", Toast.LENGTH_SHORT).show();
				} else {
					if ("1".equals(result.get("code"))) {
						Toast.makeText(mContext, "接受成功", Toast.LENGTH_SHORT)
								.show();
						EventBus.getDefault().post(new RefreshWsListEvent());
					} else {
						Toast.makeText(mContext, result.get("msg"),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				WslqItem item = (WslqItem) msg.obj;
				if (item != null) {
					// A download opens only when isCode() is true and the URL is non-empty.
					// DownloadManager gets that URL and uses wsmc as the file name.
					if (item.isCode()) {
						if (item.getUrl() != null && !item.getUrl().equals("")) {

							String url = item.getUrl();

							if (url != null && !url.equals("")) {
								DownloadManager dm = new DownloadManager(
										mContext, item.getUrl(), item.getWsmc());
								dm.showDownloadDialog();
							} else {
								Toast.makeText(mContext, "下载地址出错,无法下载",
										Toast.LENGTH_SHORT).show();
								dialogXZ.dismiss();
							}

						} else {
							Toast.makeText(mContext, "下载地址出错,无法下载",
									Toast.LENGTH_SHORT).show();
							dialogXZ.dismiss();
						}

					} else {
						Toast.makeText(mContext, "下载地址出错,无法下载",
								Toast.LENGTH_SHORT).show();
						dialogXZ.dismiss();
					}
				} else {
					Toast.makeText(mContext, "下载地址出错,无法下载",
							Toast.LENGTH_SHORT).show();
					dialogXZ.dismiss();
				}
				break;
			// Workers send 111 before calling the service, so the progress dialog is showing
			// before the result message is handled.
			case 111:
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			}
		}
	};

	class imageListener implements View.OnClickListener {
		private String lsh;
		private String wsxh;
		private String zt;

		imageListener(String zt, String lsh, String wsxh) {
			this.zt = zt;
			this.lsh = lsh;
			this.wsxh = wsxh;
		}

		@Override
		public void onClick(View v) {
			Log.d("test", "zt = "+zt);
			Log.d("test", "lsh = "+lsh+"             wsxh = "+wsxh);
			if ("1".equals(zt)) {
				download();
			} else if ("0".equals(zt)) {
				qianshou();
			}
		}

		/**
		 * The cancel button is set up only once, but the OK button is rebuilt on every click
		 * because the dialog is shared. The new closure captures this listener's lsh and wsxh.
		 */
		private void qianshou() {
			if (dialogQS == null) {
				dialogQS = new DialogTip(mContext, "提示", "你确定要签收该文书吗?");
				dialogQS.setBtCancelConfig("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogQS.dismiss();
					}
				});
			}
			dialogQS.setBtOkConfig("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogQS.dismiss();
					// The network call runs off the handler's thread, and its result comes back
					// through a message.
					new Thread() {
						public void run() {
							super.run();
							handler.sendEmptyMessage(111);
							Message msg = new Message();
							msg.what = 0;
							msg.obj = WslqService.WenShuQs(lsh, wsxh);
							handler.sendMessage(msg);
						}
					}.start();
				}
			});
			dialogQS.show();

		}

		/**
		 * This follows the same pattern as qianshou, but it sends message 1 with the result of
		 * getWenShuDetail.
		 */
		private void download() {
			if (dialogXZ == null) {
				dialogXZ = new DialogTip(mContext, "提示", "你确定要下载该文书吗?");
				dialogXZ.setBtCancelConfig("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogXZ.dismiss();
					}
				});
			}
			dialogXZ.setBtOkConfig("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogXZ.dismiss();
					new Thread() {
						public void run() {
							super.run();
							handler.sendEmptyMessage(111);
							Message msg = new Message();
							msg.what = 1;

							msg.obj = WslqService.getWenShuDetail(lsh, wsxh);
							handler.sendMessage(msg);
						}
					}.start();
				}
			});
			dialogXZ.show();
		}
	}
}
