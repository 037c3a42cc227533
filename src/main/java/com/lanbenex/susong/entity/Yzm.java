/*
 * Five public String fields and no methods, all starting null.
 */
package com.lanbenex.susong.entity;

public class Yzm {
	public String code;
	public String fssj;
	public String sffs;
	public String yhsjh;
	public String yzm;
}
