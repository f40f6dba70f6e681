/*
 * Checks that RestrictedAreaStart admits an entity only while fewer than capacity are inside, and
 * counts it until it passes the RestrictedAreaEnd that names that start. Entities that cannot
 * enter wait in the Queue in front of the start while the start is blocked. Capacity is checked at
 * startup and by set_capacity. An end with no start fails when the first entity reaches it.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** At most capacity entities are between RestrictedAreaStart and RestrictedAreaEnd. */
public class RestrictedAreaTest {

	@Test
	public void atMostCapacityEntitiesAreInside() {
		TestModel m = new TestModel();
		final ArrayList<Double> left = new ArrayList<Double>();
		Source<Entity> source = m.add(new Source<Entity>(m.getEngine(), m, null));
		source.arrivalType = Source.MANUAL;
		Queue<Entity> queue = m.add(new Queue<Entity>(m.getEngine(), m, null));
		// start is final so that the anonymous end below can return it.
		final RestrictedAreaStart<Entity> start = m.add(new RestrictedAreaStart<Entity>(m.getEngine(), m, null));
		start.capacity = 2;
		Delay<Entity> delay = m.add(new Delay<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double delayTime(Entity e) {
				return 2;
			}
		});
		// The delay can take every entity admitted, so only the area limits them.
		delay.capacity = 10;
		RestrictedAreaEnd<Entity> end = m.add(new RestrictedAreaEnd<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			// This override ties the end to the start; without it the end fails, as the last test
			// shows.
			public RestrictedAreaStart restrictedAreaStart() {
				return start;
			}
		});
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public void onEnter(Entity e) {
				left.add(time());
			}
		});
		source.out.connect(queue.in);
		queue.out.connect(start.in);
		start.out.connect(delay.in);
		delay.out.connect(end.in);
		end.out.connect(sink.in);
		m.run(1);
		// Five entities arrive at 1. Two enter and leave at 3, the next two then leave at 5, and
		// the last leaves at 7.
		source.inject(5);
		m.run(2);
		assertEquals(2, start.entitiesInside());
		assertEquals(2, delay.size());
		// Each delay is 2, so at time 2 there are 2 entities inside and 3 waiting in the queue.
		assertEquals(3, queue.size());
		m.run(10);
		assertEquals(Arrays.asList(3.0, 3.0, 5.0, 5.0, 7.0), left);
		assertEquals(0, start.entitiesInside());
	}

	@Test
	public void capacityChangedAtRunTimeOpensTheArea() {
		TestModel m = new TestModel();
		Source<Entity> source = m.add(new Source<Entity>(m.getEngine(), m, null));
		source.arrivalType = Source.MANUAL;
		Queue<Entity> queue = m.add(new Queue<Entity>(m.getEngine(), m, null));
		RestrictedAreaStart<Entity> start = m.add(new RestrictedAreaStart<Entity>(m.getEngine(), m, null));
		// Capacity 0 admits nothing, so the three entities injected at 1 stay queued.
		start.capacity = 0;
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		source.out.connect(queue.in);
		queue.out.connect(start.in);
		// No end follows the start, so entities that reach the sink stay counted as inside.
		start.out.connect(sink.in);
		m.run(1);
		source.inject(3);
		m.run(2);
		assertEquals(0, sink.count());
		assertTrue(start.isBlocked());
		start.set_capacity(2);
		// Raising capacity to 2 lets two entities through in the next run. With 2 inside, the
		// start blocks again.
		m.run(3);
		assertEquals(2, sink.count());
		assertEquals(2, start.entitiesInside());
		assertTrue(start.isBlocked());
		// set_capacity rejects a negative value at once, and the message starts with the block's
		// full name.
		assertEquals(start.getFullName() + ": " + Messages.get(Messages.ERROR_CAPACITY_NEGATIVE),
				assertThrows(RuntimeException.class, () -> start.set_capacity(-1)).getMessage());
	}

	@Test
	public void negativeCapacityIsAnErrorAtStartup() {
		TestModel m = new TestModel();
		RestrictedAreaStart<Entity> start = m.add(new RestrictedAreaStart<Entity>(m.getEngine(), m, null));
		// A negative capacity is checked when the model starts, before any entity arrives.
		start.capacity = -1;
		assertEquals(start.getFullName() + ": " + Messages.get(Messages.ERROR_CAPACITY_NEGATIVE),
				assertThrows(RuntimeException.class, () -> m.run(1)).getMessage());
	}

	@Test
	public void endWithoutItsStartIsAnError() {
		TestModel m = new TestModel();
		Source<Entity> source = m.add(new Source<Entity>(m.getEngine(), m, null));
		source.arrivalType = Source.MANUAL;
		// The end has no restrictedAreaStart override, so it has no start.
		RestrictedAreaEnd<Entity> end = m.add(new RestrictedAreaEnd<Entity>(m.getEngine(), m, null));
		source.out.connect(end.in);
		m.run(1);
		source.inject(1);
		// The error comes when the injected entity reaches the end during run(2).
		assertEquals(end.getFullName() + ": " + Messages.get(Messages.ERROR_RESTRICTEDAREAEND_NO_START),
				assertThrows(RuntimeException.class, () -> m.run(2)).getMessage());
	}
}
