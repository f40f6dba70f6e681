/*
 * Exercises each Source arrival type, the per-arrival hooks, the arrival limit, rate changes
 * during a run and the errors. sink() and source() build logging pairs in which each list records
 * the model times at which entities reach their sink. Random-rate cases are checked against wide
 * bounds rather than exact times.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.*;

import com.xj.anylogic.engine.Schedule;
import com.xj.anylogic.engine.TableFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SourceTest {

	/** A Sink that logs the arrival times. */
	static Sink<Entity> sink(TestModel m, final List<Double> times) {
		return m.add(new Sink<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public void onEnter(Entity e) {
				times.add(time());
			}
		});
	}

	/** A Source of the given type whose interarrival time is 2, feeding a logging Sink. */
	static Source<Entity> source(TestModel m, int type, List<Double> times) {
		Source<Entity> s = m.add(new Source<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			// The fixed interarrival time of 2 is used only by sources of type INTERARRIVAL_TIME.
			public double interarrivalTime() {
				return 2;
			}
		});
		s.arrivalType = type;
		s.out.connect(sink(m, times).in);
		return s;
	}

	@Test
	public void eachArrivalTypeGeneratesAtItsTimes() {
		TestModel m = new TestModel();
		List<Double> it = new ArrayList<Double>(), at = new ArrayList<Double>(), as = new ArrayList<Double>(),
				man = new ArrayList<Double>(), rate = new ArrayList<Double>(), rt = new ArrayList<Double>(), rs = new ArrayList<Double>();
		source(m, Source.INTERARRIVAL_TIME, it);
		source(m, Source.ARRIVAL_TABLE, at).arrivalTable = new TableFunction(new double[] { 0, 5, 8 }, new double[] { 1, 2, 3.7 });
		source(m, Source.ARRIVAL_SCHEDULE, as).arrivalSchedule = new Schedule<Integer>(m.getEngine(), new double[] { 0, 3, 6 }, 2, 0, 1);
		Source<Entity> manual = source(m, Source.MANUAL, man);
		source(m, Source.RATE, rate).rate = 4;
		source(m, Source.RATE_TABLE, rt).rateTable = new TableFunction(new double[] { 0, 50 }, new double[] { 0, 4 });
		source(m, Source.RATE_SCHEDULE, rs).rateSchedule = new Schedule<Integer>(m.getEngine(), new double[] { 0, 50 }, 0, 4);
		m.run(7);
		// Injected after the run to 7, so all three manual entities carry time 7.
		manual.inject(3);
		m.run(100);
		// Interarrival 2 over 100 time units gives arrivals at 2, 4, …, 100, which is 50.
		assertEquals(50, it.size());
		assertEquals(Arrays.asList(2.0, 4.0, 6.0), it.subList(0, 3));
		// The table value 3.7 yields three entities at 8.
		assertEquals(Arrays.asList(0.0, 5.0, 5.0, 8.0, 8.0, 8.0), at);
		assertEquals(Arrays.asList(0.0, 0.0, 6.0), as);
		assertEquals(Arrays.asList(7.0, 7.0, 7.0), man);
		// Poisson arrivals at rate 4: about 400 in 100 time units, 200 in the last 50
		assertTrue(rate.size() > 340 && rate.size() < 460);
		for (List<Double> l : Arrays.asList(rt, rs)) {
			// Both rate table and rate schedule give 0 until 50 and then 4, so there are about 200
			// arrivals, none before 50.
			assertTrue(l.size() > 150 && l.size() < 250);
			assertTrue(l.get(0) > 50);
		}
	}

	static class Part extends Entity {
		private static final long serialVersionUID = 1L;
		/**
		 * Set in onExit to the time the part leaves the source; the sink copies it into the made
		 * list.
		 */
		double made;
	}

	@Test
	public void limitCountsArrivalEventsAndEntitiesAreMadeByTheHooks() {
		TestModel m = new TestModel();
		final List<Double> made = new ArrayList<Double>();
		Source<Part> s = m.add(new Source<Part>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double interarrivalTime() {
				return 2;
			}

			public int entitiesPerArrival() {
				return 3;
			}

			public Entity newEntity() {
				return new Part();
			}

			public void onExit(Part p) {
				p.made = time();
			}
		});
		Sink<Part> sink = m.add(new Sink<Part>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public void onEnter(Part p) {
				made.add(p.made);
			}
		});
		Source<Entity> none = source(m, Source.INTERARRIVAL_TIME, new ArrayList<Double>());
		s.arrivalType = Source.INTERARRIVAL_TIME;
		s.limitArrivals = none.limitArrivals = true;
		// Two arrivals of 3 entities each, at 2 and 4. none gets a limit of 0 and must make
		// nothing.
		s.maxArrivals = 2;
		none.maxArrivals = 0;
		s.out.connect(sink.in);
		m.run(10);
		// the limit counts arrivals, not entities: 2 arrivals of 3
		assertEquals(Arrays.asList(2.0, 2.0, 2.0, 4.0, 4.0, 4.0), made);
		assertEquals(0, none.count());
		// manual injection passes the limit and is not counted as an arrival
		s.inject(1);
		m.run(20);
		assertEquals(7, sink.count());
		// The injected part leaves at 10, which makes it the 7th at the sink.
		assertEquals(10.0, made.get(6), 0);
	}

	@Test
	public void rateChangesRestartArrivals() {
		TestModel m = new TestModel();
		List<Double> times = new ArrayList<Double>(), modified = new ArrayList<Double>();
		Source<Entity> s = source(m, Source.RATE, times);
		// With rate 0 the source makes nothing, as the empty list at 10 confirms.
		s.rate = 0;
		Source<Entity> r = m.add(new Source<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double rateExpression(double rate) {
				return rate - 1;
			}
		});
		r.arrivalType = Source.RATE_TABLE;
		r.modifyRate = true;
		// the table gives 1 until 10 (made 0 by rateExpression), then 3 (made 2)
		r.rateTable = new TableFunction(new double[] { 0, 10, 20 }, new double[] { 1, 3, 3 });
		r.out.connect(sink(m, modified).in);
		m.run(10);
		assertTrue(times.isEmpty());
		// Uses the setter during the run. From 10 the rate of 2 over the next 50 units gives about
		// 100 arrivals, all after 10.
		s.set_rate(2);
		m.run(60);
		assertTrue(times.get(0) > 10 && times.size() > 70 && times.size() < 130);
		// rateExpression subtracts 1, so the table's 1 becomes 0 before 10 and its 3 becomes 2
		// after. That also gives about 100 arrivals in the last 50 units.
		assertTrue(modified.get(0) > 10 && modified.size() > 70 && modified.size() < 130);
	}

	@Test
	public void wrongTypeAndStuckEntitiesAreErrors() {
		TestModel m = new TestModel();
		m.add(new Source<Entity>(m.getEngine(), m, null)).arrivalType = 9;
		// The name "root.block0" comes from TestModel.getNameOf, since the source is the first
		// block added.
		assertEquals("root.block0: Wrong arrival type: 9", assertThrows(RuntimeException.class, () -> m.run(1)).getMessage());
		// A fresh model is used because the first one stopped on its error.
		TestModel m2 = new TestModel();
		Source<Entity> s = m2.add(new Source<Entity>(m2.getEngine(), m2, null));
		s.arrivalType = Source.MANUAL;
		m2.run(1);
		s.inject(1);
		m2.run(2);
		// the first entity still waits in the unconnected port
		assertTrue(assertThrows(RuntimeException.class, () -> s.inject(1)).getMessage().contains("not connected"));
	}
}
