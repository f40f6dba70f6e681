/*
 * Stand-in for the outer simulation engine, which is no part of this repository. It keeps the
 * model clock and the event list (by time, then by scheduling order) and runs them; written from
 * what the library calls.
 */
package com.xj.anylogic.engine;

import java.io.Serializable;
import java.util.Calendar;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.TimeZone;

public class Engine implements Serializable {

	private static final long serialVersionUID = 1L;

	/** One scheduled occurrence of an event. */
	abstract static class Entry implements Serializable, Comparable<Entry> {
		private static final long serialVersionUID = 1L;
		double time;
		long order;
		boolean cancelled;

		abstract ActiveObject owner();

		abstract void occur();

		@Override
		public int compareTo(Entry e) {
			return time != e.time ? Double.compare(time, e.time) : Long.compare(order, e.order);
		}
	}

	private final PriorityQueue<Entry> events = new PriorityQueue<Entry>();
	private long scheduled;
	private double time;
	private final double startTime;
	/** Length of one model time unit in seconds. */
	private final double timeUnitSeconds;
	private final long startDateMillis;
	final Random random;
	/** The engine that last started or ran a model: the clock of statistics created in it. */
	private static Engine current;

	/** Starts at time 0 on 1 January 2000, 00:00 UTC, time in seconds, random seed 1. */
	public Engine() {
		this(1, 0, 1, 946684800000L);
	}

	public Engine(long seed, double startTime, double timeUnitSeconds, long startDateMillis) {
		this.random = new Random(seed);
		this.startTime = startTime;
		this.time = startTime;
		this.timeUnitSeconds = timeUnitSeconds;
		this.startDateMillis = startDateMillis;
	}

	public double time() {
		return time;
	}

	public double getStartTime() {
		return startTime;
	}

	/**
	 * Always false in this stub, so models here never run in real time, whereas AnyLogic's engine
	 * can be switched into real-time mode.
	 */
	public boolean getRealTimeMode() {
		return false;
	}

	/**
	 * Fixed at 1 in this stub, whereas AnyLogic's engine lets the real-time scale be set.
	 */
	public double getRealTimeScale() {
		return 1;
	}

	/** Creates and starts the root object of a model. */
	public void start(ActiveObject root) {
		current = this;
		root.create();
		root.start();
	}

	/**
	 * Runs the events up to and including stopTime (infinity: until no event is left), then sets
	 * the clock to stopTime.
	 */
	public void run(double stopTime) {
		current = this;
		while (!events.isEmpty()) {
			Entry e = events.peek();
			if (!e.cancelled && e.time > stopTime)
				break;
			events.poll();
			if (e.cancelled)
				continue;
			time = e.time;
			e.occur();
			e.owner().onChange();
		}
		if (stopTime != Double.POSITIVE_INFINITY && stopTime > time)
			time = stopTime;
	}

	public static Engine current() {
		return current;
	}

	void schedule(Entry e, double at) {
		e.time = at;
		e.order = scheduled++;
		events.add(e);
	}

	static void cancel(Entry e) {
		if (e != null)
			e.cancelled = true;
	}

	double second() {
		return 1 / timeUnitSeconds;
	}

	Calendar date() {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(startDateMillis + Math.round((time - startTime) * timeUnitSeconds * 1000));
		return c;
	}
}
