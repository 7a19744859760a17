package com.fenlavik.jobticketing.media;

import com.fenlavik.jobticketing.AbstractProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The input tray a media is loaded in, kept in static standard and custom registries. Value,
 * internal id and id are the label key ("Media.InputTray.UpperTray"), or the tray name itself
 * for a custom tray.
 */
public class MediaInputTray extends AbstractProperty
{
	/**
	 * These lists must stay above the static block, which fills the standard one.
	 */
	protected static List<AbstractProperty> listStandard = new ArrayList<AbstractProperty>();
	protected static List<AbstractProperty> listCustom = new ArrayList<AbstractProperty>();

	private static final long serialVersionUID = 4586025120933574718L;

	static
	{
		resetLists(false);
	}

	private String value = null;

	public MediaInputTray()
	{
	}

	/**
	 * The value is also the resource bundle key of the label, the internal id and the id.
	 */
	public MediaInputTray(String value)
	{
		super(value);
		setValue(value);
		setId(generateId());
	}

	public boolean equals(Object object)
	{
		if (!super.equals(object))
			return false;
		if (object instanceof MediaInputTray == false)
			return false;
		return eq(((MediaInputTray) object).value, value);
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
	 * Empties both lists and restores the standard trays. bLoadDefault tells that device
	 * capabilities exist: the standard list then holds only "Media.InputTray.NotSet", which
	 * no device reports, and the device's own trays are added to it afterwards. Without
	 * them every built-in tray is restored.
	 */
	public static void resetLists(boolean bLoadDefault)
	{
		listStandard.clear();
		listCustom.clear();
		addObject(new MediaInputTray("Media.InputTray.NotSet"), true);
		if (!bLoadDefault)
		{
			addObject(new MediaInputTray("Media.InputTray.Automatically"), true);
			addObject(new MediaInputTray("Media.InputTray.UpperTray"), true);
			addObject(new MediaInputTray("Media.InputTray.LowerTray"), true);
			addObject(new MediaInputTray("Media.InputTray.LargeCapacity1UpperTray"), true);
			addObject(new MediaInputTray("Media.InputTray.LargeCapacity1LowerTray"), true);
			addObject(new MediaInputTray("Media.InputTray.LargeCapacity2UpperTray"), true);
			addObject(new MediaInputTray("Media.InputTray.LargeCapacity2LowerTray"), true);
			addObject(new MediaInputTray("Media.InputTray.MultiBypassTray"), true);
			addObject(new MediaInputTray("Media.InputTray.InterposerUpperTray"), true);
			addObject(new MediaInputTray("Media.InputTray.InterposerLowerTray"), true);
			addObject(new MediaInputTray("Media.InputTray.PerfectBinderInserterUpperTray"), true);
			addObject(new MediaInputTray("Media.InputTray.PerfectBinderInserterLowerTray"), true);
		}
	}
}
