/*
 * Converts a punch option to and from a jtAPI hole-making object with two attributes: a hole count
 * and a reference edge. When writing, a Punch value is split into its count and its edge. The edge
 * string is converted through the static mapReferenceEdge table, which all instances share, and
 * both values are queued as attribute values. save then builds a new hole-making object and lets
 * the base save copy the queued values onto it. When reading, only the count of the loaded object
 * is used: it is looked up in JtapiMaps.PUNCH_OPTIONS to find the matching punch option string.
 */
package com.fenlavik.jobticketing.handlers;

import com.fenlavik.jobticketing.JtapiMaps;
import com.fenlavik.jobticketing.Punch;
import com.fenlavik.jobticketing.utils.BidirectionalHashMap;
import com.fenlavik.jtapi.JtFactory;
import com.fenlavik.jtapi.JtHoleMaking;
import com.fenlavik.jtapi.enums.EReferenceEdge;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;

@SuppressWarnings("unchecked")
public class HoleMakingHandler extends AttributeHandler 
{
	public static BidirectionalHashMap mapReferenceEdge   = null;
	
	public static String HOLEMAKING_COUNT				= "HoleMakingCount";
	public static String HOLEMAKING_EDGE					= "HoleMakingEdge";
	
	static
	{
		mapReferenceEdge   = new BidirectionalHashMap();
		mapReferenceEdge.put("Jtk.Edge.Left", EReferenceEdge.LEFT);
		mapReferenceEdge.put("Jtk.Edge.Top", EReferenceEdge.TOP);
		mapReferenceEdge.put("Jtk.Edge.Right", EReferenceEdge.RIGHT);
		mapReferenceEdge.put("Jtk.Edge.Bottom", EReferenceEdge.BOTTOM);
	}
	
	public HoleMakingHandler()
	{
		// A null handler class means both values are stored as plain objects rather than as child
		// handlers, and the ids given here are the keys that getAttributeValue and
		// setAttributeValue accept.
		addAttribute("hole-making-count", null, HOLEMAKING_COUNT);
		addAttribute("hole-making-reference-edge", null, HOLEMAKING_EDGE);
		initMaps();
	}
	
	protected void initMaps()
	{
		setAttributeMap("hole-making-reference-edge", mapReferenceEdge);
	}
	
	protected void writeToJtapi(String attribute, Object value) 
	{
		if(value != null)
		{
			Punch punch = (Punch)value;
		
			// create a new JtHoleMaking object
			jtApiObject = JtFactory.newHoleMaking();
			
			addJtApiValue("hole-making-count", punch.getCount());
			// With toJtapi true, the edge string is converted to its EReferenceEdge; an edge
			// missing from the table yields null after a warning, and that null is queued as the
			// value.
			EReferenceEdge edge = (EReferenceEdge)map("hole-making-reference-edge", punch.getEdge(), true);
			addJtApiValue("hole-making-reference-edge", edge);
		}
	}

    protected Object readFromJtapi() 
    {
    	String value = convertToPunch((JtHoleMaking)jtApiObject);

		return value;
    }
    
    private String convertToPunch(JtHoleMaking holeMaking)
    {
    	String value = null;
    	writelog(Level.DEBUG, "Enter convertToPunch()");
    	writelog(Level.TRACE, "holeMaking = " + holeMaking);
    	if(holeMaking != null)
    	{
    		// create the list that contains the list of values to be searched for
    		List<Object> list = new ArrayList<Object>();
    		Object obj = getObjectValue(holeMaking, "hole-making-count");
    		list.add(obj);
    		// look up the punch option matching the hole count
    		value = (String)getCorrespondent(JtapiMaps.PUNCH_OPTIONS, list, 1, 0);
    	}
    	writelog(Level.DEBUG, "Exit convertToPunch()");
    	return value;
    }
    
    public Object save()
    {
    	// A fresh object is created before the base save sets each non-empty attribute list onto
    	// it, so every call returns a new hole-making object.
    	jtApiObject = JtFactory.newHoleMaking();
    	return super.save();
    }
}
