package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.devicecapabilities.PrinterDevices;
import com.fenlavik.jobticketing.media.MeasurementUnits;
import com.fenlavik.jobticketing.media.Media;
import com.fenlavik.jobticketing.media.MediaCatalog;
import com.fenlavik.jobticketing.media.MediaContainer;
import com.fenlavik.jobticketing.media.MediaInputTray;
import com.fenlavik.jobticketing.media.MediaSize;
import com.fenlavik.jobticketing.utils.ResourceBundlesUtils;
import com.fenlavik.jtapi.JtDocument;
import com.fenlavik.jtapi.JtException;
import com.fenlavik.jtapi.JtFactory;
import com.fenlavik.jtapi.JtJob;
import com.fenlavik.jtapi.JtJobTicketInfo;
import com.fenlavik.jtapi.enums.EBinding;
import com.fenlavik.jtapi.enums.EColorRenderingIntent;
import com.fenlavik.jtapi.enums.EInputTrayName;
import com.fenlavik.jtcommon.JtAttribute;
import com.fenlavik.jtcommon.JtObject;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class JtkJtapiStream extends JtkStream {

	private static Logger log = Logger.getLogger(JtkJtapiStream.class); 	
	
	/**
	 * Both flags stay true until device capabilities are read and say otherwise.
	 */
	private boolean ifRingBinding = true;
	private boolean ifCoverApplication = true;

 	/**
 	 * Builds the rendering intent from the job ticket; the combined attribute wins, and the
 	 * separate image and text attributes are read only when it is absent.
 	 */
 	protected RenderingIntent getColorRenderingIntent(Object obj){
		RenderingIntent renderingIntent = new RenderingIntent();
		EColorRenderingIntent jobColorRend = (EColorRenderingIntent) getObjectValue((JtObject)obj, "job-color-rendering-intent");
		if (jobColorRend != null) {
			//the same rendering intent
			renderingIntent.setSameRenderingIntent(true);
			String sColorRend = (String) hmJobRenderingIntent.get(jobColorRend, false); 
			if (sColorRend == null){
				// An intent with no entry in the rendering intent map falls back to the NotSet key
				// instead of leaving a null name.
				sColorRend = "Intents.NotSet";
			}
			Intents rendTemp = new Intents (sColorRend);
			// Reuse the Intents already registered under this id so every ticket points to the
			// same instance; a new one is registered only on the first lookup.
			Intents rendering = (Intents) Intents.getById(rendTemp.getId());
			if (rendering == null){
				rendering = rendTemp;
				Intents.addObject(rendering, false);
			}
			renderingIntent.setImagesRenderingIntent(rendering);
			renderingIntent.setTextRenderingIntent(rendering);
			log.trace("color same rendering intent = " + jobColorRend);
		}else{
			//different rendering intents
			renderingIntent.setSameRenderingIntent(false);
		}

		//color images rendering intent
		if (!renderingIntent.getSameRenderingIntent()){
			EColorRenderingIntent jobColorImgRend = (EColorRenderingIntent) getObjectValue((JtObject)obj, "job-color-rendering-intent-image");
			if (jobColorImgRend != null) {
				String sColorImgRend = (String) hmJobRenderingIntent.get(jobColorImgRend, false); 
				if (sColorImgRend == null){
					sColorImgRend = "Intents.NotSet";
				}
				Intents rendImgTemp = new Intents (sColorImgRend);
				Intents renderingImg = (Intents) Intents.getById(rendImgTemp.getId());
				if (renderingImg == null){
					renderingImg = rendImgTemp;
					Intents.addObject(renderingImg, false);
				}
				renderingIntent.setImagesRenderingIntent(renderingImg);
				log.trace("color images rendering intent = " + jobColorImgRend);
			} else{
				// With no image attribute the intent is a fresh NotSet value that is never
				// registered.
				renderingIntent.setImagesRenderingIntent(new Intents("Intents.NotSet"));
			}
		
			//color text rendering intent
			EColorRenderingIntent jobColorTxtRend = (EColorRenderingIntent) getObjectValue((JtObject)obj,"job-color-rendering-intent-text");
			if (jobColorTxtRend != null) {
				
				String sColorTxtRend = (String) hmJobRenderingIntent.get(jobColorTxtRend, false); 
				if (sColorTxtRend == null){
					sColorTxtRend = "Intents.NotSet";
				}
				Intents rendTxtTemp = new Intents (sColorTxtRend);
				Intents renderingTxt = (Intents) Intents.getById(rendTxtTemp.getId());
				if (renderingTxt == null){
					renderingTxt = rendTxtTemp;
					Intents.addObject(renderingTxt, false);
				}
				renderingIntent.setTextRenderingIntent(renderingTxt);
				log.trace("color text rendering intent = " + jobColorTxtRend);
			}else{
				// Same fallback as for images when the text attribute is absent.
				renderingIntent.setTextRenderingIntent(new Intents("Intents.NotSet"));
			}
			
			// Only reached when neither attribute was given as one combined intent; marks the
			// result as shared if the separate text and image lookups come out equal.
			if (renderingIntent.getTextRenderingIntent().getValue() == renderingIntent.getImagesRenderingIntent().getValue()){
				renderingIntent.setSameRenderingIntent(new Boolean(true));
			}
		}//get the different intents
		
		return renderingIntent;
	}
	
	@Override
	protected void clearJob(){
		// Starts from an empty job; a document is attached only for a non-empty file name, and the
		// ticket info is created last so it wraps the job with that document.
		_job = JtFactory.newJob();
		if (  (ticketHolder != null) && (ticketHolder.getDocFileName() != null)
		    &&(ticketHolder.getDocFileName().length() > 0)){
			JtDocument doc = JtFactory.newDocument(ticketHolder.getDocFileName());
			_job.addDocument(doc);
		}
		_ticketInfo = JtFactory.newJobTicketInfo(_job);
	}

	//write
	@Override
	public void createMediaCatalogFile(OutputStream os) throws IOException, JtException {
		log.info("Enter createMediaCatalogFile()");
		
		JtJob job = null;
		JtJobTicketInfo ticketInfo = null;
		// Uses its own job rather than _job, so writing the catalog leaves the ticket being edited
		// untouched.
		job = JtFactory.newJob();
		ticketInfo = JtFactory.newJobTicketInfo(job);

		List<Media> list = MediaCatalog.getCatalog();
		Iterator<Media> i=list.iterator();
		// All selected media go as values of one multi-valued insert-sheets attribute; with no
		// selected media it is still set, with no values.
		JtAttribute attr = new JtAttribute("job-insert-sheets", null);
		while (i.hasNext())
		{
			Media media = i.next();
			//add to the file only the media which are used or belong to the driver catalog
			if (media.getMediaUsed() || media.getMediaCatalogDriver()){
				JtObject insert = createInsertWithMedia(media);
				attr.addValue(insert);
			}
		}
		job.set(attr);
		ticketInfo.writeJobTicketStream(os);
		
		log.info("Exit createMediaCatalogFile()");
	}

	//write
	public void createMediaCatalogFile_n(OutputStream os) throws IOException, JtException {
		List<JtObject> mediaList = new ArrayList<JtObject>();
		List<MediaContainer> list = MediaCatalog.getMediaContainerList();
		Iterator<MediaContainer> i=list.iterator();
		while (i.hasNext()){
			MediaContainer mediaContainer = i.next();
			//add to the file only the media which are used or belong to the driver catalog
			if (mediaContainer.getMedia().getMediaUsed() || mediaContainer.getMedia().getMediaCatalogDriver()){
				JtObject jtMedia = null;
				// Prefer the stored JT media so properties read from the device are kept;
				// otherwise build one from the Media fields.
				if (mediaContainer.getJtMedia() != null){
					jtMedia = mediaContainer.getJtMedia();
				}else{
					jtMedia = setMediaProperties(mediaContainer.getMedia());
				}
				mediaList.add(jtMedia);
			}
		}
		PrinterDevices.writeMediaCatalog(mediaList);
	}


	/**
	 * Expects both the job media and image shift attributes in ticketHolder with a non-null image
	 * shift value, or this throws.
	 */
	public void refreshImageShiftsValues() {
		//image shift refresh
		TicketAttributeValue tmpAttrMedia = ticketHolder.getAttributeValue(Attributes.ID_JOBMEDIA);
		TicketAttributeValue tmpAttrImgShift = ticketHolder.getAttributeValue(Attributes.ID_IMAGESHIFT);
		Media tmpMedia = (Media)tmpAttrMedia.getValue();
		MediaSize tmpMediaSize = null;
		MeasurementUnits tmpMU = null;
		if (tmpMedia != null){
			tmpMediaSize = tmpMedia.getMediaSize();
		}
		if (tmpMediaSize != null) tmpMU = tmpMediaSize.getUnit(); 
		// With no media size unit, the locale country decides: US or Canada gives inches, any
		// other country millimetres with factor 1.0. Only the country is compared, so fr_CA also
		// gives inches.
		if (tmpMU == null){
			if (ResourceBundlesUtils.getLocale().getCountry().equalsIgnoreCase(Locale.US.getCountry())||
			    ResourceBundlesUtils.getLocale().getCountry().equalsIgnoreCase(Locale.CANADA.getCountry())){							
				tmpMU = new MeasurementUnits("MeasurementUnits.Inches", "in", MeasurementUnits.INCH2MM);
			}else{   			 
				tmpMU = new MeasurementUnits("MeasurementUnits.Millimeters", "mm", new Double(1.0));
			}
		}
		ImageShift tmpImgShift = (ImageShift)tmpAttrImgShift.getValue();
		tmpImgShift.refreshValues(tmpMU);
	}
	
	@Override
	public void readDeviceCapabilities(){
		log.info("Enter readDeviceCapabilities");
		
		boolean isDevCap = PrinterDevices.existsDevCap();
		log.debug("Exists device capabiliies = " +isDevCap);
		
		// Lists are reset even when no capabilities exist; the ring binding and cover flags then
		// keep their earlier values, true by default.
		ticketHolder.resetStaticLists(isDevCap);
		if (isDevCap){
			readProfilesDeviceCapabilities();
			readRingBindCapabilities();
			readCoverMediaCapabilities();
			readInputTrayCapabilities();
		}

		log.info("Exit readDeviceCapabilities");
	}
	
	private void readRingBindCapabilities() {
		List<Object> devBinding = PrinterDevices.getCapabilities("binding-type");
		if ((devBinding != null) && (devBinding.size()>0)){
			// Capability values are compared as strings, so the binding enum is matched by its
			// toString form.
			if (devBinding.contains(EBinding.RING.toString())){
				setIfRingBinding(Boolean.TRUE);
			}else{
				setIfRingBinding(Boolean.FALSE);
			}
		}else{
			setIfRingBinding(Boolean.FALSE);
		}
	}

	private void readCoverMediaCapabilities() {
		// Reads the same binding-type capability as ring binding, looking for soft cover instead.
		List<Object> devBinding = PrinterDevices.getCapabilities("binding-type");
		if ((devBinding != null) && (devBinding.size()>0)){
			if (devBinding.contains(EBinding.SOFT_COVER.toString())){
				setIfCoverApplication(Boolean.TRUE);
			}else{
				setIfCoverApplication(Boolean.FALSE);
			}
		}else{
			setIfCoverApplication(Boolean.FALSE);
		}
	}

	private void readInputTrayCapabilities(){
		List<Object> devInputTray = PrinterDevices.getCapabilities("media-input-tray-name");
		if ((devInputTray == null) || (devInputTray.size() <= 0))
			return;
		
		EInputTrayName eInputTrayName;
		MediaInputTray newInputTray;
		Iterator<Object> iter = devInputTray.iterator();
		String sInputTray;
		String crtValue = null;
		while (iter.hasNext()){
			// Capability values must be strings or this cast throws ClassCastException.
			crtValue = (String)iter.next();
			eInputTrayName = EInputTrayName.fromString(crtValue);
			// Tray names the enum does not know, or that have no display key, are skipped without
			// error.
			if (eInputTrayName != null){
				sInputTray = (String)hmMediaInputTrays.get(eInputTrayName, false);
				if (sInputTray == null){
					continue;
				}
				newInputTray = new MediaInputTray(sInputTray);
				MediaInputTray.addObject(newInputTray, true);
			}
		}
	}
	
	private void readProfilesDeviceCapabilities(){
		List<Object> devCapCMYKImageProfile = PrinterDevices.getCapabilities("job-color-profile-input-cmyk-image");
		List<Object> devCapCMYKTextProfile = PrinterDevices.getCapabilities("job-color-profile-input-cmyk-text");
		// Image and text profiles are merged into one list, so a name given for both is passed to
		// addObject twice.
		List<Object> devCapCMYKProfile = new ArrayList<Object>();
		if ((devCapCMYKImageProfile != null) && (devCapCMYKImageProfile.size()>0)){
			devCapCMYKProfile.addAll(devCapCMYKImageProfile);
		}
		if ((devCapCMYKTextProfile != null) && (devCapCMYKTextProfile.size()>0)){
			devCapCMYKProfile.addAll(devCapCMYKTextProfile);
		}
		Iterator<Object> iter = devCapCMYKProfile.iterator();
		CMYKProfiles newCMYKProfiles;
		String crtValue = null;
		while (iter.hasNext()){
			crtValue = (String)iter.next();
        	newCMYKProfiles = new CMYKProfiles(crtValue);
			CMYKProfiles.addObject(newCMYKProfiles,false, false);
		}
		
		List<Object> devCapRGBImageProfile = PrinterDevices.getCapabilities("job-color-profile-input-rgb-image");
		List<Object> devCapRGBTextProfile = PrinterDevices.getCapabilities("job-color-profile-input-rgb-text");
		List<Object> devCapRGBProfile = new ArrayList<Object>();
		if ((devCapRGBImageProfile != null) && (devCapRGBImageProfile.size()>0)){
			devCapRGBProfile.addAll(devCapRGBImageProfile);
		}
		if ((devCapRGBTextProfile != null) && (devCapRGBTextProfile.size()>0)){
			devCapRGBProfile.addAll(devCapRGBTextProfile);
		}
		iter = devCapRGBProfile.iterator();
		RGBProfiles newRGBProfiles;
		crtValue = null;
		while (iter.hasNext()){
			crtValue = (String)iter.next();
        	newRGBProfiles = new RGBProfiles(crtValue);
			RGBProfiles.addObject(newRGBProfiles,false, false);
		}
		
		List<Object> devCapGrayImageProfile = PrinterDevices.getCapabilities("job-color-profile-input-gray-image");
		List<Object> devCapGrayTextProfile = PrinterDevices.getCapabilities("job-color-profile-input-gray-text");
		List<Object> devCapGrayProfile = new ArrayList<Object>();
		if ((devCapGrayImageProfile != null) && (devCapGrayImageProfile.size()>0)){
			devCapGrayProfile.addAll(devCapGrayImageProfile);
		}
		if ((devCapGrayTextProfile != null) && (devCapGrayTextProfile.size()>0)){
			devCapGrayProfile.addAll(devCapGrayTextProfile);
		}
		iter = devCapGrayProfile.iterator();
		GrayProfiles newGrayProfiles;
		crtValue = null;
		while (iter.hasNext()){
			crtValue = (String)iter.next();
        	newGrayProfiles = new GrayProfiles(crtValue);
			GrayProfiles.addObject(newGrayProfiles,false, false);
		}
		
		List<Object> devCapPrinterTextFrontProfile = PrinterDevices.getCapabilities("job-color-profile-output-text-front");
		List<Object> devCapPrinterTextBackProfile = PrinterDevices.getCapabilities("job-color-profile-output-text-back");
		List<Object> devCapPrinterImageFrontProfile = PrinterDevices.getCapabilities("job-color-profile-output-image-front");
		List<Object> devCapPrinterImageBackProfile = PrinterDevices.getCapabilities("job-color-profile-output-image-back");
		// All four output profile capabilities, front and back for text and image, feed one output
		// profile list.
		List<Object> devCapOutputProfile = new ArrayList<Object>();
		if ((devCapPrinterTextFrontProfile != null) && (devCapPrinterTextFrontProfile.size()>0)){
			devCapOutputProfile.addAll(devCapPrinterTextFrontProfile);
		}
		if ((devCapPrinterTextBackProfile != null) && (devCapPrinterTextBackProfile.size()>0)){
			devCapOutputProfile.addAll(devCapPrinterTextBackProfile);
		}
		if ((devCapPrinterImageFrontProfile != null) && (devCapPrinterImageFrontProfile.size()>0)){
			devCapOutputProfile.addAll(devCapPrinterImageFrontProfile);
		}
		if ((devCapPrinterImageBackProfile != null) && (devCapPrinterImageBackProfile.size()>0)){
			devCapOutputProfile.addAll(devCapPrinterImageBackProfile);
		}
		iter = devCapOutputProfile.iterator();
		OutputProfiles newOutputProfiles;
		crtValue = null;
		while (iter.hasNext()){
			crtValue = (String)iter.next();
        	newOutputProfiles = new OutputProfiles(crtValue);
			OutputProfiles.addObject(newOutputProfiles,false, false);
		}
	}

	public boolean isIfRingBinding() {
		return ifRingBinding;
	}

	public void setIfRingBinding(boolean ifRingBinding) {
		this.ifRingBinding = ifRingBinding;
	}

	public boolean isIfCoverApplication() {
		return ifCoverApplication;
	}

	public void setIfCoverApplication(boolean ifCoverApplication) {
		this.ifCoverApplication = ifCoverApplication;
	}
}
