/*
 * Sends two entities through a network from an entry node to a destination node, using the square
 * layout and network from NetworkTest. It checks their positions in flight, the times they reach
 * the sink, and when they stop belonging to the network. The fields hold one model per test
 * instance, so a test can make a second instance to build an independent model.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.*;

import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.util.ArrayList;

import org.junit.Test;

/** Source -> NetworkEnter -> NetworkMoveTo -> NetworkExit -> Sink on NetworkTest's square. */
public class NetworkMoveTest {

	TestModel m = new TestModel();
	ShapeGroup g = new ShapeGroup(m);
	ShapeRectangle[] r = NetworkTest.square(g);
	Network network = NetworkTest.network(m, g);
	ArrayList<Entity> entered = new ArrayList<Entity>();
	Sink<Entity> sink;
	NetworkMoveTo<Entity> moveTo;

	/** Two entities, at 5 and 10, enter at node from and move to node to at speeds 10 and 20. */
	void build(final int from, final int to) {
		Source<Entity> source = m.add(new Source<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double interarrivalTime() {
				// With maxArrivals 2, this gives arrivals at 5 and 10 only.
				return 5;
			}
		});
		source.arrivalType = Source.INTERARRIVAL_TIME;
		source.limitArrivals = true;
		source.maxArrivals = 2;
		NetworkEnter<Entity> enter = m.add(new NetworkEnter<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public ShapeRectangle entryNode(Entity e) {
				return r[from];
			}

			public double speed(Entity e) {
				// The speed depends on how many entities onEnter has recorded so far, giving 10
				// for the first and 20 for the second.
				return 10 * (entered.size() + 1);
			}

			public void onEnter(Entity e) {
				entered.add(e);
			}
		});
		enter.network = network;
		moveTo = m.add(new NetworkMoveTo<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public ShapeRectangle destinationNode(Entity e) {
				return r[to];
			}
		});
		NetworkExit<Entity> exit = m.add(new NetworkExit<Entity>(m.getEngine(), m, null));
		sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		source.out.connect(enter.in);
		enter.out.connect(moveTo.in);
		moveTo.out.connect(exit.in);
		exit.out.connect(sink.in);
	}

	@Test
	public void entitiesTravelTheShortestRouteAtTheirSpeed() {
		build(0, 2);
		// A to C is 180 by way of D (A-D 80, then D-C backwards along the polyline):
		// the first takes 18 (5 to 23), the second 9 (10 to 19)
		m.run(14);
		assertEquals(2, moveTo.size());
		Entity first = entered.get(0), second = entered.get(1);
		assertEquals(15, first.getX(), 1e-6);
		assertEquals(85, first.getY(), 1e-6);
		m.run(18.9);
		assertEquals(0, sink.count());
		m.run(19);
		assertEquals(1, sink.count());
		// The second entity, faster and arriving at 19, has passed NetworkExit, so its network is
		// cleared while the first is still moving.
		assertNull(second.getNetwork());
		assertSame(network, first.getNetwork());
		m.run(22.9);
		assertEquals(1, sink.count());
		m.run(23);
		assertEquals(2, sink.count());
		assertEquals(0, moveTo.size());
	}

	@Test
	public void sameNodePassesAtOnceAndUnreachableNodeStops() {
		build(1, 1);
		m.run(10);
		assertEquals(2, sink.count());
		// A separate instance gives a fresh model, independent of the one just run.
		NetworkMoveTest t = new NetworkMoveTest();
		t.build(0, 4);
		// Asking to reach node 4 from node 0 makes the run fail with the unreachable-node message.
		RuntimeException e = assertThrows(RuntimeException.class, () -> t.m.run(10));
		assertTrue(e.getMessage(), e.getMessage().contains("is unreachable from the origin node"));
	}
}
