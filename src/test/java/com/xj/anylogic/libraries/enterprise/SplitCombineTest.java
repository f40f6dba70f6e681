/*
 * Checks how Split creates copies and how Combine pairs one entity from each input, using manual
 * sources and logging sinks. manualSource records every entity it emits, in order, and sink
 * records every entity it receives. The assertions compare entity identities between the two
 * lists.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Split sends the original and its copies on; Combine sends one entity per pair. */
public class SplitCombineTest {

	/**
	 * onExit records each new entity in the order it leaves, so made can be compared directly with
	 * what the sinks receive.
	 */
	private static Source<Entity> manualSource(TestModel m, final ArrayList<Entity> made) {
		Source<Entity> s = m.add(new Source<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public void onExit(Entity e) {
				made.add(e);
			}
		});
		s.arrivalType = Source.MANUAL;
		return s;
	}

	/**
	 * Connects the given output to a new logging sink, so each Split or Combine output gets its
	 * own list.
	 */
	private static Sink<Entity> sink(TestModel m, OutPortPush from, final ArrayList<Entity> got) {
		Sink<Entity> s = m.add(new Sink<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public void onEnter(Entity e) {
				got.add(e);
			}
		});
		from.connect(s.in);
		return s;
	}

	@Test
	public void splitSendsTheOriginalAndItsCopies() {
		TestModel m = new TestModel();
		ArrayList<Entity> made = new ArrayList<Entity>(), originals = new ArrayList<Entity>(), copies = new ArrayList<Entity>();
		final ArrayList<Integer> indices = new ArrayList<Integer>();
		Source<Entity> source = manualSource(m, made);
		Split<Entity, Entity> split = m.add(new Split<Entity, Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public int numberOfCopies(Entity e) {
				return 3;
			}

			public Entity newEntity(Entity e, int i) {
				indices.add(i);
				return new Entity();
			}
		});
		source.out.connect(split.in);
		sink(m, split.out, originals);
		sink(m, split.outCopy, copies);
		m.run(1);
		source.inject(2);
		m.run(2);
		assertEquals(made, originals);
		assertEquals(6, copies.size());
		// Two originals with 3 copies each give 6 copies, and newEntity sees the indices 0 to 2
		// once per original.
		assertEquals(Arrays.asList(0, 1, 2, 0, 1, 2), indices);
	}

	@Test
	public void combineSendsOneEntityPerPair() {
		TestModel m = new TestModel();
		ArrayList<Entity> made1 = new ArrayList<Entity>(), made2 = new ArrayList<Entity>(), got = new ArrayList<Entity>();
		final ArrayList<Entity> created = new ArrayList<Entity>();
		Source<Entity> s1 = manualSource(m, made1), s2 = manualSource(m, made2);
		Combine<Entity, Entity, Entity> combine = m.add(new Combine<Entity, Entity, Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public Entity newEntity(Entity e1, Entity e2) {
				Entity e = new Entity();
				e.addEntityToContents(e1);
				e.addEntityToContents(e2);
				created.add(e);
				return e;
			}
		});
		s1.out.connect(combine.in1);
		s2.out.connect(combine.in2);
		sink(m, combine.out, got);
		m.run(1);
		s1.inject(1);
		m.run(2);
		// The lone entity on in1 waits, because it has no partner on in2.
		assertEquals(0, got.size());
		s2.inject(1);
		s1.inject(1);
		// The pair made at 2 (first of each source) leaves. The second s1 entity waits until s2
		// injects again at 3.
		m.run(3);
		s2.inject(1);
		m.run(4);
		assertEquals(created, got);
		assertEquals(2, got.size());
		// Contents are added in the order newEntity receives them: first the in1 entity, then the
		// in2 one.
		assertEquals(Arrays.asList(made1.get(0), made2.get(0)), got.get(0).contents);
		assertEquals(Arrays.asList(made1.get(1), made2.get(1)), got.get(1).contents);
	}

	@Test
	public void splitCopiesAsManyAsEachEntityAsks() {
		TestModel m = new TestModel();
		final ArrayList<Entity> made = new ArrayList<Entity>(), originals = new ArrayList<Entity>(), copies = new ArrayList<Entity>();
		final ArrayList<Entity> copyOf = new ArrayList<Entity>();
		Source<Entity> source = manualSource(m, made);
		Split<Entity, Entity> split = m.add(new Split<Entity, Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			// none (a negative count) for the first entity, one for the second
			public int numberOfCopies(Entity e) {
				// Returning -1 must produce no copies at all, not an error.
				return e == made.get(0) ? -1 : 1;
			}

			public void onExitCopy(Entity copy, int i, Entity original) {
				copyOf.add(original);
			}
		});
		source.out.connect(split.in);
		sink(m, split.out, originals);
		sink(m, split.outCopy, copies);
		m.run(1);
		source.inject(2);
		m.run(2);
		assertEquals(made, originals);
		assertEquals(1, copies.size());
		// onExitCopy reports the original each copy came from; only the second entity had one.
		assertEquals(Arrays.asList(made.get(1)), copyOf);
	}

	@Test
	public void combineModeSelectsTheEntityThatLeaves() {
		TestModel m = new TestModel();
		ArrayList<Entity> made1 = new ArrayList<Entity>(), made2 = new ArrayList<Entity>(), got = new ArrayList<Entity>();
		Source<Entity> s1 = manualSource(m, made1), s2 = manualSource(m, made2);
		Combine<Entity, Entity, Entity> combine = m.add(new Combine<Entity, Entity, Entity>(m.getEngine(), m, null));
		combine.combineMode = Combine.ENTITY1;
		s1.out.connect(combine.in1);
		s2.out.connect(combine.in2);
		sink(m, combine.out, got);
		m.run(1);
		s1.inject(1);
		s2.inject(1);
		m.run(2);
		combine.set_combineMode(Combine.ENTITY2);
		s1.inject(1);
		s2.inject(1);
		m.run(3);
		// ENTITY1 lets through the in1 entity of the first pair, and ENTITY2 lets through the in2
		// entity of the second pair.
		assertEquals(Arrays.asList(made1.get(0), made2.get(1)), got);
		// Setting an invalid mode does not throw here. The error surfaces only when the next pair
		// is combined during run(4).
		combine.set_combineMode(7);
		s1.inject(1);
		s2.inject(1);
		assertEquals(combine.getFullName() + ": " + Messages.format(Messages.ERROR_COMBINE_INVALID_MODE, 7),
				assertThrows(RuntimeException.class, () -> m.run(4)).getMessage());
	}
}
