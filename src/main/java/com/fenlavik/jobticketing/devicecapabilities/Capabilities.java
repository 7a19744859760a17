package com.fenlavik.jobticketing.devicecapabilities;

import com.fenlavik.jtcommon.JtObject;

import java.util.List;

/**
 * A source of device capabilities, used through PrinterDevices. IniCap reads them from a file or
 * stream, DevCap stands for the printer itself.
 */
public interface Capabilities {

	/**
	 * Gives the source to read and loads the capabilities from it, replacing earlier ones.
	 */
	public void setSource(Object obj);

	/**
	 * Hands the media catalog to the capabilities source.
	 */
	public void writeMediaCatalog(List<JtObject> list);

	/**
	 * @return the supported values for the name, or null when none were loaded for it
	 */
	public List<Object> getCapabilities(String name);

	public void remove(String name);

	/**
	 * @return true if value is among the supported values for key
	 */
	public boolean containsValue(String key, Object value);

	/**
	 * @return true when device capabilities were loaded; callers then check options against them
	 */
	public boolean existsDevCap();
}
