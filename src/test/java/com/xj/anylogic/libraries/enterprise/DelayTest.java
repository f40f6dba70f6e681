/*
 * Tests Delay. Each entity stays for its own delay and at most capacity entities are inside at
 * once, while the rest wait in the queue. Also tests reading and removing by index, delays taken
 * from a path's length at the default speed, and start errors. model chains source, queue, delay
 * and sink, and reads each entity's delay from the index that entity has in made.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.*;

import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapePolyLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DelayTest {

	/** Source (n at 0) -> Queue -> Delay (capacity 2, delays taken in turn from delays) -> Sink. */
	static Delay<Entity> model(TestModel m, int n, final double[] delays, final List<Entity> made, List<Entity> got) {
		Source<Entity> s = QueueTest.source(m, new double[] { 0 }, new double[] { n }, made);
		Queue<Entity> q = m.add(new Queue<Entity>(m.getEngine(), m, null));
		Delay<Entity> d = m.add(new Delay<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double delayTime(Entity e) {
				// delays[i] belongs to made.get(i). When delays is null, this method must not be
				// called.
				return delays[made.indexOf(e)];
			}
		});
		d.capacity = 2;
		s.out.connect(q.in);
		q.out.connect(d.in);
		d.out.connect(QueueTest.sink(m, got).in);
		return d;
	}

	@Test
	public void eachEntityLeavesAfterItsDelayAndAFullDelayWaits() {
		TestModel m = new TestModel();
		List<Entity> made = new ArrayList<Entity>(), got = new ArrayList<Entity>();
		model(m, 3, new double[] { 3, 1, 2 }, made, got);
		// Delays are 3, 1 and 2. The first two enter at 0. The second leaves at 1, when the third
		// enters; the third and first both leave at 3.
		m.run(2.9);
		// the third gets in only when the second leaves at 1
		assertEquals(Arrays.asList(made.get(1)), got);
		m.run(3);
		assertEquals(Arrays.asList(made.get(1), made.get(0), made.get(2)), got);
	}

	@Test
	public void getRemainingTimeAndRemoveFreeAPlace() {
		TestModel m = new TestModel();
		List<Entity> made = new ArrayList<Entity>(), got = new ArrayList<Entity>();
		Delay<Entity> d = model(m, 3, new double[] { 3, 1, 2 }, made, got);
		m.run(0.5);
		assertSame(made.get(1), d.get(1));
		assertNull(d.get(2));
		// The second entity, at index 1, has 0.5 left. An empty slot gives -1.
		assertEquals(0.5, d.getRemainingTime(1), 1e-9);
		assertEquals(-1, d.getRemainingTime(2), 0);
		// Removing the entity frees its place, and a second remove returns null.
		assertSame(made.get(0), d.remove(made.get(0)));
		assertNull(d.remove(made.get(0)));
		// the third gets the freed place at 0.5 and leaves at 2.5; the removed one never leaves
		m.run(2.5);
		assertEquals(2, got.size());
		m.run(10);
		assertEquals(Arrays.asList(made.get(1), made.get(2)), got);
	}

	@Test
	public void delayByPathLengthAndSpeed() {
		TestModel m = new TestModel();
		List<Entity> got = new ArrayList<Entity>();
		Delay<Entity> d = model(m, 2, null, new ArrayList<Entity>(), got);
		// segments of 50 and 10, at the default speed 10
		ShapePolyLine path = new ShapePolyLine(true, 5, 5, null, null, 3, new double[] { 0, 30, 30 }, new double[] { 0, 40, 50 }, false, 1, 0);
		// The group's owner is the model, so the guide is in a group owned by it.
		new ShapeGroup(m, true, 0, 0, 0, path);
		d.animationGuide = path;
		d.delayTimeDefinedByPath = true;
		m.run(5.9);
		assertEquals(0, got.size());
		m.run(6);
		assertEquals(2, got.size());
	}

	@Test
	public void delayErrors() {
		String[] expected = { "capacity parameter must be greater than 0", "delay time evaluated to negative value: -1",
				"Animation type must be set to Path" };
		for (int i = 0; i < 3; i++) {
			TestModel m = new TestModel();
			Delay<Entity> d = model(m, 1, new double[] { -1 }, new ArrayList<Entity>(), new ArrayList<Entity>());
			// Case 0 sets capacity to 0. Case 1 has a delay of -1. Case 2 asks for a path delay
			// without a PATH guide.
			d.capacity = i == 0 ? 0 : 1;
			d.delayTimeDefinedByPath = i == 2;
			RuntimeException e = assertThrows(RuntimeException.class, () -> m.run(1));
			// The delay is block2, after the source and the queue.
			assertTrue(e.getMessage(), e.getMessage().startsWith("root.block2: " + expected[i]));
		}
	}
}
