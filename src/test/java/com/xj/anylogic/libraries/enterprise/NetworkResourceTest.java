/*
 * Tests network resource pools with moving, portable and static units. Units are seized by
 * NetworkSeize, sent to an entity, attached and carried, then detached, released and sent home.
 * The file also covers request priorities, timeouts, capacity decreases and the error texts.
 * Shared helpers build a three-node straight network, pools homed at its first node, and sources
 * that enter at a chosen node. Each test wires the blocks and then reads unit locations and pool
 * counts at chosen times.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapeLine;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import org.junit.Test;

/** Network resources are seized, sent to the entity, carried, released and go home. */
public class NetworkResourceTest {

	/** Nodes A, B, C (10x10) at x = 0, 100, 200; A-B a line, B-C a polyline: 100 apart each. */
	static Network network(TestModel m, Network net) {
		// The nodes must be the group's first three shapes, because node() finds them by index.
		ShapeGroup g = new ShapeGroup(m);
		for (int i = 0; i < 3; i++)
			rect(g, 100 * i, 0, 10, 10);
		// The line starts at A's centre (5,5) and runs 100 along x to B's centre (105,5).
		g.add(new ShapeLine(true, 5, 5, null, 100, 0, 1, 0));
		// The polyline starts at B's centre and its relative points 0, 50, 100 end it at C's
		// centre (205,5), another 100 away.
		g.add(new ShapePolyLine(true, 105, 5, null, null, 3, new double[] { 0, 50, 100 }, new double[] { 0, 0, 0 }, false, 1, 0));
		m.add(net).networkGroup = g;
		return net;
	}

	static ShapeRectangle rect(ShapeGroup g, double x, double y, double w, double h) {
		ShapeRectangle r = new ShapeRectangle();
		r.setPos(x, y);
		r.setSize(w, h);
		g.add(r);
		return r;
	}

	static ShapeRectangle node(Network net, int i) {
		return (ShapeRectangle) net.networkGroup.get(i);
	}

	static NetworkResourcePool<ResourceUnit> pool(TestModel m, Network net, int type, int capacity) {
		NetworkResourcePool<ResourceUnit> p = m.add(new NetworkResourcePool<ResourceUnit>(m.getEngine(), m, null));
		p.type = type;
		p.capacity = capacity;
		// Every pool made here is homed at node A, index 0; tests that need another home change it
		// afterwards.
		p.homeNode = node(net, 0);
		p.port.connect(net.access);
		return p;
	}

	/** A source of n entities at t = 1, 2, ... that enter the network at node i. */
	static NetworkEnter<Entity> source(TestModel m, Network net, int n, final int i) {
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
				// network here is the NetworkEnter's own field, which is set to net just below,
				// before any entity arrives.
				return node(network, i);
			}
		});
		enter.network = net;
		src.out.connect(enter.in);
		return enter;
	}

	@Test
	public void unitsTravelToTheEntityAreCarriedAndGoHome() {
		TestModel m = new TestModel();
		final Network net = network(m, new Network(m.getEngine(), m, null));
		final NetworkResourcePool<ResourceUnit> mover = pool(m, net, Network.RESOURCE_MOVING, 1);
		final NetworkResourcePool<ResourceUnit> portable = pool(m, net, Network.RESOURCE_PORTABLE, 1);
		NetworkEnter<Entity> enter = source(m, net, 1, 2);
		NetworkSeize<Entity> seize = m.add(new NetworkSeize<Entity>(m.getEngine(), m, null) {
			public NetworkResourcePool[] resources(Entity e) {
				return new NetworkResourcePool[] { mover, portable };
			}
		});
		// The seized units are sent to where the entity is and attached to it there, so they
		// travel with it afterwards.
		seize.sendResources = true;
		seize.destinationType = NetworkSendTo.DEST_ENTITY;
		seize.attachResources = true;
		NetworkMoveTo<Entity> move = m.add(new NetworkMoveTo<Entity>(m.getEngine(), m, null) {
			public ShapeRectangle destinationNode(Entity e) {
				return node(net, 1);
			}
		});
		NetworkDetach<Entity> detach = m.add(new NetworkDetach<Entity>(m.getEngine(), m, null));
		detach.detachAll = true;
		NetworkRelease<Entity> release = m.add(new NetworkRelease<Entity>(m.getEngine(), m, null));
		release.releaseAll = true;
		NetworkExit<Entity> exit = m.add(new NetworkExit<Entity>(m.getEngine(), m, null));
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		enter.out.connect(seize.in);
		seize.out.connect(move.in);
		move.out.connect(detach.in);
		detach.out.connect(release.in);
		release.out.connect(exit.in);
		exit.out.connect(sink.in);
		// the entity enters at C at t=1; both units leave A at the mover's speed 10: at C at 21
		m.run(20.9);
		ResourceUnit u = mover.getUnit(0), p = portable.getUnit(0);
		assertEquals(1, mover.busy());
		// At 20.9 the units are still on the way, and the portable unit still reports node A.
		assertSame(node(net, 0), p.getNetworkLocation());
		m.run(21.1);
		assertSame(node(net, 2), u.getNetworkLocation());
		assertSame(node(net, 2), p.getNetworkLocation());
		assertTrue(u.isNetworkAttached() && p.isNetworkAttached());
		// carried to B (t=31), detached and released there; the mover goes home to A (t=41)
		m.run(40.9);
		assertEquals(1, sink.count());
		assertFalse(u.isNetworkAttached());
		assertSame(node(net, 1), u.getNetworkLocation());
		// After the release the portable unit is idle and stays at B, while only the mover goes
		// home; that is why p is still at B at the end.
		assertEquals(1, portable.idle());
		m.run(41.1);
		assertSame(node(net, 0), u.getNetworkLocation());
		assertEquals(1, mover.idle());
		assertSame(node(net, 1), p.getNetworkLocation());
	}

	/** The granted request, not a newcomer's, leaves the queue of requests. */
	@Test
	public void priorityRequestsAreGrantedOnce() {
		TestModel m = new TestModel();
		final java.util.ArrayList<Entity> arrived = new java.util.ArrayList<Entity>();
		Network net = network(m, new Network(m.getEngine(), m, null) {
			public double priority(Entity e) {
				// The priority is taken from the order in which onEnter recorded the entity: 0, 1
				// and 5 for the three arrivals.
				return new int[] { 0, 1, 5 }[arrived.indexOf(e)];
			}
		});
		net.enablePriorities = true;
		final NetworkResourcePool<ResourceUnit> server = pool(m, net, Network.RESOURCE_STATIC, 1);
		NetworkEnter<Entity> enter = source(m, net, 3, 0);
		NetworkSeize<Entity> seize = m.add(new NetworkSeize<Entity>(m.getEngine(), m, null) {
			public void onEnter(Entity e) {
				arrived.add(e);
			}

			public NetworkResourcePool[] resources(Entity e) {
				return new NetworkResourcePool[] { server };
			}
		});
		Delay<Entity> delay = m.add(new Delay<Entity>(m.getEngine(), m, null) {
			public double delayTime(Entity e) {
				return 4;
			}
		});
		NetworkRelease<Entity> release = m.add(new NetworkRelease<Entity>(m.getEngine(), m, null));
		release.releaseAll = true;
		NetworkExit<Entity> exit = m.add(new NetworkExit<Entity>(m.getEngine(), m, null));
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		enter.out.connect(seize.in);
		seize.out.connect(delay.in);
		delay.out.connect(release.in);
		release.out.connect(exit.in);
		exit.out.connect(sink.in);
		// arrivals at 1, 2, 3 hold the unit in turn: 1-5, 5-9, 9-13
		m.run(12.9);
		assertEquals(2, sink.count());
		m.run(20);
		assertEquals(3, sink.count());
		assertEquals(1, server.idle());
	}

	/** With no units to send (resources null: granted at once) the entity goes on. */
	@Test
	public void seizeWithNothingToSendPassesTheEntityOn() {
		TestModel m = new TestModel();
		Network net = network(m, new Network(m.getEngine(), m, null));
		NetworkEnter<Entity> enter = source(m, net, 1, 0);
		// resources() is not overridden, so there is no unit to send, and the entity goes on even
		// though sendResources is on.
		NetworkSeize<Entity> seize = m.add(new NetworkSeize<Entity>(m.getEngine(), m, null));
		seize.sendResources = true;
		seize.destinationType = NetworkSendTo.DEST_ENTITY;
		NetworkExit<Entity> exit = m.add(new NetworkExit<Entity>(m.getEngine(), m, null));
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		enter.out.connect(seize.in);
		seize.out.connect(exit.in);
		exit.out.connect(sink.in);
		m.run(2);
		assertEquals(1, sink.count());
	}

	/** An entity holding no unit attaches none and gets the blocks' own errors. */
	@Test
	public void entityWithoutUnitsAttachesNoneAndDetachReportsIt() {
		TestModel m = new TestModel();
		Network net = network(m, new Network(m.getEngine(), m, null));
		final NetworkResourcePool<ResourceUnit> mover = pool(m, net, Network.RESOURCE_MOVING, 1);
		NetworkEnter<Entity> enter = source(m, net, 1, 0);
		NetworkAttach<Entity> attach = m.add(new NetworkAttach<Entity>(m.getEngine(), m, null));
		attach.attachAll = true;
		final NetworkDetach<Entity> detach = m.add(new NetworkDetach<Entity>(m.getEngine(), m, null) {
			public NetworkResourcePool[] resources(Entity e) {
				return new NetworkResourcePool[] { mover };
			}
		});
		enter.out.connect(attach.in);
		attach.out.connect(detach.in);
		// The expected text is the block's full name, a colon, and the bundle message, so the
		// error is raised by NetworkDetach itself.
		assertEquals(detach.getFullName() + ": " + Messages.get(Messages.ERROR_DETACH_NO_RESOURCES),
				assertThrows(RuntimeException.class, () -> m.run(2)).getMessage());
	}

	/** An entity that a Queue on the same output takes first leaves NetworkAttach and NetworkDetach with nothing to do. */
	@Test
	public void attachAndDetachSkipAnEntityTakenByAnotherBlock() {
		TestModel m = new TestModel();
		Network net = network(m, new Network(m.getEngine(), m, null));
		NetworkEnter<Entity> enter = source(m, net, 1, 0);
		Queue<Entity> queue = m.add(new Queue<Entity>(m.getEngine(), m, null));
		enter.out.connect(queue.in);
		// All three blocks hang on one output; the check only needs the run to end without an
		// exception and the entity to be in the queue.
		enter.out.connect(m.add(new NetworkAttach<Entity>(m.getEngine(), m, null)).in);
		enter.out.connect(m.add(new NetworkDetach<Entity>(m.getEngine(), m, null)).in);
		m.run(2);
		assertEquals(1, queue.size());
	}

	/** A home path gives one unit per point, homed at its node; a decrease drops idle units, busy ones on release. */
	@Test
	public void homePathAndCapacityDecrease() {
		TestModel m = new TestModel();
		Network net = network(m, new Network(m.getEngine(), m, null));
		final NetworkResourcePool<ResourceUnit> pool = pool(m, net, Network.RESOURCE_MOVING, 1);
		pool.homeShapeType = NetworkResourcePool.HOME_PATH;
		// The home path starts at A's centre (5,5), and its points 0, 100 and 200 pass through the
		// centres of A, B and C. Defining capacity by the home shape therefore gives three units
		// homed at A, B and C in that order.
		pool.homePath = new ShapePolyLine(true, 5, 5, null, null, 3, new double[] { 0, 100, 200 }, new double[] { 0, 0, 0 }, false, 1, 0);
		pool.capacityDefinitionType = NetworkResourcePool.CAPACITY_HOME_SHAPE;
		NetworkEnter<Entity> enter = source(m, net, 1, 2);
		NetworkSeize<Entity> seize = m.add(new NetworkSeize<Entity>(m.getEngine(), m, null) {
			public NetworkResourcePool[] resources(Entity e) {
				return new NetworkResourcePool[] { pool };
			}
		});
		Delay<Entity> delay = m.add(new Delay<Entity>(m.getEngine(), m, null) {
			public double delayTime(Entity e) {
				return 10;
			}
		});
		NetworkRelease<Entity> release = m.add(new NetworkRelease<Entity>(m.getEngine(), m, null));
		release.releaseAll = true;
		enter.out.connect(seize.in);
		seize.out.connect(delay.in);
		delay.out.connect(release.in);
		// At 5 the entity from t=1 holds one unit in its 10-unit delay until 11, leaving two idle.
		m.run(5);
		assertEquals(3, pool.capacity);
		for (int i = 0; i < 3; i++)
			assertSame(node(net, i), pool.getUnit(i).getNetworkHomeLocation());
		assertEquals(2, pool.idle());
		// Dropping capacity to 0 removes the two idle units at once. The busy one leaves only when
		// it is released at 11, so at 12 the pool is empty.
		pool.set_capacity(0);
		assertEquals(0, pool.idle());
		assertEquals(1, pool.busy());
		m.run(12);
		assertEquals(0, pool.idle() + pool.busy());
	}

	/** A timed-out entity's request is cancelled: the unit stays idle when it comes free. */
	@Test
	public void timedOutEntityIsNotGranted() {
		TestModel m = new TestModel();
		Network net = network(m, new Network(m.getEngine(), m, null));
		final NetworkResourcePool<ResourceUnit> server = pool(m, net, Network.RESOURCE_STATIC, 1);
		// Arrivals at 1 and 2: the first holds the unit from 1 to 5. The second gives up at 3 and
		// goes to late, so when the unit frees at 5 no request is left and it stays idle.
		NetworkEnter<Entity> enter = source(m, net, 2, 0);
		NetworkSeize<Entity> seize = m.add(new NetworkSeize<Entity>(m.getEngine(), m, null) {
			public NetworkResourcePool[] resources(Entity e) {
				return new NetworkResourcePool[] { server };
			}

			public double timeout(Entity e) {
				return 1;
			}
		});
		seize.enableTimeout = true;
		Delay<Entity> delay = m.add(new Delay<Entity>(m.getEngine(), m, null) {
			public double delayTime(Entity e) {
				return 4;
			}
		});
		NetworkRelease<Entity> release = m.add(new NetworkRelease<Entity>(m.getEngine(), m, null));
		release.releaseAll = true;
		Queue<Entity> late = m.add(new Queue<Entity>(m.getEngine(), m, null));
		enter.out.connect(seize.in);
		seize.out.connect(delay.in);
		seize.outTimeout.connect(late.in);
		delay.out.connect(release.in);
		m.run(10);
		assertEquals(1, late.size());
		assertEquals(1, server.idle());
	}

	/** Units are sent only with a moving one: a static unit, or a portable one alone, is an error. */
	@Test
	public void sendingStaticOrLonePortableUnitsIsAnError() {
		String[] texts = { Messages.ERROR_NETWORK_CAUSED_STATIC_RESUNIT_CANT_BE_SENT, Messages.ERROR_NETWORK_CAUSED_PORTABLE_RESUNIT_CANT_BE_SENT };
		// Type 0 uses a static pool and type 1 a portable pool with no mover. Each needs its own
		// model, because the run stops with an exception.
		for (int type = 0; type < 2; type++) {
			TestModel m = new TestModel();
			Network net = network(m, new Network(m.getEngine(), m, null));
			final NetworkResourcePool<ResourceUnit> pool = pool(m, net, type == 0 ? Network.RESOURCE_STATIC : Network.RESOURCE_PORTABLE, 1);
			NetworkEnter<Entity> enter = source(m, net, 1, 2);
			NetworkSeize<Entity> seize = m.add(new NetworkSeize<Entity>(m.getEngine(), m, null) {
				public NetworkResourcePool[] resources(Entity e) {
					return new NetworkResourcePool[] { pool };
				}
			});
			seize.sendResources = true;
			seize.destinationType = NetworkSendTo.DEST_ENTITY;
			enter.out.connect(seize.in);
			RuntimeException e = assertThrows(RuntimeException.class, () -> m.run(2));
			// This error is raised by the network block, and the message names the seize's sendTo
			// block.
			assertEquals(net.getFullName() + ": " + Messages.format(texts[type], seize.sendTo.getFullName()), e.getMessage());
		}
	}
}
