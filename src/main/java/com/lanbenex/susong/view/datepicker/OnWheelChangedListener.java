package com.lanbenex.susong.view.datepicker;

/**
 * 滚轮改变监听器
 */
public interface OnWheelChangedListener {
    /**
     * 回调方法
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
