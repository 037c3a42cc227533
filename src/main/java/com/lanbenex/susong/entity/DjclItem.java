/*
 * Holds ten private String fields, each with a getter and setter that store and return the value
 * unchanged with no checks. Every field starts null.
 */
package com.lanbenex.susong.entity;

/**
 * No constructor is declared, so the default no-argument one creates an empty object and values
 * arrive only through the setters.
 */
public class DjclItem {
	private String ah;
	private String clmc;
	private String jsrq;
	private String clgs;
	private String jsr;
	private String lsh;
	private String tjrq;
	private String tjrrxm;
	private String xh;
	private String zt;
	public String getAh() {
		return ah;
	}
	public void setAh(String ah) {
		this.ah = ah;
	}
	public String getClmc() {
		return clmc;
	}
	public void setClmc(String clmc) {
		this.clmc = clmc;
	}
	public String getJsrq() {
		return jsrq;
	}
	public void setJsrq(String jsrq) {
		this.jsrq = jsrq;
	}
	public String getClgs() {
		return clgs;
	}
	public void setClgs(String clgs) {
		this.clgs = clgs;
	}
	public String getJsr() {
		return jsr;
	}
	public void setJsr(String jsr) {
		this.jsr = jsr;
	}
	public String getLsh() {
		return lsh;
	}
	public void setLsh(String lsh) {
		this.lsh = lsh;
	}
	public String getTjrq() {
		return tjrq;
	}
	public void setTjrq(String tjrq) {
		this.tjrq = tjrq;
	}
	public String getTjrrxm() {
		return tjrrxm;
	}
	public void setTjrrxm(String tjrrxm) {
		this.tjrrxm = tjrrxm;
	}
	public String getXh() {
		return xh;
	}
	public void setXh(String xh) {
		this.xh = xh;
	}
	public String getZt() {
		return zt;
	}
	public void setZt(String zt) {
		this.zt = zt;
	}
	
}
