/*
 * Checks that one Sink counts entities from two table-driven Sources joined to the same input.
 * With table values counting entities per time point, a gives 2 at 1 and 1 at 3, and b gives 1 at
 * 1 and 3 at 2. That totals 7, logged in time order.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.*;

import com.xj.anylogic.engine.TableFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SinkTest {

	@Test
	public void sinkCountsEveryEntityFromEveryInput() {
		TestModel m = new TestModel();
		List<Double> times = new ArrayList<Double>();
		Sink<Entity> sink = SourceTest.sink(m, times);
		Source<Entity> a = m.add(new Source<Entity>(m.getEngine(), m, null));
		Source<Entity> b = m.add(new Source<Entity>(m.getEngine(), m, null));
		a.arrivalType = b.arrivalType = Source.ARRIVAL_TABLE;
		a.arrivalTable = new TableFunction(new double[] { 1, 3 }, new double[] { 2, 1 });
		b.arrivalTable = new TableFunction(new double[] { 1, 2 }, new double[] { 1, 3 });
		a.out.connect(sink.in);
		b.out.connect(sink.in);
		m.run(5);
		assertEquals(7, sink.count());
		assertEquals(Arrays.asList(1.0, 1.0, 1.0, 2.0, 2.0, 2.0, 3.0), times);
	}
}
