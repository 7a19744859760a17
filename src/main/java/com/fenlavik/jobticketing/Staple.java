/*
 * Records a stapling request as an angle, a count, an edge and a type, all null until set. equals
 * compares the four fields through the null-safe eq, and hashCode hashes the same four. clone
 * copies them into a new Staple, and toString lists the non-null ones.
 */
package com.fenlavik.jobticketing;

import java.util.Objects;

/**
 * The Staple element records the stapling necessary.
 *
 */
public class Staple 
{
	private Integer angle;
	private Integer count;
	private String edge;
	private String type;

	public Integer getAngle()
	{
		return angle;
	}
	public void setAngle( Integer angle)
	{
		this.angle = angle;
	}

	public Integer getCount()
	{
		return count;
	}
	public void setCount( Integer count)
	{
		this.count = count;
	}

	public String getEdge()
	{
		return edge;
	}
	public void setEdge( String edge)
	{
		this.edge = edge;
	}

	public String getType()
	{
		return type;
	}
	public void setType( String type)
	{
		this.type = type;
	}

	/**
	 * A new Staple has every field null, so skipping the null fields still gives a copy equal to
	 * the source. The Integer and String values are shared with the source, not duplicated.
	 */
	public Object clone()
	throws CloneNotSupportedException
	{
		Staple newObj = new Staple();

		if( this.angle != null)
			newObj.angle = this.angle;
		if( this.count != null)
			newObj.count = this.count;
		if( this.edge != null)
			newObj.edge = this.edge;
		if( this.type != null)
			newObj.type = this.type;
		return newObj;
	}

	protected boolean eq(Object o1, Object o2)
	{
		if((o1 != null) && (o2 != null))
			return o1.equals(o2);
		else if((o1 == null) && (o2 == null))
			return true;

		return false;
	}

	public boolean equals(Object object)
	{
		if( this == object) return true;
		if( !(object instanceof Staple)) return false;

		Staple that = (Staple)object;

		if( !eq( that.angle, this.angle)) return false;
		if( !eq( that.count, this.count)) return false;
		if( !eq( that.edge, this.edge))   return false;
		if( !eq( that.type, this.type))   return false;

		return true;
	}

	/**
	 * From the four fields that equals compares.
	 */
	public int hashCode()
	{
		return Objects.hash( angle, count, edge, type);
	}

	/**
	 * The angle part has no leading space while the other parts do. Example: angle 45 and count 2
	 * give "Angle:45 Count:2", but with no angle the text starts with a space; if all four are
	 * null the result is an empty string.
	 */
	public String toString()
	{
		String ret="";
		if( this.angle != null)
		ret=ret + "Angle:" + angle.intValue();
		if( this.count != null)
		ret=ret + " Count:" + count.intValue();
		if( this.edge != null)
		ret=ret + " Edge:" + edge;
		if( this.type != null)
		ret=ret + " Type:" + type;

		return ret;
	}

    public final static String getCopyright()
    {
        return "Licensed Materials - Property of Acme Printing Group.  Package:  com.fenlavik.  Copyright Acme Printing Group 2009,2010.  All rights reserved.";
    }
}
