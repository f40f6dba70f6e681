/*
 * Scatters items over a rectangle guide at spots taken from each item's identity hash, so an item
 * keeps the same spot while it stays here. The high 16 bits give x and the sign-extended low 16
 * bits give y, each made non-negative and folded into the guide's width or height.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * The items form a bag inside the shape; their locations are derived from the item's identity hash.
 * For rectangle shapes only.
 */
abstract class AnimatorBag extends Animator<ShapeRectangle> {
	
	private static final long serialVersionUID = -7953561357786738540L;

	
	AnimatorBag(ShapeRectangle guide) {
		super(guide);
	}
	
	
	void drawItem2D(Panel panel, Graphics2D g, AffineTransform xform, boolean publicOnly, AnimatableItem item) {
		int hash = System.identityHashCode(item);
		double x = guide.getX() + Math.abs(hash>>16) % guide.getWidth();
		double y = guide.getY() + Math.abs(hash<<16>>16) % guide.getHeight();
		
		item.draw(panel, g, xform, x, y, 0, publicOnly);
	}
	
	
	/**
	 * Uses the same formula as drawItem2D, so 2D and 3D placement coincide.
	 */
	void fillPosition(AnimatableItem item, Position pos) {
		int hash = System.identityHashCode(item);
		pos.x = guide.getX() + Math.abs(hash>>16) % guide.getWidth();
		pos.y = guide.getY() + Math.abs(hash<<16>>16) % guide.getHeight();
		pos.z = Utils3D.getTopZ(guide);
		pos.angle = 0;
		pos.angleVertical = 0;		
	}
	
	
}
