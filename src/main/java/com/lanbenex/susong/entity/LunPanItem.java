/*
 * Holds one entry's name, int resource id, explain text and target class, along with a Bitmap, a
 * RectF and an int counter. Only the setters fill the last three.
 */
package com.lanbenex.susong.entity;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class LunPanItem {
	private String name;
	private int resourceId;
	private Bitmap resourceMap;
	private RectF square;
	/**
	 * The raw Class type accepts any class, and nothing here checks what kind it is.
	 */
	private Class activity;
	private String explain;
	private int tipNum;

	/**
	 * Leaves every field at its default: null for objects and 0 for resourceId and tipNum.
	 */
	public LunPanItem() {
		super();
	}

	/**
	 * Fills only name, resourceId, explain and activity, so resourceMap and square stay null and
	 * tipNum stays 0.
	 */
	public LunPanItem(String name, int resourceId, String explain, Class activity) {
		super();
		this.name = name;
		this.resourceId = resourceId;
		this.explain = explain;
		this.activity = activity;
	}
	
	public int getTipNum() {
		return tipNum;
	}

	public void setTipNum(int tipNum) {
		this.tipNum = tipNum;
	}

	public Bitmap getResourceMap() {
		return resourceMap;
	}

	public void setResourceMap(Bitmap resourceMap) {
		this.resourceMap = resourceMap;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public RectF getSquare() {
		return square;
	}

	public void setSquare(RectF square) {
		this.square = square;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public Class getActivity() {
		return activity;
	}

	public void setActivity(Class activity) {
		this.activity = activity;
	}
}
