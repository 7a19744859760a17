package com.fenlavik.jobticketing.media;

import com.fenlavik.jobticketing.AbstractProperty;
import com.fenlavik.jobticketing.PropertyLists;
import com.fenlavik.jobticketing.ValueProperty;

import java.util.List;

/**
 * A media type, kept in static standard and custom registries. Value, internal id and id are
 * the label key ("Media.Types.Stationery"), or the name itself for a custom type.
 */
public class MediaType extends ValueProperty
{
	private static final long serialVersionUID = 5302674211938057612L;

	/**
	 * This must stay above the static block, which fills the standard list.
	 */
	private static final PropertyLists lists = new PropertyLists();

	static
	{
		addObject(new MediaType("Media.Types.Stationery"), true);
		addObject(new MediaType("Media.Types.Tabstock"), true);
		addObject(new MediaType("Media.Types.Envelope"), true);
		addObject(new MediaType("Media.Types.Coat1"), true);
		addObject(new MediaType("Media.Types.Coat2"), true);
		addObject(new MediaType("Media.Types.Coat3"), true);
		addObject(new MediaType("Media.Types.Special1"), true);
		addObject(new MediaType("Media.Types.Special2"), true);
		addObject(new MediaType("Media.Types.Special3"), true);
		addObject(new MediaType("Media.Types.Special4"), true);
		addObject(new MediaType("Media.Types.Special5"), true);
		addObject(new MediaType("Media.Types.Special6"), true);
	}

	public MediaType()
	{
	}

	public MediaType(String value)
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
