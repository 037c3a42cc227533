/*
 * Replaces the maker's file picker (it cannot be had), written here from the app's calls: a screen
 * built in code that lists the device's files from external storage, opens folders, and hands the
 * chosen file back with setResult(RESULT_OK, intent) whose "result" extra is an ArrayList<String>
 * of paths.
 */
package com.lanbenex.fileselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileSelectorActivity extends Activity {
	private static final String UP = "../ 上一级";

	private File root;
	private File dir;
	private final List<File> entries = new ArrayList<File>();
	private TextView path;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		TextView title = new TextView(this);
		title.setText("选择文件");
		title.setTextSize(18);
		title.setTextColor(Color.WHITE);
		title.setBackgroundColor(0xFF1C4364);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 24, 0, 24);
		layout.addView(title);
		path = new TextView(this);
		path.setTextColor(Color.GRAY);
		path.setPadding(16, 8, 16, 8);
		layout.addView(path);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = entries.get(position);
				if (f.isDirectory()) {
					show(f);
				} else {
					ArrayList<String> result = new ArrayList<String>();
					result.add(f.getAbsolutePath());
					setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", result));
					finish();
				}
			}
		});
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
		root = Environment.getExternalStorageDirectory();
		show(root);
	}

	/** Lists a folder: the way up (below the start), then its folders, then its files, by name. */
	private void show(File folder) {
		dir = folder;
		path.setText(folder.getAbsolutePath());
		entries.clear();
		adapter.clear();
		if (!folder.equals(root) && folder.getParentFile() != null) {
			entries.add(folder.getParentFile());
			adapter.add(UP);
		}
		File[] files = folder.listFiles();
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			for (File f : files) {
				if (f.getName().startsWith(".")) {
					continue;
				}
				entries.add(f);
				adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		if (dir != null && !dir.equals(root) && dir.getParentFile() != null) {
			show(dir.getParentFile());
		} else {
			super.onBackPressed();
		}
	}
}
