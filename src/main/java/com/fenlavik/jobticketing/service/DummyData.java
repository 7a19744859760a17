package com.fenlavik.jobticketing.service;

import java.io.Serializable;

/**
 * The files and language that DummyWomDataStreamProvider serves for one job: the job ticket, the
 * media catalog and the device capabilities file names. It is kept in the session attribute
 * "DummyData", a HashMap of these by job id, and travels over AMF as a bean.
 */
public class DummyData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileName = null;
	private String catalogFileName = null;
	private String deviceCapabilities = null;
	private String language = null;

	public DummyData() {
	}

	/**
	 * @return the job ticket file name
	 */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the media catalog file name
	 */
	public String getCatalogFileName() {
		return catalogFileName;
	}

	public void setCatalogFileName(String catalogFileName) {
		this.catalogFileName = catalogFileName;
	}

	/**
	 * @return the device capabilities file name
	 */
	public String getDeviceCapabilities() {
		return deviceCapabilities;
	}

	public void setDeviceCapabilities(String deviceCapabilities) {
		this.deviceCapabilities = deviceCapabilities;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
