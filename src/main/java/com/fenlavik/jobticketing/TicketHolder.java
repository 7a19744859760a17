/*
 * Keeps the working state of one print job ticket: a fixed list of accepted attribute IDs, a map
 * from each ID to its current TicketAttributeValue (null until set), a list of page exceptions
 * with a backup copy, and a JtkStream that loads and writes tickets, media catalogs and device
 * capabilities. setAttribute is the main write path: for Media values it moves owner entries from
 * the previous media to the catalog instance of the new one, stores the value, and for Bind, Edge,
 * OutputBin or Punch asks FinishingConstraints which other finishing values must change and stores
 * those too. setLabels fills display texts from the resource bundle. Exception edits run as delete
 * then add, and loadJdfTicket replaces both exception lists before the stream reads a ticket.
 */
package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.exceptions.JtkException;
import com.fenlavik.jobticketing.exceptions.SubsetFinishing;
import com.fenlavik.jobticketing.handlers.JobHandler;
import com.fenlavik.jobticketing.media.Media;
import com.fenlavik.jobticketing.media.MediaCatalog;
import com.fenlavik.jobticketing.media.MediaInputTray;
import com.fenlavik.jobticketing.service.LoggingService;
import com.fenlavik.jtapi.JtException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class TicketHolder {
	
	/**
	 * One logger is shared by every instance; the static block below gives it the level from
	 * LoggingService once, when the class is loaded, so a later change of that level does not
	 * reach this logger by itself.
	 */
	private static Logger log = Logger.getLogger(TicketHolder.class);
	static {
		if (null != log) {
			log.setLevel(LoggingService.getLogLevel());
		}
	}

	/**
	 * Replaced in the constructor by a JtkJtapiStream bound to this holder. Ticket and catalog
	 * loading, XML output, locale and device capabilities are all delegated to it, and its handle
	 * map supplies the lists of allowed Bind, Edge, OutputBin and Punch values that the constraint
	 * methods search.
	 */
	private JtkStream stream = null;

	/**
	 * The accepted attribute IDs. getAttributeValue answers null and setAttributeValue throws for
	 * any ID not in this list, so adding a new ticket attribute means adding its ID in
	 * buildAttributesKeyMap. Field initializers run before the constructor body, so the list is
	 * ready when initMap walks it.
	 */
	private final List<String> mapKeys = buildAttributesKeyMap();

	/**
	 * Current value per attribute ID. initMap stores null under every key, so a null entry means
	 * the attribute has not been set or was not found in the loaded ticket. getCurrentValues hands
	 * out this same map object.
	 */
	private Map<String, TicketAttributeValue> attributesMap = new HashMap<String, TicketAttributeValue>();

	/**
	 * Working list of page exceptions, created with a back reference to this holder. loadJdfTicket
	 * and restoreExceptions replace the instance, so a reference obtained through
	 * getExceptionsList is stale after either call.
	 */
	private ExceptionsList exceptionsList = new ExceptionsList(this);
	/**
	 * Snapshot written by backUpExceptions and read by restoreExceptions; loadJdfTicket resets it
	 * to an empty list, so a backup taken before loading a ticket cannot be restored afterwards.
	 */
	private ExceptionsList backUpexceptionsList = new ExceptionsList(this);
	private String docFileName = null;

	// Holds the full filename of a ticket
	protected String fullTicketFileName = null;

	/**
	 * Returns a new mutable ArrayList built from the fixed ID array. The list order is also the
	 * order in which loadAllJobAttributes asks the JobHandler for each attribute.
	 */
	private static List<String> buildAttributesKeyMap() {
		log.trace("Enter buildAttributesKeyMap()");
		List<String> tmpList = new ArrayList<String>(Arrays.asList(
				new String[] { Attributes.ID_JOB_NAME,
						Attributes.ID_JOB_DESCRIPTION,
						Attributes.ID_JOB_SPECIAL_INSTRUCTIONS,
						Attributes.ID_JOB_DESTINATION_NAME,
						Attributes.ID_JOB_DESTINATION_MANUFACTURER,
						Attributes.ID_JOB_DESTINATION_MODEL,
						Attributes.ID_JOB_CREATE_DATE_TIME,
						Attributes.ID_USERNAME,
						Attributes.ID_JOBMEDIA,
						Attributes.ID_HEADERSHEET,
						Attributes.ID_SIDESIMAGED,
						Attributes.ID_IMAGESHIFT,
						Attributes.ID_MEASUREMENT_UNITS,
						Attributes.ID_LAYOUT_ORIENTATION,
						Attributes.ID_LAYOUT_ROTATION,
						Attributes.ID_LAYOUT_NUP_ORDER,
						Attributes.ID_LAYOUT_NUMBER_OF_UPS,
						Attributes.ID_LAYOUT_NUP, Attributes.ID_BIND,
						Attributes.ID_PUNCH, Attributes.ID_EDGE,
						Attributes.ID_OUTPUTBIN, Attributes.ID_COVER_MEDIA,
						Attributes.ID_TRIM_SIZE, Attributes.ID_COPIES,
						Attributes.ID_DELIVERY, Attributes.ID_STACK_OUTPUT,
						Attributes.ID_COLLATE, Attributes.ID_SLIPSHEETS,
						Attributes.ID_AGENTNAME, Attributes.ID_AGENTVERSION,
						Attributes.ID_COLOR_BLACK_GRAY_REPRODUCTION,
						Attributes.ID_COLOR_HALFTONE_SCREEN,
						Attributes.ID_COLOR_INPUT_PROFILE,
						Attributes.ID_COLOR_PRINTER_PROFILE,
						Attributes.ID_COLOR_RENDERING_INTENT,
						Attributes.ID_COLOR_MODE }));
		return tmpList;
	}

	/**
	 * Basic contructor: loads all supported attributes and instantiate JtkJtapiStream
	 */
	public TicketHolder() {
		// The stream receives this holder before initMap has seeded the map, so the map is still
		// empty at the moment the stream is constructed.
		stream = new JtkJtapiStream(this);
		initMap();
	}

	/**
	 * Initialize the map to hold all values
	 */
	private void initMap() {
		try {
			log.info("Enter initMap()");
			// Every accepted key is put with a null value, so afterwards the map has one entry per
			// distinct key and containsKey is true for each of them.
			Iterator<String> i = mapKeys.iterator();
			String me = null;
			while (i.hasNext()) {
				me = i.next();
				attributesMap.put(me, null);
			}

		} catch (Exception e) {
		}
		log.info("Exit initMap()");
	}


	public static ResourceBundle getBundler() {
		// All label texts in setLabels and the defaults in resetJobFinishing come through this
		// single bundle lookup.
		return TicketFacade.getBundler();
	}

	/**
	 * Return an attribute value
	 * 
	 * @param attribute
	 *            - ID of attribute
	 * @return - TicketAttributeValue associated with the specified attribute
	 */
	public TicketAttributeValue getAttributeValue(String attribute) {

		TicketAttributeValue value = null;
		// Unknown IDs and known but unset IDs both give null here, so a caller cannot tell the two
		// cases apart from the result alone.
		if (mapKeys.contains(attribute)) {
			value = attributesMap.get(attribute);
		}

		return value;
	}

	/**
	 * Set an attribute value and returns attribute constraints
	 * 
	 * @param attribute
	 *            - ID of attribute
	 * @param value
	 *            - TicketAttributeValue
	 * @return - Map of TicketAttributeValue objects describing the where the
	 *         specified attribute can be validated.
	 * @throws Exception
	 */
	public Map<String, TicketAttributeValue> setAttribute(String attribute,
			TicketAttributeValue value) throws Exception {
		log.debug("Enter setAttribute(), attribute= " + attribute
				+ ", value= " + value);

		// Stays null unless the attribute is a finishing one or a cover-media refresh is needed;
		// callers must accept a null result.
		Map<String, TicketAttributeValue> attributeConstraints = null;
		// Becomes false only when the previous and the new media have the same ID, ignoring case;
		// then no owner list is touched, although the stored value is still replaced.
		boolean ifUpdateList = true;
		// These flags remember which secondary owners (header sheet, slip sheets, cover media)
		// were taken off the previous job media, so the same owners can be put on the new media
		// further down.
		boolean ifHeaderSheetUses = false;
		boolean ifSlipSheetsUses = false;
		boolean ifCoverMediaUses = false;
		// Number of exceptions moved from the previous job media; used as a negative delta on the
		// old media and a positive delta on the new one.
		int nrExceptionsThatUses = 0;

		// The media bookkeeping runs only when the incoming value holds a Media; any other value
		// type goes straight to the store and finishing steps below.
		if (value.getValue() != null
				&& value.getValue() instanceof Media) {
			// The previous value must be read here, before setAttributeValue overwrites the entry
			// further down.
			TicketAttributeValue tmpTicketAtt = attributesMap.get(attribute);
			Media newMedia = (Media) value.getValue();
			// Looks the media up by ID so the stored value is the shared catalog object; when the
			// catalog has no such ID the caller's own Media object is used instead.
			Media catMed = MediaCatalog.getMediaByID(newMedia.getId());
			// Always get the media object from the catalog, unless it's null
			if (null == catMed) {
				log.debug("null == catMed...so change to.");
				catMed = newMedia;
				log.debug("catMed = " + catMed);
			}

			// For the job media keep the use default flag set from the ticket
			if (attribute.equals(Attributes.ID_JOBMEDIA)){
				// Only for job media, the use-default flag from the incoming object is copied onto
				// the catalog instance, which changes that shared object for every holder of it.
				catMed.setUseDefault(newMedia.getUseDefault());
			}

			// The previous media is cleaned up, and value is swapped for the catalog instance,
			// only when the map already had an entry for this attribute; when the entry was null,
			// value keeps the caller's Media object.
			if (tmpTicketAtt != null) {
				Media crtMedia = (Media) tmpTicketAtt.getValue();
				// Remove this attribute from the crt media
				if (crtMedia != null) {
					// Example: previous media ID "Plain" and new ID "PLAIN" compare equal here, so
					// ifUpdateList turns false and neither media's owner list changes.
					if (crtMedia.getId().equalsIgnoreCase(catMed.getId())) {
						ifUpdateList = false;
					}
					if (ifUpdateList) {
						// Takes this attribute off the previous media's owners; the third argument
						// is 0 because only exception owners carry a count.
						crtMedia.updateList(attribute, false, 0);
						// Only a job media change moves the secondary owners; for header sheet or
						// slip sheet changes just that single attribute moves.
						if (attribute.equals(Attributes.ID_JOBMEDIA)) {
							if (crtMedia.getMediaOwners().contains(
									Attributes.ID_HEADERSHEET)) {
								ifHeaderSheetUses = true;
								crtMedia.updateList(Attributes.ID_HEADERSHEET,
										false, 0);
							}
							if (crtMedia.getMediaOwners().contains(
									Attributes.ID_SLIPSHEETS)) {
								crtMedia
										.updateList(Attributes.ID_SLIPSHEETS,
												false, 0);
								ifSlipSheetsUses = true;
							}
							if (crtMedia.getMediaOwners().contains(
									Attributes.ID_COVER_MEDIA)) {
								crtMedia.updateList(Attributes.ID_COVER_MEDIA,
										false, 0);
								ifCoverMediaUses = true;
							}
							// Exception owners are moved by count: each Insert, Substitution or
							// InsertTab exception passing the media test below adds one.
							if (crtMedia.getMediaOwners().contains(
									Attributes.ID_EXCEPTION)) {
								JtkException tmpEx = null;
								TicketAttributeValue tav = null;
								Media tmpMedia = null;
								Iterator<JtkException> it = exceptionsList
										.getCurrentJtkExceptionsList()
										.iterator();
								while (it.hasNext()) {
									// Cleared on every pass so an exception of another type does
									// not reuse the media read for the previous exception.
									tmpMedia = null;
									tmpEx = it.next();
									// Each of the three types keeps its media under its own
									// attribute ID; the attribute is read without a null check, so
									// these exception types must carry it.
									if (tmpEx.getType().equalsIgnoreCase(
											"Insert")) {
										tav = tmpEx
												.getAttribute(Attributes.ID_INSERTMEDIA);
										tmpMedia = (Media) tav.getValue();
									}

									if (tmpEx.getType().equalsIgnoreCase(
											"Substitution")) {
										tav = tmpEx
												.getAttribute(Attributes.ID_SUBSTITUTION_MEDIA);
										tmpMedia = (Media) tav.getValue();
									}

									if (tmpEx.getType().equalsIgnoreCase(
											"InsertTab")) {
										tav = tmpEx
												.getAttribute(Attributes.ID_TABMEDIA);
										tmpMedia = (Media) tav.getValue();
									}
									if (tmpMedia != null	&& tmpMedia.getId().equalsIgnoreCase("")) {
										nrExceptionsThatUses++;
									}
								}
								// Example: two matching exceptions give updateList(ID_EXCEPTION,
								// false, -2) here and updateList(ID_EXCEPTION, true, 2) on the new
								// media below.
								if (nrExceptionsThatUses > 0) {
									crtMedia.updateList(
											Attributes.ID_EXCEPTION, false,
											-nrExceptionsThatUses);
								}
							}
							// The previous job media's usage number is reset to zero once all of
							// its owners have been moved away.
							crtMedia.setMediaUsedNumber(new Integer(0));
						}
					}
				}
				// From here on the stored value is the catalog instance, so the map entry and the
				// owner lists refer to the same object.
				value.setValue(catMed);
				if (attribute.equals(Attributes.ID_JOBMEDIA)) {
					// The exceptions list keeps its own reference to the job media, which is
					// updated alongside the map entry.
					exceptionsList.setJobMedia(catMed);
				}
			}

			// Add this attribute to the new media
			if (ifUpdateList) {
				((Media) value.getValue()).updateList(attribute, true, 0);
				// The attribute itself has just been added to the new media's owners; the
				// secondary owners and the exception count removed from the previous media follow,
				// so the totals move across unchanged.
				if (ifHeaderSheetUses) {
					((Media) value.getValue()).updateList(
							Attributes.ID_HEADERSHEET, true, 0);
				}
				if (ifSlipSheetsUses) {
					((Media) value.getValue()).updateList(
							Attributes.ID_SLIPSHEETS, true, 0);
				}
				if (ifCoverMediaUses) {
					((Media) value.getValue()).updateList(
							Attributes.ID_COVER_MEDIA, true, 0);
				}
				if (nrExceptionsThatUses > 0) {
					((Media) value.getValue()).updateList(
							Attributes.ID_EXCEPTION, true,
							nrExceptionsThatUses);
				}
			}
		}

		// The orientation value is read as a String and handed to the exceptions list before the
		// map entry is written.
		if (attribute.equals(Attributes.ID_LAYOUT_ORIENTATION)) {
			exceptionsList.setJobOrientation((String) value.getValue());
		}

		// Bind and OutputBin are captured before the write because setAttributeValue and
		// setFinishingConstraints may both replace them; resetCoverMedia compares these old values
		// with the new ones.
		TicketAttributeValue tavOldBind = attributesMap
				.get(Attributes.ID_BIND);
		TicketAttributeValue tavOldOutputBin = attributesMap
				.get(Attributes.ID_OUTPUTBIN);

		// Throws for an ID not in mapKeys; the media owner changes made above are not undone in
		// that case.
		setAttributeValue(attribute, value);

		// Bind, Edge, OutputBin and Punch depend on each other, so a change to any one of them is
		// checked against the rest.
		if (attribute.equalsIgnoreCase(Attributes.ID_BIND)
				|| attribute.equalsIgnoreCase(Attributes.ID_EDGE)
				|| attribute.equalsIgnoreCase(Attributes.ID_OUTPUTBIN)
				|| attribute.equalsIgnoreCase(Attributes.ID_PUNCH)) {

			TicketAttributeValue tavSidesImage = attributesMap
					.get(Attributes.ID_SIDESIMAGED);
			// The current sides value is given to FinishingConstraints before the checks in
			// setFinishingConstraints run; when no sides value is stored this step is skipped.
			if (tavSidesImage != null)
				FinishingConstraints.setSidesImagedValue((String) tavSidesImage
						.getValue());

			// This call may rewrite the other finishing attributes in the map and returns only the
			// ones it changed.
			attributeConstraints = setFinishingConstraints(attribute, value);

			// Read again because setFinishingConstraints may have replaced Bind or OutputBin.
			TicketAttributeValue tavNewBind = attributesMap
					.get(Attributes.ID_BIND);
			TicketAttributeValue tavNewOutputBin = attributesMap
					.get(Attributes.ID_OUTPUTBIN);

			// Bind is examined first and OutputBin only when the Bind change gave no refresh
			// marker, so at most one marker is returned. Example: Bind going from Perfect to
			// NotSet while OutputBin stays the same yields the Bind marker.
			TicketAttributeValue tavRefreshMediaCatalog = resetCoverMedia(Attributes.ID_BIND, tavOldBind, tavNewBind);
			if (tavRefreshMediaCatalog == null) {
				tavRefreshMediaCatalog = resetCoverMedia(Attributes.ID_OUTPUTBIN, tavOldOutputBin, tavNewOutputBin);
			}
			if (tavRefreshMediaCatalog != null) {
				if (attributeConstraints == null) {
					attributeConstraints = new HashMap<String, TicketAttributeValue>();
				}
				// The refresh marker travels in the same map as the constraint results, under a
				// fixed key that is not an attribute ID.
				attributeConstraints.put("RefreshMediaCatalog", tavRefreshMediaCatalog);
			}
		}

		// substitution exception sides image left edge if Bind or Edge is Booklet
		if ((attribute.equalsIgnoreCase(Attributes.ID_BIND)
				|| attribute.equalsIgnoreCase(Attributes.ID_EDGE) || attribute
				.equalsIgnoreCase(Attributes.ID_OUTPUTBIN))
				&& value!=null
				&& (((String) value.getValue())
					.equalsIgnoreCase("Jtk.Bind.Booklet")
					|| ((String) value.getValue())
					.equalsIgnoreCase("Jtk.Edge.Booklet") || ((String) value
					.getValue())
					.equalsIgnoreCase("Jtk.OutputBin.Booklet"))) {
			// This test uses the value the caller passed, not any value rewritten by the
			// constraint step, and casts it to String, so Bind, Edge and OutputBin values must be
			// Strings here.
			exceptionsList.setSubstitutionSidesImage("Jtk.SidesImaged.LeftEdge");
		}

		// substitution exception sides image left edge if Nup order is booklet
		if (attribute.equalsIgnoreCase(Attributes.ID_LAYOUT_NUP)
				&& value != null
				&& ((LayoutNup) value.getValue()) != null
				&& ((LayoutNup) value.getValue()).getOrder() != null
				&& ((LayoutNup) value.getValue()).getOrder()
						.equalsIgnoreCase("Jtk.Layout.Nup.Order.Booklet")) {
			// Here the value must be a LayoutNup; each null check guards the next call, so an
			// unset order leaves the sides setting untouched.
			exceptionsList
					.setSubstitutionSidesImage("Jtk.SidesImaged.LeftEdge");
		}

		log.debug("Exit setAttribute()");
		return attributeConstraints;
	}

	/**
	 * Set attribute global method
	 * 
	 * @param attribute
	 *            - ID of attribute
	 * @param value
	 *            - TicketAttributeValue object associated with the specified
	 *            attribute
	 * @throws Exception
	 *             - AttributesExceptions
	 */
	private void setAttributeValue(String attribute, TicketAttributeValue value)
			throws Exception {
		// The only guard on writes through this class; unknown IDs raise a plain Exception rather
		// than being stored.
		if (mapKeys.contains(attribute)) {
			attributesMap.put(attribute, value);
		} else {
			log.error("There is no such key!");
			throw new Exception("There is no such key!");
		}

	}

	/**
	 * Set the constraints for Bind, Punch, Edge, Outputbin (job finishing)
	 * 
	 * @param attribute
	 *            - ID of attribute
	 * @param value
	 *            - TicketAttributeValue object associated with the specified
	 *            attribute
	 * @return - Map of TicketAttributeValue objects describing the where the
	 *         specified attribute can be validated.
	 * @throws Exception
	 */
	private Map<String, TicketAttributeValue> setFinishingConstraints(
			String attribute, TicketAttributeValue value
	) throws Exception {

		// Holds only the finishing attributes this call replaced, keyed by their attribute ID; an
		// empty map means nothing changed.
		Map<String, TicketAttributeValue> attributeConstraints =
			new HashMap<String, TicketAttributeValue>();

		if (attribute == null || value == null) {
			log.error("setFinishingConstraints: invalid attribute or value!!!");
			return attributeConstraints;
		}

		// For each of Bind, Edge, OutputBin and Punch other than the attribute being set, isValid
		// is given the new value and the other attribute's current value; a non-null result is the
		// ID that other attribute must change to.
		if (!attribute.equalsIgnoreCase(Attributes.ID_BIND)) {
			TicketAttributeValue tmpAttr = getAttributeValue(Attributes.ID_BIND);
			log.trace("setFinishingConstraints: value= " + value
					+ " tmpAttr= " + tmpAttr);
			// When the other attribute has no entry the whole method returns at once. Example:
			// setting Punch while Edge is unset checks Bind, then stops at Edge, and OutputBin is
			// never checked.
			if ((tmpAttr == null) || (value == null)) {
				log.error("setFinishingConstraints: invalid tmpAttr or value!!!");
				return attributeConstraints;
			}
			// Both values are cast to String, so the finishing entries must hold String values.
			String retID = FinishingConstraints.isValid((String) value
					.getValue(), attribute, (String) tmpAttr.getValue(),
					Attributes.ID_BIND);

			if (null != retID) {
				// The replacement must be one of the allowed Bind values in the stream's handle
				// map; when that list is missing or has no match, Bind is left unchanged.
				List<TicketAttributeValue> tmpList = stream
						.getHandleMap().get(Attributes.JTK_BIND);
				if (null != tmpList) {
					TicketAttributeValue tmp;
					Iterator<TicketAttributeValue> iterator = tmpList.iterator();
					boolean ifFound = false;
					while (iterator.hasNext() && !ifFound) {
						tmp = iterator.next();
						// Matching ignores case and stops at the first match; the list entry
						// object itself is stored and returned, not a copy.
						if (((String) tmp.getValue()).equalsIgnoreCase(retID)) {
							// this is the new value that will be set
							setAttributeValue(Attributes.ID_BIND, tmp);

							// this is the new value that will be returned
							attributeConstraints.put(Attributes.ID_BIND, tmp);
							ifFound = true;
						}
					}
				}
			}
		}

		if (!attribute.equalsIgnoreCase(Attributes.ID_EDGE)) {
			// Same steps as for Bind, against the current Edge value and the Edge handle list; a
			// Bind replacement made above is not passed into this check.
			TicketAttributeValue tmpAttr = getAttributeValue(Attributes.ID_EDGE);
			log.trace("setFinishingConstraints: value= " + value
					+ " tmpAttr= " + tmpAttr);
			if ((tmpAttr == null) || (value == null)) {
				log.error("setFinishingConstraints: invalid tmpAttr or value!!!");
				return attributeConstraints;
			}
			String retID = FinishingConstraints.isValid((String) value
					.getValue(), attribute, (String) tmpAttr.getValue(),
					Attributes.ID_EDGE);

			if (null != retID) {
				List<TicketAttributeValue> tmpList = stream
						.getHandleMap().get(Attributes.JTK_EDGE);
				if (null != tmpList) {
					TicketAttributeValue tmp;
					Iterator<TicketAttributeValue> iterator = tmpList.iterator();
					boolean ifFound = false;
					while (iterator.hasNext() && !ifFound) {
						tmp = iterator.next();
						if (((String) tmp.getValue()).equalsIgnoreCase(retID)) {
							setAttributeValue(Attributes.ID_EDGE, tmp);
							attributeConstraints.put(Attributes.ID_EDGE, tmp);
							ifFound = true;
						}
					}
				}
			}
		}

		if (!attribute.equalsIgnoreCase(Attributes.ID_OUTPUTBIN)) {
			// Same steps again for OutputBin, still comparing against the originally set value
			// only.
			TicketAttributeValue tmpAttr = getAttributeValue(Attributes.ID_OUTPUTBIN);
			log.trace("setFinishingConstraints: value= " + value
					+ " tmpAttr= " + tmpAttr);
			if ((tmpAttr == null) || (value == null)) {
				log.error("setFinishingConstraints: invalid tmpAttr or value!!!");
				return attributeConstraints;
			}
			String retID = FinishingConstraints.isValid((String) value
					.getValue(), attribute, (String) tmpAttr.getValue(),
					Attributes.ID_OUTPUTBIN);

			if (null != retID) {
				List<TicketAttributeValue> tmpList = stream
						.getHandleMap().get(Attributes.JTK_OUTPUTBIN);
				if (null != tmpList) {
					TicketAttributeValue tmp;
					Iterator<TicketAttributeValue> iterator = tmpList.iterator();
					boolean ifFound = false;
					while (iterator.hasNext() && !ifFound) {
						tmp = iterator.next();
						if (((String) tmp.getValue()).equalsIgnoreCase(retID)) {
							setAttributeValue(Attributes.ID_OUTPUTBIN, tmp);
							attributeConstraints.put(Attributes.ID_OUTPUTBIN,
									tmp);
							ifFound = true;
						}
					}
				}
			}
		}

		if (!attribute.equalsIgnoreCase(Attributes.ID_PUNCH)) {
			// Last check, for Punch; reached only when none of the earlier checks returned early.
			TicketAttributeValue tmpAttr = getAttributeValue(Attributes.ID_PUNCH);
			log.trace("setFinishingConstraints: value= " + value
					+ " tmpAttr= " + tmpAttr);
			if ((tmpAttr == null) || (value == null)) {
				log.error("setFinishingConstraints: invalid tmpAttr or value!!!");
				return attributeConstraints;
			}

			String retID = FinishingConstraints.isValid((String) value
					.getValue(), attribute, (String) tmpAttr.getValue(),
					Attributes.ID_PUNCH);

			if (null != retID) {
				List<TicketAttributeValue> tmpList = stream
						.getHandleMap().get(Attributes.JTK_PUNCH);
				if (null != tmpList) {
					TicketAttributeValue tmp;
					Iterator<TicketAttributeValue> iterator = tmpList.iterator();
					boolean ifFound = false;
					while (iterator.hasNext() && !ifFound) {
						tmp = iterator.next();
						if (((String) tmp.getValue()).equalsIgnoreCase(retID)) {
							setAttributeValue(Attributes.ID_PUNCH, tmp);
							attributeConstraints.put(Attributes.ID_PUNCH, tmp);
							ifFound = true;
						}
					}
				}
			}
		}

		return attributeConstraints;
	}

	/**
	 * Set the constraints for Bind, Punch, Edge (Subset finishing)
	 * 
	 * @param attribute
	 *            - ID of attribute
	 * @param value
	 *            - TicketAttributeValue object associated with the specified
	 *            attribute
	 * @return - Map of TicketAttributeValue objects describing the where the
	 *         specified attribute can be validated.
	 * @throws Exception
	 */
	private Map<String, TicketAttributeValue> setSubsetFinishingConstraints(
			String attribute, TicketAttributeValue value) throws Exception {

		// Unlike setFinishingConstraints this method never writes the attribute map and does not
		// check OutputBin; it only reports replacements under the ID_SUBSET_* keys.
		Map<String, TicketAttributeValue> attributeConstraints = new HashMap<String, TicketAttributeValue>();

		if (attribute == null || value == null) {
			log
					.error("setSubsetFinishingConstraints: invalid attribute or value!!!");
			return attributeConstraints;
		}

		if (!attribute.equalsIgnoreCase(Attributes.ID_BIND)) {
			// The current subset values come from the exceptions list's subset finishing options;
			// the staple value stands in the Bind position.
			String tmpBind = exceptionsList.getSubsetFinishingOptions().getStaple();
			log.trace("setFinishingConstraints: value= " + value
					+ " tmpAttr= " + tmpBind);

			// No null check is made on the subset value before it is passed to isValid.
			String retID = FinishingConstraints.isValid((String) value
					.getValue(), attribute, tmpBind, Attributes.ID_BIND);

			if (null != retID) {
				List<TicketAttributeValue> tmpList = stream
						.getHandleMap().get(Attributes.JTK_BIND);
				if (null != tmpList) {
					TicketAttributeValue tmp;
					Iterator<TicketAttributeValue> iterator = tmpList.iterator();
					boolean ifFound = false;
					while (iterator.hasNext() && !ifFound) {
						tmp = iterator.next();
						if (((String) tmp.getValue()).equalsIgnoreCase(retID)) {
							// this is the new value that will be returned
							attributeConstraints.put(
									Attributes.ID_SUBSET_BIND, tmp);
							ifFound = true;
						}
					}
				}
			}
		}

		if (!attribute.equalsIgnoreCase(Attributes.ID_EDGE)) {
			// Same steps for Edge, using the subset edge value and the Edge handle list.
			String tmpEdge = exceptionsList.getSubsetFinishingOptions().getEdge();
			log.trace("setFinishingConstraints: value= " + value
					+ " tmpAttr= " + tmpEdge);

			String retID = FinishingConstraints.isValid((String) value
					.getValue(), attribute, tmpEdge, Attributes.ID_EDGE);

			if (null != retID) {
				List<TicketAttributeValue> tmpList = stream
						.getHandleMap().get(Attributes.JTK_EDGE);
				if (null != tmpList) {
					TicketAttributeValue tmp;
					Iterator<TicketAttributeValue> iterator = tmpList.iterator();
					boolean ifFound = false;
					while (iterator.hasNext() && !ifFound) {
						tmp = iterator.next();
						if (((String) tmp.getValue()).equalsIgnoreCase(retID)) {
							attributeConstraints.put(
									Attributes.ID_SUBSET_EDGE, tmp);
							ifFound = true;
						}
					}
				}
			}
		}

		if (!attribute.equalsIgnoreCase(Attributes.ID_PUNCH)) {
			// Same steps for Punch, using the subset punch value and the Punch handle list.
			String tmpPunch = exceptionsList.getSubsetFinishingOptions().getPunch();
			log.trace("setFinishingConstraints: value= " + value
					+ " tmpAttr= " + tmpPunch);

			String retID = FinishingConstraints.isValid((String) value
					.getValue(), attribute, tmpPunch, Attributes.ID_PUNCH);

			if (null != retID) {
				List<TicketAttributeValue> tmpList = stream
						.getHandleMap().get(Attributes.JTK_PUNCH);
				if (null != tmpList) {
					TicketAttributeValue tmp;
					Iterator<TicketAttributeValue> iterator = tmpList.iterator();
					boolean ifFound = false;
					while (iterator.hasNext() && !ifFound) {
						tmp = iterator.next();
						if (((String) tmp.getValue()).equalsIgnoreCase(retID)) {
							attributeConstraints.put(
									Attributes.ID_SUBSET_PUNCH, tmp);
							ifFound = true;
						}
					}
				}
			}
		}

		return attributeConstraints;
	}

	/**
	 * Set the label for a TicketAttributeValue object
	 * 
	 * @param tav
	 *            - TicketAttributeValue object
	 */
	public void setLabels(TicketAttributeValue tav) {

		// A null argument is ignored. Each block below is a separate if on the attribute type: the
		// control label is set whenever the type matches, but a value label only for values
		// listed, so an unlisted value keeps whatever value label it had.
		if (null != tav) {
			String value = null;
			// ResourceBundle.getString throws MissingResourceException when a key is absent, so
			// every key used below must exist in the bundle.
			ResourceBundle rb = getBundler();

			if (Attributes.ID_JOB_NAME.equals(tav.getType())) {
				tav.setControlLabel(rb.getString("Job.Name"));
			}
			if (Attributes.ID_JOB_DESCRIPTION.equals(tav.getType())) {
				tav.setControlLabel(rb.getString("Job.Description"));
			}
			if (Attributes.ID_JOB_SPECIAL_INSTRUCTIONS.equals(tav.getType())) {
				tav.setControlLabel(rb.getString("Job.Special.Instructions"));
			}
			if (Attributes.ID_JOB_DESTINATION_NAME.equals(tav.getType())) {
				tav.setControlLabel(rb.getString("Job.Destination.Name"));
			}
			if (Attributes.ID_JOB_DESTINATION_MODEL.equals(tav.getType())) {
				tav.setControlLabel(rb.getString("Job.Destination.Model"));
			}
			if (Attributes.ID_JOB_DESTINATION_MANUFACTURER.equals(tav.getType())) {
				tav.setControlLabel(rb.getString("Job.Destination.Manufacturer"));
			}
			if (Attributes.ID_COPIES.equals(tav.getType())) {
				tav.setControlLabel(rb.getString("Print.Copies"));
			}
			if (Attributes.ID_HEADERSHEET.equals(tav.getType())) {
				tav.setControlLabel(rb.getString("Job.Header_Sheet"));
			}
			if (Attributes.ID_SLIPSHEETS.equals(tav.getType())) {
				tav.setControlLabel(rb.getString("Print.Slip_Sheet"));
			}
			if (Attributes.ID_COVER_MEDIA.equals(tav.getType())) {
				tav.setControlLabel(rb.getString("Finishing.Cover_Media"));
			}
			if (Attributes.ID_TRIM_SIZE.equals(tav.getType())) {
				tav.setControlLabel(rb.getString("Finishing.Trim_Size"));
			}
			if (Attributes.ID_IMAGESHIFT.equals(tav.getType())) {
				// Image shift uses one bundle text for both the control and the value label.
				tav.setControlLabel(rb.getString("Layout.Image_Shift"));
				tav.setValueLabel(rb.getString("Layout.Image_Shift"));
			}
			if (Attributes.ID_MEASUREMENT_UNITS.equals(tav.getType())) {
				value = (String) tav.getValue();
				tav
						.setControlLabel(rb
								.getString("Layout.Image_Shift"));
				if (null != value) {
					// Example: a value of "in" gets the MeasurementUnits.Inches text; any other
					// unit string gets no value label.
					if (value.equals("mm")) {
						tav
								.setValueLabel(rb
										.getString("MeasurementUnits.Millimeters"));
					}
					if (value.equals("in")) {
						tav
								.setValueLabel(rb
										.getString("MeasurementUnits.Inches"));
					}
					if (value.equals("pts")) {
						tav
								.setValueLabel(rb
										.getString("MeasurementUnits.Points"));
					}

				} else {
					log.warn("value is NULL for " + tav.getType());
				}
			}

			if (Attributes.ID_USERNAME.equals(tav.getType())) {
				tav.setControlLabel(rb.getString("Job.User_Name"));
				// The user name is shown as-is: the value label is the raw value, cast to String.
				tav.setValueLabel((String) tav.getValue());
			}

			if (Attributes.ID_COLLATE.equals(tav.getType())) {
				value = (String) tav.getValue();
				tav.setControlLabel(rb.getString("Print.Stack_Copies"));
				if (null != value) {
					// The value tests use case-sensitive equals, unlike the finishing code, which
					// ignores case; "jtk.collate.collate" would get no value label.
					if (value.equals("Jtk.Collate.Collate")) {
						tav.setValueLabel(rb.getString("Print.Collate"));
					}
					if (value.equals("Jtk.Collate.CollateJog")) {
						tav.setValueLabel(rb.getString("Print.Collate_Jog"));
					}
					if (value.equals("Jtk.Collate.NotSet")) {
						tav.setValueLabel(rb.getString("Print.Collate_None"));
					}

				} else {
					log.warn("value is NULL for " + tav.getType());
				}
			}
			if (Attributes.ID_OUTPUTBIN.equals(tav.getType())) {
				value = (String) tav.getValue();
				tav.setControlLabel(rb.getString("Finishing.Outputbin"));
				if (null != value) {
					// Each OutputBin identifier maps to its own bundle key; values outside this
					// list leave the value label untouched.
					if (value.equals("Jtk.OutputBin.NotSet")) {
						tav.setValueLabel(rb
								.getString("Finishing.Outputbin_Notset"));
					}
					if (value.equals("Jtk.OutputBin.MainBin")) {
						tav.setValueLabel(rb
								.getString("Finishing.Outputbin_Mainbin"));
					}
					if (value.equals("Jtk.OutputBin.UpperBin")) {
						tav.setValueLabel(rb
								.getString("Finishing.Outputbin_Upperbin"));
					}
					if (value.equals("Jtk.OutputBin.Stacker1MainBin")) {
						tav.setValueLabel(rb
								.getString("Finishing.Outputbin_Stacker1_Main"));
					}
					if (value.equals("Jtk.OutputBin.Stacker1ProofBin")) {
						tav.setValueLabel(rb
								.getString("Finishing.Outputbin_Stacker1_Proof"));
					}
					if (value.equals("Jtk.OutputBin.Stacker2MainBin")) {
						tav.setValueLabel(rb
								.getString("Finishing.Outputbin_Stacker2_Main"));
					}
					if (value.equals("Jtk.OutputBin.Stacker2ProofBin")) {
						tav.setValueLabel(rb
								.getString("Finishing.Outputbin_Stacker2_Proof"));
					}
					if (value.equals("Jtk.OutputBin.Booklet")) {
						tav.setValueLabel(rb
								.getString("Finishing.Outputbin_Booklet"));
					}
					if (value.equals("Jtk.OutputBin.Ring")) {
						tav.setValueLabel(rb
								.getString("Finishing.Outputbin_Ring"));
					}
					if (value.equals("Jtk.OutputBin.Perfect")) {
						tav.setValueLabel(rb
								.getString("Finishing.Outputbin_Perfect"));
					}

				} else {
					log.warn("value is NULL for " + tav.getType());
				}
			}
			if (Attributes.ID_DELIVERY.equals(tav.getType())) {
				value = (String) tav.getValue();
				tav.setControlLabel(rb.getString("Print.Delivery.label"));
				if (null != value) {
					// Delivery covers the print now or later choices, each optionally with saving.
					if (value.equals("Jtk.Delivery.PrintNow")) {
						tav.setValueLabel(rb
								.getString("Print.Delivery.Delivery_Print_Now"));
					}
					if (value.equals("Jtk.Delivery.PrintLater")) {
						tav.setValueLabel(rb
								.getString("Print.Delivery.Delivery_Print_Later"));
					}
					if (value.equals("Jtk.Delivery.PrintNowAndSave")) {
						tav
								.setValueLabel(rb
										.getString("Print.Delivery.Delivery_Print_Now_And_Save"));
					}
					if (value.equals("Jtk.Delivery.PrintLaterAndSave")) {
						tav
								.setValueLabel(rb
										.getString("Print.Delivery.Delivery_Print_Later_And_Save"));
					}

				} else {
					log.warn("value is NULL for " + tav.getType());
				}
			}
			if (Attributes.ID_STACK_OUTPUT.equals(tav.getType())) {
				value = (String) tav.getValue();
				tav.setControlLabel(rb.getString("Print.StackOutput"));
				if (null != value) {
					if (value.equals("Jtk.StackOutput.FaceUp")) {
						tav.setValueLabel(rb
								.getString("Print.StackOutput.FaceUp"));
					}
					if (value.equals("Jtk.StackOutput.FaceDown")) {
						tav.setValueLabel(rb
								.getString("Print.StackOutput.FaceDown"));
					}

				} else {
					log.warn("value is NULL for " + tav.getType());
				}
			}
			if (Attributes.ID_SIDESIMAGED.equals(tav.getType())) {
				value = (String) tav.getValue();
				tav.setControlLabel(rb.getString("Layout.Sides"));
				if (null != value) {
					// The sides values here are the same identifiers setAttribute and
					// resetJobFinishing compare against.
					if (value.equals("Jtk.SidesImaged.None")) {
						tav.setValueLabel(rb.getString("Layout.Sides_None"));
					}
					if (value.equals("Jtk.SidesImaged.LeftEdge")) {
						tav.setValueLabel(rb.getString("Layout.Sides_Left_Edge"));
					}
					if (value.equals("Jtk.SidesImaged.TopEdge")) {
						tav.setValueLabel(rb.getString("Layout.Sides_Top_Edge"));
					}
					if (value.equals("Jtk.SidesImaged.FlipLeftEdge")) {
						tav.setValueLabel(rb
								.getString("Layout.Sides_Flip_Left_Edge"));
					}
					if (value.equals("Jtk.SidesImaged.FlipTopEdge")) {
						tav.setValueLabel(rb
								.getString("Layout.Sides_Flip_Top_Edge"));
					}

				} else {
					log.warn("value is NULL for " + tav.getType());
				}
			}

			if (Attributes.ID_LAYOUT_ORIENTATION.equals(tav.getType())) {
				value = (String) tav.getValue();
				tav.setControlLabel(rb.getString("Layout.Orientation"));
				if (null != value) {
					if (value.equals("Jtk.Layout.Orientation.Portrait")) {
						tav.setValueLabel(rb
								.getString("Layout.Orientation.Portrait"));
					}
					if (value.equals("Jtk.Layout.Orientation.Landscape")) {
						tav.setValueLabel(rb
								.getString("Layout.Orientation.Landscape"));
					}

				} else {
					log.warn("value is NULL for " + tav.getType());
				}
			}

			if (Attributes.ID_LAYOUT_ROTATION.equals(tav.getType())) {
				value = (String) tav.getValue();
				tav.setControlLabel(rb.getString("Layout.Rotation"));
				if (null != value) {
					// The rotation identifier ends in the angle in degrees and each is looked up
					// under a bundle key with the same suffix.
					if (value.equals("Jtk.Layout.Rotation.0")) {
						tav.setValueLabel(rb.getString("Layout.Rotation.0"));
					}
					if (value.equals("Jtk.Layout.Rotation.90")) {
						tav.setValueLabel(rb.getString("Layout.Rotation.90"));
					}
					if (value.equals("Jtk.Layout.Rotation.180")) {
						tav.setValueLabel(rb.getString("Layout.Rotation.180"));
					}
					if (value.equals("Jtk.Layout.Rotation.270")) {
						tav.setValueLabel(rb.getString("Layout.Rotation.270"));
					}

				} else {
					log.warn("value is NULL for " + tav.getType());
				}
			}

			if (Attributes.ID_LAYOUT_NUP.equals(tav.getType())) {
				// Only the control label is set for Nup; its value is a LayoutNup object, not a
				// String.
				tav.setControlLabel(rb.getString("Layout.NumberOfUps"));
			}

			if (Attributes.ID_COLOR_MODE.equals(tav.getType())) {
				value = (String) tav.getValue();
				tav.setControlLabel(rb.getString("Color.Mode"));
				if (null != value) {
					if (value.equals("Jtk.Color.Mode.Color")) {
						tav.setValueLabel(rb.getString("Color.Mode.Color"));
					}
					if (value.equals("Jtk.Color.Mode.Monochrome")) {
						tav.setValueLabel(rb.getString("Color.Mode.Monochrome"));
					}

				} else {
					log.warn("value is NULL for " + tav.getType());
				}
			}

			if (Attributes.ID_COLOR_BLACK_GRAY_REPRODUCTION.equals(tav.getType())) {
				value = (String) tav.getValue();
				tav.setControlLabel(rb.getString("Color.BlackGrayReproduction"));
				if (null != value) {
					// These identifiers and their bundle keys share the same name after the
					// prefix, for example Off maps to Color.BlackGrayReproduction.Off.
					if (value.equals("Jtk.Color.BlackGrayReproduction.Off")) {
						tav.setValueLabel(rb.getString("Color.BlackGrayReproduction.Off"));
					}
					if (value.equals("Jtk.Color.BlackGrayReproduction.ForceKBlackGray")) {
						tav.setValueLabel(rb.getString("Color.BlackGrayReproduction.ForceKBlackGray"));
					}
					if (value.equals("Jtk.Color.BlackGrayReproduction.PreserveKBlackGray")) {
						tav.setValueLabel(rb.getString("Color.BlackGrayReproduction.PreserveKBlackGray"));
					}

				} else {
					log.warn("value is NULL for " + tav.getType());
				}
			}

			if (Attributes.ID_COLOR_HALFTONE_SCREEN.equals(tav.getType())) {
				value = (String) tav.getValue();
				tav.setControlLabel(rb.getString("Color.HalftoneScreen"));
				if (null != value) {
					// Halftone screen values map to bundle keys with the same suffix; values
					// outside these five get no value label.
					if (value.equals("Jtk.Color.HalftoneScreen.NotSet")) {
						tav.setValueLabel(rb.getString("Color.HalftoneScreen.NotSet"));
					}
					if (value.equals("Jtk.Color.HalftoneScreen.200dot")) {
						tav.setValueLabel(rb.getString("Color.HalftoneScreen.200dot"));
					}
					if (value.equals("Jtk.Color.HalftoneScreen.200line")) {
						tav.setValueLabel(rb.getString("Color.HalftoneScreen.200line"));
					}
					if (value.equals("Jtk.Color.HalftoneScreen.106dot")) {
						tav.setValueLabel(rb.getString("Color.HalftoneScreen.106dot"));
					}
					if (value.equals("Jtk.Color.HalftoneScreen.150dot")) {
						tav.setValueLabel(rb.getString("Color.HalftoneScreen.150dot"));
					}

				} else {
					log.warn("value is NULL for " + tav.getType());
				}
			}

			if (Attributes.ID_COLOR_INPUT_PROFILE.equals(tav.getType())) {
				// The three profile and intent attributes get a control label only; their values
				// are not mapped to labels.
				tav.setControlLabel(rb.getString("InputProfile"));
			}

			if (Attributes.ID_COLOR_PRINTER_PROFILE.equals(tav.getType())) {
				tav.setControlLabel(rb.getString("PrinterProfile"));
			}

			if (Attributes.ID_COLOR_RENDERING_INTENT.equals(tav.getType())) {
				tav.setControlLabel(rb.getString("RenderingIntent"));
			}

			if (Attributes.ID_EDGE.equals(tav.getType())) {
				value = (String) tav.getValue();
				tav.setControlLabel(rb.getString("Finishing.Edge"));
				if (null != value) {
					// The Edge value labels cover the four sides plus Booklet.
					if (value.equals("Jtk.Edge.Left")) {
						tav.setValueLabel(rb.getString("Finishing.Edge_Left"));
					}
					if (value.equals("Jtk.Edge.Top")) {
						tav.setValueLabel(rb.getString("Finishing.Edge_Top"));
					}
					if (value.equals("Jtk.Edge.Booklet")) {
						tav.setValueLabel(rb.getString("Finishing.Edge_Booklet"));
					}
					if (value.equals("Jtk.Edge.Right")) {
						tav.setValueLabel(rb.getString("Finishing.Edge_Right"));
					}
					if (value.equals("Jtk.Edge.Bottom")) {
						tav.setValueLabel(rb.getString("Finishing.Edge_Bottom"));
					}

				} else {
					log.warn("value is NULL for " + tav.getType());
				}
			}

			if (Attributes.ID_PUNCH.equals(tav.getType())) {
				value = (String) tav.getValue();
				tav.setControlLabel(rb.getString("Finishing.Punch"));
				if (null != value) {
					// The Punch labels cover NotSet, hole counts and Ring.
					if (value.equals("Jtk.Punch.NotSet")) {
						tav.setValueLabel(rb
								.getString("Finishing.Punch_Notset"));
					}
					if (value.equals("Jtk.Punch.2Holes")) {
						tav.setValueLabel(rb
								.getString("Finishing.Punch_2Holes"));
					}
					if (value.equals("Jtk.Punch.3Holes")) {
						tav.setValueLabel(rb
								.getString("Finishing.Punch_3Holes"));
					}
					if (value.equals("Jtk.Punch.4Holes")) {
						tav.setValueLabel(rb
								.getString("Finishing.Punch_4Holes"));
					}
					if (value.equals("Jtk.Punch.Ring")) {
						tav.setValueLabel(rb.getString("Finishing.Punch_Ring"));
					}

				} else {
					log.warn("value is NULL for " + tav.getType());
				}
			}

			if (Attributes.ID_BIND.equals(tav.getType())) {
				value = (String) tav.getValue();
				tav.setControlLabel(rb.getString("Finishing.Bind"));
				if (null != value) {
					// Bind values cover staple variants, Booklet, Perfect and Ring; Perfect is
					// also the value resetCoverMedia watches.
					if (value.equals("Jtk.Bind.NotSet")) {
						tav.setValueLabel(rb.getString("Finishing.Bind_Notset"));
					}
					if (value.equals("Jtk.Bind.1Staple")) {
						tav.setValueLabel(rb.getString("Finishing.Bind_1Staple"));
					}
					if (value.equals("Jtk.Bind.1StapleDiagonal")) {
						tav.setValueLabel(rb
								.getString("Finishing.Bind_1Staple_Diag"));
					}
					if (value.equals("Jtk.Bind.1StapleHorizontal")) {
						tav.setValueLabel(rb
								.getString("Finishing.Bind_1Staple_Horz"));
					}
					if (value.equals("Jtk.Bind.1StapleVertical")) {
						tav.setValueLabel(rb
								.getString("Finishing.Bind_1Staple_Vert"));
					}
					if (value.equals("Jtk.Bind.2Staples")) {
						tav.setValueLabel(rb.getString("Finishing.Bind_2Staple"));
					}
					if (value.equals("Jtk.Bind.Booklet")) {
						tav.setValueLabel(rb.getString("Finishing.Bind_Booklet"));
					}
					if (value.equals("Jtk.Bind.Perfect")) {
						tav.setValueLabel(rb.getString("Finishing.Bind_Perfect"));
					}
					if (value.equals("Jtk.Bind.Ring")) {
						tav.setValueLabel(rb.getString("Finishing.Bind_Ring"));
					}

				} else {
					log.warn("value is NULL for " + tav.getType());
				}
			}
		}
	}

	/**
	 * Return all supported attribute keys
	 * 
	 * @return - List of keys
	 */
	public List<String> getMapKeys() {
		// Returns the field itself, not a copy, so a caller that changes this list changes which
		// IDs the holder accepts.
		return mapKeys;
	}

	/**
	 * Returns the current attributes Map with all values
	 * 
	 * @return - the current attributesMap
	 */
	public Map<String, TicketAttributeValue> getCurrentValues() {
		log.trace("getCurrentValues()");
		// The live map is returned; writing to it skips the key check and all media owner
		// bookkeeping done by setAttribute.
		return attributesMap;
	}

	/**
	 * Returns all non-empty multiple attribute values
	 * 
	 * @return - Map of Lists that have the various values (depending on where they
	 *         appeared in the ticket )
	 */
	public Map<String, List<TicketAttributeValue>> getAllMultipleAtributeValues() {
		// Taken from the stream, not from attributesMap.
		return stream.getAllMultipleAtributeValues();
	}

	/**
	 * Write the XML stream to an OutputStream
	 * 
	 * @param out - OutputStream
	 * @throws IOException - IO Error
	 * @throws JtException - Jtapi Error
	 */
	public void getXMLStream(OutputStream out) throws IOException, JtException {
		log.debug("Enter getXMLStream()");
		// The stream produces the XML; this holder adds only logging.
		stream.getXMLStream(out);
		log.debug("Exitr getXMLStream()");
	}

	/**
	 * Load the JDF ticket with validation
	 * 
	 * @param fileName
	 *            - name of the ticked if String or InputStream object
	 * @throws FileNotFoundException - File not found
	 * @throws JtException - Jtapi Error
	 */
	public void loadJdfTicket(Object fileName) throws FileNotFoundException,
			JtException {
		log.debug("Enter loadJdfTicket()");
		// Both lists are replaced before the stream reads the ticket, so exceptions of the
		// previous ticket, and their backup, are dropped.
		exceptionsList = new ExceptionsList(this);
		backUpexceptionsList = new ExceptionsList(this);
		stream.loadJdfTicket(fileName);
		// The job media is read from the map after loading; if the ticket gave none, the
		// exceptions list receives null.
		exceptionsList.setJobMedia(getMedia(Attributes.ID_JOBMEDIA));
		// Tab indents are computed only after the exceptions and the job media are in place.
		calculateTabsIndent();
		log.debug("Exit loadJdfTicket()");
	}

	/**
	 * Load all the job attributes: call getAttribute(String attrName, JobHandler jh)
	 * 
	 * @param jh - JobHandler
	 */
	protected void loadAllJobAttributes(JobHandler jh) {
		log.info("Enter loadAllJobAttributes()");
		List<String> list = getMapKeys();

		// The same map object as attributesMap, not a copy. Every key is overwritten in mapKeys
		// order, including with null when the handler yields nothing, so values from an earlier
		// state do not survive.
		Map<String, TicketAttributeValue> currentState = attributesMap;

		Iterator<String> i = list.iterator();
		String me = null;
		TicketAttributeValue attrvalue = null;
		while (i.hasNext()) {
			me = i.next();
			attrvalue = getAttribute(me, jh);
			currentState.put(me, attrvalue);
		}
		log.info("Exit loadAllJobAttributes()");
	}

	/**
	 * Call different methods to retrieve values for different attributes
	 * 
	 * @param attrName - name of the attributes
	 * @param jh - JobHandler
	 * @return - TicketAttributeValue
	 */
	protected TicketAttributeValue getAttribute(String attrName, JobHandler jh) {
		TicketAttributeValue tav = null;
		Object buff = null;
		// The handler's list is used without a null check, so it must return a list, possibly
		// empty, for every accepted ID.
		List values = jh.getAttributeValue(attrName);

		// Punch, Bind, Image shift and Edge are handled separately from the other attributes,
		// which take the first value the handler returns.
		if (
				Attributes.ID_PUNCH.equals(attrName) ||
				Attributes.ID_BIND.equals(attrName) ||
				Attributes.ID_IMAGESHIFT.equals(attrName) ||
				Attributes.ID_EDGE.equals(attrName)) {
			if (Attributes.ID_IMAGESHIFT.equals(attrName)) {
				// Image shift is assembled from four separate handler attributes rather than read
				// as one value.
				buff = getImageShift(jh);
			}

			// Only the first Punch value is used, and it must be a Punch object for the cast to
			// succeed.
			if (Attributes.ID_PUNCH.equals(attrName) && values.size() > 0) {
				buff = values.get(0);
				buff = convertPunchToGui((Punch) buff);
			}
		} else {
			values = jh.getAttributeValue(attrName);
			if (values.size() > 0) {
				// Only the first value counts; any further values in the list are ignored here.
				buff = values.get(0);
			}
		}
		// No value means no TicketAttributeValue, so the caller stores null for this attribute.
		if (buff != null) {
			tav = new TicketAttributeValue();
			tav.setType(attrName);
			tav.setValue(buff);
			// Labels are filled at once, so every loaded value carries its display texts.
			setLabels(tav);
		}
		log.trace("getAttribute attrName=" + attrName + " tav=" + tav);
		return tav;
	}

	/**
	 * Supposed to convert the punch object, not implemented yet
	 * 
	 * @param punch - Punch object
	 * @return - punch value as String
	 */
	private String convertPunchToGui(Punch punch) {
		return "Jtk.Punch.NotSet";
	}

	/**
	 * Returns ImageValue object as read form the ticket
	 * 
	 * @param jh - JobHandler
	 * @return - ImageShift
	 */
	protected ImageShift getImageShift(JobHandler jh) {
		// Each offset defaults to 0.0 and is replaced only by the first element of a non-empty
		// handler list. Example: only FRONTX holding 2.5 gives offsets 2.5, 0.0, 0.0, 0.0 for
		// front X, front Y, back X and back Y.
		Double dbValueXF = new Double(0l);
		Double dbValueYF = new Double(0l);
		Double dbValueXB = new Double(0l);
		Double dbValueYB = new Double(0l);

		List list = jh.getAttributeValue(Attributes.ID_IMAGESHIFT_FRONTX);
		if (null != list) {
			if (list.size() > 0) {
				dbValueXF = (Double) list.get(0);
			}
		}
		list = jh.getAttributeValue (Attributes.ID_IMAGESHIFT_FRONTY);
		if (null != list) {
			if (list.size() > 0) {
				dbValueYF = (Double) list.get(0);
			}
		}
		list = jh.getAttributeValue (Attributes.ID_IMAGESHIFT_BACKX);
		if (null != list) {
			if (list.size() > 0) {
				dbValueXB = (Double) list.get(0);
			}
		}
		list = jh.getAttributeValue (Attributes.ID_IMAGESHIFT_BACKY);
		if (null != list) {
			if (list.size() > 0) {
				dbValueYB = (Double) list.get(0);
			}
		}

		ImageShift value = new ImageShift(dbValueXF, dbValueYF, dbValueXB, dbValueYB, null);
		return value;
	}


	/**
	 * Write the XML Stream to output stream
	 * 
	 * @param os - OutputStream
	 * @throws IOException - IO Error
	 * @throws JtException - Jtapi Error
	 */
	public void createMediaCatalogFile(OutputStream os) throws IOException, JtException {
		log.debug("Enter createMediaCatalogFile()");
		// Delegates to the stream, which writes the media catalog to the given stream.
		stream.createMediaCatalogFile(os);
		log.debug("Exit createMediaCatalogFile()");
	}

	/**
	 * Load a media catalog file
	 * 
	 * @param fileName
	 *            - name of the catalog file if String or InputStream object
	 * @throws FileNotFoundException - File not found
	 * @throws JtException - Jtapi Error
	 */
	public void loadMediaCatalogTicket(Object fileName)
			throws FileNotFoundException, JtException {
		log.trace("Enter loadMediaCatalogTicket()");

		// The custom media lists are cleared before the stream reads the new catalog, so the load
		// starts from empty lists.
		Media.clearCustomLists();
		
		stream.loadMediaCatalogTicket(fileName);
		log.trace("Exit loadMediaCatalogTicket()");
	}

	/**
	 * Returns the Media object associated with the specified attribute
	 * 
	 * @param type - Attribute type
	 * @return - Media object associated with the specified attribute
	 */
	public Media getMedia(String type) {
		log.trace("Enter getMedia()");
		Media media = null;
		TicketAttributeValue tav = null;

		// Only job media, header sheet and slip sheets are served; any other type, cover media
		// included, returns null.
		if (type.equals(Attributes.ID_JOBMEDIA)
				|| type.equals(Attributes.ID_HEADERSHEET)
				|| type.equals(Attributes.ID_SLIPSHEETS)
				) {
			tav = getAttributeValue(type);
			if (tav != null) {
				media = (Media) tav.getValue();
			}
		}

		log.trace("Exit getMedia()");
		return media;
	}

	/**
	 * Set the Media object associated with the specified attribute ( calls setAttribute)
	 * 
	 * @param media
	 *            - Media
	 * @param type
	 *            - type of attribute
	 */
	public void setMedia(Media media, String type) {
		log.debug("Enter setMedia()");
		try {
			// Limited to the same three types as getMedia; other types are silently ignored.
			if (type.equals(Attributes.ID_JOBMEDIA)
					|| type.equals(Attributes.ID_HEADERSHEET)
					|| type.equals(Attributes.ID_SLIPSHEETS)
					) {
				TicketAttributeValue tav = new TicketAttributeValue();
				tav.setType(type);
				tav.setValue(media);
				// Goes through setAttribute so the media owner lists are updated as for any other
				// media change.
				setAttribute(type, tav);
				if (type.equals(Attributes.ID_JOBMEDIA)) {
					// This overwrites the exceptions list's job media with the object passed in,
					// which may not be the catalog instance setAttribute stored.
					exceptionsList.setJobMedia(media);
				}
			}
		} catch (Exception ex) {
			// Failures are logged and swallowed, so the caller gets no sign that the media was not
			// set.
			log.error(ex.getStackTrace());
		}

		log.debug("Exit setMedia()");
	}

	// ***
	// * list methods regarding Jtk Exception
	// ***

	/**
	 * Return the current JtkException list
	 * 
	 * @return List of JtkExceptions
	 */
	public List<JtkException> getJtkExceptions() {
		// Delegates to the current exceptions list.
		return exceptionsList.getJtkExceptions();
	}

	/**
	 * Returns the current Exceptions list (not only JtkExceptions) as List of
	 * Objects
	 * 
	 * @return List of Objects
	 */
	public List<Object> getExceptions() {
		// Includes exceptions that are not JtkException objects.
		return exceptionsList.getExceptions();
	}

	/**
	 * Update a JtException
	 * 
	 * @param jtException
	 */
	public void updateJtException(JtkException jtException) {
		// Preserved IDs are cleared first so the re-add orders the exception without any earlier
		// group settings; delete then add with ordering places it again.
		exceptionsList.clearPreservedExceptionsIDs();		
		deleteJtException(jtException);
		addJtException(jtException, true);
	}

	/**
	 * Update a list of  edited JtkExceptions
	 * 
	 * @param jtExceptionsList - list of JtkExceptions to be edited
	 * @param updatedJtkException - updated JtkException
	 */
	public void updateEditedExceptions(List<JtkException> jtExceptionsList, JtkException updatedJtkException) {
		// A null list stops everything, even when an updated exception is given.
		if (null != jtExceptionsList) {
			JtkException jtException = null;
			// With an updated exception only that one is replaced; the list serves only to mark
			// its group as preserved.
			if (null != updatedJtkException) {			
				if (
						updatedJtkException.getType().equalsIgnoreCase("Insert") ||
						updatedJtkException.getType().equalsIgnoreCase("InsertTab")
				) {
					// Insert and InsertTab edits clear the preserved IDs; Substitution and
					// SubsetFinishing edits mark every exception in the group as preserved before
					// the re-add.
					exceptionsList.clearPreservedExceptionsIDs();
					
				} else if (
						updatedJtkException.getType().equalsIgnoreCase("Substitution") ||
						updatedJtkException.getType().equalsIgnoreCase("SubsetFinishing")
				) 
				{
					//set all ExcludeFromOrder from this group
					Iterator<JtkException> iteratorList = jtExceptionsList.iterator();
					while (iteratorList.hasNext()) {
						jtException = iteratorList.next();
						exceptionsList.addToPreservedExceptionsIDs(jtException.getId());
					}
					
				}
				// Delete before add so the media exception count and the list position are both
				// recomputed.
				deleteJtException(updatedJtkException);
				addJtException(updatedJtkException, true);
				
				getJtkExceptions();
				
			} else if (null != jtExceptionsList && jtExceptionsList.size() > 0) {
				
				// Without an updated exception the group's type is taken from its first element,
				// and each exception in the list is then replaced in turn.
				JtkException tmpJtkException = jtExceptionsList.get(0);

				if (
						tmpJtkException.getType().equalsIgnoreCase("Insert") ||
						tmpJtkException.getType().equalsIgnoreCase("InsertTab")
				) {
					exceptionsList.clearPreservedExceptionsIDs();
									
				} else if (
						tmpJtkException.getType().equalsIgnoreCase("Substitution") ||
						tmpJtkException.getType().equalsIgnoreCase("SubsetFinishing")
				) 
				{
					//set all ExcludeFromOrder from this group
					Iterator<JtkException> iteratorList = jtExceptionsList.iterator();
					while (iteratorList.hasNext()) {
						jtException = iteratorList.next();
						exceptionsList.addToPreservedExceptionsIDs(jtException.getId());
					}
				}				

				// Every exception in the group is deleted and re-added with ordering, in list
				// order.
				Iterator<JtkException> iteratorList = jtExceptionsList.iterator();

				while (iteratorList.hasNext()) {
					jtException = iteratorList.next();
					deleteJtException(jtException);
					addJtException(jtException, true);
				}			
			}
		}		
	}

	/**
	 * Set a list of Jtapi Objects that should be preserved when editing exceptions 
	 * (exclude from order pos that are greater that position of this exceptions) 
	 * 
	 * @param id - ID of JtkException
	 */
	public void addToPreservedExceptionsIDs(String id) {
		// Delegates to the exceptions list.
		exceptionsList.addToPreservedExceptionsIDs(id);		
	}

	/**
	 * Add a JtException to the list and set the correct order
	 * 
	 * @param jtException - JtkException
	 * @param ifOrder - consider or not position
	 */
	public void addJtException(JtkException jtException, boolean ifOrder) {
		// Delegates; ifOrder decides whether the list places the exception by its position.
		exceptionsList.add(jtException, ifOrder);
	}

	/**
	 * @param exception - Object to add to the list
	 * @param addFromJtapi - add from JTAPI
	 */
	public void addJtException(Object exception, boolean ifOrder, boolean addFromJtapi) {
		exceptionsList.add (exception, ifOrder, addFromJtapi);
		// A SubsetFinishing added with addFromJtapi set also resets the job-level finishing
		// values; the map resetJobFinishing returns is discarded here.
		if (addFromJtapi && (exception instanceof SubsetFinishing)) {
			resetJobFinishing();
		}
	}

	/**
	 * Delete a JtException from the list
	 * 
	 * @param jtException - JtkException
	 */
	public void deleteJtException(JtkException jtException) {
		// Membership is tested with the list's contains, but the exception actually removed is the
		// one found by ID, ignoring case.
		if (exceptionsList.getCurrentJtkExceptionsList().contains(jtException)) {
			JtkException tmpEx = getExceptionByID(jtException.getId());
			TicketAttributeValue tav = null;
			Media crtMedia = null;

			// For Insert, InsertTab and Substitution the exception's media loses one exception
			// count; other types are removed with no media update.
			if (tmpEx != null) {
				if (tmpEx.getType().equalsIgnoreCase("Insert")) {
					tav = tmpEx.getAttribute(Attributes.ID_INSERTMEDIA);
				}
				if (tmpEx.getType().equalsIgnoreCase("InsertTab")) {
					tav = tmpEx.getAttribute(Attributes.ID_TABMEDIA);
				}

				if (tmpEx.getType().equalsIgnoreCase("Substitution")) {
					tav = tmpEx.getAttribute(Attributes.ID_SUBSTITUTION_MEDIA);
				}
				if (tav != null) {
					crtMedia = (Media) tav.getValue();
				}
				if (crtMedia != null) {
					// Delta of -1 per exception, matching the counts moved as a block in
					// setAttribute.
					crtMedia.updateList(Attributes.ID_EXCEPTION, false, -1);
				}
				exceptionsList.remove(tmpEx);
			}
		}
	}

	/**
	 * Delete a list of JtException
	 * 
	 * @param jtExceptionList - List of JtkExceptions
	 */
	public void deleteJtExceptions(List<JtkException> jtExceptionList) {
		// The list must not be null; each entry goes through deleteJtException, so media counts
		// drop by one per media-bearing exception.
		Iterator<JtkException> iteratorList = jtExceptionList.iterator();
		JtkException jtException = null;
		while (iteratorList.hasNext()) {
			jtException = iteratorList.next();
			deleteJtException(jtException);
		}
	}

	/**
	 * Get JtException from the list with the given id
	 * 
	 * @param id - ID of JtkException
	 * @return - JtkException, or null if none has the given id
	 */
	public JtkException getExceptionByID(String id) {
		JtkException tmpEx = null;

		// Returns the first exception whose ID matches ignoring case; a null id never matches, so
		// it yields null.
		Iterator<JtkException> it = exceptionsList.getCurrentJtkExceptionsList()
				.iterator();
		while (it.hasNext()) {

			tmpEx = it.next();
			if (tmpEx.getId().equalsIgnoreCase(id)) {
				return tmpEx;
			}
		}
		return null;
	}

	/**
	 * Calls exceptionsList.reloadMedia(id)
	 * 
	 * @param id - ID of JtkException where Media should be set
	 */
	public void reloadMedia(String id) {
		log.debug("Enter reloadMedia() id=" + id);
		// The exceptions list reloads first; then the same id is used as a media catalog ID to
		// swap media objects in the exceptions below.
		exceptionsList.reloadMedia(id);
		JtkException tmpEx = null;
		Iterator<JtkException> it = exceptionsList.getCurrentJtkExceptionsList()
				.iterator();
		// When the catalog has no media with this ID nothing is swapped and only a warning is
		// logged.
		Media media = MediaCatalog.getMediaByID(id);
		if (media != null) {
			log.trace("Start changing... Media = " + media);
			while (it.hasNext()) {
				tmpEx = it.next();
				// Only the three media-bearing types are examined; each keeps its media under its
				// own attribute ID.
				if (tmpEx.getType().equals("Insert")
						|| tmpEx.getType().equals("InsertTab")
						|| tmpEx.getType().equals("Substitution")) {

					TicketAttributeValue tav = null;
					if (tmpEx.getType().equals("Insert")) {
						tav = tmpEx.getAttribute(Attributes.ID_INSERTMEDIA);
					} else if (tmpEx.getType().equals("InsertTab")) {
						tav = tmpEx.getAttribute(Attributes.ID_TABMEDIA);
					} else {
						tav = tmpEx.getAttribute(Attributes.ID_SUBSTITUTION_MEDIA);
					}

					if (tav != null) {
						Media medException = (Media) tav.getValue();
						// Case-sensitive ID comparison here, unlike the case-insensitive matches
						// elsewhere; on a match the exception's media becomes the catalog
						// instance.
						if (medException != null
								&& medException.getId().equals(media.getId())) {
							tav.setValue(media);
							log.trace("media = " + media);
						}
					}
				}
			}
		} else {
			log.warn("media not found for id : " + id);
		}
		log.debug("Exit reloadMedia() ");
	}

	public void calculateTabsPositions() {
		// Delegates to the exceptions list.
		exceptionsList.calculateTabsPosition();
	}

	public void calculateTabsIndent() {
		// Delegates; loadJdfTicket also runs this after loading.
		exceptionsList.calculateTabsIndent();
	}

	/**
	 * If errors occur allow exceptions list to recover
	 */
	public void backUpExceptions() {
		try {
			// On CloneNotSupportedException the stack trace is printed and the previous backup is
			// kept.
			backUpexceptionsList = (ExceptionsList)exceptionsList.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	public void restoreExceptions() {
		try {
			// The working list becomes a clone of the backup, so the backup object itself stays
			// available for another restore.
			exceptionsList = (ExceptionsList)backUpexceptionsList.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * @return the exceptionsList
	 */
	public ExceptionsList getExceptionsList() {
		return exceptionsList;
	}

	public String getDocFileName() {
		return docFileName;
	}

	public void setDocFileName(String docFileName) {
		this.docFileName = docFileName;
	}

	public void setLocale(Locale locale) {
		stream.setLocale(locale);
	}

	/**
	 * Retrieve the full ticket filename.
	 */
	public String getFullTicketFileName() {
		return fullTicketFileName;
	}
	/**
	 * Set the full ticket filename.
	 *
	 * @param fullTicketFileName The full ticket filename.
	 */
	public void setFullTicketFileName(String fullTicketFileName) {
		this.fullTicketFileName = fullTicketFileName;
	}

	/**
	 * Returned the valid finishing details considering the possible returned
	 * subset constraint options.
	 * 
	 * @return - Map of TicketAttributeValue objects describing the where the
	 *         specified attribute can be validated.
	 * @throws Exception
	 */
	public Map<String, TicketAttributeValue> getSubsetFinishingConstraints(
			String attributeName, TicketAttributeValue value) throws Exception {
		// value must be non-null, since its value is read for the log line before any check.
		log.debug("Enter getSubsetFinishingConstraints(), attributeName="
				+ attributeName + ", value=" + value.getValue());

		Map<String, TicketAttributeValue> attributeConstraints = null;

		// Subset IDs are mapped to the job IDs so FinishingConstraints sees the base IDs; the
		// results still come back under the ID_SUBSET_* keys.
		if (attributeName.equalsIgnoreCase(Attributes.ID_SUBSET_BIND)) {
			attributeName = Attributes.ID_BIND;
		}
		if (attributeName.equalsIgnoreCase(Attributes.ID_SUBSET_EDGE)) {
			attributeName = Attributes.ID_EDGE;
		}
		if (attributeName.equalsIgnoreCase(Attributes.ID_SUBSET_PUNCH)) {
			attributeName = Attributes.ID_PUNCH;
		}
		// OutputBin is accepted here, so job OutputBin can be tested against the subset Bind, Edge
		// and Punch; any other attribute name returns null.
		if (attributeName.equalsIgnoreCase(Attributes.ID_BIND)
				|| attributeName.equalsIgnoreCase(Attributes.ID_EDGE)
				|| attributeName.equalsIgnoreCase(Attributes.ID_PUNCH)
				|| attributeName.equalsIgnoreCase(Attributes.ID_OUTPUTBIN)) {

			// As in setAttribute, the sides value is passed on before the checks run, and skipped
			// when not set.
			TicketAttributeValue tavSidesImage = attributesMap.get(Attributes.ID_SIDESIMAGED);
			if (tavSidesImage != null)
				FinishingConstraints.setSidesImagedValue((String) tavSidesImage.getValue());

			attributeConstraints = setSubsetFinishingConstraints(
					attributeName, value);
		}

		log.debug("Exit getSubsetFinishingConstraints()");
		return attributeConstraints;
	}

	/**
	 * Returns a refresh marker when a change into or out of Perfect adds or removes the cover
	 * media's COVER_MEDIA owner entry; otherwise null. A null new value, a missing cover entry or
	 * a cover entry without media gives null even when Perfect changes.
	 */
	private TicketAttributeValue resetCoverMedia(String attribute, TicketAttributeValue oldTav, TicketAttributeValue newTav) {
		TicketAttributeValue tavRet = null;
		if (newTav != null && newTav.getValue() != null) {
			// Three cases: old Perfect to any other value removes the owner; old non-Perfect to
			// Perfect adds it; no old entry and new Perfect adds it. Example: NotSet to Perfect
			// with a cover media set calls updateList(ID_COVER_MEDIA, true, 0).
			if (attribute.equalsIgnoreCase(Attributes.ID_BIND)) {
				String newBindValue = (String)newTav.getValue();
				TicketAttributeValue crtBindTav = oldTav;
				if (crtBindTav != null) {
					String crtBindValue = (String)crtBindTav.getValue();
					if (crtBindValue.equalsIgnoreCase("Jtk.Bind.Perfect") &&
							!newBindValue.equalsIgnoreCase(crtBindValue)){
						TicketAttributeValue coverTav = attributesMap.get(Attributes.ID_COVER_MEDIA);
						if (coverTav != null) {
							Media coverMedia = (Media)coverTav.getValue();
							if (coverMedia != null) {
								coverMedia.updateList(Attributes.ID_COVER_MEDIA, false, 0);
								// Every marker has the same fixed type and value text with empty
								// labels.
								tavRet = new TicketAttributeValue("RefreshMediaCatalog", "", "", new String("RefreshMediaCatalog"));
							}
						}
					} else if (newBindValue.equalsIgnoreCase("Jtk.Bind.Perfect") &&
							!newBindValue.equalsIgnoreCase(crtBindValue)){
						TicketAttributeValue coverTav = attributesMap.get(Attributes.ID_COVER_MEDIA);
						if (coverTav != null) {
							Media coverMedia = (Media)coverTav.getValue();
							if (coverMedia != null) {
								coverMedia.updateList(Attributes.ID_COVER_MEDIA, true, 0);
								tavRet = new TicketAttributeValue("RefreshMediaCatalog", "", "", new String("RefreshMediaCatalog"));							
							}
						}
					}
				} else if (newBindValue.equalsIgnoreCase("Jtk.Bind.Perfect")) {
					TicketAttributeValue coverTav = attributesMap.get(Attributes.ID_COVER_MEDIA);
					if (coverTav != null) {
						Media coverMedia = (Media)coverTav.getValue();
						if (coverMedia != null) {
							coverMedia.updateList(Attributes.ID_COVER_MEDIA, true, 0);
							tavRet = new TicketAttributeValue("RefreshMediaCatalog", "", "", new String("RefreshMediaCatalog"));
						}
					}
				}
			}
			// Same three cases as for Bind, keyed on the OutputBin Perfect value.
			if (attribute.equalsIgnoreCase(Attributes.ID_OUTPUTBIN)) {
				String newOutputBinValue = (String)newTav.getValue();
				TicketAttributeValue crtOutputBinTav = oldTav;
				if (crtOutputBinTav != null) {
					String crtOutputBinValue = (String)crtOutputBinTav.getValue();
					if (crtOutputBinValue.equalsIgnoreCase("Jtk.OutputBin.Perfect") &&
							!newOutputBinValue.equalsIgnoreCase(crtOutputBinValue)){
						TicketAttributeValue coverTav = attributesMap.get(Attributes.ID_COVER_MEDIA);
						if (coverTav != null) {
							Media coverMedia = (Media)coverTav.getValue();
							if (coverMedia != null) {
								coverMedia.updateList(Attributes.ID_COVER_MEDIA, false, 0);
								tavRet = new TicketAttributeValue("RefreshMediaCatalog", "", "", new String("RefreshMediaCatalog"));
							}
						}
					} else if (newOutputBinValue.equalsIgnoreCase("Jtk.OutputBin.Perfect") &&
							!newOutputBinValue.equalsIgnoreCase(crtOutputBinValue)){
						TicketAttributeValue coverTav = attributesMap.get(Attributes.ID_COVER_MEDIA);
						if (coverTav != null) {
							Media coverMedia = (Media)coverTav.getValue();
							if (coverMedia != null) {
								coverMedia.updateList(Attributes.ID_COVER_MEDIA, true, 0);
								tavRet = new TicketAttributeValue("RefreshMediaCatalog", "", "", new String("RefreshMediaCatalog"));							
							}
						}
					}
				} else if (newOutputBinValue.equalsIgnoreCase("Jtk.OutputBin.Perfect")) {
					TicketAttributeValue coverTav = attributesMap.get(Attributes.ID_COVER_MEDIA);
					if (coverTav != null) {
						Media coverMedia = (Media)coverTav.getValue();
						if (coverMedia != null) {
							coverMedia.updateList(Attributes.ID_COVER_MEDIA, true, 0);
							tavRet = new TicketAttributeValue("RefreshMediaCatalog", "", "", new String("RefreshMediaCatalog"));
						}
					}
				}
			}
		}

		return tavRet;
	}

	/**
	 * Answers FALSE only when the subset check returns at least one replacement; a null argument,
	 * no replacement, or an exception during the check all give TRUE.
	 */
	public Boolean outputBinMatchSubsets(TicketAttributeValue tavJobOutputBin) {
		if (tavJobOutputBin != null) {
			Map<String, TicketAttributeValue> attributeConstraints = null;

			try {
				attributeConstraints = getSubsetFinishingConstraints(
							Attributes.ID_OUTPUTBIN, tavJobOutputBin);
			} catch (Exception e) {
				// The exception is logged and the result treated as a match.
				log.error(e.getMessage(), e);
			}

			if ((attributeConstraints != null)
					&& (attributeConstraints.size() > 0)) {
				return Boolean.FALSE;
			}
		}

		return Boolean.TRUE;
	}

	public Map<String, TicketAttributeValue> resetJobFinishing() {
		Map<String, TicketAttributeValue> jobFinishingMap = new HashMap<String, TicketAttributeValue>();

		// The cover media loses its COVER_MEDIA owner entry first, whether or not the reset below
		// happens.
		TicketAttributeValue coverTav = attributesMap.get(Attributes.ID_COVER_MEDIA);
		if (coverTav != null) {
			Media coverMedia = (Media)coverTav.getValue();
			if (coverMedia != null) {
				coverMedia.updateList(Attributes.ID_COVER_MEDIA, false, 0);
			}
		}

		boolean ifResetOutputBin = false;
		TicketAttributeValue tavJobOutputBin = attributesMap.get(Attributes.ID_OUTPUTBIN);
		if (tavJobOutputBin != null) {
			// OutputBin is reset only when it conflicts with the subset finishing; Bind, Punch and
			// Edge are always reset.
			ifResetOutputBin = !outputBinMatchSubsets(tavJobOutputBin);
		}
		ResourceBundle rb = TicketHolder.getBundler();

		// Without a bundle nothing is reset beyond the cover owner and the returned map is empty.
		// The defaults are Bind and Punch NotSet, Edge Left or Top, and OutputBin NotSet, each
		// with the bundle texts setLabels would use.
		if (rb != null) {
			// values related to the ticket
			TicketAttributeValue tavBind 	= new TicketAttributeValue(Attributes.ID_BIND, rb.getString("Finishing.Bind"), rb
					.getString("Finishing.Bind_Notset"), "Jtk.Bind.NotSet");
			TicketAttributeValue tavPunch 	= new TicketAttributeValue(Attributes.ID_PUNCH, rb.getString("Finishing.Punch"), rb
					.getString("Finishing.Punch_Notset"), "Jtk.Punch.NotSet");
			TicketAttributeValue tavEdgeLeft = new TicketAttributeValue(Attributes.ID_EDGE, rb.getString("Finishing.Edge"), rb
					.getString("Finishing.Edge_Left"), "Jtk.Edge.Left");
			TicketAttributeValue tavEdgeTop = new TicketAttributeValue(Attributes.ID_EDGE, rb
					.getString("Finishing.Edge"), rb.getString("Finishing.Edge_Top"), "Jtk.Edge.Top");
			TicketAttributeValue tavOutputBin = new TicketAttributeValue(Attributes.ID_OUTPUTBIN, rb
					.getString("Finishing.Outputbin"), rb.getString("Finishing.Outputbin_Notset"),
					"Jtk.OutputBin.NotSet");

			// The writes go through setAttributeValue and bypass setAttribute, so no constraint
			// checks or media bookkeeping run for them.
			try {
				if (tavBind != null) {
					setAttributeValue(Attributes.ID_BIND, tavBind);
					jobFinishingMap.put(Attributes.ID_BIND, tavBind);
				}

				if (tavPunch != null) {
					setAttributeValue(Attributes.ID_PUNCH, tavPunch);
					jobFinishingMap.put(Attributes.ID_PUNCH, tavPunch);
				}

				if (tavOutputBin != null && ifResetOutputBin == true) {
					setAttributeValue(Attributes.ID_OUTPUTBIN, tavOutputBin);
					jobFinishingMap.put(Attributes.ID_OUTPUTBIN, tavOutputBin);
				}

				TicketAttributeValue tavSidesImage = attributesMap.get(Attributes.ID_SIDESIMAGED);
				String valSidesImage = null;
				if (tavSidesImage != null)
					valSidesImage = (String) tavSidesImage.getValue();

				boolean ifEdgeSet = false;
				// Top-edge sides pick Edge Top, anything else, unset included, picks Edge Left.
				// Example: FlipTopEdge yields Jtk.Edge.Top; LeftEdge yields Jtk.Edge.Left.
				if (valSidesImage != null
						&& (valSidesImage.equalsIgnoreCase("Jtk.SidesImaged.TopEdge") || valSidesImage
								.equalsIgnoreCase("Jtk.SidesImaged.FlipTopEdge"))) {
					if (tavEdgeTop != null) {
						setAttributeValue(Attributes.ID_EDGE, tavEdgeTop);
						jobFinishingMap.put(Attributes.ID_EDGE, tavEdgeTop);
						ifEdgeSet = true;
					}
				}
				if (!ifEdgeSet && tavEdgeLeft != null) {
					setAttributeValue(Attributes.ID_EDGE, tavEdgeLeft);
					jobFinishingMap.put(Attributes.ID_EDGE, tavEdgeLeft);
					ifEdgeSet = true;
				}
			} catch (Exception ex) {
				// Writes made before an error stay in the map and in the returned map.
				log.error("addJtException: error on reset job finishing attributes");
			}
		}

		return jobFinishingMap;
	}

	public void readDeviceCapabilities() {
		// Delegates to the stream.
		stream.readDeviceCapabilities();
	}

	public void resetStaticLists(boolean isDevCap) {
		// The same isDevCap flag is passed to each of the five static list holders.
		CMYKProfiles.resetLists(isDevCap);
		RGBProfiles.resetLists(isDevCap);
		GrayProfiles.resetLists(isDevCap);
		OutputProfiles.resetLists(isDevCap);
		MediaInputTray.resetLists(isDevCap);
	}

	/**
	 * @return the stream
	 */
	public JtkStream getStream() {
		// Gives callers the stream used for all load and write calls.
		return stream;
	}

	public static final String getCopyright() {
		// Returns a fixed notice string; no state is read.
		return "Licensed Materials - Property of Sample Imaging Corp.  Package:  com.fenlavik.  Copyright Sample Imaging Corp. 2009,2010.  All rights reserved.";
	}
	
}
