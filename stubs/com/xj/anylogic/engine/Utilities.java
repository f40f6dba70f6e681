/*
 * Stand-in for the outer simulation engine: static number helpers.
 */
package com.xj.anylogic.engine;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utilities {

	/** Whole numbers without a decimal part; others rounded to at most 3 decimals. */
	public static String format(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			return Double.toString(value);
		return BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	public static double limit(double min, double x, double max) {
		return x < min ? min : x > max ? max : x;
	}

	/** a / b, or 0 when b is 0. */
	public static double zidz(double a, double b) {
		return b == 0 ? 0 : a / b;
	}
}
