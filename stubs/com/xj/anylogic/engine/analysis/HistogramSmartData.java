/*
 * Stand-in for the outer simulation engine: a distribution of samples, reported as count, mean,
 * minimum and maximum (no histogram bars are drawn here).
 */
package com.xj.anylogic.engine.analysis;

import java.io.Serializable;

public class HistogramSmartData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int count;
	private double sum, min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;

	/**
	 * Every argument is ignored in this stub, whereas AnyLogic's histogram data uses them to set
	 * its intervals and percentiles.
	 */
	public HistogramSmartData(int intervals, double initialWidth, boolean calcCDF, boolean calcPercentiles, double lowPercent, double highPercent) {
	}

	public void add(double v) {
		count++;
		sum += v;
		min = Math.min(min, v);
		max = Math.max(max, v);
	}

	public void reset() {
		count = 0;
		sum = 0;
		min = Double.POSITIVE_INFINITY;
		max = Double.NEGATIVE_INFINITY;
	}

	/** The figures are computed as samples come, so there is nothing to refresh. */
	public void update() {
	}

	public void destroyUpdater() {
	}

	@Override
	public String toString() {
		return "count = " + count + (count == 0 ? "" : ", mean = " + sum / count + ", min = " + min + ", max = " + max);
	}
}
