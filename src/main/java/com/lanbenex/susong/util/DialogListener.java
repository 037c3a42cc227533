/*
 * Callback a dialog invokes with an object so the UI refreshes.
 */
package com.lanbenex.susong.util;

/**
 * 刷新UI的接口类
 */
public interface DialogListener {
	public void refreshUI(Object object);
}
