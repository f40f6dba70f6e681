/*
 * Checks the text that blocks and ports report about themselves: toString() summaries, icon texts
 * and fill colours of a running flow. Pending builds a small manual-source model and returns its
 * summaries. It is run once under the normal loader and once under a fresh class loader with a
 * Russian default locale, so the same model shows the localised bundle.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.*;

import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.function.Supplier;

import org.junit.Test;

/** Texts of blocks and ports: toString(), icon texts and colours, default and Russian bundles. */
public class InspectTest {

	@Test
	public void textsShowTheBlocksState() {
		EngineRunTest.Flow f = new EngineRunTest.Flow(2.5);
		f.queue.capacity = 3;
		f.m.run(5.5);
		f.queue.set_enableStats(true); // too late for statistics, so no statistics lines
		f.delay.set_enableStats(true);
		// arrivals at 1..5; the delay holds one at a time (1 to 3.5, 3.5 to 6): three wait, the head ready
		assertTrue(f.source.toString().endsWith("  out:\t\t5"));
		String q = f.queue.toString();
		assertTrue(q, q.startsWith("root.block1: Queue\n  Capacity:\t3\n"));
		assertTrue(q, q.contains("  in:\t\t5\n  out:\t\t2 [ready]\nContains:\t3 (0 with timeout)\n  " + f.queue.get(0) + "\n"));
		assertEquals("5", f.queue.getShapeText(Queue.textInCount));
		assertEquals("2", f.queue.getShapeText(Queue.textOutCount));
		assertEquals("3", f.queue.getShapeText(Queue.textSize));
		// Three waiting entities against a capacity of 3 make the queue full, which shows as an
		// orange fill.
		assertEquals(UtilitiesColor.ORANGE, f.queue.getShapeFillColor(Queue.rectFill)); // full
		assertTrue(f.delay.toString().endsWith("Contains:\t1\n  0.5\t" + f.delay.get(0) + "\n"));
		assertEquals("1", f.delay.getShapeText(Delay.textSize));
		assertEquals("root.block3: Sink\n  in:\t\t1", f.sink.toString());
	}

	/** Source in manual mode -> Queue: two injected entities wait in the push port until the queue takes them. */
	public static class Pending implements Supplier<String> {
		public String get() {
			TestModel m = new TestModel();
			Source<Entity> source = m.add(new Source<Entity>(m.getEngine(), m, null));
			Queue<Entity> queue = m.add(new Queue<Entity>(m.getEngine(), m, null));
			source.arrivalType = Source.MANUAL;
			source.out.connect(queue.in);
			m.run(1);
			// The two injected entities are taken only when the model runs on. The summary is
			// therefore captured first, while both still sit ready in the port; after run(2) the
			// port's own text shows the two that left.
			source.inject(2);
			String s = source.toString() + "\n";
			m.run(2);
			return s + source.out;
		}
	}

	@Test
	public void bundlesShowEntitiesWaitingInAPushPort() throws Exception {
		assertEquals("root.block0: Source\n  Arrival type:\tmanual by calling inject()\n  out:\t\t0 [2 ready]\n2", new Pending().get());
		// The bundle is chosen once, when Messages is loaded, so a fresh loader stands for a host
		// that starts in a Russian locale.
		Locale locale = Locale.getDefault();
		URL[] path = { Messages.class.getProtectionDomain().getCodeSource().getLocation(), Pending.class.getProtectionDomain().getCodeSource().getLocation() };
		// With the platform loader as parent, Messages and Pending are loaded anew from their
		// code-source locations rather than reused, so the new Messages chooses its bundle under
		// the locale set next.
		try (URLClassLoader loader = new URLClassLoader(path, ClassLoader.getPlatformClassLoader())) {
			// This must come before loadClass, because the new loader's Messages fixes its bundle
			// when it is first loaded.
			Locale.setDefault(new Locale("ru"));
			Object ru = loader.loadClass(Pending.class.getName()).getConstructor().newInstance();
			assertEquals("root.block0: Source\n  Заявки прибывают согласно:\tвызовам метода inject()\n  Выход:\t0 [2 готов]\n2", ((Supplier<?>) ru).get());
		} finally {
			// Restoring the locale keeps later tests in the same JVM on the default bundle.
			Locale.setDefault(locale);
		}
	}
}
