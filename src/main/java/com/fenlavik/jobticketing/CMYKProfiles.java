package com.fenlavik.jobticketing;

import java.util.List;

/**
 * A CMYK input color profile, kept in static standard and custom registries. The standard
 * entries are "Profiles.NotSet" and "Profiles.PassThrough"; the profile names a device or a
 * job gives are custom entries, whose label is the name itself.
 */
public class CMYKProfiles extends ValueProperty
{
	private static final long serialVersionUID = 6410452215739620151L;

	/**
	 * This must stay above the static block, which fills the standard list.
	 */
	private static final PropertyLists lists = new PropertyLists();

	static
	{
		resetLists(false);
	}

	public CMYKProfiles()
	{
	}

	public CMYKProfiles(String value)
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
		lists.add(obj, ifStandard, ifInvalid, "Profiles.CMYKProfile");
	}

	/**
	 * Empties both lists and restores the standard profiles, the two no device reports.
	 * isDevCap tells that device capabilities exist: their profiles are then added as
	 * custom entries. Without them the same two profiles are the whole standard list.
	 */
	public static void resetLists(boolean isDevCap)
	{
		lists.reset(new CMYKProfiles("Profiles.NotSet"), new CMYKProfiles("Profiles.PassThrough"));
	}
}
