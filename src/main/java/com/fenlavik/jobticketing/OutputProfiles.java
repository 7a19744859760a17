package com.fenlavik.jobticketing;

import java.util.List;

/**
 * An output (printer) color profile, kept in static standard and custom registries. The only
 * standard entry is "Profiles.NotSet": unlike the input profiles, an output profile has no
 * pass-through. The profile names a device or a job gives are custom entries, whose label is
 * the name itself.
 */
public class OutputProfiles extends ValueProperty
{
	private static final long serialVersionUID = 1953071688420917826L;

	/**
	 * This must stay above the static block, which fills the standard list.
	 */
	private static final PropertyLists lists = new PropertyLists();

	static
	{
		resetLists(false);
	}

	public OutputProfiles()
	{
	}

	public OutputProfiles(String value)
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
	 * With ifInvalid: a profile a job uses that the device does not offer.
	 */
	public static void addObject(AbstractProperty obj, boolean ifStandard, boolean ifInvalid)
	{
		lists.add(obj, ifStandard, ifInvalid, "Profiles.OutputProfile");
	}

	/**
	 * Empties both lists and restores "Profiles.NotSet", which no device reports.
	 * isDevCap tells that device capabilities exist: their profiles are then added as
	 * custom entries. Without them NotSet is the whole standard list.
	 */
	public static void resetLists(boolean isDevCap)
	{
		lists.reset(new OutputProfiles("Profiles.NotSet"));
	}
}
