/*
 * Tests a Match block fed by two manual sources of keyed Items. Entities wait on each input until
 * matchCondition pairs one from each side, and the pair leaves by out1 and out2 together. The
 * sinks record the keys that leave, so equal lists show that the partners left as pairs. Other
 * tests send side-1 entities to a timeout port, and order side-1 waiting entities by a priority.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Match lets matching pairs leave together by out1/out2; the others wait. */
public class MatchTest {

	static class Item extends Entity {
		private static final long serialVersionUID = 1L;
		final int key;

		Item(int key) {
			this.key = key;
		}
	}

	/** A manual source of Items with the given keys, in order. */
	private static Source<Item> source(TestModel m, final int... keys) {
		Source<Item> s = m.add(new Source<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;
			// The counter is shared by every call, so the nth entity created takes keys[n]. A
			// source asked for more entities than it has keys throws
			// ArrayIndexOutOfBoundsException.
			int n;

			public Entity newEntity() {
				return new Item(keys[n++]);
			}
		});
		s.arrivalType = Source.MANUAL;
		return s;
	}

	private static void sink(TestModel m, OutPortPush from, final ArrayList<Integer> keys) {
		Sink<Item> s = m.add(new Sink<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public void onEnter(Item e) {
				keys.add(e.key);
			}
		});
		from.connect(s.in);
	}

	private static Match<Item, Item> match(TestModel m) {
		return m.add(new Match<Item, Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public boolean matchCondition(Item a, Item b) {
				return a.key == b.key;
			}
		});
	}

	@Test
	public void matchingPairsLeaveTogether() {
		TestModel m = new TestModel();
		// The keys arrive in opposite orders, 1,2,3 on one side and 3,2,1 on the other, so only
		// the middle pair meets at once.
		Source<Item> s1 = source(m, 1, 2, 3), s2 = source(m, 3, 2, 1);
		Match<Item, Item> match = match(m);
		ArrayList<Integer> out1 = new ArrayList<Integer>(), out2 = new ArrayList<Integer>();
		s1.out.connect(match.in1);
		s2.out.connect(match.in2);
		sink(m, match.out1, out1);
		sink(m, match.out2, out2);
		// Injected entities are handled only when the model runs on. Right after the second
		// injection only keys 1 and 3 wait and nothing has left. The 2s then pair first, and the
		// third round's 3 and 1 meet the waiting partners, which gives 2, 3, 1.
		for (int t = 1; t <= 3; t++) {
			m.run(t);
			s1.inject(1);
			s2.inject(1);
			if (t == 2)
				assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(match.size1(), match.size2(), out1.size()));
		}
		// The run to 3.5 lets the last injections be processed.
		m.run(3.5);
		assertEquals(Arrays.asList(2, 3, 1), out1);
		assertEquals(out1, out2);
		assertEquals(0, match.size1() + match.size2());
	}

	@Test
	public void arrivalMatchesTheFirstWaitingEntityAndOthersTimeOut() {
		TestModel m = new TestModel();
		Source<Item> s1 = source(m, 1, 2), s2 = source(m, 3);
		Match<Item, Item> match = m.add(new Match<Item, Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public double timeout1(Item e) {
				return 2;
			}
		});
		// Only side 1 has a timeout: 2 time units after entering.
		match.enableTimeout1 = true;
		ArrayList<Integer> out1 = new ArrayList<Integer>(), out2 = new ArrayList<Integer>(), timedOut = new ArrayList<Integer>();
		s1.out.connect(match.in1);
		s2.out.connect(match.in2);
		sink(m, match.out1, out1);
		sink(m, match.out2, out2);
		Sink<Item> timeoutSink = m.add(new Sink<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public void onEnter(Item e) {
				timedOut.add(e.key);
				// Key 2 entered at 1 and was not paired, so it leaves by the timeout port at 1 + 2
				// = 3.
				assertEquals(3, time(), 0);
			}
		});
		match.outTimeout1.connect(timeoutSink.in);
		m.run(1);
		s1.inject(2);
		m.run(2);
		// any pair matches by default: the head of queue1 goes with the newcomer
		s2.inject(1);
		m.run(5);
		assertEquals(Arrays.asList(1), out1);
		assertEquals(Arrays.asList(3), out2);
		assertEquals(Arrays.asList(2), timedOut);
		assertEquals(0, match.size1());
	}

	@Test
	public void arrivalPlacedAheadByPriorityIsMatched() {
		TestModel m = new TestModel();
		Source<Item> s1 = source(m, 1, 5), s2 = source(m, 5);
		Match<Item, Item> match = m.add(new Match<Item, Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public boolean matchCondition(Item a, Item b) {
				return a.key == b.key;
			}

			public double priority1(Item e) {
				return e.key;
			}
		});
		// The priority equals the key, so a waiting side-1 entity with a higher key ranks ahead of
		// one with a lower key.
		match.enablePreemption1 = true;
		ArrayList<Integer> out1 = new ArrayList<Integer>(), out2 = new ArrayList<Integer>();
		s1.out.connect(match.in1);
		s2.out.connect(match.in2);
		sink(m, match.out1, out1);
		sink(m, match.out2, out2);
		m.run(1);
		s2.inject(1);
		// Key 5 waits on side 2 first. Keys 1 and 5 then arrive on side 1, the priority ranks 5
		// ahead, and it pairs, while key 1 stays waiting.
		s1.inject(2);
		m.run(2);
		assertEquals(Arrays.asList(5), out1);
		assertEquals(Arrays.asList(5), out2);
		assertEquals(1, match.size1());
	}
}
