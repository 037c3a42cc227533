/*
 * Mutable record of one litigation agent: the eight-argument constructor fills the form fields,
 * while id and xh are set afterwards through their setters.
 */
package com.lanbenex.susong.entity;

/**
 * Litigation agent, stored in the dlr table. id is the table's _id; all other values are text.
 */
public class Dlr {
	/**
	 * Stays 0 until setId runs, so a newly built Dlr carries no row id.
	 */
	private int id;
	private String xh;
	private String lx;
	private String dldsr;
	private String ssdlrxm;
	private String dwmc;
	private String lxdh;
	private String zjzl;
	private String zjhm;
	private String dz;

	/**
	 * Leaves every text field null and id 0, for filling through the setters.
	 */
	public Dlr() {
	}

	/**
	 * Takes every text field except xh and stores the values as given, null included, with no
	 * checks; all are Strings, so swapped arguments compile without error.
	 */
	public Dlr(String lx, String dldsr, String ssdlrxm, String dwmc, String lxdh, String zjzl,
			String zjhm, String dz) {
		this.lx = lx;
		this.dldsr = dldsr;
		this.ssdlrxm = ssdlrxm;
		this.dwmc = dwmc;
		this.lxdh = lxdh;
		this.zjzl = zjzl;
		this.zjhm = zjhm;
		this.dz = dz;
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

	public String getDldsr() {
		return dldsr;
	}

	public void setDldsr(String dldsr) {
		this.dldsr = dldsr;
	}

	public String getSsdlrxm() {
		return ssdlrxm;
	}

	public void setSsdlrxm(String ssdlrxm) {
		this.ssdlrxm = ssdlrxm;
	}

	public String getDwmc() {
		return dwmc;
	}

	public void setDwmc(String dwmc) {
		this.dwmc = dwmc;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getZjzl() {
		return zjzl;
	}

	public void setZjzl(String zjzl) {
		this.zjzl = zjzl;
	}

	public String getZjhm() {
		return zjhm;
	}

	public void setZjhm(String zjhm) {
		this.zjhm = zjhm;
	}

	public String getDz() {
		return dz;
	}

	public void setDz(String dz) {
		this.dz = dz;
	}
}
