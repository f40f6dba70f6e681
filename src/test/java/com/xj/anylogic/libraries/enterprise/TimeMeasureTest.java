/*
 * Checks that TimeMeasureEnd records, for each entity from one of its starts, the exit time and
 * the time since the start. It also checks the errors raised by the blocks: an entity from no
 * listed start, an entity passing its start twice, and an end with no starts. The errors are
 * expected to surface from run() with the block's full name as prefix.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** TimeMeasureEnd records the time each entity spent since its TimeMeasureStart. */
public class TimeMeasureTest {

	private static Delay<Entity> delay(TestModel m, final double... times) {
		Delay<Entity> d = m.add(new Delay<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;
			// Counts calls per block instance, so the delay times cycle through the given list.
			int n;

			public double delayTime(Entity e) {
				return times[n++ % times.length];
			}
		});
		// Capacity 10 lets the injected entities share the delay instead of waiting.
		d.capacity = 10;
		return d;
	}

	@Test
	public void measuredTimesEqualTheTimeSpentBetween() {
		TestModel m = new TestModel();
		Source<Entity> source = m.add(new Source<Entity>(m.getEngine(), m, null));
		source.arrivalType = Source.MANUAL;
		TimeMeasureStart<Entity> start = m.add(new TimeMeasureStart<Entity>(m.getEngine(), m, null));
		Delay<Entity> delay = delay(m, 2.5, 0.5);
		TimeMeasureEnd<Entity> end = m.add(new TimeMeasureEnd<Entity>(m.getEngine(), m, null));
		end.startObjects = new TimeMeasureStart[] { start };
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		source.out.connect(start.in);
		start.out.connect(delay.in);
		delay.out.connect(end.in);
		end.out.connect(sink.in);
		m.run(1);
		source.inject(2);
		m.run(5);
		assertEquals(2, sink.count());
		// Both enter at 1: the first is delayed 2.5 and leaves at 3.5, the second 0.5 and leaves
		// at 1.5. The dataset lists them by exit time as (time, measured).
		assertEquals("(1.5, 0.5) (3.5, 2.5)", end.dataset.toString());
		assertEquals("count = 2, mean = 1.5, min = 0.5, max = 2.5", end.distribution.toString());
	}

	private static Source<Entity> manualSource(TestModel m) {
		Source<Entity> s = m.add(new Source<Entity>(m.getEngine(), m, null));
		s.arrivalType = Source.MANUAL;
		return s;
	}

	@Test
	public void endTimesFromAnyOfItsStartsAndRejectsOtherEntities() {
		TestModel m = new TestModel();
		Source<Entity> a = manualSource(m), b = manualSource(m), c = manualSource(m);
		TimeMeasureStart<Entity> startA = m.add(new TimeMeasureStart<Entity>(m.getEngine(), m, null));
		TimeMeasureStart<Entity> startB = m.add(new TimeMeasureStart<Entity>(m.getEngine(), m, null));
		Queue<Entity> queue = m.add(new Queue<Entity>(m.getEngine(), m, null));
		TimeMeasureEnd<Entity> end = m.add(new TimeMeasureEnd<Entity>(m.getEngine(), m, null));
		end.startObjects = new TimeMeasureStart[] { startA, startB };
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		a.out.connect(startA.in);
		b.out.connect(startB.in);
		startA.out.connect(queue.in);
		startB.out.connect(queue.in);
		c.out.connect(queue.in);
		queue.out.connect(end.in);
		end.out.connect(sink.in);
		m.run(1);
		b.inject(1);
		m.run(2);
		// The entity from startB passes straight through at 1 and is measured as 0.
		assertEquals("(1.0, 0.0)", end.dataset.toString());
		c.inject(1);
		// Entity c reached the queue without passing any start, so the end reports it at run(3).
		assertEquals(end.getFullName() + ": out: " + Messages.get(Messages.ERROR_TIME_MEASURE_ENTITY_NOT_FROM_START_OBJECT),
				assertThrows(RuntimeException.class, () -> m.run(3)).getMessage());
	}

	@Test
	public void entityPassingItsStartTwiceIsAnError() {
		TestModel m = new TestModel();
		Source<Entity> source = manualSource(m);
		TimeMeasureStart<Entity> start = m.add(new TimeMeasureStart<Entity>(m.getEngine(), m, null));
		Exit<Entity> exit = m.add(new Exit<Entity>(m.getEngine(), m, null));
		Enter<Entity> enter = m.add(new Enter<Entity>(m.getEngine(), m, null));
		source.out.connect(start.in);
		start.out.connect(exit.in);
		exit.outExternal.connect(enter.inExternal);
		// Enter feeds the start again, so the entity arrives a second time with its measurement
		// still open.
		enter.out.connect(start.in);
		m.run(1);
		source.inject(1);
		assertEquals(start.getFullName() + ": out: " + Messages.get(Messages.ERROR_TIME_MEASURE_START_ENTITY_ALREADY),
				assertThrows(RuntimeException.class, () -> m.run(2)).getMessage());
	}

	@Test
	public void endWithoutStartObjectsIsAnError() {
		TestModel m = new TestModel();
		TimeMeasureEnd<Entity> end = m.add(new TimeMeasureEnd<Entity>(m.getEngine(), m, null));
		// An end with no startObjects fails at the first run, when the model is created and
		// started.
		assertEquals(end.getFullName() + ": " + Messages.get(Messages.ERROR_TIME_MEASURE_NO_START),
				assertThrows(RuntimeException.class, () -> m.run(1)).getMessage());
	}
}
