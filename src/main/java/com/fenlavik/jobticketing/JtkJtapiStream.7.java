package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.devicecapabilities.PrinterDevices;
import com.fenlavik.jobticketing.media.MeasurementUnits;
import com.fenlavik.jobticketing.media.Media;
import com.fenlavik.jobticketing.media.MediaCatalog;
import com.fenlavik.jobticketing.media.MediaSize;
import com.fenlavik.jobticketing.utils.DoubleUtils;
import com.fenlavik.jobticketing.utils.StringUtils;
import com.fenlavik.jtapi.JtTrimming;
import com.fenlavik.jtapi.enums.ESides;
import com.fenlavik.jtapi.enums.ETrimming;
import com.fenlavik.jtcommon.JtAttribute;
import com.fenlavik.jtcommon.JtObject;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads job ticket values from JtObject attributes and supplies fixed defaults where the base
 * getters return null.
 */
public class JtkJtapiStream extends JtkStream {

	private static Logger log = Logger.getLogger(JtkJtapiStream.class);

	@Override
    protected String getLayoutOrientation(Object job) {

		log.debug("Enter getLayoutOrientation()");

		String value = super.getLayoutOrientation(job);
		// A null base value is replaced by portrait, so this getter never returns null. The color,
		// rotation and halftone getters follow the same pattern.
		if(value == null)
			value = "Jtk.Layout.Orientation.Portrait";

		log.debug("Exit getLayoutOrientation()");

		return value;
	}

	@Override
    protected String getLayoutRotation(Object job) {

		String value = super.getLayoutRotation(job);
		if(value == null)
			value = "Jtk.Layout.Rotation.0";

		return value;
	}

	protected LayoutNup getLayoutNup (final Object obj)
	{
		LayoutNup value = new LayoutNup();
		Object option = null;
		Object numberUp = getObjectValue((JtObject)obj, "number-up");
		Object numberUpDistribution = getObjectValue((JtObject)obj, "number-up-distribution");
		Object numberUpCopies = getObjectValue((JtObject)obj, "number-up-copies");

		// The order number-up, distribution, copies is the key order matched against
		// LAYOUT_OPTIONS, and reordering it changes which entry matches.
		List<Object> list = new ArrayList<Object>();
		list.add(numberUp);
		list.add(numberUpDistribution);
		list.add(numberUpCopies);

		option = getCorrespondent(JtapiMaps.LAYOUT_OPTIONS, list, 2, 0);
		// A null match leaves that LayoutNup field unset rather than giving it a default.
		if(option != null)
			value.setNumberOfUps((String)option);

		option = getCorrespondent(JtapiMaps.LAYOUT_OPTIONS, list, 2, 1);
		if(option != null)
			value.setOrder((String)option);

		return value;
	}

	@Override
    protected String getColorMode(Object obj) {

		String value = super.getColorMode(obj);
		if (value == null)
			value = "Jtk.Color.Mode.Color";

		return value;
	}

	@Override
    protected String getColorBlackGrayReproduction(Object job) {

		String ret = super.getColorBlackGrayReproduction(job);
		if(ret == null)
			ret = "Jtk.Color.BlackGrayReproduction.Off";
		return ret;
	}

	@Override
    protected String getColorHalftoneScreen(Object obj) {
		String value = super.getColorHalftoneScreen(obj);
		if(value == null)
			value = "Jtk.Color.HalftoneScreen.NotSet";
		return value;
	}

	@Override
    protected String getStackOutput(Object obj) {
		String value = super.getStackOutput(obj);
		if(value == null) {
			// Unlike the other defaults, a missing stack output is logged as a warning before
			// falling back to face down.
			log.warn("Stack Output value unknown!");
			value = "Jtk.StackOutput.FaceDown";
		}
		return value;
	}

	/**
	 * @param pObject The holder of the attributes
	 * @param pAttrName The name of the media attribute
	 * @return The media I got from pAttrName
	 */
	@Override
    protected Media getMedia(JtObject pObject, String pAttrName) {
		Object mediaObj = super.getMedia(pObject, pAttrName);
		Media media = null;

		boolean bMediaUsed = false;
		if (mediaObj != null) {
			media = new Media();

			// A media that getMediaAttributes marks as unused is dropped to null before the size
			// switch and the catalog step.
			bMediaUsed = getMediaAttributes((JtObject)mediaObj,media);

			if (!bMediaUsed)
			{
				media = null;
			}

		}
		else {
			// With no media attribute, an empty-id Media is used to stand for the job media.
			media = new Media();
			media.setId(EMPTY_STRING);
			log.trace("do not have a media object , so the media used will be job media");
		}

        // The size switch runs before the catalog add, so the catalog receives the switched media.
        // Callers get the instance the catalog returns, not the local one.
        media = switchOverSizes(media, pAttrName);

        media = MediaCatalog.addObject(media, null);

        log.debug(new StringBuilder("getMedia returns :").append(media)
                .toString());
        return media;
	}

	protected ImageShift getImageShift(Object job) {
		ImageShift value = null;

        String imgFrX = "job-image-shift-front-x", imgFrY = "job-image-shift-front-y", imgBcX = "job-image-shift-back-x", imgBcY = "job-image-shift-back-y";
        String attrName = "job-page-cells";
        Object pageCell = ((JtObject)job).get(attrName);

        // a page cell, if present, holds the image shift instead of the job
        if ((pageCell != null) && (((JtAttribute)pageCell).hasNext()))
        {
            // Only the first page cell is read. Once a page cell exists, the job-level shift keys
            // are not consulted at all.
            job = ((JtAttribute)pageCell).next();
            imgFrX = "page-cell-image-shift-front-x";
            imgFrY = "page-cell-image-shift-front-y";
            imgBcX = "page-cell-image-shift-back-x";
            imgBcY = "page-cell-image-shift-back-y";
        }

        // A missing shift defaults to 0.0.
        Double dbValueXF = getDoubleValue((JtObject)job, imgFrX, 0.0);
        Double dbValueYF = getDoubleValue((JtObject)job, imgFrY, 0.0);
        Double dbValueXB = getDoubleValue((JtObject)job, imgBcX, 0.0);
        Double dbValueYB = getDoubleValue((JtObject)job, imgBcY, 0.0);

        value = new ImageShift(dbValueXF, dbValueYF, dbValueXB, dbValueYB, null);

		return value;
	}
	
	/**
	 * Landscape orientation switches the sides axis; a booklet bind or a booklet
	 * layout nup order gives TWO_SIDED_FLIP_Y.
	 * */
	@Override
	protected String getSidesImaged(Object job) {
		String value = null;
		Object sides = super.getSidesImaged(job);
		// An absent sides value counts as one-sided front before the orientation switch.
		if (sides == null) {
			sides = ESides.ONE_SIDED_FRONT;
		}
		// Orientation is applied first, so a booklet bind or a booklet nup order below overrides
		// the landscape axis switch.
		TicketAttributeValue tav= getAttribute(Attributes.ID_LAYOUT_ORIENTATION);
        if (tav!=null){
            String or = (String)tav.getValue();
            if (or.equals("Jtk.Layout.Orientation.Landscape")){
                sides = switchSidesAxe((ESides)sides);
            }
        }
		boolean ifSidesWasSet = false;
		// Orientation, bind and layout nup are read back from the ticket through getAttribute, so
		// they must be resolved before sides are computed.
		TicketAttributeValue tavBind = getAttribute(Attributes.ID_BIND);
		if (tavBind != null){
			String bindValue = (String)tavBind.getValue();
			if (bindValue != null){
				if (bindValue.equals("Jtk.Bind.Booklet")){
					sides = ESides.TWO_SIDED_FLIP_Y;
					ifSidesWasSet = true;
				}
			}
    	}
		// Booklet bind wins, and the nup order is checked only when bind did not set sides. The
		// bind value is compared case-sensitively and the nup order case-insensitively.
		if (!ifSidesWasSet){
			TicketAttributeValue tavLayoutNup = getAttribute(Attributes.ID_LAYOUT_NUP);
			if (tavLayoutNup != null){
				LayoutNup layoutNup = (LayoutNup)tavLayoutNup.getValue();
				if (layoutNup != null){
					if ((layoutNup.getOrder() != null) && (layoutNup.getOrder().equalsIgnoreCase("Jtk.Layout.Nup.Order.Booklet"))){
						sides = ESides.TWO_SIDED_FLIP_Y;
					}
				}
			}
		}
		
		value = convertToInternal(sides, new Boolean(false));
		// An ESides value with no internal mapping is logged and mapped to "Jtk.SidesImaged.None".
		if(value == null){
			log.warn("Sides image unknown value:"+sides);
			value = "Jtk.SidesImaged.None";
		}
		return value;
	}
	
	@Override
	protected Media getCoverMedia(Object obj) {
		Media media = super.getCoverMedia(obj);
		// A missing cover media becomes an empty-id Media rather than null.
		if (media == null) {
			media = new Media();
			media.setId("");
		}
		return media;
	}

	/**
	 * @param obj - Trimming object
	 * @return Calculated trim size
	 */
	protected MediaSize getTrimSize(Object obj) {
		MediaSize tmpMediaSize = null;
		Double width = null;
		Double height = null;
		Integer iWidthInPoints = null;
		Integer iHeightInPoints = null;
		String tmpID = null;

		Object objTrimming = getObjectValue((JtObject)obj, "job-trimming");
		if(objTrimming != null) {
			JtTrimming trimming = (JtTrimming)objTrimming;

			ETrimming trimType = (ETrimming)getObjectValue(trimming, "trimming-type");
			if (trimType.equals(ETrimming.NONE)) {
				tmpMediaSize = new MediaSize();
				// Trimming type NONE yields a marker size with id "TrimSizeNotSet" in points.
				tmpMediaSize.setId("TrimSizeNotSet");

				tmpMediaSize.setUnit(new MeasurementUnits("MeasurementUnits.Points", "pts", new Double(1.0/  MeasurementUnits.MM2PTS.doubleValue())));
			} else {
				width = getDoubleValue(trimming, "trimming-width", 0.0);
				height = getDoubleValue(trimming, "trimming-height", 0.0);

				// Math.round(double) yields a long, which the outer call takes as a float and
				// rounds again to the int the Integer needs; 595.6 becomes 596 and 791.4 becomes
				// 791.
				iWidthInPoints = Math.round(Math.round(width.doubleValue()));
				iHeightInPoints = Math.round(Math.round(height.doubleValue()));

		        // The job media must already be resolved on the ticket holder before the trim size
		        // is computed, because its unit and id drive both the lookup and the comparison
		        // below.
		        TicketAttributeValue value = ticketHolder.getAttributeValue(Attributes.ID_JOBMEDIA);

				Media jobMedia = (Media)value.getValue();
				MediaSize jobMediaSize = jobMedia.getMediaSize();

				// The lookup id joins the two rounded values with "x" and appends the job media
				// unit symbol, so 612.4 by 791.6 gives "612x792" followed by that symbol.
				tmpID = new StringBuilder(iWidthInPoints.toString()).append("x").append(
						iHeightInPoints.toString()).append(jobMediaSize.getUnit().getSymbol()).toString();

				tmpMediaSize = (MediaSize)MediaSize.getById(tmpID);
				if((tmpMediaSize == null)) {
				    // unknown size, create it based on width and height
				    double xDim = width.doubleValue();
				    double yDim = height.doubleValue();

				    // The trimming dimensions are taken as points and converted into the job media
				    // unit, so the new size shares that unit.
				    xDim = MeasurementUnits.convertFromPoints(xDim, jobMediaSize.getUnit().getSymbol());
				    yDim = MeasurementUnits.convertFromPoints(yDim, jobMediaSize.getUnit().getSymbol());

				    String sXDim = null;
				    String sYDim = null;
					String sXDimLabel = null;
					String sYDimLabel = null;

					String localDecimalSeparator = StringUtils.getDecimalSeparator();

					// Whole values print without a fraction. 210.0 gives "210", while 215.9 stays
					// "215.9" in the id and becomes "215,9" in the label where the local separator
					// is a comma.
					xDim = DoubleUtils.getCustomFormat(xDim);
				    double decVal = xDim - (int)xDim;
					if(decVal == 0)
				    {
						sXDim = String.valueOf((int)xDim);
						sXDimLabel = String.valueOf((int)xDim);
				    }
				    else
				    {
				    	sXDim = String.valueOf(xDim);
				    	String decimalNumberFormat = null;
				    	decimalNumberFormat = String.valueOf(xDim);
						sXDimLabel = decimalNumberFormat.replace(".", localDecimalSeparator);
				    }

				    yDim = DoubleUtils.getCustomFormat(yDim);
				    decVal = yDim - (int)yDim;
					if(decVal == 0)
				    {
						sYDim = String.valueOf((int)yDim);
						sYDimLabel = String.valueOf((int)yDim);
				    }
					else
					{
						sYDim = String.valueOf(yDim);
				    	String decimalNumberFormat = null;
				    	decimalNumberFormat = String.valueOf(yDim);
						sYDimLabel = decimalNumberFormat.replace(".", localDecimalSeparator);
					}

					//sizeLabel = width X height unit
					String sizeLabel = new StringBuilder(sXDimLabel ).append(" X ").append(sYDimLabel).append(" ").append(jobMediaSize.getUnit().getNLSSymbol()).toString();
					// The label uses the NLS unit symbol and the local separator for display. The
					// internal id set next uses the plain symbol and the dot from String.valueOf,
					// so it does not vary with locale.
					tmpMediaSize = new MediaSize(new Double(xDim), new Double(yDim), jobMediaSize.getUnit(), sizeLabel);

					//sizeGenID = width X height unit
					String sizeGenID = new StringBuilder(sXDim).append(" X ").append(sYDim).append(" ").append(jobMediaSize.getUnit().getSymbol()).toString();
					tmpMediaSize.setInternalId(sizeGenID);

				    // we may have a custom size that has different Id and label
				    MediaSize.addObject(tmpMediaSize, false);
				} else if(tmpMediaSize.getId().equalsIgnoreCase(jobMediaSize.getId())) {
				    // A known size whose id equals the job media size id is returned as an
				    // empty-id points size, the same shape as no trim, not as the media size
				    // itself.
				    tmpMediaSize = new MediaSize();
					tmpMediaSize.setId("");
					tmpMediaSize.setUnit(new MeasurementUnits("MeasurementUnits.Points", "pts", new Double(1.0/  MeasurementUnits.MM2PTS.doubleValue())));
				}
			}

		}

		// Stays null when the job has no job-trimming attribute.
		return tmpMediaSize;
	}

    /**
     * Create InputProfile object based on the following job ticket job-attributes :
     * job-color-profile-input-cmyk-image
     * job-color-profile-input-cmyk-text
     * job-color-profile-input-rgb-image
     * job-color-profile-input-rgb-text
     * job-color-profile-input-gray-image
     * job-color-profile-input-gray-text
     */
    protected InputProfile getColorInputProfile(Object job) {
        log.debug("Enter getColorInputProfile");
        InputProfile inputProfile = new InputProfile();
        String cmykImageProfile = null;
        String cmykTextProfile = null;
        String rgbImageProfile = null;
        String rgbTextProfile = null;
        String grayImageProfile = null;
        String grayTextProfile = null;

       	cmykImageProfile = (String)getObjectValue((JtObject)job, "job-color-profile-input-cmyk-image");
       	cmykTextProfile = (String)getObjectValue((JtObject)job, "job-color-profile-input-cmyk-text");
       	rgbImageProfile = (String)getObjectValue((JtObject)job, "job-color-profile-input-rgb-image");
       	rgbTextProfile = (String)getObjectValue((JtObject)job, "job-color-profile-input-rgb-text");
       	grayImageProfile = (String)getObjectValue((JtObject)job, "job-color-profile-input-gray-image");
       	grayTextProfile = (String)getObjectValue((JtObject)job, "job-color-profile-input-gray-text");
        // A null attribute leaves its profile slot unset.
        if (cmykImageProfile != null){
        	CMYKProfiles newCMYKProfile = null;
        	// An empty profile name is taken as "Profiles.PassThrough".
        	if (cmykImageProfile.equalsIgnoreCase(EMPTY_STRING)) {
        	    newCMYKProfile = new CMYKProfiles("Profiles.PassThrough");
        	} else {
        	    newCMYKProfile = new CMYKProfiles(cmykImageProfile);
        	}
        	// Looking up the id first lets equal names share one registered profile. Only unknown
        	// ids are added, flagged by whether device capabilities exist.
        	CMYKProfiles existCMYKProfile = (CMYKProfiles) CMYKProfiles.getById(newCMYKProfile.getId());
        	if (existCMYKProfile == null){
        		existCMYKProfile = newCMYKProfile;
        		CMYKProfiles.addObject(existCMYKProfile, false, PrinterDevices.existsDevCap());
        	}
        	inputProfile.setCmykImagesProfile(existCMYKProfile);
        }
        if (cmykTextProfile != null){
        	CMYKProfiles newCMYKProfile = null;
			if (cmykTextProfile.equalsIgnoreCase(EMPTY_STRING)) {
			    newCMYKProfile = new CMYKProfiles("Profiles.PassThrough");
        	} else {
        	    newCMYKProfile = new CMYKProfiles(cmykTextProfile);
        	}
        	CMYKProfiles existCMYKProfile = (CMYKProfiles) CMYKProfiles.getById(newCMYKProfile.getId());
        	if (existCMYKProfile == null){
        		existCMYKProfile = newCMYKProfile;
        		CMYKProfiles.addObject(existCMYKProfile, false, PrinterDevices.existsDevCap());
        	}
        	inputProfile.setCmykTextProfile(existCMYKProfile);
        }
        if (rgbImageProfile != null){
        	RGBProfiles newRGBProfile = null;
        	if (rgbImageProfile.equalsIgnoreCase(EMPTY_STRING)) {
        	    newRGBProfile = new RGBProfiles("Profiles.PassThrough");
        	} else {
        	    newRGBProfile = new RGBProfiles(rgbImageProfile);
        	}
        	RGBProfiles existRGBProfile = (RGBProfiles) RGBProfiles.getById(newRGBProfile.getId());
        	if (existRGBProfile == null){
        		existRGBProfile = newRGBProfile;
        		RGBProfiles.addObject(existRGBProfile, false, PrinterDevices.existsDevCap());
        	}
        	inputProfile.setRgbImagesProfile(existRGBProfile);
        }
        if (rgbTextProfile != null){
        	RGBProfiles newRGBProfile = null;
        	if (rgbTextProfile.equalsIgnoreCase(EMPTY_STRING)) {
        	    newRGBProfile = new RGBProfiles("Profiles.PassThrough");
        	} else {
        	    newRGBProfile = new RGBProfiles(rgbTextProfile);
        	}
        	RGBProfiles existRGBProfile = (RGBProfiles) RGBProfiles.getById(newRGBProfile.getId());
        	if (existRGBProfile == null){
        		existRGBProfile = newRGBProfile;
        		RGBProfiles.addObject(existRGBProfile, false, PrinterDevices.existsDevCap());
        	}
    		inputProfile.setRgbTextProfile(existRGBProfile);
        }
        if (grayImageProfile != null){
        	GrayProfiles newGrayProfile = null;
        	if (grayImageProfile.equalsIgnoreCase(EMPTY_STRING)) {
        	    newGrayProfile = new GrayProfiles("Profiles.PassThrough");
        	} else {
        	    newGrayProfile = new GrayProfiles(grayImageProfile);
        	}
        	GrayProfiles existGrayProfile = (GrayProfiles) GrayProfiles.getById(newGrayProfile.getId());
        	if (existGrayProfile == null){
        		existGrayProfile = newGrayProfile;
        		GrayProfiles.addObject(existGrayProfile, false, PrinterDevices.existsDevCap());
        	}
        	inputProfile.setGrayImagesProfile(existGrayProfile);
        }
        if (grayTextProfile != null){
        	GrayProfiles newGrayProfile = null;
        	if (grayTextProfile.equalsIgnoreCase(EMPTY_STRING)) {
        	    newGrayProfile = new GrayProfiles("Profiles.PassThrough");
        	} else {
        	    newGrayProfile = new GrayProfiles(grayTextProfile);
        	}
        	GrayProfiles existGrayProfile = (GrayProfiles) GrayProfiles.getById(newGrayProfile.getId());
        	if (existGrayProfile == null){
        		existGrayProfile = newGrayProfile;
        		GrayProfiles.addObject(existGrayProfile, false, PrinterDevices.existsDevCap());
        	}
    		inputProfile.setGrayTextProfile(existGrayProfile);
        }

    	// Runs after all six setters so that it sees the final profiles.
    	inputProfile.resetSameInputProfile();
        log.debug("Exit getColorInputProfile");
        return inputProfile;
    }

    /**
     * Create PrinterProfile object based on the following job ticket job-attributes :
     *
     * job-color-profile-output-image-front
     * job-color-profile-output-text-front
     * job-color-profile-output-image-back
     * job-color-profile-output-text-back
     */
    protected PrinterProfile getColorPrinterProfile(Object job) {
        log.debug("Enter getColorPrinterProfile");
        PrinterProfile printerProfile = new PrinterProfile();
        String frontImageProfile = null;
        String frontTextProfile = null;
        String backImageProfile = null;
        String backTextProfile = null;

       	frontImageProfile = (String)getObjectValue((JtObject)job, "job-color-profile-output-image-front");
       	frontTextProfile = (String)getObjectValue((JtObject)job, "job-color-profile-output-text-front");
       	backImageProfile = (String)getObjectValue((JtObject)job, "job-color-profile-output-image-back");
       	backTextProfile = (String)getObjectValue((JtObject)job, "job-color-profile-output-text-back");

        // Unlike the input profiles, an empty name is not replaced with pass-through here. It goes
        // to OutputProfiles unchanged.
        if (frontImageProfile != null){
        	OutputProfiles newOutputProfile = new OutputProfiles(frontImageProfile);
        	OutputProfiles existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());
        	if (existOutputProfile == null){
        		existOutputProfile = newOutputProfile;
        		OutputProfiles.addObject(existOutputProfile, false, PrinterDevices.existsDevCap());
        	}
        	printerProfile.setFrontImagesPrinterProfile(existOutputProfile);
        }
        if (frontTextProfile != null){
       		OutputProfiles newOutputProfile = new OutputProfiles(frontTextProfile);
        	OutputProfiles existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());
			if (existOutputProfile == null){
        		existOutputProfile = newOutputProfile;
        		OutputProfiles.addObject(existOutputProfile, false, PrinterDevices.existsDevCap());
        	}
        	printerProfile.setFrontTextPrinterProfile(existOutputProfile);
        }
        if (backImageProfile != null){
        	OutputProfiles newOutputProfile = new OutputProfiles(backImageProfile);
        	OutputProfiles existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());
        	if (existOutputProfile == null){
        		existOutputProfile = newOutputProfile;
        		OutputProfiles.addObject(existOutputProfile, false, PrinterDevices.existsDevCap());
        	}
        	printerProfile.setBackImagesPrinterProfile(existOutputProfile);
		}
        if (backTextProfile != null){
        	OutputProfiles newOutputProfile = new OutputProfiles(backTextProfile);
        	OutputProfiles existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());
			if (existOutputProfile == null){
        		existOutputProfile = newOutputProfile;
        		OutputProfiles.addObject(existOutputProfile, false, PrinterDevices.existsDevCap());
        	}
        	printerProfile.setBackTextPrinterProfile(existOutputProfile);
        }

        // Called after all four sides are set so that it compares the final profiles.
        printerProfile.resetSameImagesSidesProfile();
        log.debug("Exit getColorPrinterProfile");
        return printerProfile;
    }

}
