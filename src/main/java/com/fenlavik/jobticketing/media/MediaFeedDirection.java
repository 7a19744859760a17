package com.fenlavik.jobticketing.media;

import com.fenlavik.jobticketing.AbstractProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The edge a media is fed by, kept in static standard and custom registries. Value, internal
 * id and id are the label key ("Media.FeedDirection.LongEdgeFeed"), or the name itself for a
 * custom direction.
 */
public class MediaFeedDirection extends AbstractProperty
{
	/**
	 * These lists must stay above the static block, which fills the standard one.
	 */
	protected static List<AbstractProperty> listStandard = new ArrayList<AbstractProperty>();
	protected static List<AbstractProperty> listCustom = new ArrayList<AbstractProperty>();

	private static final long serialVersionUID = 7116290472384316029L;

	static
	{
		addObject(new MediaFeedDirection("Media.FeedDirection.LongEdgeFeed"), true);
		addObject(new MediaFeedDirection("Media.FeedDirection.ShortEdgeFeed"), true);
	}

	private String value = null;

	public MediaFeedDirection()
	{
	}

	/**
	 * The value is also the resource bundle key of the label, the internal id and the id.
	 */
	public MediaFeedDirection(String value)
	{
		super(value);
		setValue(value);
		setId(generateId());
	}

	public boolean equals(Object object)
	{
		if (!super.equals(object))
			return false;
		if (object instanceof MediaFeedDirection == false)
			return false;
		return eq(((MediaFeedDirection) object).value, value);
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * The id is the value itself.
	 */
	protected String generateId()
	{
		return value;
	}

	/**
	 * Returns a new list, standard entries first, then custom ones.
	 */
	public static List<AbstractProperty> getAll()
	{
		List<AbstractProperty> tmpList = new ArrayList<AbstractProperty>();

		tmpList.addAll(listStandard);
		tmpList.addAll(listCustom);

		return tmpList;
	}

	/**
	 * Either a standard or a custom entry, the first with this id; null when none matches.
	 */
	public static AbstractProperty getById(String id)
	{
		Iterator<AbstractProperty> it = getAll().iterator();
		while (it.hasNext())
		{
			AbstractProperty me = it.next();
			if (me.getId().equals(id))
				return me;
		}
		return null;
	}

	/**
	 * Same search as getById, on the internal id.
	 */
	public static AbstractProperty getByInternalId(String internalId)
	{
		Iterator<AbstractProperty> it = getAll().iterator();
		while (it.hasNext())
		{
			AbstractProperty me = it.next();
			if (me.getInternalId().equals(internalId))
				return me;
		}
		return null;
	}

	/**
	 * Add an entry to the standard or the custom list if not already in it (by equals).
	 * Standard entries keep their insertion order; the custom list is sorted by label.
	 */
	public static void addObject(AbstractProperty obj, boolean ifStandard)
	{
		if (ifStandard)
		{
			if (!listStandard.contains(obj))
			{
				listStandard.add(obj);
			}
		}
		else if (!listCustom.contains(obj))
		{
			listCustom.add(obj);
			sortList(listCustom);
		}
	}

	/**
	 * Removes all values on the custom list; the standard ones stay.
	 */
	public static void clearCustomValues()
	{
		listCustom.clear();
	}
}
