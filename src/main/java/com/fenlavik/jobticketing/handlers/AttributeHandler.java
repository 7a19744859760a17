package com.fenlavik.jobticketing.handlers;

import com.fenlavik.jobticketing.Attributes;
import com.fenlavik.jobticketing.service.LoggingService;
import com.fenlavik.jobticketing.utils.BidirectionalHashMap;
import com.fenlavik.jtcommon.JtAttribute;
import com.fenlavik.jtcommon.JtObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * This class is general abstract. All the attribute Handlers should extend it.
 *
 */
public abstract class AttributeHandler {
	
	/**
	 * Logger that logs the operations executed inside this class
	 */
	protected static Logger						log			= Logger.getLogger(AttributeHandler.class);
	
	/**
	 * Contains all known handlers(maps jtAPI attributes to their names)
	 */
	protected HashMap<String, Object>			hmHandlersNames = new HashMap<String, Object>();
	
	/**
	 * Saves values offered by the jtAPI implementation
	 */
	protected HashMap<String, ArrayList<Object>>	hmJtApiHandlers	= new HashMap<String, ArrayList<Object>>();
	
	/**
	 * Contains the relations between jtAPI attribute names and id of the corresponding Attribute in Job
	 */
	protected HashMap<String, String> 			hmId2Jtapi		= new HashMap<String, String>();

	/**
	 * Contains maps between same values given by different jtAPI implementations for the same attribute(Duplex)
	 */
	protected HashMap<String, BidirectionalHashMap> mapings		= new HashMap<String, BidirectionalHashMap>();
	
	/**
	 * Stores the actual JTAPI implementation corresponding to this level of OPJttkt object
	 */
	protected Object	jtApiObject	= null;
	
	/**
	 * Stores the parent handler of this attribute in the tree of attributes
	 */
	protected AttributeHandler parent = null;
	
	/**
	 * Must be implemented by each class that extends an attribute Modifies jtApiObject according to the given
	 * ticketing object that has attribute as attribute name passed to write Elements (values of this attribute
	 * are passed via Object value)
	 * 
	 * @param attribute
	 *            - the name of the attribute
	 * @param value
	 *            - the value of the attribute
	 */
	protected abstract void writeToJtapi(String attribute, Object value);
	
	/**
	 * Must be implemented by each class that extends an attribute handler. Creates a representation of the current
	 * state of the handler from its jtAPI data
	 * 
	 * @return An Object that contains its own data as well as its childrens' data
	 */
	protected abstract Object readFromJtapi();
	
	/**
	 * Constructor : Initialize a new instance of this class
	 */
	protected AttributeHandler()
	{
		// The logger is static, so every handler construction reapplies the configured level to
		// the one logger shared by all handler classes.
		log.setLevel(LoggingService.getLogLevel());
	}
	
	/**
	 * Used to easily write a statement in the logging mechanism
	 * 
	 * @param level
	 *            The level that will be set to log level
	 * @param message
	 *            The message that will be put in log
	 */
	protected void writelog(Level level, String message)
	{
		// Only these six levels are written; any other level, such as ALL or OFF, drops the
		// message. Each line is prefixed with the runtime subclass name, e.g.
		// "HoleMakingHandler---Enter map()".
		if (level.equals(Level.FATAL))
		{
			log.fatal(getClass().getSimpleName() + "---" + message);
		}
		
		if (level.equals(Level.ERROR))
		{
			log.error(getClass().getSimpleName() + "---" + message);
		}
		
		if (level.equals(Level.WARN))
		{
			log.warn(getClass().getSimpleName() + "---" + message);
		}
		
		if (level.equals(Level.INFO))
		{
			log.info(getClass().getSimpleName() + "---" + message);
		}
		
		if (level.equals(Level.DEBUG))
		{
			log.debug(getClass().getSimpleName() + "---" + message);
		}
		
		if (level.equals(Level.TRACE))
		{
			log.trace(getClass().getSimpleName() + "---" + message);
		}
	}

	/**
	 * Adds an attribute. Must be called in constructor
	 * 
	 * @param attributeName
	 *            - the name of the attribute in jtAPI implementation
	 * @param handlerClass
	 *            - the class which will handle this attribute
	 * @param attributeId
	 *            - the id of the attribute in Job
	 */
	protected void addAttribute(String attributeName,Object handlerClass, String attributeId)
	{
		// each attribute name is registered only once
		if (!hmHandlersNames.containsKey(attributeName))
		{
			// save as a pair the attribute name and the name of the class
			// that will handle that attribute
			hmHandlersNames.put(attributeName, handlerClass);
			// create a pair for the attribute name and an empty ArrayList
			// the ArrayList will be filled with values as they arrive
			hmJtApiHandlers.put(attributeName, new ArrayList<Object>());
			// add a correspondence between the id in Job (like "HoleMakingCount") and the jtAPI name (like "hole-making-count")
			hmId2Jtapi.put(attributeId, attributeName);
		}
	}
	
	/**
	 * Add a map for a specific attribute
	 * @param attributeName
	 *            - the name of the attribute
	 * @param map
	 *            - the map to be added
	 */
	protected void setAttributeMap(String attributeName, BidirectionalHashMap map)
	{
		// Replaces any map already set for this name. A name counts as mappable as soon as its key
		// is present, so registering a null map makes map() return null for every value.
		mapings.put(attributeName, map);
	}
	
	/**
	 * Returns the value given at index position
	 * 
	 * @param attribute
	 *            - the attribute to be searched
	 * @param index
	 *            - the position in array
	 * @return - the value found
	 */
	protected Object getValueByIndex(String attribute, int index)
	{
		// get the array of the given attribute
		ArrayList<Object> list = getJtApiValue(attribute);
		// An unregistered name yields null rather than an exception.
		if (list != null)
		{
			if (list.size() > 0)
			{
				// Only an empty list is guarded; an index past the end of a non-empty list throws
				// IndexOutOfBoundsException.
				return list.get(index);
			}
		}
		
		return null;
	}
	
	/**
	 * Creates a JtAttribute based on ArrayList class
	 * Will be used to avoid multiple code lines called in save operation
	 * 
	 * @param className
	 *            - the class of the handler for this attribute, or null
	 * @param attrName
	 *            - the name of the attribute
	 * @param list
	 *            - the ArrayList from which to take values
	 * @return The new JtAttribute
	 */
	@SuppressWarnings("unchecked")
	private JtAttribute createJtAttribute(Object className, String attrName, ArrayList<Object> list)
	{
		// create the name of the attribute, values initialized later
        JtAttribute attrib = new JtAttribute(attrName, null);
        
        // test if the object of this class is AttributeHandler
        if(className != null && isHandler((Class<Object>)className))
        {
        	// iterate all the elements of the given list
        	// list contains AttributeHandler objects
        	Iterator i = list.iterator();
        	// Each element must be an AttributeHandler here. Its save() recurses into its own
        	// children before the result is added as one value.
        	Object ah = null;
        	while(i.hasNext())
        	{	        		
	    		ah = i.next();
	    		// append the saved value to the attribute
	    		attrib.addValue(((AttributeHandler)ah).save());
        	}
        } // if taken object is not an AttributeHandler
        else
        {
        	// iterate all the elements of the given list
        	Iterator i = list.iterator();
        	// Plain values, including nulls, are added in list order. They are not mapped here
        	// because mapping was applied when they were stored.
        	Object value = null;
        	while(i.hasNext())
        	{
        		// get the object on which the iteration is made
        		value = i.next();
        		// and append it without making any preparations
           		attrib.addValue(value);
        	}
        }
        return attrib;
	}
	
	/**
	 * Verifies if the given class is one of the AttributeHandler types
	 * @param cls - the class to be checked
	 * @return true if is AttributeHandler
	 */
	@SuppressWarnings("unchecked")
	private boolean isHandler(Class<Object> cls)
	{
		// test if given Object is AttributeHandler
        if(AttributeHandler.class.isAssignableFrom(cls))
        {
        	// True for AttributeHandler itself as well as for every subclass.
        	return true;
        }
        return false;
	}
	
	/**
	 * Creates a new Attribute Handler
	 * @param handlerClass - the type of the AttributeHandler
	 * @return the new handler, or null if it could not be created
	 */
	@SuppressWarnings("unchecked")
	private AttributeHandler newHandler(Class<Object> handlerClass)
	{
		AttributeHandler ah = null;
		try 
		{
			// Requires an accessible no-argument constructor. If instantiation fails, the stack
			// trace is printed and null is returned.
			ah = (AttributeHandler) handlerClass.newInstance();
			// register the parent
			ah.parent = this;
		} 
		catch (InstantiationException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		}	
		
		return ah;
	}
	
	/**
	 * Creates a representation of the current state of the handler 
	 * It takes all the Handlers of this object and calls their save methods
	 * 
	 * @return the jtAPI object that contains its own data as well as its childrens' data
	 */
	public Object save()
	{
		// create the entire handler under this Super-Handler
		// for each Attribute Name in hmHandlersNames
		// if key not used(or relevant) object that sits behind(ArrayList) is empty
		// else it has in it the impl. of JtAtribute or Objects of other AttributeHandlers
    	// get all attribute names and classes as a set
    	Set<Map.Entry<String, Object>> set = hmHandlersNames.entrySet();
    	// we use an iterator because we need only the names
    	Iterator<Map.Entry<String, Object>> i = set.iterator();
    	
    	// jtApiObject must already hold a JtObject; subclasses that override save() create a fresh
    	// one before calling this. Entries are visited in HashMap order, so the order in which
    	// attributes are set is not fixed.
    	Map.Entry<String, Object> me = null;
    	Object className = null;
    	while(i.hasNext())
    	{
    		// get a SINGLE pair of key-value (name=className)
    		me = i.next();
    		
    		if(me != null)
    		{
    			// get the value of he current ENTRY
    			className = me.getValue();
    			// i get the ArrayList that contains values for the particular attribute
    			ArrayList<Object> listofValues = hmJtApiHandlers.get(me.getKey());
    			writelog(Level.TRACE, "me.getKey() = " + me.getKey());
    			// An attribute with an empty value list is not set at all, so the JtObject keeps
    			// whatever it already holds for that name.
    			JtAttribute jtAttrib = createJtAttribute(className, me.getKey(), listofValues);
    		    	
    			// add the attribute to the object if attribute is set
    			if (jtAttrib.hasNext())
    			{
    				((JtObject) jtApiObject).set(jtAttrib);
    			}
    		}
    	}
		
		return jtApiObject;
	}
	
	/**
	 * Creates the hierarchy of AttributeHandlers based on the given mock-up
	 * the mock-up is an Object with the structure similar to the structure 
	 * of a Handler
	 * Its like a Reverse-Super save method (which builds object structure based only on the 
	 * given tree, that contains all built objects)
	 * 
	 * @param jtAPI JtObject, constructed directly by jtAPI impl;
	 */
	@SuppressWarnings("unchecked")
	public void load(Object jtAPI)
	{
		// temp var to keep a copy of jt object, as it is packed in or unpacked from JtAttribute
		Object jtTempValue = null;
		
		// The given object becomes this handler's jtAPI object even if none of the registered
		// attributes are present in it.
		jtApiObject = jtAPI;
    	// get all attribute names and classes as a set
    	Set<Map.Entry<String, Object>> set = hmHandlersNames.entrySet();
    	// we use an iterator because we need only the names
    	Iterator<Map.Entry<String, Object>> i = set.iterator();
    	
    	Map.Entry<String, Object> me = null;
    	Class<Object> className = null;
    	while(i.hasNext())
    	{
    		// get a SINGLE pair of key-value (name=className)
    		me = i.next();
    		
    		if(me != null)
    		{
    			// get the value of he current ENTRY
    			className = (Class<Object>)me.getValue();
    			
    			// get the JtAttribute for the current attribute
    			JtAttribute attr = ((JtObject)jtApiObject).get(me.getKey());
			
    			// Attributes absent from the JtObject keep the values already stored in this
    			// handler; only the present ones are cleared and refilled.
    			if(attr != null)
    			{
    				// get the list of values into which we insert the data
    				List<Object> tmpList = hmJtApiHandlers.get(me.getKey()); 
    				// empty the list prior to reuse :)
    				tmpList.clear();
    			
    				// while there still are elements in this 
    				while(attr.hasNext())
    				{
    					// get an Object from the JtAttribute
    					jtTempValue = attr.next();
    					
    					// check if the value (type of handler object that needs to be created)
    					// is a handler (if they all were initialized with the same value)
    					if(className != null && isHandler(className))
    					{
    						// create new handler
    						AttributeHandler ah = newHandler(className);
    						
    						// Each value of a handler-typed attribute becomes a new child handler,
    						// with this handler as parent, which then loads itself recursively. A
    						// value whose handler cannot be instantiated is dropped.
    						if(ah != null)
    						{
    							boolean bInsert = ah instanceof InsertHandler;
    							
	    						// load data from jtApi into handler
    							ah.load(jtTempValue);
	    						
    							// add corresponding handler to list
	    						tmpList.add(ah);
    						}
    					}
    					else
    					{
    						// Plain values are stored exactly as read, still in jtAPI form;
    						// getAttributeValue maps them back when they are read.
    						writelog(Level.TRACE, "key=" + me.getKey() + " add : " + jtTempValue);
    						tmpList.add(jtTempValue);
    					}
    				}
    			}
    		}
    	}
	}
	
	/**
	 * Adds a value to the list of values of the given attribute
	 * Made more generic with object type as parameter
	 * @param attributeName - the name of the attribute 
	 * @param value - the value to add
	 */
	public void addJtApiValue(String attributeName, Object value)
	{
		// get from the hashmap the array for the given attribute
		if (hmHandlersNames.containsKey(attributeName))
		{
			// Names not registered through addAttribute are ignored silently. A missing list is
			// recreated, although addAttribute already creates one per name.
			ArrayList<Object> list = hmJtApiHandlers.get(attributeName);
			if (list == null)
			{
				list = new ArrayList<Object>();
				hmJtApiHandlers.put(attributeName, list);
			}
			list.add(value);
		}
	}
	
	/**
	 * Returns the list of values set for the given attribute 
	 * @param attributeName - the name of the attribute
	 * @return the list of values or null if there is none
	 */
	public ArrayList<Object> getJtApiValue(String attributeName)
	{
		// Returns the stored list itself, so changes made by the caller change this handler's
		// values.
		ArrayList<Object> value = null;
		if (hmHandlersNames.containsKey(attributeName))
		{
			value = hmJtApiHandlers.get(attributeName);
		}
		
		return value;
	}
	
	/**
	 * Returns a string representation of this object
	 * 
	 * @return A string representation of this object
	 */
	public String toString()
	{
		return hmJtApiHandlers.toString();
	}

	public Object getJtApiObject()
	{
		return jtApiObject;
	}

	// OPERATIONS ON ATTRIBUTES
	/**
	 * Getter for the values corresponding to "attribute"
	 * 
	 * @param attribute
	 *            - id is given by JOB Tool Kit(PUNCH - "HolemakingCount").
	 * @return a List object that contains the string values corresponding to the given
	 * 		   attribute
	 */
	@SuppressWarnings("unchecked")
	public List<Object> getAttributeValue(String attribute)
	{
		// The argument is the Job id, converted through hmId2Jtapi. An unknown id gives a null
		// jtAPI name, finds no list and yields an empty result. The result is never null.
		Class<Object> ahClassname = null;

		// the parameter is the id of the attribute which is converted to the name
		String jtapiId = hmId2Jtapi.get(attribute);
		// use the name to get the className of the handler for it 
		ahClassname = (Class<Object>) hmHandlersNames.get(jtapiId);
		
		
		// create the output object
		List<Object> ret = new ArrayList<Object>();
		
		// test if the attribute corresponding to the parameter requires a handler
		if(ahClassname !=null && isHandler(ahClassname))
		{
			AttributeHandler ah = null;
			// get the elements that are stored according to jtAPI impl
			List<Object> jtApiValues = getJtApiValue(jtapiId);
			if(jtApiValues != null)
			{
				Iterator i = jtApiValues.iterator();
				while(i.hasNext())
				{
					// Values of a handler-typed attribute are child handlers. Each builds its own
					// Job value, so the result holds one entry per child.
					ah = (AttributeHandler)i.next();
					if(ah != null)
					{
						// let the handler build its own value
						ret.add(ah.readFromJtapi());
					}
				}
				return ret;
			}
		}
		else
		{
			// check if there is a corresponding mapping for this attribute
			boolean bMap = isAttributeMappable(jtapiId);
			// get the list of values corresponding to the attribute
			List<Object> list = getJtApiValue(jtapiId);
			// A value without a reverse mapping comes back as null, keeping its position in the
			// list.
			if(list!=null && list.size() > 0)
			{
				// define the iterator of the list
				Iterator i = list.iterator();
				
				// define the buffer value
				Object buff = null;

				while(i.hasNext())
				{
					buff = i.next();
					// if there is a mapping for the values associated with this
					// attribute
					if(bMap == true)
					{
						// add the value after mapping
						ret.add(map(jtapiId, buff, false));
					}
					else
					{
						// add the new value directly
						ret.add(buff);
					}
				}
				
				return ret;
			}
		}
		return ret;
	}
	
	/**
	 * Verifies if there is a mapping set for the given attribute
	 * @param attribute - the attribute to be searched for
	 * @return true if there is a mapping set
	 */
	private boolean isAttributeMappable(String attribute)
	{
		BidirectionalHashMap attributeMap = mapings.get(attribute);
		
		boolean bRet = false;
		// This is decided by key presence only, not by whether the stored map is non-null.
		if(mapings.containsKey(attribute) == true)
		{
			bRet = true;
		}
		return bRet;
	}


	/**
	 * Sets the value corresponding to "attribute" on the current elObject
	 * 
	 * @param attribute
	 *            - id is given by JOB Tool Kit (PUNCH - "HolemakingCount")
	 * @param value
	 *            - either a String or ArrayList<Object> in case of collection of attributes
	 */
	@SuppressWarnings("unchecked")
	public void setAttributeValue(String attribute, Object value)
	{
		// define class type handler object
		Class<Object> ahClassname = null;

		// get the jtapi id of the attribute
		String jtapiId = hmId2Jtapi.get(attribute);
		// get the className of the required handler if there are any that support this attribute
		ahClassname = (Class<Object>) hmHandlersNames.get(jtapiId);
		
		// Every call creates a new child handler and appends it, so repeated sets of the same
		// attribute accumulate values instead of replacing them. The child receives the Job id,
		// not the jtAPI name.
		if(ahClassname !=null && isHandler(ahClassname))
		{
			// get a Handler Object for the given attribute 
			AttributeHandler ah = newHandler(ahClassname);
			
			// set the corresponding data to the subobject(handler) this handler corresponds to
			ah.writeToJtapi(attribute, value);
			addJtApiValue(jtapiId, ah);
		}
		else
		{
			// if the object is of generic type, check if attribute has a mapping for values
			// based on jtAPI product implementation
			if(attribute.equals(Attributes.ID_COPIES))
			{
				Object copies = value;
			}
			Object val = value;
			// Plain values are mapped to jtAPI form before they are stored; a value with no
			// mapping is stored as null. These values are also appended.
			if(isAttributeMappable(jtapiId) == true)
			{
				val = map(jtapiId, value, true);
			}


			// add the new value to the specific array of values set for this attribute
			addJtApiValue(jtapiId, val);
		}
	}
	///////////////////////////////////////////////

	///////////////////////////////////////////////
	// OPERATIONS ON HashMap-maps of attributes	 //
	///////////////////////////////////////////////
	/**
	 * Maps a (key, value) pair of some attribute. 
	 * So the attribute can be :
	 * 	Duplex:True, Duplex:False
	 * or
	 * 	Duplex:"OPJttk.Duplex.Long", Duplex:"OPJttk.Duplex.Short", Duplex:"OPJttk.Duplex.None"
	 * toJtapi flag indicates the direction of the conversion
	 * @param attribute - the string that indicates an attribute's name
	 * @param value - the value to be mapped
	 * @param toJtapi - indicates if conversion to jtapi is required
	 * @return the mapped value, or null if there is none
	 */
	@SuppressWarnings("unchecked")
	protected Object map(String attribute, Object value, boolean toJtapi)
	{
		// As the subclasses build their maps, put(jobValue, jtapiValue) is followed by get(v,
		// true) to turn a Job value into a jtAPI value and get(v, false) for the reverse. For
		// example, with the insert position map, true gives EPosition.BEFORE and EPosition.AFTER
		// gives back false.
		Object retValue = null;
		writelog(Level.DEBUG, "Enter map()");
		writelog(Level.TRACE, "map attribute = " + attribute + " value = " + value + " toJtapi = " + toJtapi);
		
		if(mapings != null)
		{
			// get the hashmap for the required attribute
			BidirectionalHashMap attributeMap = mapings.get(attribute);
			if(attributeMap != null)
			{
				// get the value corresponding to the given parameter
				retValue = attributeMap.get(value, toJtapi);
				if(retValue == null)
				{
					writelog(Level.WARN, "Could not find a maping for this value : " + value);
				}

				writelog(Level.TRACE, "value = " + value + " retValue = " + retValue);
			}
		}
		writelog(Level.TRACE, "retValue = " + retValue);
		writelog(Level.DEBUG, "Exit map()");
		return retValue;
	}
	
	/**
	 * Sets the value
	 * @param object
	 * 			- binded object: element,console,profile, resonrce etc.
	 * @param attribute
	 *            - id is given by JOB Tool Kit(PUNCH - "HolemakingCount")
	 * @param value
	 * 			- string
	 * @return true if the attribute was succesfully set
	 */
	protected boolean setObjectAttribute(JtObject object, String attribute, Object value)
	{
		// Returns true whenever set() returns normally; the check on attr cannot fail right after
		// construction.
		boolean bRet = false;
		// create the attribute and assigning name and value
		JtAttribute attr = new JtAttribute(attribute, value);
		if(attr != null)
		{
			// add the attribute to the element
			object.set(attr);
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Getter for JobTicketing object's attribute
	 * @param pObject
	 * 			- binded object : element, console, profile, resolution etc.
	 * @param pAttrName
	 * 			- the name of the attribute
	 * @return object value
	 */
	protected Object getObjectValue(JtObject pObject, String pAttrName)
	{
		// Only the first value of the attribute is returned. A null object, an absent attribute or
		// an attribute with no values gives null.
		Object objOutput = null;
		JtAttribute attrib = null;
		if(pObject != null)
		{
			attrib = pObject.get(pAttrName);
			if(attrib != null)
			{
				if(attrib.hasNext())
				{
					objOutput = attrib.next();
				}
			}
		}
		
		return objOutput;
	}
	/**
	 * Performs mapping between known attributes
	 * @param options
	 * 			- matrix of values where each attribute values are set on a row
	 * 			 identical attributes are set on the same column
	 * @param source
	 * 			- list of Objects
	 * @param startSearch
	 * 			- column number from which search should be performed
	 * @param id
	 * 			- column of the value to be returned from the matching row
	 * @return the value found, or null if no row matches
	 */
	protected Object getCorrespondent(Object[][] options, List<Object> source, int startSearch, int id)
	{
		// Returns column id of the first row whose columns startSearch, startSearch+1, ... equal
		// the source elements in order, where null matches only null. E.g. with rows {"A",2} and
		// {"B",3}, source [3], startSearch 1 and id 0, row 0 fails on 3 vs 2 and row 1 matches, so
		// "B" is returned.
		Object ret = null;
		int count_options = options.length;
		int j = 1;
		boolean equal = false;
		boolean end_search = false;
		Iterator<Object> it = null;
		Object[] crt = null;
		Object val = null;
		Object val2 = null;
		// With no rows the result is null; with an empty source the first row matches at once. A
		// row shorter than startSearch plus the source size throws ArrayIndexOutOfBoundsException.
		for(int crt_index = 0;crt_index < count_options && end_search == false;crt_index++)
		{
			equal = true;
			j = startSearch;
			crt = options[crt_index];
			it = source.iterator();
			while(it.hasNext() && equal == true)
			{
				val = it.next();
				val2 = crt[j];
				if(val != null)
				{
					if(val.equals(val2) == false)
					{
						equal = false;
					}
				}
				else
				{
					if(val2 != null)
					{
						equal = false;	
					}
				}
				j++;
			}
			if(equal == true)
			{
				// the options match an option from the list
				end_search = true;
			}
			
		}
		
		// equal still describes the last row examined, so it is true only when the loop stopped on
		// a match.
		if(equal == true)
		{
			ret = crt[id];
		}
		
		return ret;
	}
	
	/**
	 * Searches upward in the hierarchy for the nearest JobHandler parent
	 * @return the JobHandler parent, or null if there is none
	 */
	public AttributeHandler getRootParent()
	{
		// The search starts at the parent, so a JobHandler never returns itself. It returns its
		// nearest JobHandler ancestor, or null when there is none.
		AttributeHandler ret = null;
		boolean bFound = false;
		AttributeHandler crtParent = parent;
		while(crtParent != null && bFound == false)
		{
			if(crtParent instanceof JobHandler)
			{
				bFound = true;
			}
			else
			{
				crtParent = crtParent.getParent();
			}
		}
		
		if(bFound == true)
		{
			ret = crtParent;
		}
		return ret;
	}
	
	/**
	 * Getter for parent
	 * @return the direct parent
	 */
	public AttributeHandler getParent()
	{
		return parent;
	}
	
	/**
	 * Setter for parent
	 * @param parent the direct parent
	 */
	public void setParent(AttributeHandler parent)
	{
		this.parent = parent;
	}
	
	public static final String getCopyright()
	{
		return ("Licensed Materials - Property of Sample Documents Corp.  Package:  com.fenlavik. "
				+ " Copyright Sample Documents Corp 2009,2010.  All rights reserved.");
	} //getCopyright
}
