package com.lanbenex.susong.util;

/**
 * 上传结果格式
 */

public class UploadResult {

    /**
     * Plain holder for an upload result. The fields have no defaults and stay null until assigned.
     */
    public String code;//编码
    public String msg;
    public  String name;//上传文件名
    public  String clgs;//材料格式
}
