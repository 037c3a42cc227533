/*
 * Replaces the maker's file picker (it cannot be had), written here from the app's calls: the
 * options handed to FileSelectorActivity as the "fileConfig" extra; the app keeps the defaults.
 */
package com.lanbenex.fileselector.config;

import java.io.Serializable;

public class FileConfig implements Serializable {
	private static final long serialVersionUID = 1L;
}
