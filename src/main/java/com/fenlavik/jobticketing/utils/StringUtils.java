package com.fenlavik.jobticketing.utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Utility Class for work with string
 * 
 *
 */
public class StringUtils { 
	private static Logger log = Logger.getLogger(com.fenlavik.jobticketing.utils.StringUtils.class);
	
	//size of string in JobSpecification
	public static final int JOB_NAME_SIZE = 255;
	public static final int JOB_DESCRIPTION_SIZE = 1023;
	public static final int JOB_SPECIAL_INSTRUCTION_SIZE = 1023;
	public static final int USER_NAME_SIZE = 255;
	
	//size of string in Media
	public static final int MEDIA_NAME_SIZE = 31;
	public static final int MEDIA_DESCRIPTION_SIZE = 1023;
	public static final int MEDIA_TYPE_SIZE = 79;
	public static final int MEDIA_COLOR_SIZE = 79;
	
	//size of string in Resource
	public static final int TAB_TEXT_SIZE = 255;
	public static final int MEDIA_FEED_DIRECTION_SIZE = 79;	
	
	public static String localDecimalSeparator = ".";

	/**
	 * Split a string around matches of a regular expression
	 * @param key the string to split
	 * @param regex the delimiting regular expression
	 * @return the parts of the string
	 */
	public static String[] split(String key, String regex) {
		// The delimiter is a regular expression, so characters like "." or "\" must be escaped.
		// Trailing empty strings are dropped.
		return key.split(regex);
	}
	
	/**
	 * Extract filename without path and extention from a full path
	 * @param fullFileName full file path
	 * @param log logger for errors
	 * @return file name without path
	 */
	public static final String extractFileName(String fullFileName, Logger log) {
        String ret = null; 
        String strings[] = null; 
        String sep = null;  
        if (System.getProperty("file.separator").equalsIgnoreCase("/")) {
        	sep = new String("/");
        } else {
        	// The Java literal holds two backslashes, a regex matching one: "C:\jobs\a.jdf" gives
        	// "a.jdf" before the suffix step.
        	sep = new String("\\\\");
        }
        try {
        	strings = split(fullFileName, sep);
        	if ((strings != null) && (strings.length > 0)) {
        		ret = strings[strings.length - 1];
        	}
        	if (ret != null) {
        		// The match is case-sensitive. Only the text before the first ".jdf" is kept:
        		// "a.jdf.b" gives "a", and "A.JDF" stays whole.
        		sep = new String("\\.jdf");
        		
                strings = split(ret, sep);
                if ((strings != null) && (strings.length > 0)) {
                        ret = strings[0];
                }        		

        	}
        } catch (Exception ex ) {
        	// A null path fails in split; this is logged to the passed logger and null is
        	// returned.
        	log.error(ex.getMessage() );
        }
        
        return ret;
	}
	
	/**
	 * Trim string to specific byte length
	 * @param _string source string
	 * @param length max length in bytes
	 * @return trimmed string
	 */
	public static String trimString(String _string, int length) {
		String ret = _string; 
		// Null and empty strings are returned unchanged.
		if ((ret!= null) && (!ret.equalsIgnoreCase(""))) {
			try {
				byte[] tmp = ret.getBytes("UTF-8");
				log.debug(new StringBuilder("trimString:").append("byte length=").append(tmp.length).toString() );
				// Length counts UTF-8 bytes, not characters: "aé" is 3 bytes, so a limit of 2 keeps
				// "a" (the cut moves back to the start of a character that does not fit whole).
				if (tmp.length > length) {
					while (length > 0 && (tmp[length] & 0xC0) == 0x80)
						length--;
					ret = new String(tmp, 0, length, "UTF-8"); 
				}
			} catch (UnsupportedEncodingException ex) {
					log.error(new StringBuilder("trimString error").append(ex.getMessage() ).toString() );
			}			
		}
		
		return ret;
	}
	
	/**
	 * retrieve decimal separator from the given locale and store it
	 * @param locale locale to take the decimal separator from
	 */
	public static void setDecimalSeparator(Locale locale) {
		String ret = "."; 
		DecimalFormat df = null;
		try {
			// If the locale's NumberFormat is not a DecimalFormat, the cast fails and "." is kept.
			df = (DecimalFormat) NumberFormat.getInstance(locale);
			ret  = new String("" + df.getDecimalFormatSymbols().getDecimalSeparator()  ); 
		} catch (ClassCastException e) {
			log.error(new StringBuilder("getDecimalSeparator:").append(e).toString() );
		}

		// Static and shared by the whole application, so the last call wins; Locale.GERMANY gives
		// ",".
		localDecimalSeparator = ret;
		return;
	}
	
	/**
	 * get decimal separator symbol
	 * @return the stored decimal separator
	 */
	public static String getDecimalSeparator() {
		return localDecimalSeparator;
	}
	
	  public static final String getCopyright() 
	   {
	      return "Licensed Materials - Property of Acme Imaging Group.  Package:  com.fenlavik.  Copyright Acme Imaging Group 2009,2010.  All rights reserved.";
	   }	
}
