/*
 * Holds a Boolean flag and two MediaIntents, one for images and one for text, as a plain value
 * object whose equals and hashCode cover all three fields. A new instance starts with the flag
 * true and both intents built from the same not-set label key. The setters change each field on
 * its own, and nothing here keeps the two intents in step with the flag.
 */
package com.fenlavik.jobticketing.media;

import java.util.Objects;

public class MediaRenderingIntent {
	/**
	 * Only the implicit no-argument constructor exists, so these initializers give every new
	 * instance its starting state.
	 */
	private Boolean mediaSameRenderingIntent = new Boolean(true);
	private MediaIntents mediaImagesRenderingIntent = new MediaIntents(
			"Media.RenderingIntents.NotSet");
	private MediaIntents mediaTextRenderingIntent = new MediaIntents(
			"Media.RenderingIntents.NotSet");

	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object instanceof MediaRenderingIntent == false)
			return false;

		MediaRenderingIntent that = (MediaRenderingIntent) object;
		if (!eq(that.mediaSameRenderingIntent, mediaSameRenderingIntent))
			return false;
		if (!eq(that.mediaImagesRenderingIntent, mediaImagesRenderingIntent))
			return false;
		if (!eq(that.mediaTextRenderingIntent, mediaTextRenderingIntent))
			return false;
		return true;
	}

	/**
	 * Built from the flag and the two intents that equals compares.
	 */
	public int hashCode() {
		return Objects.hash(mediaSameRenderingIntent, mediaImagesRenderingIntent, mediaTextRenderingIntent);
	}

	/**
	 * Null-safe equality used by equals: two nulls match, a single null does not, and otherwise
	 * the field values' own equals decides.
	 */
	protected boolean eq(Object o1, Object o2) {
		if (o1 != null && o2 != null) {
			return o1.equals(o2);
		} else if (o1 == null && o2 == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return the mediaImagesRenderingIntent
	 */
	public MediaIntents getMediaImagesRenderingIntent() {
		return mediaImagesRenderingIntent;
	}

	/**
	 * @param mediaImagesRenderingIntent
	 *            the mediaImagesRenderingIntent to set
	 */
	public void setMediaImagesRenderingIntent(
			MediaIntents mediaImagesRenderingIntent) {
		this.mediaImagesRenderingIntent = mediaImagesRenderingIntent;
	}

	/**
	 * @return the mediaTextRenderingIntent
	 */
	public MediaIntents getMediaTextRenderingIntent() {
		return mediaTextRenderingIntent;
	}

	/**
	 * @param mediaTextRenderingIntent
	 *            the mediaTextRenderingIntent to set
	 */
	public void setMediaTextRenderingIntent(
			MediaIntents mediaTextRenderingIntent) {
		this.mediaTextRenderingIntent = mediaTextRenderingIntent;
	}

	/**
	 * @return the mediaSameRenderingIntent
	 */
	public Boolean getMediaSameRenderingIntent() {
		return mediaSameRenderingIntent;
	}

	/**
	 * @param mediaSameRenderingIntent
	 *            the mediaSameRenderingIntent to set
	 */
	public void setMediaSameRenderingIntent(Boolean mediaSameRenderingIntent) {
		// Accepts null, which equals then treats as matching only another null flag.
		this.mediaSameRenderingIntent = mediaSameRenderingIntent;
	}

	/**
	 * Returns a fixed notice string and reads no instance state.
	 */
	public static final String getCopyright() {
		return "Licensed Materials - Property of Acme Document Systems.  Package:  com.fenlavik.  Copyright Acme Document Systems 2009,2010.  All rights reserved.";

	}
}
