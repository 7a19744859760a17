package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.utils.ResourceBundlesUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The standard and custom registry of one property class, held in a static field of that class,
 * whose static getAll, getById, addObject... delegate to it.
 */
public class PropertyLists
{
	private static Logger log = Logger.getLogger(PropertyLists.class);

	private final List<AbstractProperty> listStandard = new ArrayList<AbstractProperty>();
	private final List<AbstractProperty> listCustom = new ArrayList<AbstractProperty>();

	/**
	 * Returns a new list, standard entries first, then custom ones.
	 */
	public List<AbstractProperty> getAll()
	{
		List<AbstractProperty> tmpList = new ArrayList<AbstractProperty>(listStandard);
		tmpList.addAll(listCustom);
		return tmpList;
	}

	/**
	 * Either a standard or a custom entry, the first with this id; null when none matches.
	 */
	public AbstractProperty getById(String id)
	{
		for (AbstractProperty me : getAll())
		{
			if (me.getId().equals(id))
				return me;
		}
		return null;
	}

	/**
	 * Same search as getById, on the internal id.
	 */
	public AbstractProperty getByInternalId(String internalId)
	{
		for (AbstractProperty me : getAll())
		{
			if (me.getInternalId().equals(internalId))
				return me;
		}
		return null;
	}

	/**
	 * Add an entry to the standard or the custom list if not already in it (by equals).
	 * Standard entries keep their insertion order; the custom list is sorted by label.
	 */
	public void add(AbstractProperty obj, boolean ifStandard)
	{
		List<AbstractProperty> list = ifStandard ? listStandard : listCustom;
		if (!list.contains(obj))
		{
			list.add(obj);
			if (!ifStandard)
				AbstractProperty.sortList(list);
		}
	}

	/**
	 * As add(obj, ifStandard). With ifInvalid the entry is first flagged invalid, with the device
	 * capabilities message naming the group whose label key is given, e.g. "Profiles.CMYKProfile":
	 * a value a job uses that the device does not offer.
	 */
	public void add(AbstractProperty obj, boolean ifStandard, boolean ifInvalid, String groupKey)
	{
		if (ifInvalid)
		{
			String group = groupKey;
			try
			{
				group = ResourceBundlesUtils.getJTBundle(ResourceBundlesUtils._BUNDLE_NAME_).getString(groupKey);
			}
			catch (Exception mrex)
			{
				// The key itself is used as label.
				log.trace(mrex);
			}
			obj.setInvalid(Boolean.TRUE);
			obj.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(group, obj.getLabel()));
		}
		add(obj, ifStandard);
	}

	/**
	 * Empties both lists; the standard list then holds the entries given, in this order.
	 */
	public void reset(AbstractProperty... standard)
	{
		listStandard.clear();
		listCustom.clear();
		for (AbstractProperty obj : standard)
			add(obj, true);
	}

	/**
	 * Removes all values on the custom list; the standard ones stay.
	 */
	public void clearCustom()
	{
		listCustom.clear();
	}
}
