/*
 * Holds a String code and message together with a list of Detail entries, each made of five String
 * fields.
 */
package com.lanbenex.susong.entity;

import java.util.List;

public class TsdmResp {

	public String code;
	public String msg;
	public List<Detail> data;

	public static class Detail {
		public String bt;
		public String code;
		public String bz;
		public String pxh;
		public String mc;
	}
}
