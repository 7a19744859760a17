package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.utils.ResourceBundlesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A gray input color profile, kept in static standard and custom registries. The standard
 * entries are "Profiles.NotSet" and "Profiles.PassThrough"; the profile names a device or a
 * job gives are custom entries, whose label is the name itself.
 */
public class GrayProfiles extends AbstractProperty
{
	/**
	 * These lists must stay above the static block, which fills the standard one.
	 */
	protected static List<AbstractProperty> listStandard = new ArrayList<AbstractProperty>();
	protected static List<AbstractProperty> listCustom = new ArrayList<AbstractProperty>();

	private static final long serialVersionUID = 8841720391526635407L;

	static
	{
		resetLists(false);
	}

	private String value = null;

	public GrayProfiles()
	{
	}

	/**
	 * The value is also the resource bundle key of the label, the internal id and the id.
	 */
	public GrayProfiles(String value)
	{
		super(value);
		setValue(value);
		setId(generateId());
	}

	public boolean equals(Object object)
	{
		if (!super.equals(object))
			return false;
		if (object instanceof GrayProfiles == false)
			return false;
		return eq(((GrayProfiles) object).value, value);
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
	 * As addObject(obj, ifStandard). With ifInvalid the entry is first flagged invalid, with
	 * the device capabilities message: a profile a job uses that the device does not offer.
	 */
	public static void addObject(AbstractProperty obj, boolean ifStandard, boolean ifInvalid)
	{
		if (ifInvalid)
		{
			String group = "Profiles.GrayProfile";
			try
			{
				group = ResourceBundlesUtils.getJTBundle(ResourceBundlesUtils._BUNDLE_NAME_).getString(group);
			}
			catch (Exception mrex)
			{
				// The key itself is used as label.
				log.trace(mrex);
			}
			obj.setInvalid(Boolean.TRUE);
			obj.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(group, obj.getLabel()));
		}
		addObject(obj, ifStandard);
	}

	/**
	 * Empties both lists and restores the standard profiles, the two no device reports.
	 * bLoadDefault tells that device capabilities exist: their profiles are then added as
	 * custom entries. Without them the same two profiles are the whole standard list.
	 */
	public static void resetLists(boolean bLoadDefault)
	{
		listStandard.clear();
		listCustom.clear();
		addObject(new GrayProfiles("Profiles.NotSet"), true);
		addObject(new GrayProfiles("Profiles.PassThrough"), true);
	}
}
