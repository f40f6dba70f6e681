/*
 * Stand-in for the outer simulation engine: the base of all shapes, a plain geometry holder
 * (position inside its group, visibility, group membership, owner). Nothing is rendered.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Locatable2D;
import com.xj.anylogic.engine.Presentable;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.Serializable;

public abstract class Shape implements Locatable2D, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	double x, y, rotation;
	boolean visible = true;
	ShapeGroup group;
	Presentable presentable;

	public Shape() {
	}

	Shape(double x, double y, double rotation) {
		this.x = x;
		this.y = y;
		this.rotation = rotation;
	}

	public void draw(Panel panel, Graphics2D g, AffineTransform xform, boolean publicOnly) {
	}

	/**
	 * Always false in this stub, so no point ever hits a shape, whereas AnyLogic's shapes test the
	 * point against their geometry.
	 */
	public boolean contains(double px, double py) {
		return false;
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	public void setPos(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public ShapeGroup getGroup() {
		return group;
	}

	/** The owner given to this shape, else its group's. */
	public Presentable getPresentable() {
		return presentable != null ? presentable : group != null ? group.getPresentable() : null;
	}

	/** No name is kept here. */
	public String getName() {
		return null;
	}

	/** A copy that belongs to no group. */
	@Override
	public Shape clone() {
		try {
			Shape s = (Shape) super.clone();
			s.group = null;
			return s;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
