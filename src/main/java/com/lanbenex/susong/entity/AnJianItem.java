/*
 * Plain holder for one case row, filled field by field through setters with text as received.
 * Values are never parsed or checked, so any field may be null until its setter runs, and only ah,
 * fymc, ay and dsr can be read back.
 */
package com.lanbenex.susong.entity;

/**
 * One row of a case query result. All values are kept as unparsed text.
 */
public class AnJianItem {
	private String lsh;
	private String ah;
	private String fymc;
	private String fydm;
	private String ajlx;
	private String ay;
	private String dsr;
	private String larq;

	public void setLsh(String lsh) {
		this.lsh = lsh;
	}

	public String getAh() {
		return ah;
	}

	public void setAh(String ah) {
		this.ah = ah;
	}

	public String getFymc() {
		return fymc;
	}

	public void setFymc(String fymc) {
		this.fymc = fymc;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

	public void setAjlx(String ajlx) {
		this.ajlx = ajlx;
	}

	public String getAy() {
		return ay;
	}

	public void setAy(String ay) {
		this.ay = ay;
	}

	public String getDsr() {
		return dsr;
	}

	public void setDsr(String dsr) {
		this.dsr = dsr;
	}

	public void setLarq(String larq) {
		this.larq = larq;
	}
}
