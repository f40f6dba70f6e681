package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

/** Job 11: Batch groups batchSize entities into one, Unbatch releases them all. */
public class BatchTest {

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

	Source<Entity> source(TestModel m, Batch<Entity, Entity> b) {
		Source<Entity> s = m.add(new Source<Entity>(m.getEngine(), m, null) {
			public double interarrivalTime() {
				return 1;
			}
		});
		s.arrivalType = Source.INTERARRIVAL_TIME;
		s.out.connect(b.in);
		return s;
	}

	Unbatch<Entity, Entity> unbatch(TestModel m, Batch<Entity, Entity> b, Sink<Entity> sink) {
		Unbatch<Entity, Entity> u = m.add(new Unbatch<Entity, Entity>(m.getEngine(), m, null));
		b.out.connect(u.in);
		u.out.connect(sink.in);
		return u;
	}

	@Test
	public void batchesHoldBatchSizeAndUnbatchReleasesThemAll() {
		TestModel m = new TestModel();
		Batch<Entity, Entity> b = batch(m, 3, false);
		source(m, b);
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		unbatch(m, b, sink);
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
		source(m, b);
		Sink<Entity> sink1 = m.add(new Sink<Entity>(m.getEngine(), m, null));
		Sink<Entity> sink2 = m.add(new Sink<Entity>(m.getEngine(), m, null));
		unbatch(m, b, sink1);
		unbatch(m, b, sink2);
		// both monitors fire for each batch; the one that gets nothing must wait
		m.run(4.5);
		assertEquals(4, sink1.count() + sink2.count());
	}
}
