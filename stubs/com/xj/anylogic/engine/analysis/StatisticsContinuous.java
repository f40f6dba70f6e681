/*
 * Stand-in for the outer simulation engine: time-weighted statistics of a value that holds from
 * the time it is added until the next add, averaged up to the current time of the model's engine.
 */
package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.Engine;

import java.io.Serializable;

public class StatisticsContinuous implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The engine of the model that creates this object, whose clock ends the average. */
	private final Engine engine = Engine.current();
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

	/** The time average from the first add (or the last reset) to now; the value itself before time passes. */
	public double mean() {
		if (empty)
			return 0;
		double now = engine.time();
		return now > firstTime ? (integral + lastValue * (now - lastTime)) / (now - firstTime) : lastValue;
	}

	/** Restarts the average at the current time with the value in force. */
	public void reset() {
		if (!empty)
			firstTime = lastTime = engine.time();
		integral = 0;
	}
}
