package com.fenlavik.jobticketing.media;

import com.fenlavik.jobticketing.AbstractProperty;
import com.fenlavik.jobticketing.PropertyLists;
import com.fenlavik.jobticketing.ValueProperty;

import java.util.List;

/**
 * The input tray a media is loaded in, kept in static standard and custom registries. Value,
 * internal id and id are the label key ("Media.InputTray.UpperTray"), or the tray name itself
 * for a custom tray.
 */
public class MediaInputTray extends ValueProperty
{
	private static final long serialVersionUID = 4586025120933574718L;

	/**
	 * This must stay above the static block, which fills the standard list.
	 */
	private static final PropertyLists lists = new PropertyLists();

	static
	{
		resetLists(false);
	}

	public MediaInputTray()
	{
	}

	public MediaInputTray(String value)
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

	public static void addObject(AbstractProperty obj, boolean ifStandard)
	{
		lists.add(obj, ifStandard);
	}

	/**
	 * Empties both lists and restores the standard trays. isDevCap tells that device
	 * capabilities exist: the standard list then holds only "Media.InputTray.NotSet", which
	 * no device reports, and the device's own trays are added to it afterwards. Without
	 * them every built-in tray is restored.
	 */
	public static void resetLists(boolean isDevCap)
	{
		lists.reset(new MediaInputTray("Media.InputTray.NotSet"));
		if (!isDevCap)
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
