package com.fenlavik.jobticketing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A color rendering intent, kept in static standard and custom registries. Value, internal id
 * and id are the label key, e.g. "Intents.Perceptual".
 */
public class Intents extends AbstractProperty
{
	/**
	 * These lists must stay above the static block, which fills the standard one.
	 */
	protected static List<AbstractProperty> listStandard = new ArrayList<AbstractProperty>();
	protected static List<AbstractProperty> listCustom = new ArrayList<AbstractProperty>();

	private static final long serialVersionUID = 2749113067813059441L;

	static
	{
		addObject(new Intents("Intents.NotSet"), true);
		addObject(new Intents("Intents.Absolute"), true);
		addObject(new Intents("Intents.Relative"), true);
		addObject(new Intents("Intents.Perceptual"), true);
		addObject(new Intents("Intents.Saturation"), true);
	}

	private String value = null;

	public Intents()
	{
	}

	/**
	 * The value is also the resource bundle key of the label, the internal id and the id.
	 */
	public Intents(String value)
	{
		super(value);
		setValue(value);
		setId(generateId());
	}

	public boolean equals(Object object)
	{
		if (!super.equals(object))
			return false;
		if (object instanceof Intents == false)
			return false;
		return eq(((Intents) object).value, value);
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
}
