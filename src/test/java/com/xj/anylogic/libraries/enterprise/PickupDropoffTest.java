/*
 * Checks that Pickup fills each arriving container with entities taken from the Queue wired to its
 * inPickup port, using one of its pickup modes, and that Dropoff takes them out again. JUnit makes
 * a fresh instance for every test, so the model and the lists start empty. build() and dropoff()
 * wire the blocks. The tests start the model with run(0), then inject items, then containers.
 * Items are named by their index in items, and log records what each container holds when it
 * leaves the pickup and when it reaches the final sink.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

/** Pickup loads queued entities into containers, Dropoff unloads them. */
public class PickupDropoffTest {

	final TestModel m = new TestModel();
	/** Every item made by the items source, in order: an item is named by its index here. */
	final ArrayList<Entity> items = new ArrayList<Entity>();
	final ArrayList<String> log = new ArrayList<String>();
	final ArrayList<Integer> dropped = new ArrayList<Integer>();
	/**
	 * itemSource has to be assigned before any item leaves, because onExit compares against it to
	 * tell items from containers.
	 */
	Source<Entity> itemSource, containers;
	Queue<Entity> queue;

	Source<Entity> manualSource() {
		Source<Entity> s = m.add(new Source<Entity>(m.getEngine(), m, null) {
			public void onExit(Entity e) {
				// Both sources share this class, but only entities from itemSource are recorded,
				// so a container's index in items is -1.
				if (this == itemSource)
					items.add(e);
			}
		});
		s.arrivalType = Source.MANUAL;
		return s;
	}

	String names(Entity container) {
		ArrayList<Integer> l = new ArrayList<Integer>();
		// A container that was never filled has no contents list, and it shows as [].
		if (container.contents != null)
			for (Entity e : container.contents)
				l.add(items.indexOf(e));
		return l.toString();
	}

	/** items -> queue (connected to pickup.inPickup); containers -> pickup. */
	void build(Pickup<Entity, Entity> pickup) {
		itemSource = manualSource();
		queue = m.add(new Queue<Entity>(m.getEngine(), m, null));
		containers = manualSource();
		itemSource.out.connect(queue.in);
		queue.out.connect(pickup.inPickup);
		containers.out.connect(pickup.in);
	}

	/** pickup -> dropoff -> container sink (logs contents); outDropoff -> item sink (dropped). */
	Dropoff<Entity, Entity> dropoff(Pickup<Entity, Entity> pickup, Dropoff<Entity, Entity> d) {
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null) {
			public void onEnter(Entity e) {
				log.add("container " + names(e));
			}
		});
		Sink<Entity> itemSink = m.add(new Sink<Entity>(m.getEngine(), m, null) {
			public void onEnter(Entity e) {
				dropped.add(items.indexOf(e));
			}
		});
		m.add(d);
		pickup.out.connect(d.in);
		d.out.connect(sink.in);
		d.outDropoff.connect(itemSink.in);
		return d;
	}

	Pickup<Entity, Entity> pickup() {
		return m.add(new Pickup<Entity, Entity>(m.getEngine(), m, null) {
			public void onExit(Entity container) {
				log.add("picked " + names(container));
			}

			// Lets through only even-numbered items in BY_CONDITION mode. ALL ignores it and takes
			// item 1 as well.
			public boolean condition(Entity container, Entity e) {
				return items.indexOf(e) % 2 == 0;
			}

			// In QUANTITY mode the pickup takes two items from the head of the queue.
			public int quantity(Entity container) {
				return 2;
			}
		});
	}

	@Test
	public void containerCarriesWhatWasPickedUpAndDropsIt() {
		Pickup<Entity, Entity> p = pickup();
		build(p);
		Dropoff<Entity, Entity> d = dropoff(p, new Dropoff<Entity, Entity>(m.getEngine(), m, null));
		p.pickupType = Pickup.ALL;
		d.dropoffType = Dropoff.ALL;
		m.run(0);
		itemSource.inject(3);
		m.run(0);
		// The items run into the queue before the container is injected, so the queue holds all
		// three when the container arrives.
		containers.inject(1);
		m.run(1);
		// ALL takes the whole queue, ignoring the even-only condition, and Dropoff ALL empties the
		// container again.
		assertEquals("[picked [0, 1, 2], container []]", log.toString());
		assertEquals("[0, 1, 2]", dropped.toString());
		assertEquals(0, queue.size());
	}

	@Test
	public void pickupByConditionOrQuantityAndDropoffByQuantityOrCondition() {
		Pickup<Entity, Entity> p = pickup();
		build(p);
		Dropoff<Entity, Entity> d = dropoff(p, new Dropoff<Entity, Entity>(m.getEngine(), m, null) {
			public boolean condition(Entity container, Entity e) {
				return items.indexOf(e) == 3;
			}

			public int quantity(Entity container) {
				return 2;
			}
		});
		p.pickupType = Pickup.BY_CONDITION;
		d.dropoffType = Dropoff.QUANTITY;
		m.run(0);
		// Six items are queued. BY_CONDITION takes 0, 2 and 4, and the QUANTITY drop-off removes
		// the first two of them, which leaves 4.
		itemSource.inject(6);
		m.run(0);
		containers.inject(1);
		m.run(1);
		// even items picked; the first two of them dropped
		assertEquals("[picked [0, 2, 4], container [4]]", log.toString());
		assertEquals("[0, 2]", dropped.toString());
		// The modes are switched with the set_ methods once the model is running. At this point
		// the queue still holds items 1, 3 and 5.
		p.set_pickupType(Pickup.QUANTITY);
		d.set_dropoffType(Dropoff.BY_CONDITION);
		containers.inject(1);
		m.run(2);
		// two from the head of the queue; item 3 dropped; item 5 stays queued
		assertEquals("[picked [0, 2, 4], container [4], picked [1, 3], container [1]]", log.toString());
		assertEquals("[0, 2, 3]", dropped.toString());
		assertEquals(1, queue.size());
	}

	@Test
	public void pickupWithoutAQueueIsAnError() {
		Pickup<Entity, Entity> p = pickup();
		containers = manualSource();
		// No Queue is connected to inPickup, so the error comes when the first container arrives,
		// inside run(1). The message starts with the pickup's full name.
		containers.out.connect(p.in);
		m.run(0);
		containers.inject(1);
		assertEquals(p.getFullName() + ": " + Messages.format(Messages.ERROR_PICKUP_NO_QUEUE),
				assertThrows(RuntimeException.class, () -> m.run(1)).getMessage());
	}

	@Test
	public void pickupFromANonQueueIsAnError() {
		Pickup<Entity, Entity> p = pickup();
		containers = manualSource();
		containers.out.connect(p.in);
		// inPickup is fed by a Source, but the pickup accepts only a Queue there.
		manualSource().out.connect(p.inPickup);
		m.run(0);
		containers.inject(1);
		assertEquals(p.getFullName() + ": " + Messages.get(Messages.ERROR_PICKUP_ONLY_QUEUE_SUPPORTED),
				assertThrows(RuntimeException.class, () -> m.run(1)).getMessage());
	}
}
