package com.fenlavik.jobticketing.datastreamprovider;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Creates data stream providers by class name and passes data from one provider to another.
 */
public class DataStreamManager {
	/**
	 * Shared by all static methods of this class.
	 */
	private static Logger log = Logger.getLogger(DataStreamManager.class);
	
	/**
	 * Instantiates a data stream provider.
	 * 
	 * @param className - fully qualified name of the provider class.
	 * @return the new provider, or null if it could not be created.
	 */
	public static IDataStreamProvider createManager(String className) {
		IDataStreamProvider ret = null;
	    try {
			Class<?> providerClass = Class.forName(className);
			ret = (IDataStreamProvider)providerClass.newInstance();
			log.trace("createManager ret:" + ret);			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return ret;
	}
	
	/**
	 * This method will connect two data stream providers.
	 * 
	 * @param source - class which will provide data.
	 * @param dest - class which will received provided data.
	 * @throws Exception 
	 */
	public static void connectDataStreamProviders(IDataStreamProvider source,
			IDataStreamProvider dest) throws Exception {
		// Nothing is copied when either side is null, and no error is raised.
		if(source == null || dest == null) {
			return;
		} 
		log.trace("source=" + source);
		log.trace("destination=" + dest);
		InputStream is = null;
		// Each step has its own try block, so a failing step is logged and the later steps still
		// run. Each stream is closed once its destination has read it.
		try {
			String lang = source.loadLanguage();
			dest.saveLanguage(lang);
		}catch (Exception e) {			
			e.printStackTrace();
			log.warn(e.getMessage(), e);
		} 
		try {
			is = source.loadDeviceCapabilities();
		}catch (Exception e) {			
			e.printStackTrace();
			log.warn(e.getMessage(), e);
		} 
		try {
			dest.saveDeviceCapabilities(is);
		}catch (Exception e) {			
			e.printStackTrace();
			log.warn(e.getMessage(), e);
		}finally {
			close(is);
		}
		try {
			is = source.loadMediaCatalog();
		}catch (Exception e) {
			e.printStackTrace();
			log.trace("source.loadMediaCatalog() raides an exception...");
			log.warn(e.getMessage(), e);
			// no catalog is passed on, not the device capabilities stream read before
			is = null;
		}
		try {
			dest.saveMediaCatalog(is);
		}catch (Exception e) {
			e.printStackTrace();
			log.warn(e.getMessage(), e);
		}finally {
			close(is);
		}
		try {
			is = source.loadDefaults();
			dest.saveDefaults(is);
		}catch (Exception e) {
			e.printStackTrace();
			log.warn(e.getMessage(), e);
		}finally {
			close(is);
		}
		try {
			is = source.loadOverrides();
			dest.saveOverriddes(is);
		}catch (Exception e) {
			e.printStackTrace();
			log.warn(e.getMessage(), e);
		}finally {
			close(is);
		}
		// Only a job transfer failure reaches the caller.
		try {
			is = source.loadJob();
			dest.saveJob(is);
		}catch (Exception e) {
			throw e;
		}finally {
			close(is);
		}
	}

	/**
	 * Closes a stream once its destination has read it; a failure to close is only logged.
	 */
	private static void close(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				log.warn(e.getMessage(), e);
			}
		}
	}

	public String getCopyright() {
		return "Licensed Materials - Property of Acme Corp.  Package:  com.fenlavik.  Copyright Acme Corp. 2009,2010.  All rights reserved."; 
	}
}
