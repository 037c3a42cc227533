/*
 * Shows the download-management list of regular files that sit directly inside the "tdh" folder of
 * external storage. init sets up the back button and title. Only when the storage state is
 * MEDIA_MOUNTED does it call getFiles to fill listData and then hand that list to a WjAdapter on
 * the ListView. Otherwise it shows a long toast and the list gets no adapter. getFiles also writes
 * the scanned path into the filePath label.
 */
package com.lanbenex.susong.geren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.FileItem;
import com.lanbenex.susong.util.FileUtils;
import com.lanbenex.susong.view.WjAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 下载管理
 */
public class XzglActivity extends Activity {

	private Context mContext;
	// 标题
	private ImageView back; // 返回
	private TextView title; // 下载管理

	private ListView listView;
	private WjAdapter adapter;
	/**
	 * Filled once by getFiles before the adapter is built, and the adapter is given this same
	 * list.
	 */
	private ArrayList<FileItem> listData=new ArrayList<FileItem>();
	private FileUtils fileUtils=new FileUtils();
	private TextView filePath; // 文件存放的位置
	/**
	 * Holds the result of listFiles, which is null when the folder cannot be listed.
	 */
	private File[] currentFiles;//储存文件对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xzgl);

		init();
	}

	/**
	 * 初始化
	 * */
	private void init() {

		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title=(TextView)findViewById(R.id.title);
		title.setText(R.string.xzgl);
		
		listView=(ListView)findViewById(R.id.listView);
		filePath = (TextView) findViewById(R.id.wjwz);
		
		// External storage has to be mounted before the folder path is read or created.
		if(ExistSDCard()){
			getFiles();
			
			adapter=new WjAdapter(this, listData);
			listView.setAdapter(adapter);
		}else{
			Toast.makeText(this, "没有检测到SD卡,请检查是否插入SD卡！", Toast.LENGTH_LONG).show();
		}
	}

	
	/**
	 * 获取指定位置的文件
	 */
	private void getFiles(){
		// For example, a storage root of /storage/emulated/0 gives the path
		// /storage/emulated/0/tdh.
		String pathRoot = Environment.getExternalStorageDirectory() + "/";
		String path = pathRoot + "tdh";
		
		filePath.setText("文件存放的位置：" + path);
		File f = new File(path);
		// A missing folder is created with a single-level mkdir and the list stays empty. On the
		// next visit the folder exists but holds no files.
		if (f.exists()) {
			currentFiles = f.listFiles();
			// The null check in the loop condition covers listFiles returning null, so the loop
			// then runs zero times.
			for (int i = 0; currentFiles != null && i < currentFiles.length; i++) {
				// Subdirectories are skipped, and each FileItem gets only the file name.
				if (!currentFiles[i].isDirectory()) {
					FileItem fi = new FileItem();
					fi.setFileName(currentFiles[i].getName());
					FileInputStream fs = null;
					// The stream is opened and closed at once. A FileNotFoundException is printed,
					// and the item is still added below.
					try {
						fs = new FileInputStream(currentFiles[i]);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} finally {
						try {
							if (fs != null)
								fs.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					listData.add(fi);
				}
			}
		} else {
			if (!f.exists()) {
				f.mkdir();
			}
		}
	}
	
	/** 
	 * 判断SD卡是否被挂载 
	 */ 
	private boolean ExistSDCard() { 
	    // Returns true only for MEDIA_MOUNTED, so states such as read-only mounted also count as
	    // missing.
	    if (Environment.getExternalStorageState().equals( 
	            android.os.Environment.MEDIA_MOUNTED)) { 
	        return true; 
	    } else 
	        return false; 
	} 
}
