/*
 * Holds one record as private String fields with getters and setters, plus a boolean code and an
 * errormsg string. The setters store values unchanged and nothing validates them. String fields
 * start null and code starts false.
 */
package com.lanbenex.susong.entity;

public class LyfgItem {
	private String ah;
	private String ahdm;
	private String dfr;
	private String fydm;
	private String lsh;
	private String sqrmc;
	/**
	 * sqrxh and xh are separate fields, and setting one never changes the other.
	 */
	private String sqrxh;
	private String xh;
	private String dfnr;
	private String dfrq;
	private String yjsjap;
	private String yynr;
	private String yyrq;
    private String zt;
	private String sqrq;
	/**
	 * Here code is a boolean, while TsdmResp, UploadResult, User and Yzm keep code as a String. By
	 * the bean naming rule its getter is isCode rather than getCode.
	 */
	private boolean code;
	/**
	 * Sits beside code with no link in this class, so setting one never sets or clears the other.
	 */
	private String errormsg;
	
	/**
	 * The accessors follow a different order from the field declarations, and each pair touches
	 * only its own field.
	 */
	public String getSqrq() {
		return sqrq;
	}

	public void setSqrq(String sqrq) {
		this.sqrq = sqrq;
	}

	public String getAh() {
		return ah;
	}

	public void setAh(String ah) {
		this.ah = ah;
	}

	public String getAhdm() {
		return ahdm;
	}

	public void setAhdm(String ahdm) {
		this.ahdm = ahdm;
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

	public String getDfrq() {
		return dfrq;
	}

	public void setDfrq(String dfrq) {
		this.dfrq = dfrq;
	}

	public String getFydm() {
		return fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

	public String getLsh() {
		return lsh;
	}

	public void setLsh(String lsh) {
		this.lsh = lsh;
	}

	public String getSqrmc() {
		return sqrmc;
	}

	public void setSqrmc(String sqrmc) {
		this.sqrmc = sqrmc;
	}

	public String getSqrxh() {
		return sqrxh;
	}

	public void setSqrxh(String sqrxh) {
		this.sqrxh = sqrxh;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getYjsjap() {
		return yjsjap;
	}

	public void setYjsjap(String yjsjap) {
		this.yjsjap = yjsjap;
	}

	public String getYynr() {
		return yynr;
	}

	public void setYynr(String yynr) {
		this.yynr = yynr;
	}

	public String getYyrq() {
		return yyrq;
	}

	public void setYyrq(String yyrq) {
		this.yyrq = yyrq;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	/**
	 * Returns false until setCode(true) is called.
	 */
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
