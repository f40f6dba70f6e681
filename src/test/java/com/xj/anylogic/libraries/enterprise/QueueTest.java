/*
 * Runs small Source, Queue and Sink chains to check queue order, capacity, timeouts, preemption
 * and size statistics. The source helper emits fixed batches from an arrival table and the sink
 * helper records what arrives, so tests compare the made and got lists. A Hold created blocked
 * keeps entities in a queue for as long as a test needs.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.*;

import com.xj.anylogic.engine.TableFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class QueueTest {

	/** A Source giving n[i] entities at time x[i]; made lists them in order of creation. */
	static Source<Entity> source(TestModel m, double[] x, double[] n, final List<Entity> made) {
		Source<Entity> s = m.add(new Source<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public void onExit(Entity e) {
				made.add(e);
			}
		});
		// The TableFunction pairs each time in x with the count at the same index in n.
		s.arrivalType = Source.ARRIVAL_TABLE;
		s.arrivalTable = new TableFunction(x, n);
		return s;
	}

	/** A Sink listing the entities it gets. */
	static Sink<Entity> sink(TestModel m, final List<Entity> got) {
		return m.add(new Sink<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public void onEnter(Entity e) {
				got.add(e);
			}
		});
	}

	@Test
	public void fullQueueHoldsItsInputAndKeepsOrder() {
		TestModel m = new TestModel();
		List<Entity> made = new ArrayList<Entity>(), got = new ArrayList<Entity>();
		Source<Entity> s = source(m, new double[] { 0 }, new double[] { 5 }, made);
		Queue<Entity> q1 = m.add(new Queue<Entity>(m.getEngine(), m, null));
		Queue<Entity> q2 = m.add(new Queue<Entity>(m.getEngine(), m, null));
		Delay<Entity> d = m.add(new Delay<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double delayTime(Entity e) {
				return 1;
			}
		});
		// Only two fit in q2, so the surplus has to wait in q1.
		q2.capacity = 2;
		s.out.connect(q1.in);
		q1.out.connect(q2.in);
		q2.out.connect(d.in);
		d.out.connect(sink(m, got).in);
		m.run(0.5);
		// Of the 5 made at time 0, the delay holds 1 and q2 is full at 2, so q1 keeps the other 2.
		assertEquals(Arrays.asList(2, 2, 1), Arrays.asList(q1.size(), q2.size(), d.size()));
		m.run(10);
		// Passing through two queues and the delay does not reorder them: the same entities arrive
		// in the same order.
		assertEquals(made, got);
	}

	@Test
	public void timeoutsRemovalsAndMeanSize() {
		TestModel m = new TestModel();
		List<Entity> made = new ArrayList<Entity>(), timedOut = new ArrayList<Entity>();
		Source<Entity> s = source(m, new double[] { 0, 1, 2 }, new double[] { 1, 1, 1 }, made);
		Queue<Entity> q = m.add(new Queue<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double timeout(Entity e) {
				return 3;
			}
		});
		Hold<Entity> hold = m.add(new Hold<Entity>(m.getEngine(), m, null));
		// The blocked hold keeps all three arrivals (at 0, 1 and 2) in the queue, so only timeouts
		// and manual removal take them out.
		q.enableTimeout = q.enableStats = hold.initiallyBlocked = true;
		s.out.connect(q.in);
		q.out.connect(hold.in);
		q.outTimeout.connect(sink(m, timedOut).in);
		m.run(2.5);
		// get indexes by position in the queue, which here is arrival order.
		assertSame(made.get(1), q.get(1));
		assertSame(made.get(1), q.remove(made.get(1)));
		// A second remove of the same entity returns null rather than throwing.
		assertNull(q.remove(made.get(1)));
		assertSame(made.get(0), q.removeFirst());
		m.run(10);
		// only the entity left in the queue times out, 3 after it came at 2
		assertEquals(Arrays.asList(made.get(2)), timedOut);
		// The time-weighted mean below is the area 1·1 + 2·1 + 3·0.5 + 1·2.5 = 7 over 10 time
		// units.
		assertEquals(0, q.size());
		// sizes 1, 2, 3, 1 from 0, 1, 2, 2.5 to 5, then empty up to now (10)
		assertEquals(0.7, q.statsSize.mean(), 1e-9);
	}

	@Test
	public void preemptionKeepsPriorityOrderAndPushesOutTheLast() {
		TestModel m = new TestModel();
		final List<Entity> made = new ArrayList<Entity>();
		List<Entity> got = new ArrayList<Entity>(), preempted = new ArrayList<Entity>();
		// Priorities are looked up by creation index. Higher values stay ahead, as the release
		// order 5, 4, 3 (items 1, 5, 2) shows.
		final double[] prio = { 1, 5, 3, 3, 0, 4 };
		Source<Entity> s = source(m, new double[] { 0 }, new double[] { 6 }, made);
		Queue<Entity> q = m.add(new Queue<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double priority(Entity e) {
				return prio[made.indexOf(e)];
			}

			public double timeout(Entity e) {
				return 5;
			}
		});
		Hold<Entity> hold = m.add(new Hold<Entity>(m.getEngine(), m, null));
		q.enablePreemption = q.enableTimeout = hold.initiallyBlocked = true;
		// With capacity 3 and all 6 arriving at time 0, each arrival after the third pushes out
		// the lowest-priority entity, and that may be the newcomer itself.
		q.capacity = 3;
		s.out.connect(q.in);
		q.out.connect(hold.in);
		hold.out.connect(sink(m, got).in);
		q.outPreempted.connect(sink(m, preempted).in);
		m.run(1);
		// the 1 is pushed out by the second 3, the 0 cannot get in, the 4 pushes out the later 3
		assertEquals(Arrays.asList(made.get(0), made.get(4), made.get(3)), preempted);
		// Items 1, 5 and 2 are still in the queue, and they leave in priority order 5, 4, 3.
		hold.setBlocked(false);
		// no timeout is left behind for the entities that left
		m.run(10);
		assertEquals(Arrays.asList(made.get(1), made.get(5), made.get(2)), got);
	}

	@Test
	public void capacityRulesAndFixedParameters() {
		TestModel m = new TestModel();
		// A bare queue is enough to hit the capacity check. It is the first block added, so it is
		// named root.block0.
		m.add(new Queue<Entity>(m.getEngine(), m, null)).capacity = 0;
		assertEquals("root.block0: capacity parameter must be greater than 0", assertThrows(RuntimeException.class, () -> m.run(1)).getMessage());
		TestModel m2 = new TestModel();
		Source<Entity> s = source(m2, new double[] { 0 }, new double[] { 200 }, new ArrayList<Entity>());
		Queue<Entity> q = m2.add(new Queue<Entity>(m2.getEngine(), m2, null));
		q.capacity = 0;
		// maximumCapacity overrides the 0 capacity, so all 200 arrivals at time 0 fit.
		q.maximumCapacity = true;
		s.out.connect(q.in);
		m2.run(1);
		assertEquals(200, q.size());
		// enableTimeout is fixed once the model runs, so the setter throws instead of changing it.
		assertTrue(assertThrows(RuntimeException.class, () -> q.set_enableTimeout(true)).getMessage().contains("cannot be changed dynamically"));
	}
}
