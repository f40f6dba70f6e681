package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.Shape3DGroup;
import com.xj.anylogic.engine.presentation.ShapeGroup;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.Serializable;

/**
 * The base class for all animation modes.
 * An animator places animatable items relative to its <b>guide</b> shape.
 * For a 3D guide the items are shown in a 3D group, otherwise a special 2D shape
 * draws them via {@link #draw2D}.
 */
public abstract class Animator<T extends Shape> implements Serializable {
	
	private static final long serialVersionUID = -4700640618103485355L;

	
	/**
	 * Animation mode identifiers.
	 */
	public static final int SINGLE = 0;
	public static final int PATH = 1;
	public static final int BAG = 2;
	public static final int ARRANGED = 3;
	public static final int SET = 4;
	
	
	/**
	 * Creates either a 3D group or a 2D drawing shape for the items and adds it
	 * to the group of the guide.
	 */
	Animator(T guide) {
		// A 3D guide gets a 3D group. Otherwise an anonymous shape forwards drawing to draw2D. It
		// never reports containing a point.
		if (Utils3D.is3DShape(guide)) {
			this.shape3D = new Shape3DGroup(guide.getPresentable());
			this.shape2D = null;
		} else {
			this.shape2D = new Shape() {
				public void draw(Panel panel, Graphics2D g, AffineTransform xform, boolean publicOnly) {
					Animator.this.draw2D(panel, g, xform, publicOnly);
				}
				public boolean contains(double x, double y) {
					return false;
				}
			};
			this.shape3D = null;
		}
		this.guide = guide;
		
		ShapeGroup group = guide.getGroup();
		// error always throws, so the add below is not reached with a null group.
		if (group == null) {
			error(Messages.get(Messages.ERROR_GUIDE_SHAPE_GROUP_NOT_PERSISTENT));
		}
		group.add(getShape());
	}
	
	/**
	 * Exactly one of shape2D and shape3D is non-null.
	 */
	final Shape getShape() {
		return shape2D != null ? shape2D : shape3D;
	}

	
	/**
	 * Destroys the animator
	 */
	void onDestroy() {
		getShape().getGroup().remove(getShape());
	}
	
	
	/**
	 * Assigns the item to this animator, hides it in its network (if any)
	 * and shows it in 2D or 3D.
	 */
	void add(AnimatableItem item) {
		item.animator = this;
		Network network = item.getNetwork();
		// Hides the item in the network only if it is visible. remove restores visibility only if
		// it is hidden.
		if (network != null && item.networkData.visible) {
			network.setItemVisible(item, false);
		}
		if (shape2D != null) {
			add2D(item);
		} else {
			add3D(item);
		}
	}
	
	
	void add2D(AnimatableItem item) {
	}
	
	
	/**
	 * Position object shared by the 3D item shapes created by this animator.
	 */
	final Position tmpPos = new Position();
	

	void add3D(AnimatableItem item) {
		// An existing 3D shape is reused rather than recreated.
		if (item.shape3D == null) {
			item.shape3D = new Shape3DAnimatableItem(item, tmpPos);
		}
		shape3D.add(item.shape3D);
	}

	
	void remove(AnimatableItem item) {
		item.animator = null;
		Network network = item.getNetwork();
		if (network != null && !item.networkData.visible) {
			network.setItemVisible(item, true);
		}
		if (shape2D != null) {
			remove2D(item);
		} else {
			remove3D(item);
		}

	}

	
	void remove2D(AnimatableItem item) {
	}
	
	
	void remove3D(AnimatableItem item) {
		if (item.shape3D != null) {
			shape3D.remove(item.shape3D);;
		}
	}
	
	
	/**
	 * In 3D, creates and adds the item's 3D shape unless it already exists.
	 * @param item
	 */
	void ensureItemIsShown(AnimatableItem item) {
		// No-op in 2D mode or when the item's 3D shape already exists.
		if (shape3D == null) return;
		if (item.shape3D != null) return;
		item.shape3D = new Shape3DAnimatableItem(item, tmpPos);
		shape3D.add(item.shape3D);
	}
	
	
	abstract void draw2D(Panel panel, Graphics2D g, AffineTransform xform, boolean publicOnly);
	
	
	/**
	 * Sets the current position of the item into pos.
	 */
	void fillPosition(AnimatableItem item, Position pos) {
		// Default position: guide location, its top z, no rotation.
		pos.x = guide.getX();
		pos.y = guide.getY();
		pos.z = Utils3D.getTopZ(guide);
		pos.angle = 0.0;
		pos.angleVertical = 0.0;
	}
	
	
	final T guide;
	final Shape shape2D;
	final Shape3DGroup shape3D;
	
	
	protected void error(String text) {
		// Always throws. Callers rely on this to stop.
		throw new RuntimeException(Messages.format(Messages.ERROR_ANIMATOR, text));
	}
	
}
