package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.*;

import com.xj.anylogic.engine.presentation.UtilitiesColor;

import org.junit.Test;

/** Texts of blocks and ports: toString(), icon texts and colours, default and Russian bundles. */
public class InspectTest {

	@Test
	public void textsShowTheBlocksState() {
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
				return 2.5;
			}
		});
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		source.arrivalType = Source.INTERARRIVAL_TIME;
		queue.capacity = 3;
		source.out.connect(queue.in);
		queue.out.connect(delay.in);
		delay.out.connect(sink.in);
		m.run(5.5);
		// arrivals at 1..5; the delay holds one at a time (1 to 3.5, 3.5 to 6): three wait, the head ready
		assertTrue(source.toString().endsWith("  out:\t\t5"));
		String q = queue.toString();
		assertTrue(q, q.startsWith("root.block1: Queue\n  Capacity:\t3\n"));
		assertTrue(q, q.contains("  in:\t\t5\n  out:\t\t2 [ready]\nContains:\t3 (0 with timeout)\n  " + queue.get(0) + "\n"));
		assertEquals("5", queue.getShapeText(Queue.textInCount));
		assertEquals("2", queue.getShapeText(Queue.textOutCount));
		assertEquals("3", queue.getShapeText(Queue.textSize));
		assertEquals(UtilitiesColor.ORANGE, queue.getShapeFillColor(Queue.rectFill)); // full
		assertTrue(delay.toString().endsWith("Contains:\t1\n  0.5\t" + delay.get(0) + "\n"));
		assertEquals("1", delay.getShapeText(Delay.textSize));
		assertEquals("root.block3: Sink\n  in:\t\t1", sink.toString());
	}
}
