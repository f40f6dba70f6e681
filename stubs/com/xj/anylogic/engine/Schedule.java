/*
 * Stand-in for the outer simulation engine: a schedule of values, each in force from its start
 * time until the next one (the last one for ever). Before the first start no value is in force.
 */
package com.xj.anylogic.engine;

import java.io.Serializable;

public class Schedule<V> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Engine engine;
	private final double[] starts;
	private final V[] values;

	/** starts must be ascending; values[i] is in force from starts[i]. */
	@SafeVarargs
	public Schedule(Engine engine, double[] starts, V... values) {
		this.engine = engine;
		this.starts = starts;
		this.values = values;
	}

	private int current() {
		int i = -1;
		while (i + 1 < starts.length && starts[i + 1] <= engine.time())
			i++;
		return i;
	}

	public V getValue() {
		int i = current();
		return i < 0 ? null : values[i];
	}

	public double getTimeOfValue() {
		int i = current();
		return i < 0 ? Double.NEGATIVE_INFINITY : starts[i];
	}

	public double getTimeOfNextValue() {
		int i = current() + 1;
		return i < starts.length ? starts[i] : Double.POSITIVE_INFINITY;
	}
}
