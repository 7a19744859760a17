/*
 * Holds the attributes of one printable medium, such as color, size, type, weight, tray, feed
 * direction, image shifts, profiles and rendering intent. Field initializers supply the defaults
 * and the constructor assigns a generated id. equals and hashCode use the same nineteen
 * descriptive fields and leave out id, load, usage, owners and catalog-driver state. Usage is kept
 * as an owner list plus a counter; updateList sends changes to the instance MediaCatalog returns
 * for this id and copies the result back here. clone builds a new object that shares the attribute
 * objects but gets its own owner list.
 */
package com.fenlavik.jobticketing.media;

import com.fenlavik.jobticketing.Attributes;
import com.fenlavik.jobticketing.ImageShift;
import com.fenlavik.jobticketing.InputProfile;
import com.fenlavik.jobticketing.PrinterProfile;
import com.fenlavik.jobticketing.RenderingIntent;
import com.fenlavik.jobticketing.service.LoggingService;
import com.fenlavik.jobticketing.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * Defines the attributes about media to help printing engine determine media usage.
 */
public class Media 
extends Object
implements Serializable

{
	/**
	 * Shared by all instances; each constructor call sets its level again from LoggingService, so
	 * a later change there takes effect at the next construction.
	 */
	private static Logger log = Logger.getLogger(Media.class);
	/**
	 * Advanced once per construction, including the construction inside clone, and appended to the
	 * id so two media built in the same millisecond still get different ids.
	 */
	private static int count = 1;
    
	private static final long serialVersionUID = 7716843996664236283L;
	private MediaColor mediaColor = new MediaColor("Colors.White",MediaColor.WHITE_VALUE);
	/**
	 * Default size is 10 by 15 in inch units; the image shift initializer below reads this field's
	 * unit.
	 */
	private MediaSize mediaSize = new MediaSize (new Double(10), new Double(15), new MeasurementUnits("MeasurementUnits.Inches","in",MeasurementUnits.INCH2MM),"");
	private MediaType mediaType = new MediaType ("Media.Types.Stationery");
	private MediaInputTray mediaInputTray = new MediaInputTray("Media.InputTray.NotSet");
	private String name = null;  // no default value
	private String id = null;  // no default value
	private String description = null;
	private MediaWeight mediaWeight = new MediaWeight (MediaWeight.NORMAL_VALUE,"Media.Weight.Normal");
	private Integer setCount = new Integer (1);
	private Boolean mediaLoaded = new Boolean (false);
	private Boolean favorite = new Boolean (false);
	
	private RenderingIntent mediaRenderingIntent = new RenderingIntent();
	private Boolean mediaEdgeSensitive = new Boolean(false);
	private Boolean mediaSideSensitive = new Boolean(false);
	private Boolean useDefault = new Boolean(false);
	
	private Boolean mediaUsed = new Boolean(false);
	private Integer mediaUsedNumber = new Integer(0); // usage counter kept on the catalog instance
	private Boolean mediaCatalogDriver = new Boolean(false);
	
	private PrinterProfile mediaPrinterProfile = new PrinterProfile();
	private InputProfile mediaInputProfile = new InputProfile(); 
	private MediaFeedDirection feedDirection = new MediaFeedDirection("Media.FeedDirection.ShortEdgeFeed");
	private String mediaUniqueId = null;
	/**
	 * Ids of the owners using this medium; getMediaUsed reports true whenever this list is
	 * non-empty.
	 */
	private ArrayList <String> mediaOwners = new ArrayList<String>();
	private String mediaPpdKey = null;
	private Boolean readOnly = new Boolean (false);
	
	/**
	 * Three zero shifts in the default size's unit. Field initializers run in textual order, so
	 * mediaSize must stay declared above this line; otherwise getUnit() would be called on null.
	 */
	private MediaImageShifts mediaImageShifts = new MediaImageShifts (new ImageShift (Double.valueOf (0), Double.valueOf(0), Double.valueOf(0), Double.valueOf(0),mediaSize.getUnit()),new ImageShift (Double.valueOf (0), Double.valueOf(0), Double.valueOf(0), Double.valueOf(0),mediaSize.getUnit()),new ImageShift (Double.valueOf (0), Double.valueOf(0), Double.valueOf(0), Double.valueOf(0),mediaSize.getUnit()), new Boolean (true), new Boolean (true));
	
	
	public Media ()
	{
		super();
		log.debug("Media constructor");
		log.setLevel(LoggingService.getLogLevel());
		// Id takes the form "Media" + current epoch millis + "_" + counter, for example
		// Media<millis>_3 for the third instance.
		setId(new String ("Media" + Long.valueOf(new Date().getTime()) + "_" + (new Integer (count ++)).toString()));
		
	}

	/**
	 * getMediaColor.
	 * @return MediaColor
	 */
	public MediaColor getMediaColor() {
		return mediaColor;
	}
	/**
	 * setMediaColor.
	 * @param mediaColor A MediaColor
	 */
	public void setMediaColor(MediaColor mediaColor) {
		this.mediaColor = mediaColor;
	}
	/**
	 * getMediaSize.
	 * @return MediaSize
	 */
	public MediaSize getMediaSize() {
		return mediaSize;
	}
	/**
	 * setMediaSize.
	 * @param mediaSize A MediaSize
	 */
	public void setMediaSize(MediaSize mediaSize) {
		this.mediaSize = mediaSize;
	}
	
	/**
	 * getMediaWeight.
	 * @return MediaWeight
	 */
	public MediaWeight getMediaWeight() {
		return mediaWeight;
	}
	/**
	 * setMediaWeight.
	 * @param mediaWeight A MediaWeight
	 */
	public void setMediaWeight(MediaWeight mediaWeight) {
		this.mediaWeight = mediaWeight;
	}
	
	public Boolean getMediaLoaded() {
		return mediaLoaded;
	}
	public void setMediaLoaded(Boolean mediaLoaded) {
		this.mediaLoaded = mediaLoaded;
	}
	/**
	 * getFavorite.
	 * @return Boolean
	 */
	public Boolean getFavorite() {
		return favorite;
	}
	/**
	 * setFavorite.
	 * @param favorite A Boolean
	 */
	public void setFavorite(Boolean favorite) {
		this.favorite = favorite;
	}
	/**
	 * getMediaType.
	 * @return MediaType
	 */
	public MediaType getMediaType() {
		return mediaType;
	}
	/**
	 * setMediaType.
	 * @param mediaType A MediaType
	 */
	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}
	
	public Integer getMediaSetCount() {
		return setCount;
	}
	public void setMediaSetCount(Integer setCount) {
		this.setCount = setCount;
	}
	/**
	 * getMediaInputTray.
	 * @return MediaInputTray
	 */
	public MediaInputTray getMediaInputTray() {
		return mediaInputTray;
	}
	/**
	 * setMediaInputTray; media counts as loaded unless the tray is automatic or not set.
	 * @param mediaInputTray A MediaInputTray
	 */
	public void setMediaInputTray(MediaInputTray mediaInputTray) {
		// A null tray throws here before anything is stored. The comparison ignores case:
		// Automatically or NotSet marks the medium not loaded, and any other value, such as a
		// named tray, marks it loaded. The loaded flag is set before the tray is stored.
		if  ( mediaInputTray.getValue().equalsIgnoreCase("Media.InputTray.Automatically") ||
		     (mediaInputTray.getValue().equalsIgnoreCase("Media.InputTray.NotSet")))
		    {setMediaLoaded(Boolean.FALSE);}
		   else
		   {setMediaLoaded(Boolean.TRUE);}
		this.mediaInputTray = mediaInputTray;
	}
	
	
	public String getDescriptiveName() {
		return name;
	}
	/**
	 * setDescriptiveName.
	 * @param name A String
	 */
	public void setDescriptiveName(String name) {
		// Both name and description go through StringUtils.trimString with their own size limits
		// before they are stored.
		this.name = StringUtils.trimString(name, StringUtils.MEDIA_NAME_SIZE);
	}
	
	/**
	 * getId.
	 * @return String
	 */
	public String getId() {
		return id;
	}
	/**
	 * setId.
	 * @param id A String
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = StringUtils.trimString(description, StringUtils.MEDIA_DESCRIPTION_SIZE);
	}
    /**
     * toString.
     * @return String 
     */
    public String toString ()
    {
    	// Shows the stored mediaUsed flag, not the value getMediaUsed derives, so the two can
    	// differ.
    	return 	new String ("Id:" + id + " mediaUniqueId:"+ mediaUniqueId + " Name:" + name + " used=" + mediaUsed + " useDefault:" + useDefault + " Size:" + mediaSize + " Color:" + mediaColor + " Type:" + mediaType + 
    			"FeeDirection:" + feedDirection + " Weight:" + mediaWeight + " Owners:"+ mediaOwners);
    }
	
	/**
	 * Null-safe equality: two nulls count as equal, exactly one null counts as unequal, and
	 * otherwise the first object's equals decides.
	 */
	protected boolean eq (Object o1, Object o2)
	{
		
		if (o1 == null || o2 == null)
		{
			if (o1 == null && o2 == null) {
				
				return true;
			} else {
				
				return false;
			}
		} else {
			return o1.equals(o2);
		}
	}
    /**
     * Compares descriptive fields only, so two media with different generated ids, owners or usage
     * counters still compare equal. Any field added here must also be added to hashCode.
     */
    @Override
    public boolean equals (Object object)
    {
    	if (this == object){
    		return true;
    	}
    	// instanceof is false for null, so a null argument returns false here.
    	if (! (object instanceof Media)){
    		return false;
    	}
    	
    	Media that = (Media) object;
    	
    	if (!eq (that.mediaColor, mediaColor)) {
    		return false;
    	}
    	if (!eq (that.mediaSize, mediaSize)) {
    		return false;
    	}
    	if (!eq (that.mediaType, mediaType)) {
    		return false;
    	}
    	if (!eq (that.feedDirection, feedDirection)) {
    		return false;
    	}
    	
    	if (!eq (that.mediaInputTray, mediaInputTray)) {
    		return false;
    	}
    	if (!eq (that.name, name)) {
    		return false;
    	}
    	if (!eq (that.description, description)) {
    		return false;
    	}
    	if (!eq (that.mediaWeight, mediaWeight)) {
    		return false;
    	}
    	if (!eq (that.setCount, setCount)) {
    		return false;
    	}
    	
    	if (!eq (that.favorite, favorite)) {
    		return false;
    	}
    	
    	if (!eq (that.readOnly, readOnly)) {
    		return false;
    	}
    	
    	if (!eq (that.mediaRenderingIntent, mediaRenderingIntent)) {
    		return false;
    	}
    	if (!eq (that.mediaEdgeSensitive, mediaEdgeSensitive)) {
    		return false;
    	}
    	
    	if (!eq (that.mediaSideSensitive, mediaSideSensitive)) {
    		return false;
    	}
    	if (!eq (that.mediaImageShifts, mediaImageShifts)) {
    		return false;
    	}
    	if (!eq (that.mediaUniqueId, mediaUniqueId)) {
    		return false;
    	}
    	if (!eq (that.mediaPpdKey, mediaPpdKey)) {
    		return false;
    	}
    	
    	if (!eq (that.mediaInputProfile, mediaInputProfile)) {
    		return false;
    	}
    	if (!eq (that.mediaPrinterProfile, mediaPrinterProfile)) {
    		return false;
    	}
    	return true;
    	
    }
    /**
     * Built from the fields that equals compares.
     */
    @Override
    public int hashCode ()
    {
    	// Uses the same nineteen fields as equals, so equal media hash alike. Objects.hash accepts
    	// null entries.
    	return Objects.hash (mediaColor, mediaSize, mediaType, feedDirection, mediaInputTray, name, description,
    			mediaWeight, setCount, favorite, readOnly, mediaRenderingIntent, mediaEdgeSensitive, mediaSideSensitive,
    			mediaImageShifts, mediaUniqueId, mediaPpdKey, mediaInputProfile, mediaPrinterProfile);
    }
	/**
	 * getMediaEdgeSensitive.
	 * @return Boolean
	 */
	public Boolean getMediaEdgeSensitive() {
		return mediaEdgeSensitive;
	}
	/**
	 * setMediaEdgeSensitive.
	 * @param mediaEdgeSensitive A Boolean
	 */
	public void setMediaEdgeSensitive(Boolean mediaEdgeSensitive) {
		this.mediaEdgeSensitive = mediaEdgeSensitive;
	}
	/**
	 * getMediaSideSensitive.
	 * @return Boolean
	 */
	public Boolean getMediaSideSensitive() {
		return mediaSideSensitive;
	}
	/**
	 * setMediaSideSensitive
	 * @param mediaSideSensitive A Boolean
	 */
	public void setMediaSideSensitive(Boolean mediaSideSensitive) {
		this.mediaSideSensitive = mediaSideSensitive;
	}
	/**
	 * getMediaImageShifts.
	 * @return MediaImageShifts
	 */
	public MediaImageShifts getMediaImageShifts() {
		return mediaImageShifts;
	}
	/**
	 * setMediaImageShifts.
	 * @param mediaImageShifts A MediaImageShifts
	 */
	public void setMediaImageShifts(MediaImageShifts mediaImageShifts) {
		this.mediaImageShifts = mediaImageShifts;
	}
	
	
	public RenderingIntent getMediaRenderingIntent() {
		return mediaRenderingIntent;
	}
	public void setMediaRenderingIntent(RenderingIntent mediaRenderingIntent) {
		this.mediaRenderingIntent = mediaRenderingIntent;
	}
	
	/**
	 * getUseDefault.
	 * @return Boolean
	 */
	public Boolean getUseDefault() {
		return useDefault;
	}
	/**
	 * setUseDefault.
	 * @param useDefault A Boolean
	 */
	public void setUseDefault(Boolean useDefault) {
		this.useDefault = useDefault;
	}
	
	public String getMediaPpdKey() {
		return mediaPpdKey;
	}
	public void setMediaPpdKey(String mediaPPD) {
		this.mediaPpdKey = mediaPPD;
	}
	// used when there is any owner or a positive usage counter
	public Boolean getMediaUsed() {
		// Derived rather than read from the mediaUsed field: true when there is any owner or the
		// counter is above zero.
		Boolean ret = Boolean.FALSE;
		if (mediaOwners.size() > 0 || mediaUsedNumber.intValue() > 0)
		   { ret= Boolean.TRUE;}
		
		return ret;
	}
	public void setMediaUsed(Boolean mediaUsed) {
		this.mediaUsed = mediaUsed;
	}
	//used in catalog
	public Integer getMediaUsedNumber() {
		return mediaUsedNumber;
	}
	public void setMediaUsedNumber(Integer mediaUsedNumber) {
		this.mediaUsedNumber = mediaUsedNumber;
	}
	// adds value (may be negative) to the usage counter, never going below zero
	public void incrementMediaUsedNumber(int value) {
		// Adds value and then clamps at zero, for example a counter of 2 with value -5 gives -3,
		// which becomes 0.
		setMediaUsedNumber(new Integer(mediaUsedNumber.intValue() + value));
		if (mediaUsedNumber.intValue() < 0) {mediaUsedNumber = 0;}
		
	}
	
	public ArrayList<String> getMediaOwners() {
		return mediaOwners;
	}
	public void setMediaOwners(ArrayList<String> mediaOwners) {
		this.mediaOwners = mediaOwners;
	}
	/**
	 * Updates the media usage list.
	 * If this instance is not the catalog's one, the update is passed to the catalog media
	 * and its owners and usage counter are copied back here.
	 * Otherwise, for Attributes.ID_EXCEPTION the usage counter is changed by nrExceptions and
	 * the ID_EXCEPTION owner entry follows the counter; for any other id the id is added to
	 * or removed from the owners.
	 * @param id String owner id
	 * @param ifUsed    boolean
	 * @param nrExceptions int change of the usage counter
	 */
	public void updateList (String id,boolean ifUsed,int nrExceptions)
	{    Media catalogMed=null;
	     // An empty id is looked up through the job-media owner; any other id is looked up by id
	     // in the catalog.
	     if (this.getId().equalsIgnoreCase(""))
	        { catalogMed=MediaCatalog.getMediaByOwner(Attributes.ID_JOBMEDIA);}
		 else
		    {catalogMed=MediaCatalog.getMediaByID(this.getId());}
		 // Uses identity rather than equals, because equals ignores id and could match a different
		 // catalog entry.
		 if (catalogMed != this) // local media not in catalog, so feed catalog
		    { 
			   { log.info  ("...Enter updateList id:" +id + " ifUsed:" + ifUsed);
			   log.debug("this media is NOT in catalog...");
				 // With no catalog entry found, only logging happens and this instance's owners
				 // and counter stay as they are.
				 if (catalogMed !=null)
			     {log.debug("...update media from catalog");
			      // The update is applied to the catalog instance, and its resulting state is then
			      // read back into this copy.
			      catalogMed.updateList(id,ifUsed,nrExceptions);
			      // Takes the catalog's list object itself, so later changes to either list show
			      // in both.
			      this.setMediaOwners(catalogMed.getMediaOwners());
			      this.setMediaUsedNumber(catalogMed.getMediaUsedNumber());
			     }
		       log.info("...Exit updateList media = " + this.getId() + " mediaColor = " + this.mediaColor + " mediaOwners = " + this.mediaOwners);
			   }
		    }
		 else
		 {
			 log.info ("Enter updateList id:"+id + " ifUsed:" + ifUsed);
			 log.debug("this media IS in catalog");
			 // In the exception case both branches add nrExceptions, so the sign the caller passes
			 // decides whether the counter rises or falls.
			 if (id.equalsIgnoreCase(Attributes.ID_EXCEPTION)){
				 if (ifUsed)
				     {
                          incrementMediaUsedNumber(nrExceptions);
				      }
				    else
				      {
				            incrementMediaUsedNumber(nrExceptions);
				      }
                        
                        // Keeps the ID_EXCEPTION owner present exactly while the counter is
                        // positive, for example 0 plus 2 gives 2 and adds the owner, then 2 plus
                        // -2 gives 0 and removes it.
                        if ((mediaUsedNumber.intValue() > 0) && (!mediaOwners.contains(Attributes.ID_EXCEPTION)))  
        			     {mediaOwners.add(Attributes.ID_EXCEPTION);} 
        		       if ((mediaUsedNumber.intValue() == 0) && (mediaOwners.contains(Attributes.ID_EXCEPTION)))
    			         {mediaOwners.remove(Attributes.ID_EXCEPTION);}
				      
			      }
				 else
				 {
			           // Any other id is added only once, so there are no duplicates. Removing an
			           // id that is absent leaves the list unchanged.
			           if (ifUsed)
			              {       if (!mediaOwners.contains(id))
			                         {mediaOwners.add(id);} 
				               }
				          else
				               {
				                   mediaOwners.remove(id );
				               }
			          
				  }
				 log.info("Exit updateList media = " + this.getId() + " mediaColor = " + this.mediaColor + " mediaOwners = " + this.mediaOwners);
		       }
		     
		    
		  }
	
	/**
	 * clone.
	 * @return Object
	 */
	@Override
	public Object clone ()
	{
		// The constructor runs here, so the counter advances and a fresh id is generated; the
		// source id then replaces it when it is non-null.
		Media newObj  = new Media (); 
		
		 if (id != null) {newObj.id = new String(id);}
		 if (name != null) {newObj.name = new String(name);}
		 if (description != null) {newObj.description = new String(description);}
		 
		 // Attribute objects are shared by reference, so changing one through the clone also
		 // changes it in the original.
		 if (mediaColor != null) {newObj.mediaColor = mediaColor;}
		 if (mediaSize != null) {newObj.mediaSize = mediaSize;}
		 if (mediaType != null) {newObj.mediaType = mediaType;}
		 if (feedDirection != null) {newObj.feedDirection = feedDirection;}
		 if (mediaInputTray != null) {newObj.mediaInputTray = mediaInputTray;}
		 if (mediaWeight != null) {newObj.mediaWeight = mediaWeight;}
		 // setCount and mediaUsedNumber get new Integer objects with the same value.
		 if (setCount != null) {newObj.setCount = new Integer (setCount.intValue ());}
		 
		 newObj.mediaLoaded = mediaLoaded;
		 newObj.favorite = favorite;
		 newObj.readOnly = readOnly;
		 newObj.mediaEdgeSensitive = mediaEdgeSensitive;
		 newObj.mediaSideSensitive = mediaSideSensitive;
		 newObj.useDefault = useDefault;
		 
		 newObj.mediaUsed = mediaUsed;
		 newObj.mediaCatalogDriver = mediaCatalogDriver;
		 newObj.mediaSideSensitive = mediaSideSensitive;
		 newObj.mediaSideSensitive = mediaSideSensitive;
		 
		 
		 if (mediaUsedNumber != null) {newObj.mediaUsedNumber = new Integer (mediaUsedNumber.intValue ());}
		 
		 newObj.mediaRenderingIntent = mediaRenderingIntent;
		 
		 newObj.mediaInputProfile  = mediaInputProfile;
		 
		 newObj.mediaPrinterProfile  = mediaPrinterProfile;
		 
		 if (mediaPpdKey != null) {newObj.mediaPpdKey = new String (mediaPpdKey);}
		 
		 newObj.mediaImageShifts = mediaImageShifts;
		 
		 // Shallow list copy, so adding or removing owners on one object leaves the other's list
		 // unchanged, while the id strings themselves are shared.
		 if (mediaOwners != null) 
		    {newObj.mediaOwners = (ArrayList) mediaOwners.clone ();
		    }
		 
		 // Copied even when null, so a null unique id in the source replaces nothing in the clone,
		 // since that field defaults to null as well.
		 newObj.mediaUniqueId=mediaUniqueId;
		                                                   
	
		 return newObj;
    }
	
	/**
	 * Clears the custom values held by five attribute classes: weight, color, type, size and feed
	 * direction. It affects every instance, because those lists are static calls on the classes.
	 */
	public  static void clearCustomLists ()
	{
		MediaWeight.clearCustomValues ();
		MediaColor.clearCustomValues ();
		MediaType.clearCustomValues ();
		MediaSize.clearCustomValues ();
		MediaFeedDirection.clearCustomValues ();
	}
	
	
	
	public Boolean getMediaCatalogDriver() {
		return mediaCatalogDriver;
	}
	public void setMediaCatalogDriver(Boolean mediaCatalogDriver) {
		this.mediaCatalogDriver = mediaCatalogDriver;
	}
	
	public String getMediaUniqueId() {
		return mediaUniqueId;
	}
	public void setMediaUniqueId(String mediaUniqueId) {
		this.mediaUniqueId = mediaUniqueId;
	}
	public PrinterProfile getMediaPrinterProfile() {
		return mediaPrinterProfile;
	}
	public void setMediaPrinterProfile(PrinterProfile mediaPrinterProfile) {
		this.mediaPrinterProfile = mediaPrinterProfile;
	}
	public InputProfile getMediaInputProfile() {
		return mediaInputProfile;
	}
	public void setMediaInputProfile(InputProfile mediaInputProfile) {
		this.mediaInputProfile = mediaInputProfile;
	}
	public Boolean getReadOnly() {
		return readOnly;
	}
	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}
	public MediaFeedDirection getFeedDirection() {
		return feedDirection;
	}
	public void setFeedDirection(MediaFeedDirection feedDirection) {
		this.feedDirection = feedDirection;
	}
	
	/**
	 * Returns a fixed notice string and reads no instance state.
	 */
	public static final String getCopyright() {
		return "Licensed Materials - Property of Sample Vendor Ltd.  Package:  com.fenlavik.  Copyright Sample Vendor Ltd 2009,2010.  All rights reserved.";
		}


}
