/*
 * Holds one record as private String fields with getters and setters, plus a boolean code and an
 * errormsg string. Every setter stores its value unchanged, String fields start null and code
 * starts false.
 */
package com.lanbenex.susong.entity;

public class WslqItem {
	private String ah;
	private String bt;
	private String fsr;
	private String fssj;
	private String jsr;
	private String lsh;
	private String sdpc;
	/**
	 * sftz and tzcs are Strings, so a caller that needs them as flags or numbers has to parse
	 * them.
	 */
	private String sftz;
	private String tzcs;
	/**
	 * Stored as a plain String, and nothing here parses or checks it.
	 */
	private String url;
	private String wsmc;
	private String wsxh;
	private String zt;
    private String xzsj;
	/**
	 * A boolean, unlike the String code in TsdmResp, UploadResult, User and Yzm, so its getter is
	 * isCode. It starts false.
	 */
	private boolean code;
	private String errormsg;
	/**
	 * fsrxm and jsrxm are separate from fsr and jsr, and setting one never changes the other.
	 */
	private String fsrxm;
    private String jsrxm;
	
	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAh() {
		return ah;
	}

	public void setAh(String ah) {
		this.ah = ah;
	}

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public String getFsr() {
		return fsr;
	}

	public void setFsr(String fsr) {
		this.fsr = fsr;
	}

	public String getFssj() {
		return fssj;
	}

	public void setFssj(String fssj) {
		this.fssj = fssj;
	}

	public String getJsr() {
		return jsr;
	}

	public void setJsr(String jsr) {
		this.jsr = jsr;
	}

	public String getJsrxm() {
		return jsrxm;
	}

	public void setJsrxm(String jsrxm) {
		this.jsrxm = jsrxm;
	}

	public String getLsh() {
		return lsh;
	}

	public void setLsh(String lsh) {
		this.lsh = lsh;
	}

	public String getSdpc() {
		return sdpc;
	}

	public void setSdpc(String sdpc) {
		this.sdpc = sdpc;
	}

	public String getSftz() {
		return sftz;
	}

	public void setSftz(String sftz) {
		this.sftz = sftz;
	}

	public String getTzcs() {
		return tzcs;
	}

	public void setTzcs(String tzcs) {
		this.tzcs = tzcs;
	}

	public String getWsmc() {
		return wsmc;
	}

	public void setWsmc(String wsmc) {
		this.wsmc = wsmc;
	}

	public String getWsxh() {
		return wsxh;
	}

	public void setWsxh(String wsxh) {
		this.wsxh = wsxh;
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

    public String getFsrxm() {
        return fsrxm;
    }

    public void setFsrxm(String fsrxm) {
        this.fsrxm = fsrxm;
    }

    public String getXzsj() {
        return xzsj;
    }

    public void setXzsj(String xzsj) {
        this.xzsj = xzsj;
    }
}
