/*
 * Flat BaseAdapter that shows WslqItem rows with their getAh, getXzsj and getFsrxm values behind
 * fixed prefixes, plus an action icon chosen by sfxz. Tapping the icon opens a confirm dialog. In
 * mode "0" the dialog signs the document with WslqService.WenShuQs, and in mode "1" it fetches
 * details with getWenShuDetail. Each request runs on a new thread that first posts 111 to show the
 * progress dialog and then posts the result. The handler dismisses the progress dialog and shows a
 * toast or, for a usable download URL, a DownloadManager dialog.
 */
package com.lanbenex.susong.wslq;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.WslqItem;
import com.lanbenex.susong.http.WslqService;
import com.lanbenex.susong.util.DownloadManager;
import com.lanbenex.susong.view.CustomProgressDialog;
import com.lanbenex.susong.view.DialogTip;

import java.util.HashMap;
import java.util.List;

public class WslqAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<WslqItem> mAppList;
    /**
     * Shared by all getView calls and reassigned at the start of each one before use.
     */
    private ViewHolder holder;
    private Context mContext;
    private CustomProgressDialog progressDialog;
    private String sfxz;
    /**
     * Each is created on first use and then kept, so the adapter holds at most one of each kind.
     */
    private DialogTip dialogQS, dialogXZ;

    public WslqAdapter(Context context, List<WslqItem> list) {
        mAppList = list;
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        progressDialog = new CustomProgressDialog(mContext, "正在加载");
    }

    public WslqAdapter() {
    }

    public void setSfxz(String sfxz) {
        this.sfxz = sfxz;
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

        // A recycled row already carries its ViewHolder in its tag, so the lookups by id run only
        // when a row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.wslq_list_item, null);
            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.title);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.clmc = (TextView) convertView.findViewById(R.id.clmc);
            holder.image = (ImageView) convertView.findViewById(R.id.image);

            convertView.setTag(holder);
        }

        WslqItem item = mAppList.get(position);

        // A null value prints as an empty string after the prefix.
        holder.name.setText("案号:" + (item.getAh() == null ? "" : item.getAh()));
        holder.date.setText("送达时间:" + (item.getXzsj() == null ? "" : item.getXzsj()));
        holder.clmc.setText("送达人:" + (item.getFsrxm() == null ? "" : item.getFsrxm()));

        // With sfxz null no image is set, so a recycled row keeps the icon it had before.
        if (sfxz != null) {
            if (sfxz.equals("1")) {
                holder.image.setImageResource(R.mipmap.icon_download);
            } else {
                holder.image.setImageResource(R.mipmap.ws_dq);
            }
        }

        // A new listener on each bind captures this row's mode, lsh and wsxh, so a recycled view
        // acts on the item it now shows.
        holder.image.setOnClickListener(new imageListener(sfxz, item.getLsh(), item.getWsxh()));

        return convertView;
    }

    class imageListener implements View.OnClickListener {
        private String zt, lsh, wsxh;

        imageListener(String zt, String lsh, String wsxh) {
            this.zt = zt;
            this.lsh = lsh;
            this.wsxh = wsxh;
        }

        @Override
        public void onClick(View v) {

            Log.d("test", "zt = " + zt);
            Log.d("test", "lsh = " + lsh + "             wsxh = " + wsxh);

            // Any other mode, null included, makes the tap do nothing.
            if ("1".equals(zt)) {
                download();
            } else if ("0".equals(zt)) {
                qianshou();
            }

        }

        private void qianshou() {
            // The cancel button is set only when the dialog is first made, and it just dismisses.
            if (dialogQS == null) {
                dialogQS = new DialogTip(mContext, "提示", "你确定要签收该文书吗?");
                dialogQS.setBtCancelConfig("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogQS.dismiss();
                    }
                });
            }

            // The OK button is set again on every tap, so it sends the lsh and wsxh of the row
            // tapped this time, not of the row that first created the dialog.
            dialogQS.setBtOkConfig("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogQS.dismiss();
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // 111 is posted before the request, and one handler takes its messages
                            // in order, so the progress dialog shows before the reply dismisses
                            // it.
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

            // Re-bound on every tap for the same reason as in qianshou, here for the detail
            // request.
            dialogXZ.setBtOkConfig("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogXZ.dismiss();
                    new Thread() {
                        @Override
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

    /**
     * Bound to the looper of the thread that builds the adapter; the request threads post here, so
     * dialogs and toasts run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;
                case 0:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A null map gives the failure toast; a code of "1" gives the success toast,
                    // and any other code shows the map's msg text.
                    HashMap<String, String> result = (HashMap<String, String>) msg.obj;

                    if (result == null) {
                        Toast.makeText(mContext, "签收失败", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if ("1".equals(result.get("code"))) {
                        Toast.makeText(mContext, "接受成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, result.get("msg"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    WslqItem item = (WslqItem) msg.obj;
                    if (item != null) {
                        // A download dialog opens only when the item exists, isCode is true and
                        // getUrl is non-empty; every other case shows the same error toast.
                        if (item.isCode() && item.getUrl() != null && !item.getUrl().equals("")) {
                            String url = item.getUrl();
                            if (url != null && !url.equals("")) {
                                new DownloadManager(mContext, item.getUrl(), item.getWsmc()).showDownloadDialog();
                            } else {
                                Toast.makeText(mContext, "下载地址出错,无法下载", Toast.LENGTH_SHORT)
                                        .show();
                                dialogXZ.dismiss();
                            }
                        } else {
                            Toast.makeText(mContext, "下载地址出错,无法下载", Toast.LENGTH_SHORT).show();
                            dialogXZ.dismiss();
                        }
                    } else {
                        Toast.makeText(mContext, "下载地址出错,无法下载", Toast.LENGTH_SHORT).show();
                        dialogXZ.dismiss();
                    }
                    break;
            }
        }
    };

    private class ViewHolder {
        TextView name;
        TextView date;
        TextView clmc;
        ImageView image;
    }

}
