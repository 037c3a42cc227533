/*
 * Mutable holder for one post-judgment question and its answer, filled entirely through setters:
 * thirteen text fields kept as received, plus the code flag and the errormsg text. Nothing is
 * parsed or checked, so any text field may be null.
 */
package com.lanbenex.susong.entity;

/**
 * Post-judgment question and its answer. Plain String fields plus the boolean code and
 * errormsg; code starts false until setCode runs. Dates stay unparsed text.
 */
public class PhdyItem {
	private String ah;
	private String ahdm;
	private String fydm;
	private String xh;
	private String lsh;
	private String sqnr;
	private String sqrmc;
	private String sqrxh;
	private String sqrq;
	private String zt;
	private String dfrq;
	private String dfnr;
	private String dfr;
	private boolean code;
	/**
	 * Separate from code: it stays null until setErrormsg runs, whatever code holds.
	 */
	private String errormsg;

	public String getAh() {
		return ah;
	}

	public void setAh(String ah) {
		this.ah = ah;
	}

	public void setAhdm(String ahdm) {
		this.ahdm = ahdm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getLsh() {
		return lsh;
	}

	public void setLsh(String lsh) {
		this.lsh = lsh;
	}

	public String getSqnr() {
		return sqnr;
	}

	public void setSqnr(String sqnr) {
		this.sqnr = sqnr;
	}

	public String getSqrmc() {
		return sqrmc;
	}

	public void setSqrmc(String sqrmc) {
		this.sqrmc = sqrmc;
	}

	public void setSqrxh(String sqrxh) {
		this.sqrxh = sqrxh;
	}

	public String getSqrq() {
		return sqrq;
	}

	public void setSqrq(String sqrq) {
		this.sqrq = sqrq;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	public String getDfrq() {
		return dfrq;
	}

	public void setDfrq(String dfrq) {
		this.dfrq = dfrq;
	}

	public String getDfnr() {
		return dfnr;
	}

	public void setDfnr(String dfnr) {
		this.dfnr = dfnr;
	}

	public String getDfr() {
		return dfr;
	}

	public void setDfr(String dfr) {
		this.dfr = dfr;
	}

	public boolean isCode() {
		return code;
	}

	public void setCode(boolean code) {
		this.code = code;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
}
