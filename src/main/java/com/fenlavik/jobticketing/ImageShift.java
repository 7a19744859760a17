package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.media.MeasurementUnits;
import com.fenlavik.jobticketing.utils.DoubleUtils;

import java.util.Objects;

/**
 * This class stores information of the position to shift when processing an image. 
 * <br><br>
 * It uses the objects to store the values of the shift for a particular image.
 *  
 */
public class ImageShift
{

	/**
	 * It holds the value for the horizontal shift.
	 */
	private Double xFront = new Double(0f);
	
	/**
	 * It holds the value for the vertical shift.
	 */
	private Double yFront = new Double(0f);
	
	/**
	 * It holds the value for the horizontal shift for back images.
	 */
	private Double xBack = new Double(0f);
	
	/**
	 * It holds the value for the vertical shift for back images.
	 */
	private Double yBack = new Double(0f);
	
  /**
   *  Measurement Units in which the shift values are expressed.
   */
  private MeasurementUnits unit = new MeasurementUnits("MeasurementUnits.Millimeters", 
  																									   "mm", 
                                   										 new Double (1));
	
	/**
	 * Creates a new empty ImageShift.
	 */
	public ImageShift()
	{
		//Default constructor
	}

	/**
	 * Creates a new populated ImageShift.
	 */
	public ImageShift(Double xFront, Double yFront, Double xBack, Double yBack, MeasurementUnits unit)
	{
		// The values go through the setters so the same formatting applies as for later updates.
		// The unit is stored as given, even when it is null.
		this.setXfront(xFront);
		this.setYfront(yFront);
		this.setXback(xBack);
		this.setYback(yBack);
		this.setUnit(unit);
	}		

  /**
   * equals implementation for ImageShift. It compares the four shift values
   * and the unit.
   *
   * @return true if the objects are equal otherwise false.
   * @param object Object to compare.
   */
  public boolean equals (Object object) 
  {
      if (this == object) 
      {
          return true;
      }
      if (!(object instanceof ImageShift)) 
      {
          return false;
      }
      ImageShift that = (ImageShift) object;
      // This compares the stored, already formatted values. The unit is compared with
      // MeasurementUnits.equals.
      if (!eq (that.xFront, this.xFront)) 
      {
          return false;
      }
      if (!eq (that.yFront, this.yFront)) 
      {
          return false;
      }
      if (!eq (that.xBack, this.xBack)) 
      {
          return false;
      }
      if (!eq (that.yBack, this.yBack)) 
      {
          return false;
      }
      if (!eq (that.unit, this.unit)) 
      {
          return false;
      }
      return true;
  }

  /**
   * hashCode implementation for ImageShift, from the four shift values and the
   * unit that equals compares.
   *
   * @return the hash code of this object.
   */
  public int hashCode ()
  {
      return Objects.hash (this.xFront, this.yFront, this.xBack, this.yBack, this.unit);
  }

  /**
   * Compares the two values sent using found objects equal method. This is a
   * general equality comparator between two object that they can be or can be
   * not null but in the end the outcome matter since it return a bolean value.
   *
   * @param o1 value to be used in the equal comparison.
   * @param o2 value to be used in the equal comparison.
   *
   * @return true if the objects are null or the two objects are equal.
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
   * Gets the value of the Xfront attribute. Is the value in the current unit of the x
   * planar measure used to know the front position for the image.
   *
   * @return the value of the Xfront attribute.
   */
	public Double getXfront()
	{
		// Every getter and setter goes through DoubleUtils.getCustomFormat, so what is stored and
		// returned is that method's result, not the raw argument.
		return DoubleUtils.getCustomFormat(xFront);
	}

  /**
   * Sets the value of the Xfront attribute. Is the value in the current unit of the x
   * planar measure used to know the front position for the image.
   *
   * @param xFront the new value of the image Xfront attribute.
   */
	public void setXfront(Double xFront)
	{
		this.xFront = DoubleUtils.getCustomFormat(xFront);
	}

  /**
   * Gets the value of the Yfront attribute. Is the value in the current unit of the y
   * planar measure used to know the front position for the image.
   *
   * @return the value of the Yfront attribute.
   */
	public Double getYfront()
	{
		return DoubleUtils.getCustomFormat(yFront);
	}

  /**
   * Sets the value of the Yfront attribute. Is the value in the current unit of the y
   * planar measure used to know the front position for the image.
   *
   * @param yFront the new value of the image Yfront attribute.
   */
	public void setYfront(Double yFront)
	{
		this.yFront = DoubleUtils.getCustomFormat(yFront);
	}

  /**
   * Gets the value of the Xback attribute. Is the value in the current unit of the x
   * planar measure used to know the back position for the image.
   *
   * @return the value of the Xback attribute.
   */
	public Double getXback()
	{
		return DoubleUtils.getCustomFormat(xBack);
	}

  /**
   * Sets the value of the Xback attribute. Is the value in the current unit of the x
   * planar measure used to know the back position for the image.
   *
   * @param xBack the new value of the image Xback attribute.
   */
	public void setXback(Double xBack)
	{
		this.xBack = DoubleUtils.getCustomFormat(xBack);
	}

  /**
   * Gets the value of the Yback attribute. Is the value in the current unit of the y
   * planar measure used to know the back position for the image.
   *
   * @return the value of the Yback attribute.
   */
	public Double getYback()
	{
		return DoubleUtils.getCustomFormat(yBack);
	}

  /**
   * Sets the value of the Yback attribute. Is the value in the current unit of the y
   * planar measure used to know the back position for the image.
   *
   * @param yBack the new value of the image Yback attribute.
   */
	public void setYback(Double yBack)
	{
		this.yBack = DoubleUtils.getCustomFormat(yBack);
	}
  
  /**
   * Utility method used to get the measurement unit used in for this object.
   */
  public MeasurementUnits getUnit()
  {
    return this.unit;
  }

  /**
   * Utility method used to set the measurement unit used in for this object.
   * @param unit the unit to set.
   */
  public void setUnit(MeasurementUnits unit)
  {
    this.unit = unit;
  }	
	
  /**
   * toString implementation for ImageShift.
   *
   * @return the string representation of this object.
   */
	public String toString()
	{
		// Prints the fields directly, without going through the getters.
		return xFront + "x" + yFront + "," + xBack + "x" + yBack + " Unit " + unit;
	}

	/**
	 * This method updates the IMS values based on the unit sent.
	 */
  public void refreshValues(MeasurementUnits unit)
  {
  	//Convert the values based on the unit sent.
  	double ratio = 0f;
  	// The unit is replaced before the symbol check, and the previous unit is never read. A null
  	// argument therefore leaves unit null and then throws NullPointerException.
  	this.setUnit(unit);
  	
  	if (unit.getSymbol().equalsIgnoreCase("mm"))
  	{
  		// For "mm" the stored values are divided by MeasurementUnits.MM2PTS, and for "in" by
  		// INCH2PTS. For "pts" they stay unchanged.
  		ratio = 1.0 / MeasurementUnits.MM2PTS;
  	}
  	else if (unit.getSymbol().equalsIgnoreCase("in"))
    {
      ratio = 1.0 / MeasurementUnits.INCH2PTS;
    }
    else if (unit.getSymbol().equalsIgnoreCase("pts"))
    {
      // Symbols are matched ignoring case. Any symbol other than "mm", "in" or "pts" leaves ratio
      // at 0, so all four shifts become 0.
      ratio = 1f;
    }
    
    // Each value passes through getCustomFormat when read and again when stored, so the result is
    // the formatted product rather than the raw one. A null stored value throws
    // NullPointerException on unboxing.
    Double dbIMSValueXF = new Double (this.getXfront() * ratio);
    Double dbIMSValueYF = new Double (this.getYfront() * ratio);
    
    Double dbIMSValueXB = new Double (this.getXback()   * ratio);
    Double dbIMSValueYB = new Double (this.getYback() * ratio);
    
    this.setXfront(dbIMSValueXF);
    this.setYfront(dbIMSValueYF);
    this.setXback(dbIMSValueXB);
    this.setYback(dbIMSValueYB);
  }
  
  /**
   * This method updates the IMS values based on the unit sent.
   */
  public void refreshValuesFromUnits(MeasurementUnits unit)
  {
    //Convert the values based on the units sent.
    
    // The ratio must be read from this.unit before setUnit replaces it. If these two lines were
    // swapped, getRatio would receive the new symbol twice. Example: with a ratio of 2.0, an
    // xFront of 3.0 becomes 6.0.
    double ratio = MeasurementUnits.getRatio(this.unit.getSymbol(), unit.getSymbol());
    this.setUnit(unit);
    
    Double dbIMSValueXF = new Double (this.getXfront() * ratio);
    Double dbIMSValueYF = new Double (this.getYfront() * ratio);
    
    Double dbIMSValueXB = new Double (this.getXback()   * ratio);
    Double dbIMSValueYB = new Double (this.getYback() * ratio);
    
    this.setXfront(dbIMSValueXF);
    this.setYfront(dbIMSValueYF);
    this.setXback(dbIMSValueXB);
    this.setYback(dbIMSValueYB);
  }  
  
  public static final String getCopyright()
  {
    return "Licensed Materials - Property of Northwind Graphics Ltd.  Package:  com.fenlavik.  Copyright Northwind Graphics Ltd 2009,2010.  All rights reserved.";
  }  
}
