package com.fenlavik.jobticketing.utils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * This is a helper class for use a ResourceBundles
 * 
 *
 */
public class ResourceBundlesUtils {
	private static Logger log = Logger.getLogger(ResourceBundlesUtils.class);
	//name of file contain messages
	public static final String _BUNDLE_NAME_ = "com.fenlavik.jobticketing.resources.ApplicationResources";
	
	/**
	 * Shared by all callers and en_US until setLocale is given a non-null value. Because null is
	 * ignored, it cannot be reset to null.
	 */
	private static Locale locale = new Locale("en", "US");
	ResourceBundle boundleText = null;
	ResourceBundle boundleCode = null;

	/**
	 * check of a input locale
	 * if it set it not equal null then set it as application locale
	 * @param i_locale the locale to set
	 */
	public static void setLocale(Locale i_locale) {
		if (i_locale != null) 
			locale = i_locale;
	}

	/**
	 * @return the locale
	 */
	public static Locale getLocale() {
		return locale;
	}
	
	/**
	 * return reference to resource bundle by a name
	 * @param sBundleName name of a resource
	 * @return a reference to resource bundle
	 * @throws MissingResourceException if a boundle by a name does not exist
	 */
	public static ResourceBundle getJTBundle(String sBundleName) throws MissingResourceException {
		return ResourceBundle.getBundle(sBundleName, locale);
	}
	
	/**
	 * get error description from resource bundle for error when device missed one specific opion
	 * @param sDeviceName name of a device
	 * @param sOptionNotFound option name does not fond on a device
	 * @return full description of error when device missed one specific opion
	 */
	public static String getDeviceCapabilitiesMesage(String sDeviceName, String sOptionNotFound) {	
		String ret = "";
		try {
			
			ResourceBundle bndMessages = getJTBundle(_BUNDLE_NAME_);
			// Pattern arguments: {0} is the device name and {1} is the missing option.
			Object[] messageArguments = {sDeviceName, sOptionNotFound};
		
			MessageFormat formatter = new MessageFormat("");
			formatter.setLocale(locale);

			if ((formatter != null) && (bndMessages != null)) {
			    formatter.applyPattern(bndMessages.getString("DeviceCapabilities.OptionMissing"));
			    ret = formatter.format(messageArguments);
			}

		} catch (Exception e)  { 
			log.error("getDeviceCapabilitiesMesage: " + e.getMessage(), e);
		}
		
		return ret;
	}
	
	public static final String getCopyright() 
	   {
	      return "Licensed Materials - Property of Acme Imaging Group.  Package:  com.fenlavik.  Copyright Acme Imaging Group 2009,2010.  All rights reserved.";
	   }	

}
