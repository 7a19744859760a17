package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.devicecapabilities.PrinterDevices;
import com.fenlavik.jobticketing.exceptions.JtkException;
import com.fenlavik.jobticketing.exceptions.Substitution;
import com.fenlavik.jobticketing.handlers.JobHandler;
import com.fenlavik.jobticketing.media.MeasurementUnits;
import com.fenlavik.jobticketing.media.Media;
import com.fenlavik.jobticketing.media.MediaCatalog;
import com.fenlavik.jobticketing.media.MediaColor;
import com.fenlavik.jobticketing.media.MediaSize;
import com.fenlavik.jobticketing.media.MediaType;
import com.fenlavik.jobticketing.media.MediaWeight;
import com.fenlavik.jobticketing.utils.Constants;
import com.fenlavik.jobticketing.utils.FixedSizeList;
import com.fenlavik.jobticketing.utils.LastValues;
import com.fenlavik.jtapi.JtDocument;
import com.fenlavik.jtapi.JtException;
import com.fenlavik.jtapi.JtFactory;
import com.fenlavik.jtapi.JtInsertSheetText;
import com.fenlavik.jtapi.JtJob;
import com.fenlavik.jtapi.JtJobTicketInfo;
import com.fenlavik.jtapi.JtMedia;
import com.fenlavik.jtapi.enums.EFont;
import com.fenlavik.jtapi.enums.EPosition;
import com.fenlavik.jtcommon.JtAttribute;
import com.fenlavik.jtcommon.JtObject;
import com.fenlavik.jtcommon.JtRange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class JtkJtapiStream extends JtkStream{

	private Object [][] mapInsertTextOptions=null;

	/** * log. */
	private static Logger log = Logger.getLogger(JtkJtapiStream.class);
	
	private boolean ifCoverApplication = true;

	/**
	 * sets the Image Shift in jt object.
	 * @param value : the image shift values.
	 * @param jtsubs : the jt object to set the shift attributes in.
	 * @param subs : the substitution whose layout gives the imaged sides.
	 */
	protected void setSubstitutionImageShift(ImageShift value, JtObject jtsubs , Substitution subs){
		log.debug("Enter setSubstitutionImageShift()");
		MeasurementUnits unit = (value != null) ? value.getUnit() : null;
		// A ratio of 1 treats values as points. This also applies when the unit is missing or has
		// an unrecognised symbol.
		double ratio=1;
		if(unit!=null){
			if(unit.getSymbol().equalsIgnoreCase("mm")){
				ratio = MeasurementUnits.MM2PTS;
			}else{
				if(unit.getSymbol().equalsIgnoreCase("in")){
					ratio = MeasurementUnits.INCH2PTS;
				}else{
					if(unit.getSymbol().equalsIgnoreCase("pts")){
						ratio = 1;
					}
				}
			}
		}
		if(value!=null){
			log.trace("value = " + value);
			
			JtAttribute attrib = null;
			
			// subs is only read when value is non-null, and then it must not be null. A layout
			// with an empty id counts as no layout, and no shift is set.
			if ( (null!=subs.getLayout())&&(!subs.getLayout().getId().equals("")) ){
				String sideValue = subs.getLayout().getSides();
				if (null!=sideValue) {
					// LeftEdge and TopEdge appear in both checks, so they get front and back
					// shifts. None gets only front shifts and the Flip values only back shifts.
					// Any other sides value sets no shift at all.
					if (sideValue.equals("Jtk.SidesImaged.None") || 
							sideValue.equals("Jtk.SidesImaged.LeftEdge") ||
							sideValue.equals("Jtk.SidesImaged.TopEdge") )
					{	
						// Add front
						if(value.getXfront() != null){
							// Each axis is written only when present, so a missing axis leaves any
							// shift already on jtsubs unchanged.
							attrib= new JtAttribute("page-range-image-shift-front-x",ratio * value.getXfront().doubleValue());
							jtsubs.set(attrib);
						}
						if(value.getYfront() != null ){
							attrib= new JtAttribute("page-range-image-shift-front-y",ratio * value.getYfront().doubleValue());
							jtsubs.set(attrib);
						}
					}
							
					if ( sideValue.equals("Jtk.SidesImaged.FlipLeftEdge") || 
							sideValue.equals("Jtk.SidesImaged.FlipTopEdge") ||
							sideValue.equals("Jtk.SidesImaged.LeftEdge") ||
							sideValue.equals("Jtk.SidesImaged.TopEdge")
						)
					{
						// Add back
						if(value.getXback() != null)
						{
							attrib= new JtAttribute("page-range-image-shift-back-x",ratio * value.getXback().doubleValue());
							jtsubs.set(attrib);
						}
						if(value.getYback() != null)
						{
							attrib= new JtAttribute("page-range-image-shift-back-y",ratio * value.getYback().doubleValue());
							jtsubs.set(attrib);
						}	
							
					}
				}
				else log.warn("null == sideValue");
			}
			else 
			{
				log.warn("null == imgSides");
				
			}
		}

		log.debug("Exit setSubstitutionImageShift()");
	}
	
	/**
	 * creates an insert from an insert object.
	 * @param insert : the object with the insert conf.
	 * @param type : "Insert" or "InsertTab".
	 * @return : a jtapi insert object when the insert was created.
	 */
	private JtObject createInsert(JtkException insert,String type){
		
		EPosition pos= EPosition.AFTER;
		TicketAttributeValue tav;
		if(type.equals("Insert"))
			tav = insert.getAttribute( Attributes.ID_INSERTCONTROL );
		else
			tav = insert.getAttribute( Attributes.ID_TABINSERTCONTROL );
		
		InsertPage tmpInsertPage = null;
		Boolean position = null;
		Integer valuePage = 0;
		String page="1";
		
		if(tav!=null){
			tmpInsertPage = (InsertPage)tav.getValue();
		}	
		
		if(tmpInsertPage!=null) {
			position = tmpInsertPage.getPosition();
			page = tmpInsertPage.getRange();
			
			// The last-page keyword is turned into -1, which JTAPI reads as the last page.
			if (page.equalsIgnoreCase(ExceptionsList.lastPageConvention)) {

				// this is a work arround to know if the string is last and
				// then make the right conversion from last to -1 as JTAPI is
				// expecting
				page = "-1";
			}
	
			// The range must be a single integer or the last-page keyword. Anything else makes
			// Integer.decode throw NumberFormatException out of this method.
			valuePage = Integer.decode(page);

		}
		
		// Only Boolean.TRUE puts the insert before the page. Null or false keep it after.
		if(position!=null && position.equals(Boolean.TRUE)) 
			pos = EPosition.BEFORE;
		List<JtRange> pages = new Vector<JtRange>();
		// The brace block after this if is not part of it, so page is always rebuilt from
		// valuePage. Positive pages become zero-based: "5" gives "4", while "-1" and "0" stay as
		// they are. With no insert-page value the default "1" also becomes "0".
		if(valuePage > 0) valuePage--;
		{
			page= valuePage.toString();				
		}

		pages.add(new JtRange(page));
		JtObject ins = JtFactory.newInsertSheet(pos,pages);
		if(type.equals("Insert")){
			tav = insert.getAttribute( Attributes.ID_INSERTNUMBER );
			// ID_INSERTNUMBER must be present. The copies attribute is set only for more than one
			// copy.
			Integer copies = (Integer)tav.getValue();
			JtAttribute attr = new JtAttribute("insert-sheet-copies",copies);
			if(copies.intValue()>1)
				ins.set(attr);
			tav = insert.getAttribute(Attributes.ID_INSERTMEDIA );
			Media media = (Media)tav.getValue();
			JtObject jtMedia = setMediaProperties(media);
			//		Set Cover Media
			attr = new JtAttribute("insert-sheet-media",jtMedia);
			ins.set(attr);
		}
		if(type.equals("InsertTab")){
			tav = insert.getAttribute(Attributes.ID_TABMEDIA );
			Media media = (Media)tav.getValue();
			JtObject jtMedia = setMediaProperties(media);
			//		Set Cover Media
			JtAttribute attr = new JtAttribute("insert-sheet-media",jtMedia);
			ins.set(attr);
			
			//creating the insert-sheet text.
			tav = insert.getAttribute(Attributes.ID_TABTEXT );
			String text = (String)tav.getValue();
			// The text starts at 0,0 and is then placed by the placement x and y attributes. Both
			// of those attributes must be present.
			JtInsertSheetText insText = JtFactory.newInsertSheetText(text,0.0,0.0);
			
			TicketAttributeValue tav1 = insert.getAttribute( Attributes.ID_INSERT_SHEET_TEXT_PLACEMENTX );
			TicketAttributeValue tav2 = insert.getAttribute( Attributes.ID_INSERT_SHEET_TEXT_PLACEMENTY );
			
			attr = new JtAttribute("insert-sheet-text-placement-x",tav1.getValue());
			insText.set(attr);
			attr = new JtAttribute("insert-sheet-text-placement-y",tav2.getValue());
			insText.set(attr);			
		
			tav = insert.getAttribute( Attributes.ID_TABPLACEMENT );
			TabPlacement tb = (TabPlacement)tav.getValue();
			Object option; 
			
			if(tb!=null)
			{
				// The row for the tab direction gives the rotation in column 1 and the orientation
				// in column 2.
				option = getOption(mapInsertTextOptions, tb.getDirection(), 1);
				attr = new JtAttribute("insert-sheet-text-rotation",option);
				insText.set(attr);			
				option = getOption(mapInsertTextOptions, tb.getDirection(), 2);
				attr = new JtAttribute("insert-sheet-text-orientation",option);
				insText.set(attr);
			}

			setFontName(insert,insText);
			
			ins.set(new JtAttribute("insert-sheet-insert-sheet-text",insText));
			
		}			
		return ins;
	}
	/**
	 * Does nothing when no tab font is set. Name and style together select the EFont, and the size
	 * is copied as given.
	 */
	private void setFontName(JtkException insert, JtObject insText) {
	
			TicketAttributeValue tav = insert.getAttribute( Attributes.ID_TABFONT );
			if (tav != null && tav.getValue()!=null){
				TabFont font = (TabFont)tav.getValue();
				List<Object> list = new ArrayList<Object>();
				list.add(font.getName());
				list.add(font.getStyle());
				
				EFont value = (EFont)getCorrespondent(JtapiMaps.FONT_OPTIONS, list, 0, 2);
				
				JtAttribute attr = new JtAttribute("insert-sheet-text-font",value);
				insText.set(attr);
				
				Integer size = font.getSize();
				attr = new JtAttribute("insert-sheet-text-font-size",size);
				insText.set(attr);
			}
	}

	/**
	 * Always inserts after page range "1", passed as is. It skips the one-down conversion that
	 * createInsert applies.
	 */
	private JtObject createInsertWithMedia (Media media){

		EPosition pos= EPosition.AFTER;
		
		List<JtRange> pages = new Vector<JtRange>();
		pages.add(new JtRange("1"));
		JtObject ins = JtFactory.newInsertSheet(pos,pages);
		//	Set Cover Media
		JtObject jtMedia = setMediaProperties(media);
		JtAttribute attr = new JtAttribute("insert-sheet-media",jtMedia);
		ins.set(attr);				
		return ins;
	}
	
	@Override
	public void getXMLStream(OutputStream out) throws IOException, JtException 
	{	
		log.trace("Enter getXMLStream()");
		// All attributes are written into the ticket before serialising, so the stream reflects
		// current values. _ticketInfo must already be loaded; the null check above only guards the
		// log line.
		setAllAtributes();
		
		if(_ticketInfo!=null&&_ticketInfo.getJob()!=null)
			log.debug("before writeJobTicketStream "+_ticketInfo.getJob().toString());
		_ticketInfo.writeJobTicketStream(out);
		
		log.trace("Exit getXMLStream()");
	}
	
	/** If the layout is not one-up, the job media is marked as not
	 * using the default media. */
	private void setJobMediaToSelected() {
		// Any layout other than one-up marks the job media as not using the default. Both
		// attributes must exist for anything to change.
		TicketAttributeValue tavNup = getAttribute(Attributes.ID_LAYOUT_NUP);
		TicketAttributeValue tavJobMedia = getAttribute(Attributes.ID_JOBMEDIA);
		if (tavNup != null && tavJobMedia != null) {
			LayoutNup nupVal = (LayoutNup) tavNup.getValue();
			if (!"Jtk.Layout.NumberOfUps.1".equals(nupVal.getNumberOfUps())) {
				Media jobMedia = (Media) tavJobMedia.getValue();
				jobMedia.setUseDefault(Boolean.FALSE);
			}
		}
	}

	/**
	 * loads every document of the job.
	 * @param job : the job whose documents are loaded.
	 */
	protected void loadDocuments(JtJob job){
		 if (job != null) {

			//get the jdf "document" list.
			List<JtDocument> docList = job.getDocuments();
			 
			if (docList != null && docList.size() > 0) {
				for (JtDocument doc : docList) {
					loadDocument(doc);
				}
			}
		}
	}
	
	protected void loadDocument(JtDocument doc) {
		String fileName;
		if (doc != null){
			// Only the file name of each document is kept. Each call overwrites the previous one,
			// so the last document's name remains.
			fileName = (String)getObjectValue(doc, "document-filename");
			
			ticketHolder.setDocFileName(fileName);
			
		}
		
	}

	private void checkEdge(){
		
		// A Notset edge is resolved from the sides imaged: Top for TopEdge and FlipTopEdge, Left
		// otherwise. The labels are refreshed with the new value.
		TicketAttributeValue edgeVal = ticketHolder.getAttributeValue( Attributes.ID_EDGE );
		TicketAttributeValue sidesVal = ticketHolder.getAttributeValue( Attributes.ID_SIDESIMAGED );
		
		if (edgeVal != null && sidesVal != null){
			
			String edge = (String)edgeVal.getValue();
			String sides = (String)sidesVal.getValue();
			
			if (edge != null && sides != null )
				if ( edge.equals("Jtk.Edge.Notset") ){
					edge = "Jtk.Edge.Left";
					
					if ( sides.equals("Jtk.SidesImaged.FlipTopEdge")||
							sides.equals("Jtk.SidesImaged.TopEdge") )
						edge = "Jtk.Edge.Top";
					
					edgeVal.setValue(edge);
					ticketHolder.setLabels(edgeVal);
				}
		}
	}

	protected void loadJobTicketInfo(JtJobTicketInfo ticket){
		_ticketInfo = ticket;
		
	}	
	
	/**
	 * Accepts a file path, an InputStream or a ready JtJobTicketInfo. Only a path is recorded as
	 * the full ticket file name. Any other type leaves _ticketInfo and _job as they were.
	 */
	private void loadAll(Object object) throws FileNotFoundException, JtException{
		
		if(object!=null){
			if(object instanceof String){
				FileInputStream fis = new FileInputStream( (String) object);
				_ticketInfo = JtFactory.newJobTicketInfo(fis);
				ticketHolder.setFullTicketFileName( (String) object );
				_job=_ticketInfo.getJob();
			}
			if(object instanceof InputStream){
				InputStream fis =(InputStream) object;
				_ticketInfo = JtFactory.newJobTicketInfo(fis);
				_job=_ticketInfo.getJob();
			}
			if(object instanceof JtJobTicketInfo){
				_ticketInfo=(JtJobTicketInfo) object;
				_job = _ticketInfo.getJob();
			}
		}
		else{
			log.error("object is null in loadAll method");
		}
	}
	/**
	 * Order matters. Attributes are loaded before checkEdge and setJobMediaToSelected, which read
	 * them. The media last-values are added only after initialize(). A missing .bkp file is logged
	 * and skipped without stopping the load.
	 */
	@Override
	protected void loadJdfTicket(Object fileName)throws FileNotFoundException, JtException {
		
		log.info("Enter loadTicket() fileName = " + fileName);
										
		loadAll(fileName);
		if(_job!=null)
		log.debug("after newJobTicketInfo "+_job.toString());
		
		LastValues last5Values = LastValues.getInstance();
		
			// Clear list of 5 last values 
		if(last5Values!=null){last5Values.clearLastValuesMaps();}
		
		//load the last user name values
		try {
					
			String lastValuesFile = Constants.getUserDir() + 
			File.separator + "lastUserNameValues" + ".bkp";	
			FileInputStream input = new FileInputStream(lastValuesFile);
			last5Values = LastValues.getInstance();
			last5Values.doLoadUserNames(input);
			
		}
		catch (FileNotFoundException ex) {
			log.info("Last values file doesn't exist!");
		}
		
		loadAllJobAttributes();
		
		checkEdge();
		
		setJobMediaToSelected();
		
	    loadDocuments(_job);
	
	    refreshImageShiftsValues();
		
	    loadExceptions();
		
		initialize();

			
		//load the last MediaWeight values
		try {
			
			String lastMediaWeightValuesFile = Constants.getUserDir() + 
			File.separator + "lastMediaWeightValues" + ".bkp";	
			FileInputStream input = new FileInputStream(lastMediaWeightValuesFile);
			last5Values = LastValues.getInstance();
			last5Values.doLoadMediaWeight(input);
			
			// If there are last values set them in the MediaWeight list 
			FixedSizeList mediaWeightList = last5Values.getLastMediaWeight(Constants.getUserName());
			if (mediaWeightList != null) {
				Iterator<Object> iteratorList = mediaWeightList.getList().iterator();
				while (iteratorList.hasNext()) {
					MediaWeight tmpWeight = (MediaWeight) iteratorList.next();
					// Stored weights are added with false as the second argument. The same pattern
					// is used for sizes, colours and types below.
					MediaWeight.addObject(tmpWeight,false);
				}
			}
		}
		catch (FileNotFoundException ex) {
			log.info("Media weight file doesn't exist!");
		}

		//load the last MediaSize values
		try {
			
			String lastMediaSizeValuesFile = Constants.getUserDir() + 
			File.separator + "lastMediaSizeValues" + ".bkp";	
			FileInputStream input = new FileInputStream(lastMediaSizeValuesFile);
			last5Values = LastValues.getInstance();
			last5Values.doLoadMediaSize(input);
			
			// If there are last values set them in the MediaSize list 
			FixedSizeList mediaSizeList = last5Values.getLastMediaSize(Constants.getUserName());
			if (mediaSizeList != null) {
				Iterator<Object> iteratorList = mediaSizeList.getList().iterator();
				while (iteratorList.hasNext()) {
					MediaSize tmpSize = (MediaSize) iteratorList.next();
					MediaSize.addObject(tmpSize,false);
				}
			}
		}
		catch (FileNotFoundException ex) {
			log.info("Media size file doesn't exist!");
		}

		//load the last MediaColor values
		try {
			
			String lastMediaColorValuesFile = Constants.getUserDir() + 
			File.separator + "lastMediaColorValues" + ".bkp";	
			FileInputStream input = new FileInputStream(lastMediaColorValuesFile);
			last5Values = LastValues.getInstance();
			last5Values.doLoadMediaColor(input);
			
			// If there are last values set them in the MediaColor list 
			FixedSizeList mediaColorList = last5Values.getLastMediaColor(Constants.getUserName());
			if (mediaColorList != null) {
				Iterator<Object> iteratorList = mediaColorList.getList().iterator();
				while (iteratorList.hasNext()) {
					MediaColor tmpColor = (MediaColor) iteratorList.next();
					MediaColor.addObject(tmpColor,false);
				}
			}
		}
		catch (FileNotFoundException ex) {
			log.info("Media color file doesn't exist!");
		}

		//load the last MediaType values
		try {
			
			String lastMediaTypeValuesFile = Constants.getUserDir() + 
			File.separator + "lastMediaTypeValues" + ".bkp";	
			FileInputStream input = new FileInputStream(lastMediaTypeValuesFile);
			last5Values = LastValues.getInstance();
			last5Values.doLoadMediaType(input);
			
			// If there are last values set them in the MediaType list 
			FixedSizeList mediaTypeList = last5Values.getLastMediaType(Constants.getUserName());
			if (mediaTypeList != null) {
				Iterator<Object> iteratorList = mediaTypeList.getList().iterator();
				while (iteratorList.hasNext()) {
					MediaType tmpType = (MediaType) iteratorList.next();
					MediaType.addObject(tmpType,false);
				}
			}
		}
		catch (FileNotFoundException ex) {
			log.info("Media type file doesn't exist!");
		}
							
	}
	@Override
	protected void loadMediaCatalogTicket(Object catalog) throws FileNotFoundException, JtException{		
		log.debug("Enter loadMediaCatalogTicket");

		JtJobTicketInfo ticketInfo = null;
		FileInputStream fis = null;
		int medCatSizeBefore = 0;
		try
		{
			// Catalog size is taken before loading so the fallback below can tell whether anything
			// was added.
			medCatSizeBefore = MediaCatalog.getCatalog().size();
			log.debug("medCatSizeBefore = " + medCatSizeBefore);
			if(catalog!=null)
			{				
				if(catalog instanceof String){
					fis = new FileInputStream( (String) catalog);
					ticketInfo = JtFactory.newJobTicketInfo(fis);
				}

				if(catalog instanceof InputStream){
					ticketInfo = JtFactory.newJobTicketInfo( (InputStream) catalog);
				}
				if(catalog instanceof JtJobTicketInfo){
					ticketInfo=(JtJobTicketInfo) catalog;
				}

				JobHandler jh= new JobHandler();
				
				jh.load(ticketInfo);
				
				List<Object> listInserts = jh.getJtApiValue("job-insert-sheets");

				loadMediaFromInserts(listInserts);
				
				
			}
			else{
				log.warn("media catalog object is null!!");
			}
		}
		catch(Exception e)
		{
			
			e.printStackTrace();
			log.warn("media catalog could not be loaded...");
			log.warn(e.getMessage(), e);
			
		}//end catch

	int medCatSizeAfter = MediaCatalog.getCatalog().size();

	log.trace("medCatSizeAfter = " + medCatSizeAfter);
	// If loading added nothing to the catalog, including when an exception was swallowed above,
	// the internal catalog is used instead. Cover media capabilities are read first when a device
	// capability file exists.
	if (medCatSizeBefore == medCatSizeAfter)
	{
			
		log.debug("load internal catalog if media catalog from driver is empty");
		
		if(PrinterDevices.existsDevCap())
			readCoverMediaCapabilities();
		
		MediaCatalog.initializeMediaCatalog(ifCoverApplication);
	}
	
	log.debug("Exit loadMediaCatalogTicket");
}


	protected void loadMediaCatalogTicket_n(String fileName) throws FileNotFoundException, JtException {

		log.info("Enter loadMediaCatalogTicket!");
		long startTime = new Date().getTime();

		int medCatSizeBefore = 0;
		medCatSizeBefore = MediaCatalog.getCatalog().size();
		
		log.trace("medCatSizeBefore = " + medCatSizeBefore);

		// get job-media and build catalog
		List<Object> jtMediaList = PrinterDevices.getCapabilities("job-media");

		Media media = null;
		JtMedia mediaObj = null;
		boolean bMediaUsed = false;
		if (jtMediaList != null) {
			for (Iterator<Object> iterator = jtMediaList.iterator(); iterator.hasNext();) {
				media = null;
				mediaObj = (JtMedia) iterator.next();

				if (mediaObj != null) {
					media = new Media();

					// A media is added to the catalog only when getMediaAttributes reports it as
					// used. It is then flagged as coming from the driver catalog.
					bMediaUsed = getMediaAttributes(mediaObj, media);
					
					if (bMediaUsed) {					
						media.setMediaCatalogDriver(new Boolean(true));
					
						MediaCatalog.addObject(media, mediaObj);
					}
					
				}
			}

			// remove job-media from the device capabilities
			PrinterDevices.remove("job-media");
		}
		
		int medCatSizeAfter = MediaCatalog.getCatalog().size();
		
		log.trace("medCatSizeAfter = " + medCatSizeAfter);


		if (medCatSizeBefore == medCatSizeAfter)
		{
				
			log.debug("load internal catalog if media catalog from driver is empty");
			
			if(PrinterDevices.existsDevCap())
				readCoverMediaCapabilities();
			
			MediaCatalog.initializeMediaCatalog(ifCoverApplication);
		}

		long endTime = new Date().getTime();
		long time = endTime - startTime;

		log.debug("loadMediaCatalogTicket= " + time);

		log.info("Exit loadMediaCatalogTicket!");
	}
	
}
