/*
 * Tests a rack storage reached through a small network. NetworkStoragePut reserves a cell, moves
 * the entity there and stores it; NetworkStoragePick takes it out and moves it to node S. The
 * helpers build the storage, a put fed by a source at the front entry, and a pick, each optionally
 * using a pool of moving units. The tests read occupancy, reservations and unit locations at
 * chosen times, and the error texts for full storage, occupied cells and empty picks.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapeLine;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import org.junit.Test;

/** Entities are put into the cells of a rack and picked out of them. */
public class NetworkStorageTest {

	/**
	 * Nodes F (front entry, 0,0), K (back entry, 130,0) and S (0,50) with a line S-F of 50; the
	 * aisle (20,0 100x10) is beside the network group. Rows of npositions cells lie along the
	 * aisle: from F, the centre of position 0 is 40 away and a cell 7 more.
	 */
	static NetworkStorage<Entity> storage(TestModel m, int npositions) {
		ShapeGroup top = new ShapeGroup(m);
		ShapeGroup g = new ShapeGroup(m);
		// The aisle goes into top rather than the network group, so index 2 of the group stays
		// node S for the helpers that read it.
		top.add(g);
		Network net = m.add(new Network(m.getEngine(), m, null));
		net.networkGroup = g;
		NetworkStorage<Entity> st = m.add(new NetworkStorage<Entity>(m.getEngine(), m, null));
		st.network = net;
		st.entryFront = NetworkResourceTest.rect(g, 0, 0, 10, 10);
		st.entryBack = NetworkResourceTest.rect(g, 130, 0, 10, 10);
		NetworkResourceTest.rect(g, 0, 50, 10, 10);
		// The line starts at S's centre (5,55) and goes 50 up to F's centre (5,5).
		g.add(new ShapeLine(true, 5, 55, null, 0, -50, 1, 0));
		st.aisleShape = NetworkResourceTest.rect(top, 20, 0, 100, 10);
		st.npositions = npositions;
		return st;
	}

	/** A source of n entities at t = 1, 2, ... entering at the front entry, then a put into st. */
	static NetworkStoragePut<Entity> put(TestModel m, final NetworkStorage<Entity> st, int n, final NetworkResourcePool<?> pool) {
		NetworkEnter<Entity> enter = NetworkResourceTest.source(m, st.network, n, 0);
		NetworkStoragePut<Entity> put = m.add(new NetworkStoragePut<Entity>(m.getEngine(), m, null) {
			public StorageAccess<Entity> storage(Entity e) {
				return st;
			}

			public NetworkResourcePool[] resources(Entity e) {
				return new NetworkResourcePool[] { pool };
			}
		});
		put.useResources = pool != null;
		enter.out.connect(put.in);
		return put;
	}

	@Test
	public void entitiesGoIntoCellsAndComeOut() {
		TestModel m = new TestModel();
		NetworkStorage<Entity> st = storage(m, 2);
		NetworkStoragePut<Entity> put = put(m, st, 2, null);
		Delay<Entity> delay = m.add(new Delay<Entity>(m.getEngine(), m, null) {
			public double delayTime(Entity e) {
				return 10;
			}
		});
		// With maximumCapacity both stored entities wait out their 10 at the same time, so they
		// are picked one time unit apart.
		delay.maximumCapacity = true;
		NetworkStoragePick<Entity> pick = pick(m, st, null);
		NetworkExit<Entity> exit = m.add(new NetworkExit<Entity>(m.getEngine(), m, null));
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		put.out.connect(delay.in);
		delay.out.connect(pick.in);
		pick.out.connect(exit.in);
		exit.out.connect(sink.in);
		// arrivals at 1 and 2 reserve the two cells of position 0 and reach them 4.7 later
		m.run(5.6);
		assertEquals(0, st.size());
		assertEquals(2, st.reserved());
		// 1 + 4.7 = 5.7 and 2 + 4.7 = 6.7, so by 6.8 both entities are stored and nothing is still
		// reserved.
		m.run(6.8);
		assertEquals(2, st.size());
		assertEquals(0, st.reserved());
		// Both cells of position 0 are filled; they differ only in the first index.
		Entity e = st.get(0, 0, 0);
		assertNotNull(st.get(1, 0, 0));
		assertSame(st.getLocationOfCell(0, 0), e.getNetworkLocation());
		// picked 10 later and moved 7 + 40 + 50 to S: out at 25.4 and 26.4
		m.run(20);
		assertEquals(0, st.size());
		// The exits are due at 25.4 and 26.4, so 26.3 falls between them and 26.5 after both.
		m.run(26.3);
		assertEquals(1, sink.count());
		m.run(26.5);
		assertEquals(2, sink.count());
	}

	/** A pick from st (with units of pool, if any) to node S. */
	static NetworkStoragePick<Entity> pick(TestModel m, final NetworkStorage<Entity> st, final NetworkResourcePool<?> pool) {
		NetworkStoragePick<Entity> pick = m.add(new NetworkStoragePick<Entity>(m.getEngine(), m, null) {
			public StorageAccess<Entity> storage(Entity e) {
				return st;
			}

			public ShapeRectangle destination(Entity e) {
				// Index 2 of the network group is node S, the third rectangle storage() added.
				return (ShapeRectangle) st.network.networkGroup.get(2);
			}

			public NetworkResourcePool[] resources(Entity e) {
				return new NetworkResourcePool[] { pool };
			}
		});
		pick.useResources = pool != null;
		return pick;
	}

	/** A mover from S fetches the entity at F, carries it to its cell, goes home and comes back for the pick. */
	@Test
	public void putAndPickWithResources() {
		TestModel m = new TestModel();
		NetworkStorage<Entity> st = storage(m, 2);
		ShapeRectangle s = (ShapeRectangle) st.network.networkGroup.get(2);
		NetworkResourcePool<ResourceUnit> mover = NetworkResourceTest.pool(m, st.network, Network.RESOURCE_MOVING, 1);
		// Homing the mover at S instead of A makes it start 50 from the front entry.
		mover.homeNode = s;
		NetworkStoragePut<Entity> put = put(m, st, 1, mover);
		NetworkStoragePick<Entity> pick = pick(m, st, mover);
		NetworkExit<Entity> exit = m.add(new NetworkExit<Entity>(m.getEngine(), m, null));
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		put.out.connect(pick.in);
		pick.out.connect(exit.in);
		exit.out.connect(sink.in);
		// the mover goes S to F (50) by t=6 and carries the entity to its cell (47) by 10.7
		m.run(6.1);
		put.set_useResources(false); // the entity that seized the mover still releases it
		ResourceUnit u = mover.getUnit(0);
		assertSame(st.entryFront, u.getNetworkLocation());
		assertEquals(1, st.reserved());
		m.run(10.8);
		assertEquals(1, st.size());
		assertSame(st.getLocationOfCell(0, 0), u.getNetworkLocation());
		assertFalse(u.isNetworkAttached());
		// released, it is home by 20.4 (97), back at the cell by 30.1 and carries the entity to S
		m.run(20.5);
		assertSame(s, u.getNetworkLocation());
		pick.set_useResources(false); // the entity entered with resources: the mover is attached and released
		// Leaving the cell at 30.1 with 7 + 40 + 50 = 97 to cover at speed 10 brings the entity to
		// S at 39.8, between the two checks.
		m.run(39.7);
		assertEquals(0, sink.count());
		m.run(39.9);
		assertEquals(1, sink.count());
		assertEquals(0, st.size());
		assertSame(s, u.getNetworkLocation());
		assertEquals(1, mover.idle());
	}

	/** Without closeToFront cells are taken from the back; reserved ones count as taken, so a fifth entity finds none. */
	@Test
	public void cellsFromTheBackUntilNoneIsFree() {
		TestModel m = new TestModel();
		NetworkStorage<Entity> st = storage(m, 2);
		NetworkStoragePut<Entity> put = put(m, st, 5, null);
		// With closeToFront off, cells are chosen from the back position first.
		put.closeToFront = false;
		m.run(2.5);
		// The arrivals at 1 and 2 reserve the back cells of both rows, while the front cell
		// [0][0][0] is still free.
		assertTrue(st.isReserved(0, 1, 0) && st.isReserved(1, 1, 0) && st.isFree(0, 0, 0));
		// Two positions with two cells each make four cells. Arrivals at 3 and 4 take the front
		// ones, and the fifth at 5 finds none, so the run stops before 6.
		assertEquals(put.getFullName() + ": " + Messages.format(Messages.ERROR_NETSTORPUT_NO_EMPTY_CELLS, st.getFullName()),
				assertThrows(RuntimeException.class, () -> m.run(6)).getMessage());
	}

	/** An explicit cell must be free, and only a stored entity can be picked. */
	@Test
	public void explicitCellMustBeFreeAndPickNeedsAStoredEntity() {
		TestModel m = new TestModel();
		NetworkStorage<Entity> st = storage(m, 2);
		NetworkStoragePut<Entity> put = put(m, st, 2, null);
		put.autoChooseCell = false; // both to cell [0][0][0]
		// The second entity, at 2, aims at the cell the first already holds, and the storage
		// itself reports the cell as occupied.
		assertEquals(st.getFullName() + ": " + Messages.format(Messages.ERROR_NETSTORAGE_PUT_OCCUPIED, 0, 0, 0),
				assertThrows(RuntimeException.class, () -> m.run(10)).getMessage());
		TestModel m2 = new TestModel();
		st = storage(m2, 2);
		put = put(m2, st, 1, null);
		// again receives the entity after pick has already taken it out, so the storage has
		// nothing left for it to pick.
		NetworkStoragePick<Entity> pick = pick(m2, st, null), again = pick(m2, st, null);
		put.out.connect(pick.in);
		pick.out.connect(again.in);
		assertEquals(again.getFullName() + ": " + Messages.format(Messages.ERROR_NETSTORPICK_NO_ENTITY, st.getFullName()),
				assertThrows(RuntimeException.class, () -> m2.run(20)).getMessage());
	}
}
