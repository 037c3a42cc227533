/*
 * Holds user fields as public Strings together with a list of AnJian records, each of which also
 * holds only Strings.
 */
package com.lanbenex.susong.entity;

import java.util.ArrayList;

public class User {
	public String code;
	public String email;
	public String yzbm;
	public String xinb;
	public String jgsm;
	public String zjhm;
	public String yhsjh;
	public String yzjg;
	public String yhdz;
	public String yhxm;
	public String yhm;

	public ArrayList<AnJian> AjList;

	/**
	 * Delegates to the list's own toString, so AjList must be set first or the call throws
	 * NullPointerException.
	 */
	@Override
	public String toString() {
		return AjList.toString();
	}

	public static class AnJian {
		public String flag;
		public String cxmm;
		public String lsh;
		public String sfjb;
		public String sqrxh;
		public String ah;
	}
}
