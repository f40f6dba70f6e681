/*
 * Manages a pool of resource units that Seize blocks queue requests against and Release blocks
 * return. In object mode each unit is a separate ResourceUnit moved between the idle and busy
 * lists. Otherwise only a busy count is kept against the capacity, and each holding entity gets
 * one aggregated record. Every request, release, cancel or capacity change restarts the check
 * timeout, which grants queued requests in order while enough units are idle. The changeCapacity
 * timeout reschedules itself from a schedule or table to move the capacity over time, and an
 * optional animator and utilization statistic follow the unit lists.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.Schedule;
import com.xj.anylogic.engine.TableFunction;
import com.xj.anylogic.engine.analysis.StatisticsContinuous;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * The {@link ResourcePool} implements a pool of resources.
 * <ul>
 * <li>The pool may consist of identical units counted only by quantity
 * or may maintain each unit as a separate object
 * <li>Supports a variable capacity (direct, schedule, on/off schedule or table function)
 * <li>Different priorities may be assigned to entities requesting units
 * </ul>
 * Interacts with Seize and Release blocks.
 */
public class ResourcePool<T extends ResourceUnit> extends ActiveObject
{
	
	///////////////////////////////////////////////////////////
	// FIELDS
	///////////////////////////////////////////////////////////
	/**
	 * Defines whether units are "physically" maintained as individual objects of class {@link ResourceUnit}.
	 */
	public boolean unitsAreObjects;

	public boolean _unitsAreObjects_DefaultValue_xjal(){ ResourcePool self = this;
 return true; }

	/**
	 * Like the other set_ methods, this returns early on an unchanged value, so the onChange
	 * handlers run only on a real change.
	 */
	public void set_unitsAreObjects(boolean unitsAreObjects) {
		if (unitsAreObjects == this.unitsAreObjects) return;
		this.unitsAreObjects = unitsAreObjects;
		onChange_unitsAreObjects();
		onChange();
	}

	/**
	 * The unit mode shapes which lists and counters hold the state, so changing it at runtime is
	 * reported through error.
	 */
	void onChange_unitsAreObjects() {
		error(Messages.format(Messages.ERROR_CANNOT_BE_CHANGED_DYNAMICALLY, "unitsAreObjects"));
	}
	
    /**
     * Defines the way of capacity definition
     * @see #CAPACITY_DIRECT
     * @see #CAPACITY_SCHEDULE
     * @see #CAPACITY_SCHEDULE_ON_OFF
     * @see #CAPACITY_TABLE 
     */
	public int capacityDefinitionType;

	public int _capacityDefinitionType_DefaultValue_xjal(){ ResourcePool self = this;
 return CAPACITY_DIRECT; }

	public void set_capacityDefinitionType(int capacityDefinitionType) {
		if (capacityDefinitionType == this.capacityDefinitionType) return;
		this.capacityDefinitionType = capacityDefinitionType;
		onChange_capacityDefinitionType();
		onChange();
	}

	/**
	 * The pending capacity change is reset first so a change scheduled under the old definition
	 * cannot fire. The new value is then computed, which reschedules the timeout unless the type
	 * is CAPACITY_DIRECT.
	 */
	void onChange_capacityDefinitionType() {
		changeCapacity.reset();
		int newCapacity = calcCapacityChange();
		set_capacity(newCapacity);
	}
	
	/**
	 * The capacity of the pool, i.e. the maximum quantity of units in the pool
	 */
	public int capacity;

	public int _capacity_DefaultValue_xjal(){ ResourcePool self = this;
 return 1; }

	public void set_capacity(int capacity) {
		if (capacity == this.capacity) return;
		this.capacity = capacity;
		onChange_capacity();
		onChange();
	}

	/**
	 * In object mode this creates units until idle plus busy reaches the capacity, then removes
	 * idle units from the front while the total is too high. For example, lowering 5 to 2 with 1
	 * busy and 4 idle removes 3 idle units. Busy units above capacity are dropped later in
	 * release. In aggregated mode idle() is derived from capacity, so nothing is created or
	 * removed.
	 */
	void onChange_capacity() {
		if (capacity < 0) {
			error(Messages.get(Messages.ERROR_CAPACITY_NEGATIVE));
		}
		if (unitsAreObjects) {
			while (capacity > idleUnits.size() + busyUnits.size()) {
				createUnit();
			}
			//only idle units can be removed; busy ones are dropped on release
			while (capacity < idleUnits.size() + busyUnits.size() && idleUnits.size() > 0) {
				T unit = idleUnits.removeFirst();
				allUnits.remove(unit);
				if (animator != null) {
					animator.remove(unit);
				}
			}
		}
		// A higher capacity may now cover the request at the head of the queue, so the check runs
		// again.
		check.restart();
		if (animator instanceof AnimatorArranged) {
			((AnimatorArranged) animator).setCapacity(capacity);
		}
	}

	/**
	 * The schedule which defines the capacity over time.
	 */
	public Schedule<Integer> capacitySchedule;

	public Schedule<Integer> _capacitySchedule_DefaultValue_xjal(){ ResourcePool self = this;
 return null; }

	public void set_capacitySchedule(Schedule<Integer> capacitySchedule) {
		if (capacitySchedule == this.capacitySchedule) return;
		this.capacitySchedule = capacitySchedule;
		onChange_capacitySchedule();
		onChange();
	}

	void onChange_capacitySchedule() {}

	/**
	 * The on / off schedule which defines the capacity over time.
	 * When the on / off value is true, the capacity is taken from {@link #capacityOnValue()}.
	 * Otherwise, the capacity is set to 0.
	 */
	public Schedule<Boolean> capacityScheduleOnOff;

	public Schedule<Boolean> _capacityScheduleOnOff_DefaultValue_xjal(){ ResourcePool self = this;
 return null; }

	public void set_capacityScheduleOnOff(Schedule<Boolean> capacityScheduleOnOff) {
		if (capacityScheduleOnOff == this.capacityScheduleOnOff) return;
		this.capacityScheduleOnOff = capacityScheduleOnOff;
		onChange_capacityScheduleOnOff();
		onChange();
	}

	void onChange_capacityScheduleOnOff() {}

	/**
	 * The capacity used while the on / off schedule is on.
	 */
	public int capacityOnValue(){ ResourcePool self = this;
 return 1; }

	/**
	 * Table function of time defining the capacity; used when {@code capacityDefinitionType} is {@link #CAPACITY_TABLE}.
	 */
	public TableFunction capacityTable;

	public TableFunction _capacityTable_DefaultValue_xjal(){ ResourcePool self = this;
 return null; }

	public void set_capacityTable(TableFunction capacityTable) {
		if (capacityTable == this.capacityTable) return;
		this.capacityTable = capacityTable;
		onChange_capacityTable();
		onChange();
	}

	void onChange_capacityTable() {}

	/**
	 * Creates the object for a new unit of the pool.
	 */
	public ResourceUnit newUnit(){ ResourcePool self = this;
 return new ResourceUnit(); }

	/**
	 * Triggered whenever a new unit in the pool is created.
	 */
	public void onNewUnit(T unit){ ResourcePool self = this;
 }
	
	/**
	 * Triggered when a unit is seized by entity.
	 * By default {@code onSeize()} event is empty.
	 * 
	 * @param unit {@link ResourceUnit} being seized, or null if units are not objects
	 * @param entity entity seizing a unit
	 */
	public void onSeize(T unit, Entity entity){ ResourcePool self = this;
 }
	
	/**
	 * Triggered when a unit is released by entity.
	 * By default {@code onRelease()} event is empty.
	 * 
	 * @param unit {@link ResourceUnit} being released, or null if units are not objects
	 * @param entity entity releasing a unit
	 */
	public void onRelease(T unit, Entity entity){ ResourcePool self = this;
 }
	
	/**
	 * Enables priorities for entities in the queue
	 */
	public boolean enablePriorities;

	public boolean _enablePriorities_DefaultValue_xjal(){ ResourcePool self = this;
 return false; }

	public void set_enablePriorities(boolean enablePriorities) {
		if (enablePriorities == this.enablePriorities) return;
		this.enablePriorities = enablePriorities;
		onChange_enablePriorities();
		onChange();
	}

	void onChange_enablePriorities() {
		error(Messages.format(Messages.ERROR_CANNOT_BE_CHANGED_DYNAMICALLY, "enablePriorities"));
	}

	/**
	 * Returns priority of a given entity. This function works when the parameter "enablePriorities" is set to true
	 * @param entity Entity in the waiting queue
	 * @return priority
	 */
	public double priority(Entity entity){ ResourcePool self = this;
 return 0; }

	/**
	 * Consulted only while an animator exists. When uniqueShape is true, the returned shape is
	 * taken out of its group and cloned per unit.
	 */
	public Shape idleUnitShape(T unit){ ResourcePool self = this;
 return null; }
			
	public Shape busyUnitShape(T unit){ ResourcePool self = this;
 return null;}
			
	/**
	 * If true, each unit gets its own copies of the idle and busy shapes.
	 */
	public boolean uniqueShape;

	public boolean _uniqueShape_DefaultValue_xjal(){ ResourcePool self = this;
 return false; }

	public void set_uniqueShape(boolean uniqueShape) {
		if (uniqueShape == this.uniqueShape) return;
		this.uniqueShape = uniqueShape;
		onChange_uniqueShape();
		onChange();
	}

	void onChange_uniqueShape() {}

	/**
	 * Enable units rotation upon turning. By default, false
	 */
	public boolean enableRotation;

	public boolean _enableRotation_DefaultValue_xjal(){ ResourcePool self = this;
 return false; }

	public void set_enableRotation(boolean enableRotation) {
		if (enableRotation == this.enableRotation) return;
		this.enableRotation = enableRotation;
		onChange_enableRotation();
		onChange();
	}

	void onChange_enableRotation() {}

	/**
	 * Enable units' vertical rotation. By default, true
	 */
	public boolean enableVerticalRotation;

	public boolean _enableVerticalRotation_DefaultValue_xjal(){ ResourcePool self = this;
 return true; }

	public void set_enableVerticalRotation(boolean enableVerticalRotation) {
		if (enableVerticalRotation == this.enableVerticalRotation) return;
		this.enableVerticalRotation = enableVerticalRotation;
		onChange_enableVerticalRotation();
		onChange();
	}

	void onChange_enableVerticalRotation() {}

	/**
	 * Shape along which the units are animated
	 */
	public Shape animationGuide;

	public Shape _animationGuide_DefaultValue_xjal(){ ResourcePool self = this;
 return null; }

	public void set_animationGuide(Shape animationGuide) {
		if (animationGuide == this.animationGuide) return;
		this.animationGuide = animationGuide;
		onChange_animationGuide();
		onChange();
	}

	void onChange_animationGuide() {
		if (animator != null) {
			animator.onDestroy();
			animator = null;
		}
		setupAnimator();
		if (animator != null) {
			for (T unit : allUnits) animator.add(unit);
		}
	}

	/**
	 * Animation type of the units
	 */
	public int animationType;

	public int _animationType_DefaultValue_xjal(){ ResourcePool self = this;
 return Animator.BAG; }

	public void set_animationType(int animationType) {
		if (animationType == this.animationType) return;
		this.animationType = animationType;
		onChange_animationType();
		onChange();
	}

	void onChange_animationType() {}

	/**
	 * Enables collecting of utilization statistics
	 */
	public boolean enableStats;

	public boolean _enableStats_DefaultValue_xjal(){ ResourcePool self = this;
 return false; }

	public void set_enableStats(boolean enableStats) {
		if (enableStats == this.enableStats) return;
		this.enableStats = enableStats;
		onChange_enableStats();
		onChange();
	}

	void onChange_enableStats() {}

	@Override
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
		unitsAreObjects = _unitsAreObjects_DefaultValue_xjal();
		capacityDefinitionType = _capacityDefinitionType_DefaultValue_xjal();
		capacity = _capacity_DefaultValue_xjal();
		capacitySchedule = _capacitySchedule_DefaultValue_xjal();
		capacityScheduleOnOff = _capacityScheduleOnOff_DefaultValue_xjal();
		capacityTable = _capacityTable_DefaultValue_xjal();
		enablePriorities = _enablePriorities_DefaultValue_xjal();
		uniqueShape = _uniqueShape_DefaultValue_xjal();
		enableRotation = _enableRotation_DefaultValue_xjal();
		enableVerticalRotation = _enableVerticalRotation_DefaultValue_xjal();
		animationGuide = _animationGuide_DefaultValue_xjal();
		animationType = _animationType_DefaultValue_xjal();
		enableStats = _enableStats_DefaultValue_xjal();
	}

	/**
	 * Pending requests in grant order: FIFO, or priority-sorted when priorities are enabled.
	 */
	private LinkedList<Request> requests = new LinkedList<Request>();
	/**
	 * Idle units; new and returned units go to the end, and both grants and capacity cuts take
	 * from the front.
	 */
	private LinkedList<T> idleUnits = new LinkedList<T>();
	/**
	 * Only used in object mode. Units leave this list in release, either back to idleUnits or out
	 * of the pool.
	 */
	private LinkedList<T> busyUnits = new LinkedList<T>();
	
	/**
	 * Keeps references for all units contained in the pool.
	 */
	private ArrayList<T> allUnits = new ArrayList<T>();	
	
	/**
	 * Grants waiting requests while enough units are idle
	 */
	public EventTimeout check = new EventTimeout(this);
 
 	/**
 	 * Updates the capacity at the next change time of the capacity definition
 	 */
 	public EventTimeout changeCapacity = new EventTimeout(this);

	/** Animation of the units */
	private Animator animator;
	/** DO NOT SET THIS VARIABLE MANUALLY */
	public StatisticsContinuous statsUtilization;
	/**
	 * Only used when units are not objects: the total quantity currently held across all entities.
	 */
	private int busyUnitsQuantity;
	/** Set on startup when the capacity is defined by a table function */
	public boolean capacityDefinedByTable;

	///////////////////////////////////////////////////////////
	// Base class's members
	///////////////////////////////////////////////////////////
	@Override
	public String getNameOf(EventTimeout timeout) {
		// The names and the mode value below identify the two timeouts to the engine's base class;
		// other timeouts go to the superclass.
		if (timeout == check) return "check";
		else if (timeout == changeCapacity) return "changeCapacity";
		else return super.getNameOf(timeout);
	}
	
	@Override
	public int getModeOf(EventTimeout timeout) {
		if (timeout == check) return 3;
		else if (timeout == changeCapacity) return 3;
		else return super.getModeOf(timeout);
	}
		
	@Override
	public double getFirstOccurrenceTime(EventTimeout timeout){
		// Both timeouts report the current model time as their first occurrence.
		if (timeout == check) return time();
		else if (timeout == changeCapacity) return time();
		else return super.getFirstOccurrenceTime(timeout);
	}
	
	@Override
	public double evaluateTimeoutOf(EventTimeout timeout){
		if (timeout == check) return 0;
		else if (timeout == changeCapacity) return 1;
		else return super.evaluateTimeoutOf(timeout);
	}
	
	@Override
	public void executeActionOf(EventTimeout timeout){
		// Serves only the head of the queue. If it needs more than idle() units the loop stops, so
		// later smaller requests wait too. For example, with 2 idle and queued quantities [3, 1],
		// nothing is granted.
		if (timeout == check) {
			while (!requests.isEmpty())
			{
				Request first = requests.getFirst();
				int n = first.quantity;
				Entity entity = first.entity;
				// n is compared with idle() again on each pass, because each grant lowers the idle
				// count.
				if (n > idle()) break; //not enough idle units
				if (unitsAreObjects) {
					for (int i = 0; i < n; i++) {
						T unit = idleUnits.removeFirst();
						busyUnits.addLast(unit);
						entity.addResourceUnit(unit);
						unit.setBusy(true);
						onSeize(unit, entity);
					}
				} else {
					//search if entity has already the same pool quantity - then modify it
					boolean found = false;
					if (entity.resourceUnits != null) {
						for (ResourceUnit u : entity.resourceUnits) {
							if (u.getResourcePool() == this) {
								((ResourceUnitAggregated)u).quantity += n;
								found = true;
								break;
							}
						}
					}
					//if couldn't find the unit, create it
					if (!found) {
						ResourceUnitAggregated unitq = new ResourceUnitAggregated(this, n);
						entity.addResourceUnit(unitq);
					}
					busyUnitsQuantity += n;
					onSeize(null, entity);
				}
				// The Seize object is notified before the request is removed. The loop then reads
				// the next head.
				first.seizeobject.granted(n, this);
				requests.remove(first);
			}
			// A utilization sample is taken after every check run, even when nothing was granted.
			updateStats();
		} else if (timeout == changeCapacity){
			// calcCapacityChange also reschedules this timeout for the next change time, which
			// keeps the cycle going.
			int i = calcCapacityChange();
			set_capacity(i);
		}
		else super.executeActionOf(timeout);
	}
	
	///////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////
	/**
	 * Requests the pool for {@code quantity} units
	 * @param seizeobject seize object initiating the request
	 * @param entity entity which will occupy the unit(s)
	 * @param quantity number of requested units
	 */
	void request(Seize<?> seizeobject, Entity entity, int quantity) {
		Request req = new Request(seizeobject, entity, quantity);
		// Finds the first queued request with a strictly lower priority and inserts before it, so
		// equal priorities stay FIFO. For queue priorities [5, 3, 3], a new 4 gives [5, 4, 3, 3]
		// and a new 3 gives [5, 3, 3, 3].
		if (enablePriorities && !requests.isEmpty()) {
			//search position for new entity
			double prio = priority(entity);
			ListIterator<Request> li = requests.listIterator();
			while (li.hasNext()) {
				Request r = li.next();
				if (priority(r.entity) < prio) {
					// Steps the cursor back over r so that add places the new request before it.
					// If no lower priority is found, the cursor is at the end and the request is
					// appended.
					li.previous();
					break;
				}
			}
			li.add(req);
		} else {
			requests.addLast(req);
		}
		check.restart();
	}

	/**
	 * Releases given quantity of units
	 * @param entity entity holding the units
	 * @param quantity number of units to release; negative releases all of them when units are not objects
	 */
	void release(Entity entity, int quantity) {
		
		// A zero quantity does nothing, not even a check restart.
		if (quantity == 0) return;
		
		if (entity.resourceUnits == null) {
			// An entity without units may release a negative ("all") quantity silently; only a
			// positive quantity is an error.
			if (quantity > 0) error(Messages.get(Messages.ERROR_RESPOOL_RELEASE_ENTITY_WO_UNITS));
			return;
		}
		
		ListIterator<ResourceUnit> li = entity.resourceUnits.listIterator();
		int nreleased = 0;
		while (li.hasNext()) {
			ResourceUnit nextunit = li.next();
			// An entity can hold units of several pools; only this pool's units are touched, in
			// the order the entity holds them.
			if (nextunit.getResourcePool() != this) continue;
			if (!unitsAreObjects) {
				ResourceUnitAggregated unitq = (ResourceUnitAggregated)nextunit;
				// A negative quantity becomes the whole held amount, which removes the record
				// below.
				if (quantity < 0) quantity = unitq.quantity; 
				if (unitq.quantity < quantity) {
					error(Messages.format(Messages.ERROR_RESPOOL_RELEASE_QUANTITY, quantity));
				}
				if (unitq.quantity == quantity) {
					li.remove();
				} else {
					unitq.quantity -= quantity;
				}
				// In aggregated mode only the first matching record is used, and the loop ends
				// after it.
				busyUnitsQuantity -= quantity;
				nreleased = quantity;
				onRelease(null, entity);
				break;
			}
			@SuppressWarnings("unchecked")
			T unit = (T) nextunit;
			li.remove();
			busyUnits.remove(unit);
			unit.setBusy(false);
			onRelease(unit, entity);
			// The unit has already left busyUnits, so the +1 counts it back in to see whether it
			// still fits. For example, after capacity drops from 3 to 2 with 3 busy, this gives 2
			// >= 0 + 2 + 1, which fails, so the unit leaves the pool.
			if (capacity >= idleUnits.size() + busyUnits.size() + 1) {
				idleUnits.addLast(unit);
			} else {
				allUnits.remove(unit);
				if (animator != null) {
					animator.remove(unit);	
				}
			}
			// In object mode, a negative quantity never equals the counter, so every unit of this
			// pool held by the entity is released and the check below cannot fail.
			if (++nreleased == quantity) break;
		}
		if (nreleased < quantity) {
			error(Messages.format(Messages.ERROR_RESPOOL_RELEASE_QUANTITY, quantity) );
		}
		// Freed units may satisfy the head request, so granting is retried.
		check.restart();
	}

	/**
	 * @return The number of available units in the pool
	 */
	public int idle() {
		// The aggregated count is clamped because capacity can fall below the held quantity. For
		// example, capacity 2 with 3 held gives 0, not -1.
		return unitsAreObjects ? idleUnits.size() : Math.max(0, capacity - busyUnitsQuantity);
	}

	/**
	 * @return The number of occupied units in the pool
	 */
	public int busy() {
		return unitsAreObjects ? busyUnits.size() : busyUnitsQuantity;
	}
	
	/**
	 * Builds an animator only when a guide is set, and the guide's shape type must match the
	 * animation type. The SINGLE and BAG animators draw every unit in allUnits themselves.
	 * ARRANGED gets the capacity, which onChange_capacity keeps updated.
	 */
	private void setupAnimator(){
		if(animationGuide != null) {
			switch (animationType) {
				case Animator.SINGLE:
					animator = new AnimatorSingle(animationGuide) {
						private static final long serialVersionUID = -1242551752358819245L;
						
						@Override
						public void draw2D(Panel panel, Graphics2D g, AffineTransform xform, boolean showingTopLevelGraphics) {
							for(ResourceUnit unit : allUnits) 
								drawItem2D(panel, g, xform, showingTopLevelGraphics, unit);
						}
						
					};
					break;
				case Animator.BAG:
					if (!(animationGuide instanceof ShapeRectangle))error(Messages.get(Messages.ERROR_INVALID_GUIDE_BAG));
					animator = new AnimatorBag((ShapeRectangle)animationGuide){
						private static final long serialVersionUID = 7963242502881543559L;
						
						@Override
						public void draw2D(Panel panel, Graphics2D g, AffineTransform xform, boolean showingTopLevelGraphics) {
							for(ResourceUnit unit : allUnits) 
								drawItem2D(panel, g, xform, showingTopLevelGraphics, unit);
						}
						
					};
					break;
				case Animator.ARRANGED:
					if (!(animationGuide instanceof ShapeRectangle))error(Messages.get(Messages.ERROR_INVALID_GUIDE_ARRANGED));
					animator = new AnimatorArranged((ShapeRectangle)animationGuide, capacity);
					break;
				case Animator.SET:
					if (!(animationGuide instanceof ShapePolyLine))error(Messages.get(Messages.ERROR_INVALID_GUIDE_SET));
					animator = new AnimatorSet((ShapePolyLine)animationGuide);
					break;
				default:
					error(Messages.format(Messages.ERROR_UNSUPPOTED_ANIM_TYPE, animationType) );
			}
		}
	}
	
	/**
	 * Cancels the first request from the given entity
	 * @param entity entity whose request is cancelled
	 */
	void cancel(Entity entity) {
		// Removes only the earliest queued request of the entity. The check restarts because
		// removing the head can unblock the next request.
		Iterator<Request> it = requests.iterator();
		while (it.hasNext()) {
			Request req = it.next();
			if (req.entity == entity) {
				it.remove();
				check.restart();
				break; //remove only the first
			}
		}
	}
	
	@Override
	public String toString() {
		// Lists at most 100 idle and 100 busy units, with "..." when there are more; in aggregated
		// mode only the counts appear.
		String s = getFullName() + ": ResourcePool\n";
		s += Messages.get(Messages.RESPOOL_TOSTR_UNITS) + (unitsAreObjects ? 
				Messages.get(Messages.RESPOOL_TOSTR_UNITS_INDIVIDUAL) : 
					Messages.get(Messages.RESPOOL_TOSTR_UNITS_IDENTICAL));
		s += Messages.get(Messages.TOSTR_CAPACITY) + format(capacity) + "\n";
		s += Messages.get(Messages.TOSTR_PRIORITIES) + 
				(enablePriorities ? Messages.get(Messages.TOSTR_ENABLED) : Messages.get(Messages.TOSTR_DISABLED)) + "\n";
		if (statsUtilization != null) s += Messages.get(Messages.TOSTR_UTILIZATION) + format(statsUtilization.mean()) + "\n";
		s += Messages.get(Messages.TOSTR_IDLE) + format(idle()) + "\n";
		if (unitsAreObjects) {
			int count = 0;
			for (ResourceUnit u : idleUnits) {
				s += "  " + u + "\n";
				if (++count >= 100) break;
			}
			if (idle() > 100) {
				s += "  ...\n";
			}
		}
		s+= Messages.get(Messages.TOSTR_BUSY) + format(busy())+ "\n"; 
		if (unitsAreObjects) {
			int count = 0;
			for (ResourceUnit u : busyUnits) {
				s += "  " + u + "\n";
				if (++count >= 100) break;
			}
			if (busy() > 100) {
				s += "  ...";
			}
		}
		
		return s;
	}
	
	/**
	 * Utilization is busy / (idle + busy), with 0 for an empty pool. For example, 3 busy and 1
	 * idle gives 0.75, sampled at the current time. Samples are taken only once enableStats has
	 * created statsUtilization at startup.
	 */
	void updateStats() {
		if (statsUtilization != null) {
			double total = idle() + busy();
			double utilization = total == 0 ? 0 : busy() / total;
			statsUtilization.add(utilization, time());
		}
	}
	
	/**
	 * Resets the statistics of the pool including statistics of its units.
	 */
	public void resetStats() {
		// Unit statistics are reset only for units still in allUnits; units already dropped from
		// the pool are not reached.
		if (statsUtilization != null) statsUtilization.reset();
		for (ResourceUnit unit : allUnits) {
			unit.resetStats();
		}
	}
	
	/**
	 * @param index number of unit in pool
	 * @return the unit with the given index
	 */
	public T getUnit(int index) {
		// Indexes into allUnits, so the index range is 0 to the current unit count minus one.
		if (!unitsAreObjects) {
			error(Messages.get(Messages.ERROR_RESPOOL_GET_UNIT));
		}
		return allUnits.get(index);
	}

	/**
	 * Create a new unit.
	 */
 	@SuppressWarnings("unchecked")
 	private void createUnit() {
		// The unit is attached to this pool and listed before any animation or onNewUnit, so the
		// callback sees a fully registered idle unit.
		T unit = (T) newUnit();
		unit.setResourcePool(this);
		//create the unit
		idleUnits.addLast(unit);
		allUnits.add(unit);
		//create the animation
		if( animator != null ) {
			animator.add( unit );
			Shape idleShape = idleUnitShape( unit );
			if( idleShape != null )	{
				// Without uniqueShape, every unit gets the same shape object returned by the
				// callback.
				if( uniqueShape ) {
					Utils.removeFromGroup( idleShape );
					idleShape = idleShape.clone();
				}
				unit.setShape( idleShape );
			}
			Shape busyShape = busyUnitShape( unit );
			if( busyShape != null ) {
				if( uniqueShape ) {
					Utils.removeFromGroup( busyShape );
					busyShape = busyShape.clone();
				}
				unit.setOtherShape( busyShape );
			}
			unit.enableRotation(enableRotation, enableVerticalRotation);
		}
		//call onNew
		onNewUnit(unit);
	}
	
	/**
	 * Evaluates new capacity of the pool and schedules the next capacity change
	 * @return the new capacity
	 */
	int calcCapacityChange() {
		// Reads the capacity from the active definition and schedules changeCapacity for the next
		// change. The matching schedule or table must be set. CAPACITY_DIRECT returns the current
		// capacity and schedules nothing.
		final int newCapacity;
		final double nextTime;
		switch (capacityDefinitionType) {
			case CAPACITY_SCHEDULE:{
				newCapacity = capacitySchedule.getValue();
				nextTime = capacitySchedule.getTimeOfNextValue();
				break;
			}
			case CAPACITY_SCHEDULE_ON_OFF:{
				final boolean on_off = capacityScheduleOnOff.getValue();
				newCapacity = on_off ? capacityOnValue() : 0;	
				nextTime = capacityScheduleOnOff.getTimeOfNextValue();
				break;
			}
			case CAPACITY_TABLE:{
					// The table value is truncated toward zero by the int cast, so 2.7 gives a
					// capacity of 2.
					newCapacity = (int)capacityTable.get( time() );
					nextTime = capacityTable.getNextArgument(time());
				break;
			}
			default:{
				return capacity;
			}
		}
		// This is the only place changeCapacity is scheduled to a time.
		changeCapacity.restartTo(nextTime);
		return newCapacity;
	}

	///////////////////////////////////////////////////////////
	// Presentation
	///////////////////////////////////////////////////////////
	static final Font _textAvailable_Font = new Font("SansSerif", 0, 8);
	/**
	 * These integer ids identify the icon's shapes in the shape callbacks below; the icon group
	 * lists ids 1 to 5.
	 */
	static final int roundRect = 1;
	static final int textAvailable = 2;
	static final int clickSensitiveArea = 3;
	static final int polyline = 4;
	static final int polyline1 = 5;
	static final int presentation = 0;
	static final int[] _icon_content = {1, 2, 3, 4, 5};
	static final int icon = -1;

	/**
	 * Point offsets are relative to the shape position. polyline at (35, 55) spans x 35 to 65 and
	 * y 50 to 55, and polyline1 at (35, 60) spans y 60 to 65, inside the 30 by 15 click area at
	 * (35, 50).
	 */
	static final double[] _polyline_pointsDX_xjal() {
		return new double[]{0.0, 0.0, 30.0, 30.0};
	}

	static final double[] _polyline_pointsDY_xjal() {
		return new double[]{0.0, -5.0, -5.0, 0.0};
	}

	static final double[] _polyline1_pointsDX_xjal() {
		return new double[]{0.0, 0.0, 30.0, 30.0};
	}

	static final double[] _polyline1_pointsDY_xjal() {
		return new double[]{0.0, 5.0, 5.0, 0.0};
	}

	@Override
	public boolean onShapeClick(int shape, int index, double clickx, double clicky) {
		switch (shape) {
			// Returning true reports the click on the icon's click area as handled.
			case clickSensitiveArea: return true;
			default: return super.onShapeClick(shape, index, clickx, clicky);
		}
	}

	@Override
	public int[] getShapeGroupContent(int shape) {
		switch (shape) {
			case icon: return _icon_content;
			default: return super.getShapeGroupContent(shape);
		}
	}

	@Override
	public String getNameOfShape(int shape) {
		switch (shape) {
			case roundRect: return "roundRect";
			case textAvailable: return "textAvailable";
			case clickSensitiveArea: return "clickSensitiveArea";
			case polyline: return "polyline";
			case polyline1: return "polyline1";
			default: return super.getNameOfShape(shape);
		}
	}

	@Override
	public int getShapeType(int shape) {
		switch (shape) {
			case icon: return 0;
			case presentation: return 0;
			case roundRect: return 7;
			case textAvailable: return 9;
			case clickSensitiveArea: return 7;
			case polyline: return 3;
			case polyline1: return 3;
			default: return super.getShapeType(shape);
		}
	}

	@Override
	public double getShapeX(int shape, int index) {
		switch (shape) {
			case roundRect: return 37;
			case textAvailable: return 50;
			case clickSensitiveArea: return 35;
			case polyline: return 35;
			case polyline1: return 35;
			default: return super.getShapeX(shape, index);
		}
	}

	@Override
	public double getShapeY(int shape, int index) {
		switch (shape) {
			case roundRect: return 53;
			case textAvailable: return 68;
			case clickSensitiveArea: return 50;
			case polyline: return 55;
			case polyline1: return 60;
			default: return super.getShapeY(shape, index);
		}
	}

	@Override
	public Color getShapeLineColor(int shape, int index) {
		switch (shape) {
			case roundRect: return null;
			case clickSensitiveArea: return null;
			default: return super.getShapeLineColor(shape, index);
		}
	}

	@Override
	public Color getShapeFillColor(int shape, int index) {
		switch (shape) {
			// White means zero capacity, khaki means at least one unit is idle, and orange means
			// none is idle.
			case roundRect:
				return capacity == 0 ? UtilitiesColor.WHITE
						: idle() > 0 ? UtilitiesColor.KHAKI : UtilitiesColor.ORANGE;
			case textAvailable: return UtilitiesColor.green;
			case clickSensitiveArea: return null;
			case polyline: return null;
			case polyline1: return null;
			default: return super.getShapeFillColor(shape, index);
		}
	}

	@Override
	public int getShapeLineStyle(int shape, int index) {
		switch (shape) {
			case roundRect: return 0;
			case clickSensitiveArea: return 0;
			case polyline: return 0;
			case polyline1: return 0;
			default: return super.getShapeLineStyle(shape, index);
		}
	}

	@Override
	public double getShapeLineWidth(int shape, int index) {
		switch (shape) {
			case polyline: return 2;
			case polyline1: return 2;
			default: return super.getShapeLineWidth(shape, index);
		}
	}

	@Override
	public double getShapeWidth(int shape, int index) {
		switch (shape) {
			case roundRect: return 26;
			case clickSensitiveArea: return 30;
			default: return super.getShapeWidth(shape, index);
		}
	}

	@Override
	public double getShapeHeight(int shape, int index) {
		switch (shape) {
			case roundRect: return 9;
			case clickSensitiveArea: return 15;
			default: return super.getShapeHeight(shape, index);
		}
	}

	@Override
	public double getShapeRadiusX(int shape, int index) {
		switch (shape) {
			case roundRect: return 3;
			case clickSensitiveArea: return 5;
			default: return super.getShapeRadiusX(shape, index);
		}
	}

	@Override
	public double getShapeRadiusY(int shape, int index) {
		switch (shape) {
			case roundRect: return 3;
			case clickSensitiveArea: return 5;
			default: return super.getShapeRadiusY(shape, index);
		}
	}

	@Override
	public int getShapeNPoints(int shape, int index) {
		switch (shape) {
			case polyline: return 4;
			case polyline1: return 4;
			default: return super.getShapeNPoints(shape, index);
		}
	}

	private static final double[] _polyline_pointsDX = _polyline_pointsDX_xjal();
	private static final double[] _polyline_pointsDY = _polyline_pointsDY_xjal();
	private static final double[] _polyline1_pointsDX = _polyline1_pointsDX_xjal();
	private static final double[] _polyline1_pointsDY = _polyline1_pointsDY_xjal();

	@Override
	public double[] getShapePointsDx(int shape, int index) {
		switch (shape) {
			case polyline: return _polyline_pointsDX;
			case polyline1: return _polyline1_pointsDX;
			default: return super.getShapePointsDx(shape, index);
		}
	}

	@Override
	public double[] getShapePointsDy(int shape, int index) {
		switch (shape) {
			case polyline: return _polyline_pointsDY;
			case polyline1: return _polyline1_pointsDY;
			default: return super.getShapePointsDy(shape, index);
		}
	}

	@Override
	public Object getShapeText(int shape, int index) {
		switch (shape) {
			// Shows idle over capacity, for example "1 / 3"; in aggregated mode idle is the
			// clamped value from idle().
			case textAvailable: return format(idle()) + " / " + format(capacity);
			default: return super.getShapeText(shape, index);
		}
	}

	@Override
	public Font getShapeFont(int shape, int index) {
		switch (shape) {
			case textAvailable: return _textAvailable_Font;
			default: return super.getShapeFont(shape, index);
		}
	}

	@Override
	public int getShapeTextAlignment(int shape, int index) {
		switch (shape) {
			case textAvailable: return 1;
			default: return super.getShapeTextAlignment(shape, index);
		}
	}

	private void drawModelElements_Ports_xjal(Panel panel, Graphics2D g, boolean publicOnly) {
		// Draws the pool's port at (50, 50) when model elements are drawn; clicks there open its
		// inspection in onClickModelAt_Ports_xjal.
		drawPort(panel, g, 50, 50, -10, -20, null, port);
	}

	private void drawModelElements_Functions_xjal(Panel panel, Graphics2D g, boolean publicOnly) {
		if (!publicOnly) {
			drawFunction(panel, g, 220, 120, 10, 0, "calcCapacityChange");
		}
	}

	public void drawModelElements(Panel panel, Graphics2D g, boolean publicOnly) {
		drawModelElements_Ports_xjal(panel, g, publicOnly);
		drawModelElements_Functions_xjal(panel, g, publicOnly);
	}

	private boolean onClickModelAt_Ports_xjal(Panel panel, double x, double y, int clickCount, boolean publicOnly) {
		if (modelElementContains(x, y, 50, 50)) {
			panel.addInspect(50, 50, this, "port");
			return true;
		}
		return false;
	}

	public boolean onClickModelAt(Panel panel, double x, double y, int clickCount, boolean publicOnly) {
		if (onClickModelAt_Ports_xjal(panel, x, y, clickCount, publicOnly)) {
			return true;
		}
		return false;
	}

	/**
	 * Outgoing resource pool port
	 */
	public ResourcePoolPort port = new ResourcePoolPort(this);
	
	/**
	 * The four valid values of capacityDefinitionType; onStartup reports any other value through
	 * error.
	 */
	public static final int CAPACITY_DIRECT = 0;
	public static final int CAPACITY_SCHEDULE = 1;
	public static final int CAPACITY_SCHEDULE_ON_OFF = 2;
	public static final int CAPACITY_TABLE = 3;

	private static final long serialVersionUID = 1165628500480L;

	public String getNameOf(Port<?, ?> p) {
		// Returns null for any port other than this pool's own.
		if (p == port) return "port";
		return null;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ResourcePool(Engine engine, ActiveObject owner, ActiveObjectCollection<? extends ResourcePool> collection) {
		super(engine, owner, (ActiveObjectCollection) collection);
	}

	/**
	 * setupPlainVariables_xjal runs first, so capacityDefinedByTable starts false until onStartup
	 * sets it.
	 */
	public void create() {
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}

	public void start() {
		// The timeouts are started before onStartup, where calcCapacityChange may reschedule
		// changeCapacity.
		check.start();
		changeCapacity.start();
		onStartup();
	}

@Override
	public void onStartup() {
		super.onStartup();
		port.register();
		if( capacityDefinitionType != CAPACITY_DIRECT &&
			capacityDefinitionType != CAPACITY_SCHEDULE &&
			capacityDefinitionType != CAPACITY_SCHEDULE_ON_OFF &&
			capacityDefinitionType != CAPACITY_TABLE )
			error(Messages.format(Messages.ERROR_INVALID_PARAMETER_VALUE, "capacityType", capacityDefinitionType));
		
		capacityDefinedByTable = capacityDefinitionType == CAPACITY_TABLE;
		
		// Assigned directly rather than through set_capacity, so onChange_capacity does not run.
		// Units are created by the loop below instead.
		capacity = calcCapacityChange();
		
		if(capacity < 0) error(Messages.get(Messages.ERROR_CAPACITY_NEGATIVE));
		if (unitsAreObjects) {
			// The animator is built before the units so that createUnit adds each unit to it and
			// assigns its shapes.
			setupAnimator();
			for (int i = 0; i < capacity; i++) createUnit();
		}
		//create statistics and start gathering data
		if( enableStats ) {
			// Statistics are created after the units exist, so the first sample reflects the
			// initial capacity.
			statsUtilization = new StatisticsContinuous();
			updateStats();
		}
	}
 	
	public void setupPlainVariables_xjal() {
		capacityDefinedByTable = false;
	}
	
@Override
public void onDestroy() {
	super.onDestroy();
	// Stops both timeouts and unregisters the port so the destroyed pool receives no further
	// events or requests.
	check.onDestroy();
	changeCapacity.onDestroy();
	port.unregister();
	if (animator != null) {
		 animator.onDestroy();
	}
}
	
/**
 * An inner, non-static class, so a serialized request carries its pool; it holds the Seize to
 * notify, the entity and the quantity.
 */
private class Request implements Serializable{

	private static final long serialVersionUID = 5121999704964924870L;

	Request(Seize<?> seizeobject, Entity entity, int quantity) {
		this.seizeobject = seizeobject;
		this.entity = entity;
		this.quantity = quantity;
	}
	
	Seize<?> seizeobject;
	Entity entity;
	int quantity;
}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
		this.writeCustomData(stream);
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		//Restore the owner in ports and event timeouts
		port.restoreOwner(this);
		check.restoreOwner(this);
		changeCapacity.restoreOwner(this);
		this.finishReadObject_xjal(stream, ResourcePool.class);
	}

}
