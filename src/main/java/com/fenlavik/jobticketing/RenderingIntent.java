/*
 * Holds the rendering intent for images and for text, plus a flag saying whether one intent
 * applies to both. The constructor sets the flag to true and builds both intents from the same key
 * string. The flag and the intents are set independently, and no method here recomputes the flag
 * from the intents. equals and hashCode use all three fields, with eq handling nulls.
 */
package com.fenlavik.jobticketing;

import java.util.Objects;

public class RenderingIntent {
	private Boolean sameRenderingIntent;	
	private Intents imagesRenderingIntent;
	private Intents textRenderingIntent;
	
	public RenderingIntent()
	{	
		sameRenderingIntent = new Boolean(true);
		imagesRenderingIntent = new Intents("Intents.NotSet");
		textRenderingIntent = new Intents("Intents.NotSet");
	}
	
	public boolean equals( Object object)
	{
		if( this == object) return true;
		if( !(object instanceof RenderingIntent)) return false;

		RenderingIntent that = (RenderingIntent) object;

		if( !eq( that.sameRenderingIntent, this.sameRenderingIntent)) return false;
		if( !eq( that.imagesRenderingIntent, this.imagesRenderingIntent)) return false;
		if( !eq( that.textRenderingIntent, this.textRenderingIntent)) return false;	
		return true;
	}

	/**
	 * From the flag and both intents, as equals compares them.
	 */
	public int hashCode()
	{
		return Objects.hash( sameRenderingIntent, imagesRenderingIntent, textRenderingIntent);
	}

	/**
	 * Two nulls count as equal and a single null as unequal; otherwise the first argument's equals
	 * decides.
	 */
	protected boolean eq(Object o1, Object o2)
	{
		if((o1 != null) && (o2 != null))
			return o1.equals(o2);
		else if((o1 == null) && (o2 == null))
			return true;
		return false;
	}
	
	public Intents getImagesRenderingIntent() {
		return imagesRenderingIntent;
	}
	public void setImagesRenderingIntent(Intents imagesRenderingIntent) {
		this.imagesRenderingIntent = imagesRenderingIntent;
	}
	
	public Intents getTextRenderingIntent() {
		return textRenderingIntent;
	}
	public void setTextRenderingIntent(Intents textRenderingIntent) {
		this.textRenderingIntent = textRenderingIntent;
	}
	
	public Boolean getSameRenderingIntent() {
		return sameRenderingIntent;
	}
	public void setSameRenderingIntent(Boolean sameRenderingIntent) {
		this.sameRenderingIntent = sameRenderingIntent;
	}
	
	public final static String getCopyright()
	{
	    return "Licensed Materials - Property of Acme Printing Group.  Package:  com.fenlavik.  Copyright Acme Printing Group 2009,2010.  All rights reserved.";
	}
}
