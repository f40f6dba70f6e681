package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Models really run on the engine stand-in: Source -> Queue -> Delay -> Sink. */
public class EngineRunTest {

	@Test
	public void entitiesFlowToTheStopTime() {
		TestModel m = new TestModel();
		Source<Entity> source = m.add(new Source<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double interarrivalTime() {
				return 1;
			}
		});
		Queue<Entity> queue = m.add(new Queue<Entity>(m.getEngine(), m, null));
		Delay<Entity> delay = m.add(new Delay<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double delayTime(Entity e) {
				return 2;
			}
		});
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		source.arrivalType = Source.INTERARRIVAL_TIME;
		source.out.connect(queue.in);
		queue.out.connect(delay.in);
		delay.out.connect(sink.in);
		m.run(10.5);
		// one arrival a time unit from t=1; one at a time in the
		// delay, so the queue grows: entities leave at 3, 5, 7, 9
		assertEquals(10.5, m.time(), 0);
		assertEquals(10, source.count());
		assertEquals(4, sink.count());
		assertEquals(1, delay.size());
		assertEquals(5, queue.size());
	}
}
