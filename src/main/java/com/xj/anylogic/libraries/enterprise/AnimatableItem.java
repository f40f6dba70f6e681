package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.LinkedList;

/**
 * A base for a CONFINED class and for a logical resource (ResourceUnit).
 */
public class AnimatableItem implements Serializable {

	private static final long serialVersionUID = 4199199944167607601L;

	
	/**
	 * Default colors: radix number of different colors, they'll be used uniformly.
	 */
	private final static int RADIX = 100;

	/**
	 * The distribution of hue throughout default colors.
	 */
	private static int HUE_DISTRIBUTION_LENGHT = 100;

	/**
	 * Default colors are used if not specified elsewhere.
	 */
	final static Color[] defaultColors = new Color[RADIX]; static {
		for (int i=0; i<defaultColors.length; i++) {
			// Builds 100 default colors, one for each index i of HUE_DISTRIBUTION_LENGHT steps,
			// each darkened with factor 0.90. Items pick among them by identity hash.
			defaultColors[i] = UtilitiesColor.darker(UtilitiesColor.spectrumColor(i, HUE_DISTRIBUTION_LENGHT), 0.90);
		}
	}

	
	/** The distance between an entity and each resource unit attached to it */
	private final static double ATTACHED_RESOURCE_OFFSET = 10;
	
	/**
	 * Replace the color of the item shape at run time.
	 *  
	 * @param color the new color
	 */
	public void setColor(Color color) {
		// Null-aware equality: setting null when already null, or an equal color, leaves the field
		// untouched.
		boolean eq = color == null ? (this.color == null) : color.equals(this.color);
		if (eq) return;	// ignore
		this.color = color;
	}
	

	public Color getColor() {
		return color;
	}
	
	
	/**
	 * Some custom item shape. It is removed from its group and placed at the origin.
	 */
	public void setShape(Shape shape) {
		this.shape = shape;
		if (shape != null) {
			// The item draws this shape itself after translating to its own location, so the shape
			// must sit at (0,0) outside any group.
			Utils.removeFromGroup(shape);
			shape.setPos(0,0);
		}
	}

	
	public Shape getShape() {
		return shape;
	}
	
	
	/**
	 * Whether to rotate the item as its angle evolves. Default is true.
	 * Disabling rotation also disables vertical rotation.
	 */
	public void enableRotation(boolean yes) {
		enableRotation = yes;
		// Disabling also clears vertical rotation, but enabling does not restore it. Use the
		// two-argument overload for that.
		enableVerticalRotation &= yes;
	}

	
	public void enableRotation(boolean yes, boolean enableVerticalRotation) {
		enableRotation = yes;
		// Vertical rotation can only be on when rotation is on.
		this.enableVerticalRotation = yes && enableVerticalRotation;
	}
	
	
	public boolean isRotationEnabled() {
		return enableRotation;
	}

	
	public boolean isVerticalRotationEnabled() {
		return enableVerticalRotation;
	}
	
	
	/**
	 * Checks if the item has an animator or is served by a Network.
	 */
	public boolean isAnimated() {
		if (animator == null && getNetwork() == null) {
			return false;
		}
		return true;
	}

	
	public double getX() {
		Position pos = getPosition(null);
		return pos == null ? 0 : pos.x;
	}
	
	
	public double getY() {
		Position pos = getPosition(null);
		return pos == null ? 0 : pos.y;
	}
	
	
	/**
	 * Returns Z from guide if this resource is on some animator guide.
	 * Returns Z from network if this resource is served by a network.
	 * Returns 0 if neither animator nor network is assigned to this resource.
	 */
	public double getZ() {
		Position pos = getPosition(null);
		return pos == null ? 0 : pos.z;
	}
	
	/**
	 * Returns angle from guide if this resource is on some animator guide.
	 * Returns angle from network if this resource is served by a network.
	 * Returns 0 if neither animator nor network is assigned to this resource.
	 */
	public double getAngle() {
		Position pos = getPosition(null);
		return pos == null ? 0 : pos.angle;
	}


	/**
	 * Returns vertical angle (in radians) from guide if this resource is on some animator guide.
	 * Returns vertical angle from network if this resource is served by a network.
	 * Returns 0 if neither animator nor network is assigned to this resource.
	 */
	public double getAngleVertical() {
		Position pos = getPosition(null);
		return pos == null ? 0 : pos.angleVertical;
	}
	
	/**
	 * Provides currently interpolated position of the item. Offsets are applied.
	 * Use the pos param to save memory.
	 * <br>
	 * If attached to some entity, this gives position of that entity shifted by the attached units.
	 * If there is no animator and no network, then this gives null.
	 * 
	 * @param pos optional position object to fill in. If null, new pos will be created.
	 * @return null if there's no animator and no network for this resource. Else a result (a pos if nonnul, else a new pos).
	 */
	public Position getPosition(Position pos) {
		// An animator takes precedence over a network. Network data is ignored while an animator
		// is set.
		if (animator != null) {
			if (pos == null) pos = new Position();
			animator.fillPosition(this, pos);
			pos.x += offsetx;
			pos.y += offsety;
			pos.z += offsetz;
			pos.angle += offsetAngle;
			pos.angleVertical += offsetAngleVertical;
			return pos;
		}
		Network network = getNetwork();
		if (network != null) {
			// An attached item follows its entity and is stacked behind it along the entity's
			// heading, ATTACHED_RESOURCE_OFFSET per attached unit.
			if (networkData.attachedTo != null) {
				Entity e = networkData.attachedTo;	// get the attach-object
				// The caller's pos is passed on, so the returned object may be the caller's or one
				// created by the entity.
				Position posE = e.getPosition(pos);
				if (posE == null) {
					return null;
				}
				posE.x += offsetx;
				posE.y += offsety;
				posE.z += offsetz;
				
				// Find length offset
				double aV = posE.angleVertical % (Math.PI*2.0);
				if(aV < 0.0) {
					aV += Math.PI*2.0;
				}
				
				double dz = 0.0;
				double dx = 0.0;
				double dy = 0.0;
				
				// Pointing straight up or down, tan is unbounded, so the whole offset goes into z.
				if(Math.abs(aV - (Math.PI/2.0)) < 1.0e-6) 
				{	
					dz = ATTACHED_RESOURCE_OFFSET;
				}
				else if(Math.abs(aV - (Math.PI*3.0/2.0)) < 1.0e-6) 
				{					
					dz = -1.0 * ATTACHED_RESOURCE_OFFSET;					
				}
				else
				{
				
					// The direction is opposite to the heading. With horizontal length 1 and slope
					// tan(vertical), dividing by sqrt(1+az²) gives total length 10. Example: angle
					// 0, vertical 0 gives dx=-10, dy=0, dz=0.
					double ax = -Math.cos(posE.angle);
					double ay = -Math.sin(posE.angle);				
					double az = Math.tan(posE.angleVertical);
						
					// If upside down solution
					if(aV > (Math.PI/2.0) &&  aV < (Math.PI*3.0/2.0))
					{
						az = -az;
						ax = -ax;
						ay = -ay;		
					}
						
					double k = ATTACHED_RESOURCE_OFFSET/Math.sqrt(1 + az*az);
						
					dx = ax*k;
					dy = ay*k;
					dz = az*k;
					
				}									
				
				// Angle offsets are added after dx/dy/dz were taken from the entity's angles, so
				// they do not turn the stacking direction.
				posE.angle += offsetAngle;
				posE.angleVertical += offsetAngleVertical;
				
				// Adds one step for every attached unit up to and including this one, so list
				// order sets the stacking. If this item is not in the list, every attached unit
				// adds a step.
				for (ResourceUnit u : e.networkData.resourceUnits) {
					if(u.networkData.attachedTo !=null) {
						posE.x += dx;
						posE.y += dy;
						posE.z += dz;
					}									
					if(u == this) break;					
				}
				
				return posE;
			}
			// A plain network item takes its position from the network, plus its own offsets.
			if (pos == null) pos = new Position();
			network.fillPosition(this, pos);
			pos.x += offsetx;
			pos.y += offsety;
			pos.z += offsetz;
			pos.angle += offsetAngle;
			pos.angleVertical += offsetAngleVertical;
			return pos;
		}
		return null;
	}
	
	/**
	 * Provides currently interpolated position of the item, transformed through all enclosing groups
	 * up to the top-level group. Offsets are applied.
	 * 
	 * @param pos optional position object to fill in. If null, new pos will be created.
	 * @return null if there's no animator and no network for this resource. Else a result (a pos if nonnul, else a new pos).
	 */
	public Position getAbsPosition(Position pos) {
		Position p = getPosition(pos);
		if (p == null) return null;
		
		ShapeGroup g;
		if (animator != null) {
			g = animator.getShape().getGroup();
		} else {
			// Reached only with a network, because getPosition returned non-null without an
			// animator.
			g = networkData.network.networkGroup;
		}
		AffineTransform at = new AffineTransform();
		Point2D a = new Point2D.Double();
		Point2D b = new Point2D.Double();
		
		// Each enclosing group rotates, then translates x/y. The top group's own transform is not
		// applied. z and angles are unchanged.
		while (g.getGroup() != null) {		// while not agent/floor group
			at.setToIdentity();
			at.rotate(g.getRotation());
			a.setLocation(p.x, p.y);
			at.transform(a,b);
			p.x = b.getX(); p.y = b.getY();
			p.x += g.getX();
			p.y += g.getY();
			g = g.getGroup();
		}
		return p;
	}
	
	
	/**
	 * Leaves offsetz and offsetAngleVertical as they were.
	 */
	public void setOffsets(double dx, double dy, double da) {
		offsetx = dx;
		offsety = dy;
		offsetAngle = da;
	}
	
	
	public void setOffsets(double dx, double dy, double dz, double da, double dav) {
		offsetx = dx;
		offsety = dy;
		offsetz = dz;
		offsetAngle = da;
		offsetAngleVertical = dav;
	}
	
	
	public void resetOffsets() {
		offsetx = 0;
		offsety = 0;
		offsetz = 0;
		offsetAngle = 0;
		offsetAngleVertical = 0;
	}
	
	
	public double getOffsetX() {
		return offsetx;
	}
	
	
	public double getOffsetY() {
		return offsety;
	}
	
	
	public double getOffsetZ() {
		return offsetz;
	}
	
	
	public double getOffsetAngle() {
		return offsetAngle;
	}

	
	public double getOffsetAngleVertical() {
		return offsetAngleVertical;
	}
	
	/**
	 * Reports an error if the item is still registered in a network when disposed.
	 */
	public void checkDisposal(ActiveObject ao) {
		Network network = getNetwork();
		if (network != null) {
			ao.error(Messages.format(Messages.ERROR_DISPOSED_ITEM_NOT_UNREGISTERED_FROM_NETWORK, network.getFullName()));
		}
	}
	
	
	public void setNetwork(Network network, ShapeRectangle location) {
		// networkData is created lazily here. The network accessors below assume it exists.
		// Passing null network means leaving.
		if (networkData == null) {
			networkData = new NetworkData();
		}
		// Entering a network while still in another is reported. Home is set to the same location
		// as the current one.
		if (network != null && networkData.network != null) {
			network.error(Messages.format(Messages.ERROR_ENTERING_ITEM_HASNT_EXITED_NETWORK, network.getFullName(), networkData.network.getFullName()));
		}
		networkData.network = network;
		networkData.location = location;
		networkData.home = location;
	}
	
	
	/**
	 * If this item is served by a network then that network is returned, else null.
	 */
	public Network getNetwork() {
		if (networkData == null) return null;
		return networkData.network;		
	}
	
	
	public void setNetworkLocation(ShapeRectangle location) {
		networkData.location = location;
	}


	public ShapeRectangle getNetworkLocation() {
		return networkData.location;
	}

	
	public void setNetworkSpeed(double speed) {
		networkData.speed = speed;
	}


	public double getNetworkSpeed() {
		return networkData.speed;
	}


	void setNetworkShown(boolean shown) {
		networkData.shownStatic = shown;
	}


	public boolean isNetworkShown() {
		return networkData.shownStatic;
	}


	/**
	 * Offsets are added before drawing. Rotation is skipped when disabled or when the angle is
	 * exactly 0.
	 */
	protected void draw(Panel panel, Graphics2D g, AffineTransform xform, double x, double y, double angle, boolean publicOnly) {
		x += offsetx;
		y += offsety;
		angle += offsetAngle;
		if (xform != null) {
			g.setTransform(xform);
		}
		g.translate(x, y);
		if (enableRotation && angle != 0) {
			g.rotate(angle);
		}
		if (shape == null) {
			g.setColor(color);
			// Without a shape, a 6-pixel dot is drawn centered on the location.
			g.fillOval(-3, -3, 6, 6);
		}
		else {
			shape.draw(panel, g, null, publicOnly);
		}
		
		// Then the attached units 
		if(networkData != null && networkData.resourceUnits != null) { 
			for(ResourceUnit unit : networkData.resourceUnits) {
				if(unit.networkData.attachedTo != null) {
					// xform is null, so g is not reset between units. Each translation stacks on
					// the previous one, putting the k-th attached unit at -10·k along the rotated
					// x axis.
					unit.draw(panel, g, null, -ATTACHED_RESOURCE_OFFSET, 0, 0, publicOnly);
				}
			}
		}
	}
	
	
	final int getDefaultColorIdx() {
		// The literal 100 must match RADIX, the length of defaultColors.
		return System.identityHashCode(this)%100;
	}
	
	
	protected static class NetworkData implements Serializable {
		
		private static final long serialVersionUID = -1323580959814077673L;

		Network network;
		ShapeRectangle location;
		boolean shownStatic;
		boolean visible;
		double speed;
		Network.MovingItem movingItem;
		LinkedList<ResourceUnit> resourceUnits;																	

		// if network, then this field denotes home node, if non null
		ShapeRectangle home;
		
		Entity attachedTo;
		
		// for ResourceUnit
		double x = Double.POSITIVE_INFINITY, y = Double.POSITIVE_INFINITY, z = Double.POSITIVE_INFINITY;
		
		// Additional 3D shape
		Shape3DAnimatableItem shape3D;
		
	}
	
	
	/**
	 * Evaluated per instance, so the default color depends on this object's identity hash.
	 */
	private Color color = defaultColors[getDefaultColorIdx()];
	protected Shape shape;
	boolean enableRotation = true, enableVerticalRotation = true;
	private double offsetx, offsety, offsetz, offsetAngle, offsetAngleVertical;
	
	Shape3DAnimatableItem shape3D;
	Animator animator;

	protected NetworkData networkData;
	
}
