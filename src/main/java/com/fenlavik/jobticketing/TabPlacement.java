package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.media.MeasurementUnits;

public class TabPlacement {
	private String direction;
	private Double indent;
	private MeasurementUnits unit;
	
	/**
	 * Defaults are an empty direction and an indent of 0.1 in inches, built with the INCH2MM
	 * factor.
	 */
	public TabPlacement(){
		direction ="";
		indent = new Double(0.100);
		unit = new MeasurementUnits("MeasurementUnits.Inches", "in", MeasurementUnits.INCH2MM);
	}
	/**
	 * @return the direction
	 */
	public String getDirection() {
		return direction;
	}
	/**
	 * @param direction the direction to set
	 */
	public void setDirection(String direction) {
		this.direction = direction;
	}
	/**
	 * @return the indent
	 */
	public Double getIndent() {
		return indent;
	}
	/**
	 * @param indent the indent to set
	 */
	public void setIndent(Double indent) {
		this.indent = indent;
	}
	/**
	 * @return the unit
	 */
	public MeasurementUnits getUnit() {
		return unit;
	}
	/**
	 * @param units the unit to set
	 */
	public void setUnit(MeasurementUnits units) {
		this.unit = units;
	}
	/**
	 * Direction is left out; the unit is printed through its own toString.
	 */
	public String toString(){
		String ret="Indent : "+indent+ " Unit :"+unit;
		return ret;
	}
	
	
	public final static String getCopyright()
	{
	    return "Licensed Materials - Property of Acme Printing Group.  Package:  com.fenlavik.  Copyright Acme Printing Group 2009,2010.  All rights reserved.";
	}

	

}
