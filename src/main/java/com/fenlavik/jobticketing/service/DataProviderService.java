package com.fenlavik.jobticketing.service;

import com.fenlavik.jobticketing.datastreamprovider.DataStreamManager;
import com.fenlavik.jobticketing.datastreamprovider.IDataStreamProvider;

import flex.messaging.FlexContext;
import flex.messaging.FlexSession;

import java.util.HashMap;

import org.apache.log4j.Logger;

/*
 * This class provides the services for creating, maintaining and destroying
 * JteFacade objects and the data providers used by them
 */
public class DataProviderService 
{
	private static Logger log = Logger.getLogger(DataProviderService.class);
	
	/**
	 * Class name of the external (source) data provider, set through
	 * setExternalDataProviderName()
	 */
	private static String callerClassName = null;
	
	/**
	 * Class name of the JTE (destination) data provider
	 */
	private static String DESTINATION_MANAGER = "com.fenlavik.jobticketing.datastreamprovider.JteDataStreamProvider";
	
	public DataProviderService()
	{
		;
	}
	
	/**
	 * Looks up or creates the source and destination providers for jobId in the current Flex
	 * session and connects source to destination. The source class comes from the static
	 * callerClassName, so it is shared by every instance and every session.
	 */
	public void load(String jobId) throws Exception
	{		
		log.info("Enter load() jobId=" + jobId);
		try{
				
		IDataStreamProvider source = null;
		IDataStreamProvider destination = null;
		
		Object temp = null;		
		
		FlexSession tmpSession = FlexContext.getFlexSession();
		
		// locating the source data provider in the session
		temp = FlexSessionJteDataManager.getDataStreamProviderById(tmpSession, FlexSessionJteDataManager.EXTERNAL_DATAPROVIDERS, jobId);
		
		// A provider already in the session for this jobId is reused, so calling load twice for
		// one job creates no second provider.
		if (temp == null) // need to create a new source data provider
		{ // A data provider didn't exist yet for this JobId - create new ones and add them to session
			source = DataStreamManager.createManager(callerClassName);
			source.setSession(tmpSession);
			source.setJobId(jobId);
			FlexSessionJteDataManager.addDataStreamProvider(tmpSession,FlexSessionJteDataManager.EXTERNAL_DATAPROVIDERS,source);
		}
		else // source data provider found in session - will be used "as is"
		{
			source = (IDataStreamProvider) temp;
		}
		
		// locating the destination data provider in the session
		temp = FlexSessionJteDataManager.getDataStreamProviderById(tmpSession, FlexSessionJteDataManager.JTE_DATAPROVIDERS, jobId);
		
		if (temp == null) // need to create a new destination data provider
		{ // A data provider didn't exist yet for this JobId - create new ones and add them to session
			destination = DataStreamManager.createManager(DESTINATION_MANAGER);
			destination.setSession(tmpSession);
			destination.setJobId(jobId);
			FlexSessionJteDataManager.addDataStreamProvider(tmpSession,FlexSessionJteDataManager.JTE_DATAPROVIDERS,destination);
		}
		else // destination data provider found in session - will be used "as is"
		{
			destination = (IDataStreamProvider) temp;
		}
		
		// connecting the source and the destination data providers
		DataStreamManager.connectDataStreamProviders(source, destination);			
		}catch(Exception e){
			log.error(e.getMessage(),e);
			// remove any objects that might have been created
			remove(jobId);
			// Rethrows the original exception after cleanup, so callers see the real cause.
			throw e;
		}
		log.info("Exit load()");

	}	
	
	/**
	 * This method connects the JTE data provider back to the external data
	 * provider and then removes the data providers and the facade from the session
	 * 
	 * @param jobId String representing the JobId
	 * @throws Exception
	 */		
	public void closeAndSave(String jobId) throws Exception
	{
		log.info("Enter closeAndSave()" +"jobId=" + jobId);
		try{

		IDataStreamProvider source = null;
		IDataStreamProvider destination = null;
		
		Object temp = null;
		
		FlexSession tmpSession = FlexContext.getFlexSession();
		
		// the external data provider is the destination this time
		temp = FlexSessionJteDataManager.getDataStreamProviderById(tmpSession, FlexSessionJteDataManager.EXTERNAL_DATAPROVIDERS, jobId);		
		if (temp != null)
			destination = (IDataStreamProvider) temp;

		temp = FlexSessionJteDataManager.getDataStreamProviderById(tmpSession, FlexSessionJteDataManager.JTE_DATAPROVIDERS, jobId);
		if (temp != null)
			source = (IDataStreamProvider) temp;
		
		// connect source and destination
		DataStreamManager.connectDataStreamProviders(source, destination);
		
		// removing the 3 objects from the session
		// cleanup the session info
		remove(jobId);	
		}catch(Exception e){
			log.error(e.getMessage(),e);
			throw e;
		}
		log.info("Exit save()");

	}	

	/**
	 * Removing the data providers and the facade from the session.
	 * 
	 * @param jobId String representing the JobId
	 */
	private static void remove(String jobId)
	{ 
		FlexSession tmpSession = FlexContext.getFlexSession();
		// removing objects from session

		String type = FlexSessionJteDataManager.EXTERNAL_DATAPROVIDERS;
		Object temp = FlexSessionJteDataManager.getDataStreamProviderById(tmpSession, type, jobId);
		if (temp != null)
		{
			FlexSessionJteDataManager.removeDataStreamProviderObjects(tmpSession, type, temp);
		}
		
		type = FlexSessionJteDataManager.JTE_DATAPROVIDERS;
		temp = FlexSessionJteDataManager.getDataStreamProviderById(tmpSession, type, jobId);
		if (temp != null)
		{
			FlexSessionJteDataManager.removeDataStreamProviderObjects(tmpSession, type, temp);
		}
		
		// getFacadeById creates and adds a facade when none exists, so this lookup always yields
		// an object to remove.
		temp = FlexSessionJteDataManager.getFacadeById(tmpSession, jobId);
		FlexSessionJteDataManager.removeJteFacade(tmpSession, temp);	
		
	}
	
	/**
	 * This method removes the data providers and the JteFacade object of a job
	 * from the session without saving
	 * 
	 * @param jobId String representing the job ID
	 */
	public void closeAndCancel(String jobId)
	{
		log.info("Enter closeAndCancel() jobId=" + jobId);
		remove(jobId);
		log.info("Exit closeAndCancel()");
	}	
	

	/**
	 * Registers, in the current Flex session, the files and language that
	 * DummyWomDataStreamProvider serves for jobId: the session attribute "DummyData" holds
	 * them by job id.
	 * 
	 * @param jobId String representing the JobId
	 * @param data DummyData naming the job's files and language
	 */
	@SuppressWarnings("unchecked")
	public void setDummyData(String jobId, DummyData data)
	{
		FlexSession tmpSession = FlexContext.getFlexSession();
		HashMap<String, DummyData> map = (HashMap<String, DummyData>) tmpSession.getAttribute("DummyData");
		if (map == null)
		{
			map = new HashMap<String, DummyData>();
			tmpSession.setAttribute("DummyData", map);
		}
		map.put(jobId, data);
	}

	/**
	 * This method sets up the class name of the external data provider.
	 * 
	 * @param name String representing the name of the session provider class
	 */
	public void setExternalDataProviderName (String name)
	{
		// A null name passes the check and clears the provider class for all instances, since the
		// field is static.
		if (name != null && !isDataStreamProviderClass(name))
		{
			log.warn("Rejected external data provider class name: " + name);
			throw new IllegalArgumentException("Not a data stream provider class: " + name);
		}
		callerClassName = name;
	}	
	
	/**
	 * Checks, without initializing it, that the named class implements IDataStreamProvider.
	 * 
	 * @param name String representing the class name
	 * @return true if the class exists and implements IDataStreamProvider
	 */
	private static boolean isDataStreamProviderClass(String name)
	{
		try
		{
			// Passing false for initialize keeps the class's static initializers from running just
			// to test it.
			Class<?> cls = Class.forName(name, false, DataProviderService.class.getClassLoader());
			return IDataStreamProvider.class.isAssignableFrom(cls);
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
		catch (LinkageError e)
		{
			return false;
		}
	}

}
