/*
 * Stand-in for the outer simulation engine: a function given by a table of (x, y) points,
 * interpolated linearly between them and held at the end values outside them.
 */
package com.xj.anylogic.engine;

import java.io.Serializable;

public class TableFunction implements Serializable {

	private static final long serialVersionUID = 1L;

	private final double[] arguments;
	private final double[] values;

	/** arguments must be ascending. */
	public TableFunction(double[] arguments, double[] values) {
		this.arguments = arguments;
		this.values = values;
	}

	/**
	 * Always linear, with the end values held outside the table, in this stub; AnyLogic's
	 * TableFunction also offers other interpolation and out-of-range modes.
	 */
	public double get(double x) {
		int n = arguments.length;
		if (x <= arguments[0])
			return values[0];
		for (int i = 1; i < n; i++)
			if (x <= arguments[i])
				return values[i - 1] + (values[i] - values[i - 1]) * (x - arguments[i - 1]) / (arguments[i] - arguments[i - 1]);
		return values[n - 1];
	}

	public double[] getArguments() {
		return arguments;
	}

	public double getNextArgument(double x) {
		for (double a : arguments)
			if (a > x)
				return a;
		return Double.POSITIVE_INFINITY;
	}
}
