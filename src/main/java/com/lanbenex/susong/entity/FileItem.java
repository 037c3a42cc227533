/*
 * Holds one downloaded file's name, which stays null until setFileName runs.
 */
package com.lanbenex.susong.entity;

/**
 * A downloaded file, identified by its file name only.
 */
public class FileItem {
	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
