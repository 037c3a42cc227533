/*
 * Fixed server addresses and the court code that the request helpers in this package attach to
 * calls.
 */
package com.lanbenex.susong.http;

public class Constants {
	public static final String SERVICE_IP = "http://203.0.113.4:8090";

	/**服务器地址**/
	public static final String SERVICE_URL = "http://203.0.113.4:8081/ssfw_app/app/";
	
	/**代理服务地址**/
	public static final String MMP_URL = SERVICE_IP + "/mmp/service/CallService";
	
	public static final String CUR_FYDM = "510100";
}
