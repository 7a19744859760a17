/*
 * Converts media settings between the application's Media model and a jtapi media attribute set,
 * in both directions. The constructor registers each media attribute name with its key constant
 * and attaches the label maps built in the static block. readFromJtapi builds a Media through
 * getMediaProperties, and writeToJtapi turns a Media into a JtMedia through setMediaProperties. On
 * reading, stored values become shared registry objects (weights, sizes, colours, trays, feed
 * directions, types, intents, output profiles): one found by getById is reused, otherwise the new
 * one is added. Sizes and print registration shifts are kept in points and converted to and from
 * the media's measurement units on the way through.
 */
package com.fenlavik.jobticketing.handlers;

import com.fenlavik.jobticketing.ImageShift;
import com.fenlavik.jobticketing.Intents;
import com.fenlavik.jobticketing.OutputProfiles;
import com.fenlavik.jobticketing.PrinterProfile;
import com.fenlavik.jobticketing.devicecapabilities.PrinterDevices;
import com.fenlavik.jobticketing.media.MeasurementUnits;
import com.fenlavik.jobticketing.media.Media;
import com.fenlavik.jobticketing.media.MediaColor;
import com.fenlavik.jobticketing.media.MediaFeedDirection;
import com.fenlavik.jobticketing.media.MediaImageShifts;
import com.fenlavik.jobticketing.media.MediaInputTray;
import com.fenlavik.jobticketing.media.MediaSize;
import com.fenlavik.jobticketing.media.MediaType;
import com.fenlavik.jobticketing.media.MediaWeight;
import com.fenlavik.jobticketing.utils.BidirectionalHashMap;
import com.fenlavik.jobticketing.utils.DoubleUtils;
import com.fenlavik.jobticketing.utils.ResourceBundlesUtils;
import com.fenlavik.jobticketing.utils.StringUtils;
import com.fenlavik.jtapi.JtFactory;
import com.fenlavik.jtapi.JtMedia;
import com.fenlavik.jtapi.enums.EColorRenderingIntent;
import com.fenlavik.jtapi.enums.EInputTrayName;
import com.fenlavik.jtapi.enums.EMediaColor;
import com.fenlavik.jtapi.enums.EMediaColorDetails;
import com.fenlavik.jtapi.enums.EMediaFeedEdge;
import com.fenlavik.jtapi.enums.EMediaName;
import com.fenlavik.jtapi.enums.EMediaStock;
import com.fenlavik.jtapi.enums.EMediaType;
import com.fenlavik.jtapi.enums.EMediaUnits;

import java.text.NumberFormat;
import java.util.Locale;

import org.apache.log4j.Level;

/**
 * Only the media attribute list, the label maps and the Media conversions live here; the methods
 * it calls to register, read, map and write attribute values (addAttribute, getValueByIndex, map,
 * setAttributeValue, addJtApiValue, setObjectAttribute) come through AttributeHandler.
 */
public class MediaHandler extends AttributeHandler
{
	/**
	 * Shared by all instances and null at this point; the static block at the end of the class
	 * fills these six maps. Java runs static initializers in textual order, so the block runs
	 * after these null assignments and its maps are the ones that stay. If the block were moved
	 * above these declarations, the null assignments would wipe the maps.
	 */
	public static BidirectionalHashMap hmMediaColorsMap = null;
	/**
	 * Includes the Coat and Special labels, whose jtapi values carry the "infoprint:" prefix.
	 */
	public static BidirectionalHashMap hmMediaTypesMap = null;
	/**
	 * The Media.InputTray.NotSet entry is used only on reading, because setMediaProperties skips
	 * that label before any lookup.
	 */
	public static BidirectionalHashMap hmMediaInputTraysMap = null;
	/**
	 * Holds just four intents; Intents.NotSet, the fallback label used in getMediaProperties, has
	 * no entry here.
	 */
	public static BidirectionalHashMap hmMediaRenderingIntentMap = null;
	/**
	 * Its keys mm, in and pts match the symbols of the MeasurementUnits built in
	 * getMediaProperties. That lets setMediaProperties map a size unit symbol straight back to
	 * EMediaUnits.
	 */
	public static BidirectionalHashMap hmMediaUnitsMap = null;
	/**
	 * Only long and short edge feed are mapped; any other feed direction is written with a custom
	 * prefix and read back by stripping it.
	 */
	public static BidirectionalHashMap hmMediaFeedDirection = null;

	/**
	 * Each attribute name given here is the string later passed to getValueByIndex and map, and
	 * each constant is the key later passed to setAttributeValue and addJtApiValue. Renaming
	 * either side means changing every use in this class to match.
	 */
	public MediaHandler()
	{
		addAttribute("media-id", null, MEDIA_ID);
		addAttribute("media-color", null, MEDIA_COLOR);
		addAttribute("media-color-details", null, MEDIA_COLOR_DETAILS);
		addAttribute("media-set-count", null, MEDIA_SETCOUNT);
		addAttribute("media-comment", null, MEDIA_COMMENT);
		addAttribute("media-input-tray-name", null, MEDIA_INPUTTRAY);
		addAttribute("media-x-dimension", null, MEDIA_XDIM);
		addAttribute("media-y-dimension", null, MEDIA_YDIM);
		addAttribute("media-units", null, MEDIA_UNITS);
		addAttribute("media-sensitive-edge", null, MEDIA_SENSITIVEEDGE);
		addAttribute("media-sensitive-side", null, MEDIA_SENSITIVESIDE);
		addAttribute("media-weight", null, MEDIA_WEIGHT);
		addAttribute("media-name", null, MEDIA_NAME);
		addAttribute("media-type-details", null, MEDIA_TYPE);
		addAttribute("media-feed-edge", null, MEDIA_FEED_DIRECTION);
		addAttribute("media-color-rendering-intent", null, MEDIA_COLORRENDERINGINTENT);
		addAttribute("media-color-rendering-intent-image", null, MEDIA_COLORRENDERINGINTENTIMAGE);
		addAttribute("media-color-rendering-intent-text", null, MEDIA_COLORRENDERINGINTENTTEXT);
		addAttribute("media-print-registration-simplex-x", null, MEDIA_PRINTREGISTRATIONSIMPLEX_X);
		addAttribute("media-print-registration-simplex-y", null, MEDIA_PRINTREGISTRATIONSIMPLEX_Y);
		addAttribute("media-print-registration-duplex-front-x", null, MEDIA_PRINTREGISTRATIONDUPLEXFRONT_X);
		addAttribute("media-print-registration-duplex-front-y", null, MEDIA_PRINTREGISTRATIONDUPLEXFRONT_Y);
		addAttribute("media-print-registration-duplex-back-x", null, MEDIA_PRINTREGISTRATIONDUPLEXBACK_X);
		addAttribute("media-print-registration-duplex-back-y", null, MEDIA_PRINTREGISTRATIONDUPLEXBACK_Y);
		addAttribute("media-print-registration-tumble-front-x", null, MEDIA_PRINTREGISTRATIONTUMBLEFRONT_X);
		addAttribute("media-print-registration-tumble-front-y", null, MEDIA_PRINTREGISTRATIONTUMBLEFRONT_Y);
		addAttribute("media-print-registration-tumble-back-x", null, MEDIA_PRINTREGISTRATIONTUMBLEBACK_X);
		addAttribute("media-print-registration-tumble-back-y", null, MEDIA_PRINTREGISTRATIONTUMBLEBACK_Y);
		addAttribute("media-color-profile-input-cmyk-image", null, MEDIA_COLORPROFILEINPUT_CMYK_IMAGE);
		addAttribute("media-color-profile-input-cmyk-text", null, MEDIA_COLORPROFILEINPUT_CMYK_TEXT);
		addAttribute("media-color-profile-input-rgb-image", null, MEDIA_COLORPROFILEINPUT_RGB_IMAGE);
		addAttribute("media-color-profile-input-rgb-text", null, MEDIA_COLORPROFILEINPUT_RGB_TEXT);
		addAttribute("media-color-profile-input-gray-image", null, MEDIA_COLORPROFILEINPUT_GRAY_IMAGE);
		addAttribute("media-color-profile-input-gray-text", null, MEDIA_COLORPROFILEINPUT_GRAY_TEXT);
		addAttribute("media-color-profile-output-image-front", null, MEDIA_COLORPROFILEOUTPUT_IMAGE_FRONT);
		addAttribute("media-color-profile-output-image-back", null, MEDIA_COLORPROFILEOUTPUT_IMAGE_BACK);
		addAttribute("media-color-profile-output-text-front", null, MEDIA_COLORPROFILEOUTPUT_TEXT_FRONT);
		addAttribute("media-color-profile-output-text-back", null, MEDIA_COLORPROFILEOUTPUT_TEXT_BACK);
		addAttribute("media-favorite", null, MEDIA_FAVORITE);
		addAttribute("media-read-only", null , MEDIA_READ_ONLY);
		addAttribute("media-stock", null, MEDIA_STOCK);

		// Called only after all attributes are registered, so every attribute that initMaps names
		// already exists. The static maps are already built, because class initialization finishes
		// before any constructor runs.
		initMaps();
	}

	/**
	 * Attaches a label map to six attributes; the remaining attributes carry their values through
	 * unmapped. Because it is protected and called from the constructor, a subclass override would
	 * run in its place there.
	 */
	protected void initMaps()
	{
		setAttributeMap("media-color", hmMediaColorsMap);
		setAttributeMap("media-type-details", hmMediaTypesMap);
		setAttributeMap("media-input-tray-name", hmMediaInputTraysMap);
		setAttributeMap("media-units", hmMediaUnitsMap);
		setAttributeMap("media-color-rendering-intent", hmMediaRenderingIntentMap);
		setAttributeMap("media-feed-edge", hmMediaFeedDirection);
	}

	/**
	 * The attribute argument is not used: the whole Media is converted at once and the result
	 * replaces jtApiObject. A null value leaves jtApiObject as it was. A Media whose id is the
	 * empty string sets it to null, and a value that is not a Media fails the cast.
	 */
	@Override
	public void writeToJtapi(String attribute, Object value)
	{
		if(value!=null)
		{
			Media media = (Media)value;
			jtApiObject=setMediaProperties(media);
		}
	}

	/**
	 * Always returns a new Media, even when no media attribute is set. The flag returned by
	 * getMediaProperties is discarded here, so an unused media still comes back filled with the
	 * defaults.
	 */
	@Override
	protected Object readFromJtapi()
	{
		Media media=new Media();
		getMediaProperties(media);
		return media;
	}

	/**
	 * jtApiObject is replaced by a fresh empty jtapi media before the inherited save runs, so
	 * whatever writeToJtapi stored there is no longer referenced by it at that point.
	 */
	@Override
	public Object save()
	{
		jtApiObject = JtFactory.newMedia();
		return super.save();
	}

	/**
	 * Fills the given Media object with the media attribute values
	 * read from the jtapi media object.
	 * @return true if any media attribute was in use
	 */
	private boolean getMediaProperties(Media media)
	{
		writelog(Level.DEBUG,"Enter getMediaAttributes()");
		// This becomes true once any attribute holds a real value. A zero weight, a zero
		// dimension, or any of the defaults filled in below does not count. The flag decides
		// whether the set count defaults to 1 below.
		boolean bMediaUsed = false;
		//nothing to fill without a media object
		if (media != null)
		{
			//Create temporary holding objects
			Object objTmp = null;
		//Set Media Name
			EMediaName medName = (EMediaName) getValueByIndex("media-name", 0);
			// Every attribute in this method is read at index 0 only. A null result means the
			// attribute is absent, and the matching Media field is either left untouched or given
			// the default noted at that step.
			if(medName != null)
			{
				media.setDescriptiveName(medName.toString());
				bMediaUsed = true;
				writelog(Level.TRACE,"media name = " + medName);
			}

		//Set Media Description
			String medDescription = (String) getValueByIndex("media-comment", 0);
			if (medDescription != null)
			{
				media.setDescription(medDescription);
				bMediaUsed = true;
				writelog(Level.TRACE,"media description = " + medDescription);
			}

		//Set Media Weight
			Double value = (Double) getValueByIndex("media-weight", 0);

			String weightLabel = null;

			MediaWeight weight = null;
			MediaWeight weightTemp = null;
			// A missing weight takes MediaWeight.NORMAL_VALUE, so the Media always gets a weight
			// and the label and registry steps below never see null.
			if (value == null)
			{
 				value = MediaWeight.NORMAL_VALUE;
			}

			// The fractional part decides the label. For 80.0 it is 0 and the label is "80". For
			// 80.5 it is 0.5 and the label comes from the default-locale NumberFormat, for example
			// "80.5", or "80,5" where the locale uses a comma.
			double decValV = value.doubleValue() - value.intValue();
			if (decValV == 0)
			{
				weightLabel = value.intValue() + "";
			}
			else
			{
				weightLabel = NumberFormat.getNumberInstance().format(value);
			}
			weightTemp = new MediaWeight(value, weightLabel);
			// A registered weight with the same id is reused, so equal weights share one object;
			// only a weight not yet known is registered with MediaWeight.addObject.
			weight = (MediaWeight) MediaWeight.getById(weightTemp.getId());
			// The test sees the value after any default was substituted, so an absent weight also
			// sets the flag whenever NORMAL_VALUE is nonzero.
			if (0 !=(value.doubleValue()))
			{
				bMediaUsed = true;
			}
			if (weight == null)
			{
				weight = weightTemp;
				MediaWeight.addObject(weight, false);
			}
			media.setMediaWeight(weight);
		//Set the media size
			// get media width and height
			objTmp = getValueByIndex("media-x-dimension", 0);
			// Dimensions are stored in points. A missing one stays 0.0 and, like an explicit zero,
			// does not mark the media as used.
			Double xDimD = new Double(0.0d);
			if (objTmp != null)
			{
				xDimD = (Double) objTmp;
				if (0 != (xDimD.doubleValue()))
				{
					bMediaUsed = true;
				}
			}

			objTmp = getValueByIndex("media-y-dimension", 0);
			Double yDimD = new Double(0.0d);
			if (objTmp != null)
			{
				yDimD = (Double) objTmp;
				if (0 !=(yDimD.doubleValue()))
				{
					bMediaUsed = true;
				}
			}

			//look for units
			MeasurementUnits units = null;
			// units must end up non-null on every path, because the conversions below and
			// getMediaImgShifts dereference it.
			EMediaUnits medUnits = (EMediaUnits) getValueByIndex("media-units", 0);
			if (medUnits != null)
			{
				//convert medUnit to custom/PD String
				String sMedUnits = (String) map("media-units", medUnits, false);
				if (sMedUnits == null)
				{
					if (ResourceBundlesUtils.getLocale().getCountry().equalsIgnoreCase(Locale.US.getCountry())
							|| ResourceBundlesUtils.getLocale().getCountry().equalsIgnoreCase(Locale.CANADA.getCountry()))
					{
						units = new MeasurementUnits("MeasurementUnits.Inches", "in", MeasurementUnits.INCH2MM);
					}
					else
					{
						units = new MeasurementUnits("MeasurementUnits.Millimeters", "mm", new Double(1));
					}
				}

				// The enum value sets the units here: INCHES gives inches with factor INCH2MM,
				// MILLIMETERS gives millimetres with factor 1, and any other value, such as
				// POINTS, gives points with factor 1 / MM2PTS.
				if (medUnits == EMediaUnits.INCHES)
				{
					units = new MeasurementUnits("MeasurementUnits.Inches", "in", MeasurementUnits.INCH2MM);
				}
				else if (medUnits == EMediaUnits.MILLIMETERS)
				{
					units = new MeasurementUnits("MeasurementUnits.Millimeters", "mm", new Double(1));
				}
				else
				{
					units = new MeasurementUnits("MeasurementUnits.Points", "pts", Double.valueOf(1.0 / MeasurementUnits.MM2PTS.doubleValue()));
				}
				// A units value alone counts as a real setting, so it can give the media a default
				// set count of 1.
				bMediaUsed = true;
				writelog(Level.TRACE,"media units = " + medUnits);
			}
			else//let's look at the locale for default values
			{
				// Without a units attribute the country of the locale from ResourceBundlesUtils
				// picks the default: the United States or Canada give inches, any other country
				// millimetres. The default does not set the used flag.
				if (ResourceBundlesUtils.getLocale().getCountry().equalsIgnoreCase(Locale.US.getCountry())
						|| ResourceBundlesUtils.getLocale().getCountry().equalsIgnoreCase(Locale.CANADA.getCountry()))
				{
					units = new MeasurementUnits("MeasurementUnits.Inches", "in", MeasurementUnits.INCH2MM);
				}
				else
				{
					units = new MeasurementUnits("MeasurementUnits.Millimeters", "mm", new Double(1));
				}
			}

			// convert media from points to current unit
			double xDim = MeasurementUnits.convertFromPoints(xDimD, units.getSymbol()); // pts to current selected units
			double yDim = MeasurementUnits.convertFromPoints(yDimD, units.getSymbol()); // pts to current selected units

			// This temporary size with an empty label exists only to compute an id for the
			// registry lookup. The labelled size below is built only when no registered size has
			// that id.
			MediaSize medSizeTemp = new MediaSize(new Double(xDim), new Double(yDim), units, "");
			// Now, before we add it to the queue - check if there is a media with this id existing
			MediaSize medSize = (MediaSize) MediaSize.getById(medSizeTemp.getId());
			if (medSize == null)
			{
				// The display label uses the locale's decimal separator, while the internal id
				// keeps the plain dot form, so ids stay the same across locales.
				String localDecimalSeparator = StringUtils.getDecimalSeparator();
				xDim = DoubleUtils.getCustomFormat(xDim);
				String sXDim = null;
				String sXDimLabel = null;
				// Whole numbers drop the fraction, so 210.0 becomes "210". A value such as 8.5
				// stays "8.5" in the id and becomes "8,5" in the label where the separator is a
				// comma.
				double decVal = xDim-(int) xDim;
				if(decVal == 0)
				{
					sXDim= (int)xDim+"";
					sXDimLabel= (int)xDim+"";
				}
				else
				{
					sXDim= xDim+"";
					String decimalNumberFormat = xDim+"";
					sXDimLabel = decimalNumberFormat.replace(".", localDecimalSeparator);
				}
				yDim = DoubleUtils.getCustomFormat(yDim);
				String sYDim = null;
				String sYDimLabel = null;
				decVal = yDim-(int) yDim;
				if(decVal == 0)
				{
					sYDim= (int)yDim+"";
					sYDimLabel= (int)yDim+"";
				}
				else
				{
					sYDim= yDim+"";
					String decimalNumberFormat = yDim+"";

					sYDimLabel = decimalNumberFormat.replace(".", localDecimalSeparator);
				}
				// For 8.5 by 11 inches this gives "8.5 X 11 " followed by the localized symbol
				// from getNLSSymbol.
				String sizeLabel = sXDimLabel + " X " + sYDimLabel + " " + units.getNLSSymbol();

				medSize = new MediaSize(new Double(xDim), new Double(yDim), units, sizeLabel);
				// The internal id uses the plain symbol, such as "210 X 297 mm", while the label
				// above uses getNLSSymbol.
				String sizeGenID = sXDim + " X " + sYDim + " " + units.getSymbol(); //NOPMD
				medSize.setInternalId(sizeGenID);
				// Registered so that a later read of the same dimensions and units finds this
				// object through getById.
				MediaSize.addObject(medSize, false);
			}
			media.setMediaSize(medSize);

		//Set Media Color
			EMediaColor medColor = (EMediaColor) getValueByIndex("media-color", 0);
			// Colour details are read even when media-color is absent, but they are only applied
			// inside the medColor branch below.
			EMediaColorDetails eMedColorDetails = (EMediaColorDetails) getValueByIndex("media-color-details",0);
			String medColorDetails = null;
			if (eMedColorDetails != null)
			{
				medColorDetails = eMedColorDetails.toString();
			}

			// A custom colour is stored as the colour details with this prefix, as setMediaProperties writes it.
			// Stripping the prefix gives back the plain name. For example,
			// "infoprint:CustomMediaColor_Sand" reads back as "Sand".
			if (medColorDetails != null && medColorDetails.startsWith("infoprint:CustomMediaColor_"))
			{
				medColorDetails = medColorDetails.substring("infoprint:CustomMediaColor_".length());
			}

			if (medColor != null)
			{
				// The jtapi value is looked up to get the UI label, for example VIOLET gives
				// "Colors.Purple". An unmapped colour falls back to the enum's string form.
				String sTmpColor = (String) hmMediaColorsMap.get(medColor, false);
				if (sTmpColor == null)
				{
					sTmpColor = medColor.toString();
				}

				// Details take priority over the mapped label. That is how a custom colour, which
				// is written as WHITE, comes back under its own name and not as Colors.White.
				if (medColorDetails != null)
				{
					sTmpColor = medColorDetails;
				}

				//trim color label to maximum 79 characters
				sTmpColor = StringUtils.trimString(sTmpColor, StringUtils.MEDIA_COLOR_SIZE);

				//default color value for the new media color
				MediaColor color, colorTemp = new MediaColor(sTmpColor, new Integer(0xd3d3d3)); //lightgrey

				// Only a colour not yet registered gets the light grey value and, when it came
				// from details, the custom flag. A registered colour keeps its own value and flag.
				color = (MediaColor) MediaColor.getById(colorTemp.getId());
				if (color == null)
				{
					color = colorTemp;
					if (medColorDetails != null)
					{
						color.setCustom(Boolean.TRUE);
					}

					MediaColor.addObject(color, false);
				}
				media.setMediaColor(color);
				bMediaUsed = true;
			}
			else//set it to white by default
			{
				// An absent colour gives an unregistered Colors.White with value 0, and any colour
				// details read above are dropped. This default does not set the used flag.
				media.setMediaColor(new MediaColor("Colors.White", new Integer(0)));
			}
		//Set Media Input Tray
			EInputTrayName medInputTray = (EInputTrayName) getValueByIndex("media-input-tray-name", 0);
			if (medInputTray != null)
			{
				// Mapped trays come back under their label, for example TRAY_1 as
				// Media.InputTray.UpperTray. An unknown tray keeps the jtapi string as its label,
				// and setMediaProperties later turns that label back into a tray with
				// EInputTrayName.newValue.
				String sTmpInputTray = (String) hmMediaInputTraysMap.get(medInputTray, false);
				if (sTmpInputTray == null)
				{
					sTmpInputTray = medInputTray.toString();
				}

				MediaInputTray tray, trayTemp = new MediaInputTray(sTmpInputTray);

				// As with the other registries, an existing tray with the same id is reused and a
				// new one is added.
				tray = (MediaInputTray) MediaInputTray.getById(trayTemp.getId());
				if (tray == null)
				{
					tray = trayTemp;
					MediaInputTray.addObject(tray, false);
				}
				media.setMediaInputTray(tray);
				bMediaUsed = true;
				writelog(Level.TRACE,"media Input tray = " + medInputTray);
			}
			else//no input tray set
			{
				// The write side (setMediaProperties) skips this label, so the default tray is never written
				// back.
				media.setMediaInputTray(new MediaInputTray("Media.InputTray.NotSet"));
			}

			//Set Media Feed Direction
			EMediaFeedEdge medFeedDir = (EMediaFeedEdge) getValueByIndex("media-feed-edge", 0);
			if (medFeedDir != null)
			{
				// A mapped feed edge comes back as its label, for example SHORT as
				// Media.FeedDirection.ShortEdgeFeed, and skips the prefix handling below.
				String sTmpFeedDir = (String)  hmMediaFeedDirection.get(medFeedDir, false);
				if (sTmpFeedDir == null)
				{
					sTmpFeedDir = medFeedDir.toString();
					// Only unmapped values reach this point. The custom prefix that setMediaProperties writes is
					// removed first. Any other "infoprint:" value loses just that prefix.
					if (sTmpFeedDir.startsWith("infoprint:CustomFeedDirection_"))
					{
						sTmpFeedDir = sTmpFeedDir.substring("infoprint:CustomFeedDirection_".length());
					}
					else
					{
						if (sTmpFeedDir.startsWith("infoprint:"))
						{
							sTmpFeedDir = sTmpFeedDir.substring("infoprint:".length());
						}
					}
				}

				//check the string for max length (79)
				sTmpFeedDir = StringUtils.trimString(sTmpFeedDir, StringUtils.MEDIA_FEED_DIRECTION_SIZE);

				MediaFeedDirection feed, feedTemp = new MediaFeedDirection(sTmpFeedDir);
				// A feed direction with the same id already registered is reused, so equal labels
				// share one object.
				feed = (MediaFeedDirection) MediaFeedDirection.getById(feedTemp.getId());
				if (feed == null)
				{
					feed = feedTemp;
					MediaFeedDirection.addObject(feed, false);
				}
				media.setFeedDirection(feed);
				bMediaUsed = true;
				writelog(Level.TRACE,"media feed direction = " + feed);
			}
			else//no feed direction set, default to short edge feed
			{
				// Unlike the tray default, this label has an entry in hmMediaFeedDirection, so
				// setMediaProperties writes it back as SHORT even when the attribute was absent on
				// reading.
				media.setFeedDirection(new MediaFeedDirection("Media.FeedDirection.ShortEdgeFeed"));
			}

		//Set Media Type
			EMediaType medType = (EMediaType) getValueByIndex("media-type-details", 0);
			if (medType != null)
			{
				// A mapped type comes back as its label, for example STATIONERY as
				// Media.Types.Stationery.
				String sTmpType = (String) hmMediaTypesMap.get(medType, false);
				if (sTmpType == null)
				{
					sTmpType = medType.toString();
					// As with feed direction, the custom prefix added by setMediaProperties is stripped here.
					// Mapped "infoprint:" types such as Coat1 are resolved by hmMediaTypesMap
					// before this point and keep their map label.
					if (sTmpType.startsWith("infoprint:CustomMediaType_"))
					{
						sTmpType = sTmpType.substring("infoprint:CustomMediaType_".length());
					}
					else
					{
						if (sTmpType.startsWith("infoprint:"))
						{
							sTmpType = sTmpType.substring("infoprint:".length());
						}
					}

				}

				//check the string for max length (79)
				sTmpType = StringUtils.trimString(sTmpType, StringUtils.MEDIA_TYPE_SIZE);

				MediaType type, typeTemp = new MediaType(sTmpType);
				// A type with the same id already registered is reused, so equal labels share one
				// object.
				type = (MediaType) MediaType.getById(typeTemp.getId());
				if (type == null)
				{
					type = typeTemp;
					MediaType.addObject(type, false);
				}
				media.setMediaType(type);
				bMediaUsed = true;
				writelog(Level.TRACE,"media Type = " + type);
			}
			else//no media type set, default to stationery
			{
				// Media.Types.Stationery is in hmMediaTypesMap, so this default is written back as
				// STATIONERY by setMediaProperties.
				media.setMediaType(new MediaType("Media.Types.Stationery"));
			}

		//Set Edge Sensitive attribute
			Boolean medEdgeSens = (Boolean) getValueByIndex("media-sensitive-edge", 0);
			if (medEdgeSens != null)
			{
				// Only a present value is copied; an absent one leaves the Media's edge
				// sensitivity untouched and does not set the used flag.
				media.setMediaEdgeSensitive((medEdgeSens.booleanValue()));
				bMediaUsed = true;
				writelog(Level.TRACE,"Media Edge Sensitivity = " + media.getMediaEdgeSensitive());
			}

		//Set Side Sensitive attribute
			Boolean medSideSens = (Boolean) getValueByIndex("media-sensitive-side", 0);
			if (medSideSens != null)
			{
				// Only a present value is copied; an absent one leaves the Media's side
				// sensitivity untouched and does not set the used flag.
				media.setMediaSideSensitive((medSideSens.booleanValue()));
				bMediaUsed = true;
				writelog(Level.TRACE,"Media Side Sensitivity = " + media.getMediaSideSensitive());
			}

		//Set rendering intent for same rendering intent
			EColorRenderingIntent medColorRend = (EColorRenderingIntent) getValueByIndex("media-color-rendering-intent", 0);
			// The combined intent takes precedence. When present, images and text share one
			// registered Intents, and the separate image and text attributes are not read at all.
			if (medColorRend != null)
			{
				media.getMediaRenderingIntent().setSameRenderingIntent(true);
				String sColorRend = (String) hmMediaRenderingIntentMap.get(medColorRend, false);
				if (sColorRend == null)
				{
					// An intent with no label falls back to Intents.NotSet, which has no entry in
					// hmMediaRenderingIntentMap.
					sColorRend = "Intents.NotSet";
				}

				Intents rendering, rendTemp = new Intents(sColorRend);
				rendering = (Intents) Intents.getById(rendTemp.getId());
				if (rendering == null)
				{
					rendering = rendTemp;
					Intents.addObject(rendering, false);
				}
				media.getMediaRenderingIntent().setImagesRenderingIntent(rendering);
				media.getMediaRenderingIntent().setTextRenderingIntent(rendering);
				bMediaUsed = true;
				writelog(Level.TRACE,"media color same rendering intent = " + medColorRend);
			}
			else
			{
				// Setting the flag to false is what lets the two blocks below read the separate
				// image and text intents.
				media.getMediaRenderingIntent().setSameRenderingIntent(false);
			}

		//Get rendering intent for images
			if (!media.getMediaRenderingIntent().getSameRenderingIntent())
			{
				EColorRenderingIntent medColorImgRend = (EColorRenderingIntent) getValueByIndex("media-color-rendering-intent-image", 0);
				if (medColorImgRend != null)
				{
					// The image intent follows the same lookup, NotSet fallback and registry steps
					// as the combined intent above.
					String sColorImgRend = (String) hmMediaRenderingIntentMap.get(medColorImgRend, false);
					if (sColorImgRend == null)
					{
						sColorImgRend = "Intents.NotSet";
					}

					Intents renderingImg, rendImgTemp = new Intents(sColorImgRend);
					renderingImg = (Intents) Intents.getById(rendImgTemp.getId());
					if (renderingImg == null)
					{
						renderingImg = rendImgTemp;
						Intents.addObject(renderingImg, false);
					 }
					media.getMediaRenderingIntent().setImagesRenderingIntent(renderingImg);
					bMediaUsed = true;
					writelog(Level.TRACE,"media color images rendering intent = " + medColorImgRend);
				}
				else
				{
					// This NotSet default is not registered with Intents.addObject and does not
					// set the used flag.
					media.getMediaRenderingIntent().setImagesRenderingIntent(new Intents("Intents.NotSet"));
				}
			}

		//Get rendering intent for text
			if (!media.getMediaRenderingIntent().getSameRenderingIntent())
			{
				EColorRenderingIntent medColorTxtRend = (EColorRenderingIntent) getValueByIndex("media-color-rendering-intent-text", 0);
				if (medColorTxtRend != null)
				{
					// The text intent is resolved the same way as the image intent above.
					String sColorTxtRend = (String) hmMediaRenderingIntentMap.get(medColorTxtRend, false);
					if (sColorTxtRend == null)
					{
						sColorTxtRend = "Intents.NotSet";
					}
					Intents renderingTxt, rendTxtTemp = new Intents(sColorTxtRend);
					renderingTxt = (Intents) Intents.getById(rendTxtTemp.getId());
					if (renderingTxt == null)
					{
						renderingTxt = rendTxtTemp;
						Intents.addObject(renderingTxt, false);
					}
					media.getMediaRenderingIntent().setTextRenderingIntent(renderingTxt);
					bMediaUsed = true;
					writelog(Level.TRACE,"media color text rendering intent = " + medColorTxtRend);
				}
				else
				{
					// This NotSet default is not registered and does not set the used flag.
					media.getMediaRenderingIntent().setTextRenderingIntent(new Intents("Intents.NotSet"));
				}

				// if images rendering intent equals text rendering intent set same rendering intent
				if (media.getMediaRenderingIntent().getTextRenderingIntent().getValue() == media.getMediaRenderingIntent().getImagesRenderingIntent().getValue())
				{
					// Comparing the two getValue results with == decides this. Once the flag is
					// set, setMediaProperties writes the image intent once under the combined
					// attribute and not the two separate ones.
					media.getMediaRenderingIntent().setSameRenderingIntent(new Boolean(true));
				}
			}

			// The output profiles do not touch the used flag, so profiles alone do not give the
			// media a set count of 1.
			getMediaColorPrinterProfiles(media);

			//media unique id
			String id = (String) getValueByIndex("media-id", 0);
			// The unique id also leaves the used flag alone; it is copied only when present.
			if (id != null)
			{
				media.setMediaUniqueId(id);
			}

			// The shifts are converted with the units chosen for the size, so both are shown in
			// the same unit.
			getMediaImgShifts(media, units);

			Integer setCount = (Integer) getValueByIndex("media-set-count", 0);
			// A zero set count is treated as absent. Without a nonzero count, any real value read
			// above gives a default of 1, and a media with nothing set keeps whatever set count
			// the Media already had.
			if (setCount != null && setCount.intValue() != 0)
			{
				media.setMediaSetCount(setCount);
				bMediaUsed = true;
				writelog(Level.TRACE,"media setCount = " + setCount);
			}
			else if (bMediaUsed)
			{
				media.setMediaSetCount(new Integer(1));
			}

			// Favorite, read-only and stock are copied when present but never affect the used flag
			// or the set count.
			Boolean favorite = (Boolean) getValueByIndex("media-favorite", 0);
			if (favorite != null)
			{
				media.setFavorite(favorite);
			}

			Boolean readOnly = (Boolean) getValueByIndex("media-read-only", 0);
			if (readOnly != null)
			{
				media.setReadOnly(readOnly);
			}

			EMediaStock mst = (EMediaStock)getValueByIndex("media-stock",0);
			if (mst != null)
			{
				// The stock value's string form is kept as the PPD key, and setMediaProperties
				// writes it back through EMediaStock.newValue.
				String ppdId = mst.toString();
				media.setMediaPpdKey(ppdId);
			}
		}

		writelog(Level.DEBUG,"Exit getMediaAttributes()");
		// readFromJtapi discards this value; it is only visible to other callers of this private
		// method.
		return bMediaUsed;
	}

	/**
	 * Creates a jtapi media object and writes the attribute values of the given Media into it.
	 * @return the jtapi media, or null if the media has an empty id
	 */
	private JtMedia setMediaProperties(Media mediaData)
	{
		// Only media-name and media-id are set on this object through setObjectAttribute; every
		// other value is written through setAttributeValue or addJtApiValue by its key.
		JtMedia media = JtFactory.newMedia(null);
		if (mediaData != null)
		{
			// An empty-string id stops the conversion and returns null; a null id does not stop
			// it.
			if (mediaData.getId() != null && mediaData.getId().equals(""))
			{
				return null;
			}
			// Weight, size, size unit, rendering intent and set count are dereferenced without
			// null checks, so the Media must carry all of them. A zero weight is not written and
			// reads back as NORMAL_VALUE.
			if (Double.compare(0.0, mediaData.getMediaWeight().getValue().doubleValue()) != 0)
			{
				setAttributeValue(MEDIA_WEIGHT, mediaData.getMediaWeight().getValue());
			}
			if (mediaData.getDescriptiveName() != null && mediaData.getDescriptiveName().length() > 0)
			{
				setObjectAttribute(media, "media-name", EMediaName.newValue(mediaData.getDescriptiveName()));
			}
			if (mediaData.getMediaUniqueId() != null && mediaData.getMediaUniqueId().length() > 0)
			{
				setObjectAttribute(media, "media-id", mediaData.getMediaUniqueId());
				// without a descriptive name the unique id is used as media name
				if (mediaData.getDescriptiveName() == null
						|| mediaData.getDescriptiveName() != null && mediaData.getDescriptiveName().length() == 0)
				{
					setObjectAttribute(media, "media-name", EMediaName.newValue(mediaData.getMediaUniqueId()));
				}
			}
			// An empty description is still written; only null is skipped.
			if (mediaData.getDescription() != null)
			{
				writelog(Level.TRACE,"Set media description = " + mediaData.getDescription());
				setAttributeValue(MEDIA_COMMENT, mediaData.getDescription());
			}

			// media size is stored in points
			Double temp = mediaData.getMediaSize().getHeight();
			// The height is converted from the size's unit to points and then rounded with
			// DoubleUtils.getCustomFormat. A zero height, tested in the original unit, is not
			// written and reads back as the 0.0 default.
			temp = MeasurementUnits.convertToPoints(temp, mediaData.getMediaSize().getUnit().getSymbol());
			if (0 != mediaData.getMediaSize().getHeight().doubleValue())
			{
				temp = DoubleUtils.getCustomFormat(temp);
				setAttributeValue(MEDIA_YDIM, temp);
			}
			// The width follows the same steps as the height and is written under MEDIA_XDIM.
			temp = mediaData.getMediaSize().getWidth();
			temp = MeasurementUnits.convertToPoints(temp, mediaData.getMediaSize().getUnit().getSymbol());
			if (0 != mediaData.getMediaSize().getWidth().doubleValue())
			{
				temp = DoubleUtils.getCustomFormat(temp);
				setAttributeValue(MEDIA_XDIM, temp);
			}

			if (mediaData.getMediaColor() != null)
			{
				String sTmpColor = mediaData.getMediaColor().getColor();
				if (sTmpColor != null)
				{
					String color = mediaData.getMediaColor().getColor();
					// A custom colour is written as WHITE with its name in the colour details, so
					// that the read side (getMediaProperties) can restore it. For example, custom "Sand"
					// becomes WHITE plus "infoprint:CustomMediaColor_Sand".
					EMediaColor jtColor = (EMediaColor) map("media-color", color, true);
					// custom colors are written as white with the color name in the color details
					if (mediaData.getMediaColor().getCustom())
					{
						// The custom flag overrides any mapping, so a custom colour is always
						// written as WHITE.
						jtColor = EMediaColor.WHITE;
					}
					if (jtColor == null)
					{
						// An unmapped, non-custom colour name is parsed directly as a jtapi colour
						// name.
						jtColor = EMediaColor.fromString(sTmpColor);
					}
					if (mediaData.getMediaColor().getCustom())
					{
						String customColor = "infoprint:CustomMediaColor_" + sTmpColor;
						addJtApiValue(MEDIA_COLOR_DETAILS, EMediaColorDetails.newValue(customColor));
					}
					addJtApiValue("media-color", jtColor);
				}
			}

			if (mediaData.getMediaInputTray() != null)
			{
				String sTmpInputTray = mediaData.getMediaInputTray().getValue();
				// The NotSet label, which getMediaProperties uses as its default, is skipped so
				// that a media without a tray writes no tray attribute.
				if (sTmpInputTray != null && !sTmpInputTray.equals("Media.InputTray.NotSet"))
				{
					EInputTrayName jtInputTrayName = (EInputTrayName) map("media-input-tray-name", sTmpInputTray, true);
					// An unmapped tray label is written as a new jtapi tray name, mirroring the
					// reader, which keeps an unknown tray's string as its label.
					if (jtInputTrayName == null)
					{
						jtInputTrayName = EInputTrayName.newValue(sTmpInputTray);
					}
					addJtApiValue(MEDIA_INPUTTRAY, jtInputTrayName);
				}
			}

			if (mediaData.getFeedDirection() != null)
			{
				String feedDir = mediaData.getFeedDirection().getValue();
				if (feedDir != null)
				{
					// Mapped labels go out as LONG or SHORT; anything else takes the custom prefix
					// below.
					EMediaFeedEdge jtFeedDir = (EMediaFeedEdge) map("media-feed-edge", feedDir, true);
					if (jtFeedDir == null)
					{
						// An unmapped feed direction label is written with the custom prefix,
						// which the read side (getMediaProperties) removes again. For example, "Edge3" becomes
						// "infoprint:CustomFeedDirection_Edge3".
						feedDir = "infoprint:CustomFeedDirection_" + feedDir;
						jtFeedDir = EMediaFeedEdge.fromString(feedDir);
					}
					addJtApiValue(MEDIA_FEED_DIRECTION, jtFeedDir);
				}
			}

			if (mediaData.getMediaType() != null)
			{
				String type = mediaData.getMediaType().getValue();
				if (type != null)
				{
					// Mapped labels such as Media.Types.Coat1 go out as their "infoprint:" values.
					// Anything else gets the custom prefix, so "Cardboard" becomes
					// "infoprint:CustomMediaType_Cardboard", which reading strips back to
					// "Cardboard".
					EMediaType jtType = (EMediaType) map("media-type-details", type, true);
					if (jtType == null)
					{
						type = "infoprint:CustomMediaType_" + type;
						jtType = EMediaType.newValue(type);
					}
					addJtApiValue(MEDIA_TYPE, jtType);
				}
			}

			// same rendering intent is written as one attribute, otherwise images and text separately
			boolean ifSetSameRenderingIntent = false;
			// A null same-intent flag is handled like false, so the image and text intents are
			// then written separately.
			if (mediaData.getMediaRenderingIntent().getSameRenderingIntent() != null)
			{
				boolean bMediaSameRend = mediaData.getMediaRenderingIntent().getSameRenderingIntent();
				if (bMediaSameRend)
				{
					ifSetSameRenderingIntent = true;
					if (mediaData.getMediaRenderingIntent().getImagesRenderingIntent() != null)
					{
						String sMediaImgRend = mediaData.getMediaRenderingIntent().getImagesRenderingIntent().getValue();
						if (sMediaImgRend != null)
						{
							// When the flag is set, the images intent stands for both. If it does
							// not map, for example Intents.NotSet, no intent attribute is written
							// at all, because ifSetSameRenderingIntent still holds back the
							// separate ones.
							EColorRenderingIntent jtMediaImgRend = (EColorRenderingIntent) map("media-color-rendering-intent", sMediaImgRend, true);
							if (jtMediaImgRend != null)
							{
								addJtApiValue(MEDIA_COLORRENDERINGINTENT, jtMediaImgRend);
							}
						}
					}
				}
			}
			if (mediaData.getMediaRenderingIntent().getImagesRenderingIntent() != null)
			{
				String sMediaImgRend = mediaData.getMediaRenderingIntent().getImagesRenderingIntent().getValue();
				if (sMediaImgRend != null)
				{
					EColorRenderingIntent jtMediaImgRend = (EColorRenderingIntent) map("media-color-rendering-intent", sMediaImgRend, true);
					// With the same flag set, this block only repeats the lookup and writes
					// nothing.
					if (jtMediaImgRend != null && !ifSetSameRenderingIntent)
					{
						addJtApiValue(MEDIA_COLORRENDERINGINTENTIMAGE, jtMediaImgRend);
					}
				}
			}
			if (mediaData.getMediaRenderingIntent().getTextRenderingIntent() != null)
			{
				String sMediaTxtRend = mediaData.getMediaRenderingIntent().getTextRenderingIntent().getValue();
				if (sMediaTxtRend != null)
				{
					EColorRenderingIntent jtMediaTxtRend = (EColorRenderingIntent) map("media-color-rendering-intent", sMediaTxtRend, true);
					// The text intent is written only when the intents differ; a label without a
					// map entry is skipped.
					if (jtMediaTxtRend != null && !ifSetSameRenderingIntent)
					{
						addJtApiValue(MEDIA_COLORRENDERINGINTENTTEXT, jtMediaTxtRend);
					}
				}
			}

			// A zero set count is not written and reads back as absent; a null set count cannot
			// pass this line.
			if (mediaData.getMediaSetCount().intValue() != 0)
			{
				setAttributeValue(MEDIA_SETCOUNT, mediaData.getMediaSetCount());
			}
			if (mediaData.getMediaEdgeSensitive() != null)
			{
				setAttributeValue(MEDIA_SENSITIVEEDGE, mediaData.getMediaEdgeSensitive());
			}
			if (mediaData.getMediaSideSensitive() != null)
			{
				setAttributeValue(MEDIA_SENSITIVESIDE, mediaData.getMediaSideSensitive());
			}
			// setMediaImgShifts converts with the media size's unit symbol, so the size unit must
			// be present for it as well.
			if (mediaData.getMediaImageShifts() != null)
			{
				setMediaImgShifts(mediaData);
			}
			// The flags stored in the PrinterProfile decide which output profile attributes are
			// written.
			if (mediaData.getMediaPrinterProfile() != null)
			{
				setMediaColorPrinterProfiles(mediaData);
			}
			// The size's unit symbol (mm, in or pts) is mapped back to EMediaUnits. On the next
			// read getMediaProperties picks the matching units from this value.
			if (mediaData.getMediaSize().getUnit() != null)
			{
				String tmpMediaUnits = mediaData.getMediaSize().getUnit().getSymbol();
				if (tmpMediaUnits != null)
				{
					EMediaUnits tmpEMedUnits = (EMediaUnits) map("media-units", tmpMediaUnits, true);
					addJtApiValue(MEDIA_UNITS, tmpEMedUnits);
				}
			}
			if (mediaData.getFavorite() != null)
			{
				setAttributeValue(MEDIA_FAVORITE, mediaData.getFavorite());
			}
			if (mediaData.getReadOnly() != null)
			{
				setAttributeValue(MEDIA_READ_ONLY, mediaData.getReadOnly());
			}
			if (mediaData.getMediaPpdKey() != null)
			{
				// The PPD key kept by getMediaProperties goes back out as a stock value.
				addJtApiValue(MEDIA_STOCK, EMediaStock.newValue(mediaData.getMediaPpdKey()));
			}
		}
		return media;
	}

	// Reads the print registration shifts (stored in points), converts them to the media units
	// and derives which shift groups share the same values.
	private void getMediaImgShifts(Media media, MeasurementUnits units)
	{
		// Both flags start false and are raised only by the comparisons below.
		Boolean medSideBox = new Boolean(false);
		Boolean medPlexBox = new Boolean(false);

		// getting attribute value of object or set defaulting
		Object obj = null;
		// Each missing registration value defaults to 0.0 points, so every coordinate below is
		// defined.
		double SimplexFrontX = ((obj = getValueByIndex("media-print-registration-simplex-x", 0)) != null) ? ((Double) obj).doubleValue() : 0.0; //NOPMD
		double SimplexFrontY = ((obj = getValueByIndex("media-print-registration-simplex-y", 0)) != null) ? ((Double) obj).doubleValue() : 0.0; //NOPMD
		double DuplexFrontX = ((obj = getValueByIndex("media-print-registration-duplex-front-x", 0)) != null) ? ((Double) obj).doubleValue() : 0.0; //NOPMD
		double DuplexFrontY = ((obj = getValueByIndex("media-print-registration-duplex-front-y", 0)) != null) ? ((Double) obj).doubleValue() : 0.0; //NOPMD
		double DuplexBackX = ((obj = getValueByIndex("media-print-registration-duplex-back-x", 0)) != null) ? ((Double) obj).doubleValue() : 0.0; //NOPMD
		double DuplexBackY = ((obj = getValueByIndex("media-print-registration-duplex-back-y", 0)) != null) ? ((Double) obj).doubleValue() : 0.0; //NOPMD
		double TumbleFrontX = ((obj = getValueByIndex("media-print-registration-tumble-front-x", 0)) != null) ? ((Double) obj).doubleValue() : 0.0; //NOPMD
		double TumbleFrontY = ((obj = getValueByIndex("media-print-registration-tumble-front-y", 0)) != null) ? ((Double) obj).doubleValue() : 0.0; //NOPMD
		double TumbleBackX = ((obj = getValueByIndex("media-print-registration-tumble-back-x", 0)) != null) ? ((Double) obj).doubleValue() : 0.0; //NOPMD
		double TumbleBackY = ((obj = getValueByIndex("media-print-registration-tumble-back-y", 0)) != null) ? ((Double) obj).doubleValue() : 0.0; //NOPMD

		// coordinates converted from points to current measurement units 
		SimplexFrontX = MeasurementUnits.convertFromPoints(SimplexFrontX, units.getSymbol());
		// Each value is rounded with getCustomFormat right after conversion, and the tests below
		// compare those rounded values exactly with ==.
		SimplexFrontX = DoubleUtils.getCustomFormat(SimplexFrontX);
		SimplexFrontY = MeasurementUnits.convertFromPoints(SimplexFrontY, units.getSymbol());
		SimplexFrontY = DoubleUtils.getCustomFormat(SimplexFrontY);
		DuplexFrontX = MeasurementUnits.convertFromPoints(DuplexFrontX, units.getSymbol());
		DuplexFrontX = DoubleUtils.getCustomFormat(DuplexFrontX);
		DuplexFrontY = MeasurementUnits.convertFromPoints(DuplexFrontY, units.getSymbol());
		DuplexFrontY = DoubleUtils.getCustomFormat(DuplexFrontY);
		DuplexBackX = MeasurementUnits.convertFromPoints(DuplexBackX, units.getSymbol());
		DuplexBackX = DoubleUtils.getCustomFormat(DuplexBackX);
		DuplexBackY = MeasurementUnits.convertFromPoints(DuplexBackY, units.getSymbol());
		DuplexBackY = DoubleUtils.getCustomFormat(DuplexBackY);
		TumbleFrontX = MeasurementUnits.convertFromPoints(TumbleFrontX, units.getSymbol());
		TumbleFrontX = DoubleUtils.getCustomFormat(TumbleFrontX);
		TumbleFrontY = MeasurementUnits.convertFromPoints(TumbleFrontY, units.getSymbol());
		TumbleFrontY = DoubleUtils.getCustomFormat(TumbleFrontY);
		TumbleBackX = MeasurementUnits.convertFromPoints(TumbleBackX, units.getSymbol());
		TumbleBackX = DoubleUtils.getCustomFormat(TumbleBackX);
		TumbleBackY = MeasurementUnits.convertFromPoints(TumbleBackY, units.getSymbol());
		TumbleBackY = DoubleUtils.getCustomFormat(TumbleBackY);

		// Calculate media image shifts boxes presence
		if (SimplexFrontX == DuplexFrontX &&
				SimplexFrontX == TumbleFrontX &&
				SimplexFrontX == -DuplexBackX &&
				SimplexFrontX == TumbleBackX &&
				SimplexFrontY == DuplexFrontY &&
				SimplexFrontY == TumbleFrontY &&
				SimplexFrontY == DuplexBackY &&
				SimplexFrontY == -TumbleBackY)
		{
			// All three fronts are equal, the duplex back is mirrored in X and the tumble back in
			// Y, so one simplex offset describes everything. Simplex (2, 3) with duplex (2,
			// 3)/(-2, 3) and tumble (2, 3)/(2, -3) sets both flags. All zeros also match, since
			// 0.0 == -0.0, so a media without shifts reads back with both flags set.
			medSideBox = new Boolean(true);
			medPlexBox = new Boolean(true);
		}
		else if (DuplexFrontX == - DuplexBackX && 
				DuplexFrontY == DuplexBackY &&
				TumbleFrontX == TumbleBackX &&
				TumbleFrontY == -TumbleBackY)
		{
			// Each back mirrors its own front, but the fronts differ between modes; for example
			// duplex (1, 0)/(-1, 0) with tumble (4, 2)/(4, -2).
			medSideBox = new Boolean(true);			
		}
		else if (SimplexFrontX == DuplexFrontX &&
				SimplexFrontX == TumbleFrontX &&
				SimplexFrontY == DuplexFrontY &&
				SimplexFrontY == TumbleFrontY)
		{
			// The fronts are equal across simplex, duplex and tumble, but the backs are not
			// mirrors of their fronts.
			medPlexBox = new Boolean(true);
		}

		// Create media image shift objects from the converted data
		ImageShift simplex = new ImageShift(new Double(SimplexFrontX), new Double(SimplexFrontY), Double.valueOf(0), Double.valueOf(0), units);
		// Simplex has no back side, so its back values are 0.
		ImageShift duplex  = new ImageShift(new Double(DuplexFrontX), new Double(DuplexFrontY), new Double(DuplexBackX), new Double(DuplexBackY), units);
		// Each ImageShift keeps the converted values together with the units they are now in.
		ImageShift tumble  = new ImageShift(new Double(TumbleFrontX), new Double(TumbleFrontY), new Double(TumbleBackX), new Double(TumbleBackY), units);

		// Create media image shift set object and set to media object
		MediaImageShifts mediaImageShifts = new MediaImageShifts(simplex, duplex, tumble, medSideBox, medPlexBox);
		// The two flags tell setMediaImgShifts which values it may derive from others and which it
		// must write as given.
		media.setMediaImageShifts(mediaImageShifts);
	}

	/**
	 * Writes the ten registration values in points. The side and plex flags choose which values
	 * come from the simplex or front ones and which are written as stored. Conversion uses the
	 * media size's unit symbol. A pair whose X and Y are both zero is not written and reads back
	 * as 0.0 anyway.
	 */
	private void setMediaImgShifts(Media mediaData)
	{
		// getting data from input media object image shift set
		boolean medSideBox = mediaData.getMediaImageShifts().getSideBox();
		boolean medPlexBox = mediaData.getMediaImageShifts().getPlexBox();

		Double SimplexFrontX = mediaData.getMediaImageShifts().getSimplex().getXfront();
		Double SimplexFrontY = mediaData.getMediaImageShifts().getSimplex().getYfront();

		Double DuplexFrontX = mediaData.getMediaImageShifts().getDuplex().getXfront();
		Double DuplexFrontY = mediaData.getMediaImageShifts().getDuplex().getYfront();
		Double DuplexBackX = mediaData.getMediaImageShifts().getDuplex().getXback();
		Double DuplexBackY = mediaData.getMediaImageShifts().getDuplex().getYback();

		Double TumbleFrontX = mediaData.getMediaImageShifts().getTumble().getXfront();
		Double TumbleFrontY = mediaData.getMediaImageShifts().getTumble().getYfront();
		Double TumbleBackX = mediaData.getMediaImageShifts().getTumble().getXback();
		Double TumbleBackY = mediaData.getMediaImageShifts().getTumble().getYback();

		// Set coordinates convert it from current units to points 
		SimplexFrontX = MeasurementUnits.convertToPoints(SimplexFrontX, mediaData.getMediaSize().getUnit().getSymbol());
		SimplexFrontX = DoubleUtils.getCustomFormat(SimplexFrontX);
		SimplexFrontY = MeasurementUnits.convertToPoints(SimplexFrontY, mediaData.getMediaSize().getUnit().getSymbol());
		SimplexFrontY = DoubleUtils.getCustomFormat(SimplexFrontY);
		DuplexFrontX = MeasurementUnits.convertToPoints(DuplexFrontX, mediaData.getMediaSize().getUnit().getSymbol());
		DuplexFrontX = DoubleUtils.getCustomFormat(DuplexFrontX);
		DuplexFrontY = MeasurementUnits.convertToPoints(DuplexFrontY, mediaData.getMediaSize().getUnit().getSymbol());
		DuplexFrontY = DoubleUtils.getCustomFormat(DuplexFrontY);
		DuplexBackX = MeasurementUnits.convertToPoints(DuplexBackX, mediaData.getMediaSize().getUnit().getSymbol());
		DuplexBackX = DoubleUtils.getCustomFormat(DuplexBackX);
		DuplexBackY = MeasurementUnits.convertToPoints(DuplexBackY, mediaData.getMediaSize().getUnit().getSymbol());
		DuplexBackY = DoubleUtils.getCustomFormat(DuplexBackY);
		TumbleFrontX = MeasurementUnits.convertToPoints(TumbleFrontX, mediaData.getMediaSize().getUnit().getSymbol());
		TumbleFrontX = DoubleUtils.getCustomFormat(TumbleFrontX);
		TumbleFrontY = MeasurementUnits.convertToPoints(TumbleFrontY, mediaData.getMediaSize().getUnit().getSymbol());
		TumbleFrontY = DoubleUtils.getCustomFormat(TumbleFrontY);
		TumbleBackX = MeasurementUnits.convertToPoints(TumbleBackX, mediaData.getMediaSize().getUnit().getSymbol());
		TumbleBackX = DoubleUtils.getCustomFormat(TumbleBackX);
		TumbleBackY = MeasurementUnits.convertToPoints(TumbleBackY, mediaData.getMediaSize().getUnit().getSymbol());
		TumbleBackY = DoubleUtils.getCustomFormat(TumbleBackY);

		// With both flags, every value comes from the simplex front, with duplex back X and tumble
		// back Y negated, which is the pattern getMediaImgShifts tests for. Simplex (2, 3) writes
		// duplex back (-2, 3) and tumble back (2, -3). Stored duplex and tumble values are
		// ignored.
		if (medSideBox && medPlexBox)
		{
			// calculate from front simplex
			if (SimplexFrontX.doubleValue() != 0 || SimplexFrontY.doubleValue() != 0)
			{
				setAttributeValue(MEDIA_PRINTREGISTRATIONSIMPLEX_X, SimplexFrontX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONSIMPLEX_Y, SimplexFrontY);
				setAttributeValue(MEDIA_PRINTREGISTRATIONDUPLEXFRONT_X, SimplexFrontX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONDUPLEXFRONT_Y, SimplexFrontY);
				setAttributeValue(MEDIA_PRINTREGISTRATIONDUPLEXBACK_X, -SimplexFrontX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONDUPLEXBACK_Y, SimplexFrontY);
				setAttributeValue(MEDIA_PRINTREGISTRATIONTUMBLEFRONT_X, SimplexFrontX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONTUMBLEFRONT_Y, SimplexFrontY);
				setAttributeValue(MEDIA_PRINTREGISTRATIONTUMBLEBACK_X, SimplexFrontX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONTUMBLEBACK_Y, -SimplexFrontY);
			}
		}

		// With the side flag only, each mode's back is mirrored from its own front, so stored back
		// values are ignored. The simplex, duplex and tumble fronts are written on their own;
		// duplex (1, 0) also writes back (-1, 0).
		if (medSideBox && !medPlexBox)
		{
			// calculate from front (SIMPLEX, DUPLEX, and TUMBLE)
			if (SimplexFrontX.doubleValue() != 0 || SimplexFrontY.doubleValue() != 0)
			{
				setAttributeValue(MEDIA_PRINTREGISTRATIONSIMPLEX_X, SimplexFrontX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONSIMPLEX_Y, SimplexFrontY);
			}
			if (DuplexFrontX.doubleValue() != 0 || DuplexFrontY.doubleValue() != 0)
			{
				setAttributeValue(MEDIA_PRINTREGISTRATIONDUPLEXFRONT_X, DuplexFrontX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONDUPLEXFRONT_Y, DuplexFrontY);
				setAttributeValue(MEDIA_PRINTREGISTRATIONDUPLEXBACK_X, -DuplexFrontX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONDUPLEXBACK_Y, DuplexFrontY);
			}
			if (TumbleFrontX.doubleValue() != 0 || TumbleFrontY.doubleValue() != 0)
			{
				setAttributeValue(MEDIA_PRINTREGISTRATIONTUMBLEFRONT_X, TumbleFrontX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONTUMBLEFRONT_Y, TumbleFrontY);
				setAttributeValue(MEDIA_PRINTREGISTRATIONTUMBLEBACK_X, TumbleFrontX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONTUMBLEBACK_Y, -TumbleFrontY);
			}
			if (SimplexFrontX.doubleValue() == 0 && SimplexFrontY.doubleValue() == 0)
			{
			}
		}

		// With the plex flag only, the simplex front is copied to the duplex and tumble fronts,
		// and the backs are written as stored. If the simplex front is (0, 0), no front is written
		// at all, whatever the stored duplex and tumble fronts hold.
		if (!medSideBox && medPlexBox)
		{	
			// calculate from front (SIMPLEX, DUPLEX, and TUMBLE)
			if (SimplexFrontX.doubleValue() != 0 || SimplexFrontY.doubleValue() != 0)
			{
				setAttributeValue(MEDIA_PRINTREGISTRATIONSIMPLEX_X, SimplexFrontX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONSIMPLEX_Y, SimplexFrontY);
				setAttributeValue(MEDIA_PRINTREGISTRATIONDUPLEXFRONT_X, SimplexFrontX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONDUPLEXFRONT_Y, SimplexFrontY);
				setAttributeValue(MEDIA_PRINTREGISTRATIONTUMBLEFRONT_X, SimplexFrontX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONTUMBLEFRONT_Y, SimplexFrontY);
			}
			// calculate from back (DUPLEX and TUMBLE)
			if (DuplexBackX.doubleValue() != 0 || DuplexBackY.doubleValue() != 0)
			{
				setAttributeValue(MEDIA_PRINTREGISTRATIONDUPLEXBACK_X, DuplexBackX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONDUPLEXBACK_Y, DuplexBackY);
			}
			if (TumbleBackX.doubleValue() != 0 || TumbleBackY.doubleValue() != 0)
			{
				setAttributeValue(MEDIA_PRINTREGISTRATIONTUMBLEBACK_X, TumbleBackX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONTUMBLEBACK_Y, TumbleBackY);
			}
		}

		// With neither flag, every pair is written as stored, each one only when it is not (0, 0).
		if (!medSideBox && !medPlexBox)
		{
			// SIMPLEX
			if (SimplexFrontX.doubleValue() != 0 || SimplexFrontY.doubleValue() != 0)
			{
				setAttributeValue(MEDIA_PRINTREGISTRATIONSIMPLEX_X, SimplexFrontX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONSIMPLEX_Y, SimplexFrontY);
			}
			// DUPLEX
			if (DuplexFrontX.doubleValue() != 0 || DuplexFrontY.doubleValue() != 0)
			{
				setAttributeValue(MEDIA_PRINTREGISTRATIONDUPLEXFRONT_X, DuplexFrontX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONDUPLEXFRONT_Y, DuplexFrontY);
			}
			if (DuplexBackX.doubleValue() != 0 || DuplexBackY.doubleValue() != 0)
			{
				setAttributeValue(MEDIA_PRINTREGISTRATIONDUPLEXBACK_X, DuplexBackX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONDUPLEXBACK_Y, DuplexBackY);
			}
			// TUMBLE
			if (TumbleFrontX.doubleValue() != 0 || TumbleFrontY.doubleValue() != 0)
			{
				setAttributeValue(MEDIA_PRINTREGISTRATIONTUMBLEFRONT_X, TumbleFrontX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONTUMBLEFRONT_Y, TumbleFrontY);
			}
			if (TumbleBackX.doubleValue() != 0 || TumbleBackY.doubleValue() != 0)
			{
				setAttributeValue(MEDIA_PRINTREGISTRATIONTUMBLEBACK_X, TumbleBackX);
				setAttributeValue(MEDIA_PRINTREGISTRATIONTUMBLEBACK_Y, TumbleBackY);
			}
		}
	}

	private void getMediaColorInputProfiles(Media media)
	{
	}

	private void setMediaColorInputProfiles(Media mediaData)
	{
	}

	/**
	 * Reads the four output profile names and builds a PrinterProfile, sharing one registered
	 * OutputProfiles wherever names match ignoring case. The same-images and same-sides flags are
	 * set to describe the pattern found. The patterns are tried in order, and isRead stops the
	 * later ones once one matches.
	 */
	private void getMediaColorPrinterProfiles(Media media)
	{
		writelog(Level.DEBUG,"Enter getMediaColorPrinterProfiles");
		PrinterProfile printerProfile = new PrinterProfile();
		boolean isRead = false;

		//Read the output color profiles
		String frontImageProfile = null;
		String frontTextProfile = null;
		String backImageProfile = null;
		String backTextProfile = null;
		frontImageProfile = (String) getValueByIndex("media-color-profile-output-image-front", 0);
		frontTextProfile = (String) getValueByIndex("media-color-profile-output-text-front", 0);
		backImageProfile = (String) getValueByIndex("media-color-profile-output-image-back", 0);
		backTextProfile = (String) getValueByIndex("media-color-profile-output-text-back", 0);

		// All four names are equal ignoring case: one profile fills all four slots, and both flags
		// keep the PrinterProfile defaults.
		if (frontImageProfile != null	&& frontTextProfile != null && backImageProfile != null && backTextProfile != null &&
					frontImageProfile.equalsIgnoreCase(frontTextProfile) && 
					frontImageProfile.equalsIgnoreCase(backImageProfile) &&
					backImageProfile.equalsIgnoreCase(backTextProfile) &&
					!isRead)
		{
			OutputProfiles newOutputProfile, existOutputProfile;
			newOutputProfile = new OutputProfiles(frontImageProfile);
			// A registered profile with the same id is reused. A new one is added together with
			// the result of PrinterDevices.existsDevCap, as at every lookup in this method.
			existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());
			if (existOutputProfile == null)
			{
				existOutputProfile = newOutputProfile;
				OutputProfiles.addObject(existOutputProfile, false,
										PrinterDevices.existsDevCap());
			}
			printerProfile.setFrontImagesPrinterProfile(existOutputProfile);
			printerProfile.setFrontTextPrinterProfile(existOutputProfile);
			printerProfile.setBackImagesPrinterProfile(existOutputProfile);
			printerProfile.setBackTextPrinterProfile(existOutputProfile);
			isRead = true;
		}

		// Each side uses one name for images and text, but the sides differ, for example front
		// "A"/"A" with back "B"/"b", which is equal ignoring case. The front slots get A, the back
		// slots get B, and same-sides becomes false.
		if (frontImageProfile != null	&& frontTextProfile != null && backImageProfile != null && backTextProfile != null &&
					frontImageProfile.equalsIgnoreCase(frontTextProfile) && 
					!frontImageProfile.equalsIgnoreCase(backImageProfile) &&
					backImageProfile.equalsIgnoreCase(backTextProfile) &&
					!isRead)
		{
			OutputProfiles newOutputProfile, existOutputProfile;
			newOutputProfile = new OutputProfiles(frontImageProfile);
			existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());
			if (existOutputProfile == null)
			{
				existOutputProfile = newOutputProfile;
				OutputProfiles.addObject(existOutputProfile, false,
										PrinterDevices.existsDevCap());
			}
			printerProfile.setFrontImagesPrinterProfile(existOutputProfile);
			printerProfile.setFrontTextPrinterProfile(existOutputProfile);

			newOutputProfile = new OutputProfiles(backImageProfile);
			existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());
			if (existOutputProfile == null)
			{
				existOutputProfile = newOutputProfile;
				OutputProfiles.addObject(existOutputProfile, false,
										PrinterDevices.existsDevCap());
			}
			printerProfile.setBackImagesPrinterProfile(existOutputProfile);
			printerProfile.setBackTextPrinterProfile(existOutputProfile);
			printerProfile.setSameSidesProfile(Boolean.FALSE);
			isRead = true;
		}
		// The images share one name on both sides and the text shares another, for example images
		// "A" with text "T". Same-images becomes false.
		if (frontImageProfile != null && frontTextProfile != null && backImageProfile != null && backTextProfile != null &&
					!frontImageProfile.equalsIgnoreCase(frontTextProfile) && 
					frontImageProfile.equalsIgnoreCase(backImageProfile) &&
					frontTextProfile.equalsIgnoreCase(backTextProfile) &&
					!backImageProfile.equalsIgnoreCase(backTextProfile) &&
					!isRead)
		{
			OutputProfiles newOutputProfile, existOutputProfile;
			newOutputProfile = new OutputProfiles(frontImageProfile);
			existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());
			if (existOutputProfile == null)
			{
				existOutputProfile = newOutputProfile;
				OutputProfiles.addObject(existOutputProfile, false,
										PrinterDevices.existsDevCap());
			}
			printerProfile.setFrontImagesPrinterProfile(existOutputProfile);
			printerProfile.setBackImagesPrinterProfile(existOutputProfile);

			newOutputProfile = new OutputProfiles(frontTextProfile);
			existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());
			if (existOutputProfile == null)
			{
				existOutputProfile = newOutputProfile;
				OutputProfiles.addObject(existOutputProfile, false,
										PrinterDevices.existsDevCap());
			}
			printerProfile.setFrontTextPrinterProfile(existOutputProfile);
			printerProfile.setBackTextPrinterProfile(existOutputProfile);
			printerProfile.setSameImagesProfile(Boolean.FALSE);
			isRead = true;
		}

		// Any other mix, such as a matching front pair with a back pair that differs, or only some
		// names present, fills each present slot on its own and marks both flags false. With no
		// names at all, the profile keeps its defaults.
		if (!isRead)
		{
			if (frontImageProfile != null)
			{
				OutputProfiles newOutputProfile, existOutputProfile;
				newOutputProfile = new OutputProfiles(frontImageProfile);
				existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());
				if (existOutputProfile == null)
				{
					existOutputProfile = newOutputProfile;
					OutputProfiles.addObject(existOutputProfile, false,
											PrinterDevices.existsDevCap());
				}
				printerProfile.setFrontImagesPrinterProfile(existOutputProfile);
				isRead = true;
			}

			if (frontTextProfile != null)
			{
				OutputProfiles newOutputProfile, existOutputProfile;
				newOutputProfile = new OutputProfiles(frontTextProfile);
				existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());
				if (existOutputProfile == null)
				{
					existOutputProfile = newOutputProfile;
					OutputProfiles.addObject(existOutputProfile, false,
											PrinterDevices.existsDevCap());
				}
				printerProfile.setFrontTextPrinterProfile(existOutputProfile);
				isRead = true;
			}

			if (backImageProfile != null)
			{
				OutputProfiles newOutputProfile, existOutputProfile;
				newOutputProfile = new OutputProfiles(backImageProfile);
				existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());
				if (existOutputProfile == null)
				{
					existOutputProfile = newOutputProfile;
					OutputProfiles.addObject(existOutputProfile, false,
											PrinterDevices.existsDevCap());
				}
				printerProfile.setBackImagesPrinterProfile(existOutputProfile);
				isRead = true;
			}

			if (backTextProfile != null)
			{
				OutputProfiles newOutputProfile, existOutputProfile;
				newOutputProfile = new OutputProfiles(backTextProfile);
				existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());
				if (existOutputProfile == null)
				{
					existOutputProfile = newOutputProfile;
					OutputProfiles.addObject(existOutputProfile, false,
											PrinterDevices.existsDevCap());
				}
				printerProfile.setBackTextPrinterProfile(existOutputProfile);
				isRead = true;
			}

			if (isRead)
			{
				printerProfile.setSameImagesProfile(Boolean.FALSE);
				printerProfile.setSameSidesProfile(Boolean.FALSE);
			}
		}
		// The PrinterProfile is set even when no name was read, so the Media never keeps an older
		// profile after a read.
		media.setMediaPrinterProfile(printerProfile);
		writelog(Level.DEBUG,"Exit getMediaColorPrinterProfiles");
	}

	/**
	 * The reverse of getMediaColorPrinterProfiles: the two flags pick which slot's label is copied
	 * to which output attributes, so the written pattern matches what the reader checks for. A
	 * slot whose value is null or Profiles.NotSet, ignoring case, is not written. The check uses
	 * getValue, but getLabel is what is written, and the reader passes that string into new
	 * OutputProfiles.
	 */
	private void setMediaColorPrinterProfiles(Media mediaData)
	{
		PrinterProfile value = mediaData.getMediaPrinterProfile();
		if (value != null)
		{
			// With both flags, the front images label goes to all four attributes, which the
			// reader sees as the all-equal case.
			if (value.getSameImagesProfile() && value.getSameSidesProfile()) {
				if (value.getFrontImagesPrinterProfile().getValue() != null &&
					!value.getFrontImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))
				{
					setAttributeValue(MEDIA_COLORPROFILEOUTPUT_IMAGE_FRONT,value.getFrontImagesPrinterProfile().getLabel());
					setAttributeValue(MEDIA_COLORPROFILEOUTPUT_IMAGE_BACK,value.getFrontImagesPrinterProfile().getLabel());
					setAttributeValue(MEDIA_COLORPROFILEOUTPUT_TEXT_FRONT,value.getFrontImagesPrinterProfile().getLabel());
					setAttributeValue(MEDIA_COLORPROFILEOUTPUT_TEXT_BACK,value.getFrontImagesPrinterProfile().getLabel());
				}
			}
			else if (value.getSameImagesProfile() && !value.getSameSidesProfile())
			{
				// With same images only, the front images profile covers the whole front and the
				// back images profile the whole back, which matches the reader's per-side case.
				if (value.getFrontImagesPrinterProfile().getValue() != null &&
					!value.getFrontImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))
				{
					setAttributeValue(MEDIA_COLORPROFILEOUTPUT_IMAGE_FRONT,value.getFrontImagesPrinterProfile().getLabel());
					setAttributeValue(MEDIA_COLORPROFILEOUTPUT_TEXT_FRONT,value.getFrontImagesPrinterProfile().getLabel());
				}
				if (value.getBackImagesPrinterProfile().getValue() != null &&
					!value.getBackImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))
				{
					setAttributeValue(MEDIA_COLORPROFILEOUTPUT_IMAGE_BACK,value.getBackImagesPrinterProfile().getLabel());
					setAttributeValue(MEDIA_COLORPROFILEOUTPUT_TEXT_BACK,value.getBackImagesPrinterProfile().getLabel());
				}
			}
			else if (!value.getSameImagesProfile() && value.getSameSidesProfile())
			{
				// With same sides only, images and text each get one label for both sides, which
				// matches the reader's images-versus-text case.
				if (value.getFrontImagesPrinterProfile().getValue() != null &&
					!value.getFrontImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))
				{
					setAttributeValue(MEDIA_COLORPROFILEOUTPUT_IMAGE_FRONT,value.getFrontImagesPrinterProfile().getLabel());
					setAttributeValue(MEDIA_COLORPROFILEOUTPUT_IMAGE_BACK,value.getFrontImagesPrinterProfile().getLabel());
				}
				if (value.getFrontTextPrinterProfile().getValue() != null &&
					!value.getFrontTextPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))
				{
					setAttributeValue(MEDIA_COLORPROFILEOUTPUT_TEXT_FRONT,value.getFrontTextPrinterProfile().getLabel());
					setAttributeValue(MEDIA_COLORPROFILEOUTPUT_TEXT_BACK,value.getFrontTextPrinterProfile().getLabel());
				}
			}
			else
			{
				// With neither flag, each slot is written from its own profile, and a NotSet slot
				// leaves its attribute out.
				if (value.getFrontImagesPrinterProfile().getValue() != null &&
					!value.getFrontImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))
				{
					setAttributeValue(MEDIA_COLORPROFILEOUTPUT_IMAGE_FRONT,value.getFrontImagesPrinterProfile().getLabel());
				}
				if (value.getFrontTextPrinterProfile().getValue() != null &&
					!value.getFrontTextPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))
				{
					setAttributeValue(MEDIA_COLORPROFILEOUTPUT_TEXT_FRONT,value.getFrontTextPrinterProfile().getLabel());
				}
				if (value.getBackImagesPrinterProfile().getValue() != null &&
					!value.getBackImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))
				{
					setAttributeValue(MEDIA_COLORPROFILEOUTPUT_IMAGE_BACK,value.getBackImagesPrinterProfile().getLabel());
				}
				if (value.getBackTextPrinterProfile().getValue() != null &&
					!value.getBackTextPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))
				{
					setAttributeValue(MEDIA_COLORPROFILEOUTPUT_TEXT_BACK,value.getBackTextPrinterProfile().getLabel());
				}
			}
		}
	}

	private void getMediaColorProfiles(Media media)
	{
	}

	private void setMediaColorProfiles(Media mediaData)
	{
	}

	/**
	 * Attribute keys. The constructor registers each one with its attribute name, and
	 * setAttributeValue and addJtApiValue take them to write values. The strings are used exactly
	 * as written, including MEDIA_SETCOUNT's value; registration and writing both go through the
	 * constant, so they stay matched.
	 */
	public static String MEDIA_ID = "MediaId";

	public static String MEDIA_COLOR = "MediaColor";
	public static String MEDIA_COLOR_DETAILS = "MediaColorDetails";
	public static String MEDIA_SETCOUNT = "MediaSetCOunt";
	public static String MEDIA_COMMENT = "MediaComment";
	public static String MEDIA_INPUTTRAY = "MediaInputTray";
	public static String MEDIA_XDIM = "MediaX";
	public static String MEDIA_YDIM = "MediaY";
	public static String MEDIA_UNITS = "MediaUnits";
	public static String MEDIA_SENSITIVEEDGE = "MediaSensitiveEdge";
	public static String MEDIA_SENSITIVESIDE = "MediaSensitiveSide";
	public static String MEDIA_WEIGHT = "MediaWeight";

	public static String MEDIA_NAME = "MediaName";

	public static String MEDIA_TYPE = "MediaType";
	public static String MEDIA_FEED_DIRECTION = "MediaFeedDirection";
	public static String MEDIA_COLORRENDERINGINTENT = "MediaColorRenderingIntent";
	public static String MEDIA_COLORRENDERINGINTENTIMAGE = "MediaColorRenderingIntentImage";
	public static String MEDIA_COLORRENDERINGINTENTTEXT = "MediaColorRenderingIntentText";
	public static String MEDIA_PRINTREGISTRATIONSIMPLEX_X = "MediaPrintRegistrationSimplexX";
	public static String MEDIA_PRINTREGISTRATIONSIMPLEX_Y = "MediaPrintRegistrationSimplexY";
	public static String MEDIA_PRINTREGISTRATIONDUPLEXFRONT_X = "MediaPrintRegistrationDuplexFrontX";
	public static String MEDIA_PRINTREGISTRATIONDUPLEXFRONT_Y = "MediaPrintRegistrationDuplexFrontY";
	public static String MEDIA_PRINTREGISTRATIONDUPLEXBACK_X = "MediaPrintRegistrationDuplexBackX";
	public static String MEDIA_PRINTREGISTRATIONDUPLEXBACK_Y = "MediaPrintRegistrationDuplexBackY";
	public static String MEDIA_PRINTREGISTRATIONTUMBLEFRONT_X = "MediaPrintRegistrationTumbleFrontX";
	public static String MEDIA_PRINTREGISTRATIONTUMBLEFRONT_Y = "MediaPrintRegistrationTumbleFrontY";
	public static String MEDIA_PRINTREGISTRATIONTUMBLEBACK_X = "MediaPrintRegistrationTumbleBackX";
	public static String MEDIA_PRINTREGISTRATIONTUMBLEBACK_Y = "MediaPrintRegistrationTumbleBackY";
	public static String MEDIA_COLORPROFILEINPUT_CMYK_IMAGE = "MediaColorProfileInputCmykImage";
	public static String MEDIA_COLORPROFILEINPUT_CMYK_TEXT = "MediaColorProfileInputCmykText";
	public static String MEDIA_COLORPROFILEINPUT_GRAY_IMAGE = "MediaColorProfileInputGrayImage";
	public static String MEDIA_COLORPROFILEINPUT_GRAY_TEXT = "MediaColorProfileInputGrayText";
	public static String MEDIA_COLORPROFILEINPUT_RGB_IMAGE = "MediaColorProfileInputRgbImage";
	public static String MEDIA_COLORPROFILEINPUT_RGB_TEXT = "MediaColorProfileInputRgbText";
	public static String MEDIA_COLORPROFILEOUTPUT_IMAGE_BACK = "MediaColorProfileOutputImageBack";
	public static String MEDIA_COLORPROFILEOUTPUT_IMAGE_FRONT = "MediaColorProfileOutputImageFront";
	public static String MEDIA_COLORPROFILEOUTPUT_TEXT_BACK = "MediaColorProfileOutputTextBack";
	public static String MEDIA_COLORPROFILEOUTPUT_TEXT_FRONT = "MediaColorProfileOutputTextFront";
	public static String MEDIA_FAVORITE = "MediaFavorite";
	public static String MEDIA_READ_ONLY = "MediaReadOnly";
	public static String MEDIA_STOCK = "MediaStock";
	//********************************************************************************************************
	static
	{
		// Each map pairs a UI label with a jtapi value and is read in both directions:
		// getMediaProperties looks labels up by value, and setMediaProperties goes through map
		// with the label. Building them here, after the field initializers, is what keeps them
		// non-null.
		hmMediaColorsMap = new BidirectionalHashMap();
		hmMediaColorsMap.put("Colors.White", EMediaColor.WHITE);
		hmMediaColorsMap.put("Colors.Blue", EMediaColor.BLUE);
		hmMediaColorsMap.put("Colors.Buff", EMediaColor.BUFF);
		hmMediaColorsMap.put("Colors.Goldenrod", EMediaColor.GOLDENROD);
		hmMediaColorsMap.put("Colors.Gray", EMediaColor.GRAY);
		hmMediaColorsMap.put("Colors.Green", EMediaColor.GREEN);
		hmMediaColorsMap.put("Colors.Ivory", EMediaColor.IVORY);
		hmMediaColorsMap.put("Colors.None", EMediaColor.NO_COLOR);
		hmMediaColorsMap.put("Colors.Orange", EMediaColor.ORANGE);
		hmMediaColorsMap.put("Colors.Pink", EMediaColor.PINK);
		// The label Colors.Purple stands for VIOLET, so reading VIOLET gives Colors.Purple and
		// writing Colors.Purple gives VIOLET.
		hmMediaColorsMap.put("Colors.Purple", EMediaColor.VIOLET);
		hmMediaColorsMap.put("Colors.Red", EMediaColor.RED);
		hmMediaColorsMap.put("Colors.Yellow", EMediaColor.YELLOW);
	//********************************************************************************************************
		hmMediaTypesMap = new BidirectionalHashMap();
		// Stationery is also the default type label in getMediaProperties, so that default always
		// has a jtapi value to be written as.
		hmMediaTypesMap.put("Media.Types.Tabstock", EMediaType.TAB_STOCK);
		hmMediaTypesMap.put("Media.Types.Envelope", EMediaType.ENVELOPE);
		hmMediaTypesMap.put("Media.Types.Stationery", EMediaType.STATIONERY);
		// These "infoprint:" types are found by map lookup on reading, so their prefix is never
		// stripped in getMediaProperties.
		hmMediaTypesMap.put("Media.Types.Coat1", EMediaType.newValue("infoprint:Coated1"));
		hmMediaTypesMap.put("Media.Types.Coat2", EMediaType.newValue("infoprint:Coated2"));
		hmMediaTypesMap.put("Media.Types.Coat3", EMediaType.newValue("infoprint:Coated3"));
		hmMediaTypesMap.put("Media.Types.Special1", EMediaType.newValue("infoprint:Special1"));
		hmMediaTypesMap.put("Media.Types.Special2", EMediaType.newValue("infoprint:Special2"));
		hmMediaTypesMap.put("Media.Types.Special3", EMediaType.newValue("infoprint:Special3"));
		hmMediaTypesMap.put("Media.Types.Special4", EMediaType.newValue("infoprint:Special4"));
		hmMediaTypesMap.put("Media.Types.Special5", EMediaType.newValue("infoprint:Special5"));
		hmMediaTypesMap.put("Media.Types.Special6", EMediaType.newValue("infoprint:Special6"));
	//********************************************************************************************************
		hmMediaInputTraysMap = new BidirectionalHashMap();
		// This entry matters only on reading: a stored "Not set" tray comes back as
		// Media.InputTray.NotSet, which setMediaProperties then skips.
		hmMediaInputTraysMap.put("Media.InputTray.NotSet", EInputTrayName.newValue("Not set"));
		hmMediaInputTraysMap.put("Media.InputTray.Automatically", EInputTrayName.AUTO_SELECT);
		hmMediaInputTraysMap.put("Media.InputTray.UpperTray", EInputTrayName.TRAY_1);
		hmMediaInputTraysMap.put("Media.InputTray.LowerTray", EInputTrayName.TRAY_2);
		hmMediaInputTraysMap.put("Media.InputTray.LargeCapacity1UpperTray", EInputTrayName.TRAY_3);
		hmMediaInputTraysMap.put("Media.InputTray.LargeCapacity1LowerTray", EInputTrayName.TRAY_4);
		hmMediaInputTraysMap.put("Media.InputTray.LargeCapacity2UpperTray", EInputTrayName.TRAY_5);
		hmMediaInputTraysMap.put("Media.InputTray.LargeCapacity2LowerTray", EInputTrayName.TRAY_6);
		hmMediaInputTraysMap.put("Media.InputTray.MultiBypassTray", EInputTrayName.TRAY_7);
		hmMediaInputTraysMap.put("Media.InputTray.InterposerUpperTray", EInputTrayName.INSERT_TRAY_1);
		hmMediaInputTraysMap.put("Media.InputTray.InterposerLowerTray", EInputTrayName.INSERT_TRAY_2);
		// Like the Coat and Special types, these "infoprint:" values are matched by map lookup, so
		// they come back under their label.
		hmMediaInputTraysMap.put("Media.InputTray.PerfectBinderInserterUpperTray", EInputTrayName
				.newValue("infoprint:PostMarkerInserterTop"));
		hmMediaInputTraysMap.put("Media.InputTray.PerfectBinderInserterLowerTray", EInputTrayName
				.newValue("infoprint:PostMarkerInserterBottom"));
		//********************************************************************************************************
	 	hmMediaRenderingIntentMap = new BidirectionalHashMap();
	 	// Any intent outside these four, and the Intents.NotSet label, has no entry, so it falls
	 	// back to NotSet on reading and is not written.
	 	hmMediaRenderingIntentMap.put("Intents.Absolute", EColorRenderingIntent.ABSOLUTE_COLORIMETRIC);
		hmMediaRenderingIntentMap.put("Intents.Relative", EColorRenderingIntent.RELATIVE_COLORIMETRIC);
		hmMediaRenderingIntentMap.put("Intents.Perceptual", EColorRenderingIntent.PERCEPTUAL);
		hmMediaRenderingIntentMap.put("Intents.Saturation", EColorRenderingIntent.SATURATION);
		//********************************************************************************************************


		hmMediaUnitsMap = new BidirectionalHashMap();
		// The three keys are the symbols given to MeasurementUnits in getMediaProperties: "mm",
		// "in" and "pts".
		hmMediaUnitsMap.put("mm", EMediaUnits.MILLIMETERS);
		hmMediaUnitsMap.put("in", EMediaUnits.INCHES);
		hmMediaUnitsMap.put("pts", EMediaUnits.POINTS);
		//********************************************************************************************************

		hmMediaFeedDirection = new BidirectionalHashMap();
		// SHORT also covers the default used when no feed edge was read, so that default is
		// written back on save.
		hmMediaFeedDirection.put("Media.FeedDirection.LongEdgeFeed", EMediaFeedEdge.LONG);
		hmMediaFeedDirection.put("Media.FeedDirection.ShortEdgeFeed", EMediaFeedEdge.SHORT);
	}
}
