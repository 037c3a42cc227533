/*
 * Mutable record of one party. Its two constructors fill two different sets of fields, thirteen
 * text values in one and eight in the other, and any field a constructor skips stays null. id and
 * xh are set afterwards through setters, and every value is stored as given, with no parsing.
 */
package com.lanbenex.susong.entity;

/**
 * Party of a case filing, stored in the dsr table. id is the table's _id; every other value,
 * dates included, is kept as text. lx tells a natural person ("自然人") from other party types.
 */
public class Dsr {
	/**
	 * Stays 0 until setId runs with the row's _id.
	 */
	private int id;
	private String xh;
	private String lx;
	private String name;
	private String sfzh;
	private String csrq;
	private String lxdh;
	private String xb;
	private String gj;
	private String zzmm;
	private String ssdw;
	private String mz;
	private String yzbm;
	private String whcd;
	private String dz;
	private String fddbr;
	private String dbrzjzl;
	private String dbrzjhm;

	/**
	 * Leaves every text field null and id 0, for filling through the setters.
	 */
	public Dsr() {
	}

	/**
	 * Fills lx, name, sfzh, csrq, lxdh, xb, gj, zzmm, ssdw, mz, yzbm, whcd and dz; fddbr, dbrzjzl
	 * and dbrzjhm stay null, so readers of this kind of Dsr must expect null there.
	 */
	public Dsr(String lx, String name, String sfzh, String csrq, String lxdh, String xb,
			String gj, String zzmm, String ssdw, String mz, String yzbm, String whcd, String dz) {
		this.lx = lx;
		this.name = name;
		this.sfzh = sfzh;
		this.csrq = csrq;
		this.lxdh = lxdh;
		this.xb = xb;
		this.gj = gj;
		this.zzmm = zzmm;
		this.ssdw = ssdw;
		this.mz = mz;
		this.yzbm = yzbm;
		this.whcd = whcd;
		this.dz = dz;
	}

	/**
	 * Fills lx, name, lxdh, ssdw, dz, fddbr, dbrzjzl and dbrzjhm, leaving sfzh, csrq, xb, gj,
	 * zzmm, mz, yzbm and whcd null. Argument order matters: all are Strings, so swapped values
	 * compile without error.
	 */
	public Dsr(String lx, String name, String lxdh, String ssdw, String dz, String fddbr,
			String dbrzjzl, String dbrzjhm) {
		this.lx = lx;
		this.name = name;
		this.lxdh = lxdh;
		this.ssdw = ssdw;
		this.dz = dz;
		this.fddbr = fddbr;
		this.dbrzjzl = dbrzjzl;
		this.dbrzjhm = dbrzjhm;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getLx() {
		return lx;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSfzh() {
		return sfzh;
	}

	public void setSfzh(String sfzh) {
		this.sfzh = sfzh;
	}

	public String getCsrq() {
		return csrq;
	}

	public void setCsrq(String csrq) {
		this.csrq = csrq;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getXb() {
		return xb;
	}

	public void setXb(String xb) {
		this.xb = xb;
	}

	public String getGj() {
		return gj;
	}

	public void setGj(String gj) {
		this.gj = gj;
	}

	public String getZzmm() {
		return zzmm;
	}

	public void setZzmm(String zzmm) {
		this.zzmm = zzmm;
	}

	public String getSsdw() {
		return ssdw;
	}

	public void setSsdw(String ssdw) {
		this.ssdw = ssdw;
	}

	public String getMz() {
		return mz;
	}

	public void setMz(String mz) {
		this.mz = mz;
	}

	public String getYzbm() {
		return yzbm;
	}

	public void setYzbm(String yzbm) {
		this.yzbm = yzbm;
	}

	public String getWhcd() {
		return whcd;
	}

	public void setWhcd(String whcd) {
		this.whcd = whcd;
	}

	public String getDz() {
		return dz;
	}

	public void setDz(String dz) {
		this.dz = dz;
	}

	public String getFddbr() {
		return fddbr;
	}

	public void setFddbr(String fddbr) {
		this.fddbr = fddbr;
	}

	public String getDbrzjzl() {
		return dbrzjzl;
	}

	public void setDbrzjzl(String dbrzjzl) {
		this.dbrzjzl = dbrzjzl;
	}

	public String getDbrzjhm() {
		return dbrzjhm;
	}

	public void setDbrzjhm(String dbrzjhm) {
		this.dbrzjhm = dbrzjhm;
	}
}
