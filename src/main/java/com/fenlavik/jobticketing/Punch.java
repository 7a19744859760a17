/*
 * Stores a punch setting as a count and an edge string. It provides field-by-field equals, a
 * matching hashCode, a copying clone and a toString that lists the set fields.
 */
package com.fenlavik.jobticketing;

import java.util.Objects;

/**
 * The Punch class stores a simple punch item.  
 *
 */
public class Punch
{
	Integer count;
	String edge;

	public Punch()
	{
		// A new Punch starts with a count of zero and no edge.
		count = new Integer(0);
		edge = null;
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

	protected boolean eq( Object o1, Object o2)
	{
		if( (o1 != null) && (o2 != null)){
			return o1.equals( o2);
		}else if((o1==null) && (o2==null)){
				return true;
		}else{
			return false;
		}
	}

	public boolean equals(Object object)
	{
		if( this == object) return true;
		if( !(object instanceof Punch)) return false;

		Punch that = (Punch)object;

		if( !eq( that.count, this.count)) return false;
		if( !eq( that.edge,  this.edge))  return false;

		return true;
	}

	/**
	 * From count and edge, as equals compares them.
	 */
	public int hashCode()
	{
		return Objects.hash( count, edge);
	}

	/**
	 * Builds a new Punch and copies the field references into it. A null count in the source is
	 * not copied, so the copy keeps the constructor's zero.
	 */
	public Object clone()
	throws CloneNotSupportedException
	{
		Punch newObj = new Punch();

		if(count != null)
			newObj.count = this.count;
		if(edge != null)
			newObj.edge = this.edge;

		return newObj;
	}


	/**
	 * Each non-null field adds a part that starts with a space. Example: count 3 and edge "Left"
	 * give " Count:3 Edge:Left"; if both are null the result is an empty string.
	 */
	public String toString()
	{
		String ret="";

		if(count != null)
			ret=ret + " Count:" + count.intValue();
		if(edge != null)
			ret=ret + " Edge:" + edge;

		return ret;
	}

    public final static String getCopyright()
    {
        return "Licensed Materials - Property of Acme Printing Group.  Package:  com.fenlavik.  Copyright Acme Printing Group 2009,2010.  All rights reserved.";
    }
}
