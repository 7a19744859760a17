/*
 * Holds per-ticket values that are handed to the ticket facade: a media catalog object, a ticket
 * object, a file name, a language, and high-contrast and large-font settings, each read back
 * through a plain getter. JteDataStreamProvider.saveLanguage fills in only the language before
 * passing an instance to the facade, so the other fields stay null there.
 */
package com.fenlavik.jobticketing.datastreamprovider;

import com.fenlavik.jtcommon.JtObject;

/**
 * This class maintains the simple values which consumer can put or get.
 */
public class InternalData {
	private JtObject medcatalog;
	/**
	 * Written by setJtTicketInfo and read by getJtTicket; the two accessor names differ.
	 */
	private JtObject tiketInfo;
	private String fileName;
	private String language;
	private Boolean highContrast;
	private String largeFont;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public JtObject getMediaCatalog() {
		return medcatalog;
	}
	public JtObject getJtTicket() {
		return tiketInfo;
	}

	public void setMediaCatalog(JtObject mediaCatalog) {
		this.medcatalog = mediaCatalog;
	}
	
	public void setJtTicketInfo(JtObject ticket) {
		this.tiketInfo = ticket;
	}

	public JtObject getDeviceCapabilities() {
		return null;
	}

	public void setDeviceCapabilities(JtObject devCap) {
		
	}

	public String getError() {
		return null;
	}

	public Boolean getHighContrast() {
		return highContrast;
	}

	public String getLanguage() {
		return language;
	}

	public String getLargeFont() {
		return largeFont;
	}

	public String getStatus() {
		return null;
	}

	public void setError(String value) {
		
	}

	public void setHighContrast(Boolean value) {
		highContrast = value;	
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLargeFont(String value) {
		this.largeFont = value;		
	}

	public void setStatus(String value) {
	}
	
	@Override
	public String toString() {
		// Only the ticket, the catalog and the file name appear in this text; the language and the
		// display settings are left out.
		return "tiketInfo:" + tiketInfo + " medcatalog:" + medcatalog + " fileName:" + fileName;
	}
}
