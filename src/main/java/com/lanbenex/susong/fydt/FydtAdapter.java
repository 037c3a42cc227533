/*
 * Adds nothing to SwgkAdapter: the constructor passes context and rows straight up, so rows render
 * exactly as they do there.
 */
package com.lanbenex.susong.fydt;

import android.content.Context;

import com.lanbenex.mobile.mutil.android.content.MContent;
import com.lanbenex.susong.swgk.SwgkAdapter;

import java.util.List;

/**
 * Binds MContent.MRow rows as SwgkAdapter does: a title and a release date.
 */
public class FydtAdapter extends SwgkAdapter {

	public FydtAdapter(Context context, List<MContent.MRow> applist) {
		super(context, applist);
	}
}
