/*
 * Every path is built from getDownloadDir(), so the downloaders and the callers that open or
 * delete a file by name all work in one folder.
 */
package com.lanbenex.susong.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * The downloads folder (external storage, "tdh"), and opening or deleting a file in it by name.
 */
public class FileUtils {

	public static String getDownloadDir() {
		return Environment.getExternalStorageDirectory() + "/tdh";
	}

	public static Intent openFile(String fileName) {
		File file = new File(getDownloadDir(), fileName);
		if (!file.exists()) {
			// Null when the file is missing, so callers check before starting the intent.
			return null;
		}
		String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
		return intent;
	}

	public static boolean deleteFile(String fileName) {
		return new File(getDownloadDir(), fileName).delete();
	}
}
