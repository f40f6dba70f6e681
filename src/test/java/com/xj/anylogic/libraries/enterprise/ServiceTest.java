/*
 * Drives a Service block that is fed by a source and a pool from the ResourcePoolTest helpers. The
 * tests check when entities get units, how many they take and that each unit goes back. Each test
 * overrides Service hooks in an anonymous subclass and records through final locals the hooks
 * capture. It then runs to set times and checks pool and block counts.
 */
package com.xj.anylogic.libraries.enterprise;

import static com.xj.anylogic.libraries.enterprise.ResourcePoolTest.pool;
import static com.xj.anylogic.libraries.enterprise.ResourcePoolTest.source;
import static org.junit.Assert.*;

import org.junit.Test;

/** Service: entities wait for units, hold them through the delay and give them back. */
public class ServiceTest {

	@Test
	public void entitiesWaitGetUnitsAndGiveThemBack() {
		TestModel m = new TestModel();
		final StringBuilder log = new StringBuilder();
		final ResourcePool<ResourceUnit> pool = pool(m, 2);
		Service<Entity> service = m.add(new Service<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double delayTime(Entity e) {
				return 3;
			}

			public void onEnterDelay(Entity e, int quantity, ResourcePool p, double delayTime) {
				// A "?" is appended whenever the hook reports a pool other than the connected one.
				// The quantity is logged, so a wrong count also shows up.
				log.append(" " + format(time()) + ":" + quantity + (p == pool ? "" : "?"));
			}
		});
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		source(m, 4, 1).out.connect(service.in);
		service.out.connect(sink.in);
		service.access.connect(pool.port);
		// With a delay of 3: entity 1 holds a unit over 1 to 4 and entity 2 over 2 to 5. Entity 3
		// gets the unit freed at 4, and entity 4 is still waiting. At 4.5 that gives 2 busy, 1
		// queued and 2 in delay.
		m.run(4.5);
		assertEquals(2, pool.busy());
		assertEquals(1, service.queueSize());
		assertEquals(2, service.delaySize());
		m.run(20);
		// arrivals at 1, 2, 3, 4; the 3rd and 4th wait one time unit each for a unit
		assertEquals(" 1:1 2:1 4:1 5:1", log.toString());
		assertEquals(4, sink.count());
		// Once the last delay ends at 8, both units are idle again.
		assertEquals(2, pool.idle());
	}

	@Test
	public void waitingEntityTimesOutAndDropsItsRequest() {
		TestModel m = new TestModel();
		ResourcePool<ResourceUnit> pool = pool(m, 1);
		final StringBuilder log = new StringBuilder();
		Service<Entity> service = m.add(new Service<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double delayTime(Entity e) {
				return 3;
			}

			public double timeout(Entity e) {
				return 1.5;
			}

			public void onEnterDelay(Entity e, int quantity, ResourcePool p, double delayTime) {
				log.append(" " + format(time()));
			}
		});
		// Turned on so that entities waiting past timeout() leave by outTimeout, which the
		// timedOut sink counts.
		service.enableTimeout = true;
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		Sink<Entity> timedOut = m.add(new Sink<Entity>(m.getEngine(), m, null));
		source(m, 3, 1).out.connect(service.in);
		service.out.connect(sink.in);
		service.outTimeout.connect(timedOut.in);
		service.access.connect(pool.port);
		// One unit and arrivals at 1, 2 and 3. The 2nd waits from 2 and gives up at 3.5 (2 + 1.5).
		// The 3rd waits from 3 and would give up at 4.5, but it gets the unit at 4.
		m.run(20);
		// the 2nd gives up at 3.5; the unit coming back at 4 goes to the 3rd
		assertEquals(" 1 4", log.toString());
		assertEquals(1, timedOut.count());
		assertEquals(2, sink.count());
		assertEquals(1, pool.idle());
	}

	@Test
	public void unitsGoBackToThePoolTheyCameFrom() {
		TestModel m = new TestModel();
		ResourcePool<ResourceUnit> a = pool(m, 2);
		final ResourcePool<ResourceUnit> b = pool(m, 3);
		b.unitsAreObjects = false;
		// One-element arrays let the test change what the hooks return between runs.
		final int[] quantity = { 2 };
		final ResourcePool<?>[] chosen = { null };
		Service<Entity> service = m.add(new Service<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double delayTime(Entity e) {
				return 3;
			}

			public int quantity(Entity e) {
				return quantity[0];
			}

			public ResourcePool resourcePool(Entity e) {
				return chosen[0];
			}
		});
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		source(m, 3, 1).out.connect(service.in);
		service.out.connect(sink.in);
		service.access.connect(a.port);
		// 2 of the connected pool at 1, 1 of b at 2, none at 3; the choice changes while they are held
		m.run(1.5);
		chosen[0] = b;
		quantity[0] = 1;
		m.run(2.5);
		quantity[0] = 0;
		assertEquals(2, a.busy());
		assertEquals(1, b.busy());
		m.run(3.5);
		// The choice is reset while units are still held, so a release that used the current
		// choice would return them to the wrong pool. The idle counts of 2 and 3 show each unit
		// went home.
		chosen[0] = null;
		m.run(20);
		assertEquals(3, sink.count());
		assertEquals(2, a.idle());
		assertEquals(3, b.idle());
	}
}
