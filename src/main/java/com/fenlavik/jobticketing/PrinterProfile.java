/*
 * Holds the printer output profiles for images and for text on the front and back of a sheet, plus
 * two flags saying whether those profiles match. The constructor builds every profile from one key
 * string and sets both flags to TRUE, so a new instance starts with flags that agree with its
 * profiles. The profile setters store values without touching the flags;
 * resetSameImagesSidesProfile recomputes both flags from the four profile values. equals and
 * hashCode cover all six fields, and equals goes through the null-safe eq helper.
 */
package com.fenlavik.jobticketing;

import java.util.Objects;

public class PrinterProfile {
	/**
	 * TRUE when the front profiles match the back profiles, as worked out by
	 * resetSameImagesSidesProfile or set directly.
	 */
	private Boolean sameSidesProfile;	
	/**
	 * TRUE when the images profile matches the text profile on each side.
	 */
	private Boolean sameImagesProfile;	
	private OutputProfiles frontImagesPrinterProfile;
	private OutputProfiles frontTextPrinterProfile;
	private OutputProfiles backImagesPrinterProfile;
	private OutputProfiles backTextPrinterProfile;

	public PrinterProfile()
	{	
		sameSidesProfile = Boolean.TRUE;
		sameImagesProfile = Boolean.TRUE;
		frontImagesPrinterProfile = new OutputProfiles("Profiles.NotSet");
		frontTextPrinterProfile = new OutputProfiles("Profiles.NotSet");
		backImagesPrinterProfile = new OutputProfiles("Profiles.NotSet");
		backTextPrinterProfile = new OutputProfiles("Profiles.NotSet");
	}
	public boolean equals( Object object)
	{
		if( this == object) return true;
		if( !(object instanceof PrinterProfile)) return false;

		PrinterProfile that = (PrinterProfile) object;

		if( !eq( that.sameSidesProfile, this.sameSidesProfile)) return false;
		if( !eq( that.sameImagesProfile, this.sameImagesProfile)) return false;
		if( !eq( that.frontImagesPrinterProfile, this.frontImagesPrinterProfile)) return false;
		if( !eq( that.frontTextPrinterProfile, this.frontTextPrinterProfile)) return false;
		if( !eq( that.backImagesPrinterProfile, this.backImagesPrinterProfile)) return false;
		if( !eq( that.backTextPrinterProfile, this.backTextPrinterProfile)) return false;	
		return true;
	}

	/**
	 * From the six fields that equals compares.
	 */
	public int hashCode()
	{
		return Objects.hash( sameSidesProfile, sameImagesProfile, frontImagesPrinterProfile,
				frontTextPrinterProfile, backImagesPrinterProfile, backTextPrinterProfile);
	}

	/**
	 * Null-safe equality: two nulls are equal, a single null is not, otherwise the first
	 * argument's equals decides.
	 */
	protected boolean eq(Object o1, Object o2)
	{
		if((o1 != null) && (o2 != null))
			return o1.equals(o2);
		else if((o1 == null) && (o2 == null))
			return true;
		return false;
	}
	public Boolean getSameSidesProfile()
	{
		return sameSidesProfile;
	}
	public void setSameSidesProfile(Boolean sameSidesProfile)
	{
		this.sameSidesProfile = sameSidesProfile;
	}
	
	public Boolean getSameImagesProfile()
	{
		return sameImagesProfile;
	}
	public void setSameImagesProfile(Boolean sameImagesProfile)
	{
		this.sameImagesProfile = sameImagesProfile;
	}
	
	public OutputProfiles getFrontImagesPrinterProfile()
	
	{
		return frontImagesPrinterProfile;
	}
	public void setFrontImagesPrinterProfile(
			OutputProfiles frontImagesPrinterProfile)
	{
		this.frontImagesPrinterProfile = frontImagesPrinterProfile;
	}
	
	public OutputProfiles getFrontTextPrinterProfile()
	{
		return frontTextPrinterProfile;
	}
	public void setFrontTextPrinterProfile(OutputProfiles frontTextPrinterProfile)
	{
		this.frontTextPrinterProfile = frontTextPrinterProfile;
	}
	
	public OutputProfiles getBackImagesPrinterProfile()
	{
		return backImagesPrinterProfile;
	}
	public void setBackImagesPrinterProfile(OutputProfiles backImagesPrinterProfile)
	{
		this.backImagesPrinterProfile = backImagesPrinterProfile;
	}
	
	public OutputProfiles getBackTextPrinterProfile()
	{
		return backTextPrinterProfile;
	}
	public void setBackTextPrinterProfile(OutputProfiles backTextPrinterProfile)
	{
		this.backTextPrinterProfile = backTextPrinterProfile;
	}
	/**
	 * Compares the profile values case-insensitively and picks one of four flag outcomes. Every
	 * profile and its getValue must be non-null, or a NullPointerException is thrown.
	 */
	public void resetSameImagesSidesProfile(){
		// All four values are equal, so both flags become TRUE. Example: front images "A", front
		// text "a", back images "A" and back text "A" end here.
		if(frontImagesPrinterProfile.getValue().equalsIgnoreCase(frontTextPrinterProfile.getValue()) && 
		   backImagesPrinterProfile.getValue().equalsIgnoreCase(backTextPrinterProfile.getValue()) &&
		   frontImagesPrinterProfile.getValue().equalsIgnoreCase(backImagesPrinterProfile.getValue())){
			setSameImagesProfile(Boolean.TRUE);
			setSameSidesProfile(Boolean.TRUE);
			return;
		}
		// Each side matches itself but the two sides differ. Example: front "A"/"A" and back
		// "B"/"B" give sameImages TRUE and sameSides FALSE.
		if(frontImagesPrinterProfile.getValue().equalsIgnoreCase(frontTextPrinterProfile.getValue()) && 
			backImagesPrinterProfile.getValue().equalsIgnoreCase(backTextPrinterProfile.getValue()) &&
			!frontImagesPrinterProfile.getValue().equalsIgnoreCase(backImagesPrinterProfile.getValue())){
				setSameImagesProfile(Boolean.TRUE);
				setSameSidesProfile(Boolean.FALSE);
				return;
		}
		// Front equals back for images and for text, but images differ from text, so only
		// sameSides becomes TRUE.
		if(frontImagesPrinterProfile.getValue().equalsIgnoreCase(backImagesPrinterProfile.getValue()) && 
		   frontTextPrinterProfile.getValue().equalsIgnoreCase(backTextPrinterProfile.getValue()) &&
		   !frontImagesPrinterProfile.getValue().equalsIgnoreCase(frontTextPrinterProfile.getValue())){
				setSameImagesProfile(Boolean.FALSE);
				setSameSidesProfile(Boolean.TRUE);
				return;
		}
		// Any other pattern clears both flags. Example: three values "A" and back text "B" fail
		// all three tests above.
		setSameImagesProfile(Boolean.FALSE);
		setSameSidesProfile(Boolean.FALSE);
	}

	public final static String getCopyright()
	{
	    return "Licensed Materials - Property of Acme Printing Group.  Package:  com.fenlavik.  Copyright Acme Printing Group 2009,2010.  All rights reserved.";
	}

}
