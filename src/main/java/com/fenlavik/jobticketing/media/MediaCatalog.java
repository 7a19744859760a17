/*
 * Keeps one process-wide, ordered list of MediaContainer entries, each pairing a Media with an
 * extra object, and offers static insert, lookup, update, removal and default selection over that
 * list. addObject is the insert path: it drops an incoming media whose unique id is already stored
 * and returns the instance the caller should keep using. updateMedia and initializeMediaCatalog
 * both go through addObject. Every search scans the list in insertion order and returns the first
 * match, so the order in which media are added decides which entry a lookup returns.
 */
package com.fenlavik.jobticketing.media;

import com.fenlavik.jobticketing.service.LoggingService;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Media catalog. Static store of the media known to the system.
 */
public class MediaCatalog
{		private static ArrayList<MediaContainer> mediaList = new ArrayList<MediaContainer>();
	private static Logger log = Logger.getLogger(MediaCatalog.class);
	
	/**
	 * getDefaultMedia compares both default names against each entry's unique id, so they must
	 * stay equal to the unique ids that initializeMediaCatalog gives the letter and A4 entries.
	 */
	public static String DEFAULT_NAME_LETTER = "InfoPrint Letter";  // name assigned to the default letter media 
	public static String DEFAULT_NAME_A4 = "InfoPrint A4";  // name assigned to the default a4 media 
	
	/**
	 * Applies the level from LoggingService once, when the class is first loaded.
	 */
	static
	{
		if (log != null)
		{
			log.setLevel(LoggingService.getLogLevel());
		}
	}
	
	
	
	/**
	 * Builds a new list each call, but it holds the stored Media instances themselves, so changing
	 * one changes the catalog entry; resetMediaOwners relies on this. An empty catalog gives an
	 * empty list.
	 */
	public static List<Media> getCatalog()
	{
		log.debug("-Catalog Size :"+mediaList.size());
		List<Media> retMediaList = new ArrayList<Media>();
		if (mediaList != null)
		{
			Iterator<MediaContainer> it = mediaList.iterator();
			MediaContainer tmpMediaContainer = null;

			while (it.hasNext())
			{
				tmpMediaContainer = it.next();
				retMediaList.add(tmpMediaContainer.getMedia());
				log.debug("-Media :" + tmpMediaContainer.getMedia());
			}
		}
		
		log.debug("Exit getCatalog");
		return retMediaList;
	}
	
	/**
	 * Empties the shared list for every caller; getDefaultMedia returns null until media are added
	 * again.
	 */
	public static void clearCatalog()
	{
		log.trace("Enter clearCatalog()");
		mediaList.clear();
		log.trace("Exit clearCatalog()");
	}
	/**
	 * adds an element to the catalog. If the unique id of the media is already in the catalog, then no media is added. The media already in the catalog is returned instead
	 * @param media 
	 * @param jtMedia
	 * @return a reference to a Media
	 */
	public static Media addObject(Media media,Object jtMedia)
	{
		log.trace("Enter addObject()");
		Media ret =null;
		MediaContainer mediaContainer = new MediaContainer(media,jtMedia);
		log.debug("Media : "+media);
		// A null media is only logged, and null is returned. Otherwise the unique id is tried
		// first: if a stored entry has the same unique id, that entry is returned and the argument
		// is not added, which is how a repeated initializeMediaCatalog call avoids duplicates.
		if (media != null)
		{
			ret = getMediaByUniqueID(media.getMediaUniqueId());
			if (ret==null)
			{
				// No unique-id match: an equal container already stored yields the stored Media; a
				// non-empty id appends the new container and returns the stored instance from
				// getMediaFromCatalog.
				if (mediaList.contains(mediaContainer))
				{
					ret = getMediaFromCatalog(media);
								
				}
				else if(!media.getId().equals(""))
				{
					mediaList.add(mediaContainer);
					ret = getMediaFromCatalog(media);
					log.debug("add media succesfully");
				}
				else
				{
					// A media with an empty id is never stored; the caller gets its own object
					// back, and later lookups will not find it.
					ret = media;
				}
			}
			else
			{
				log.debug("already in catalog");
			}
			
			// Whatever instance is returned gets a non-null owners list, so callers can use
			// getMediaOwners on it without a null check.
			if(ret==null)
				log.error("!!!!!!!!!! null == ret");
			else if(ret.getMediaOwners()==null)
			{
				log.warn("media owners list IS null...");
				log.warn("...create media owners list");
				ret.setMediaOwners(new ArrayList<String>());
				
			}
		}
		else
		{
			log.warn("media is null");
		}
		
		log.trace("Exit addObject() return: " + ret);
		return ret;
	
	}

	/**
	 * get the element if it is in the catalog. If not return null
	 * @param media
	 * @return a reference to a media
	 */
	protected static Media getMediaFromCatalog(Media media)
	{
		log.debug("getMediaFromCatalog media :"+media);
		// The contains check goes through MediaContainer equality with a null extra object. The
		// scan that follows compares Media directly and returns the stored instance rather than
		// the argument, which is what addObject hands back.
		if (mediaList.contains(new MediaContainer(media,null)))
		{
			log.trace("mediaList.contains(media)");
			Iterator<MediaContainer> iteratorList = mediaList.iterator();
			MediaContainer crtMediaContainer = null;

			while (iteratorList.hasNext())
			{
				crtMediaContainer = iteratorList.next();
				if (crtMediaContainer.getMedia().equals(media))
				{
					log.trace("getMediaFromCatalog returns :" + crtMediaContainer.getMedia());
					return crtMediaContainer.getMedia();
				}
			}
		}
		log.trace("getMediaFromCatalog returns null");
		return null;

	}

	/**
	 * search a media according to its ID.
	 * 
	 * @param id
	 * @return
	 */
	public static Media getMediaByID(String id)
	{
		// Ids are compared ignoring case, and the first match in list order wins; updateMedia
		// instead compares ids exactly.
		Iterator<MediaContainer> iteratorList = mediaList.iterator();
		MediaContainer crtMediaContainer = null;

		while (iteratorList.hasNext())
		{
			crtMediaContainer = iteratorList.next();
			if (crtMediaContainer.getMedia().getId().equalsIgnoreCase(id))
			{
				log.trace("getMediaByID returns :" + crtMediaContainer.getMedia());
				return crtMediaContainer.getMedia();
			}
		}

		log.trace("getMediaByID returns null");
		return null;
	}
	private static Media getMediaBySize(String id)
	{
		Iterator<MediaContainer> iteratorList = mediaList.iterator();
		MediaContainer crtMediaContainer = null;

		while (iteratorList.hasNext())
		{
			crtMediaContainer = iteratorList.next();
			// Entries without a size or a size internal id are skipped before the case-insensitive
			// comparison. getDefaultMedia uses this search as its second fallback.
			if((crtMediaContainer.getMedia().getMediaSize()!=null)&& (crtMediaContainer.getMedia().getMediaSize().getInternalId()!=null) )
			if (crtMediaContainer.getMedia().getMediaSize().getInternalId().equalsIgnoreCase(id))
			{
				log.trace("getMediaBySize returns :" + crtMediaContainer.getMedia());
				return crtMediaContainer.getMedia();
			}
		}

		log.trace("getMediaBySize returns null");
		return null;
	}
	private static Media getMediaBySizeAndName(String id,String name)
	{
		Iterator<MediaContainer> iteratorList = mediaList.iterator();
		MediaContainer crtMediaContainer = null;

		while (iteratorList.hasNext())
		{
			crtMediaContainer = iteratorList.next();
			// The unique id must equal name exactly, while the size internal id is matched
			// ignoring case; entries missing either are skipped.
			if((crtMediaContainer.getMedia().getMediaSize()!=null)&& (crtMediaContainer.getMedia().getMediaSize().getInternalId()!=null) &&
			   (crtMediaContainer.getMedia().getMediaUniqueId()!=null) && (crtMediaContainer.getMedia().getMediaUniqueId().equals(name)))
			if (crtMediaContainer.getMedia().getMediaSize().getInternalId().equalsIgnoreCase(id))
			{
				log.trace("getMediaBySizeAndName returns :" + crtMediaContainer.getMedia());
				return crtMediaContainer.getMedia();
			}
		}

		log.trace("getMediaBySize returns null");
		return null;
	}
	
	private static Media getMediaByUniqueID(String id)
	{
		Iterator<MediaContainer> iteratorList = mediaList.iterator();
		MediaContainer crtMediaContainer = null;

		while (iteratorList.hasNext())
		{
			crtMediaContainer = iteratorList.next();
			// Entries with a null unique id are skipped, and a null argument never matches because
			// String.equals(null) is false.
			if((crtMediaContainer.getMedia().getMediaUniqueId()!=null) && (crtMediaContainer.getMedia().getMediaUniqueId().equals(id)))
			{
				log.trace("getMediaByUniqueID returns :" + crtMediaContainer.getMedia());
				return crtMediaContainer.getMedia();
			}
		}
		log.trace("getMediaByUniqueID returns null");
		return null;
	}
	/**
	 * search a media according to its owner.
	 * 
	 * @param id_owner
	 * @return
	 */
	public static Media getMediaByOwner(String id_owner)
	{
		Iterator<MediaContainer> iteratorList = mediaList.iterator();
		MediaContainer crtMediaContainer = null;

		while (iteratorList.hasNext())
		{
			crtMediaContainer = iteratorList.next();
			// Returns only the first media whose owners list holds this owner, even when several
			// do.
			if (crtMediaContainer.getMedia().getMediaOwners().contains(id_owner))
			{
				log.trace("getMediaByOwner returns :" + crtMediaContainer.getMedia());
				return crtMediaContainer.getMedia();
			}
		}

		log.trace("getMediaByOwner returns null");
		return null;
	}
	
	/**
	 * remove an element from the catalog.
	 * @param media 
	 */
	public static void removeObject(Media media)
	{
		// Removes at most one entry: the first container equal to a new container built around the
		// media with a null extra object. The result is only logged.
		boolean exist = mediaList.remove(new MediaContainer(media,null));
		log.debug("Exit removeObject() exist = " + exist);

	}

	public static void loadFrom(InputStream is){}
	public static void saveTo(OutputStream os){}

	/**
	 * changes the properties of the media selected by the user.
	 * @param media
	 * @return
	 */
	public static List<String> updateMedia(Media media)
	{
		// The stored entry is matched by exact id, and the loop stops after the first match. The
		// incoming media replaces that entry. The method returns the owners list of whichever
		// instance addObject hands back.
		log.trace("Enter updateMedia()");
		boolean found= false;

		log.debug("---new media-----) media = " + media);
		Iterator<MediaContainer> iteratorList = mediaList.iterator();
		while ((iteratorList.hasNext()) && (!found))
		{
			MediaContainer crtMediaContainer = iteratorList.next();
			if (crtMediaContainer.getMedia().getId().equals(media.getId()))
			{
				log.debug("found media to update : " + crtMediaContainer.getMedia());
				log.debug("media owners : " + crtMediaContainer.getMedia().getMediaOwners());



				//MEDIA LOADED

					if ((!media.getMediaInputTray().getValue().equalsIgnoreCase("Media.InputTray.Automatically"))
						 && (!media.getMediaInputTray().getValue().equalsIgnoreCase("Media.InputTray.NotSet")))

					 media.setMediaLoaded(Boolean.TRUE);
					else
					 media.setMediaLoaded(Boolean.FALSE);


				// The loaded flag set above is true for any tray value other than Automatically or
				// NotSet, compared ignoring case. Owners, descriptive name and used count come
				// from the stored entry and must be copied before it is removed.
				media.setMediaOwners(crtMediaContainer.getMedia().getMediaOwners());
				media.setDescriptiveName(crtMediaContainer.getMedia().getDescriptiveName());
				media.setMediaUsedNumber(crtMediaContainer.getMedia().getMediaUsedNumber());

				// The old container must go before addObject runs. Otherwise addObject would find
				// the unchanged unique id and return the old object instead of the update. The new
				// container gets a null extra object, so the old container's extra object is not
				// carried over.
				mediaList.remove(crtMediaContainer);
				Media m1 = media;
				media = addObject(media, null);

				// Differs only when addObject returned an instance that was already stored, for
				// example another entry with the same unique id, instead of the argument.
				if (m1 != media)
				{
					log.debug("!!!! media changed !!!");
					log.debug("m1 : " + m1);
					log.debug("media : " + media);
				}

				log.debug("media :" + media);

				found = true;

			}
		}

		log.trace("Exit updateMedia() found = " + found);
		// When no entry matched, the argument is left as it came and its own owners list is
		// returned.
		return media.getMediaOwners();



	}

	
	public static Media getDefaultMedia()
	{
		if (mediaList.size() > 0)
		{
			//look for id of A4 size
			String id= "Media.Size.A4";
			String name = DEFAULT_NAME_A4;
			Locale locale = Locale.getDefault();
			// Example: a default locale whose country is GB keeps Media.Size.A4 with
			// DEFAULT_NAME_A4; country US or CA switches both to the letter values.
			if((locale.getCountry().equalsIgnoreCase(Locale.US.getCountry()))
				||(locale.getCountry().equalsIgnoreCase(Locale.CANADA.getCountry())))
			{
				id = "Media.Size.Letter";
				name = DEFAULT_NAME_LETTER;
			}
				

			// Fallback order is size plus name, then size alone, then the first entry in the list,
			// so a non-empty catalog always yields some media.
			Media defaultMedia = getMediaBySizeAndName(id,name);
			if(defaultMedia==null)
			{
				log.error("Could not find a media with size :"+id + 
						" and name :"+name);
				defaultMedia = getMediaBySize(id);
				if(defaultMedia==null)
				{
					log.error("Could not find a media with size :"+id);
					
					defaultMedia = mediaList.get(0).getMedia();
					log.debug("defaultMedia = " + defaultMedia);

				}
			}
			return defaultMedia;
		
		}
		else
		{
			log.error("Default media is null.");
			return null;
		}
	}
	
	
	/**
	 * init the mediacatalog with the Infoprint implementations of media.
	 *
	 */
	public static void initializeMediaCatalog(boolean ifPerfectBinder)
	{
		// Builds five read-only catalog-driver entries in letter, A4, legal, ledger and A3 sizes,
		// all white, normal weight and stationery type. Only letter and legal set useDefault. A4
		// and A3 set millimetre units with factor 1 on their image shifts. Ledger and A3 feed on
		// the short edge; the others feed on the long edge.
		Media media = null;
		MediaSize size = null;
		MediaColor color = null;
		MediaWeight weight = null;
		MediaType type = null;
		MediaImageShifts imgsh = null;
		
		media = new Media();
		
		media.setDescriptiveName("InfoPrint Letter");
		// This unique id equals DEFAULT_NAME_LETTER, which getDefaultMedia searches for.
		media.setMediaUniqueId("InfoPrint Letter");
		size = (MediaSize) MediaSize.getByInternalId("Media.Size.Letter");
		color = (MediaColor) MediaColor.getByInternalId(MediaColor.WHITE);
		weight = (MediaWeight) MediaWeight.getByInternalId("Media.Weight.Normal");
		type = (MediaType) MediaType.getByInternalId("Media.Types.Stationery");
		media.setMediaWeight(weight);
		media.setMediaColor(color);
		media.setMediaSize(size);
		media.setMediaType(type);
		media.setUseDefault(new Boolean(true));
		media.setMediaCatalogDriver(new Boolean(true));
		media.setReadOnly(Boolean.TRUE);
		media.setFeedDirection((MediaFeedDirection) MediaFeedDirection.getByInternalId("Media.FeedDirection.LongEdgeFeed"));
		
		addObject(media, null);
		
		media = new Media();
		
		media.setDescriptiveName("InfoPrint A4");
		// This unique id equals DEFAULT_NAME_A4, which getDefaultMedia searches for outside the US
		// and Canada.
		media.setMediaUniqueId("InfoPrint A4");
		size = (MediaSize) MediaSize.getByInternalId("Media.Size.A4");
		color = (MediaColor) MediaColor.getByInternalId(MediaColor.WHITE);
		weight = (MediaWeight) MediaWeight.getByInternalId("Media.Weight.Normal");
		type = (MediaType) MediaType.getByInternalId("Media.Types.Stationery");
		//imgsh
		imgsh = media.getMediaImageShifts();
		imgsh.setUnits( new MeasurementUnits("MeasurementUnits.Millimeters","mm",new Double(1)));
		media.setMediaWeight(weight);
		media.setMediaColor(color);
		media.setMediaSize(size);
		media.setMediaType(type);
		media.setMediaCatalogDriver(new Boolean(true));
		media.setReadOnly(Boolean.TRUE);
		media.setFeedDirection((MediaFeedDirection) MediaFeedDirection.getByInternalId("Media.FeedDirection.LongEdgeFeed"));
		addObject(media, null);
		
		
		//--------------
		media = new Media();
		
		media.setDescriptiveName("InfoPrint Legal");
		media.setMediaUniqueId("InfoPrint Legal");
		size = (MediaSize) MediaSize.getByInternalId("Media.Size.Legal");
		color = (MediaColor) MediaColor.getByInternalId(MediaColor.WHITE);
		weight = (MediaWeight) MediaWeight.getByInternalId("Media.Weight.Normal");
		type = (MediaType) MediaType.getByInternalId("Media.Types.Stationery");
		media.setMediaWeight(weight);
		media.setMediaColor(color);
		media.setMediaSize(size);
		media.setMediaType(type);
		media.setUseDefault(new Boolean(true));
		media.setMediaCatalogDriver(new Boolean(true));
		media.setReadOnly(Boolean.TRUE);
		media.setFeedDirection((MediaFeedDirection) MediaFeedDirection.getByInternalId("Media.FeedDirection.LongEdgeFeed"));
		
		addObject(media, null);
		//--------------
		media = new Media();
		
		media.setDescriptiveName("InfoPrint Ledger");
		media.setMediaUniqueId("InfoPrint Ledger");
		size = (MediaSize) MediaSize.getByInternalId("Media.Size.Ledger");
		color = (MediaColor) MediaColor.getByInternalId(MediaColor.WHITE);
		weight = (MediaWeight) MediaWeight.getByInternalId("Media.Weight.Normal");
		type = (MediaType) MediaType.getByInternalId("Media.Types.Stationery");
		media.setMediaWeight(weight);
		media.setMediaColor(color);
		media.setMediaSize(size);
		media.setMediaType(type);
		media.setMediaCatalogDriver(new Boolean(true));
		media.setReadOnly(Boolean.TRUE);
		media.setFeedDirection((MediaFeedDirection) MediaFeedDirection.getByInternalId("Media.FeedDirection.ShortEdgeFeed"));
		addObject(media, null);
		//--------------
		media = new Media();
		
		media.setDescriptiveName("InfoPrint A3");
		media.setMediaUniqueId("InfoPrint A3");
		size = (MediaSize) MediaSize.getByInternalId("Media.Size.A3");
		color = (MediaColor) MediaColor.getByInternalId(MediaColor.WHITE);
		weight = (MediaWeight) MediaWeight.getByInternalId("Media.Weight.Normal");
		type = (MediaType) MediaType.getByInternalId("Media.Types.Stationery");
		//imgsh
		imgsh = media.getMediaImageShifts();
		imgsh.setUnits( new MeasurementUnits("MeasurementUnits.Millimeters","mm",new Double(1)));
		media.setMediaWeight(weight);
		media.setMediaColor(color);
		media.setMediaSize(size);
		media.setMediaType(type);
		media.setMediaCatalogDriver(new Boolean(true));
		media.setReadOnly(Boolean.TRUE);
		media.setFeedDirection((MediaFeedDirection) MediaFeedDirection.getByInternalId("Media.FeedDirection.ShortEdgeFeed"));
		addObject(media, null);

	}
	
	/**
	 * resets the usage state and the owners of every media in the catalog.
	 */
	public static void resetMediaOwners()
	{
		Media tmpMedia = null;
		// This local list shadows the field. It is a fresh copy from getCatalog, but it holds the
		// stored Media, so these resets change the catalog entries themselves.
		List<Media> mediaList = MediaCatalog.getCatalog();
		if (mediaList != null)
		{
			Iterator<Media> it = mediaList.iterator();
			while (it.hasNext())
			{
				tmpMedia = it.next();
				tmpMedia.setMediaUsed(false);
				tmpMedia.setMediaUsedNumber(0);
				// Expects each media to have an owners list; addObject creates one for the
				// instance it returns.
				tmpMedia.getMediaOwners().clear();
			}
		}
	}
	

	/**
	 * get the list of media containers of the catalog
	 * 
	 * @return a list of media containers
	 */
	public static List<MediaContainer> getMediaContainerList()
	{
		// Returns the live shared list, not a copy. Adding or removing through it changes the
		// catalog directly and skips addObject's unique-id check.
		log.debug("-Container Size :"+mediaList.size());
		return mediaList;
	}

	public static final String getCopyright()
	{
		return "Licensed Materials - Property of Northwind Press Ltd.  Package:  com.northwind.  Copyright Northwind Press Ltd 2009,2010.  All rights reserved.";
	}

}
