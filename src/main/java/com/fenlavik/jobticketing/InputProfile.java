package com.fenlavik.jobticketing;

import java.util.Objects;

/** 
 * This class contains the selected CMYK, RGB and Gray input profiles
 * for images and text of a job.
 */
public class InputProfile
{
	
  /**
   * Does this job have a unique input profile ?
   */
  private Boolean sameInputProfile;
  
  /**
   * Selected CMYK images profile for this job.
   */
  private CMYKProfiles cmykImagesProfile;
  
  /**
   * Selected CMYK Text profile for this job.
   */
  private CMYKProfiles cmykTextProfile;
  
  /**
   * Selected RGB image profile for this job.
  */
  private RGBProfiles rgbImagesProfile;
  
  /**
   * Selected RGB Text profile for this job.
   */
  private RGBProfiles rgbTextProfile;
  
  /**
   * Selected Gray image profile for this job.
  */
  private GrayProfiles grayImagesProfile;
  
  /**
   * Selected Gray Text profile for this job.
   */
  private GrayProfiles grayTextProfile;
	
	/**
	 * Creates a new InputProfile with the profiles intialized to 'Profiles.NotSet'.
	 */
	public InputProfile ()
	{
	  // All six profiles start from the same "Profiles.NotSet" value, so TRUE already matches what
	  // resetSameInputProfile would compute for a new object.
	  sameInputProfile = Boolean.TRUE;
	  
	  // The image and text fields get separate instances, even though they start with the same
	  // value.
	  cmykImagesProfile = new CMYKProfiles ("Profiles.NotSet");
	  cmykTextProfile   = new CMYKProfiles ("Profiles.NotSet");
	  
	  rgbImagesProfile = new RGBProfiles ("Profiles.NotSet");
	  rgbTextProfile   = new RGBProfiles ("Profiles.NotSet");
	  
	  grayImagesProfile = new GrayProfiles ("Profiles.NotSet");
    grayTextProfile   = new GrayProfiles ("Profiles.NotSet");
	}

	
  /**
   * equals comparison definition for the InputProfile. It compares all
   * attributes.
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
      if (!(object instanceof InputProfile)) 
      {
          return false;
      }
      InputProfile that = (InputProfile) object;
      // The stored flag takes part in equality, so two objects with identical profiles are unequal
      // when only one of them has had its flag recomputed.
      if (!eq (that.sameInputProfile, this.sameInputProfile)) 
      {
          return false;
      }
      if (!eq (that.cmykImagesProfile, this.cmykImagesProfile)) 
      {
          return false;
      }
      if (!eq (that.cmykTextProfile, this.cmykTextProfile)) 
      {
          return false;
      }
      if (!eq (that.rgbImagesProfile, this.rgbImagesProfile)) 
      {
          return false;
      }
      if (!eq (that.rgbTextProfile, this.rgbTextProfile)) 
      {
          return false;
      }
      if (!eq (that.grayImagesProfile, this.grayImagesProfile)) 
      {
          return false;
      }
      if (!eq (that.grayTextProfile, this.grayTextProfile)) 
      {
          return false;
      }
      return true;
  }

  /**
   * hashCode implementation for InputProfile, from all the attributes that
   * equals compares.
   *
   * @return the hash code of this object.
   */
  public int hashCode ()
  {
      return Objects.hash (this.sameInputProfile, this.cmykImagesProfile, this.cmykTextProfile,
                           this.rgbImagesProfile, this.rgbTextProfile, this.grayImagesProfile,
                           this.grayTextProfile);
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
      // Null-safe equality: two nulls count as equal, and one null against a value counts as
      // unequal.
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
   * Gets the value of the sameInputProfile attribute.  
   *
   * @return the value of the sameInputProfile attribute.
   */
  public Boolean getSameInputProfile ()
  {
    // The flag is not recomputed on read, so after a profile setter it can disagree with the
    // profiles until resetSameInputProfile runs.
    return this.sameInputProfile;
  }

  /**
   * Sets the value of the sameInputProfile attribute.  
   *
   * @param value the new value of the sameInputProfile attribute
   */
  public void setSameInputProfile (Boolean value)
  {
    // No profile setter recomputes this flag. Callers that change profiles must call
    // resetSameInputProfile afterwards to keep it in step.
    this.sameInputProfile = value;
  }
  
  /**
   * Gets the value of the CMYK Images Profile attribute.  
   *
   * @return the value of the CMYK Images Profile attribute.
   */
  public CMYKProfiles getCmykImagesProfile ()
  {
    return this.cmykImagesProfile;
  }

  /**
   * Sets the value of the CMYK Images Profile attribute.  
   *
   * @param value the new value of the CMYK Images Profile attribute
   */
  public void setCmykImagesProfile (CMYKProfiles value)
  {
    // Null is accepted here and in the other profile setters, but it makes resetSameInputProfile
    // throw later.
    this.cmykImagesProfile = value;
  }

  /**
   * Gets the value of the CMYK Text Profile attribute.  
   *
   * @return the value of the CMYK Text Profile attribute.
   */
  public CMYKProfiles getCmykTextProfile ()
  {
    return this.cmykTextProfile;
  }

  /**
   * Sets the value of the CMYK Text Profile attribute.  
   *
   * @param value the new value of the CMYK Text Profile attribute
   */
  public void setCmykTextProfile (CMYKProfiles value)
  {
    this.cmykTextProfile = value;
  }
  
  /**
   * Gets the value of the RGB Images Profile attribute.  
   *
   * @return the value of the RGB Images Profile attribute.
   */
  public RGBProfiles getRgbImagesProfile ()
  {
    return this.rgbImagesProfile;
  }

  /**
   * Sets the value of the RGB Images Profile attribute.  
   *
   * @param value the new value of the RGB Images Profile attribute
   */
  public void setRgbImagesProfile (RGBProfiles value)
  {
    this.rgbImagesProfile = value;
  }

  /**
   * Gets the value of the RGB Text Profile attribute.  
   *
   * @return the value of the RGB Text Profile attribute.
   */
  public RGBProfiles getRgbTextProfile ()
  {
    return this.rgbTextProfile;
  }

  /**
   * Sets the value of the RGB Text Profile attribute.  
   *
   * @param value the new value of the RGB Text Profile attribute
   */
  public void setRgbTextProfile (RGBProfiles value)
  {
    this.rgbTextProfile = value;
  } 
  
  /**
   * Gets the value of the Gray Images Profile attribute.  
   *
   * @return the value of the Gray Images Profile attribute.
   */
  public GrayProfiles getGrayImagesProfile ()
  {
    return this.grayImagesProfile;
  }

  /**
   * Sets the value of the Gray Images Profile attribute.  
   *
   * @param value the new value of the Gray Images Profile attribute
   */
  public void setGrayImagesProfile (GrayProfiles value)
  {
    this.grayImagesProfile = value;
  }

  /**
   * Gets the value of the Gray Text Profile attribute.  
   *
   * @return the value of the Gray Text Profile attribute.
   */
  public GrayProfiles getGrayTextProfile ()
  {
    return this.grayTextProfile;
  }

  /**
	 * Sets the value of the Gray Text Profile attribute.  
	 *
	 * @param value the new value of the Gray Text Profile attribute
	 */
  public void setGrayTextProfile (GrayProfiles value)
  {
    this.grayTextProfile = value;
  }
  
  /**
   * Utility method to look at all the different values for the input profiles
   * to determine if all the same value has been set up.
   */
  public void resetSameInputProfile ()
  {
    // Determine if the images and text profiles are set to the same value for CMYK, RGB and Gray.
    if (this.getCmykImagesProfile ().getValue ().equalsIgnoreCase (this.getCmykTextProfile ().getValue ()) &&
        this.getRgbImagesProfile ().getValue ().equalsIgnoreCase (this.getRgbTextProfile ().getValue ()) &&
        this.getGrayImagesProfile ().getValue ().equalsIgnoreCase (this.getGrayTextProfile ().getValue ()))
    {
      // Everything is set to the same values.
      this.setSameInputProfile (Boolean.TRUE);
    }
    else
    {
      // Reached as soon as one image/text pair differs. Only images versus text within each color
      // space are compared, so CMYK, RGB and Gray need not match each other. The values are
      // compared ignoring case. A null profile or a null image-side value throws
      // NullPointerException, while a null text-side value gives FALSE.
      this.setSameInputProfile (Boolean.FALSE);
    }
  }
  
  public static final String getCopyright()
  {
    return "Licensed Materials - Property of Northwind Graphics Ltd.  Package:  com.fenlavik.  Copyright Northwind Graphics Ltd 2009,2010.  All rights reserved.";
  }  
}
