/*
 * Notified when a wheel's scrolling starts and when it finishes.
 */
package com.lanbenex.susong.view.datepicker;

/**
 * 滚轮滚动监听器
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
