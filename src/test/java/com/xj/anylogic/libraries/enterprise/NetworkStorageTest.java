package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapeLine;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import org.junit.Test;

/** Entities are put into the cells of a rack and picked out of them. */
public class NetworkStorageTest {

	static ShapeRectangle rect(ShapeGroup g, double x, double y, double w, double h) {
		ShapeRectangle r = new ShapeRectangle();
		r.setPos(x, y);
		r.setSize(w, h);
		g.add(r);
		return r;
	}

	/**
	 * Nodes F (front entry, 0,0), K (back entry, 130,0) and S (0,50) with a line S-F of 50; the
	 * aisle (20,0 100x10) is beside the network group. Rows of npositions cells lie along the
	 * aisle: from F, the centre of position 0 is 40 away and a cell 7 more.
	 */
	static NetworkStorage<Entity> storage(TestModel m, int npositions) {
		ShapeGroup top = new ShapeGroup(m);
		ShapeGroup g = new ShapeGroup(m);
		top.add(g);
		Network net = m.add(new Network(m.getEngine(), m, null));
		net.networkGroup = g;
		NetworkStorage<Entity> st = m.add(new NetworkStorage<Entity>(m.getEngine(), m, null));
		st.network = net;
		st.entryFront = rect(g, 0, 0, 10, 10);
		st.entryBack = rect(g, 130, 0, 10, 10);
		rect(g, 0, 50, 10, 10);
		g.add(new ShapeLine(true, 5, 55, null, 0, -50, 1, 0));
		st.aisleShape = rect(top, 20, 0, 100, 10);
		st.npositions = npositions;
		return st;
	}

	/** A source of n entities at t = 1, 2, ... entering at the front entry, then a put into st. */
	static NetworkStoragePut<Entity> put(TestModel m, final NetworkStorage<Entity> st, int n) {
		Source<Entity> src = m.add(new Source<Entity>(m.getEngine(), m, null) {
			public double interarrivalTime() {
				return 1;
			}
		});
		src.arrivalType = Source.INTERARRIVAL_TIME;
		src.limitArrivals = true;
		src.maxArrivals = n;
		NetworkEnter<Entity> enter = m.add(new NetworkEnter<Entity>(m.getEngine(), m, null) {
			public ShapeRectangle entryNode(Entity e) {
				return st.entryFront;
			}
		});
		enter.network = st.network;
		NetworkStoragePut<Entity> put = m.add(new NetworkStoragePut<Entity>(m.getEngine(), m, null) {
			public StorageAccess<Entity> storage(Entity e) {
				return st;
			}
		});
		src.out.connect(enter.in);
		enter.out.connect(put.in);
		return put;
	}

	@Test
	public void entitiesGoIntoCellsAndComeOut() {
		TestModel m = new TestModel();
		final NetworkStorage<Entity> st = storage(m, 2);
		NetworkStoragePut<Entity> put = put(m, st, 2);
		Delay<Entity> delay = m.add(new Delay<Entity>(m.getEngine(), m, null) {
			public double delayTime(Entity e) {
				return 10;
			}
		});
		delay.maximumCapacity = true;
		NetworkStoragePick<Entity> pick = m.add(new NetworkStoragePick<Entity>(m.getEngine(), m, null) {
			public StorageAccess<Entity> storage(Entity e) {
				return st;
			}

			public ShapeRectangle destination(Entity e) {
				return (ShapeRectangle) st.network.networkGroup.get(2);
			}
		});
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
		m.run(6.8);
		assertEquals(2, st.size());
		assertEquals(0, st.reserved());
		Entity e = st.get(0, 0, 0);
		assertNotNull(st.get(1, 0, 0));
		assertSame(st.getLocationOfCell(0, 0), e.getNetworkLocation());
		// picked 10 later and moved 7 + 40 + 50 to S: out at 25.4 and 26.4
		m.run(20);
		assertEquals(0, st.size());
		m.run(26.3);
		assertEquals(1, sink.count());
		m.run(26.5);
		assertEquals(2, sink.count());
	}
}
