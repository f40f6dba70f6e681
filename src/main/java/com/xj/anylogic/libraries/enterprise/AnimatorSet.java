/*
 * Puts each item on one point of a polyline guide, chosen by the item's place index, with no
 * rotation.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.Path3D;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapePolyLine;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Places the items at the points of a polyline guide.
 */
class AnimatorSet extends AnimatorDiscretePoints<ShapePolyLine> {
	
	private static final long serialVersionUID = -1155416381235662581L;
	

	AnimatorSet(ShapePolyLine guide) {
		super(guide);
	}
	
	
	@Override
	public void draw2D(Panel panel, Graphics2D g, AffineTransform xform, boolean publicOnly) {
		if (places == null || places.size() == 0) {
			return;
		}
		for (Place pl : places) {
			int index = pl.index;
			// An index past the last point stops drawing through error, which throws a
			// RuntimeException.
			if (pl.index > guide.getNPoints()-1) {
				error(Messages.format(Messages.ERROR_ANIMATOR_SET_GUIDE_POLY_HAS_NO_PT_WITH_IDX, guide.getName(), pl.index));
			}
			// Point offsets are relative to the guide's position, so they are added to it.
			double x = guide.getX() + guide.getPointDx(index);
			double y = guide.getY() + guide.getPointDy(index);
			pl.item.draw(panel, g, xform, x, y, 0, publicOnly);
		}
	}
	
	
	/**
	 * Unlike draw2D, this does not check the index against the point count; an item with no place
	 * here leaves pos unchanged.
	 */
	void fillPosition(AnimatableItem item, Position pos) {
		for (Place pl : places) {
			if (pl.item == item) {
				int index = pl.index;
				pos.x = guide.getX() + guide.getPointDx(index);
				pos.y = guide.getY() + guide.getPointDy(index);
				// z is the guide's top z, plus the point's own z on a Path3D.
				if (guide instanceof Path3D) {
					pos.z = Utils3D.getTopZ(guide) + ((Path3D) guide).getPointDz(index);
				} else {
					pos.z = Utils3D.getTopZ(guide);
				}				
				pos.angle = 0;
				pos.angleVertical = 0;
				return;
			}
		}
	}
	
}
