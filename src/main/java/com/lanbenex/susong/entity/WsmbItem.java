/*
 * Holds one template's name and url; both stay null until their setters run, and the url is not
 * checked.
 */
package com.lanbenex.susong.entity;

/**
 * Document template: a display name and the download url.
 */
public class WsmbItem {
	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
