/*
 * Stand-in for the outer simulation engine: time-weighted statistics of a value that holds from
 * the time it is added until the next add.
 */
package com.xj.anylogic.engine.analysis;

import java.io.Serializable;

public class StatisticsContinuous implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean empty = true;
	private double firstTime, lastTime, lastValue, integral;

	public void add(double value, double time) {
		if (empty) {
			empty = false;
			firstTime = time;
		} else {
			integral += lastValue * (time - lastTime);
		}
		lastTime = time;
		lastValue = value;
	}

	/** The time average from the first add to the last; the value itself before time passes. */
	public double mean() {
		if (empty)
			return 0;
		return lastTime > firstTime ? integral / (lastTime - firstTime) : lastValue;
	}

	public void reset() {
		empty = true;
		integral = 0;
	}
}
