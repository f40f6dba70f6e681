/*
 * Lays items out as a grid of rows and columns over a rectangle guide, with the first cell at the
 * guide's position. setCapacity picks the grid size and spacing and renumbers the places; draw2D
 * and fillPosition both turn a place index into a cell row by row, so 2D drawing and 3D positions
 * agree.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Arranged in rows and columns. For rectangle shapes only.
 */
class AnimatorArranged extends AnimatorDiscretePoints<ShapeRectangle> {
	
	private static final long serialVersionUID = -119099486606559618L;

	
	AnimatorArranged(ShapeRectangle guide, int capacity) {
		super(guide);
		setCapacity(capacity);
	}
	
	
	/**
	 * Starts from rows and columns close to the guide's aspect ratio, then grows one or both until
	 * the grid holds capacity. For capacity 10 on a 200x100 guide: rows 2, cols 4 (8 cells); one
	 * more column gives exactly 10, so the grid becomes 2x5.
	 */
	void setCapacity(int capacity) {
		double w = guide.getWidth(), h = guide.getHeight();
		if (w == 0) {
			rows = h > 0 ? capacity : 1;
			cols = 1;
		} else if (h == 0) {
			rows = 1;
			cols = capacity;
		} else {
			if (capacity == 0) {
				rows = cols = 1;
			} else {
				rows = (int) Math.sqrt(capacity*(h/w));
				cols = (int) Math.sqrt(capacity*(w/h));
			}
		}
		// round up a bit
		if (rows*cols < capacity) {
			if ((rows+1)*cols<capacity && rows*(cols+1)<capacity) {
				rows = rows+1;
				cols = cols+1;
			} else if ((rows+1)*cols>=capacity && rows*(cols+1)<capacity) {
				rows = rows+1;
			} else if ((rows+1)*cols<capacity && rows*(cols+1)>=capacity) {
				cols = cols+1;
			} else if ((rows+1)*cols<rows*(cols+1)) {
				rows = rows+1;
			} else {
				cols = cols+1;
			}
		}
		
		// Spacing spans the full side, so the outer cells sit on the guide's edges, and a single
		// row or column gets zero spacing; in the 2x5 example distx is 50 and disty 100.
		distx = cols <= 1 ? 0 : w / (cols - 1);
		disty = rows <= 1 ? 0 : h / (rows - 1);
		if (places != null) {	// update indices
			int idx = 0;
			for (Place pl : places) {
				pl.index = idx++;
			}
		}
	}
	
	
	@Override
	public void draw2D(Panel panel, Graphics2D g, AffineTransform xform, boolean publicOnly) {
		if (places == null || places.size() == 0) {
			return;
		}
		for (Place pl : places) {
			int c = pl.index % cols, r = pl.index / cols;
			double x = guide.getX() + c*distx;
			double y = guide.getY() + r*disty;
			pl.item.draw(panel, g, xform, x, y, 0, publicOnly);
		}
	}
	
	
	/**
	 * If the item holds no place here, pos is left unchanged.
	 */
	void fillPosition(AnimatableItem item, Position pos) {
		for (Place pl : places) {
			if (pl.item == item) {
				pos.x = guide.getX() + pl.index % cols * distx;
				pos.y = guide.getY() + pl.index / cols * disty;
				pos.z = Utils3D.getTopZ(guide);
				pos.angle = 0;
				pos.angleVertical = 0;
				return;
			}
		}
	}
	
	
	private int rows, cols;
	private double distx, disty;
	
}
