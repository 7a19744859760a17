/*
 * Wraps a Media together with a modified flag and a JtObject. Two wrappers are equal whenever
 * their Media are equal, whatever the flag or JtObject hold. hashCode uses the same Media, so the
 * wrappers behave consistently as hash keys.
 */
package com.fenlavik.jobticketing.media;

import com.fenlavik.jtcommon.JtObject;

import java.util.Objects;

public class MediaContainer {
	Media media = null;
	boolean ifModified = false;
	JtObject jtMedia = null;

	// Constructors

	public MediaContainer() {
		this.media = null;
		this.ifModified = false;
		this.jtMedia = null;
	}

	/**
	 * The second argument is cast to JtObject, so anything else throws ClassCastException while
	 * null passes through; ifModified keeps its false default.
	 */
	public MediaContainer(Media media, Object jtMedia) {
		this.media = media;
		this.jtMedia = (JtObject) jtMedia;
	}

	// Getters and setters

	public Media getMedia() {
		return media;
	}

	public void setMedia(Media media) {
		this.media = media;
	}

	public boolean isIfModified() {
		return ifModified;
	}

	public void setIfModified(boolean ifModified) {
		this.ifModified = ifModified;
	}

	public JtObject getJtMedia() {
		return jtMedia;
	}

	public void setJtMedia(JtObject jtMedia) {
		this.jtMedia = jtMedia;
	}

	/**
	 * Null-safe equality: two nulls match, a single null never does, and otherwise Media's own
	 * equals decides.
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
	 * Compare two containers by contained Media root object
	 */
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object instanceof MediaContainer == false)
			return false;

		MediaContainer that = (MediaContainer) object;
		if (!eq(that.media, media))
			return false;
		return true;
	}

	/**
	 * Built from the Media, the one field equals compares.
	 */
	public int hashCode() {
		return Objects.hashCode(media);
	}

	public static final String getCopyright() {
		return "Licensed Materials - Property of Acme Document Systems.  Package:  com.fenlavik.  Copyright Acme Document Systems 2009,2010.  All rights reserved.";

	}

}
