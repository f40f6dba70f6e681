/*
 * Checks that SelectOutput sends each entity to outT or outF, and that SelectOutput5 picks one of
 * out0..out3 or outD, in both condition and probability modes. Each test chains select.outF into
 * select5 and puts a counting sink on every exit port.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** SelectOutput and SelectOutput5 route each entity by the port their rule picks. */
public class SelectOutputTest {

	private static Source<Entity> manualSource(TestModel m) {
		Source<Entity> s = m.add(new Source<Entity>(m.getEngine(), m, null));
		s.arrivalType = Source.MANUAL;
		return s;
	}

	/**
	 * The new sink is fed by the given port, so its count is that port's traffic.
	 */
	private static Sink<Entity> sink(TestModel m, OutPortPush from) {
		Sink<Entity> s = m.add(new Sink<Entity>(m.getEngine(), m, null));
		from.connect(s.in);
		return s;
	}

	@Test
	public void routesByCondition() {
		TestModel m = new TestModel();
		Source<Entity> source = manualSource(m);
		SelectOutput<Entity> select = m.add(new SelectOutput<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public boolean condition(Entity e) {
				return time() < 2;
			}
		});
		// times 2, 3 -> out0 (condition1 also holds but comes later), 4 -> outD, 5 -> out1
		SelectOutput5<Entity> select5 = m.add(new SelectOutput5<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public boolean condition0(Entity e) {
				return time() < 4;
			}

			public boolean condition1(Entity e) {
				return time() != 4;
			}

			public boolean condition2(Entity e) {
				return false;
			}

			public boolean condition3(Entity e) {
				return false;
			}
		});
		// The condition decides deterministically here, and only time 1 gives true.
		select.conditionIsProbabilistic = false;
		select5.useConditions = true;
		source.out.connect(select.in);
		select.outF.connect(select5.in);
		Sink<Entity> t = sink(m, select.outT), s0 = sink(m, select5.out0), s1 = sink(m, select5.out1),
				s2 = sink(m, select5.out2), s3 = sink(m, select5.out3), sd = sink(m, select5.outD);
		// One entity is injected at each of times 1 to 5, so time() in the conditions is the
		// arrival time.
		for (int i = 1; i <= 5; i++) {
			m.run(i);
			source.inject(1);
		}
		m.run(6);
		assertEquals(1, t.count());
		// outF carries the entities from times 2 to 5 into select5.
		assertEquals(4, select.outF.count());
		assertEquals(2, s0.count());
		assertEquals(1, s1.count());
		assertEquals(0, s2.count() + s3.count());
		// Time 4 fails both condition0 and condition1, and conditions 2 and 3 never hold, so that
		// entity goes to outD.
		assertEquals(1, sd.count());
	}

	@Test
	public void routesByProbabilityAndWeights() {
		TestModel m = new TestModel();
		Source<Entity> source = manualSource(m);
		SelectOutput<Entity> select = m.add(new SelectOutput<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			// Probability 0 for outT sends every entity to outF.
			public double probability(Entity e) {
				return 0;
			}
		});
		final int[] exits = new int[2];
		// weights need not add to 1; zero weights get no share
		SelectOutput5<Entity> select5 = m.add(new SelectOutput5<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double probability0(Entity e) {
				return 0;
			}

			public double probability1(Entity e) {
				return 0;
			}

			public double probability2(Entity e) {
				return 3;
			}

			public double probability3(Entity e) {
				return 0;
			}

			public double probability4(Entity e) {
				// The fifth weight goes with outD and with onExit4, as the counts below show.
				return 1;
			}

			public void onExit4(Entity e) {
				exits[0]++;
			}

			public void onExitDefault(Entity e) {
				exits[1]++;
			}
		});
		source.out.connect(select.in);
		select.outF.connect(select5.in);
		Sink<Entity> t = sink(m, select.outT), s0 = sink(m, select5.out0), s1 = sink(m, select5.out1),
				s2 = sink(m, select5.out2), s3 = sink(m, select5.out3), sd = sink(m, select5.outD);
		m.run(1);
		// 40 entities arrive at time 1.
		source.inject(40);
		m.run(2);
		assertEquals(0, t.count() + s0.count() + s1.count() + s3.count());
		assertEquals(40, s2.count() + sd.count());
		// Weights 3 and 1 give outD about a quarter of the entities on average. The draws are
		// random, so the test checks only that out2 gets more than outD and outD gets some.
		assertTrue(s2.count() > sd.count() && sd.count() > 0);
		assertEquals(sd.count(), exits[0]);
		// onExitDefault is never called here, and onExit4 counts the outD exits.
		assertEquals(0, exits[1]);
	}
}
