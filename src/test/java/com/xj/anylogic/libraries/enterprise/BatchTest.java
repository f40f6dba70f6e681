/*
 * Tests Batch and Unbatch. Arrivals come one per time unit, and each batch of batchSize that
 * leaves records its content count in sizes. Unbatch passes the members on to the sink. Other
 * tests cover two Unbatch blocks on one output, changing batchSize while entities wait, permanent
 * batches that keep no contents, size errors at run time and at start, and units seized before
 * batching that are still released after unbatching.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

import com.xj.anylogic.engine.Port;

/** Batch groups batchSize entities into one, Unbatch releases them all. */
public class BatchTest {

	/**
	 * One entry per batch leaving, in order. It is 0 when contents is null, which happens for
	 * permanent batches.
	 */
	final ArrayList<Integer> sizes = new ArrayList<Integer>();

	Batch<Entity, Entity> batch(TestModel m, int size, boolean permanent) {
		Batch<Entity, Entity> b = m.add(new Batch<Entity, Entity>(m.getEngine(), m, null) {
			public void onExit(Entity batch) {
				sizes.add(batch.contents == null ? 0 : batch.contents.size());
			}
		});
		b.batchSize = size;
		b.permanent = permanent;
		return b;
	}

	Source<Entity> source(TestModel m, Port<?, ?> to) {
		Source<Entity> s = m.add(new Source<Entity>(m.getEngine(), m, null) {
			// One time unit between arrivals. The first arrival is at 1.
			public double interarrivalTime() {
				return 1;
			}
		});
		s.arrivalType = Source.INTERARRIVAL_TIME;
		s.out.connect(to);
		return s;
	}

	Unbatch<Entity, Entity> unbatch(TestModel m, Batch<Entity, Entity> b, Port<?, ?> to) {
		Unbatch<Entity, Entity> u = m.add(new Unbatch<Entity, Entity>(m.getEngine(), m, null));
		b.out.connect(u.in);
		u.out.connect(to);
		return u;
	}

	@Test
	public void batchesHoldBatchSizeAndUnbatchReleasesThemAll() {
		TestModel m = new TestModel();
		Batch<Entity, Entity> b = batch(m, 3, false);
		source(m, b.in);
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		unbatch(m, b, sink.in);
		// Seven arrivals by 7.5. Batches leave at 3 and 6, six members reach the sink and the
		// seventh waits.
		m.run(7.5);
		// arrivals at 1..7: batches at 3 and 6, one entity waits
		assertEquals("[3, 3]", sizes.toString());
		assertEquals(6, sink.count());
		assertEquals(1, b.size());
	}

	@Test
	public void secondUnbatchOnOneBatchOutputWaits() {
		TestModel m = new TestModel();
		Batch<Entity, Entity> b = batch(m, 2, false);
		source(m, b.in);
		Sink<Entity> sink1 = m.add(new Sink<Entity>(m.getEngine(), m, null));
		Sink<Entity> sink2 = m.add(new Sink<Entity>(m.getEngine(), m, null));
		unbatch(m, b, sink1.in);
		// Two Unbatch blocks share one Batch output. Four arrivals by 4.5 make two batches of 2,
		// and all four members reach one sink or the other.
		unbatch(m, b, sink2.in);
		// both monitors fire for each batch; the one that gets nothing must wait
		m.run(4.5);
		assertEquals(4, sink1.count() + sink2.count());
	}

	@Test
	public void batchSizeChangesPermanentBatchesAndErrors() {
		TestModel m = new TestModel();
		Batch<Entity, Entity> b = batch(m, 10, true);
		Source<Entity> s = source(m, b.in);
		// Switched to MANUAL after wiring, so entities come only from inject.
		s.arrivalType = Source.MANUAL;
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		unbatch(m, b, sink.in);
		m.run(0);
		s.inject(7);
		m.run(1);
		assertEquals(7, b.size());
		// a smaller size releases every full batch at once
		b.set_batchSize(3);
		m.run(2);
		assertEquals(1, b.size());
		// permanent batches keep no contents: there is nothing to unbatch
		assertEquals("[0, 0]", sizes.toString());
		assertEquals(0, sink.count());
		assertEquals(b.getFullName() + ": " + Messages.get(Messages.ERROR_BATCH_INVALID_SIZE),
				assertThrows(RuntimeException.class, () -> b.set_batchSize(0)).getMessage());
		TestModel m2 = new TestModel();
		// A size of 0 set before start is rejected when the model starts.
		Batch<Entity, Entity> b2 = batch(m2, 0, false);
		assertEquals(b2.getFullName() + ": " + Messages.get(Messages.ERROR_BATCH_INVALID_SIZE),
				assertThrows(RuntimeException.class, () -> m2.run(1)).getMessage());
	}

	@Test
	public void unbatchedEntitiesMayStillHoldSeizedUnits() {
		TestModel m = new TestModel();
		Batch<Entity, Entity> b = batch(m, 2, false);
		Seize<Entity> seize = m.add(new Seize<Entity>(m.getEngine(), m, null));
		source(m, seize.in);
		ResourcePool pool = m.add(new ResourcePool(m.getEngine(), m, null));
		pool.capacity = 4;
		Release<Entity> release = m.add(new Release<Entity>(m.getEngine(), m, null));
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		seize.access.connect(pool.port);
		seize.out.connect(b.in);
		unbatch(m, b, release.in);
		// Release returns units to the same pool Seize took them from.
		release.access.connect(pool.port);
		release.out.connect(sink.in);
		// the released batch is disposed of; its former contents are not
		m.run(4.5);
		assertEquals(4, sink.count());
	}
}
