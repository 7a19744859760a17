package com.fenlavik.jobticketing.media;

import com.fenlavik.jobticketing.AbstractProperty;
import com.fenlavik.jobticketing.PropertyLists;
import com.fenlavik.jobticketing.ValueProperty;

import java.util.List;

/**
 * The edge a media is fed by, kept in static standard and custom registries. Value, internal
 * id and id are the label key ("Media.FeedDirection.LongEdgeFeed"), or the name itself for a
 * custom direction.
 */
public class MediaFeedDirection extends ValueProperty
{
	private static final long serialVersionUID = 7116290472384316029L;

	/**
	 * This must stay above the static block, which fills the standard list.
	 */
	private static final PropertyLists lists = new PropertyLists();

	static
	{
		addObject(new MediaFeedDirection("Media.FeedDirection.LongEdgeFeed"), true);
		addObject(new MediaFeedDirection("Media.FeedDirection.ShortEdgeFeed"), true);
	}

	public MediaFeedDirection()
	{
	}

	public MediaFeedDirection(String value)
	{
		super(value);
	}

	public static List<AbstractProperty> getAll()
	{
		return lists.getAll();
	}

	public static AbstractProperty getById(String id)
	{
		return lists.getById(id);
	}

	public static AbstractProperty getByInternalId(String internalId)
	{
		return lists.getByInternalId(internalId);
	}

	public static void addObject(AbstractProperty obj, boolean ifStandard)
	{
		lists.add(obj, ifStandard);
	}

	public static void clearCustomValues()
	{
		lists.clearCustom();
	}
}
