/*
 * JUnit tests that build small models of Source, Queue, Delay and ResourcePool blocks, give each
 * an animation guide shape and animation type, and run the model to set times. They then check
 * where entities and units are placed, how the animator draws them, and which messages bad guides
 * or types produce at start. Each guide is put into a ShapeGroup first, and the animator adds its
 * own shape to that same group after the guide. Every test calls m.run(0) before injecting, then
 * advances time again before reading positions.
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.*;

import com.xj.anylogic.engine.Locatable3D;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.Shape3DGroup;
import com.xj.anylogic.engine.presentation.Shape3DPolyLine;
import com.xj.anylogic.engine.presentation.ShapeCurve;
import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Entities and units are placed on a guide shape as the animation type says. */
public class AnimationTest {

	/**
	 * Returns the shape with its own static type so callers can keep using it. Inside the group
	 * the guide is index 0, and the animator's shape later becomes index 1.
	 */
	static <S extends Shape> S inGroup(S shape) {
		new ShapeGroup(null).add(shape);
		return shape;
	}

	static ShapeRectangle rect(double x, double y, double w, double h) {
		ShapeRectangle r = new ShapeRectangle();
		r.setPos(x, y);
		r.setSize(w, h);
		return inGroup(r);
	}

	/** (10,10) -> (50,10) -> (50,40): 70 long. */
	static ShapePolyLine path() {
		return inGroup(new ShapePolyLine(true, 10, 10, null, null, 3, new double[] { 0, 40, 40 }, new double[] { 0, 0, 30 }, false, 1, 0));
	}

	static void assertAt(AnimatableItem item, double x, double y, double z) {
		// The tolerance of 1e-9 absorbs floating-point error from the path and transform
		// arithmetic.
		Position p = item.getPosition(null);
		assertEquals(x, p.x, 1e-9);
		assertEquals(y, p.y, 1e-9);
		assertEquals(z, p.z, 1e-9);
	}

	/** Source (manual) -> queue; the queue's out is left unconnected, so entities stay. */
	static Queue<Entity> queue(TestModel m, Source<Entity> source, Shape guide, int type) {
		// The queue's out port is never connected, so every entity injected by the source stays in
		// the queue where its position can be read.
		Queue<Entity> queue = m.add(new Queue<Entity>(m.getEngine(), m, null));
		queue.animationGuide = guide;
		queue.animationType = type;
		source.out.connect(queue.in);
		return queue;
	}

	static Source<Entity> source(TestModel m) {
		Source<Entity> source = m.add(new Source<Entity>(m.getEngine(), m, null));
		source.arrivalType = Source.MANUAL;
		return source;
	}

	@Test
	public void arrangedItemsTakeTheLowestFreePlace() {
		TestModel m = new TestModel();
		Source<Entity> source = source(m);
		ShapeRectangle guide = rect(100, 200, 30, 30);
		Queue<Entity> queue = queue(m, source, guide, Animator.ARRANGED);
		queue.capacity = 4; // a 2 x 2 grid over the guide
		m.run(0);
		source.inject(3);
		m.run(1);
		// Places are filled row by row at a spacing of 30: index 0 is at the corner (100,200),
		// index 1 at (130,200) and index 2 at (100,230).
		assertAt(queue.get(0), 100, 200, 0);
		assertAt(queue.get(1), 130, 200, 0);
		assertAt(queue.get(2), 100, 230, 0);
		Entity removed = queue.remove(queue.get(1));
		// An entity that has left the block no longer has a position.
		assertNull(removed.getPosition(null));
		source.inject(1);
		m.run(2);
		Entity fourth = queue.get(2);
		assertAt(fourth, 130, 200, 0); // the place the removed one freed
		// the guide's group at (1000, 0), turned a quarter, inside a floor group
		new ShapeGroup(null).add(new ShapeGroup(null, true, 1000, 0, Math.PI / 2, guide.getGroup()));
		Position abs = fourth.getAbsPosition(null);
		assertEquals(800, abs.x, 1e-9);
		assertEquals(130, abs.y, 1e-9);
		// drawn where placed: the animator's shape sits in the guide's group
		BufferedImage img = new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB);
		// A fresh image is black, so 0xff000000 (opaque black from getRGB) means nothing was drawn
		// at that pixel.
		guide.getGroup().get(1).draw(null, img.createGraphics(), new AffineTransform(), false);
		assertEquals(fourth.getColor().getRGB(), img.getRGB(130, 200));
		assertEquals(0xff000000, img.getRGB(130, 230)); // the fourth place is empty
	}

	@Test
	public void pathItemsMoveAlongTheGuide() {
		TestModel m = new TestModel();
		Source<Entity> source = source(m);
		ShapePolyLine guide = path();
		Delay<Entity> delay = m.add(new Delay<Entity>(m.getEngine(), m, null));
		delay.capacity = 10;
		delay.animationGuide = guide;
		delay.delayTimeDefinedByPath = true; // 70 long at speed 10: 7 time units
		source.out.connect(delay.in);
		Queue<Entity> queue = m.add(new Queue<Entity>(m.getEngine(), m, null));
		queue.capacity = 4;
		queue.animationGuide = guide;
		queue.animationForward = false;
		delay.out.connect(queue.in);
		m.run(0);
		source.inject(1);
		m.run(2);
		source.inject(1);
		m.run(5.5);
		// The second entity entered at time 2, so after 3.5 time units at speed 10 it is 35 along
		// the first leg, at x = 10 + 35.
		Entity first = delay.get(0), second = delay.get(1);
		assertAt(first, 50, 25, 0); // 55 along, on the second leg
		// Moving down the second leg means moving in +y, so the angle is PI/2.
		assertEquals(Math.PI / 2, first.getAngle(), 1e-9);
		assertAt(second, 45, 10, 0);
		// By time 9 the first entity's 7-unit delay ended at 7 and the second's ended at 9, so
		// both are in the queue.
		m.run(9);
		// in the queue, backwards: the head at the path's start, the next a quarter along
		assertSame(first, queue.get(0));
		assertAt(first, 10, 10, 0);
		assertEquals(Math.PI, first.getAngle(), 1e-9);
		// With capacity 4 the 70-long path gives a step of 17.5, so index 1 is at 10 + 17.5 =
		// 27.5. Being backwards, the head faces -x, which is angle PI.
		assertAt(second, 27.5, 10, 0);
	}

	@Test
	public void setPlacesItemsAtThePointsOfA3DGuide() {
		TestModel m = new TestModel();
		Source<Entity> source = source(m);
		Shape3DPolyLine guide = inGroup(new Shape3DPolyLine(true, 0, 0, 5, null, null, 3, new double[] { 0, 10, 20 },
				new double[] { 0, 0, 0 }, new double[] { 0, 1, 2 }, false, 0, 1, 0));
		Queue<Entity> queue = queue(m, source, guide, Animator.SET);
		m.run(0);
		source.inject(3);
		m.run(1);
		Entity first = queue.get(0);
		// Item i takes point i. Point 2 has offsets (20,0,2) from the base (0,0,5), which gives z
		// = 7.
		assertAt(queue.get(2), 20, 0, 7);
		queue.remove(first);
		source.inject(1);
		m.run(2);
		assertAt(queue.get(2), 0, 0, 5); // point 0, freed by the first
		// each item has a 3D shape in the animator's 3D group, placed when drawn
		ShapeGroup items = (ShapeGroup) guide.getGroup().get(1);
		assertEquals(3, items.size());
		// Removing an item also takes its 3D shape out of the animator's group.
		assertFalse(items.getShapes().contains(first.shape3D));
		Shape3DAnimatableItem shape = queue.get(1).shape3D;
		assertTrue(items.getShapes().contains(shape));
		// The shape's coordinates are updated only by draw, so getX and getZ are read after
		// drawing.
		shape.draw(null, null, null, false);
		assertEquals(20, shape.getX(), 0);
		assertEquals(7, shape.getZ(), 0);
	}

	/** A flat polyline (no per-point z) set at height 4. */
	static class RaisedPolyLine extends ShapePolyLine implements Locatable3D {
		private static final long serialVersionUID = 1L;

		RaisedPolyLine() {
			super(true, 10, 10, null, null, 2, new double[] { 0, 40 }, new double[] { 0, 0 }, false, 1, 0);
		}

		/**
		 * This supplies the height the flat polyline lacks, and both the SET and PATH types use
		 * it.
		 */
		public double getZ() {
			return 4;
		}
	}

	@Test
	public void flatPolylineGuidesAtAHeightPlaceItemsThere() {
		TestModel m = new TestModel();
		Source<Entity> toSet = source(m), toPath = source(m);
		Queue<Entity> set = queue(m, toSet, inGroup(new RaisedPolyLine()), Animator.SET);
		Queue<Entity> path = queue(m, toPath, inGroup(new RaisedPolyLine()), Animator.PATH);
		m.run(0);
		toSet.inject(1);
		toPath.inject(1);
		m.run(1);
		assertAt(set.get(0), 10, 10, 4);
		assertEquals(4, path.get(0).getPosition(null).z, 1e-9);
	}

	static ResourcePool<ResourceUnit> pool(TestModel m, Shape guide, int type, int capacity) {
		ResourcePool<ResourceUnit> pool = m.add(new ResourcePool<ResourceUnit>(m.getEngine(), m, null));
		pool.animationGuide = guide;
		pool.animationType = type;
		pool.capacity = capacity;
		return pool;
	}

	@Test
	public void poolUnitsAreAnimated() {
		TestModel m = new TestModel();
		// BAG places each unit at a random point inside the 40 x 20 rectangle and keeps that point
		// afterwards.
		ResourcePool<ResourceUnit> bag = pool(m, rect(0, 0, 40, 20), Animator.BAG, 3);
		Shape3DGroup group3D = inGroup(new Shape3DGroup(null));
		// SINGLE puts every unit at the guide group's position (5,6).
		group3D.setPos(5, 6);
		ResourcePool<ResourceUnit> single = pool(m, group3D, Animator.SINGLE, 2);
		// A zero-height rectangle gives a single row. The units are spread from x 0 to 40 at a
		// spacing of width / (capacity - 1): with 2 units that is 0 and 40, with 3 it is 0, 20 and
		// 40.
		ResourcePool<ResourceUnit> row = pool(m, rect(0, 0, 40, 0), Animator.ARRANGED, 2);
		m.run(0);
		for (int i = 0; i < 3; i++) {
			Position p = bag.getUnit(i).getPosition(null);
			assertTrue(p.x >= 0 && p.x < 40 && p.y >= 0 && p.y < 20);
			assertAt(bag.getUnit(i), p.x, p.y, 0); // stays put
		}
		assertAt(single.getUnit(1), 5, 6, 0);
		// The unit's 3D shape sits in a group that has the same parent as group3D.
		assertTrue(single.getUnit(1).shape3D.getGroup().getGroup() == group3D.getGroup());
		assertAt(row.getUnit(1), 40, 0, 0);
		row.set_capacity(3); // one more unit, three places in the row
		assertAt(row.getUnit(1), 20, 0, 0);
		assertAt(row.getUnit(2), 40, 0, 0);
		row.set_capacity(2); // an idle unit leaves, the others close up
		assertAt(row.getUnit(0), 0, 0, 0);
		assertAt(row.getUnit(1), 40, 0, 0);
		row.set_animationGuide(rect(100, 0, 40, 0)); // the units move to the new guide
		assertAt(row.getUnit(1), 140, 0, 0);
	}

	/**
	 * In a queue model the source is block0 and the queue is block1, while a pool model has only
	 * block0. This explains the block names in the expected messages.
	 */
	static String startError(Shape guide, int type, boolean pool) {
		TestModel m = new TestModel();
		if (pool)
			pool(m, guide, type, 1);
		else
			queue(m, source(m), guide, type);
		// assertThrows fails the test if run(0) completes without an exception.
		return assertThrows(RuntimeException.class, () -> m.run(0)).getMessage();
	}

	@Test
	public void invalidGuidesAndTypesAreRejected() {
		ShapeRectangle r = rect(0, 0, 10, 10);
		ShapePolyLine line = path();
		assertEquals("root.block1: animationGuide for PATH type must be a ShapePolyLine", startError(r, Animator.PATH, false));
		assertEquals("root.block1: Curves are not supported as animation guide shapes. Use polylines instead",
				startError(inGroup(new ShapeCurve(true, 0, 0, null, null, 2, new double[2], new double[2], false, 1, 0)), Animator.PATH, false));
		assertEquals("root.block1: animationGuide for BAG type must be a ShapeRectangle", startError(line, Animator.BAG, false));
		assertEquals("root.block1: animationGuide for ARRANGED type must be a ShapeRectangle", startError(line, Animator.ARRANGED, false));
		assertEquals("root.block1: animationGuide for SET type must be a ShapePolyLine", startError(r, Animator.SET, false));
		// A type value of 5 has no placement rule, so the start fails.
		assertEquals("root.block1: Unsupported animation type: 5", startError(r, 5, false));
		assertEquals("root.block0: Unsupported animation type: 1", startError(r, Animator.PATH, true)); // units have no PATH
		assertEquals("Animator: The group containing the animation guide shape must be persistent",
				startError(new ShapeRectangle(), Animator.SINGLE, false));
		// a SET guide with fewer points than items
		TestModel m = new TestModel();
		Source<Entity> source = source(m);
		queue(m, source, line, Animator.SET);
		m.run(0);
		source.inject(4);
		m.run(1);
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> line.getGroup().get(1).draw(null, new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics(), new AffineTransform(), false));
		assertTrue(e.getMessage(), e.getMessage().endsWith(" does not contain the point with the index 3 required to place an item"));
	}
}
