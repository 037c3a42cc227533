/*
 * Four public String fields and no methods, all starting null.
 */
package com.lanbenex.susong.entity;

public class UploadResult {
    public String name;
    public String clgs;
    public String code;
    public String msg;
}
