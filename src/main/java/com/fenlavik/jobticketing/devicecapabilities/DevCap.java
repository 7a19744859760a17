package com.fenlavik.jobticketing.devicecapabilities;

import com.fenlavik.jtcommon.JtObject;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Stand-in for the capabilities read from the printer itself. No printer is reached here, so this
 * holds no capabilities: existsDevCap is false, which makes the callers treat every option as
 * supported, getCapabilities gives null and containsValue false, and the media catalog is not
 * written anywhere.
 */
public class DevCap implements Capabilities {

	private static Logger log = Logger.getLogger(DevCap.class);

	public void setSource(Object obj) {
		log.debug("No device to read capabilities from, source ignored: " + obj);
	}

	public void writeMediaCatalog(List<JtObject> list) {
		log.debug("No device to write the media catalog to");
	}

	public List<Object> getCapabilities(String name) {
		return null;
	}

	public void remove(String name) {
	}

	public boolean containsValue(String key, Object value) {
		return false;
	}

	public boolean existsDevCap() {
		return false;
	}
}
