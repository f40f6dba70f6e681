/*
 * Tests Conveyor motion on a conveyor 20 long at speed 4, where travel takes 5 and entities must
 * be 3 apart. An accumulating conveyor lets entities close up behind a blocked front, while a
 * non-accumulating one stops as a whole. Speed changes re-time movement and entry, and removals
 * let the entities behind close up. Each test calls build on its own fields and reads positions
 * through distances.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

/** A Conveyor carries entities at its speed, keeps them apart and accumulates them. */
public class ConveyorTest {

	final TestModel m = new TestModel();
	final ArrayList<Double> exits = new ArrayList<Double>();
	Conveyor<Entity> conveyor;
	Hold<Entity> hold;
	/**
	 * Counts onAtExit calls.
	 */
	int atExit;

	/**
	 * n arrivals every dt (first at dt) -> queue -> conveyor (length 20, speed 4, space 3) ->
	 * hold (initially blocked) -> sink, which logs exit times.
	 */
	void build(int n, double dt, boolean accumulating) {
		Source<Entity> s = m.add(new Source<Entity>(m.getEngine(), m, null) {
			public double interarrivalTime() {
				return dt;
			}
		});
		s.arrivalType = Source.INTERARRIVAL_TIME;
		s.limitArrivals = true;
		s.maxArrivals = n;
		Queue<Entity> q = m.add(new Queue<Entity>(m.getEngine(), m, null));
		conveyor = m.add(new Conveyor<Entity>(m.getEngine(), m, null) {
			public void onAtExit(Entity e) {
				atExit++;
			}
		});
		conveyor.length = 20;
		conveyor.speed = 4;
		conveyor.space = 3;
		conveyor.accumulating = accumulating;
		hold = m.add(new Hold<Entity>(m.getEngine(), m, null));
		// The hold starts blocked, so entities wait at the exit until a test unblocks it.
		hold.initiallyBlocked = true;
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null) {
			public void onEnter(Entity e) {
				exits.add(time());
			}
		});
		s.out.connect(q.in);
		q.out.connect(conveyor.in);
		conveyor.out.connect(hold.in);
		hold.out.connect(sink.in);
	}

	/**
	 * Lists each entity's distance from the exit in conveyor order, then whether the conveyor
	 * moves, for example "0.0 3.0 stopped".
	 */
	String distances() {
		String d = "";
		for (int i = 0; i < conveyor.size(); i++)
			d += conveyor.distanceFromExit(i) + " ";
		return d + (conveyor.isMoving() ? "moving" : "stopped");
	}

	@Test
	public void travelTimeIsLengthOverSpeedAndEntitiesKeepTheirSpace() {
		build(2, 0.5, true);
		hold.initiallyBlocked = false;
		m.run(2);
		// in at 0.5; the second waits until the first is one space (0.75) in
		assertEquals("14.0 17.0 moving", distances());
		m.run(10);
		// Each exit is its entry time plus 20 / 4 = 5.
		assertEquals("[5.5, 6.25]", exits.toString());
	}

	@Test
	public void accumulatingConveyorPacksEntitiesAtTheBlockedExit() {
		build(3, 2, true);
		m.run(9);
		// in at 2, 4, 6; the front stops at 7, the others close up to space
		assertEquals("0.0 3.0 8.0 moving", distances());
		m.run(10);
		assertEquals("0.0 3.0 6.0 stopped", distances());
		hold.setBlocked(false);
		m.run(20);
		// Unblocked at 10, each following entity needs 3 / 4 = 0.75 to reach the exit.
		assertEquals("[10.0, 10.75, 11.5]", exits.toString());
	}

	@Test
	public void nonAccumulatingConveyorStopsAsAWhole() {
		build(3, 2, false);
		m.run(8);
		// At 7 the front reaches the exit and the whole conveyor stops, with the others at 8 and
		// 16 as they were.
		assertEquals("0.0 8.0 16.0 stopped", distances());
		hold.setBlocked(false);
		m.run(20);
		// After unblocking at 8, the entities 8 apart leave 2 apart.
		assertEquals("[8.0, 10.0, 12.0]", exits.toString());
	}

	@Test
	public void speedChangesRescheduleMovementAndEntry() {
		build(3, 0.5, true);
		hold.initiallyBlocked = false;
		m.run(1.5);
		// in at 0.5 and 1.25; at half speed the entry clears at 2.5, not 2
		conveyor.set_speed(2);
		m.run(3);
		// At time 3: 16 - 3 = 13, 19 - 3 = 16, and the third is 0.5 * 2 = 1 in.
		assertEquals("13.0 16.0 19.0 moving", distances());
		conveyor.set_speed(0);
		m.run(4);
		assertEquals("13.0 16.0 19.0 stopped", distances());
		conveyor.set_speed(4);
		m.run(20);
		// At speed 4 from time 4: 13 / 4 = 3.25 gives 7.25, and the others follow 0.75 apart.
		assertEquals("[7.25, 8.0, 8.75]", exits.toString());
		assertEquals(conveyor.getFullName() + ": " + Messages.get(Messages.ERROR_CONVEYOR_INVALID_SPEED),
				assertThrows(RuntimeException.class, () -> conveyor.set_speed(-1)).getMessage());
	}

	@Test
	public void invalidLengthAndRunTimeChangesAreErrors() {
		build(1, 1, true);
		m.run(0);
		assertEquals(conveyor.getFullName() + ": " + Messages.format(Messages.ERROR_CANNOT_BE_CHANGED_DYNAMICALLY, "length"),
				assertThrows(RuntimeException.class, () -> conveyor.set_length(30)).getMessage());
		TestModel m2 = new TestModel();
		Conveyor<Entity> c = m2.add(new Conveyor<Entity>(m2.getEngine(), m2, null));
		// A length of 0 is rejected when the model starts.
		c.length = 0;
		assertEquals(c.getFullName() + ": " + Messages.get(Messages.ERROR_CONVEYOR_INVALID_LENGTH),
				assertThrows(RuntimeException.class, () -> m2.run(1)).getMessage());
	}

	@Test
	public void removedEntityLetsTheOnesBehindCloseUp() {
		build(3, 2, true);
		m.run(10);
		// At 10 the entities sit at 0, 3 and 6 and the conveyor is stopped. Removing the middle
		// one lets the last close up to 3.
		Entity e = conveyor.get(1);
		assertSame(e, conveyor.remove(e));
		// A second remove of the same entity returns null.
		assertNull(conveyor.remove(e));
		m.run(11);
		assertEquals("0.0 3.0 stopped", distances());
		assertEquals(1, atExit); // the front, waiting at the exit, arrived there once
	}

	@Test
	public void conveyorEmptiedWhileStoppedTakesEntitiesAgain() {
		build(2, 2, true);
		m.run(3);
		// At 3 the first entity is 4 in. After it is removed, the second arrival enters at 4 and
		// has gone 4 by 5.
		conveyor.set_speed(0);
		conveyor.remove(conveyor.get(0));
		conveyor.set_speed(4);
		m.run(5);
		// the second arrival enters at 4
		assertEquals("16.0 moving", distances());
	}
}
