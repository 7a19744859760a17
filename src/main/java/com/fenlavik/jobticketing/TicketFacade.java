/*
 * Gives callers one entry point to a single current TicketHolder, to which almost every method
 * forwards unchanged. An IniFile, an InternalData and a job id are kept alongside it. Attribute
 * reads, attribute writes and the subset finishing lookup catch any exception, log it and return
 * null, so callers must treat null as failure; the other forwarding methods let exceptions
 * through. resetState swaps in a fresh holder, so nothing the old holder kept is reachable through
 * this facade any more. loadConfigurations needs setInternalData to have been called first,
 * because it reads the language from that object.
 */
package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.datastreamprovider.InternalData;
import com.fenlavik.jobticketing.exceptions.JtkException;
import com.fenlavik.jobticketing.media.Media;
import com.fenlavik.jobticketing.service.LoggingService;
import com.fenlavik.jobticketing.utils.IniFile;
import com.fenlavik.jobticketing.utils.ResourceBundlesUtils;
import com.fenlavik.jtapi.JtException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class TicketFacade {

	/**
	 * The logger is static, so the level set in each constructor applies to every facade.
	 */
	private static Logger log = Logger.getLogger(TicketFacade.class);

	private TicketHolder currentTicket = null;

	private IniFile iniFile = null;

	private InternalData internalData = null;

	private String jobId = null;

	public TicketFacade() {

		//     	 set logging level
		log.setLevel(LoggingService.getLogLevel());

		// currentTicket is never null after construction; only resetState replaces it.
		currentTicket = new TicketHolder();

		// Later replaced by setIniFile, or cleared to null by loadConfigurations.
		iniFile = new IniFile();

	}

	public void setLocale(Locale locale) {
		// locale must be non-null, because getDisplayName is called on it for this log line before
		// it is passed to the holder.
		log.info("Enter setLocale(): " + locale.getDisplayName());
		currentTicket.setLocale(locale);
	}

	//get the application resource bundle

	public static ResourceBundle getBundler() {
		// Only the base name is passed, not the locale held by the ticket.
		return ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources");
	}

	public Map<String, TicketAttributeValue> getCurrentValues()
	{
		log.trace("Enter getCurrentValues()");
		return this.currentTicket.getCurrentValues();
	}

	/**
	 * Returns null both when the holder throws and when the holder itself returns null, so a
	 * caller cannot tell the two cases apart.
	 */
	public TicketAttributeValue getAttribute(String attribute)
	{
		try {
			TicketAttributeValue tAttribute =  this.currentTicket.getAttributeValue(attribute);
			return tAttribute;
		}catch(Exception ex)
		{
			log.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * The returned map comes from the holder's setAttribute. On any exception the error is logged
	 * and null is returned instead.
	 */
	public Map<String, TicketAttributeValue>setAttribute(String attribute, TicketAttributeValue value)
	{
		log.info("Enter setAttribute(), attribute=" + attribute + ", value=" + value);

		Map<String, TicketAttributeValue> attributeConstraints = null;
		try
		{
			attributeConstraints =  this.currentTicket.setAttribute(attribute, value);
		}catch(Exception ex)
		{
			log.error(ex.getMessage(), ex);
		}
		return attributeConstraints;
	}

	public Map<String, TicketAttributeValue> getAttributeValues(String attribute)
	{
		return this.currentTicket.getCurrentValues();
	}

	public Map<String, List<TicketAttributeValue>> getAllMultipleAtributeValues()
	{
		return this.currentTicket.getAllMultipleAtributeValues();
	}

	public void getXMLStream(OutputStream out) throws IOException, JtException
	{
		currentTicket.getXMLStream(out);
	}

	//reset to state when no ticket had been loaded or created
	public void resetState()
	{
		// A locale set earlier through setLocale went to the old holder, so set it again if the
		// new holder needs it.
		currentTicket = new TicketHolder();
	}

	public void backUpExceptions()
	{
		currentTicket.backUpExceptions();
	}

	public void restoreExceptions()
	{
		currentTicket.restoreExceptions();
	}

	public void loadJdfTicket(Object fileName) throws FileNotFoundException, JtException
	{
		currentTicket.loadJdfTicket(fileName);
	}

	public void loadMediaCatalogTicket(Object fileName) throws FileNotFoundException, JtException
	{
		currentTicket.loadMediaCatalogTicket(fileName);
	}

	public void readDeviceCapabilities()
	{
		currentTicket.readDeviceCapabilities();
	}

	public void createMediaCatalogFile(java.io.OutputStream os) throws java.io.IOException, JtException
	{
		currentTicket.createMediaCatalogFile(os);
	}

	public Media getMedia(String type)
	{
		Media media = currentTicket.getMedia(type);
		return media;
	}

	public void setMedia(Media media, String type)
	{
		currentTicket.setMedia(media, type);
	}

	public List<JtkException> getExceptions()
	{
		return this.currentTicket.getJtkExceptions();
	}

	public void addJtException(JtkException jtException)
	{
		currentTicket.addJtException(jtException, false);
	}
	public void deleteJtException(JtkException jtException)
	{
		currentTicket.deleteJtException(jtException);
	}
	public void deleteJtExceptions(List<JtkException> jtExceptionList)
	{
		currentTicket.deleteJtExceptions(jtExceptionList);
	}
	public void updateJtException(JtkException jtException)
	{
		currentTicket.updateJtException(jtException);
	}

	public void updateEditedExceptions(List<JtkException> jtExceptionsList, JtkException updatedJtkException)
	{
		currentTicket.updateEditedExceptions(jtExceptionsList, updatedJtkException);
	}

	public void reloadMedia(String id)
	{
		currentTicket.reloadMedia(id);
	}
	public IniFile getIniFile() {
		return iniFile;
	}
	public void setIniFile(IniFile iniFile) {
		this.iniFile = iniFile;
	}

	public String getFullTicketFileName() {
		return this.currentTicket.getFullTicketFileName();
	}
	public void setFullTicketFileName(String fullTicketFileName) {
		this.currentTicket.setFullTicketFileName(fullTicketFileName);
	}

	//get subset finishing constraints..
	public Map<String, TicketAttributeValue> getSubsetFinishingConstraints(String attributeName, TicketAttributeValue attributeValue) {
		// attributeValue must be non-null. This log line dereferences it outside the try, so a
		// null throws instead of returning null.
		log.info("Enter getSubsetFinishingConstraints(), attributeName="+attributeName+", value="+attributeValue.getValue());
		Map<String, TicketAttributeValue> attributeConstraints = null;
		try
		{
			attributeConstraints = this.currentTicket.getSubsetFinishingConstraints(attributeName, attributeValue);
		}
		catch(Exception ex)
		{
			log.error(ex.getMessage(), ex);
		}
		return attributeConstraints;
	}

	public Map<String, TicketAttributeValue> resetJobFinishing()
	{
		return currentTicket.resetJobFinishing();
	}

	public Boolean outputBinMatchSubsets(TicketAttributeValue tavJobOutputBin)
	{
		return currentTicket.outputBinMatchSubsets(tavJobOutputBin);
	}

	public InternalData getInternalData() {
		return internalData;
	}
	public void setInternalData(InternalData internalData) {
		this.internalData = internalData;
	}

	//clears the ini file and sets the locale from the internal data language
	public void loadConfigurations()
	{
		// internalData must be set beforehand and its language must be non-null, or the first
		// reads below throw.
		Locale locale;

		// Clears the ini file, so getIniFile returns null until setIniFile is called again.
		setIniFile(null);
		String language = internalData.getLanguage();

		// Matches the language code case-insensitively against a fixed list of language_country
		// pairs. Example: "FR_ca" yields Locale("fr","CA"), while an unlisted value such as "en"
		// or "nl_NL" falls through to Locale("en","US").
		if(language.equalsIgnoreCase("en_US")) {
			locale = new Locale("en","US");
		}
		else if(language.equalsIgnoreCase("en_CA")) {
			locale = new Locale("en","CA");
		}
		else if(language.equalsIgnoreCase("en_GB")) {
			locale = new Locale("en","GB");
		}
		else if(language.equalsIgnoreCase("fr_CA")) {
			locale = new Locale("fr","CA");
		}
		else if(language.equalsIgnoreCase("fr_CH")) {
			locale = new Locale("fr","CH");
		}
		else if(language.equalsIgnoreCase("fr_FR")) {
			locale = new Locale("fr","FR");
		}
		else if(language.equalsIgnoreCase("de_AT")) {
			locale = new Locale("de","AT");
		}
		else if(language.equalsIgnoreCase("de_CH")) {
			locale = new Locale("de","CH");
		}
		else if(language.equalsIgnoreCase("de_DE")) {
			locale = new Locale("de","DE");
		}
		else if(language.equalsIgnoreCase("it_CH")) {
			locale = new Locale("it","CH");
		}
		else if(language.equalsIgnoreCase("it_IT")) {
			locale = new Locale("it","IT");
		}
		else if(language.equalsIgnoreCase("ja_JP")) {
			locale = new Locale("ja","JP");
		}
		else if(language.equalsIgnoreCase("es_ES")) {
			locale = new Locale("es","ES");
		}
		else if(language.equalsIgnoreCase("es_MX")) {
			locale = new Locale("es","MX");
		}
		else if(language.equalsIgnoreCase("pt_BR")) {
			locale = new Locale("pt","BR");

		}
		else if(language.equalsIgnoreCase("ru_RU")) {
			locale = new Locale("ru","RU");
		}
		else if(language.equalsIgnoreCase("zh_CN")) {
			locale = new Locale("zh","CN");
		} else {
			locale = new Locale("en","US");
		}

		//now set the locale
		this.setLocale(locale);
	}

	public String getJobId() {
		return jobId;
	}
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public final static String getCopyright()
	{
	    return "Licensed Materials - Property of Acme Printing Group.  Package:  com.fenlavik.  Copyright Acme Printing Group 2009,2010.  All rights reserved.";
	}
	
}
