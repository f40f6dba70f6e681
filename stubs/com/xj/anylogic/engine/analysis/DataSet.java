/*
 * Stand-in for the outer simulation engine: the last (x, y) samples, at most capacity of them.
 */
package com.xj.anylogic.engine.analysis;

import java.io.Serializable;
import java.util.ArrayDeque;

public class DataSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private int capacity;
	private final ArrayDeque<double[]> samples = new ArrayDeque<double[]>();

	public DataSet(int capacity) {
		this.capacity = capacity;
	}

	public void add(double x, double y) {
		samples.addLast(new double[] { x, y });
		trim();
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
		trim();
	}

	private void trim() {
		while (samples.size() > capacity)
			samples.removeFirst();
	}

	public void reset() {
		samples.clear();
	}

	/** Nothing updates it on its own here. */
	public void destroyUpdater() {
	}

	/** The samples as "(x, y)" pairs, oldest first. */
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (double[] p : samples)
			s.append(s.length() == 0 ? "" : " ").append('(').append(p[0]).append(", ").append(p[1]).append(')');
		return s.toString();
	}
}
