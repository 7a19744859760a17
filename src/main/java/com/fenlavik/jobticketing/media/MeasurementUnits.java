/*
 * Describes a unit of length by label, symbol and millimetre ratio, and offers static conversions
 * among millimetres, inches and points. Two instances are equal when their symbol and ratio match.
 * Labels and localized symbols come from the application resource bundle, with the raw key as
 * fallback. The static helpers work on the symbol strings mm, in and pts, compared ignoring case.
 */
package com.fenlavik.jobticketing.media;

import com.fenlavik.jobticketing.utils.ResourceBundlesUtils;

import java.io.Serializable;
import java.util.Objects;

public class MeasurementUnits implements Serializable {

	protected String label = null;
	protected String symbol = null;
	/**
	 * Starts at 1.0 and takes part in equals and hashCode.
	 */
	protected Double millimetersRatio = new Double(1.0);

	/** Constant for defining Millimeters measurement units */
	public static final String MM = "mm"; //$NON-NLS-1$
	/** Constant for defining Inches measurement units */
	public static final String INCH = "in"; //$NON-NLS-1$
	/** Constant for defining Points measurement units */
	public static final String POINTS = "pts"; //$NON-NLS-1$

	/** Millimetres to points conversion ratio. 1 / 0.3527777778 */
	public static Double MM2PTS = new Double(2.834645669);

	/** Inch to millimetres conversion ratio (25.4 mm per inch). */
	public static Double INCH2MM = new Double(25.4);

	/** Inch to points conversion ratio (72 points per inch). */
	public static Double INCH2PTS = new Double(72);

	/** Millimeters to micrometers conversion ratio. */
	public static Double MM2UM = new Double(1000);

	/**
	 * Bundle keys for unit labels. When passed to setLabel or the constructor, they resolve to
	 * localized text.
	 */
	public static final String LABEL_MILLIMETERS = "MeasurementUnits.Millimeters"; //$NON-NLS-1$
	public static final String LABEL_INCHES = "MeasurementUnits.Inches"; //$NON-NLS-1$
	public static final String LABEL_POINTS = "MeasurementUnits.Points"; //$NON-NLS-1$

	/**
	 * Bundle keys that getNLSSymbol looks up for each symbol.
	 */
	public static final String SYMBOL_MILLIMETERS = "MeasurementUnits.SymbolMillimeters"; //$NON-NLS-1$
	public static final String SYMBOL_INCHES = "MeasurementUnits.SymbolInches"; //$NON-NLS-1$
	public static final String SYMBOL_POINTS = "MeasurementUnits.SymbolPoints"; //$NON-NLS-1$

	public MeasurementUnits() {
	}

	/**
	 * setLabel treats the label argument as a bundle key, so the stored label may differ from the
	 * argument.
	 */
	public MeasurementUnits(String label, String symbol, Double mmRatio) {
		setSymbol(symbol);
		setLabel(label);
		setMillimetersRatio(mmRatio);
	}

	/**
	 * The label is ignored, so units with the same symbol and ratio are equal whatever their
	 * labels.
	 */
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof MeasurementUnits)) {
			return false;
		}
		MeasurementUnits that = (MeasurementUnits) object;
		if (!eq(that.symbol, symbol)) {
			return false;
		}
		if (!eq(that.millimetersRatio, millimetersRatio)) {
			return false;
		}
		return true;
	}

	/**
	 * Built from the symbol and ratio that equals compares.
	 */
	public int hashCode() {
		return Objects.hash(symbol, millimetersRatio);
	}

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

	/**
	 * Stores the bundle text for the given key, or the key itself if the lookup throws.
	 */
	public void setLabel(String label) {
		try {
			this.label = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString(label);
		} catch (Exception except) {
			this.label = label;
		}
	}

	public String getSymbol() {
		return symbol;
	}

	/**
	 * Returns the localized symbol for mm, in or pts, matched ignoring case. Any other symbol, or
	 * a failed lookup, yields the plain MM constant. symbol must be non-null.
	 */
	public String getNLSSymbol() {

		String nlsSymbol = MM;
		if (symbol.equalsIgnoreCase(MM)) {
			try {
				nlsSymbol = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString(SYMBOL_MILLIMETERS);
			} catch (Exception e) {

			}
		} else if (symbol.equalsIgnoreCase(INCH)) {
			try {
				nlsSymbol = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString(SYMBOL_INCHES);
			} catch (Exception e) {

			}
		} else if (symbol.equalsIgnoreCase(POINTS)) {
			try {
				nlsSymbol = ResourceBundlesUtils.getJTBundle("com.fenlavik.jobticketing.resources.ApplicationResources").getString(SYMBOL_POINTS);
			} catch (Exception e) {

			}
		}

		return nlsSymbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public Double getMillimetersRatio() {
		return millimetersRatio;
	}

	public void setMillimetersRatio(Double millimetersRatio) {
		this.millimetersRatio = millimetersRatio;
	}

	/**
	 * Multiplies by the points-per-unit ratio: 10 mm gives about 28.35 points, and 2 in gives 144.
	 * Any other unit, including pts, uses 1, so the value passes through unchanged. um and value
	 * must be non-null.
	 */
	public static Double convertToPoints(Double value, String um) {
		Double multiplier = 0.0;

		if (um.equalsIgnoreCase(MeasurementUnits.MM)) {
			multiplier = MM2PTS;
		} else if (um.equalsIgnoreCase(MeasurementUnits.INCH)) {
			multiplier = INCH2PTS;
		} else {
			multiplier = 1.0;
		}

		return new Double(value.doubleValue() * multiplier.doubleValue());
	}

	/**
	 * Divides by the same ratio convertToPoints multiplies by. So 144 points with in gives 2.0,
	 * and about 28.35 points with mm gives 10.
	 */
	public static Double convertFromPoints(Double value, String um) {
		Double multiplier = 0.0;

		if (um.equalsIgnoreCase(MeasurementUnits.MM)) {
			multiplier = MM2PTS;
		} else if (um.equalsIgnoreCase(MeasurementUnits.INCH)) {
			multiplier = INCH2PTS;
		} else {
			multiplier = 1.0;
		}

		return new Double(value.doubleValue() / multiplier.doubleValue());
	}

	public String toString() {
		return label + " " + symbol + " Ratio = " + millimetersRatio;
	}

	/**
	 * Returns the factor that turns a value in sourceUM into destUM. Null or empty units, equal
	 * units and unknown pairs all return 1.0. For example, in to mm gives 25.4, so 2 in times the
	 * ratio is 50.8 mm. mm to in gives 1 / 25.4, about 0.0394.
	 */
	public static double getRatio(String sourceUM, String destUM) {
		double ratio = 1.0;
		if ((sourceUM != null) && (!sourceUM.equalsIgnoreCase(""))) {
			if ((destUM != null) && (!destUM.equalsIgnoreCase(""))) {
				if (!sourceUM.equalsIgnoreCase(destUM)) {
					if ((sourceUM.equalsIgnoreCase(MeasurementUnits.INCH)) && (destUM.equalsIgnoreCase(MeasurementUnits.MM))) {
						ratio = MeasurementUnits.INCH2MM;
					} else if ((sourceUM.equalsIgnoreCase(MeasurementUnits.INCH)) && (destUM.equalsIgnoreCase(MeasurementUnits.POINTS))) {
						ratio = MeasurementUnits.INCH2PTS;
					} else if ((sourceUM.equalsIgnoreCase(MeasurementUnits.MM)) && (destUM.equalsIgnoreCase(MeasurementUnits.POINTS))) {
						ratio = MeasurementUnits.MM2PTS;
					} else if ((sourceUM.equalsIgnoreCase(MeasurementUnits.MM)) && (destUM.equalsIgnoreCase(MeasurementUnits.INCH))) {
						ratio = 1.0 / MeasurementUnits.INCH2MM;
					} else if ((sourceUM.equalsIgnoreCase(MeasurementUnits.POINTS)) && (destUM.equalsIgnoreCase(MeasurementUnits.INCH))) {
						ratio = 1.0 / MeasurementUnits.INCH2PTS;
					} else if ((sourceUM.equalsIgnoreCase(MeasurementUnits.POINTS)) && (destUM.equalsIgnoreCase(MeasurementUnits.MM))) {
						ratio = 1.0 / MeasurementUnits.MM2PTS;
					}
				}
			}
		}
		return ratio;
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
