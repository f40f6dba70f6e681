/*
 * Shows a single item at the guide's position with no rotation; 3D placement uses the base
 * fillPosition, which also sets the guide's top z.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Shape;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Single item shown at the location of the guide.
 */
abstract class AnimatorSingle extends Animator<Shape> {
	
	private static final long serialVersionUID = -8846305952785105114L;
	
	
	AnimatorSingle(Shape guide) {
		super(guide);
	}
	
	
	void drawItem2D(Panel panel, Graphics2D g, AffineTransform xform, boolean publicOnly, AnimatableItem item) {
		// An empty slot draws nothing.
		if (item == null) return;
		double x = guide.getX();
		double y = guide.getY();
		item.draw(panel, g, xform, x, y, 0, publicOnly);
	}

	
}
