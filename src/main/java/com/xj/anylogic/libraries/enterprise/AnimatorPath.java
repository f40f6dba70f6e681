/*
 * Places items along a polyline guide at a fraction of its length, located by a
 * PathPositionLocator in the direction set by forward; subclasses decide which fraction each item
 * has.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapePolyLine;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Interpolates inside the path
 */
abstract class AnimatorPath extends Animator<ShapePolyLine> {
	
	private static final long serialVersionUID = 3788906862958258238L;

	
	AnimatorPath(ShapePolyLine guide, boolean forward) {
		super(guide);
		this.forward = forward;
		guidepoly = new PathPositionLocator(guide);
	}

	
	/**
	 * Fills the shared position field, so each call overwrites the previous item's point before
	 * drawing it.
	 */
	void drawItem2D(Panel panel, Graphics2D g, AffineTransform xform, boolean publicOnly, AnimatableItem item, double fraction) {
		guidepoly.fillPosition(fraction, forward, position);
		item.draw(panel, g, xform, position.x, position.y, position.angle, publicOnly);
	}
	
	
	double getPathLength() {
		return guidepoly.getPathLength();
	}
	
	
	/**
	 * The fraction comes from the subclass here rather than from the caller.
	 */
	void fillPosition(AnimatableItem item, Position pos) {
		double fraction = getFractionOf(item);
		guidepoly.fillPosition(fraction, forward, pos);
	}
	
	
	abstract double getFractionOf(AnimatableItem item);
	
	
	private PathPositionLocator guidepoly;
	private boolean forward = true;
	private Position position = new Position();
	
}
