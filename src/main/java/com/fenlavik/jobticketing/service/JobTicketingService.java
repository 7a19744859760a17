/*
 * Exposes job-ticket editing to a Flex client. Most methods fetch the session's TicketFacade by
 * job id through FlexSessionJteDataManager and delegate to it, returning null, an empty value or a
 * default when no facade is found. loadTicket drives the load sequence: it reads the named ini
 * file, marks it BUSY and locks it, configures device capabilities, locale and decimal separator,
 * reads the media catalog and loads the JDF ticket, marking the ini file with error flags and
 * ERROR status when a step fails. getJobXML serializes the ticket and saves last-used values and
 * the media catalog, while closeApplication and cancel write the final DONE or CANCEL status.
 * updateMedia registers custom weights, sizes, colors and types through static addObject calls on
 * the media classes.
 */
package com.fenlavik.jobticketing.service;

import com.fenlavik.jobticketing.AbstractProperty;
import com.fenlavik.jobticketing.Attributes;
import com.fenlavik.jobticketing.CMYKProfiles;
import com.fenlavik.jobticketing.GrayProfiles;
import com.fenlavik.jobticketing.InsertPage;
import com.fenlavik.jobticketing.Intents;
import com.fenlavik.jobticketing.Layout;
import com.fenlavik.jobticketing.OutputProfiles;
import com.fenlavik.jobticketing.RGBProfiles;
import com.fenlavik.jobticketing.TabFont;
import com.fenlavik.jobticketing.TabPlacement;
import com.fenlavik.jobticketing.TicketAttributeValue;
import com.fenlavik.jobticketing.TicketFacade;
import com.fenlavik.jobticketing.datastreamprovider.InternalData;
import com.fenlavik.jobticketing.devicecapabilities.PrinterDevices;
import com.fenlavik.jobticketing.exception.IniFileExceptions;
import com.fenlavik.jobticketing.exception.JTRemoteException;
import com.fenlavik.jobticketing.exceptions.JtkException;
import com.fenlavik.jobticketing.media.MeasurementUnits;
import com.fenlavik.jobticketing.media.Media;
import com.fenlavik.jobticketing.media.MediaCatalog;
import com.fenlavik.jobticketing.media.MediaColor;
import com.fenlavik.jobticketing.media.MediaFeedDirection;
import com.fenlavik.jobticketing.media.MediaInputTray;
import com.fenlavik.jobticketing.media.MediaSize;
import com.fenlavik.jobticketing.media.MediaType;
import com.fenlavik.jobticketing.media.MediaWeight;
import com.fenlavik.jobticketing.utils.Constants;
import com.fenlavik.jobticketing.utils.DoubleUtils;
import com.fenlavik.jobticketing.utils.IniFile;
import com.fenlavik.jobticketing.utils.LastValues;
import com.fenlavik.jobticketing.utils.ResourceBundlesUtils;
import com.fenlavik.jobticketing.utils.StringUtils;
import com.fenlavik.jtapi.JtException;

import flex.messaging.FlexContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class JobTicketingService {
	
	private static Logger log = Logger.getLogger(JobTicketingService.class);

	/**
	 * Each construction re-applies LoggingService.getLogLevel() to the static logger, so the level
	 * read by the newest instance applies to all instances.
	 */
	public JobTicketingService() {

		super();
		log.setLevel(LoggingService.getLogLevel());
		log.debug("Enter JobTicketingService()");
		log.debug("Exit JobTicketingService()");
	}
	
	/**
	 * This method is the EDIT special method.
	 * 
	 * @return a Map that contains possible values for a multiple attribute.
	 */
	public Map<String, List<TicketAttributeValue>> getAllMultipleAtributeValues(String jobId) {
		// The map is whatever the facade builds, keyed by attribute id, or null when the session
		// holds no facade for jobId.
		log.info("Enter getAllMultipleAtributeValues()");
		
		Map<String, List<TicketAttributeValue>> ret = null;

		// Most methods below repeat this lookup: the facade is fetched from the current Flex
		// session by job id and cast to TicketFacade, and all work is skipped when it is absent.
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			ret = tf.getAllMultipleAtributeValues();
		}
		return ret;
	}
	
	/**
	 *  Attributes Methods.
	 */

	/**
	 * This method is the EDIT attribute method.
	 * 
	 * @param attributeName
	 *            is the ID if ticket Attribute
	 * @return the TicketAttributeValue with TicketAttributeValue taken from
	 *         ticket.
	 */
	public TicketAttributeValue getAttributeValue(String jobId,
			final String attributeName) {
		// Returns null both when there is no facade and when the facade returns null for
		// attributeName.
		log.info("Enter getAttributeValue() for: " + attributeName);

		TicketAttributeValue ret = null;

		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			ret = tf.getAttribute(attributeName);
		}

		return ret;
	}
	
	/**
	 * This method is the EDIT attribute method.
	 * 
	 * @return Map that contains not Null attributeName values and for value
	 */
	public Map<String, TicketAttributeValue> getCurrentAttributes(String jobId) {
		// Null without a facade; otherwise the facade's current values keyed by attribute id.
		log.info("Enter getCurrentAttributes()");

		Map<String, TicketAttributeValue> ret = null;

		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			ret = tf.getCurrentValues();
		}
		return ret;
	}
	
	/**
	 * This method is the EDIT attribute method.
	 * 
	 * @param attributeName
	 *            is the ID if ticket Attribute
	 * @param value
	 *            is the TicketAttributeValue
	 * @return Map that contains for each ID of attribute is FATAL is in some
	 *         exceptions else the ID and the AttributeValue.
	 */
	public Map<String, TicketAttributeValue> setAttributeValue(String jobId,
			String attributeName, TicketAttributeValue value) {
		// value.getValue() is read for the log line, so value must not be null. Returns the
		// facade's map of attributes affected by the change, or null with no facade.
		log.info("Enter setAttributeValue(), attributeName="+attributeName+ ", value="+ value.getValue());

		Map<String, TicketAttributeValue> attributeConstraints = null;

		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			attributeConstraints = tf.setAttribute(attributeName, value);
		}

		return attributeConstraints;
	}

	/**
	 * Writes the ticket XML into the caller's stream, which this method neither flushes nor
	 * closes; with no facade nothing is written and no error is raised.
	 */
	public void getXMLStream(String jobId, OutputStream out) throws IOException, JtException {
		log.info("Enter getXMLStream()");

		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			tf.getXMLStream(out); 
		}
		
		log.info("Exit getXMLStream()");
	}
	
	/**
	 * Returns true whenever it returns normally, including when no facade exists for jobId, in
	 * which case nothing is loaded. Every failure surfaces as a JTRemoteException whose message id
	 * is File_Not_Found, File_Cannot_Lock, Invalid_Job_Ticket or Unexpected_Error.
	 */
	public boolean loadTicket(String jobId, String fileName) throws JTRemoteException {
		log.info("Enter loadTicket() fileName =" + fileName);

		// Progress marker for the IniFileExceptions handler: 0 means the ini file was not yet
		// saved as BUSY, so the error is File_Not_Found naming fileName; 1 means it was, so a
		// later ini failure, for example from lockFile, becomes File_Cannot_Lock and the file is
		// marked ERROR.
		int iniException=0;
		
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		
		if (tf != null) {
			IniFile iniFile = tf.getIniFile();
	
			try {
				
	
				log.info("Enter loadTicket:" + fileName);
	
				// Without an ini file nothing can be loaded or flagged, so the load stops here
				// with Unexpected_Error.
				if (iniFile == null) {
					log.error("Ini File error");
					JTRemoteException except = new JTRemoteException("Unexpected_Error");
					log.error("JTRemoteException: " + except.getMessageId()+ " " + except.getMessage());
					throw except;
	
				} else {
	
					// Check if previous iniFile was closed
					if (iniFile.isInUse()) {
						// if yes, close it
						log.info("close previous iniFile");
						// closeApplication unlocks the earlier file and saves it with status DONE
						// before the same IniFile object is pointed at fileName; its own save
						// errors are only logged, so loading continues.
						closeApplication(jobId);
					}
	
					// Load iniFile
					iniFile.setIniFilePath(fileName);
					// The path must be set before loadIniFile, which reads from it; a failure here
					// leaves iniException at 0.
					iniFile.loadIniFile();
	
					// BUSY is written to disk before the lock is taken and before the remaining
					// steps run; the meaning of the true flag belongs to IniFile.
					iniFile.setStatus("BUSY");
					iniFile.saveIniFile(true);
					iniException = 1;
	
					// Lock the file
					iniFile.lockFile();
					
					// Read Device Capabilities
					PrinterDevices.setVersion(PrinterDevices.INIFILE_CAPABILITY);
					// Device capabilities are configured through static calls on PrinterDevices
					// using the capability path from the ini file, not through the facade.
					PrinterDevices.setSource(iniFile.getJdfDeviceCapabilitiesFullPath());
					
					// setJdfPath looks up the facade with a null id rather than jobId, and copies
					// the path both into the ini file and into the facade's full ticket file name.
					setJdfPath(iniFile.getJdfFullPath());
					
					// Set Loading Locale from ini file
					
					Locale locale = generateLocale(completeLocale(iniFile.getLanguage()));
					
					// The UI locale passes through completeLocale then generateLocale: "de"
					// becomes "de_DE" and then Locale de_DE, while a tag outside generateLocale's
					// list, such as "fr_BE", becomes en_US.
					tf.setLocale(locale);
					
					
					/******* set decimal separator based on locale ********/
					Locale locale_DecimalSeparator = null;
					// The decimal-separator locale is derived separately and accepts any tag whose
					// language and country both appear in the JDK's ISO lists, so "fr_BE" stays
					// fr_BE here even though the UI locale above falls back to en_US.
					String language_DecimalSeparator = null;
					language_DecimalSeparator = completeLocale(iniFile.getLanguage());
					 
					String[] temp     = language_DecimalSeparator.split("_");
					 // Only a two-part tag is considered; completeLocale has already expanded a
					 // bare language, and a tag with more than two parts goes straight to the
					 // en_US fallback.
					 if(temp!=null && temp.length==2)
					 {
						 String currentLanguage = temp[0];
						 String currentCountry   = temp[1];
						 String[] validLanguagesList = Locale.getISOLanguages();
						 String[] validCountiesList  = Locale.getISOCountries();
						 
						 
						 if(validLanguagesList!=null && validCountiesList!=null)
						 {
							 // Arrays.binarySearch compares case-sensitively and the JDK lists
							 // hold lower-case languages and upper-case countries, so "FR_ch"
							 // fails both lookups and falls back to en_US, though generateLocale
							 // accepts it ignoring case.
							 int indexLanguage =Arrays.binarySearch(validLanguagesList,currentLanguage);
							 int indexCountry  =Arrays.binarySearch(validCountiesList,currentCountry);
							 if(indexLanguage>=0 && indexCountry>=0)
							 {
								 locale_DecimalSeparator = new Locale(currentLanguage,currentCountry);
							 }
						 }
					 }
					if(locale_DecimalSeparator == null)
						locale_DecimalSeparator = new Locale("en", "US");
					// The separator is set through a static call; getRegionalSettings returns it
					// to the client and updateMedia uses it for custom size labels.
					StringUtils.setDecimalSeparator(locale_DecimalSeparator);
					
					// Create Catalog
					// Load Catalog
					MediaCatalog.clearCatalog();
					// Device capabilities are read before the catalog; if reading them throws, the
					// catalog load is skipped. Any failure in either only adds an error flag to
					// the ini file (MEDIA_CATALOG_NOT_FOUND, INVALID_MEDIA_CATALOG or
					// INTERNAL_ERROR) and is logged, so loading goes on to the JDF ticket.
					try {
						tf.readDeviceCapabilities();
						tf.loadMediaCatalogTicket(iniFile.getMediaCatalogFullPath());
					} catch (FileNotFoundException ex) {
						log.error(ex.getMessage(), ex);
						iniFile.addErrorFlag("MEDIA_CATALOG_NOT_FOUND");
						ArrayList<String> argList = new ArrayList<String>();
						argList.add(iniFile.getMediaCatalogFullPath());
						JTRemoteException except = new JTRemoteException("File_Not_Found",argList);
						log.error("JTRemoteException: " + except.getMessageId()+ " " + except.getMessage());
					} catch (JtException ex) {
						log.error(ex.getMessage(), ex);
						log.error("JtException Code= " + ex.getCode());
						iniFile.addErrorFlag("INVALID_MEDIA_CATALOG");
						ArrayList<String> argList = new ArrayList<String>();
						argList.add(iniFile.getMediaCatalogFullPath());
						JTRemoteException except = new JTRemoteException("Invalid_Job_Ticket",argList);
						log.error("JTRemoteException: " + except.getMessageId()+ " " + except.getMessage());
	
					} catch (Exception ex) {
						iniFile.addErrorFlag("INTERNAL_ERROR");						
						log.error(ex.getMessage(), ex);
						JTRemoteException except = new JTRemoteException("Unexpected_Error");
						log.error("JTRemoteException: " + except.getMessageId()+ " " + except.getMessage());
					}
					// The JDF path is read back through getJdfPath(null) from the ini file of the
					// facade found with a null id; exceptions from this load reach the outer
					// handlers.
					tf.loadJdfTicket(getJdfPath(null));
				}
			} catch (IniFileExceptions ex) {
				// The facade locale is reset to en_US whichever stage raised the ini error.
				tf.setLocale(new Locale("en", "US"));
				log.error(ex.getMessage(), ex);
				ArrayList<String> argList = new ArrayList<String>();
				JTRemoteException except = null;
				if(iniException==0)
				{
					argList.add(fileName);
					except = new JTRemoteException("File_Not_Found",argList);
				}
				else
				{
					argList.add(iniFile.getJdfFullPath());
					except = new JTRemoteException("File_Cannot_Lock",argList);
					// After the BUSY save the file is flagged INTERNAL_ERROR, marked ERROR and
					// unlocked before saving with false; if that cleanup itself fails,
					// Unexpected_Error is thrown instead of File_Cannot_Lock.
					try {
						iniFile.addErrorFlag("INTERNAL_ERROR");
						iniFile.setStatus("ERROR");
						iniFile.unlockFile();
						iniFile.saveIniFile(false);
					} catch (IniFileExceptions ex1) {
						log.error("error on saveIniFile");
						log.error(ex1.getMessage(), ex1);
						JTRemoteException except1 = new JTRemoteException("Unexpected_Error");
						log.error("JTRemoteException: " + except1.getMessageId()+ " " + except1.getMessage());
						throw except1;
					}
				}
				log.error("JTRemoteException: " + except.getMessageId()+ " " + except.getMessage());
				throw except;
			} catch (FileNotFoundException ex) {
				// Same cleanup as the other handlers: flag, ERROR status, unlock, save. A cleanup
				// failure is reported as Unexpected_Error; otherwise File_Not_Found names the JDF
				// path rather than fileName.
				iniFile.addErrorFlag("TICKET_NOT_FOUND");
				iniFile.setStatus("ERROR");
				
				try {
					iniFile.unlockFile();
					iniFile.saveIniFile(false);
				} catch (IniFileExceptions ex1) {
					log.error("error on saveIniFile");
					log.error(ex1.getMessage(), ex1);
					JTRemoteException except = new JTRemoteException("Unexpected_Error");
					log.error("JTRemoteException: " + except.getMessageId()+ " " + except.getMessage());
					throw except;
				}
	
				log.error(ex.getMessage(), ex);
				ArrayList<String> argList = new ArrayList<String>();
				argList.add(getJdfPath(null));
				JTRemoteException except = new JTRemoteException("File_Not_Found",
						argList);
				log.error("JTRemoteException: " + except.getMessageId()+ " " + except.getMessage());
				throw except;
			} catch (JtException ex) {
				// A JtException not caught by the catalog block is flagged INVALID_TICKET and,
				// after the same cleanup, reported as Invalid_Job_Ticket with the JDF path and its
				// code logged.
				iniFile.addErrorFlag("INVALID_TICKET");
				iniFile.setStatus("ERROR");
				
				try {
					iniFile.unlockFile();
					iniFile.saveIniFile(false);
				} catch (IniFileExceptions ex1) {
					log.error("error on saveIniFile");
					log.error(ex1.getMessage(), ex1);
					JTRemoteException except = new JTRemoteException("Unexpected_Error");
					log.error("JTRemoteException: " + except.getMessageId()+ " " + except.getMessage());
					throw except;
				}
	
				log.error(ex.getMessage(), ex);
				log.error("JtException Code= " + ex.getCode());
				ArrayList<String> argList = new ArrayList<String>();
				argList.add(getJdfPath(null));
				JTRemoteException except = new JTRemoteException("Invalid_Job_Ticket",argList);
				log.error("JTRemoteException: " + except.getMessageId()+ " " + except.getMessage());
				throw except;
			} catch (JTRemoteException ex) {
				// thrown above when the facade has no ini file: there is none to mark
				throw ex;
			} catch (Exception ex) {
				// Any other exception is flagged INTERNAL_ERROR; the caller only sees
				// Unexpected_Error, with the details in the log.
				iniFile.addErrorFlag("INTERNAL_ERROR");
				iniFile.setStatus("ERROR");
				
				try {
					iniFile.unlockFile();
					iniFile.saveIniFile(false);
				} catch (IniFileExceptions ex1) {
					log.error("error on saveIniFile");
					log.error(ex1.getMessage(), ex1);
					JTRemoteException except = new JTRemoteException("Unexpected_Error");
					log.error("JTRemoteException: " + except.getMessageId()+ " " + except.getMessage());
					throw except;
				}
	
				log.error(ex.getMessage(), ex);
				JTRemoteException except = new JTRemoteException("Unexpected_Error");
				log.error("JTRemoteException: " + except.getMessageId()+ " " + except.getMessage());
				throw except;
			}
		}
		log.info("Exit loadTicket() ");

		return true;
		
	}

	
	/**
	 * ifSaveAs is unboxed, so it must not be null. Returns null when there is no facade.
	 */
	public String getJobXML(String jobId,Boolean ifSaveAs) {
		String response = null;
		
		log.info("Enter getJobXML()");
		
		if(ifSaveAs)
		{
			// When saving as, the current time is stored as the job creation date and time through
			// setAttributeValue, ahead of serialization.
			log.trace("getJobXML: create new date time");
			Calendar crtCal = Calendar.getInstance();
			crtCal.setTimeInMillis(System.currentTimeMillis());
			
			TicketAttributeValue tav = new TicketAttributeValue(Attributes.ID_JOB_CREATE_DATE_TIME, "CreateDateTime", "CreateDateTime", crtCal);
			setAttributeValue(jobId, Attributes.ID_JOB_CREATE_DATE_TIME, tav);
		}
		
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			FileOutputStream output = null;
			try {
				// The ticket is serialized into memory and the bytes are decoded as UTF-8 into the
				// returned string.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				tf.getXMLStream(baos);
				response = new String(baos.toByteArray(), "UTF-8");
				baos.flush();
				baos.close();
	
				// After the XML is built, the last-used values are written to five .bkp files in
				// the user directory, each one replaced in full because a new FileOutputStream
				// truncates the file.
				String lastUserNameValuesFile = Constants.getUserDir() + File.separator + "lastUserNameValues.bkp";
				String lastMediaSizeValuesFile = Constants.getUserDir() + File.separator + "lastMediaSizeValues.bkp";
				String lastMediaTypeValuesFile = Constants.getUserDir() + File.separator + "lastMediaTypeValues.bkp";
				String lastMediaWeightValuesFile = Constants.getUserDir() + File.separator + "lastMediaWeightValues.bkp";
				String lastMediaColorValuesFile = Constants.getUserDir() + File.separator + "lastMediaColorValues.bkp";

				// Skipped when LastValues has no instance. Each stream is closed right after its
				// write; if a write throws, the finally block closes only the stream then held in
				// output.
				LastValues lastValue = LastValues.getInstance();
				if(null != lastValue){
					output = new FileOutputStream(lastUserNameValuesFile);
					lastValue.doSaveUserNames(output);
					output.flush();
					output.close();
					
					output = new FileOutputStream(lastMediaSizeValuesFile);
					lastValue.doSaveMediaSize(output);
					output.flush();
					output.close();					
					
					output = new FileOutputStream(lastMediaTypeValuesFile);
					lastValue.doSaveMediaType(output);
					output.flush();
					output.close();	
					
					output = new FileOutputStream(lastMediaWeightValuesFile);
					lastValue.doSaveMediaWeight(output);
					output.flush();
					output.close();	
					
					output = new FileOutputStream(lastMediaColorValuesFile);
					lastValue.doSaveMediaColor(output);
					output.flush();
					output.close();					
				}
				
			} catch (Exception ex) {
				// Failures in serialization and in the backup writes both land here; if
				// serialization failed, the exception message is returned in place of XML, so the
				// caller receives a string either way.
				log.error("Error !!! " + ex.getMessage(), ex);
				// a last-values file that cannot be written keeps the XML already produced
				if (response == null)
					response = ex.getMessage();
			} finally {
				try {
					if (output != null)
						output.close();
				} catch (IOException ex) {
					log.error(ex.getMessage(), ex);
				}
			}
		}
		
		// The catalog is saved even when the response is an error message. A null or empty catalog
		// path skips the save, and write failures only add INVALID_MEDIA_CATALOG to the ini file,
		// never changing the returned string.
		IniFile inifile = (tf != null) ? tf.getIniFile() : null;
		if (inifile != null) {
			
			try {
				
				if (inifile.getMediaCatalogFullPath() != null
						&& !inifile.getMediaCatalogFullPath().equalsIgnoreCase("")) {
					log.info("closeApplication save catalog file");
	
					File f = new File(inifile.getMediaCatalogFullPath());
					// try-with-resources closes the stream whether or not createMediaCatalogFile
					// succeeds; the flush runs before that close.
					try (FileOutputStream fos = new FileOutputStream(f)) {
						tf.createMediaCatalogFile(fos);
						fos.flush();
					}
				}
	
			} catch (FileNotFoundException ex) {
				log.error("closeApplication-->error on save media catalog");
				log.error(ex.getMessage(), ex);
				inifile.addErrorFlag("INVALID_MEDIA_CATALOG");
			} catch (IOException ex) {
				log.error("closeApplication-->error on save media catalog");
				log.error(ex.getMessage(), ex);
				inifile.addErrorFlag("INVALID_MEDIA_CATALOG");
			} catch (JtException ex) {
				log.error("closeApplication-->error on save media catalog");
				log.error(ex.getMessage(), ex);
				inifile.addErrorFlag("INVALID_MEDIA_CATALOG");
			}
		}
		
		
		log.info("Exit getJobXML()");		
		return response;
		
	}

	// Attribute View Methods

	/**
	 * This method backup the current state of the Exceptions of the job Ticket.
	 */
	public void backUpExceptions(String jobId) {
		log.debug("Enter backUpExceptions()");
		// Pairs with restoreExceptions below; both do nothing when the session has no facade for
		// jobId.
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			tf.backUpExceptions();
		}
		log.debug("Exit backUpExceptions()");
	}

	/**
	 * This method restore the current state of the Exceptions of the job
	 * Ticket.
	 */
	public void restoreExceptions(String jobId) {
		log.debug("Enter restoreExceptions()");
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			tf.restoreExceptions();
		}
		log.debug("Exit restoreExceptions()");
	}

	/**
	 * This method reset JobTicketing states
	 */
	public void reset(String jobId) {
		log.debug("Enter reset()");
		// With no facade nothing is reset; unlike its neighbours this method logs no exit line.
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			tf.resetState();
		}
	}

	// Attribute View Methods

	/**
	 * This method returns the list of possible values for MediaProperty.
	 * 
	 * @param type
	 *            is the type of mediaProperty
	 * @return the list of possible values.
	 */
	public List<AbstractProperty> getMediaPropertiesFor(String jobId, String type) {
		// Type names are matched exactly and case-sensitively; since they are all different, at
		// most one branch sets the list, and a null or unknown type returns null. The same names
		// are the keys of getAllMediaProperties.
		log.debug("Enter getMediaPropertiesFor() type=" + type);

		List<AbstractProperty> list = null;

		if (null != type) {
			if (type.equals("MediaColor"))
				list = MediaColor.getAll();

			if (type.equals("MediaSize"))
				list = MediaSize.getAll();

			if (type.equals("MediaType"))
				list = MediaType.getAll();

			if (type.equals("MediaInputTray"))
				list = MediaInputTray.getAll();

			if (type.equals("MediaWeight"))
				list = MediaWeight.getAll();

			if (type.equals("MediaIntents"))
				list = Intents.getAll();

			if (type.equals("MediaCMYKProfiles")){
				list = CMYKProfiles.getAll();
			}

			if (type.equals("MediaRGBProfiles")){
				list = RGBProfiles.getAll();
			}

			if (type.equals("MediaGrayProfiles")){
				list = GrayProfiles.getAll();				
			}

			if (type.equals("MediaPrinterProfiles")){
				list = OutputProfiles.getAll();				
			}
			
			if (type.equals("MediaFeedDirection")){
				list = MediaFeedDirection.getAll();				
			}
			
		}

		log.debug("Exit getMediaPropertiesFor()");

		return list;
	}

	/**
	 * This method returns the possible values of every MediaProperty type.
	 * 
	 * @return a Map from the mediaProperty type to its list of possible values.
	 */
	public Map<String, List<AbstractProperty>> getAllMediaProperties(String jobId) {
		log.info("Enter getAllMediaProperties()");

		// The lists come from the static getAll methods rather than from a facade, so the result
		// does not depend on jobId; it holds eleven keys with the same spellings
		// getMediaPropertiesFor accepts.
		Map<String, List<AbstractProperty>> hm = new HashMap<String, List<AbstractProperty>>();

		hm.put("MediaColor", MediaColor.getAll());
		hm.put("MediaSize", MediaSize.getAll());
		hm.put("MediaType", MediaType.getAll());
		hm.put("MediaInputTray", MediaInputTray.getAll());
		hm.put("MediaWeight", MediaWeight.getAll());
		hm.put("MediaIntents", Intents.getAll());
		hm.put("MediaCMYKProfiles", CMYKProfiles.getAll());
		hm.put("MediaRGBProfiles", RGBProfiles.getAll());
		hm.put("MediaGrayProfiles", GrayProfiles.getAll());
		hm.put("MediaPrinterProfiles", OutputProfiles.getAll());
		hm.put("MediaFeedDirection", MediaFeedDirection.getAll());
		
		
		log.info("Exit getAllMediaProperties()");

		return hm;

	}

	
	 
	public Map<String, TicketAttributeValue> getExceptionAttributes(String jobId, String type) {
		log.debug("Enter getExceptionAttributes() type=" + type);
	 
		 // Builds starting values for a new exception row of the given type: each entry is keyed
		 // by attribute id, labelled from the application resource bundle with an English fallback
		 // when the lookup throws, and given an initial value. An unrecognised type returns an
		 // empty map.
		 Map<String, TicketAttributeValue> hm = new HashMap<String, TicketAttributeValue>();
		 // A single Media instance, with its id set to an empty string, is placed in every media
		 // entry of the map.
		 Media media = new Media();
		 media.setId("");
		 String stringTmp = "";
	 
		 if("Insert".equals(type))
		 {
			 try{
					stringTmp = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString("NumberLabel");
				} catch (Exception mrex){
					stringTmp = "Number";
					log.warn("AbstractProperty value="+stringTmp);
				}
			 // Insert rows start at number 1 with a default InsertPage.
			 hm.put(Attributes.ID_INSERTNUMBER, new TicketAttributeValue(Attributes.ID_INSERTNUMBER, stringTmp, stringTmp , new Integer(1)));

			 	try{
					stringTmp = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString("MediaLabel"); 
				} catch(Exception mrex){
					stringTmp = "Media";
					log.warn("AbstractProperty value="+stringTmp);
				}
				hm.put(Attributes.ID_INSERTMEDIA, new TicketAttributeValue(Attributes.ID_INSERTMEDIA, stringTmp, stringTmp , media));

			 	try{
					stringTmp = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString("PageLabel");
				} catch(Exception mrex){
					stringTmp = "Page";
					log.warn("AbstractProperty value="+stringTmp);
				}
			 hm.put(Attributes.ID_INSERTCONTROL, new TicketAttributeValue(Attributes.ID_INSERTCONTROL, stringTmp, stringTmp , new InsertPage()));
		 }
	 
		 if("Substitution".equals(type))
		 {
			 	try{
					stringTmp = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString("PagesLabel");
				} catch(Exception mrex){
					stringTmp = "Pages";
					log.warn("AbstractProperty value="+stringTmp);
				}
			 // Substitution rows start with the page range "1", chapter start off, and a default
			 // Layout.
			 hm.put(Attributes.ID_SUBSTITUTION_RANGES, new TicketAttributeValue(Attributes.ID_SUBSTITUTION_RANGES, stringTmp, stringTmp , new String("1")));
			 
			 	try{
					stringTmp = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString("MediaLabel"); 
				} catch(Exception mrex){
					stringTmp = "Media";
					log.warn("AbstractProperty value="+stringTmp);
				}
			 hm.put(Attributes.ID_SUBSTITUTION_MEDIA, new TicketAttributeValue(Attributes.ID_SUBSTITUTION_MEDIA, stringTmp, stringTmp , media));
			 
			 	try{
					stringTmp = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString("LayoutLabel"); 
				} catch(Exception mrex){
					stringTmp = "Layout";
					log.warn("AbstractProperty value="+stringTmp);
				}
			 hm.put(Attributes.ID_SUBSTITUTION_LAYOUT, new TicketAttributeValue(Attributes.ID_SUBSTITUTION_LAYOUT, stringTmp, stringTmp , new Layout()));
	 
			 	try{
					stringTmp = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString("ChapterStartLabel"); 
				} catch(Exception mrex){
					stringTmp = "Chapter start";
					log.warn("AbstractProperty value="+stringTmp);
				}
			 hm.put(Attributes.ID_SUBSTITUTION_CHAPTERSTART, new TicketAttributeValue(Attributes.ID_SUBSTITUTION_CHAPTERSTART, stringTmp, stringTmp , Boolean.FALSE));
		 }
	 
		 if("SubsetFinishing".equals(type))
		 {
			 // Defaults used when the job has no value of its own or its value is not offered for
			 // subsets.
			 String punchValue = "Jtk.Punch.NotSet";
			 String bindValue  = "Jtk.Bind.NotSet";
			 String edgeValue  = "Jtk.Edge.Left";
			 TicketAttributeValue tav = null;
			 // The job-level bind, punch and edge values are read through getAttributeValue, so
			 // with no facade all three keep these defaults; each value must be a String for the
			 // cast to hold.
			 tav = getAttributeValue(jobId, Attributes.ID_BIND);
			 if (tav != null) {
				 bindValue = (String) tav.getValue();
			 } 
			 tav = getAttributeValue(jobId, Attributes.ID_PUNCH);
			 if (tav != null) {
				 punchValue = (String) tav.getValue();
			 }
			 tav = getAttributeValue(jobId, Attributes.ID_EDGE);
			 if (tav != null) {
				 edgeValue = (String) tav.getValue();
			 }
			 
			 // Job values not offered for subsets fall back to the defaults
			 TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
			 if (tf != null) {
				 Map<String, List<TicketAttributeValue>> multipleAtributeValues = 
						 tf.getAllMultipleAtributeValues();
				 List<TicketAttributeValue> list = null;
				 if (multipleAtributeValues != null){
					 boolean ifFound = false;	
					 // Each job value is kept only if it matches, ignoring case, an entry in the
					 // facade's subset list for that attribute; otherwise it resets to its
					 // default. For example a job punch value absent from the JTK_SUBSETPUNCH list
					 // becomes Jtk.Punch.NotSet, and the bind and edge checks run independently.
					 list = multipleAtributeValues.get(Attributes.JTK_SUBSETBIND);
					 if (list != null) {
						Iterator<TicketAttributeValue> iterator = list.iterator();
						while (iterator.hasNext() && ifFound == false) {
							tav = iterator.next();
							if (bindValue.equalsIgnoreCase((String) tav.getValue())) {
								ifFound = true;
							}
						}
						if (ifFound == false ) {
							 bindValue  = "Jtk.Bind.NotSet";
						 }
					 } else {
						 bindValue  = "Jtk.Bind.NotSet";
					 }
					 ifFound = false;
					 list = multipleAtributeValues.get(Attributes.JTK_SUBSETPUNCH);
					 if (list != null) {
						Iterator<TicketAttributeValue> iterator = list.iterator();
						while (iterator.hasNext() && ifFound == false) {
							tav = iterator.next();
							if (punchValue.equalsIgnoreCase((String) tav.getValue())) {
								ifFound = true;
							}
						}
						if (ifFound == false ) {
							 punchValue  = "Jtk.Punch.NotSet";
						 }
					 } else {
						 punchValue  = "Jtk.Punch.NotSet";
					 }
					 ifFound = false;
					 list = multipleAtributeValues.get(Attributes.JTK_SUBSETEDGE);
					 if (list != null) {
						Iterator<TicketAttributeValue> iterator = list.iterator();
						while (iterator.hasNext() && ifFound == false) {
							tav = iterator.next();
							if (edgeValue.equalsIgnoreCase((String) tav.getValue())) {
								ifFound = true;
							}
						}
						if (ifFound == false ) {
							edgeValue  = "Jtk.Edge.Left";
						 }
					 } else {
						 edgeValue = "Jtk.Edge.Left";
					 }
				 } else {
					// With no multi-value map at all, every value reverts to its default.
					punchValue = "Jtk.Punch.NotSet";
					bindValue = "Jtk.Bind.NotSet";
					edgeValue = "Jtk.Edge.Left";
				 }
			 }
			 	try{
					stringTmp = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString("PagesLabel");
				} catch(Exception mrex){
					stringTmp = "Pages";
					log.warn("AbstractProperty value="+stringTmp);
				}
			 // Subset ranges start at "1"; the filtered punch, bind and edge values become the
			 // starting values, and the bind entry is labelled from StapleLabel.
			 hm.put(Attributes.ID_SUBSET_RANGES, new TicketAttributeValue(Attributes.ID_SUBSET_RANGES, stringTmp, stringTmp , new String("1")));
			 	try{
					stringTmp = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString("PunchLabel"); 
				} catch(Exception mrex){
					stringTmp = "Punch";
					log.warn("AbstractProperty value="+stringTmp);
				}
			 hm.put(Attributes.ID_SUBSET_PUNCH, new TicketAttributeValue(Attributes.ID_SUBSET_PUNCH, stringTmp, stringTmp, punchValue));
			 	try{
					stringTmp = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString("StapleLabel"); 
				} catch(Exception mrex){
					stringTmp = "Staple";
					log.warn("AbstractProperty value="+stringTmp);
				}
			 hm.put(Attributes.ID_SUBSET_BIND, new TicketAttributeValue(Attributes.ID_SUBSET_BIND, stringTmp, stringTmp, bindValue));
			 	try{
					stringTmp = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString("EdgeLabel"); 
				} catch(Exception mrex){
					stringTmp = "Edge";
					log.warn("AbstractProperty value="+stringTmp);
				}
			 hm.put(Attributes.ID_SUBSET_EDGE, new TicketAttributeValue(Attributes.ID_SUBSET_EDGE, stringTmp, stringTmp, edgeValue));
		 }
	 
		 if("InsertTab".equals(type))
		 {
				 try{
					stringTmp = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString("PageLabel");
				} catch (Exception mrex){
					stringTmp = "Page";
					log.warn("AbstractProperty value="+stringTmp);
				}
			 // Tab inserts start with a default InsertPage, the shared blank media, empty text,
			 // and default TabFont and TabPlacement.
			 hm.put(Attributes.ID_TABINSERTCONTROL, new TicketAttributeValue(Attributes.ID_TABINSERTCONTROL, stringTmp, stringTmp , new InsertPage()));
				try{
					stringTmp = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString("MediaLabel");
				} catch (Exception mrex){
					stringTmp = "Media";
					log.warn("AbstractProperty value="+stringTmp);
				}
			 hm.put(Attributes.ID_TABMEDIA,  new TicketAttributeValue(Attributes.ID_TABMEDIA, stringTmp, stringTmp , media));
				try{
					stringTmp = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString("TextLabel");
				} catch (Exception mrex){
					stringTmp = "Text";
					log.warn("AbstractProperty value="+stringTmp);
				}
			 hm.put(Attributes.ID_TABTEXT,   new TicketAttributeValue(Attributes.ID_TABTEXT, stringTmp, stringTmp , new String()));
				try{
					stringTmp = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString("FontLabel"); 
				} catch (Exception mrex){
					stringTmp = "Font";
					log.warn("AbstractProperty value="+stringTmp);
				}
			 hm.put(Attributes.ID_TABFONT,  new TicketAttributeValue(Attributes.ID_TABFONT, stringTmp, stringTmp , new TabFont()));
				try{
					stringTmp = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString("PlacementLabel");
				} catch (Exception mrex){
					stringTmp = "Placement";
					log.warn("AbstractProperty value="+stringTmp);
				}
			 hm.put(Attributes.ID_TABPLACEMENT, new TicketAttributeValue(Attributes.ID_TABPLACEMENT, stringTmp, stringTmp , new TabPlacement()));
		 }
		 
		 // The closing debug line is logged with an Enter prefix, so exits of this method appear
		 // as Enter in the log.
		 log.trace("hm=" + hm);
	
		 log.debug("Enter getExceptionAttributes()");
	
		 return hm;
	}

	
	/**
	 * Any Throwable from the lookup or the facade yields an empty list, whereas a missing facade
	 * yields null.
	 */
	public List<JtkException> getExceptions(String jobId) {
		log.debug("Enter getExceptions()");

		List<JtkException> list = null;
		try {
			TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
			if (tf != null) {
				list = tf.getExceptions();
			}
		} catch (Throwable ex) {
			list = new ArrayList<JtkException>();
			log.error("getExceptions: " + ex.getMessage(), ex);
		}
		log.trace("Exception list:" + list);
		log.debug("Exit getExceptions()");
		
		return list;
	}

	// Data Grid Methods
	/**
	 * This method adds a new JtkException to a job ticket.
	 * 
	 * @param jtException
	 *            is the JtkException that will be added.
	 */
	public void addJtException(String jobId, final JtkException jtException) {
		log.info("Enter addJtException()");
		// The exception-grid edits here and below delegate to the facade for jobId and do nothing,
		// without error, when none is found.
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			tf.addJtException(jtException);

		}

		log.info("Exit addJtException()");
	}

	/**
	 * This method deleteJtException a JtkException from a job ticket.
	 * 
	 * @param jtException
	 *            is the JtkException that will be removed.
	 */
	public void deleteJtException(String jobId, final JtkException jtException) {
		log.info("Enter deleteJtException()");

		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			tf.deleteJtException(jtException);
		}

		log.info("Exit deleteJtException()");
	}

	/**
	 * This method deleteJtException a JtkException list from a job ticket.
	 * 
	 * @param jtExceptionList
	 *            is the list of JtkException that will be removed.
	 */
	public void deleteJtExceptions(String jobId, List<JtkException> jtExceptionList) {
		log.info("Enter deleteJtExceptions()");

		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			tf.deleteJtExceptions(jtExceptionList);
		}

		log.info("Exit deleteJtExceptions()");
	}

	/**
	 * This method update the JtkException from a job ticket.
	 * 
	 * @param jtException
	 *            is the JtkException that will be updated.
	 */
	public void updateJtException(String jobId,JtkException jtException) {

		log.info("Enter updateJtException()");

		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			tf.updateJtException(jtException);
		}

		log.info("Exit updateJtException()");
	}
	
	/**
	 * Returns an empty string when there is no facade or ini file, otherwise what the ini file
	 * holds; loadTicket calls it with a null jobId.
	 */
	public String getJdfPath(String jobId) {
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		String ret = "";
		if (tf != null) {
			IniFile inifile = tf.getIniFile();
			if (inifile != null) {
				ret = inifile.getJdfFullPath();
			}
		}
		log.trace("getJdfPath return:" + ret);
		return ret;
		
	}
	
	/**
	 * Finds the facade with a null id, not a job id, then sets the path on its ini file when one
	 * exists and always as the facade's full ticket file name.
	 */
	public void setJdfPath(String jdfPath) {	
		log.trace("Enter setJdfPath() jdfPath="+jdfPath);	
		
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),null);
		
		if (tf != null) {
			IniFile inifile = tf.getIniFile();
			if (inifile != null) {
				inifile.setJdfFullPath(jdfPath);
			}
			tf.setFullTicketFileName(jdfPath);

			
		}
	}
	
	/**
	 * Unlocks first, then saves status DONE with flag false; an ini error is logged and swallowed,
	 * so callers such as loadTicket continue. Does nothing without a facade or ini file.
	 */
	public void closeApplication(String jobId) {
		log.info("Enter closeApplication server");
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			IniFile inifile = tf.getIniFile();
			if (inifile != null) {
				log.info("closeApplication inifile != null");
				try {
					
					log.info("closeApplication save inifile");
					
					inifile.unlockFile();
					
					inifile.setStatus("DONE");
					inifile.saveIniFile(false);
				
				} catch (IniFileExceptions ex) {
					log.error("closeApplication-->error on save ini file");
					log.error(ex.getMessage(), ex);
				} 
			}
		}
	
	}
	
	/**
	 * Points the facade's ini file at fileName and loads only its language, then expands it with
	 * completeLocale, so "it" returns "it_IT". Any IniFileExceptions returns en_US, as does a
	 * missing facade or ini file, and the new path stays on the ini file afterwards.
	 */
	public String getLocale(String jobId,String fileName) {

		int iniException = 0;
		String ret = "en_US";
		
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			IniFile iniFile = tf.getIniFile();
				
				log.info("Enter getLocale:" + fileName);
				try {
					if (iniFile != null) {
						iniFile.setIniFilePath(fileName);
						iniFile.loadLanguageFromIniFile();
					}
				} catch (IniFileExceptions ex) {
					return "en_US";
				}
				if(iniFile != null){
					ret = completeLocale(iniFile.getLanguage());
				}
		}
		return ret;
	}
	
	/**
	 * Returns the separator currently held by StringUtils, which loadTicket sets from the ini
	 * language; no job is involved.
	 */
	public String getRegionalSettings() {
		return StringUtils.getDecimalSeparator();
	}
	

	public Boolean getHighContrast(String jobId) {
		// The ini file takes priority when present; otherwise the value comes from the facade's
		// InternalData, and with no facade the answer is FALSE.
		Boolean ret = Boolean.FALSE;
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			IniFile inifile = tf.getIniFile();
			if (inifile != null) {
				ret = new Boolean(inifile.isHighContrast());
			} else {
				ret = tf.getInternalData().getHighContrast();
			}
		}
		return ret;
	}
	
	public String getLargeFont(String jobId) {
		// Same priority as getHighContrast; returns null when there is no facade.
		String ret = null;
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			IniFile inifile = tf.getIniFile();
			if (inifile != null) {
				ret = inifile.getLargeFont();
			} else {
				ret = tf.getInternalData().getLargeFont();
			}
		}
		return ret;
	}
	
	/**
	 * Does nothing without a facade or ini file; an IniFileExceptions becomes Unexpected_Error
	 * with the detail only in the log. unlockFile below follows the same rules.
	 */
	public void lockFile(String jobId) throws JTRemoteException {
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			IniFile inifile = tf.getIniFile();
			if (inifile != null) {
				try {
					inifile.lockFile();
				} catch (IniFileExceptions ex) {
					log.error("lockFile error");
					log.error(ex.getMessage(), ex);
					JTRemoteException except = new JTRemoteException("Unexpected_Error");
					log.error("JTRemoteException: " + except.getMessageId()+ " " + except.getMessage());
					throw except;
				}
			}
		}
	}
	
	public void unlockFile(String jobId) throws JTRemoteException {
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			IniFile inifile = tf.getIniFile();
			if (inifile != null) {
				try {
					inifile.unlockFile();
				} catch (IniFileExceptions ex) {
					log.error("unlockFile error");
					log.error(ex.getMessage(), ex);
					JTRemoteException except = new JTRemoteException("Unexpected_Error");
					log.error("JTRemoteException: " + except.getMessageId()+ " " + except.getMessage());
					throw except;
				}
			}
		}
	}
	
	/**
	 * Works on a new IniFile built from filename alone, apart from any session facade: it loads
	 * the file, sets status CANCEL and saves with flag false, and a load or save error becomes
	 * Unexpected_Error.
	 */
	public void cancel(String filename) throws JTRemoteException {
		log.info("Enter cancel(): "+ filename);
		
		IniFile tmpIniFile = new IniFile();
		tmpIniFile.setIniFilePath(filename);	
		
		try {
			tmpIniFile.loadIniFile();
			tmpIniFile.setStatus("CANCEL");
			tmpIniFile.saveIniFile(false);
		} catch (IniFileExceptions ex1) {
			log.error("error on cancel");
			log.error(ex1.getMessage(), ex1);
			JTRemoteException except = new JTRemoteException("Unexpected_Error");
			log.error("JTRemoteException: " + except.getMessageId()+ " " + except.getMessage());
			throw except;
		}
		
		log.info("Exit cancel(): ");
	}
	
	
	
	/**
	 * For each media part whose id contains "_Custom", a registry entry is created when getById
	 * finds none, added through addObject with false and recorded for the current user in
	 * LastValues; an existing entry is left as it is. The media is then updated in MediaCatalog
	 * and reloaded by id in the facade. Weight, size, color and type must all be non-null.
	 */
	public List<String> updateMedia(String jobId, Media media){
		log.info("Enter updateMedia()");
		
		log.trace("media=" + media);
	    String sTmpColor = null;
	
	    String sTmpType = null;
		LastValues lastValue = LastValues.getInstance();
	   
		MediaWeight mediaWeight = media.getMediaWeight();
		if(mediaWeight.getId().contains("_Custom")){
			
		    Double value = mediaWeight.getValue();
		    String label = null;
		    
            // A whole-number weight gets a plain integer label, others the JVM default number
            // format: 80.0 gives "80", while 80.5 gives "80.5" or "80,5" depending on the default
            // locale.
            double decValV = value - value.intValue();
		    if(decValV == 0.0)
		        label = value.intValue() + "";
		    else
		        label = NumberFormat.getNumberInstance().format(value);
		    
		    MediaWeight weightTemp = new MediaWeight(value, label);
		    MediaWeight weight = (MediaWeight) MediaWeight.getById(weightTemp.getId());
		    if(null == weight) {
		        weight = weightTemp;
		        MediaWeight.addObject(weight, false);		        
		        lastValue.setLastMediaWeight(Constants.getUserName(), weight);
		    }
		} 
		
		MediaSize mediaSize = media.getMediaSize();
		if(mediaSize.getId().contains("_Custom")) {
			
			double xDim= mediaSize.getWidth();
			double yDim= mediaSize.getHeight();
			MeasurementUnits units = mediaSize.getUnit();
			// A temporary size with an empty label is built only to compute the id to look up; the
			// stored entry is built below with its label and internal id.
			MediaSize medSizeTemp = new MediaSize(new Double(xDim), new Double(yDim), units, "");
			MediaSize medSize = (MediaSize)MediaSize.getById(medSizeTemp.getId());
					
			if(medSize == null){				
				String localDecimalSeparator = StringUtils.getDecimalSeparator();
				// Each dimension passes through DoubleUtils.getCustomFormat before labelling, and
				// a whole result drops its fraction. Example with "," as separator and sizes 8.5
				// and 11: the internal id is "8.5 X 11" plus units.getSymbol, the label "8,5 X 11"
				// plus units.getNLSSymbol.
				xDim=DoubleUtils.getCustomFormat(xDim);
				String sXDim  = null;
				String sXDimLabel  = null;
				double decVal = xDim - (int) xDim;
				if(decVal == 0.0)
				{
					sXDim = (int) xDim + "";
					sXDimLabel= (int) xDim + "";
				}
				else
				{
					sXDim = xDim + "";
					sXDimLabel = (xDim + "").replace(".", localDecimalSeparator);
				}
				yDim=DoubleUtils.getCustomFormat(yDim);
				
				String sYDim  = null;
				String sYDimLabel  = null;
				decVal = yDim - (int) yDim;
				if(decVal == 0.0)
				{
					sYDim = (int) yDim + "";
					sYDimLabel = (int) yDim + "";
				}
				else
				{
					sYDim = yDim + "";
					sYDimLabel = (yDim + "").replace(".", localDecimalSeparator);
				}	
				// Display label uses the local decimal separator, the internal id keeps "."
			  	String sizeLabel = sXDimLabel + " X " + sYDimLabel + " " + units.getNLSSymbol();
	            medSize = new MediaSize(new Double(xDim), new Double(yDim), units, sizeLabel);
	            String sizeGenID = sXDim + " X " + sYDim + " " + units.getSymbol();
	            medSize.setInternalId(sizeGenID);
			  	MediaSize.addObject(medSize, false);
			  	lastValue.setLastMediaSize(Constants.getUserName(), medSize);
			  	
				
			}
		}
		
			MediaColor mediaColor = media.getMediaColor();
		    if(mediaColor.getId().contains("_Custom")){
		        sTmpColor = mediaColor.getColor();
		        // The color name passes through StringUtils.trimString with MEDIA_COLOR_SIZE
		        // before the id is computed; a new custom color gets a fixed integer value and is
		        // flagged custom.
		        sTmpColor = StringUtils.trimString(sTmpColor, StringUtils.MEDIA_COLOR_SIZE);		        
		        MediaColor colorTemp = new MediaColor(sTmpColor, new Integer(13882323));
		        MediaColor color = (MediaColor) MediaColor.getById(colorTemp.getId());
		        if(null == color){
		            color = colorTemp;
		            color.setCustom(Boolean.TRUE);
		            MediaColor.addObject(color, false);
		            lastValue.setLastMediaColor(Constants.getUserName(), color);
		        }
		    }
		
			MediaType mediaType = media.getMediaType();
		    if(mediaType.getId().contains("_Custom")){
		        sTmpType = mediaType.getValue();
		        // Same pattern for types with MEDIA_TYPE_SIZE, except that no custom flag is set
		        // on a new type.
		        sTmpType = StringUtils.trimString(sTmpType, StringUtils.MEDIA_TYPE_SIZE);
		        MediaType typeTemp = new MediaType(sTmpType);
		        MediaType type = (MediaType) MediaType.getById(typeTemp.getId());
		        if(null == type){
		            type = typeTemp;
		            MediaType.addObject(type, false);		            
		            lastValue.setLastMediaType(Constants.getUserName(), type);	
		        } 
		    }
		    
		    
		    // Custom values are registered before MediaCatalog.updateMedia runs, and the facade
		    // reloads the media only after the catalog has changed.
		    List<String> list = MediaCatalog.updateMedia(media);
			
		    TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
			if (tf != null) {
				tf.reloadMedia(media.getId());
			}
		    
		    log.debug("updateMedia returns : " + list);
			log.info("Exit updateMedia()");
	
		return list;
	}
	
	public Media addMedia(String jobId, Media media){
		log.info("Enter addMedia() ");
		// Delegates to MediaCatalog.addObject with a null second argument; jobId plays no part.
		return MediaCatalog.addObject(media, null);
	}

	public List<Media> getMediaCatalog() {
		return MediaCatalog.getCatalog();
	}
	
	public List<TicketAttributeValue> getTrimSizes(){
		log.info("Enter getTrimSizes()");
		
		// Wraps each registered MediaSize as a trim-size attribute value, named from
		// Finishing.Trim_Size and labelled with the size's own label; an empty registry yields an
		// empty list.
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;
		AbstractProperty mediaSize = null;
		
		List<AbstractProperty> tmpSizes = MediaSize.getAll();
		Iterator<AbstractProperty> iterator = tmpSizes.iterator();
		while (iterator.hasNext()){
			mediaSize = (MediaSize)iterator.next();
			tmp = new TicketAttributeValue(Attributes.ID_TRIM_SIZE, TicketFacade.getBundler().getString("Finishing.Trim_Size"), mediaSize.getLabel(), mediaSize);
			list.add(tmp);
		}
		
		log.trace("list=" + list);
		
		log.info("Exit getTrimSizes()");
		return list;
	}
	
	public List<TicketAttributeValue> getProfiles(String sProfile){
		log.info("Enter getProfiles()");
		
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;
		AbstractProperty profile = null;
		List<AbstractProperty> tmpProfiles = null;
		Iterator<AbstractProperty> iterator = null;
	
		// Names match ignoring case and sProfile must not be null. CMYK, RGB and gray profiles all
		// map to the input-profile attribute, each with its own bundle name, while output profiles
		// map to the printer-profile attribute; an unknown name is logged and gives an empty list.
		if(sProfile.equalsIgnoreCase("CMYKProfile")) {
			tmpProfiles = CMYKProfiles.getAll();
			iterator = tmpProfiles.iterator();
			while (iterator.hasNext()){
				profile = (CMYKProfiles)iterator.next();
				tmp = new TicketAttributeValue(Attributes.ID_COLOR_INPUT_PROFILE, TicketFacade.getBundler().getString("Profiles.CMYKProfile"), profile.getLabel(), profile);
				list.add(tmp);
			}
		} else if(sProfile.equalsIgnoreCase("RGBProfile")) {
			tmpProfiles = RGBProfiles.getAll();
			iterator = tmpProfiles.iterator();
			while (iterator.hasNext()){
				profile = (RGBProfiles)iterator.next();
				tmp = new TicketAttributeValue(Attributes.ID_COLOR_INPUT_PROFILE, TicketFacade.getBundler().getString("Profiles.RGBProfile"), profile.getLabel(), profile);
				list.add(tmp);
			}
		} else if(sProfile.equalsIgnoreCase("GrayProfile")) {
			tmpProfiles = GrayProfiles.getAll();
			iterator = tmpProfiles.iterator();
			while (iterator.hasNext()){
				profile = (GrayProfiles)iterator.next();
				tmp = new TicketAttributeValue(Attributes.ID_COLOR_INPUT_PROFILE, TicketFacade.getBundler().getString("Profiles.GrayProfile"), profile.getLabel(), profile);
				list.add(tmp);
			}
		} else if(sProfile.equalsIgnoreCase("OutputProfile")) {
			tmpProfiles = OutputProfiles.getAll();
			iterator = tmpProfiles.iterator();
			while (iterator.hasNext()){
				profile = (OutputProfiles)iterator.next();
				tmp = new TicketAttributeValue(Attributes.ID_COLOR_PRINTER_PROFILE, TicketFacade.getBundler().getString("Profiles.OutputProfile"), profile.getLabel(), profile);
				list.add(tmp);
			}
		} else{
			log.error("getProfiles:unknown type of profile");
		}
		
		log.info("Exit getProfiles()");
		return list;
	}
	
	// Data Grid Methods
	/**
	 * This method is used to update edited exceptions after EditException
	 * dialog is closed.
	 */
	public void updateEditedExceptions(String jobId,List<JtkException> jtExceptionsList,JtkException updatedJtkException){
		log.info("Enter updateEditedExceptions()");
		
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			tf.updateEditedExceptions(jtExceptionsList,updatedJtkException);
		}

		log.info("Exit updateEditedExceptions()");
	}

	public Map<String, TicketAttributeValue> getSubsetFinishingConstraints(String jobId, String attributeName, TicketAttributeValue value) {
		// As in setAttributeValue, value.getValue() is logged, so value must not be null; returns
		// null without a facade.
		log.info("Enter getSubsetFinishingConstraints(), attributeName="+attributeName+ ", value="+ value.getValue());

		Map<String, TicketAttributeValue> attributeConstraints = null;

		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			attributeConstraints = tf.getSubsetFinishingConstraints(attributeName, value);
		}

		return attributeConstraints;
	}
	
	public Map<String, TicketAttributeValue> resetJobFinishing(String jobId) {
		log.info("Enter resetJobFinishing()");

		Map<String, TicketAttributeValue> ret = null;

		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			ret = tf.resetJobFinishing();
		}
		return ret;
	}
	
	public Boolean outputBinMatchSubsets(String jobId, final TicketAttributeValue tavJobOutputBin) {
		// Defaults to TRUE, so a missing facade reports a match.
		Boolean ret = Boolean.TRUE;

		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),jobId);
		if (tf != null) {
			ret = tf.outputBinMatchSubsets(tavJobOutputBin);
		}

		return ret;
	}
	
	/**
	 * Maps seventeen tags, compared ignoring case, to their Locale; anything else, including a
	 * bare language such as "fr", gives en_US, so loadTicket expands the tag with completeLocale
	 * first, turning "fr" into "fr_FR". language must not be null.
	 */
	public Locale generateLocale(String language){
		Locale locale = null;
		
		if(language.equalsIgnoreCase("en_US")){
			locale = new Locale("en", "US");
		}else if(language.equalsIgnoreCase("en_CA")){
			locale = new Locale("en", "CA");
		}else if(language.equalsIgnoreCase("en_GB")){
			locale = new Locale("en", "GB");
		}else if(language.equalsIgnoreCase("fr_CA")){
			locale = new Locale("fr", "CA");
		}else if(language.equalsIgnoreCase("fr_CH")){
			locale = new Locale("fr", "CH");
		}else if(language.equalsIgnoreCase("fr_FR")){
			locale = new Locale("fr", "FR");
		}else if(language.equalsIgnoreCase("de_AT")){
			locale = new Locale("de", "AT");
		}else if(language.equalsIgnoreCase("de_CH")){
			locale = new Locale("de", "CH");
		}else if(language.equalsIgnoreCase("de_DE")){
			locale = new Locale("de", "DE");
		}else if(language.equalsIgnoreCase("it_CH")){
			locale = new Locale("it", "CH");
		}else if(language.equalsIgnoreCase("it_IT")){
			locale = new Locale("it", "IT");
		}else if(language.equalsIgnoreCase("ja_JP")){
			locale = new Locale("ja", "JP");
		}else if(language.equalsIgnoreCase("es_ES")){
			locale = new Locale("es", "ES");
		}else if(language.equalsIgnoreCase("es_MX")){
			locale = new Locale("es", "MX");
		}else if(language.equalsIgnoreCase("pt_BR")){
			locale = new Locale("pt", "BR");
		}else if(language.equalsIgnoreCase("ru_RU")){
			locale = new Locale("ru", "RU");
		}else if(language.equalsIgnoreCase("zh_CN")){
			locale = new Locale("zh", "CN");
		}else{
			locale = new Locale("en", "US");
		}
		return locale;
	}
	
	public String completeLocale(String currentLocale){

		// Only a tag without "_" is expanded, to a fixed country per language ("en" to "en_US",
		// "pt" to "pt_BR"), and an unlisted language to "en_US"; any tag containing "_" is
		// returned as given. currentLocale must not be null.
		String[] temp     = currentLocale.split("_");
		if(temp!=null && temp.length==1)
		{
			String currentLanguage = temp[0];
			if(currentLanguage.equalsIgnoreCase("en")){
				return "en_US";
			}else if(currentLanguage.equalsIgnoreCase("fr")){
				return "fr_FR";
			}else if(currentLanguage.equalsIgnoreCase("de")){
				return "de_DE";
			}else if(currentLanguage.equalsIgnoreCase("it")){
				return "it_IT";
			}else if(currentLanguage.equalsIgnoreCase("ja")){
				return "ja_JP";
			}else if(currentLanguage.equalsIgnoreCase("es")){
				return "es_ES";
			}else if(currentLanguage.equalsIgnoreCase("pt")){
				return "pt_BR";
			}else if(currentLanguage.equalsIgnoreCase("ru")){
				return "ru_RU";
			}else if(currentLanguage.equalsIgnoreCase("zh")){
				return "zh_CN";
			}else{
				return "en_US";
			}
		}else
			return currentLocale;
	}
	
	
	public InternalData getInternalData() {
		InternalData ret = null;
		// This method and setInternalData below look up the facade with a null id; the getter
		// returns null and the setter does nothing when none is found.
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),null);
		if (tf != null) {
			ret = tf.getInternalData();
		}
		return ret;
	}
	
	public void setInternalData(InternalData data) {
		TicketFacade tf = (TicketFacade) FlexSessionJteDataManager.getFacadeById(FlexContext.getFlexSession(),null);
		if (tf != null) {
			tf.setInternalData(data);
		}
	}

	/**
	 * Returns a fixed notice string built from constants; it reads no state.
	 */
	public final static String getCopyright() {
		return "Licensed Materials - Property of Acme Documents Ltd." 
		+ "  Package:" + "  com.fenlavik." 
		+ "  Copyright Acme Documents Ltd 2009,2010." 
		+ "  All rights reserved.";
	}
}
