package com.lanbenex.susong.view.datepicker;

/** 
 * 滚轮适配器接口
 */
public interface WheelAdapter {
    /**
     * 获取子项数
     */
    public int getItemsCount();
    /**
     * 获取item
     */
    public String getItem(int index);
    /**
     * 获取最大长度
     */
	public int getMaximumLength();
}
