/*
 * Checks that a running flowchart model, written mid-run with Java serialization and read back,
 * holds the same state and then runs on in step with the original. Each builder returns one array
 * with the root TestModel first and its blocks after it. copy() sends that array through a single
 * stream, and state() turns a model into a comparable string. Both tests run the original to 20.3,
 * copy it, run both to 60 and compare fingerprints and block statistics.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.*;

import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapePolyLine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;

/**
 * A running model saved mid-run with Java serialization and read back runs on as the original.
 * Models are built in static methods, so no block refers to the test object.
 */
public class SerializationTest {

	/** The root model (with its engine) and its blocks, written and read as one graph. */
	static Object[] copy(Object[] model) throws Exception {
		// Everything goes through one stream, so objects reached from several blocks (the engine,
		// the root, ports joined by connect) come back as single shared instances in the copy.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(model);
		}
		// The result is a new graph that shares nothing with the original. The cast holds because
		// an Object[] was written.
		return (Object[]) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	/** Time and the counts of every block's in and out ports (no entity names, which differ in a copy). */
	static String state(Object[] model) throws Exception {
		// model[0] must be the TestModel root. Its time() reads its own engine's clock, so
		// original and copy agree on it only when they have advanced equally.
		String s = "t=" + ((TestModel) model[0]).time();
		// getFields() returns only public fields, inherited ones included. Private port fields are
		// therefore not compared, and the root adds nothing because its own fields are private.
		// Each matching port adds " name=" plus its toString().
		for (Object block : model)
			for (Field f : block.getClass().getFields())
				if (InPort.class.isAssignableFrom(f.getType()) || OutPort.class.isAssignableFrom(f.getType()))
					s += " " + f.getName() + "=" + f.get(block);
		return s;
	}

	/** Source (random arrivals) -> Queue -> Service (pool of 2, random delays) -> Delay on a path -> Sink. */
	static Object[] serviceModel() {
		// Every block is created through add(), which resets its parameters to defaults. That is
		// why the parameter assignments below must come after the add calls.
		TestModel m = new TestModel();
		Source<Entity> source = m.add(new Source<Entity>(m.getEngine(), m, null));
		Queue<Entity> queue = m.add(new Queue<Entity>(m.getEngine(), m, null));
		Service<Entity> service = m.add(new Service<Entity>(m.getEngine(), m, null));
		ResourcePool<ResourceUnit> pool = m.add(new ResourcePool<ResourceUnit>(m.getEngine(), m, null));
		Delay<Entity> delay = m.add(new Delay<Entity>(m.getEngine(), m, null));
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		source.rate = 2;
		pool.capacity = 2;
		delay.capacity = 5;
		// The delay gets a polyline guide placed in a group, so the copy must also restore where
		// entities sit on that path; the test checks this through getX().
		delay.animationGuide = new ShapePolyLine(true, 0, 0, null, null, 2, new double[] { 0, 100 }, new double[2], false, 1, 0);
		new ShapeGroup(null).add(delay.animationGuide);
		source.out.connect(queue.in);
		queue.out.connect(service.in);
		service.access.connect(pool.port);
		service.out.connect(delay.in);
		delay.out.connect(sink.in);
		// The tests cast on these indices: [0] root, [4] pool, [5] delay.
		return new Object[] { m, source, queue, service, pool, delay, sink };
	}

	@Test
	public void restoredModelRunsOnAsTheOriginal() throws Exception {
		Object[] original = serviceModel();
		TestModel m = (TestModel) original[0];
		// Runs the original part way first, so the saved graph holds pending events and entities
		// inside blocks.
		m.run(20.3);
		String saved = state(original);
		Object[] restored = copy(original);
		// Right after reading, the copy must fingerprint the same as the original did at the save.
		assertEquals(saved, state(restored));
		((TestModel) restored[0]).run(60);
		// The copy has just run to 60 while the original is still at 20.3. An unchanged original
		// shows that the copy's events live in its own engine.
		assertEquals(saved, state(original)); // the copy's events are its own
		// The original now covers the same span. Random draws come from each model's own engine,
		// which was copied along with its state, so both runs should draw the same numbers and end
		// equal.
		m.run(60);
		assertEquals(state(original), state(restored));
		ResourcePool<?> pool = (ResourcePool<?>) original[4], poolCopy = (ResourcePool<?>) restored[4];
		// A delta of 0 demands exact equality, because both runs should follow identical events
		// and draws.
		assertEquals(pool.getUnit(0).getUtilization(), poolCopy.getUnit(0).getUtilization(), 0);
		Delay<?> delay = (Delay<?>) original[5], delayCopy = (Delay<?>) restored[5];
		// get(0) is the first entity in each Delay. Its x position along the guide must match.
		assertEquals(delay.get(0).getX(), delayCopy.get(0).getX(), 0);
	}

	/** A chain through the other flowchart blocks, with random arrivals. */
	static Object[] chainModel() {
		TestModel m = new TestModel();
		Source<Entity> source = m.add(new Source<Entity>(m.getEngine(), m, null));
		Queue<Entity> queue = m.add(new Queue<Entity>(m.getEngine(), m, null));
		TimeMeasureStart<Entity> tms = m.add(new TimeMeasureStart<Entity>(m.getEngine(), m, null));
		final RestrictedAreaStart<Entity> ras = m.add(new RestrictedAreaStart<Entity>(m.getEngine(), m, null));
		Split<Entity, Entity> split = m.add(new Split<Entity, Entity>(m.getEngine(), m, null));
		Batch<Entity, Entity> batch = m.add(new Batch<Entity, Entity>(m.getEngine(), m, null));
		Unbatch<Entity, Entity> unbatch = m.add(new Unbatch<Entity, Entity>(m.getEngine(), m, null));
		Queue<Entity> queue2 = m.add(new Queue<Entity>(m.getEngine(), m, null));
		Conveyor<Entity> conveyor = m.add(new Conveyor<Entity>(m.getEngine(), m, null));
		// The anonymous subclass is built in a static method, so the only thing it captures is
		// ras, which is itself in the serialized graph. It names its RestrictedAreaStart by
		// overriding restrictedAreaStart().
		RestrictedAreaEnd<Entity> rae = m.add(new RestrictedAreaEnd<Entity>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			public RestrictedAreaStart<?> restrictedAreaStart() {
				return ras;
			}
		});
		Hold<Entity> hold = m.add(new Hold<Entity>(m.getEngine(), m, null));
		SelectOutput5<Entity> select = m.add(new SelectOutput5<Entity>(m.getEngine(), m, null));
		Exit<Entity> exit = m.add(new Exit<Entity>(m.getEngine(), m, null));
		Enter<Entity> enter = m.add(new Enter<Entity>(m.getEngine(), m, null));
		TimeMeasureEnd<Entity> tme = m.add(new TimeMeasureEnd<Entity>(m.getEngine(), m, null));
		Match<Entity, Entity> match = m.add(new Match<Entity, Entity>(m.getEngine(), m, null));
		Combine<Entity, Entity, Entity> combine = m.add(new Combine<Entity, Entity, Entity>(m.getEngine(), m, null));
		Seize<Entity> seize = m.add(new Seize<Entity>(m.getEngine(), m, null));
		ResourcePool<ResourceUnit> pool = m.add(new ResourcePool<ResourceUnit>(m.getEngine(), m, null));
		Release<Entity> release = m.add(new Release<Entity>(m.getEngine(), m, null));
		Sink<Entity> sink = m.add(new Sink<Entity>(m.getEngine(), m, null));
		source.rate = 2;
		queue.capacity = queue2.capacity = 1000;
		ras.capacity = 6;
		batch.batchSize = 2;
		batch.permanent = false;
		// The end block measures only entities that passed one of these starts; here tms is the
		// only one.
		tme.startObjects = new TimeMeasureStart[] { tms };
		source.out.connect(queue.in);
		queue.out.connect(tms.in);
		tms.out.connect(ras.in);
		ras.out.connect(split.in);
		split.out.connect(batch.in);
		batch.out.connect(unbatch.in);
		unbatch.out.connect(queue2.in);
		queue2.out.connect(conveyor.in);
		conveyor.out.connect(rae.in);
		rae.out.connect(hold.in);
		hold.out.connect(select.in);
		// All five outputs of the select block lead to the one Exit, so the path continues
		// whichever branch is taken.
		for (OutPortPush out : new OutPortPush[] { select.out0, select.out1, select.out2, select.out3, select.outD })
			out.connect(exit.in);
		exit.outExternal.connect(enter.inExternal);
		enter.out.connect(tme.in);
		tme.out.connect(match.in1);
		// Copies made by split wait at match.in2 for the originals that come through tme on in1.
		split.outCopy.connect(match.in2);
		match.out1.connect(combine.in1);
		match.out2.connect(combine.in2);
		combine.out.connect(seize.in);
		// Seize and Release attach to the same pool port, so units taken at seize are handed back
		// at release.
		seize.access.connect(pool.port);
		seize.out.connect(release.in);
		release.access.connect(pool.port);
		release.out.connect(sink.in);
		// The test casts on tme at index 15 and sink at index 21.
		return new Object[] { m, source, queue, tms, ras, split, batch, unbatch, queue2, conveyor, rae, hold, select, exit, enter, tme, match, combine, seize, pool, release, sink };
	}

	@Test
	public void everyFlowchartBlockIsRestored() throws Exception {
		Object[] original = chainModel();
		((TestModel) original[0]).run(20.3);
		// The save happens at 20.3, and both models then run separately from there to 60.
		Object[] restored = copy(original);
		((TestModel) original[0]).run(60);
		((TestModel) restored[0]).run(60);
		assertEquals(state(original), state(restored));
		assertEquals(((Sink<?>) original[21]).count(), ((Sink<?>) restored[21]).count());
		// The toString() of the distribution covers count, mean, min and max, so this compares the
		// measured statistics as well as the flow.
		assertEquals(((TimeMeasureEnd<?>) original[15]).distribution.toString(), ((TimeMeasureEnd<?>) restored[15]).distribution.toString());
	}
}
