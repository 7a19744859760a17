package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.service.LoggingService;
import com.fenlavik.jobticketing.utils.ResourceBundlesUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * This class defines a generic property whose label is looked up in the
 * application resource bundle using its internal id. The elements are ordered
 * alphabetically (ignoring case) by the label value.
 */
public abstract class AbstractProperty implements Serializable, Comparable<AbstractProperty> { 

  /**
   * Stays null until setId is called, since neither constructor fills it.
   */
  protected String id = null;

  /**
   * This is a value that is obtain from the resources bundle.
   */
  protected String label = null;
  
  /**
   *  This value is the internal value for the property.
   */
  protected String internalId = null;
  
  /**
   * Is this a invalid selection ?
   */
  private Boolean invalid = Boolean.FALSE;
  
  /**
   * Error message when the item is not to be used any longer.
   */
  private String invalidMessage = "";
  
  protected static Logger log = Logger.getLogger(AbstractProperty.class);
  static
  {
    // The logger is static and shared by every subclass, so this level is applied once, when this
    // class loads.
    if (log != null)
    {
  		log.setLevel (LoggingService.getLogLevel ());
  	}
  }
  
  /**
   * Creates a new empty instance of AbstractProperty.
   */
  public AbstractProperty()
  {
  	//Default constructor.
  }
  
  /**
   * Creates a new instance of AbstractProperty. The value passed is
   * used as the internal id and as the key of the label in the resource bundle.
   * 
   * @param value value to be used to get the label and internal id values.
   */
  public AbstractProperty(String value)
  {
  	log.debug("AbstractProperty = " + getClass().getSimpleName() + " Value = " + value);
  	log.trace("Full class name = " + getClass().getName());
  	
  	String sLbl = null;

  	// The internal id is set before the lookup, so it holds the value even when the lookup throws.
  	setInternalId(value);
  	try 
    {
      // Any exception from the bundle lookup, such as a key absent from ApplicationResources,
      // falls back to the raw value as the label. Construction therefore never fails here.
      sLbl = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString(value);
    }
    catch (Exception mrex)
    {
      // Something went wrong.  The 'value' field is not in the
      // localized resource bundle.  Use the value itself as label.
      sLbl = value;
      log.trace ("AbstractProperty value=" + value); 
      log.trace (mrex);
    }
    setLabel (sLbl);
  }
  
  /**
   * Equals implementation for AbstractProperty. It compares the id and the
   * internal id attributes.
   *
   * @return True if the objects are equal otherwise false.
   * @param object Object to compare.
   */
  public boolean equals (Object object) 
  {
      if (this == object) 
      {
          return true;
      }
      if (!(object instanceof AbstractProperty)) 
      {
          return false;
      }
      AbstractProperty that = (AbstractProperty) object;
      // Only id and internalId take part in equality. Label and the invalid flag are ignored, so
      // properties with different labels can still be equal.
      if (!eq (that.id, this.id)) 
      {
          return false;
      }
      if (!eq (that.internalId, this.internalId)) 
      {
          return false;
      }
      return true;
  }

  /**
   * hashCode implementation for AbstractProperty, from the id and the internal
   * id that equals compares.
   *
   * @return the hash code of this object.
   */
  public int hashCode ()
  {
      return Objects.hash (this.id, this.internalId);
  }

  /**
   * Null-safe equality: two nulls count as equal, and one null against a value counts as unequal.
   */
  protected boolean eq (Object o1, Object o2) 
  {
      if (o1 != null && o2 != null) 
      {
          return o1.equals (o2);
      } 
      else if (o1 == null && o2 == null)
      {
          return true;
      }
      return false;
  }

  /**
   * Gets the value of the Label attribute. The Label value
   * is a value that is obtain from the resources bundle. .
   *
   * @return the value of the Label attribute.
   */
  public String getLabel ()
  {
    return this.label;
  }

  /**
   * Sets the value of the Label attribute. The Label value
   * is a value that is obtain from the resources bundle. .
   *
   * @param valueLabel the new value of the Label attribute
   */
  public void setLabel (String valueLabel)
  {
    this.label = valueLabel;
  	
  }

  /**
   * toString implementation for AbstractProperty.
   *
   * @return the string representation of this object or null if it is not defined.
   */
  public String toString()
  {
    // Returns null when no label was set, as after the no-argument constructor.
    return this.getLabel();
  }

  /**
   * Gets the value of the Id attribute. The Id is a unique
   * identifier for this class instance.
   *
   * @return the value of the Id attribute.
   */
  public String getId ()
  {
    return this.id;
  }

  /**
   * Sets the value of the Id attribute. The Id is a unique
   * identifier for this class instance.
   *
   * @param id the new value of the Id attribute
   */
  public void setId (String id)
  {
    this.id = id;
  }

  /**
   * Generates a valid id for the object.
   *
   * @return the value for the id.
   */
  protected abstract String generateId ();
  
  /**
   * Gets the value of the internal id attribute. The internal Id is a internal value
   * used by the application.
   *
   * @return the value of the Id attribute.
   */
  public String getInternalId()
  {
    return this.internalId;
  }

  /**
   * Sets the value of the internal id attribute. The internal Id is a internal value
   * used by the application.
   *
   * @param internalId the new value of the internal Id attribute
   */
  public void setInternalId(String internalId)
  {
    this.internalId = internalId;
  }  
  
  /**
   * Implementation for comparator compare.
   *
   * @param o Object to use in the comparison.
   *
   * @return an integer indicating the relative order of the objects.
   */
  public int compareTo (AbstractProperty o)
  {
      // Both labels must be non-null; a null label or a null argument throws NullPointerException.
      // Case is ignored, so "abc" and "ABC" compare as 0 even when their ids differ.
      return this.getLabel ().compareToIgnoreCase (o.getLabel ());
  }

  /**
   * Utility method that sorts a list.
   * All the elements in the list must have implemented this interface.
   *
   * @param list List to be sorted. 
   */
  public static void sortList(List<AbstractProperty> list)
  {
      // Sorts the list in place by label through compareTo, so every element and its label must be
      // non-null.
      Collections.sort (list);
  }    

  public Boolean getInvalid() 
  {
    return invalid;
  }

  public void setInvalid(Boolean invalid) 
  {
    this.invalid = invalid;
  }

  public String getInvalidMessage() 
  {
    return invalidMessage;
  }

  public void setInvalidMessage(String invalidMessage) 
  {
    this.invalidMessage = invalidMessage;
  }
  
  public static final String getCopyright()
  {
    return "Licensed Materials - Property of Northwind Graphics Ltd.  Package:  com.fenlavik.  Copyright Northwind Graphics Ltd 2009,2010.  All rights reserved.";
  }  
}
