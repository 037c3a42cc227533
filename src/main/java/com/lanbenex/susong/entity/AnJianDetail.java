/*
 * Holds one detail record as public String fields plus five lists of nested records, and each
 * nested class holds only String fields. With no methods or constructors, every field starts null,
 * so whoever fills the object must also create each list.
 */
package com.lanbenex.susong.entity;

import java.util.ArrayList;

public class AnJianDetail {
	public String ajzt;
	public String larq;
	public String msg;
	public String code;
	public String sjy;
	public String jarq;
	public String hycy2;
	public String hycy1;
	public String sycx;
	public String ah;
	public String jafs;
	public String fymc;
	public String slf;
    public String labd;
	public String lsh;
	public String ay;
    public String cbrbgdh;
    public String cbr;
	public String sarq;
	public String spr;
	
	/**
	 * This list field starts with a capital letter, unlike the other four, and any code that fills
	 * or reads fields by name must use it as written.
	 */
	public ArrayList<Wsxx> WsxxList;
	public ArrayList<Dsr> dsrList;
	public ArrayList<Qxxx> qxxxList;
	public ArrayList<Dtxx> dtxxList;
	public ArrayList<Ktxx> ktxxList;

	public static class Wsxx {
		public String cllb;
		public String clmc;
		public String clgs;
	}

	public static class Dsr {
		public String ssdw;
		public String xm;
		public String dz;
	}

	public static class Qxxx {
		public String lb;
		public String ycts;
		public String ksrq;
		public String kcts;
		public String jsrq;
		public String fdsxts;
	}

	public static class Dtxx {
		public String dtms;
	}

	public static class Ktxx {
		public String ktrq;
		public String kssj;
		public String jssj;
		public String ftyt;
		public String ktft;
	}
}
