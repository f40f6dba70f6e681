/*
 * Checks ResourcePool together with Seize and Release: units are granted to entities, held while
 * the entities are delayed and handed back. The tests look at pool counts, utilization statistics,
 * capacity over time and error messages. Most tests use line(), where entities arrive one time
 * unit apart from t=1, seize units, spend 3 in a delay and release, so hold intervals can be
 * worked out by hand. Blocks are named root.blockN in the order they are added to the model, and
 * the expected error texts depend on this. Helper arguments are evaluated left to right, so call
 * order fixes those names.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.*;

import com.xj.anylogic.engine.Schedule;
import com.xj.anylogic.engine.TableFunction;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.util.ArrayList;

import org.junit.Test;

/** Resource pools, Seize and Release: units are granted, held, returned. */
public class ResourcePoolTest {

	/** A pool added to the model with the given capacity. */
	static ResourcePool<ResourceUnit> pool(TestModel m, int capacity) {
		ResourcePool<ResourceUnit> p = m.add(new ResourcePool<ResourceUnit>(m.getEngine(), m, null));
		p.capacity = capacity;
		return p;
	}

	/**
	 * A Seize whose number of units per entity is fixed at quantity.
	 */
	static Seize<Entity> seize(TestModel m, final int quantity) {
		return m.add(new Seize<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public int quantity(Entity e) {
				return quantity;
			}
		});
	}

	/**
	 * A Release with a fixed mode and a fixed quantity per entity; SPECIFIED mode gives back that
	 * quantity.
	 */
	static Release<Entity> release(TestModel m, int mode, final int quantity) {
		Release<Entity> release = m.add(new Release<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public int quantity(Entity e) {
				return quantity;
			}
		});
		release.releaseMode = mode;
		return release;
	}

	/** A Source of n entities, one each dt from t=dt. */
	static Source<Entity> source(TestModel m, int n, final double dt) {
		Source<Entity> source = m.add(new Source<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double interarrivalTime() {
				return dt;
			}
		});
		// limitArrivals with maxArrivals stops the source after n entities.
		source.arrivalType = Source.INTERARRIVAL_TIME;
		source.limitArrivals = true;
		source.maxArrivals = n;
		return source;
	}

	/**
	 * Source (n entities, one a time unit from t=1) -> seize -> Delay(3) -> release -> Sink, seize
	 * and release on pool; returns the sink.
	 */
	static Sink<Entity> line(TestModel m, int n, Seize<Entity> seize, Release<Entity> release, ResourcePool<?> pool) {
		Source<Entity> source = source(m, n, 1);
		Delay<Entity> delay = m.add(new Delay<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double delayTime(Entity e) {
				return 3;
			}
		});
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		// A delay capacity of 100 lets every entity that has seized start its 3 time units at
		// once, so waiting happens only at the seize.
		delay.capacity = 100;
		source.out.connect(seize.in);
		seize.out.connect(delay.in);
		delay.out.connect(release.in);
		release.out.connect(sink.in);
		// Both blocks reach the same pool through its port.
		seize.access.connect(pool.port);
		release.access.connect(pool.port);
		return sink;
	}

	@Test
	public void seizeAndReleaseGrantAndReturnUnits() {
		TestModel m = new TestModel();
		ResourcePool<ResourceUnit> pool = pool(m, 2);
		pool.enableStats = true;
		Seize<Entity> seize = m.add(new Seize<Entity>(m.getEngine(), m, null));
		Sink<Entity> sink = line(m, 4, seize, m.add(new Release<Entity>(m.getEngine(), m, null)), pool);
		// arrivals at 1, 2, 3, 4; the 3rd and 4th wait until the units come back at 4 and 5
		m.run(4.5);
		// At 4.5 entity 1 (held 1 to 4) is done. Entity 2 holds a unit from 2 to 5 and entity 3
		// from 4 to 7, while entity 4 waits in the seize.
		assertEquals(2, pool.busy());
		assertEquals(0, pool.idle());
		assertEquals(1, seize.size());
		assertEquals(1, sink.count());
		m.run(8);
		assertEquals(0, pool.busy());
		assertEquals(2, pool.idle());
		assertEquals(4, sink.count());
		// both units busy from 2 to 7, one from 1 to 2 and from 7 to 8; each unit busy 6 of 8
		assertEquals(0.75, pool.statsUtilization.mean(), 1e-9);
		// The first unit alone is also busy 6 of 8.
		assertEquals(0.75, pool.getUnit(0).getUtilization(), 1e-9);
		// all idle from 8 up to now: 12 unit-time of 2 x 16
		m.run(16);
		assertEquals(0.375, pool.statsUtilization.mean(), 1e-9);
	}

	/** A reset restarts the average at its time with the value in force: both busy 5-7, one 7-8. */
	@Test
	public void resetUtilizationKeepsTheValueInForce() {
		TestModel m = new TestModel();
		ResourcePool<ResourceUnit> pool = pool(m, 2);
		pool.enableStats = true;
		line(m, 4, m.add(new Seize<Entity>(m.getEngine(), m, null)), m.add(new Release<Entity>(m.getEngine(), m, null)), pool);
		// At 5 entity 2 has released its unit, entity 3 holds one from 4 to 7 and entity 4 one
		// from 5 to 8, so both units are busy when the reset is made.
		m.run(5);
		pool.resetStats();
		m.run(8);
		// From 5 to 8: 2 units x 2 + 1 unit x 1 = 5 unit-time out of 2 x 3 = 6, which is 2.5 / 3.
		assertEquals(2.5 / 3, pool.statsUtilization.mean(), 1e-9);
	}

	@Test
	public void prioritiesOrderWaitingRequests() {
		TestModel m = new TestModel();
		final ArrayList<Entity> urgent = new ArrayList<Entity>();
		// Marked entities get priority 1 and all others 0.
		ResourcePool<ResourceUnit> pool = m.add(new ResourcePool<ResourceUnit>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double priority(Entity e) {
				return urgent.contains(e) ? 1 : 0;
			}
		});
		pool.enablePriorities = true;
		Release<Entity> release = m.add(new Release<Entity>(m.getEngine(), m, null));
		Sink<Entity> sink = line(m, 3, m.add(new Seize<Entity>(m.getEngine(), m, null)), release, pool);
		// an urgent entity comes at 2.5 through a second seize straight to the release
		Seize<Entity> seize = m.add(new Seize<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public void onEnter(Entity e) {
				urgent.add(e);
			}
		});
		// One urgent entity arrives at 2.5. After seizing, it goes straight into the shared
		// release and sink, with no delay.
		source(m, 1, 2.5).out.connect(seize.in);
		seize.out.connect(release.in);
		seize.access.connect(pool.port);
		m.run(4);
		// the unit comes back at 4: the urgent request, made after the second plain one, goes first
		assertEquals(2, sink.count());
		assertEquals(0, pool.idle());
		m.run(7);
		// Entity 2 leaves at 7, which makes it the third arrival at the sink.
		assertEquals(3, sink.count());
	}

	@Test
	public void capacityFollowsScheduleTableAndOnOff() {
		TestModel m = new TestModel();
		ResourcePool<ResourceUnit> pool = pool(m, 0);
		pool.capacityDefinitionType = ResourcePool.CAPACITY_SCHEDULE;
		// The schedule gives capacity 1 from 0, 3 from 2.5 and 1 from 5.5.
		pool.capacitySchedule = new Schedule<Integer>(m.getEngine(), new double[] { 0, 2.5, 5.5 }, 1, 3, 1);
		Seize<Entity> seize = m.add(new Seize<Entity>(m.getEngine(), m, null));
		Sink<Entity> sink = line(m, 6, seize, m.add(new Release<Entity>(m.getEngine(), m, null)), pool);
		ResourcePool<ResourceUnit> table = pool(m, 0);
		table.unitsAreObjects = false;
		table.capacityDefinitionType = ResourcePool.CAPACITY_TABLE;
		// No seize uses this pool. The test expects capacity 1 at 3.5 and 2 idle units at 4.5.
		table.capacityTable = new TableFunction(new double[] { 0, 4 }, new double[] { 1, 2.9 });
		ResourcePool<ResourceUnit> onOff = m.add(new ResourcePool<ResourceUnit>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public int capacityOnValue() {
				return 4;
			}
		});
		onOff.capacityDefinitionType = ResourcePool.CAPACITY_SCHEDULE_ON_OFF;
		// The pool is off from 0, on with capacityOnValue 4 from 3, and off again from 6.
		onOff.capacityScheduleOnOff = new Schedule<Boolean>(m.getEngine(), new double[] { 0, 3, 6 }, false, true, false);
		m.run(3.5);
		// 2 more units at 2.5: the waiting 2nd entity and the 3rd get them
		assertEquals(3, pool.busy());
		assertEquals(1, table.capacity);
		assertEquals(4, onOff.idle());
		m.run(4.5);
		assertEquals(2, table.idle());
		m.run(6.5);
		// down to 1 at 5.5 with 3 busy: the units returned at 5.5 and 6 leave the pool
		assertEquals(1, pool.busy());
		assertEquals(0, pool.idle());
		// Entities 5 and 6, which arrived at 5 and 6, wait for the one unit that entity 4 holds
		// until 7.
		assertEquals(2, seize.size());
		assertEquals(0, onOff.capacity);
		m.run(20);
		assertEquals(6, sink.count());
		// Once all 6 entities have passed, the schedule's final capacity of 1 is idle.
		assertEquals(1, pool.idle());
	}

	@Test
	public void quantityPoolCountsUnitsAndShowsFreeOnes() {
		TestModel m = new TestModel();
		ResourcePool<ResourceUnit> pool = pool(m, 3);
		// Each entity takes 2 of the 3 units here.
		pool.unitsAreObjects = false;
		Seize<Entity> seize = seize(m, 2);
		Sink<Entity> sink = line(m, 3, seize, m.add(new Release<Entity>(m.getEngine(), m, null)), pool);
		m.run(4.5);
		// 2 of 3 held from 1 to 4 and from 4 on; one unit stays free
		assertEquals(2, pool.busy());
		assertEquals(1, pool.idle());
		// Entity 3, which arrived at 3, waits in the seize for 2 units while 1 sits idle.
		assertEquals(1, seize.size());
		// The text shows idle units over capacity.
		assertEquals("1 / 3", pool.getShapeText(ResourcePool.textAvailable));
		assertEquals(UtilitiesColor.KHAKI, pool.getShapeFillColor(ResourcePool.roundRect));
		m.run(20);
		assertEquals(3, sink.count());
		assertEquals(3, pool.idle());
	}

	@Test
	public void releaseModesReturnTheirUnits() {
		TestModel m = new TestModel();
		// Pool a is reached through its port. Pool b is reached only through the resourcePool
		// overrides, with no port connected.
		final ResourcePool<ResourceUnit> a = pool(m, 2);
		final ResourcePool<ResourceUnit> b = pool(m, 3);
		b.unitsAreObjects = false;
		final StringBuilder held = new StringBuilder();
		Seize<Entity> seizeB = m.add(new Seize<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public int quantity(Entity e) {
				return 2;
			}

			// Seizes 2 units from b by naming it directly, not through access.
			public ResourcePool resourcePool(Entity e) {
				return b;
			}
		});
		Release<Entity>[] releases = new Release[3];
		for (int i = 0; i < 3; i++)
			releases[i] = m.add(new Release<Entity>(m.getEngine(), m, null) {
				private static final long serialVersionUID = 1L;

				public int quantity(Entity e) {
					return 1;
				}

				// Only the ALL_OF_POOL release names b. The others return null, and releases[0]
				// then uses pool a, which is connected to its port.
				public ResourcePool resourcePool(Entity e) {
					return releaseMode == ALL_OF_POOL ? b : null;
				}

				public void onExit(Entity e) {
					// Records the busy counts of a and b as two digits right after each release.
					held.append(" " + a.busy() + b.busy());
				}
			});
		Seize<Entity> seizeA = seize(m, 2);
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		// SPECIFIED gives back 1 unit, ALL_OF_POOL gives back all of b, and ALL gives back
		// everything left.
		releases[0].releaseMode = Release.SPECIFIED;
		releases[1].releaseMode = Release.ALL_OF_POOL;
		releases[2].releaseMode = Release.ALL;
		source(m, 1, 1).out.connect(seizeA.in);
		seizeA.out.connect(seizeB.in);
		seizeB.out.connect(releases[0].in);
		releases[0].out.connect(releases[1].in);
		releases[1].out.connect(releases[2].in);
		releases[2].out.connect(sink.in);
		seizeA.access.connect(a.port);
		releases[0].access.connect(a.port);
		// One entity arrives at 1. It seizes 2 units of a and 2 of b, then passes the three
		// releases at once.
		m.run(2);
		// one unit of a, then the 2 of b, then the last one of a come back
		assertEquals(" 12 10 00", held.toString());
		assertEquals(1, sink.count());
		assertEquals(2, a.idle());
		assertEquals(3, b.idle());
		// the ALL release needs no pool and has none connected
		assertEquals("root.block5: Release\n" + Messages.get(Messages.TOSTR_STD_IN) + "1\n" + Messages.get(Messages.TOSTR_STD_OUT) + "1",
				releases[2].toString());
		// releases[0] shows its connected pool a, which was created first as root.block0.
		assertTrue(releases[0].toString().contains(Messages.get(Messages.TOSTR_DEFAULT_RESOURCE_POOL) + "root.block0\n"));
	}

	/** Runs one entity through seize and release (on pool unless null); returns the error. */
	static String failure(TestModel m, Seize<Entity> seize, Release<Entity> release, ResourcePool<?> pool) {
		// One entity arrives at t=1. m.run(10) must throw, and the message is returned for
		// comparison.
		source(m, 1, 1).out.connect(seize.in);
		seize.out.connect(release.in);
		release.out.connect(m.add(new Sink<Entity>(m.getEngine(), m, null)).in);
		// With pool null neither block has a pool, so the first block that needs one fails.
		if (pool != null) {
			seize.access.connect(pool.port);
			release.access.connect(pool.port);
		}
		return assertThrows(RuntimeException.class, () -> m.run(10)).getMessage();
	}

	@Test
	public void errorsOnMissingPoolAndUnitsNotHeld() {
		TestModel m = new TestModel();
		// The seize is block0, and it needs a pool for its 1 unit.
		assertEquals("root.block0: " + Messages.format(Messages.ERROR_SEIZE_NO_RESOURCE_POOL),
				failure(m, seize(m, 1), release(m, Release.ALL, 0), null));
		m = new TestModel();
		// A seize of 0 units gets by without a pool, so the ALL_OF_POOL release, block1, is the
		// one that fails.
		assertEquals("root.block1: " + Messages.format(Messages.ERROR_RELEASE_NO_RESOURCE_POOL),
				failure(m, seize(m, 0), release(m, Release.ALL_OF_POOL, 0), null));
		m = new TestModel();
		// The pool argument is evaluated last, so the pool is block2. The error carries its name,
		// because the entity holds no unit to give back.
		assertEquals("root.block2: " + Messages.get(Messages.ERROR_RESPOOL_RELEASE_ENTITY_WO_UNITS),
				failure(m, seize(m, 0), release(m, Release.SPECIFIED, 1), pool(m, 1)));
		m = new TestModel();
		// Here the pool is made first, so it is block0. Releasing 2 units when only 1 is held is
		// refused, and the message carries the 2.
		ResourcePool<ResourceUnit> pool = pool(m, 2);
		assertEquals("root.block0: " + Messages.format(Messages.ERROR_RESPOOL_RELEASE_QUANTITY, 2),
				failure(m, seize(m, 1), release(m, Release.SPECIFIED, 2), pool));
		m = new TestModel();
		pool = pool(m, 3);
		pool.unitsAreObjects = false;
		// The same case with 3 units of this pool asked for and 2 held.
		assertEquals("root.block0: " + Messages.format(Messages.ERROR_RESPOOL_RELEASE_QUANTITY, 3),
				failure(m, seize(m, 2), release(m, Release.SPECIFIED, 3), pool));
		// nothing was taken back: the 2 units stay held
		assertEquals(2, pool.busy());
	}
}
