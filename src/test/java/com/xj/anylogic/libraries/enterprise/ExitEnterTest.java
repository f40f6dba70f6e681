/*
 * Tests that an Exit linked to an Enter hands over every entity in the order it came. Also tests
 * that Enter.take passes an entity given from code to the next block at the current time.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** An entity sent to an Exit appears at the Enter its outExternal is connected to. */
public class ExitEnterTest {

	@Test
	public void entityJumpsFromExitToEnter() {
		TestModel m = new TestModel();
		final ArrayList<Entity> made = new ArrayList<Entity>(), got = new ArrayList<Entity>();
		Source<Entity> source = m.add(new Source<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double interarrivalTime() {
				return 1;
			}

			public void onExit(Entity e) {
				made.add(e);
			}
		});
		source.arrivalType = Source.INTERARRIVAL_TIME;
		Exit<Entity> exit = m.add(new Exit<Entity>(m.getEngine(), m, null));
		Enter<Entity> enter = m.add(new Enter<Entity>(m.getEngine(), m, null));
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public void onEnter(Entity e) {
				got.add(e);
			}
		});
		source.out.connect(exit.in);
		// The link runs from outExternal to inExternal, not from out to in.
		exit.outExternal.connect(enter.inExternal);
		enter.out.connect(sink.in);
		// Arrivals at 1, 2 and 3 come before 3.5.
		m.run(3.5);
		assertEquals(3, made.size());
		// The same entities arrive, in the same order.
		assertEquals(made, got);
		assertEquals(3, enter.out.count());
	}

	@Test
	public void enterTakesAnEntityHandedInByCode() {
		TestModel m = new TestModel();
		final ArrayList<String> steps = new ArrayList<String>();
		Enter<Entity> enter = m.add(new Enter<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public void onEnter(Entity e) {
				steps.add("enter " + time());
			}
		});
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public void onEnter(Entity e) {
				steps.add("sink " + time());
			}
		});
		enter.out.connect(sink.in);
		m.run(2);
		// Handed in at time 2, between runs. Entering and reaching the sink both happen at 2.
		enter.take(new Entity());
		m.run(3);
		assertEquals(Arrays.asList("enter 2.0", "sink 2.0"), steps);
	}
}
