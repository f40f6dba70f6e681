/*
 * Tests that a Hold block gates entities between a queue and a sink. A shared helper feeds five
 * timed arrivals through a queue into the hold. Each test switches the hold's blocked state
 * between runs and counts what reached the sink or still waits in the queue. Each run(t) carries
 * the same model clock on to absolute time t.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HoldTest {

	/** Source (one at 0, 1, 2, 3, 4) -> Queue -> hold -> Sink. */
	static Queue<Entity> model(TestModel m, Hold<Entity> hold, List<Entity> got) {
		Source<Entity> s = QueueTest.source(m, new double[] { 0, 1, 2, 3, 4 }, new double[] { 1, 1, 1, 1, 1 }, new ArrayList<Entity>());
		Queue<Entity> q = m.add(new Queue<Entity>(m.getEngine(), m, null));
		m.add(hold);
		s.out.connect(q.in);
		q.out.connect(hold.in);
		hold.out.connect(QueueTest.sink(m, got).in);
		return q;
	}

	@Test
	public void entitiesPassOnlyWhileUnblocked() {
		TestModel m = new TestModel();
		List<Entity> got = new ArrayList<Entity>();
		Hold<Entity> hold = new Hold<Entity>(m.getEngine(), m, null);
		Queue<Entity> q = model(m, hold, got);
		// This is set after the blocks are wired but before the first run, so the hold starts
		// closed and every arrival up to 2.5 waits in the queue.
		hold.initiallyBlocked = true;
		m.run(2.5);
		assertEquals(0, got.size());
		hold.setBlocked(false);
		m.run(3.5);
		assertEquals(4, got.size());
		hold.setBlocked(true);
		m.run(10);
		assertEquals(4, got.size());
		// The hold is re-blocked at 3.5, so only the arrival at 4 is left, and it stays queued.
		assertEquals(1, q.size());
	}

	@Test
	public void holdBlockedOnEnterPassesOneAtATime() {
		TestModel m = new TestModel();
		List<Entity> got = new ArrayList<Entity>();
		final Hold<Entity> hold = new Hold<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public void onEnter(Entity e) {
				// Blocking on every entry lets one entity through and then shuts the gate. At 2.5
				// one entity has passed and the arrivals at 1 and 2 wait.
				setBlocked(true);
			}
		};
		Queue<Entity> q = model(m, hold, got);
		m.run(2.5);
		assertEquals(1, got.size());
		assertEquals(2, q.size());
		hold.setBlocked(false);
		m.run(2.5);
		assertEquals(2, got.size());
		assertEquals(1, q.size());
	}
}
