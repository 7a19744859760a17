package com.fenlavik.jobticketing;

import java.util.Objects;

/**
 * Layout part of a substitution: sides, page rotation and image shift. An empty id means the
 * substitution sets no layout; a layout read from or set in a ticket carries a non-empty id.
 */
public class Layout
{
	private String id = "";
	private String sides = "Jtk.SidesImaged.None";
	private String rotation = "Jtk.Layout.Rotation.0";
	private ImageShift imageShift = new ImageShift();

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getSides()
	{
		return sides;
	}

	public void setSides(String sides)
	{
		this.sides = sides;
	}

	public String getRotation()
	{
		return rotation;
	}

	public void setRotation(String rotation)
	{
		this.rotation = rotation;
	}

	public ImageShift getImageShift()
	{
		return imageShift;
	}

	public void setImageShift(ImageShift imageShift)
	{
		this.imageShift = imageShift;
	}

	protected boolean eq(Object o1, Object o2)
	{
		if ((o1 != null) && (o2 != null))
			return o1.equals(o2);
		else if ((o1 == null) && (o2 == null))
			return true;
		return false;
	}

	/**
	 * All four fields must match; a null field matches only null.
	 */
	public boolean equals(Object object)
	{
		if (this == object) return true;
		if (!(object instanceof Layout)) return false;

		Layout that = (Layout) object;

		if (!eq(that.id, this.id)) return false;
		if (!eq(that.sides, this.sides)) return false;
		if (!eq(that.rotation, this.rotation)) return false;
		if (!eq(that.imageShift, this.imageShift)) return false;
		return true;
	}

	/**
	 * From the four fields that equals compares.
	 */
	public int hashCode()
	{
		return Objects.hash(id, sides, rotation, imageShift);
	}
}
