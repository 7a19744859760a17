package com.fenlavik.jobticketing;

/**
 * A property whose value is at once the resource bundle key of its label, its internal id and its
 * id: the base of the profiles, intents and media types, feed directions and input trays.
 */
public abstract class ValueProperty extends AbstractProperty
{
	private static final long serialVersionUID = 4127730958316052841L;

	private String value = null;

	public ValueProperty()
	{
	}

	public ValueProperty(String value)
	{
		super(value);
		setValue(value);
		setId(generateId());
	}

	/**
	 * Equal to a property of the same class, or of a class that extends the other's (as
	 * MediaIntents extends Intents), with the same id, internal id and value.
	 */
	public boolean equals(Object object)
	{
		if (!super.equals(object))
			return false;
		if (!getClass().isInstance(object) && !object.getClass().isInstance(this))
			return false;
		return eq(((ValueProperty) object).value, value);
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
}
