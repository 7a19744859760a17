/*
 * Base for media properties that hold an id, an internal id and a display label. Equality rests on
 * the id and the internal id, while sorting rests on the label. The value constructor resolves the
 * label from the application resource bundle. Subclasses supply generateId.
 */
package com.fenlavik.jobticketing.media;

import com.fenlavik.jobticketing.service.LoggingService;
import com.fenlavik.jobticketing.utils.ResourceBundlesUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;

public abstract class AbstractMediaProperty implements Serializable, Comparable<AbstractMediaProperty> {

	protected String id = null;
	protected String label = null;
	protected String internalId = null;

	/* logger */
	protected static Logger log = Logger.getLogger(AbstractMediaProperty.class);

	static {
		// Sets the class logger to the level LoggingService reports when the class loads.
		if (log != null) {
			log.setLevel(LoggingService.getLogLevel());
		}
	}
	/* end logger */

	public AbstractMediaProperty() {
	}

	/**
	 * Stores the raw value as the internal id and uses it as the bundle key for the label. If the
	 * lookup throws, for example for a missing key, the raw value becomes the label. The id is
	 * left null.
	 */
	public AbstractMediaProperty(String value) {
		String sLbl = null;
		setInternalId(value);
		try {
			sLbl = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString(value);
		} catch (Exception mrex) {
			sLbl = value;
			log.debug("AbstractMediaProperty value=" + value);
			log.trace(mrex.getMessage(), mrex);
		}
		setLabel(sLbl);
	}

	/**
	 * Compares only id and internalId, with null handling done by eq. The label plays no part, so
	 * two properties with different labels can be equal.
	 */
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof AbstractMediaProperty)) {
			return false;
		}
		AbstractMediaProperty that = (AbstractMediaProperty) object;
		
		if (!eq(that.id, this.id)) {
			return false;
		}
		if (!eq(that.internalId, this.internalId)) {
			return false;
		}
		return true;
	}

	/**
	 * Built from the id and internal id that equals compares.
	 */
	public int hashCode() {
		return Objects.hash(id, internalId);
	}

	/**
	 * True when both are null, or both are non-null and equal.
	 */
	protected boolean eq(Object o1, Object o2) {
		if ((o1 != null) && (o2 != null)) {
			return o1.equals(o2);
		}
		if ((o1 == null) && (o2 == null)) {
			return true;
		}
		return false;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String valueLabel) {
		this.label = valueLabel;
	}

	public String toString() {
		return getLabel();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	protected abstract String generateId();

	public String getInternalId() {
		return internalId;
	}

	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}

	/**
	 * Compares labels ignoring case, so two properties with different ids but labels that differ
	 * only in case compare as 0. Both labels must be non-null.
	 */
	public int compareTo(AbstractMediaProperty o) {
		return getLabel().compareToIgnoreCase(o.getLabel());
	}

	/**
	 * Sorts the list in place by label through compareTo.
	 */
	public static void sortList(List<AbstractMediaProperty> list) {
		Collections.sort(list);
	}

	/**
	 * Returns copyright information at runtime.
	 * 
	 * @return a String containing an external copyright notice
	 */
	public static final String getCopyright() {
		return "Licensed Materials - Property of Sample Imaging Ltd.  Package:  com.fenlavik.  Copyright Sample Imaging Ltd 2009,2010.  All rights reserved."; //$NON-NLS-1$
	}

}
