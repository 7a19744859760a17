package com.fenlavik.jobticketing.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helpers for lengths, shifts and positions.
 */
public class DoubleUtils {

	/**
	 * Number of decimals kept by getCustomFormat.
	 */
	private static final int DECIMALS = 2;

	/**
	 * Rounds to two decimals, halves away from zero, so that values that went through the same
	 * unit conversions compare equal and print without conversion noise: 215.89999999999998
	 * gives 215.9 and 4.2519685 gives 4.25. Rounding is symmetric, so -x gives the negative of
	 * x's result. NaN and infinities are returned unchanged.
	 */
	public static double getCustomFormat(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return BigDecimal.valueOf(value).setScale(DECIMALS, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Same as getCustomFormat(double); null gives null.
	 */
	public static Double getCustomFormat(Double value) {
		if (value == null) {
			return null;
		}
		return Double.valueOf(getCustomFormat(value.doubleValue()));
	}
}
