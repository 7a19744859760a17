/*
 * Groups three ImageShift values, for simplex, duplex and tumble, with two Boolean flags, and
 * compares, hashes and prints them as one value. The no-argument constructor keeps the field
 * defaults of all-zero shifts with no unit and both flags false. The five-argument constructor
 * replaces every field with whatever is passed, nulls included. setUnits then stamps a single unit
 * onto all three shifts at once.
 */
package com.fenlavik.jobticketing.media;

import com.fenlavik.jobticketing.ImageShift;

import java.util.Objects;

public class MediaImageShifts {
	/**
	 * Each instance builds its own zero shifts here, so a unit set later by setUnits on one object
	 * does not reach another object's defaults.
	 */
	private ImageShift simplex = new ImageShift(new Double(0), new Double(0),
			new Double(0), new Double(0), null);
	private ImageShift duplex = new ImageShift(new Double(0), new Double(0),
			new Double(0), new Double(0), null);
	private ImageShift tumble = new ImageShift(new Double(0), new Double(0),
			new Double(0), new Double(0), null);
	private Boolean sideBox = new Boolean(false);
	private Boolean plexBox = new Boolean(false);

	/**
	 * The field initializers run first and are then overwritten, so passing null leaves that field
	 * null rather than at its default.
	 */
	public MediaImageShifts(ImageShift _simplex, ImageShift _duplex,
			ImageShift _tumble, Boolean _sideBox, Boolean _plexBox) {
		simplex = _simplex;
		duplex = _duplex;
		tumble = _tumble;
		sideBox = _sideBox;
		plexBox = _plexBox;
	}

	public MediaImageShifts() {
	}

	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object instanceof MediaImageShifts == false)
			return false;

		MediaImageShifts that = (MediaImageShifts) object;
		if (!eq(that.simplex, simplex))
			return false;
		if (!eq(that.duplex, duplex))
			return false;
		if (!eq(that.tumble, tumble))
			return false;
		if (!eq(that.sideBox, sideBox))
			return false;
		if (!eq(that.plexBox, plexBox))
			return false;
		return true;
	}

	/**
	 * Built from the five fields that equals compares.
	 */
	public int hashCode() {
		return Objects.hash(simplex, duplex, tumble, sideBox, plexBox);
	}

	/**
	 * Null-safe equality: both null counts as equal, exactly one null as unequal, and otherwise
	 * the values' own equals decides.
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

	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("Simplex = ").append(simplex).append(" Duplex = ").append(
				duplex).append(" Tumble = ").append(tumble).append(
				" SideBox = ").append(sideBox).append(" PlexBox = ").append(
				plexBox);

		return sb.toString();
	}

	public ImageShift getSimplex() {
		return this.simplex;
	}

	public void setSimplex(ImageShift _simplex) {
		this.simplex = _simplex;
	}

	public ImageShift getDuplex() {
		return this.duplex;
	}

	public void setDuplex(ImageShift _duplex) {
		this.duplex = _duplex;
	}

	public ImageShift getTumble() {
		return this.tumble;
	}

	public void setTumble(ImageShift _tumble) {
		this.tumble = _tumble;
	}

	public Boolean getSideBox() {
		return this.sideBox;
	}

	public void setSideBox(Boolean _sideBox) {
		this.sideBox = _sideBox;
	}

	public Boolean getPlexBox() {
		return this.plexBox;
	}

	public void setPlexBox(Boolean _plexBox) {
		this.plexBox = _plexBox;
	}

	/**
	 * Throws NullPointerException if any of the three shifts was set to null; the two Boolean
	 * flags are left unchanged.
	 */
	public void setUnits(MeasurementUnits units) {
		simplex.setUnit(units);
		duplex.setUnit(units);
		tumble.setUnit(units);
	}

	public static final String getCopyright() {
		return "Licensed Materials - Property of Acme Document Systems.  Package:  com.fenlavik.  Copyright Acme Document Systems 2009,2010.  All rights reserved.";

	}
}
