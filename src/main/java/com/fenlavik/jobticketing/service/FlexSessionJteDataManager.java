package com.fenlavik.jobticketing.service;

import com.fenlavik.jobticketing.TicketFacade;
import com.fenlavik.jobticketing.datastreamprovider.IDataStreamProvider;

import flex.messaging.FlexSession;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This class provides the methods to manage the session data (DataStreamProviders,
 * TicketFacade objects, etc)
 * 
 */
public class FlexSessionJteDataManager {

	private static Logger log = Logger.getLogger(FlexSessionJteDataManager.class);	
	

	// keys to be used in the session
	public static final String JTE_FACADES = "JteFacadesList";
	public static final String EXTERNAL_DATAPROVIDERS = "ExternalDataProvidersList";
	public static final String JTE_DATAPROVIDERS = "JteDataProvidersList";


	
	public static Object getJteFacades(FlexSession session)
	{
		return FlexSessionJteDataManager.getSessionAttribute(session, JTE_FACADES);
	}
	
	
	/**
	 * This method returns the session attribute corresponding to the attribute String
	 * 
	 * @param session FlexSession
	 * @param attribute String representing the name of the attribute
	 * 
	 * @return Object Object representing the session attribute
	 */	
	public static Object getSessionAttribute(FlexSession session, String attribute) {
		
		Object ret = null;
		if (session != null) {
			ret = session.getAttribute(attribute);
		}
		return ret;
	}


	/**
	 * This method locates a DataStreamProvider object corresponding to a given jobId
	 * from the collection of DataStreamProvider object in FlexSession
	 * 
	 * @param session FlexSession
	 * @param type String representing the type of DataStreamProvider (internal vs external)
	 * @param id String jobId of the object being searched for
	 * 
	 * @return Object Object representing the DataStreamProvider
	 */
	public static Object getDataStreamProviderById(FlexSession session, String type, String id) {

		Object ret = null;
		ArrayList<IDataStreamProvider> list = null;
		// The type string is the session key of the list. A missing list gives a null result.
		list = (ArrayList<IDataStreamProvider>) FlexSessionJteDataManager.getSessionAttribute(session, type);
		ret = searchDataStreamProviderById(list, id);
		return ret;
	}	
	
	
	/**
	 * This method locates a TicketFacade corresponding to a given Job Id
	 * from the collection of TicketFacade objects stored in FlexSession,
	 * creating and adding a new one if none is found
	 * 
	 * @param session FlexSession
	 * @param id String jobId of the object being searched for
	 * 
	 * @return Object representing the TicketFacade found or created
	 */
	public static Object getFacadeById(FlexSession session, String id)
	{
		log.debug("Enter getFacadeById id = " + id);
		Object ret = null;
		ArrayList<TicketFacade> list = (ArrayList<TicketFacade>) FlexSessionJteDataManager.getJteFacades(session);
		ret = searchFacadeById(list, id);
		if (ret == null) // create a facade object only if one doesn't exist yet
		{
			log.trace("searchFacadeById returns null");
			TicketFacade facade = new TicketFacade();
			facade.setJobId(id);
			
			FlexSessionJteDataManager.addJteFacade(session, facade);
			ret = facade;
			log.trace("searchFacadeById returns null");
		}
		if (id== null)
			log.warn("id is null");
		log.trace("getFacadeById returns : " + ret);
		log.debug("Exit getFacadeById id = " + id);
		return ret;
	}	
	
	
	/**
	 * This method searches for JteFacade object corresponding to the specified
	 * Job Id from the given collection of objects
	 * 
	 * @param list ArrayList<TicketFacade> representing the list of objects to search in
	 * @param id String representing the Job Id of the object to return
	 * 
	 * @return TicketFacade representing the facade found
	 */	
	private static TicketFacade searchFacadeById(ArrayList<TicketFacade> list, String id)
	{
		log.trace("Enter searchFacadeById() id =" + id);
		TicketFacade ret = null;
		boolean bFound = false;
		if (list != null)
		{
			Iterator<TicketFacade> it = list.iterator();
			TicketFacade crt = null;
			// Stops at the first match, so with duplicate job ids the earliest added entry wins.
			while (!bFound && it.hasNext())
			{
				crt = it.next();
				// A null id matches only an entry whose job id is also null.
				if (id == null) // both id and crtId should be null
				{
					if (crt.getJobId() == null) // target object found
					{
						bFound = true;
						ret = crt;
					}
				}
				// both id and crtId should be not null
				else if (id.equals(crt.getJobId())) // target object found
				{
					bFound = true;
					ret = crt;	
				}
			}	
		}
		log.trace("Exit searchFacadeById() ret =" + ret);
		return ret;
	}	
	

	/**
	 * This method searches for DataStreamProvider object corresponding to the specified
	 * Job Id from the given collection of objects
	 * 
	 * @param list ArrayList<IDataStreamProvider> representing the list of objects to search in
	 * @param id String representing the Job Id of the object to return
	 * 
	 * @return IDataStreamProvider representing the data provider found
	 */
	private static IDataStreamProvider searchDataStreamProviderById(ArrayList<IDataStreamProvider> list, String id)
	{
		log.trace("Enter searchDataStreamProviderById() id =" + id);
		IDataStreamProvider ret = null;
		boolean bFound = false;
		if (list != null)
		{
			Iterator<IDataStreamProvider> it = list.iterator();
			IDataStreamProvider crt = null;
			while (!bFound && it.hasNext())
			{
				crt = it.next();
				// A null id matches only an entry whose job id is also null. The first match ends
				// the loop.
				if (id == null) // both id and crt.getJobId() should be null
				{
					if (crt.getJobId() == null) // target object found
					{
						bFound = true;
						ret = crt;
					}
				}
				// both id and crt.getJobId() should be not null
				else if (id.equals(crt.getJobId())) // target object found
				{
					bFound = true;
					ret = crt;	
				}
			}	
		}
		log.trace("Exit searchDataStreamProviderById() ret =" + ret);
		return ret;
	}	
	

	/**
	 * This method removes a data provider object from the session
	 *
	 * @param session FlexSession
	 * @param type String describing the type of session object to be removed
	 * @param object Object representing the object to be removed from the session
	 */
	public static void removeDataStreamProviderObjects(FlexSession session, String type, Object object) {

		ArrayList<IDataStreamProvider> list = null;
		list = (ArrayList<IDataStreamProvider>) FlexSessionJteDataManager.getSessionAttribute(session, type);
		// ArrayList.remove(Object) uses equals() and removes only the first equal element.
		boolean removed = list.remove(object);
		log.trace("removed = " + removed);
	}	
	
	
	/**
	 * This method adds a data provider object to the session under the type specified
	 * 
	 * @param session FlexSession
	 * @param type String describing the type of session object to be added to the stack
	 * @param object Object representing the session object to add to the stack
	 */
	public static void addDataStreamProvider(FlexSession session, String type, Object object)
	{
		log.debug("Enter addDataStreamProvider()");
		
		ArrayList<IDataStreamProvider> list = null;
		list = (ArrayList<IDataStreamProvider>) FlexSessionJteDataManager.getSessionAttribute(session, type);
		if (list == null) {
			list = new ArrayList<IDataStreamProvider>();
			session.setAttribute(type, list);
		}
		// The cast throws ClassCastException if the object is not an IDataStreamProvider.
		list.add((IDataStreamProvider) object);
		
		log.debug("Exit addDataStreamProvider()");
	}
	
	
	/**
	 * This method adds a JteFacade object to the session
	 * 
	 * @param session FlexSession
	 * @param facade Object representing the session object to add to the stack
	 */
	public static void addJteFacade(FlexSession session, Object facade)
	{
		log.debug("Enter addJteFacade()");
		ArrayList<TicketFacade> list = (ArrayList<TicketFacade>) FlexSessionJteDataManager.getJteFacades(session);
		if (list == null) {
			list = new ArrayList<TicketFacade>();
			session.setAttribute(JTE_FACADES, list);
		}
		// The cast throws ClassCastException if the object is not a TicketFacade.
		list.add((TicketFacade) facade);
		log.debug("Exit addJteFacade()");
	}

	
	/**
	 * This method removes a JteFacade object  from the session
	 * @param session FlexSession
	 * @param facade Object representing the object to be removed from the session
	 */
	public static void removeJteFacade(FlexSession session, Object facade)
	{
		ArrayList<TicketFacade> list = null;
		list = (ArrayList<TicketFacade>) FlexSessionJteDataManager.getSessionAttribute(session, JTE_FACADES);
		boolean removed = list.remove(facade);
		log.trace("removed = " + removed);
	}

	public static final String getCopyright()
	{
		return "Licensed Materials - Property of Northwind Press Systems.  Package:  com.fenlavik.  Copyright Northwind Press Systems 2009,2010.  All rights reserved.";
	}	

}
