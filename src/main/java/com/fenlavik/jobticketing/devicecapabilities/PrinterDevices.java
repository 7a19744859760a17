/*
 * Keeps one process-wide Capabilities object and forwards every static query to it; which
 * implementation is used depends on the version string. The object is built lazily on first use,
 * rebuilt when setVersion gets a different version, and dropped by reset, so loaded capability
 * data lasts until one of these happens. Because all of this state is static, every caller shares
 * the same object and its source.
 */
package com.fenlavik.jobticketing.devicecapabilities;

import com.fenlavik.jtcommon.JtObject;

import java.util.List;

import org.apache.log4j.Logger;

public class PrinterDevices {

	public static String DEVICE_CAPABILITY = "DeviceCap";
	public static String INIFILE_CAPABILITY = "IniFileCap";
	private static Logger log = Logger.getLogger(PrinterDevices.class);
	// Singleton reference
	private static Capabilities _capability=null;
	private static String capabilityVersion = DEVICE_CAPABILITY;
	
	/**
	 * Created lazily from the current version.
	 */
	private static Capabilities getInstance() {
		if (_capability == null) {
			createCapability();
		}
		return _capability;
	}
	
	/**
	 * An unrecognised version falls back to IniCap and logs an error, so _capability is never left
	 * null here.
	 */
	private static void createCapability() {
		// create the appropriate object here
		_capability = null;
		if (capabilityVersion.equals(DEVICE_CAPABILITY)) {
			_capability = new DevCap();
		}
		if (capabilityVersion.equals(INIFILE_CAPABILITY)) {
			_capability = new IniCap();
		}
		
		if (_capability == null) {
			_capability = new IniCap();
			log.error("Invalid capability version < " + capabilityVersion + ">. Created <" + _capability.getClass() + "> instead of.");
		}
		log.debug("Capability class name :" + _capability.getClass());
	}
	
	public static void setSource(Object source) {
		getInstance().setSource(source);
	}
	
	public static String getVersion(){
		return capabilityVersion;
	}
	
	public static void setVersion(String version){
		// Setting the version already in use keeps the current object and its loaded data; a
		// different version builds a new object at once. For example, JteDataStreamProvider's
		// first setVersion(INIFILE_CAPABILITY) creates an IniCap, and later calls reuse it.
		if(!version.equals(capabilityVersion)){
			capabilityVersion = version;
			createCapability();
		}
	}
	
	public static void reset(){
		// The next use lazily creates a DevCap again, because the version returns to
		// DEVICE_CAPABILITY.
		_capability=null;
		capabilityVersion=DEVICE_CAPABILITY;
	}
	
	public static boolean containsValue(String key, Object value){
		return getInstance().containsValue(key, value);
	}
	
	public static boolean existsDevCap() {
		return getInstance().existsDevCap();
	}
	
	public static void remove(String name) {
		getInstance().remove(name);
	}
	
	public static void writeMediaCatalog(List<JtObject> list) {
		getInstance().writeMediaCatalog(list);
	}
	
	public static List<Object> getCapabilities(String name) {
		return getInstance().getCapabilities(name);
	}
	public String getCopyright() {
		return "Licensed Materials - Property of Acme Corp.  Package:  com.fenlavik.  Copyright Acme Corp. 2009,2010.  All rights reserved."; 
	}		
}
