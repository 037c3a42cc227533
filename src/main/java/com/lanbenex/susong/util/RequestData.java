/*
 * Subclasses supply run(); the constructor only keeps the Context for them in mContext.
 */
package com.lanbenex.susong.util;

import android.content.Context;

/**
 * A request that a list runs off the main thread, for a refresh or to load more.
 */
public abstract class RequestData implements Runnable {
	protected Context mContext;

	public RequestData(Context context) {
		this.mContext = context;
	}
}
