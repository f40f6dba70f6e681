/*
 * Runs a source, queue, delay and sink flow on the engine and checks the counts and the time at
 * the stop time. Flow builds the chain with one arrival per time unit and a fixed delay given to
 * its constructor.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Models really run on the engine stand-in: Source -> Queue -> Delay -> Sink. */
public class EngineRunTest {

	/** Source (an arrival a time unit from t=1) -> Queue -> Delay (a fixed delay) -> Sink. */
	static class Flow {
		final TestModel m = new TestModel();
		final Source<Entity> source = m.add(new Source<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double interarrivalTime() {
				return 1;
			}
		});
		final Queue<Entity> queue = m.add(new Queue<Entity>(m.getEngine(), m, null));
		final Delay<Entity> delay;
		final Sink<Entity> sink;

		Flow(final double delayTime) {
			delay = m.add(new Delay<Entity>(m.getEngine(), m, null) {
				private static final long serialVersionUID = 1L;

				public double delayTime(Entity e) {
					return delayTime;
				}
			});
			sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
			source.arrivalType = Source.INTERARRIVAL_TIME;
			source.out.connect(queue.in);
			queue.out.connect(delay.in);
			delay.out.connect(sink.in);
		}
	}

	@Test
	public void entitiesFlowToTheStopTime() {
		Flow f = new Flow(2);
		f.m.run(10.5);
		// one arrival a time unit from t=1; one at a time in the delay, so the queue grows:
		// entities leave at 3, 5, 7, 9
		assertEquals(10.5, f.m.time(), 0);
		assertEquals(10, f.source.count());
		// Entities entering at 1, 3, 5 and 7 leave at 3, 5, 7 and 9. The one that enters at 9 is
		// still inside, and the arrivals from 6 to 10 wait in the queue.
		assertEquals(4, f.sink.count());
		assertEquals(1, f.delay.size());
		assertEquals(5, f.queue.size());
	}
}
