package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * ResourceUnit represents a single unit of a resource pool. Units are distinct objects 
 * and can have different shapes when idle and when busy.
 */
public class ResourceUnit extends AnimatableItem {
	
	private static final long serialVersionUID = -3230013263226582187L;
	/**
	 * Resource pool active object this unit belongs to.
	 */
	protected ActiveObject pool;
	// Shape used by the resource unit in a busy state; helper field.
	private Shape otherShape;
	
	private boolean busy; // busy/idle status
	private double timeStartStatistics;	 // start time for utilization statistics
	private double timeLastUpdate;		 // time of last change of busy status
	private double totalBusyTime;		 // total busy time
	
	public ActiveObject getResourcePool() {
		return pool; // can be both NetworkResourcePool and ResourcePool
	}
		
	public boolean isBusy() {
		return busy; // busy/idle status
	}
	
	/**
	 * Busy time includes the stretch still in progress. Example: statistics start at 0, 30 busy
	 * time recorded, busy again since 40, now 50: (30 + 10) / 50 = 0.8. zidz gives 0 when no time
	 * has passed since the statistics start.
	 */
	public double getUtilization() {
		double t = pool.time();
		double dt = t - timeLastUpdate;
		double tbusy = totalBusyTime + (busy ? dt : 0);
		return Utilities.zidz(tbusy, t - timeStartStatistics);
	}
	
	/**
	 * Busy status is kept, so a busy stretch in progress counts only from now.
	 */
	public void resetStats() {
		timeStartStatistics = pool.time();
		totalBusyTime = 0;
		timeLastUpdate = timeStartStatistics;
	}
	
	@Override
	public String toString() {
		return Messages.format(Messages.RESOURCE_UNIT_TOSTR,
							   pool.getFullName(),
							   busy ? Messages.get(Messages.RESOURCE_UNIT_TOSTR_BUSY) : Messages.get(Messages.RESOURCE_UNIT_TOSTR_IDLE),
							   Utilities.format(getUtilization()));
	}
	
	/**
	 * Method sets resource unit assigned home shape for animation.
	 */
	public void setNetworkHomeLocation(ShapeRectangle home){
		networkData.home = home;
	}
	
	public ShapeRectangle getNetworkHomeLocation(){
		return networkData.home;
	}
	
	public void setNetworkAttached (Entity e){
		networkData.attachedTo = e;
	}
	
	public boolean isNetworkAttached (){
		if (networkData.attachedTo != null) return true;
		else return false;
	}
	
	public void setNetworkHomePosition(double x, double y){
		setNetworkHomePosition(x, y, 0);
	}
	
	public void setNetworkHomePosition(double x, double y, double z){
		networkData.x = x;
		networkData.y = y;
		networkData.z = z;
	}
	
	public double getNetworkHomeX(){
		return networkData.x;
	}
	
	public double getNetworkHomeY(){
		return networkData.y;
	}
	
	public double getNetworkHomeZ(){
		return networkData.z;
	}
	
	void setResourcePool(ActiveObject pool) {
		// Any other owner type is reported as an error, but the pool is still assigned below.
		if ( (pool instanceof ResourcePool == false) && (pool instanceof NetworkResourcePool ) == false) {
			pool.error("A resource unit can only belong to a ResourcePool or NetworkResourcePool object"); 
		}
		this.pool = pool;
		// Assigning a pool makes the unit idle and restarts statistics without swapping shapes.
		busy = false;
		timeStartStatistics = pool.time();
		totalBusyTime = 0;
		timeLastUpdate = timeStartStatistics;
	}
	
	void setBusy(boolean yes) {
		double t = pool.time();
		// The interval must be added before timeLastUpdate moves to t; reversing the order loses
		// it.
		if (busy) totalBusyTime += t - timeLastUpdate;
		timeLastUpdate = t;
		if ( yes != busy ) 	{ // busy status changed
			// Shapes swap only on a status change, so the current shape keeps matching the
			// busy/idle state.
			if ( shape != otherShape ) { // do not switch if there is only one shape
				Shape sh = shape;
				shape = otherShape;
				otherShape = sh;
			}			
		}
		busy = yes;
	}
	
	/**
	 * Set shape of this resource unit. Use this method to assign the same shape for both idle and busy resource unit 
	 * or you can use in conjunction with shape switching setBusy(...) method 
	 * if you want a resource unit to look differently, depending on busy/idle state.<br> 
	 * Shape can be of TYPE_NON_STATIC_NON_RESIZABLE.<br>
	 * <i>NOTE:</i> If both idle and busy shapes are null then only latest non-null assigned shape will be used.
	 * @see #setOtherShape(Shape)
	 * @see #getOtherShape()
	 */	
	@Override
	public void setShape (Shape shape) {
		// When a shape is given for the first time, the unit is made visible in its network and
		// its animator.
		if ( (this.shape == null || otherShape == null) && shape != null ) { // first shape for resource unit
			if ( networkData != null && networkData.network != null ) {// resource unit is used in network
				networkData.network.ensureNetworkItemIsShown(this);
			}
			if ( animator != null ) { // resource unit is used in animation
				animator.ensureItemIsShown(this);
			}
		}
		// While busy, the new shape is stored as the other (idle) shape; the current one changes
		// only if none was set yet.
		if (busy) {
			setOtherShape (shape); // use as 'other' shape 
			if ( this.shape == null)  super.setShape(shape); // use as current if done for first time
		}
		else  { 
			super.setShape(shape);
			if ( otherShape == null ) setOtherShape(shape); // use as 'other' also if done for first time and current shape can be null
		}
	}
	
	/**
	 * Method sets the other shape (current is set by {@link #setShape(Shape)} method) of this resource unit. Shapes will be switched over when necessary.<br> 
	 * Other shape can be of TYPE_NON_STATIC_NON_RESIZABLE.<br>
	 * <i>NOTE:</i> If one of the two shapes is not specified at all null is used.
	 * @see #setShape(Shape)
	 * @see #getOtherShape()
	 */		
	void setOtherShape (Shape otherShape) {
		this.otherShape = otherShape;
		if (otherShape != null) {
			// Detached from its group and reset to (0, 0), so it can be drawn at the unit's
			// location once swapped in.
			Utils.removeFromGroup(otherShape);
			otherShape.setPos(0,0);
		}
	}
	
	/**
	 * Returns shape of this resource unit that is not being used at the moment. Shapes will be switched over when necessary.<br>
	 * NOTE: This shape must be of TYPE_NON_STATIC_NON_RESIZABLE.
	 * @see #setShape(Shape)
	 * @see #setOtherShape(Shape)
	 */		
	Shape getOtherShape () {
		return otherShape;
	}
	
	// Overriding of the method from AnimatableItem.
	protected void draw(Panel panel, Graphics2D g, AffineTransform xform,  double x, double y, double angle, boolean publicOnly) {
		// Draws at the stored home coordinates only when shown statically at home and a home
		// position was set; POSITIVE_INFINITY means unset.
		if ( networkData != null && networkData.shownStatic && networkData.location == networkData.home && networkData.x != Double.POSITIVE_INFINITY) {
			x = networkData.x;
			y = networkData.y;
		}
		super.draw(panel, g, xform, x, y, angle, publicOnly);
	}
}
