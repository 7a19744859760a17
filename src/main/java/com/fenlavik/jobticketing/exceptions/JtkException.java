package com.fenlavik.jobticketing.exceptions;

import com.fenlavik.jobticketing.Attributes;
import com.fenlavik.jobticketing.TicketAttributeValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A typed exception with a map of ticket attributes. equals uses the id, and compareTo orders
 * inserts by page and position.
 */
public class JtkException implements Comparable<JtkException>{
    
/** Class JtkException, class wrapper for Exception type and the 
 * corresponding Attributes.
 */

public static final String INSERT = "Insert";
/**
 * These type strings are matched by compareTo to pick the ordering rule.
 */
public static final String INSERTTAB = "InsertTab";
public static final String SUBSTITUTION = "Substitution";
public static final String SUBSET_FINISHING = "SubsetFinishing";

/**
 * Exception type.
 */

private String type = null;

/**
 * Exception Id. 
 */

private String id = null;

/** Map<String, TicketAttributesValue> */
private Map<String, TicketAttributeValue> attributes = new HashMap<String, TicketAttributeValue>();


	/**
	 * Return the exception type.
	 * @return The type of the exception.
	 */
	public String getType() {
		return type;


	}
	
	
	/**
	 * Set the type of the exception.
	 * @param type The type of the exception.
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * @return Returns the id, of the exception.
	 */ 
	public String getId() {	
	    return id;
 }	
	
	/**
	 * @param id of the exception.
	 */
	public void setId(String id) {	
	    this.id = id;
	}

	/**
	 * @return Returns the TicketAttributeValue for a specified TicketAttributeId, returns null if not set.
	 */ 	
	public TicketAttributeValue getAttribute(String attName) {
		
		return attributes.get(attName);
	}

	/**
	 * @param attrName TicketAttributeId of the tav.
	 * @param value TicketAttributeValue.
	 */ 
	public void setAttribute(String attrName, TicketAttributeValue value) {
		this.attributes.put(attrName, value);
	}

	/**
	 * Return all the attributes of the exception.
	 * @return Return the Map<String, TicketAttributesValue> of exception.
	 */
	
	public Map<String, TicketAttributeValue> getAttributes() {
	
		// This returns the live map, so changes made by the caller alter this exception.
		return attributes;
	}
	/**
	 * Set all the attributes of the exception.
	 * @param attributes Map<String, TicketAttributesValue>
	 * 	 
	 */
	
	public void setAttributes(Map<String, TicketAttributeValue> attributes) {
	
		this.attributes = attributes;
	}
	
	public String toString() {
		return "Type: " + this.type + " Id: " + this.id + " Attributes :" + this.attributes;
	}
	
    /**
     * @param object
     * @return True if the objects have the same id, false otherwise.
     */
    public boolean equals(Object object) {
        
        // Test if the objects are the same.
        if (this == object) {
            
            return true;
        } else {
            
            boolean bRet = false;
            
            if ((object != null) && (object instanceof JtkException)) {
                
                String id1 = ((JtkException)object).getId();
                String id2 = this.getId();
                
                // Only ids are compared; two null ids are equal.
                if (Objects.equals(id1, id2)) {
                    
                    bRet = true;
                }
            }
            
            return bRet;
            
        }
    }//end --- <method>
    
    /**
     * @return Hash code of the id, the one field equals compares.
     */
    public int hashCode() {
        
        return Objects.hashCode(id);
    }
    
    /** 
     * Compare two JtkException objects, with priority to page number if the compared
     * attribute is "pages" and priority to position, inserts before, if
     * insert pages are equal.
     * 
     */
    public int compareTo( JtkException exObj)
    {
        
        /** If the type is Insert "-" is used to reverse the result, in order to put inserts that are at position false in the right place. */
        TicketAttributeValue thisTav = null, objTav = null;
        // The rule is chosen by the argument's type. A Substitution or SubsetFinishing has no
        // insert page and is greater than an Insert argument. Otherwise, for an Insert argument,
        // both sides must hold an Integer under ID_INSERTPAGE, plus a Boolean under
        // ID_INSERTPOSITION when the pages are equal. A missing value throws NullPointerException.
        Integer thisPage = null, objPage = null;
        Boolean thisPos = null, objPos = null;
        int ret = 0;
        if (exObj.type.equals(JtkException.INSERT) && (SUBSTITUTION.equals(type) || SUBSET_FINISHING.equals(type)))
            ret = 1;
        else if (exObj.type.equals(JtkException.INSERT))
        {
            /** Take the page number from the Ticket atribute value. */ 
            thisTav = this.getAttribute(Attributes.ID_INSERTPAGE);                 
            if (exObj != null)
            	objTav = exObj.getAttribute(Attributes.ID_INSERTPAGE);
            
            if (thisTav != null)
            	thisPage = (Integer) thisTav.getValue();
            if (objTav != null)
            	objPage = (Integer) objTav.getValue();
            
            ret = thisPage.compareTo(objPage);
            
            /** A page value of -1 is always sorted last. */
            if (ret != 0 && thisPage.compareTo(new Integer(-1)) == 0)  
                ret = 1;
            // Example: comparing page 3 with page -1 first gives 1 (3 > -1), then this line sets
            // -1, so page 3 sorts ahead of page -1.
            if (ret != 0 && objPage.compareTo(new Integer(-1)) == 0) 
                ret = -1;
            
            if (ret == 0) {
                
                /** Take the position value from the Ticket atribute value. */
                thisTav = this.getAttribute(Attributes.ID_INSERTPOSITION);
                if (thisTav != null)
                	thisPos = (Boolean) thisTav.getValue();
                
                if (exObj != null)
                	objTav = exObj.getAttribute(Attributes.ID_INSERTPOSITION);
                if (objTav != null)
                	objPos = (Boolean) objTav.getValue();
                
                // Boolean true compared with false gives 1, and negating it puts position true
                // (before the page) ahead of false.
                ret = -thisPos.compareTo(objPos);
            }
        }
        
        /** If the compared exception is a Substitution or SubsetFinishing, it is
         * always treated greater, so it will be at the end in the list.
         */
        if (exObj.type.equals(JtkException.SUBSTITUTION))
            ret = -1;
        
        // This overrides any result from the insert branch above.
        if (exObj.type.equals(JtkException.SUBSET_FINISHING))
            ret = -1;
        return ret;
    }
    
	/**
	 * Shallow copy of the exception; the attributes map is shared.
	 */
    public JtkException clone() throws CloneNotSupportedException
    {
    	JtkException newObj = new JtkException();
    	newObj.type = type;
    	newObj.id = id;
	    newObj.attributes = attributes;
    
    return newObj;
    }

    public static final String getCopyright()
    {
        return "Licensed Materials - Property of Sample Vendor Corp.  " +
                "Package:  com.fenlavik.  Copyright Sample Vendor Corp 2009,2010.  All rights reserved.";
    }//End Method getCopyright()

}
