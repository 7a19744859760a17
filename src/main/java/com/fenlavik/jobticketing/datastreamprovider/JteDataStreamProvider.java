/*
 * Adapts a job's TicketFacade to the provider interface driven by DataStreamManager. Loads turn
 * facade output into in-memory streams, and saves feed streams or values into the facade. Each
 * load or save fetches the facade again from FlexSessionJteDataManager by the current session and
 * job id, so setSession and setJobId must be called before any of them. Defaults, overrides and
 * device capabilities load as null here, and language always loads as en_US.
 */
package com.fenlavik.jobticketing.datastreamprovider;

import com.fenlavik.jobticketing.TicketFacade;
import com.fenlavik.jobticketing.devicecapabilities.PrinterDevices;
import com.fenlavik.jobticketing.service.FlexSessionJteDataManager;
import com.fenlavik.jtapi.JtException;

import flex.messaging.FlexSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class JteDataStreamProvider implements IDataStreamProvider {
	private static Logger log = Logger.getLogger(JteDataStreamProvider.class);
	/**
	 * Holds the facade fetched by the most recent load or save; it is null until one of them has
	 * run, and getTicketFacade returns it as it stands.
	 */
	private TicketFacade ticketFacade = null;
	private String jobId = null;
	private FlexSession session = null;

	public TicketFacade getTicketFacade(){
		return ticketFacade;
	}
	@Override
	public InputStream loadJob() throws Exception {
		InputStream ret = null;
		// The facade writes the whole XML into this buffer first, so the returned stream is a
		// complete in-memory copy that needs no further facade calls to read.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ticketFacade = (TicketFacade)FlexSessionJteDataManager.getFacadeById(session, jobId);
			ticketFacade.getXMLStream(out);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		catch (JtException e){
			e.printStackTrace();
			throw e;			
		}
		ret = new ByteArrayInputStream(out.toByteArray());
		return ret;
	}

	@Override
	public void saveJob(InputStream is) throws Exception {
		try {
			ticketFacade = (TicketFacade)FlexSessionJteDataManager.getFacadeById(session, jobId);
			ticketFacade.loadJdfTicket(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		catch (JtException e){
			e.printStackTrace();
			throw e;			
		}		
	}

	@Override
	public InputStream loadDefaults(){
		return null;
	}

	@Override
	public String loadLanguage() {
		return "en_US";
	}

	@Override
	public void saveDefaults(InputStream is) throws Exception {
		
	}

	@Override
	public void saveLanguage(String language) {
		// A fresh InternalData carrying only the language is handed to the facade before
		// loadConfigurations runs, so the configurations load with that language.
		InternalData internalData = new InternalData();
		internalData.setLanguage(language);
		ticketFacade = (TicketFacade)FlexSessionJteDataManager.getFacadeById(session, jobId);
		ticketFacade.setInternalData(internalData);
		ticketFacade.loadConfigurations();
	}

	public InputStream loadDeviceCapabilities() throws Exception {
		return null;
	}

	@Override	
	public InputStream loadOverrides() throws Exception {
		return null;
	}

	public void saveDeviceCapabilities(InputStream is) throws Exception {
		// Switches the process-wide PrinterDevices to the ini-file parser and parses is into it
		// before the facade's readDeviceCapabilities runs; because PrinterDevices is static, every
		// session sees this. A null is, as passed when the source provider has no capabilities,
		// clears the parser's map and leaves nothing loaded.
		PrinterDevices.setVersion(PrinterDevices.INIFILE_CAPABILITY);
		PrinterDevices.setSource(is);
		ticketFacade = (TicketFacade)FlexSessionJteDataManager.getFacadeById(session, jobId);
		ticketFacade.readDeviceCapabilities();
		
	}

	@Override
	public void saveOverriddes(InputStream is) {
		
	}

	@Override
	public String getJobId() {
		return jobId;
	}

	public FlexSession getSession() {
		return session;
	}
	@Override
	public void setJobId(String jobId) {
		this.jobId = jobId;		
	}

	@Override
	public void setSession(FlexSession session) {
		this.session = session;
	}

	
	private Object getSessionAttribute(String name) {
		log.error("-----------session=" + session);
		Object ret = null;
		if(session !=null) {
			ret = session.getAttribute(name);			
		}		
		return ret;
	}

	private void setSessionAttribute(String name, Object value) {
		if(session!=null) {
			session.setAttribute(name, value);			
		}		
	}
	@Override
	public InputStream loadMediaCatalog() throws Exception {
		InputStream ret = null;
		// Buffered in memory like loadJob, so the catalog stream stays readable after this method
		// returns.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ticketFacade = (TicketFacade)FlexSessionJteDataManager.getFacadeById(session, jobId);
			ticketFacade.createMediaCatalogFile(out);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		catch (JtException e){
			e.printStackTrace();
			throw e;
		}
		ret = new ByteArrayInputStream(out.toByteArray());
		return ret;
	}

	@Override
	public void saveMediaCatalog(InputStream is) throws Exception {
		try {
			ticketFacade = (TicketFacade)FlexSessionJteDataManager.getFacadeById(session, jobId);
			ticketFacade.loadMediaCatalogTicket(is);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		catch (JtException e){
			e.printStackTrace();
			throw e;			
		}				
	}

	public String getCopyright() {
		return "Licensed Materials - Property of Acme Corp.  Package:  com.fenlavik.  Copyright Acme Corp. 2009,2010.  All rights reserved."; 
	}
}
