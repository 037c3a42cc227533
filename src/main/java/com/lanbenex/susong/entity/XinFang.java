/*
 * Holds a record as public Strings, a boolean code and a list of XinFangItem entries made of four
 * Strings each.
 */
package com.lanbenex.susong.entity;

import java.util.ArrayList;

public class XinFang {

    /**
     * The only field with an explicit starting value, false, which a boolean gets anyway.
     */
    public boolean code = false;

    public String ah;
	public String tjrq;
	public String dsr;
	public String xfnr;
	
	public ArrayList<XinFangItem> content;
	
	public static class XinFangItem {
		public String hfrq;
		public String hfnr;
		public String hffg;
		public String hfdw;
	}
}
