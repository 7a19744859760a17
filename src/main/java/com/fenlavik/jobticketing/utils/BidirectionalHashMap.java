package com.fenlavik.jobticketing.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Basically two hashMaps. The get method will have the additional boolean
 * argument so the user can decide which value to get (according to the "key"
 * argument)
 * 
 * 
 */
public class BidirectionalHashMap extends HashMap<Object, Object> {

	private static final long	serialVersionUID	= -1587076447680626598L;
	private Map<Object, Object>	hmLeft;
	private Map<Object, Object>	hmRight;

	public BidirectionalHashMap() {
		hmLeft = new HashMap<Object, Object>();
		hmRight = new HashMap<Object, Object>();
	}

	/**
	 * A left key put again drops its old right value's pairing. The inherited map holds the left
	 * to right pairs too, so get(key), size and iteration see them.
	 */
	@Override
	public Object put(Object left, Object right) {
		hmRight.remove(hmLeft.get(left), left);
		hmLeft.put(left, right);
		hmRight.put(right, left);
		return super.put(left, right);
	}

	/**
	 * bLeft true looks up by left key and returns the right value. false does the reverse.
	 */
	public Object get(Object value, boolean bLeft) {
		if (bLeft) {
			return hmLeft.get(value);
		} else {
			return hmRight.get(value);
		}
	}
	

	/**
	 * Removes from one direction's map only.
	 */
	public Object remove(Object value, boolean bLeft) {
		if (bLeft) {
			super.remove(value);
			return hmLeft.remove(value);
		} else {
			return hmRight.remove(value);
		}
	}	

	@Override
	public String toString() {
		return "Left:" + hmLeft + " Right:" + hmRight;
	}
	
	public static final String getCopyright()
	{
		return "Licensed Materials - Property of Northwind Press Systems.  Package:  com.fenlavik.  Copyright Northwind Press Systems 2009,2010.  All rights reserved.";
	}

}
