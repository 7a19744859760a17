/*
 * Parses a key=value capability list, read from a file path or an open stream, into a map from
 * known capability names to lists of allowed string values, and answers lookups against that map.
 * setSource stores the source and reparses it at once, so every query reflects the last source
 * given. Only keys that contain one of the recognised names are kept, and values are split on
 * semicolons. existsDevCap reports whether the last parse read the whole source without an
 * exception.
 */
package com.fenlavik.jobticketing.devicecapabilities;

import com.fenlavik.jtcommon.JtObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class IniCap implements Capabilities {
	
	private static Logger log = Logger.getLogger(IniCap.class);
	/**
	 * Either a String path or an InputStream; a value of any other type, null included, parses
	 * nothing.
	 */
	private Object fileDeviceCap = null;
	/**
	 * Becomes true only after a reader was opened and every line was read; any exception sets it
	 * false, and a source of another type leaves it unchanged.
	 */
	private boolean existsDevCap = false;
	private final String KEY_VALUES_SEPARATOR= "=";	
	private final String VALUES_SEPARATOR= ";";
	private Map<String, List<Object>> deviceCapabilities = new HashMap<String, List<Object>>();

	private void loadCapabilities() {
		log.trace("Enter loadCapabilities!");
		BufferedReader br = null;			
		try {
			String line;
			// Cleared before the source is opened, so a failed or empty parse keeps no entries
			// from an earlier source; entries parsed before a mid-file exception do remain.
			deviceCapabilities.clear();
			if(fileDeviceCap instanceof String){
				// Paths are decoded as UTF-8, while streams below are read with the platform
				// default charset.
				br = new BufferedReader(new InputStreamReader(
					new FileInputStream((String)fileDeviceCap), "UTF-8"));				
			}
			if(fileDeviceCap instanceof InputStream){
				br = new BufferedReader(new InputStreamReader((InputStream)fileDeviceCap));
			}
			if(br != null) {
				while ((line = br.readLine()) != null) {
					if (line == null || line.equalsIgnoreCase("")) continue; 
					// Empty tokens are skipped, so for "stitching-count==1;2=3" the key is
					// "stitching-count" and the value is "1;2"; anything after a further '=' is
					// dropped. A line without '=' gets an empty value.
					StringTokenizer token = new StringTokenizer(line, KEY_VALUES_SEPARATOR);
					// A line made only of '=' characters yields no token, so nextToken throws; the
					// general catch below then ends the parse with existsDevCap false.
					String startValue = token.nextToken();
					String value = "";
					if (token.hasMoreTokens())
						value = token.nextToken();
					List<Object> valuesList;
					// Keys match by substring, tested in this order, and the first match wins, so
					// "x-stitching-count-1" is stored as "stitching-count". A repeated key whose
					// value has items replaces the earlier list. A key whose value yields no
					// items, as with an empty value, is not stored and leaves any earlier list in
					// place.
					if (startValue.contains("job-color-profile-input-cmyk-image")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("job-color-profile-input-cmyk-image", valuesList);
					} else if (startValue.contains("job-color-profile-input-cmyk-text")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("job-color-profile-input-cmyk-text", valuesList);
					} else if (startValue.contains("job-color-profile-input-rgb-image")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("job-color-profile-input-rgb-image", valuesList);
					} else if (startValue.contains("job-color-profile-input-rgb-text")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("job-color-profile-input-rgb-text", valuesList);
					} else if (startValue.contains("job-color-profile-input-gray-image")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("job-color-profile-input-gray-image", valuesList);
					} else if (startValue.contains("job-color-profile-input-gray-text")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("job-color-profile-input-gray-text", valuesList);
					} else if (startValue.contains("job-color-profile-output-image-front")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("job-color-profile-output-image-front", valuesList);
					} else if (startValue.contains("job-color-profile-output-image-back")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("job-color-profile-output-image-back", valuesList);
					} else if (startValue.contains("job-color-profile-output-text-front")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("job-color-profile-output-text-front", valuesList);
					} else if (startValue.contains("job-color-profile-output-text-back")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("job-color-profile-output-text-back", valuesList);
					} else if (startValue.contains("job-output-bin-name")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("job-output-bin-name", valuesList);
					} else if (startValue.contains("stitching-angle")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("stitching-angle", valuesList);
					} else if (startValue.contains("stitching-count")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("stitching-count", valuesList);
					} else if (startValue.contains("stitching-type")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("stitching-type", valuesList);
					} else if (startValue.contains("media-input-tray-name")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("media-input-tray-name", valuesList);
					} else if (startValue.contains("hole-making-count")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("hole-making-count", valuesList);
					} else if (startValue.contains("binding-type")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("binding-type", valuesList);
					} else if (startValue.contains("layout-nup-order")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("layout-nup-order", valuesList);
					} else if (startValue.contains("insert-sheet-text")) {
						valuesList = getValuesList(value.trim());
						if ((valuesList != null) && (valuesList.size() > 0))
							deviceCapabilities.put("insert-sheet-text", valuesList);
					} else {
						// Lines holding no recognised name, including lines of only spaces, are
						// skipped without changing the map.
						log.debug("Unknown device capabilities key");
					}
					
				}
				// Closing the reader also closes the stream that was passed to setSource.
				br.close();
				existsDevCap = true;
			}
		} catch (FileNotFoundException fnfe) {
			existsDevCap = false;
			log.error("loadCapabilities = " + fnfe.getMessage());
		} catch (IOException ioe) {
			existsDevCap = false;
			log.error("loadCapabilities = " + ioe.getMessage());
		}   
		catch (Exception e) {
			existsDevCap = false;
			log.error("loadCapabilities = " + e.getMessage());
		} finally {
			try {
				// Closes the reader on the exception paths; after the normal close above, a second
				// close has no effect.
				if (br != null)
					br.close();
			} catch (IOException ioe) {
				log.error("loadCapabilities = " + ioe.getMessage());
			}
		}       	 
		
		log.debug("Exit loadCapabilities!");
	}
	
	/**
	 * Splits on ';', trims each item and drops empty ones, keeping order and duplicates: " a; b;;c
	 * " gives [a, b, c] and "; ;" gives an empty list. It never returns null.
	 */
	private List<Object> getValuesList(String values) {
		List<Object> ret = new ArrayList<Object>();
		StringTokenizer token = new StringTokenizer(values, VALUES_SEPARATOR);
		String value = null;
		
		while (token.hasMoreTokens()) {
			value = token.nextToken();
			if (value == null || value.equalsIgnoreCase("")) continue; 
			value = value.trim();
			if (!value.equalsIgnoreCase(""))
				ret.add(value);
		}       
		return ret;
	}
	
	/**
	 * The source is reparsed immediately, and all values from the previous source are discarded.
	 */
	public void setSource(Object obj) {
		fileDeviceCap = obj;
		log.debug("name = "+obj);
		
		loadCapabilities();

	}
	
	public void writeMediaCatalog(List<JtObject> list) {
	}

	// Methods for IniFile version
	
	public List<Object> getCapabilities(String name) {
		// Returns the stored list itself, or null for a name that was never stored.
		return deviceCapabilities.get(name);
	}
	
	public void saveCapabilities(String name) {
	}
	
	public void remove(String name) {
	}
	
	public boolean containsValue(String key, Object value){
		log.trace("Enter containsValue ");
		boolean ret = false;
		Object tmpObj = value;
		List<Object> valuesList;
		// Stored values are strings, so an Integer is compared by its decimal text:
		// containsValue("stitching-count", 2) matches "2". Values of other non-string types are
		// compared as given, and an unknown key gives false.
		if(value instanceof Integer){
			tmpObj = value.toString();
		}
		//Retrieves the list of supported values
		valuesList = deviceCapabilities.get(key);
		if(valuesList != null){
			int index = valuesList.indexOf(tmpObj);
			if(-1 != index){
				ret = true;
			}               
		}
		log.debug("ret = "+ret);
		log.trace("Exit containsValue ");
		return ret;
	}	

	public boolean existsDevCap() {
		return existsDevCap;
	}

	public String getCopyright() {
		return "Licensed Materials - Property of Acme Corp.  Package:  com.fenlavik.  Copyright Acme Corp. 2009,2010.  All rights reserved."; 
	}
			
}
