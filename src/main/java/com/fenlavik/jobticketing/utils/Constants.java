/*
 * Holds shared string constants (resource-bundle keys, status codes, backup file names,
 * colour-profile keys, device-capability resource keys) and two helpers that read JVM properties.
 * getUserDir builds a per-user working directory from a platform-dependent base plus WORKING_PATH,
 * creating it on demand.
 */
package com.fenlavik.jobticketing.utils;

import java.io.File;

import org.apache.log4j.Logger;

public class Constants 
{
	private static Logger log = Logger.getLogger(Constants.class);
	
    public static String WORK_PATH = "workDir";
    
    public static String RESOURCE_BUNDLE_OBJECT = "resource-bundle-object";
	public static String CODES_RESOURCE_BUNDLE_OBJECT = "codes-resource-bundle-object";
	
	public static final String DEFAULT_LOCALE				= "en_US";
	public static final String DEFAULT_DECIMAL_SEPARATOR	= ".";
	
	public static final String LAST_USER_NAME_VALUE_FILE		= "lastUserNameValues.bkp";
	public static final String LAST_MEDIA_SIZE_VALUE_FILE		= "lastMediaSizeValues.bkp";
	public static final String LAST_MEDIA_TYPE_VALUE_FILE		= "lastMediaTypeValues.bkp";
	public static final String LAST_MEDIA_WEIGHT_VALUE_FILE		= "lastMediaWeightValues.bkp";
	public static final String LAST_MEDIA_COLOR_VALUE_FILE		= "lastMediaColorValues.bkp";
	
	public static final String LAST_USER_DEFINED_VALUES_CONVENIENCE = "_Custom";
	
	public static final String TicketNotFound				= "TICKET_NOT_FOUND";
	public static final String DeviceCapabilitiesNotFound	= "DEVICE_CAPABILITIES_NOT_FOUND";
	public static final String MediaCatalogNotFound			= "MEDIA_CATALOG_NOT_FOUND";
	public static final String InvalidTicket				= "INVALID_TICKET";
	public static final String InvalidMediaCatalog			= "INVALID_MEDIA_CATALOG";
	public static final String InvalidDeviceCapabilities	= "INVALID_DEVICE_CAPABILITIES";
	public static final String TicketEdited					= "TICKET_EDITED";
	public static final String DeviceCapabilitiesEdited		= "DEVICE_CAPABILITIES_EDITED";
	public static final String Ok							= "OK";
	public static final String InternalError				= "INTERNAL_ERROR";	
	
	public static final String JOB_DESTINATION_MANUFACTURER = "Northwind Press Systems";	
	public static final String JOB_DESTINATION_MODEL = "2709";	
	
	public static final String TRIM_SIZE_NOT_SET	= "TrimSizeNotSet";
	/**
	 * Built with the platform file separator and starting with one, so it can be appended straight
	 * onto a base directory to give three nested directories below it.
	 */
	public static final String WORKING_PATH			= System.getProperty("file.separator") + "Northwind" + 
													  System.getProperty("file.separator") + "JobTicketing" + 
													  System.getProperty("file.separator") + "Editor";
	
	public static final String CMYK_PROFILE			= "CMYKProfile";
	public static final String RGB_PROFILE			= "RGBProfile";
	public static final String GRAY_PROFILE			= "GrayProfile";
	public static final String OUTPUT_PROFILE		= "OutputProfile";
	
	public static final String REFRESH_MEDIA_CATALOG = "RefreshMediaCatalog";
	
	public static final String DEVICECAPABILITIES_OPTIONMISSING = "DeviceCapabilities.OptionMissing";
	
	// usage to get resource from DeviceCapabilities
	public static final String DEVICECAPABILITIES_LAYOUT_NUP_ORDER	= "layout-nup-order";
	public static final String DEVICECAPABILITIES_INSERT_SHEET_TEXT = "insert-sheet-text";
	
	/**
	 * Reads the JVM "user.name" property on each call rather than caching it.
	 */
	public static String getUserName()
	{
		return System.getProperty("user.name");
	}
	/**
	 * Method to call if you need to get a working dir on the user directory.
	 * The working path is created under APPDATA on Windows or under the user home elsewhere.
	 * @return the working path, or the base directory if the working path could not be created
	 */
	public static String getUserDir()
	{
		log.info("Enter getUserDir");
		String ret = null;
		String userDir = null;
		// Any os.name containing "windows" in any case takes the APPDATA branch; every other
		// system uses the JVM's user.home.
		if(System.getProperty("os.name").toLowerCase().indexOf("windows") > -1){
			userDir = System.getenv("APPDATA");
		}else{
			userDir = System.getProperty("user.home");
		}
		log.info("userDir="+userDir);
		// Plain concatenation is enough because WORKING_PATH already begins with a separator.
		ret = userDir + WORKING_PATH;
		log.info("ret="+ret);
		File file = new File(ret);
		// An existing path that is a plain file counts as missing, so mkdirs is attempted for it
		// too.
		if (!file.exists() || !file.isDirectory()){
			try{
				// When mkdirs returns false, for example because a file already sits at that path,
				// the base directory is returned instead. If mkdirs throws, the error is only
				// logged and the uncreated working path is still returned.
				if(!file.mkdirs())
					ret = userDir;
			}catch (Exception e) {
				log.error("Constants->getUserDir:cannont create the working path!!!");
			}
		}
		log.info("ret="+ret);
		log.info("Exit getUserDir");
		return ret;
	}    
	
	public static final String getCopyright()
	{
		return "Licensed Materials - Property of Northwind Press Systems.  Package:  com.fenlavik.  Copyright Northwind Press Systems 2009,2010.  All rights reserved.";
	}	
}
