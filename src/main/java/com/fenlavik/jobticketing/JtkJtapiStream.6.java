package com.fenlavik.jobticketing;
import com.fenlavik.jobticketing.exceptions.Insert;
import com.fenlavik.jobticketing.exceptions.JtkException;
import com.fenlavik.jobticketing.exceptions.SubsetFinishing;
import com.fenlavik.jobticketing.exceptions.Substitution;
import com.fenlavik.jobticketing.handlers.AttributeHandler;
import com.fenlavik.jobticketing.handlers.InsertHandler;
import com.fenlavik.jobticketing.handlers.InsertSheetTextHandler;
import com.fenlavik.jobticketing.handlers.JobHandler;
import com.fenlavik.jobticketing.media.Media;
import com.fenlavik.jobticketing.media.MediaCatalog;
import com.fenlavik.jobticketing.utils.Constants;
import com.fenlavik.jobticketing.utils.LastValues;
import com.fenlavik.jobticketing.utils.StringUtils;
import com.fenlavik.jtapi.enums.EFont;
import com.fenlavik.jtapi.enums.EOrientation;
import com.fenlavik.jtapi.enums.EPosition;
import com.fenlavik.jtapi.enums.ERotation;
import com.fenlavik.jtapi.enums.ESeparatorSheet;
import com.fenlavik.jtcommon.JtObject;
import com.fenlavik.jtcommon.JtRange;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class JtkJtapiStream extends JtkStream {

	private Object[][] mapInsertTextOptions = null;
	
	private static Logger log = Logger.getLogger(JtkJtapiStream.class);


	private void createInsertObject(InsertHandler ih, Insert exception) {
		List<Object> list;
		List<Object> listI;

		list = ih.getJtApiValue ("insert-sheet-media");
		Media media = null;
		if (list.size () > 0) {
			AttributeHandler mh = (AttributeHandler) list
					.get (0);
			Object mediaObj = mh.getJtApiObject ();
			if (mediaObj != null) {
				media = new Media ();
				boolean bMediaUsed = getMediaAttributes (
						(JtObject) mediaObj, media);

				if (bMediaUsed == false) {
					media = null;
				}
			}
		}
		// Without a usable media, a fresh one with an empty id goes through the same size switch
		// and catalog step, so setMedia always gets the catalog's result.
		if (media == null) {
			media = new Media ();
			media.setId (EMPTY_STRING);
		}
		media = switchOverSizes (media, null);
		// The catalog returns the object to keep, so its result replaces the local media.
		media = MediaCatalog.addObject (media, null);
		exception.setMedia (media);

		// Position and pages are read with get(0) and no size check, so both attributes are
		// required. Only AFTER maps to FALSE; every other position counts as before.
		EPosition pos = (EPosition) (ih.getJtApiValue ("insert-sheet-position")
				.get (0));
		Boolean val = Boolean.TRUE; // before
		if (pos.equals (EPosition.AFTER)) // after
			val = Boolean.FALSE;
		exception.setPosition (val);

		// Pages
		AttributeHandler rh = (AttributeHandler) ih.getJtApiValue ("insert-sheet-pages").get (0);

		JtRange rng = (JtRange)rh.getJtApiObject ();
		int intVal = (int)rng.getLower ();
		if (intVal >= 0) {
			// A non-negative lower bound is raised by one, so a range starting at 0 gives page 1
			// and one starting at 4 gives page 5. Negative bounds are stored unchanged.
			exception.setPage (new Integer (intVal + 1));
		} else {
			exception.setPage (new Integer (intVal));
		}
		// end of Pages working

		list = ih.getJtApiValue ("insert-sheet-copies"); // copy-count is optional
		// Copies default to 1 when the attribute is absent.
		Integer copies = new Integer (1);
		if (list.size () > 0) {
			copies = (Integer) list.get (0);
		}
		exception.setCopies (copies);

		listI = ih.getJtApiValue ("insert-sheet-insert-sheet-text");
		if (listI.size () > 0) { // insert-sheet-text is optional
			AttributeHandler istxt = (AttributeHandler) listI.get (0);
			if (istxt != null) {
				createInsertText ((InsertSheetTextHandler) istxt,
					exception);
			}
		}
	}
 /**
  * fills the text attributes of an insert from the insert sheet text handler
  * @param isth
  * @param insert
  */
	protected void createInsertText (InsertSheetTextHandler isth, Insert insert) {
		// This runs only when insert-sheet-text is present, so only inserts with text get the tab
		// type. Text, size, placement and rotation are read with get(0) and are required.
		insert.setType (Attributes.ID_INSERTTAB);

		String text = (String)(isth.getJtApiValue ("insert-sheet-text-text").get (0));
		insert.setText (text);

		Integer size = (Integer)(isth.getJtApiValue ("insert-sheet-text-font-size").get (0));
		insert.setFontSize (size);

		Double xPos = (Double)(isth.getJtApiValue ("insert-sheet-text-placement-x").get (0));
		Double yPos = (Double)(isth.getJtApiValue ("insert-sheet-text-placement-y").get (0));
		insert.setXPosition (xPos);
		insert.setYPosition (yPos);

		List<Object> list;
		ERotation rot = (ERotation)(isth.getJtApiValue (
						"insert-sheet-text-rotation").get (0));
		list = new ArrayList<Object> ();
		list.add (rot);
		List<Object> list2 = isth.getJtApiValue ("insert-sheet-text-orientation");
		EOrientation orient = null;
		// Orientation is optional and defaults to horizontal before the lookup.
		if (list2.size () > 0) {
			orient = (EOrientation) (isth.getJtApiValue (
							"insert-sheet-text-orientation").get (0));
		}
		if (orient == null) {
			orient = EOrientation.HORIZONTAL; // horizontal by default
		}
		list.add (orient);

		// The lookup is keyed on rotation and orientation, in that order. mapInsertTextOptions is
		// chosen in loadInserts from the job orientation before any insert is built.
		Object opt = getCorrespondent (mapInsertTextOptions, list, 1, 0);
		if (opt == null) {
			opt = "Jtk.Direction.Normal"; // default value
		}
		insert.setDirection ((String)opt);
		
		list = isth.getJtApiValue ("insert-sheet-text-font");
		// Font is optional; without it, name and style stay unset. The same font key gives the
		// name and the style from two lookups that differ only in the last argument.
		if (list.size () > 0) {
			EFont font = (EFont)(list.get (0));
			list = new ArrayList<Object> ();
			list.add (font);
			opt = getCorrespondent (JtapiMaps.FONT_OPTIONS, list, 2, 0);
			insert.setFontName ((String)opt);
			opt = getCorrespondent (JtapiMaps.FONT_OPTIONS, list, 2, 1);
			insert.setFontStyle ((String)opt);
		}
	}
	/**
	 * load media objects defined in <insert-sheet-media> tags
	 * into media catalog
	 * @param inserts - list of insert handlers
	 */
	protected void loadMediaFromInserts (List<Object> inserts) {
		Iterator<Object> it;
		List<Object> list;
		InsertHandler ih = null;
		if (inserts != null) {
			it = inserts.iterator ();
			while (it.hasNext ()) {
				ih = (InsertHandler) it.next ();
				list = ih.getJtApiValue ("insert-sheet-media");
				Media media = null;
				if (list.size () > 0) {
					AttributeHandler mh = (AttributeHandler) list
							.get (0);
					Object mediaObj = mh.getJtApiObject ();
					if (mediaObj != null) {
						media = new Media ();
						boolean bMediaUsed = getMediaAttributes (
								(JtObject) mediaObj, media);

						// Only media whose attributes were used is registered, flagged as coming
						// from the catalog and linked to its source object. createInsertObject
						// registers with null instead.
						if (bMediaUsed) {
							media.setMediaCatalogDriver (new Boolean (true));
							MediaCatalog.addObject (media, mediaObj);
						}
					}
				}
			}
		}
	}
	/**
	 * creates exception Substitution object from appropriate handler
	 * @param substitutions
	 */
	protected void loadSubstituions (List<Object> substitutions) {
		log.debug ("Enter loadSubstituions!");
		Substitution subst = null;
		Object exception = null;
		Iterator<Object> it;
		if (substitutions != null) {
			boolean ifResetSides = false;
			
			// Booklet binding, or a booklet n-up order when binding is not booklet, makes every
			// substitution layout with an image shift use left-edge sides.
			TicketAttributeValue tavBind = getAttribute (Attributes.ID_BIND);
			if (tavBind != null) {
				String bindValue = (String)tavBind.getValue();
				if (bindValue != null && bindValue.equals("Jtk.Bind.Booklet")) {
					ifResetSides = true;
				}
				
			}
			if (ifResetSides == false) { // bind is not booklet
				TicketAttributeValue tavLayoutNup = getAttribute (Attributes.ID_LAYOUT_NUP);
				if (tavLayoutNup != null) {
					LayoutNup layoutNup = (LayoutNup)tavLayoutNup.getValue();
					if (layoutNup != null) {
						if (layoutNup.getOrder() != null && 
								layoutNup.getOrder().equalsIgnoreCase("Jtk.Layout.Nup.Order.Booklet")) {
							ifResetSides = true;
						}
					}
				}
			}
			
			
			it = substitutions.iterator ();
			// One counter numbers both substitutions and subsets, so ids in one call stay distinct
			// even within the same millisecond. A page range holding both gets ids ending "_1" and
			// "_2", and the next one starts at "_3".
			int i = 1;
			while (it.hasNext ()) {
				exception = it.next ();
				if (((PageRange) exception).getSubstitution () != null) {
					subst = ((PageRange) exception).getSubstitution ();
					long time = new java.util.Date ()
					.getTime ();
					subst.setId ("Exception#" + time + "_" + i);
					Media media = subst.getMedia ();
					media = switchOverSizes (media, null);
					media = MediaCatalog.addObject (media, null);
					// If the catalog returns no media, an empty-id media is used. It takes the
					// unit of the job media when one is set, so the image-shift step below has a
					// unit.
					if (media == null) {
						media = new Media ();
						media.setId ("");
						
						TicketAttributeValue jobMediaTav = ticketHolder
						.getAttributeValue (Attributes.ID_JOBMEDIA);
						if (jobMediaTav != null) {
							Media jobMedia = (Media)jobMediaTav.getValue ();
							if (jobMedia != null) {
								media.getMediaSize ().setUnit (
										jobMedia.getMediaSize ().getUnit ());
							}
						}
					}
					
					subst.setMedia (media);
					
					// The image shift takes the media's size unit and is recalculated in it, but
					// only for a layout with a non-empty id and a media that has a unit.
					if (subst.getLayout() != null && 
							subst.getLayout().getImageShift() != null && 
							media != null && media.getMediaSize() != null && 
							media.getMediaSize().getUnit() != null && 
							subst.getLayout().getId().equalsIgnoreCase("") == false) {
						
							subst.getLayout().getImageShift().setUnit(media.getMediaSize().getUnit());
							subst.getLayout().getImageShift().refreshValues(media.getMediaSize().getUnit());
							
							if (ifResetSides) {
								subst.getLayout().setSides("Jtk.SidesImaged.LeftEdge");
							}
					}
					
					
					// The id is recorded as preserved before the exception is added.
					ticketHolder.addToPreservedExceptionsIDs (subst.getId ());
					ticketHolder.addJtException (subst, false, true);
					i++;
				}
				SubsetFinishing subset = ((PageRange) exception).getSubset ();
				if (subset != null) {
					long time = new java.util.Date ().getTime ();
					subset.setId ("Exception#" + time + "_" + i);
					ticketHolder.addToPreservedExceptionsIDs (subset.getId ());
					ticketHolder.addJtException (subset, false, true);
					i++;
				}
        	}
		}
		log.debug ("Exit loadSubstituions!");
	}

	/**
	 * creates exception Insert object from appropriate handler
	 * @param inserts
	 */
	protected void loadInserts (List<Object> inserts) {
		Iterator<Object> it;
		InsertHandler ih = null;
		
		if (inserts != null) {
			it = inserts.iterator ();
			int i = 1;
			
			// setting default orientation
			TicketAttributeValue tav = getAttribute (Attributes.ID_LAYOUT_ORIENTATION);
			// Portrait is the default map; only the landscape orientation value switches it.
			// Reading the orientation attribute also stores the job orientation on the exceptions
			// list.
			mapInsertTextOptions = JtapiMaps.INSERT_TEXT_ROTATION_PORTRAIT_OPTIONS;
			if (tav != null) {
				String orient = (String)tav.getValue ();
				log.trace ("orient=" + orient);
				if (orient.equals ("Jtk.Layout.Orientation.Landscape")) {
					mapInsertTextOptions = JtapiMaps.INSERT_TEXT_ROTATION_LANDSCAPE_OPTIONS;
				}
			}
			
			
			while (it.hasNext ()) {
				ih = (InsertHandler) it.next ();
				Insert exception = new Insert ();
				 // The timestamp is taken before the insert is built and is combined with the
				 // counter into the id.
				 long time = new java.util.Date().getTime();
				createInsertObject (ih, exception);
				exception.setId("Exception#" + time + "_" + i);
				Media media = exception.getMedia ();
				media = switchOverSizes (media, null);
				media = MediaCatalog.addObject (media, null);
				if (media == null) {
					media = new Media ();
					media.setId ("");
				}
				exception.setMedia (media);
				log.trace ("loadInserts: exception = " + exception);
				ticketHolder.addJtException (exception, false, true);
				i++;
			}
		}
	}

	/**
	 * creates exceptions in internal structure
	 */
	protected void loadExceptions() {
		List<Object> listInserts;
		List<Object> listPageException;
		List<Object> listChapterStart;

		JobHandler jh = new JobHandler();
		jh.load(_ticketInfo);

		// Existing exceptions are cleared first, so loading again does not duplicate them.
		List<JtkException> list = ticketHolder.getJtkExceptions();
		if (list != null) {
			list.clear();
		}
		
		// Inserts are loaded first, then chapter starts are merged into the page exceptions before
		// those become substitutions.
		listInserts = jh.getJtApiValue ("job-insert-sheets");
		loadInserts (listInserts);
		listPageException = jh.getAttributeValue (Attributes.ID_PAGEEXCEPTION);
		listChapterStart = jh.getAttributeValue (Attributes.ID_SUBSTITUTION_CHAPTERSTART);
		mergeChapterStart (listPageException, listChapterStart); // merging 2 lists
		loadSubstituions (listPageException);
	}
	
	/**
	 * merge a list object (listChapters) into other (listSubstitutions) based on corresponding 
	 * 'chapter-start' attribute
	 * @param listSubstitutions
	 * @param listChapterStart
	 */
	private void mergeChapterStart (List<Object> listSubstitutions, List<Object> listChapterStart) {
		// Both lists must be non-null. A chapter start is matched to the first substitution with
		// the same lower page and only flags it. With no match, it is appended as a new PageRange,
		// and later chapter starts can match that appended entry. Example: chapter start at page 5
		// and a substitution for pages 5 to 8 give one flagged substitution and no new entry.
		Iterator<Object> iteratorSubst = listSubstitutions.iterator ();
		Iterator<Object> iteratorChapt = listChapterStart.iterator ();
		Substitution chStart = null;
		Substitution subst = null;
		boolean bNotSet = true;
		Object exception1 = null;
		Object exception2 = null;
		while (iteratorChapt.hasNext ()) {
			exception1 = iteratorChapt.next ();
			if (((PageRange)exception1).getSubstitution () != null) {
				chStart = ((PageRange)exception1).getSubstitution ();
				long page = chStart.getRange ().getLower ().intValue ();
				iteratorSubst = listSubstitutions.iterator ();
				bNotSet = true;
				if (listSubstitutions.size() > 0) {
					while (iteratorSubst.hasNext () && bNotSet) {
						exception2 = iteratorSubst.next ();
						if (((PageRange)exception2).getSubstitution () != null) {
							subst = ((PageRange)exception2).getSubstitution ();
							if (page == subst.getRange ().getLower ().intValue ()) {
								bNotSet = false;
								subst.setChapterStart (Boolean.TRUE);
							}
						}
					}
				}
				if (bNotSet) { // adding new substitution
					chStart.setChapterStart (Boolean.TRUE);
					PageRange newPageRange = new PageRange ();
					newPageRange.setSubstitution (chStart);
					listSubstitutions.add (newPageRange);
				}
			}
		}
	}
	/**
     * gets Job Name
     * @param job
     * @return
     */
	@Override
	protected String getJobName (Object job) {
		// Without a job name, the ticket file name is used; either is cut to 255 characters.
		String obj = super.getJobName (job);
		if (obj == null) {
			obj = StringUtils.extractFileName (
					ticketHolder.getFullTicketFileName (),
					log);
		}
		obj = StringUtils.trimString (
				obj, 255);
		return obj;
	}
    @Override
    protected String getCollate(Object job) {
        
    	String value = super.getCollate(job);
    	if(value==null){
    		value = "Jtk.Collate.NotSet";
    	}
    	return value;
    }
    @Override
    protected String getOutputBin(Object job) {
       
    	String value = super.getOutputBin(job);
    	if(value==null){
    		value = "Jtk.OutputBin.NotSet";
    	}
    	return value;
    }

    @Override
    protected TicketAttributeValue getAttribute (String attrName) {
		// Each name matches at most one branch. An unmatched name returns a value holding null,
		// and every call passes the value to setLabels.
		TicketAttributeValue tav = new TicketAttributeValue ();
		Object buff = null;
		if (Attributes.ID_PUNCH.equals (attrName)) {
			buff = getPunch (_job);
		}
		if (Attributes.ID_JOB_NAME.equals (attrName)) {
			buff = getJobName (_job);
		}
		if (Attributes.ID_JOB_DESCRIPTION.equals (attrName)) {
			buff = getJobDescription (_job);
		}
		if (Attributes.ID_JOB_SPECIAL_INSTRUCTIONS.equals (attrName)) {
			buff = getJobSpecialInstructions (_job);
		}
		if (Attributes.ID_JOB_DESTINATION_NAME.equals (attrName)) {
			buff = getJobDestinationName (_job);
		}
		if (Attributes.ID_JOB_DESTINATION_MODEL.equals (attrName)) {
			buff = getJobDestinationModel (_job);
		}
		if (Attributes.ID_JOB_DESTINATION_MANUFACTURER.equals (attrName)) {
			buff = getJobDestinationManufacturer (_job);
		}
		if (Attributes.ID_JOB_CREATE_DATE_TIME.equals (attrName)) {
			buff = getJobCreateDateTime (_job);
		}
		if (Attributes.ID_COPIES.equals (attrName)) {
			buff = getCopies (_job);
		}
		if (Attributes.ID_DELIVERY.equals (attrName)) {
			buff = getDelivery (_job);
		}
		if (Attributes.ID_STACK_OUTPUT.equals (attrName)) {
			buff = getStackOutput (_job);
		}
		if (Attributes.ID_COLLATE.equals (attrName)) {
			buff = getCollate (_job);
		}

		if (Attributes.ID_USERNAME.equals (attrName)) {
			buff = getUserName (_job);
		}
		if (Attributes.ID_HEADERSHEET.equals (attrName)) {
			buff = getSheet (_job, ESeparatorSheet.BEFORE_JOB);
			if (buff != null) {
				((Media) buff)
						.updateList (Attributes.ID_HEADERSHEET, true, 0);
			}
		}
		if (Attributes.ID_SIDESIMAGED.equals (attrName)) {
			buff = getSidesImaged (_job);
		}
		if (Attributes.ID_IMAGESHIFT.equals (attrName)) {
			buff = getImageShift (_job);
		}

		if (Attributes.ID_BIND.equals (attrName)) {
			buff = getStaple (_job);
		}
		if (Attributes.ID_EDGE.equals (attrName)) {
			buff = getEdge (_job);
		}

		if (Attributes.ID_OUTPUTBIN.equals (attrName)) {
			buff = getOutputBin (_job);
		}
		if (Attributes.ID_SLIPSHEETS.equals (attrName)) {
			buff = getSheet (_job,
					ESeparatorSheet.BETWEEN_JOB_COPIES);
			if (buff != null) {
				((Media) buff)
						.updateList (Attributes.ID_SLIPSHEETS, true, 0);
			}
		}

		if (Attributes.ID_TRIM_SIZE.equals (attrName)) {
			buff = getTrimSize (_job);
		}
		if (Attributes.ID_COVER_MEDIA.equals (attrName)) {
			buff = getCoverMedia (_job);
			if (buff != null) {
				((Media) buff).updateList (
	        			Attributes.ID_COVER_MEDIA, true, 0);
            }
        }
		if (Attributes.ID_LAYOUT_ORIENTATION.equals (attrName)) {
			buff = getLayoutOrientation (_job);
			ticketHolder.getExceptionsList().setJobOrientation((String)buff);
        }
		if (Attributes.ID_LAYOUT_ROTATION.equals (attrName)) {
			buff = getLayoutRotation (_job);
		}
		if (Attributes.ID_LAYOUT_NUP.equals (attrName)) {
			buff = getLayoutNup (_job);
		}
		if (Attributes.ID_COLOR_MODE.equals (attrName)) {
			buff = getColorMode (_job);
		}
		if (Attributes.ID_COLOR_BLACK_GRAY_REPRODUCTION.equals (attrName)) {
			buff = getColorBlackGrayReproduction (_job);
		}
		if (Attributes.ID_COLOR_HALFTONE_SCREEN.equals (attrName)) {
			buff = getColorHalftoneScreen (_job);
		}
		if (Attributes.ID_COLOR_INPUT_PROFILE.equals (attrName)) {
			buff = getColorInputProfile (_job);
		}
		if (Attributes.ID_COLOR_PRINTER_PROFILE.equals (attrName)) {
			buff = getColorPrinterProfile (_job);
		}
		if (Attributes.ID_COLOR_RENDERING_INTENT.equals (attrName)) {
			buff = getColorRenderingIntent (_job);
		}
		if (Attributes.ID_JOBMEDIA.equals (attrName)) {
			buff = getMedia (_job, "job-media");
			// A missing job media, or one with an empty id, is replaced by the catalog default and
			// marked as using the default.
			if (buff == null) {
				buff = MediaCatalog.getDefaultMedia ();
				((Media)buff).setUseDefault (Boolean.TRUE);
			} else {
				if (((Media)buff).getId () != null &&
					((Media)buff).getId ().equalsIgnoreCase (EMPTY_STRING)) {
					buff = MediaCatalog.getDefaultMedia ();
					((Media)buff).setUseDefault (Boolean.TRUE);
				} else {
					((Media)buff).setUseDefault (Boolean.FALSE);
				}
			}
			if (buff != null) {
				((Media) buff)
						.updateList (
								Attributes.ID_JOBMEDIA, true, 0);
			}
			log.trace ("Media = " + buff);
		}
		log.trace ("attrName=" + attrName + " buff=" + buff);
		tav.setType (attrName);
		tav.setValue (buff);
		ticketHolder.setLabels (tav);
		
		// User names are kept in handleMap without case-insensitive duplicates; the first one
		// creates the list.
		if (Attributes.ID_USERNAME.equals (attrName)) {
			List<TicketAttributeValue> userList = handleMap.get (Attributes.JTK_USERNAME);
			if (userList != null) {
				boolean ifValueExist = false;
				TicketAttributeValue tmpValue = null;
				Iterator<TicketAttributeValue> iteratorList = userList.iterator ();
				while (iteratorList.hasNext ()) {
					tmpValue = iteratorList.next ();
					if (((String)tmpValue.getValue ()).equalsIgnoreCase ((String)tav.getValue ())) {
						ifValueExist = true;
					}
				}
				if (ifValueExist == false) {
					userList.add (tav);
				}
			} else {
				userList = new ArrayList<TicketAttributeValue>();
				userList.add (tav);
				handleMap.put (Attributes.JTK_USERNAME, userList);
			}
		}
		return tav;
	}

    /**
	 * @param job
	 * @return String
	 */
	@Override
	protected String getPunch (Object job) {

		String value = super.getPunch (job);
		if (value == null) {
			value = "Jtk.Punch.NotSet";
		}
		return value;
	}
    @Override
    protected String getStaple(Object obj) {

        String value = super.getStaple(obj);
        if(value==null){
            value = "Jtk.Bind.NotSet";
        }
        return value;
    }

    @Override
    protected String getEdge (Object obj) {

		String value = super.getEdge (obj);
		if (value == null) {
			value = "Jtk.Edge.Notset";
		}
		log.trace ("getEdge returned :" + value);
		return value;
	}
        
    @Override
    protected String getUserName (Object job) {
    	String obj = super.getUserName(job);
    	if (obj == null) {
     		obj="";
     	}
        // Empty string in <user-name> should be ignored
		if (!obj.equals("") && !obj.equals(" ")) {
			LastValues lastValue = LastValues.getInstance();
			lastValue.setLastUserNameValue(Constants.getUserName(), obj);
		}
		obj = StringUtils.trimString (obj, 255);
    	
    	return obj;
    }
	protected String getDelivery (Object job) {
		String value = null;
		Object hold_action = getObjectValue ((JtObject) job,
				"job-hold-action");
		Object hold = getObjectValue ((JtObject) job,
				"job-hold");
		// A missing job-hold counts as false, so a ticket with neither attribute prints now.
		if (hold == null) {
			hold = Boolean.FALSE;
		}

		// Consideration of both optional attributes <job-hold> &
		// <job-hold-action>
		if (hold_action == null && (Boolean) hold == Boolean.FALSE) {
			// If both attributes are not used, the ticket is printed as
			// PrintNow.
			value = "Jtk.Delivery.PrintNow";
		} else {
			value = convertToInternal (hold_action, hold);
			if (value == null) {
				log.warn ("Delivery unknown value!!!");
				// unknown value falls back to PrintNow
				value = "Jtk.Delivery.PrintNow";
			}
		}
		return value;
	}
}
