package com.lanbenex.susong.view;

/**
 * 轮盘点击类型 子接口
 */
public interface LunPanClickListener {

	/**
	 * 轮盘点击事件
	 */
	public void Click(String moudle);
}
