package com.fenlavik.jobticketing;

import java.io.Serializable;

/**
 * <p>Description: This is a generic object that represents an attribute
 * that may be set in the job ticket. This object will be the object that is
 * returned for all modeled attributes.</p>
 */
public class TicketAttributeValue implements Serializable
{
	/**
	 * Fixed so serialized instances still deserialize after compatible changes. Changing it makes
	 * older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 6039751516557465056L;
	
	private String type = null;
	private String controlLabel = null;
	private String valueLabel = null;
	/**
	 * Serializing this object also requires the actual value to be Serializable, or
	 * NotSerializableException is thrown.
	 */
	private Object value = null;
	//Boolean to indicate that this TAV is in the conflicting state
	private Boolean invalid = Boolean.FALSE;
	//String giving the explanation for the state
	private String invalidMessage = "";

	/**
	 * no argument constructor
	 */
	public TicketAttributeValue()
	{
		super();
	}
	/**
	 * constructor for the ticketAttributeValue object; the arguments are ignored
	 * @param  type the class type
	 * @param  value the attribute value
	 */
	public TicketAttributeValue(String type, String value)
	{
		super();
	}
	/**
	 * constructor for the ticketAttributeValue object
	 * @param  type the class type
	 * @param  control_label the control label
	 * @param  value_label the value label
	 * @param  value the attribute value
	 */
	public TicketAttributeValue(String type, String control_label, String value_label, Object value)
	{
		super();
		this.type = type;
		this.controlLabel = control_label;
		this.valueLabel = value_label;
		this.value = value;
	}
	/**
	 * constructor for the ticketAttributeValue object; the arguments are ignored
	 * @param  type the class type
	 * @param  keys the attribute value db keys
	 */
	public TicketAttributeValue(String type, String[] keys)
	{
		super();
	}

	/**
	 * return the type given to this object ie the class type
	 * @return String
	 */
	public String getType() {
		return type;
	}
	/**
	 * method to set the type given to this object ie the class type
	 * @param  type 
	 */
	public void setType(String type)
	{
		this.type = type;
	}
	
	/**
	 * return the  value
	 * @return Object
	 */
	public Object getValue() {
		return value;
	}
	/**
	 * method to set the attribute value
	 * @param  value the attribute value
	 */
	public void setValue(Object value)
	{
		this.value = value;
	}
	
	/**
	 * This overrides the Object method toString()
	 * @return String
	 */
	public String toString()
	{
		String ret = "TicketAttributeValue["+"type="+this.type+";control_label="+
		this.controlLabel+";value_label="+this.valueLabel+";value="+value+"]";
				
		return ret;
	}
	
	/**
	 * @return the controlLabel
	 */
	public String getControlLabel() {
		return controlLabel;
	}
	/**
	 * @param control_label the controlLabel to set
	 */
	public void setControlLabel(String control_label) {
		this.controlLabel = control_label;
	}
	/**
	 * @return the valueLabel
	 */
	public String getValueLabel() {
		return valueLabel;
	}
	/**
	 * @param value_label the valueLabel to set
	 */
	public void setValueLabel(String value_label) {
		this.valueLabel = value_label;
	}

	public Boolean getInvalid() {
		return invalid;
	}
	/**
	 * Accepts null, so getInvalid can return null even though it starts as FALSE.
	 */
	public void setInvalid(Boolean invalid) {
		this.invalid = invalid;
	}
	public String getInvalidMessage() {
		return invalidMessage;
	}
	public void setInvalidMessage(String invalidMessage) {
		this.invalidMessage = invalidMessage;
	}
	
	public final static String getCopyright()
	{
	    return "Licensed Materials - Property of Acme Printing Group.  Package:  com.fenlavik.  Copyright Acme Printing Group 2009,2010.  All rights reserved.";
	}

}
