package com.fenlavik.jobticketing;

import java.util.List;

/**
 * A color rendering intent, kept in static standard and custom registries. Value, internal id
 * and id are the label key, e.g. "Intents.Perceptual".
 */
public class Intents extends ValueProperty
{
	private static final long serialVersionUID = 2749113067813059441L;

	/**
	 * This must stay above the static block, which fills the standard list.
	 */
	private static final PropertyLists lists = new PropertyLists();

	static
	{
		addObject(new Intents("Intents.NotSet"), true);
		addObject(new Intents("Intents.Absolute"), true);
		addObject(new Intents("Intents.Relative"), true);
		addObject(new Intents("Intents.Perceptual"), true);
		addObject(new Intents("Intents.Saturation"), true);
	}

	public Intents()
	{
	}

	public Intents(String value)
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
}
