/*
 * Stand-in for the outer simulation engine: a group of shapes with its own position, rotation
 * and scale.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Presentable;

import java.util.ArrayList;

public class ShapeGroup extends Shape {

	private static final long serialVersionUID = 1L;

	private ArrayList<Shape> shapes = new ArrayList<Shape>();
	/**
	 * This stub has no setter, so scale stays 1 unless package code sets it, whereas the engine's
	 * ShapeGroup offers setScale.
	 */
	double scaleX = 1, scaleY = 1;

	public ShapeGroup(Presentable presentable) {
		this.presentable = presentable;
	}

	/** contents: shapes, and ids of shapes drawn through the owner's callbacks (not kept here). */
	public ShapeGroup(Presentable presentable, boolean ispublic, double x, double y, double rotation, Object... contents) {
		super(x, y, rotation);
		this.presentable = presentable;
		for (Object o : contents)
			if (o instanceof Shape)
				add((Shape) o);
	}

	public void add(Shape s) {
		if (s.group != null)
			s.group.remove(s);
		shapes.add(s);
		s.group = this;
	}

	public void remove(Shape s) {
		if (shapes.remove(s))
			s.group = null;
	}

	public Shape get(int i) {
		return shapes.get(i);
	}

	public int size() {
		return shapes.size();
	}

	public ArrayList<Shape> getShapes() {
		return shapes;
	}

	public double getRotation() {
		return rotation;
	}

	public double getScaleX() {
		return scaleX;
	}

	public double getScaleY() {
		return scaleY;
	}

	@Override
	public ShapeGroup clone() {
		ShapeGroup g = (ShapeGroup) super.clone();
		g.shapes = new ArrayList<Shape>();
		for (Shape s : shapes)
			g.add(s.clone());
		return g;
	}
}
