/*
 * Checks a Network that builds its graph from the rectangles and the line or polyline shapes of
 * one ShapeGroup, with each path joining the nodes its end points fall in. Each test adds nodes
 * and paths to a fresh group through the helpers, attaches the group with network(), and only then
 * runs the model to time 0. Distances are available after that run, and shape errors are thrown by
 * it. Shapes added later count only after refreshNetwork(). Paths start and end at node centres,
 * so a node placed at (0,0) is reached at (5,5).
 */
package com.xj.anylogic.libraries.enterprise;

import static org.junit.Assert.*;

import com.xj.anylogic.engine.presentation.ShapeCurve;
import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapeLine;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import org.junit.Test;

/** Networks built from a group of shapes: 10x10 nodes, line and polyline paths, routing. */
public class NetworkTest {

	/**
	 * Makes a 10 by 10 rectangle with its position at (x, y) and adds it to g. Rotation turns it
	 * about that position, which moves the area it covers, as the rotated-node test traces.
	 */
	static ShapeRectangle node(ShapeGroup g, double x, double y, double rotation) {
		ShapeRectangle r = new ShapeRectangle();
		r.setPos(x, y);
		r.setSize(10, 10);
		r.setRotation(rotation);
		g.add(r);
		return r;
	}

	/**
	 * Adds a straight path from (x, y) to (x + dx, y + dy).
	 */
	static void line(ShapeGroup g, double x, double y, double dx, double dy) {
		g.add(new ShapeLine(true, x, y, null, dx, dy, 1, 0));
	}

	/** d holds dx, dy pairs of the points. */
	static void poly(ShapeGroup g, double x, double y, double... d) {
		// An odd trailing value in d is dropped, since n rounds down. For example, poly(g, 105, 5,
		// 0, 0, 30, 40, 0, 80, -100, 80) gives the points (105,5), (135,45), (105,85) and (5,85).
		int n = d.length / 2;
		double[] dx = new double[n], dy = new double[n];
		for (int i = 0; i < n; i++) {
			dx[i] = d[2 * i];
			dy[i] = d[2 * i + 1];
		}
		g.add(new ShapePolyLine(true, x, y, null, null, n, dx, dy, false, 1, 0));
	}

	static Network network(TestModel m, ShapeGroup g) {
		// The group has to be set before the model runs, because the network has its shapes once
		// run(0) returns.
		Network n = m.add(new Network(m.getEngine(), m, null));
		n.networkGroup = g;
		return n;
	}

	/** A(0,0) B(100,0) C(100,80) D(0,80), E apart; A-B 100, polyline B-bend-C-D 100+100, A-D 80. */
	static ShapeRectangle[] square(ShapeGroup g) {
		// E at (300, 300) has no path, so it stays unreachable.
		ShapeRectangle[] r = { node(g, 0, 0, 0), node(g, 100, 0, 0), node(g, 100, 80, 0), node(g, 0, 80, 0),
				node(g, 300, 300, 0) };
		line(g, 5, 5, 100, 0);
		// Segment lengths: (0,0) to (30,40) is 50, on to (0,80) another 50, then 100 to D's
		// centre.
		poly(g, 105, 5, 0, 0, 30, 40, 0, 80, -100, 80);
		line(g, 5, 5, 0, 80);
		return r;
	}

	@Test
	public void distancesFollowTheShortestPath() {
		TestModel m = new TestModel();
		ShapeGroup g = new ShapeGroup(m);
		ShapeRectangle[] r = square(g);
		Network n = network(m, g);
		m.run(0);
		assertEquals(100, n.distanceBetween(r[0], r[1]), 1e-4);
		// A to C via B is 100 + 100 = 200 and via D is 80 + 100 = 180, so the shorter route
		// counts. D to B is likewise 80 + 100 via A.
		assertEquals(180, n.distanceBetween(r[0], r[2]), 1e-4);
		assertEquals(180, n.distanceBetween(r[3], r[1]), 1e-4);
		// No route gives infinity rather than an error; only a shape outside the group throws.
		assertEquals(Double.POSITIVE_INFINITY, n.distanceBetween(r[0], r[4]), 0);
		// a shortcut A-C counts once the network is refreshed
		line(g, 5, 5, 100, 80);
		n.refreshNetwork();
		// hypot(100, 80) is about 128.06, which is shorter than the 180 route.
		assertEquals(Math.hypot(100, 80), n.distanceBetween(r[0], r[2]), 1e-4);
		assertTrue(assertThrows(RuntimeException.class, () -> n.distanceBetween(r[0], new ShapeRectangle())).getMessage().contains("is not in the network"));
	}

	private static void assertStops(TestModel m, String text) {
		// The failure message names the expected text when no exception comes.
		RuntimeException e = assertThrows("no error: " + text, RuntimeException.class, () -> m.run(0));
		assertTrue(e.getMessage(), e.getMessage().contains(text));
	}

	@Test
	public void badShapesStopTheNetwork() {
		String[] texts = { "end point is not inside a node", "Curves are not supported", "has two points inside one node",
				"cannot start and end in the same node" };
		// Each case builds its own model with node A covering x 0..10 and node B covering x
		// 100..110, plus one bad shape.
		for (int i = 0; i < texts.length; i++) {
			TestModel m = new TestModel();
			ShapeGroup g = new ShapeGroup(m);
			node(g, 0, 0, 0);
			node(g, 100, 0, 0);
			// The polyline ends at (105, 55), below B, which covers only y 0..10.
			if (i == 0)
				poly(g, 5, 5, 0, 0, 100, 0, 100, 50);
			if (i == 1)
				g.add(new ShapeCurve(true, 5, 5, null, null, 2, new double[] { 0, 100 }, new double[] { 0, 0 }, false, 1, 0));
			// (5, 5) and (7, 7) both lie inside A before the path reaches B.
			if (i == 2)
				poly(g, 5, 5, 0, 0, 2, 2, 100, 0);
			// Both ends, (5, 5) and (7, 7), lie inside A.
			if (i == 3)
				line(g, 5, 5, 2, 2);
			network(m, g);
			assertStops(m, texts[i]);
		}
	}

	/** The overlap test of rotated nodes. */
	@Test
	public void rotatedNodesIntersectOnlyWhereTheyOverlap() {
		TestModel m = new TestModel();
		ShapeGroup g = new ShapeGroup(m);
		// A covers x 49..59, y 83..93; B covers x 75..85, y 54..64
		ShapeRectangle a = node(g, 59, 83, Math.PI / 2), b = node(g, 75, 64, Math.PI * 3 / 2);
		// The line runs from (54, 88) inside A to (80, 59) inside B, so its length is hypot(26,
		// 29).
		line(g, 54, 88, 26, -29);
		Network n = network(m, g);
		m.run(0);
		assertEquals(Math.hypot(26, 29), n.distanceBetween(a, b), 1e-4);
		// A covers x -10..0, y 0..10; B covers x -5..5, y 5..15
		m = new TestModel();
		g = new ShapeGroup(m);
		// These two overlap over x -5..0 and y 5..10, so the model stops at startup.
		node(g, 0, 0, Math.PI / 2);
		node(g, 5, 15, Math.PI);
		network(m, g);
		assertStops(m, "Node rectangles intersect");
	}

	/** A path with swapped ends duplicates the first one. */
	@Test
	public void reversePathsAreDuplicates() {
		TestModel m = new TestModel();
		ShapeGroup g = new ShapeGroup(m);
		ShapeRectangle a = node(g, 0, 0, 0), b = node(g, 100, 0, 0), c = node(g, 0, 100, 0);
		line(g, 5, 5, 100, 0);
		// This polyline goes (105,5), (105,155), (5,155), (5,5) and ends back in A. It is a second
		// B to A path of 150 + 100 + 150 = 400, so it loses to the direct 100.
		poly(g, 105, 5, 0, 0, 0, 150, -100, 150, -100, 0);
		line(g, 5, 5, 0, 100);
		// This line retraces A to C, starting from C's end; the run must not fail on it.
		line(g, 5, 105, 0, -100);
		Network n = network(m, g);
		m.run(0);
		assertEquals(100, n.distanceBetween(a, b), 1e-4);
		// B to C is reached through A: 100 + 100.
		assertEquals(200, n.distanceBetween(b, c), 1e-4);
	}
}
