/*
 * Models a queueing delay: entities taken from the input port wait for a computed time, at most
 * capacity of them at once, and then leave through the push output port. The condition event
 * inMonitor fires when an entity is ready at the input and size() is below capacity; its action
 * computes the delay, schedules a DelayedEntity dynamic event and notifies the optional animator
 * and statistics. When that event fires, on_DelayedEntity_xjal undoes those steps and passes the
 * entity on. The pending dynamic events are the only record of what is inside, so size(), get(),
 * remove(), drawing and utilization all read getDynamicEvents().
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.DynamicEvent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventCondition;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.analysis.StatisticsContinuous;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.ShapeCurve;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.IOException;

/**
 * Each entity inside the block is held by exactly one pending DelayedEntity, so the block keeps no
 * separate list of its entities.
 */
public class Delay<T extends Entity> extends ActiveObject
{
	/**
	 * Dynamic event that carries one entity through its delay and hands it back to the owning
	 * Delay when it fires.
	 */
	static public class DelayedEntity extends DynamicEvent
	{
		private static final long serialVersionUID = 1162764637429L;
		public Entity entity;
		/**
		 * Full delay given on entry; it stays fixed while getRest() shrinks, so progress along a
		 * path can be taken as 1 - getRest()/totalTime.
		 */
		public double totalTime;
		
		/**
		 * Creates the delayed entity related to active object ao 
		 */
		public DelayedEntity(Delay ao, double dt, Entity _entity, double _totalTime)
		{
			// dt is how far ahead the event is scheduled; executeActionOf passes the same value
			// for dt and totalTime.
			super(ao, dt);
			entity = _entity;
			totalTime = _totalTime;
		}
		/**
		 * Called when delay time for the entity expires 
		 */
		@Override
		public void execute()
		{
			// The base execute runs before control returns to the owner, which removes the entity
			// from the animator and pushes it to out.
			super.execute();
			((Delay)getActiveObject()).on_DelayedEntity_xjal(entity, totalTime);
		}
	};

	public Delay(Engine engine, ActiveObject owner, ActiveObjectCollection<? extends Delay> collection)
	{
		super(engine, owner, (ActiveObjectCollection)collection);
	}
	
	public boolean delayTimeDefinedByPath;
	public boolean _delayTimeDefinedByPath_DefaultValue_xjal(){  return false;}
	/**
	 * Each parameter setter follows one pattern: equal values return at once with no callbacks,
	 * otherwise the field is stored, the parameter's own hook runs, and then onChange() makes
	 * inMonitor re-check its condition.
	 */
	public void set_delayTimeDefinedByPath(boolean delayTimeDefinedByPath)
	{
		if (delayTimeDefinedByPath == this.delayTimeDefinedByPath)
			return;
		this.delayTimeDefinedByPath = delayTimeDefinedByPath;
		onChange_delayTimeDefinedByPath();
		onChange();
	}
	void onChange_delayTimeDefinedByPath()
	{
	}

	/**
	 * Default delay is a fresh random draw on each call; it is called once per entry, and only
	 * when delayTimeDefinedByPath is false.
	 */
	public double delayTime(T entity){ return triangular(0.5, 1.0, 1.5);}
	/**
	 * Used only when delayTimeDefinedByPath is true, as the divisor of the path length: a length
	 * of 50 at the default speed 10 gives a delay of 5.
	 */
	public double speed(T entity){ return 10.0;}
	
	public int capacity;
	public int _capacity_DefaultValue_xjal(){  return 1;}
	public void set_capacity(int capacity)
	{
		if (capacity == this.capacity)
			return;
		this.capacity = capacity;
		onChange_capacity();
		onChange();
	}
	void onChange_capacity()
	{
		// An arranged animator lays entities out in capacity slots, so it needs the new value; the
		// other animator kinds do not use capacity.
		if (animator instanceof AnimatorArranged)
			((AnimatorArranged)animator).setCapacity(capacity);
	}

	public boolean maximumCapacity;
	public boolean _maximumCapacity_DefaultValue_xjal(){  return false;}
	public void set_maximumCapacity(boolean maximumCapacity)
	{
		if (maximumCapacity == this.maximumCapacity)
			return;
		this.maximumCapacity = maximumCapacity;
		onChange_maximumCapacity();
		onChange();
	}
	void onChange_maximumCapacity()
	{
	}

	public void onEnter(T entity, double delayTime){ }
	public void onExit(T entity){ }
	
	public Shape animationGuide;
	public Shape _animationGuide_DefaultValue_xjal(){  return null;}
	public void set_animationGuide(Shape animationGuide)
	{
		if (animationGuide == this.animationGuide)
			return;
		this.animationGuide = animationGuide;
		onChange_animationGuide();
		onChange();
	}
	void onChange_animationGuide()
	{
		// The old animator is torn down before a new one is built from the new guide, so two
		// animators never draw the same entities.
		if (animator != null)
		{
			animator.onDestroy();
			animator = null;
		}
		setupAnimator();
		// The new animator starts empty, so every entity still delayed is added again; without
		// this they would vanish from the animation until they left.
		if (animator != null && getDynamicEvents() != null)
			for (DynamicEvent dyne : getDynamicEvents())
				animator.add(((DelayedEntity)dyne).entity);
	}

	public int animationType;
	public int _animationType_DefaultValue_xjal(){  return Animator.PATH;}
	public void set_animationType(int animationType)
	{
		if (animationType == this.animationType)
			return;
		this.animationType = animationType;
		onChange_animationType();
		onChange();
	}
	void onChange_animationType()
	{
	}

	public boolean animationForward;
	public boolean _animationForward_DefaultValue_xjal(){  return true;}
	public void set_animationForward(boolean animationForward)
	{
		if (animationForward == this.animationForward)
			return;
		this.animationForward = animationForward;
		onChange_animationForward();
		onChange();
	}
	void onChange_animationForward()
	{
	}

	public boolean enableStats;
	public boolean _enableStats_DefaultValue_xjal(){  return false;}
	public void set_enableStats(boolean enableStats)
	{
		if (enableStats == this.enableStats)
			return;
		this.enableStats = enableStats;
		onChange_enableStats();
		onChange();
	}
	void onChange_enableStats()
	{
	}

	@Override
	public void setParametersToDefaultValues()
	{
		super.setParametersToDefaultValues();
		delayTimeDefinedByPath = _delayTimeDefinedByPath_DefaultValue_xjal();
		capacity = _capacity_DefaultValue_xjal();
		maximumCapacity = _maximumCapacity_DefaultValue_xjal();
		animationGuide = _animationGuide_DefaultValue_xjal();
		animationType = _animationType_DefaultValue_xjal();
		animationForward = _animationForward_DefaultValue_xjal();
		enableStats = _enableStats_DefaultValue_xjal();
	}

	/**
	 * Condition event that admits entities; onChange() and restart() make it evaluate
	 * testConditionOf again after state changes.
	 */
	public EventCondition inMonitor = new EventCondition(this);
	
	@Override
	public String getNameOf(EventCondition event)
	{
		if (event == inMonitor)
			return "inMonitor";
		return super.getNameOf(event);
	}

	@Override
	public boolean testConditionOf(EventCondition event)
	{
		if (event == inMonitor)
		{
			// Both parts are needed: an entity must be waiting at in and the block must have room,
			// so with capacity 2 and two entities inside nothing more enters until one exits.
			if (in.isEntityReady() && canEnter())
				return true;
			else
				return false;
		}
		return super.testConditionOf(event);
	}

	@Override
	public void executeActionOf(EventCondition event)
	{
		if (event == inMonitor)
		{
			// The entity may come back null; the monitor is restarted anyway so the block keeps
			// watching the port.
			T entity = (T)in.getEntity();
			if (entity != null)
			{
				double delayTimeValue;
				// When the delay comes from the path, the time is the guide's path length divided
				// by speed(entity), which requires a path animator.
				if (delayTimeDefinedByPath)
				{
					//delay time defined as path length divided by speed, so there should be a path 
					if (animator == null || !(animator instanceof AnimatorPath))
					{
						error(Messages.format(Messages.ERROR_PATH_REQUIRED_FOR_DELAY_TIME_DEFINED_AS_PATH_LENGTH));
					}
					delayTimeValue = ((AnimatorPath)animator).getPathLength() / speed(entity);
				}
				else
				{
					delayTimeValue = delayTime(entity);
				}
				// Zero is accepted; only a negative delay is reported.
				if (delayTimeValue < 0)
				{
					error(Messages.format(Messages.ERROR_NEGATIVE_DELAY_TIME, delayTimeValue));
				}
				// Scheduling the event first raises size() before updateStats runs, so the
				// recorded utilization counts the entity that just entered.
				create_DelayedEntity(delayTimeValue, entity, delayTimeValue);
				if (animator != null)
					animator.add(entity);
				onEnter(entity, delayTimeValue);
				updateStats();
			}
			// Re-arms the monitor so the next waiting entity can be admitted.
			inMonitor.restart();

			return;
		}
		super.executeActionOf(event);
	}

	/**
	 * Factory for the per-entity event; its constructor passes dt on to the DynamicEvent base.
	 */
	public DelayedEntity create_DelayedEntity(double dt, Entity _entity, double _totalTime)
	{
		return new DelayedEntity(this, dt, _entity, _totalTime);
	}
	
	/**
	 * Exit sequence: animation removal, then onExit, then out.take, then statistics, so onExit
	 * still sees the entity inside this block.
	 */
	public void on_DelayedEntity_xjal(Entity entity, double totalTime)
	{
		if (animator != null)
			animator.remove(entity);
		onExit((T)entity);
		out.take(entity);
		updateStats();
	}
	
	/**
	 * Entities inside equal the pending dynamic events; a null event collection counts as empty.
	 */
	public int size()
	{
		return getDynamicEvents() == null ? 0 : getDynamicEvents().size();
	}
	/**
	 * With maximumCapacity set, onStartup raises capacity to Integer.MAX_VALUE, so this is then
	 * true in practice.
	 */
	public boolean canEnter()
	{
		if (size() < capacity)
			return true;
		else
			return false;
	}
	
	/**
	 * Null when no animationGuide is set; every use checks for null first.
	 */
	public Animator animator;
	
	/**
	 * Builds the animator for animationType from animationGuide, checking that the guide's shape
	 * class suits that type; with no guide, animator is left unchanged.
	 */
	private void setupAnimator()
	{
		if (animationGuide != null)
		{
			switch (animationType)
			{
			case Animator.SINGLE:
				animator = new AnimatorSingle(animationGuide){
					private static final long serialVersionUID = 4013579204420231980L;

					public void draw2D(Panel panel, java.awt.Graphics2D g, java.awt.geom.AffineTransform xform, boolean publicOnly)
					{
						if (getDynamicEvents()==null || getDynamicEvents().size()==0)
							return;
						for (DynamicEvent dyne : getDynamicEvents())
						{
							DelayedEntity de = (DelayedEntity)dyne;
							drawItem2D(panel, g, xform, publicOnly, de.entity);
						}
					}
				};
				break;
			case Animator.PATH:
				// A path animator needs a polyline guide.
				if (!(animationGuide instanceof ShapePolyLine))
					error(Messages.get(Messages.ERROR_INVALID_GUIDE_PATH));
				// Curves are rejected even though the check above accepts any polyline subclass.
				if (ShapeCurve.class.isAssignableFrom(animationGuide.getClass()))
					error(Messages.get(Messages.ERROR_INVALID_GUIDE_CURVE));
				animator = new AnimatorPath((ShapePolyLine)animationGuide, animationForward){
					private static final long serialVersionUID = 4013579204420231980L;

					public void draw2D(Panel panel, java.awt.Graphics2D g, java.awt.geom.AffineTransform xform, boolean publicOnly)
					{
						if (getDynamicEvents()==null)
							return;
						for (DynamicEvent dyne : getDynamicEvents())
						{
							DelayedEntity de = (DelayedEntity)dyne;
							// Each entity is drawn at the fraction of its delay already spent:
							// totalTime 4 with getRest() 1 gives 1 - 1/4 = 0.75 of the way along
							// the path, and animationForward sets the direction.
							drawItem2D(panel, g, xform, publicOnly, de.entity, 1.0 - de.getRest()/de.totalTime);
						}
					}
					// Finds the item's entry by identity and gives the same elapsed fraction as
					// draw2D; an item not found gives 0.0.
					double getFractionOf(AnimatableItem item)
					{
						if (getDynamicEvents()==null)
							return 0.0;
						for (DynamicEvent dyne : getDynamicEvents())
						{
							DelayedEntity de = (DelayedEntity)dyne;
							if (de.entity == item)
								return 1.0 - de.getRest()/de.totalTime;
						}
						return 0.0;
					}
				};
				break;
			case Animator.BAG:
				if (!(animationGuide instanceof ShapeRectangle))
					error(Messages.get(Messages.ERROR_INVALID_GUIDE_BAG));
				animator = new AnimatorBag((ShapeRectangle)animationGuide){
					private static final long serialVersionUID = 4013579204420231980L;

					public void draw2D(Panel panel, java.awt.Graphics2D g, java.awt.geom.AffineTransform xform, boolean publicOnly)
					{
						if (getDynamicEvents()==null)
							return;
						for (DynamicEvent dyne : getDynamicEvents())
						{
							DelayedEntity de = (DelayedEntity)dyne;
							drawItem2D(panel, g, xform, publicOnly, de.entity);
						}
					}
				};
				break;
			case Animator.ARRANGED:
				if (!(animationGuide instanceof ShapeRectangle))
					error(Messages.get(Messages.ERROR_INVALID_GUIDE_ARRANGED));
				// Capacity is passed here and later kept in step by onChange_capacity.
				animator = new AnimatorArranged((ShapeRectangle)animationGuide, capacity);
				break;
			case Animator.SET:
				if (!(animationGuide instanceof ShapePolyLine))
					error(Messages.get(Messages.ERROR_INVALID_GUIDE_SET));
				animator = new AnimatorSet((ShapePolyLine)animationGuide);
				break;
			// Any other animationType is reported as an error and no animator is created.
			default:
				error(Messages.format(Messages.ERROR_UNSUPPOTED_ANIM_TYPE, animationType));
			}
		}
	}
	
	/**
	 * returns entity located in the specified position
	 */
	@SuppressWarnings("unchecked")
	public T get(int index)
	{
		// Index means position in the dynamic event collection's iteration order, found by walking
		// it from the start; an index out of range gives null rather than an exception.
		if (index < 0 || getDynamicEvents()==null || index >= getDynamicEvents().size())
			return null;
			
		int i=0;
		for (DynamicEvent dyne : getDynamicEvents())
		{
			if (i == index)
			{
				DelayedEntity de = (DelayedEntity)dyne;
				return (T)de.entity;
			}
			i++;
		}
		return null;
	}
	/**
	 * Takes an entity out early by cancelling its event; it does not pass through onExit or out,
	 * and comparison is by identity. Returns null if the entity is not inside.
	 */
	public T remove(T entity)
	{
		if (getDynamicEvents() == null)
			return null;
		for (DynamicEvent dyne : getDynamicEvents())
		{
			DelayedEntity de = (DelayedEntity)dyne;
			if (de.entity == entity)
			{
				// Cancelling the event is what removes the entity from size(), so it runs before
				// updateStats.
				de.reset();
				if (animator != null)
					animator.remove(entity);
				updateStats();
				// Room has just been freed, so inMonitor is told to re-check whether a waiting
				// entity may enter.
				onChange();
				return entity;
			}
		}
		return null;
	}
	
	/**
	 * Report of capacity, ports, mean utilization and contents; each entity line shows its
	 * remaining delay time.
	 */
	public String toString()
	{
		String s = getFullName() + ": Delay\n";
		s += Messages.get(Messages.TOSTR_CAPACITY) + format(capacity) + "\n";
		s += Messages.get(Messages.TOSTR_STD_IN) + in + "\n";
		s += Messages.get(Messages.TOSTR_STD_OUT) + out + "\n";
		if (statsUtilization != null)
			s += Messages.get(Messages.TOSTR_UTILIZATION) + format(statsUtilization.mean()) + "\n";
		s += Messages.get(Messages.TOSTR_CONTAINS) + format(size()) + "\n";
		if (size() == 0)
			return s;
		int count = 0;
		for (DynamicEvent dyne : getDynamicEvents())
		{
			DelayedEntity de = (DelayedEntity)dyne;
			s += "  " + format(de.getRest()) + "\t" + de.entity + "\n";
			// Lists at most 100 entities; with, say, 250 inside, the first 100 are shown and then
			// a trailing "..." line.
			if (++count >= 100)
				break;
		}
		if (size() > 100)
			s += "  ...";

		return s;
	}
	
	/**
	 * Null unless enableStats was true at startup, so resetStats and updateStats do nothing when
	 * statistics are off.
	 */
	public StatisticsContinuous statsUtilization;
	public void resetStats()
	{
		if (statsUtilization != null)
			statsUtilization.reset();
	}
	void updateStats()
	{
		if (statsUtilization != null)
		{
			// Utilization is the share of capacity in use, stored against the current time: 3
			// entities with capacity 4 add 0.75; a capacity of 0 gives 0.0 rather than a division
			// by zero.
			double utilization = capacity == 0 ? 0.0 : (double)size() / capacity;
			statsUtilization.add(utilization, time());
		}
	}
	
	/**
	 * returns remaining time of entity located in the specified position
	 */
	public double getRemainingTime(int index)
	{
		// Same index order as get(); -1.0 marks an index out of range, since a real remaining time
		// is never negative.
		if (index < 0 || getDynamicEvents() == null || index >= getDynamicEvents().size())
			return -1.0;
			
		int i=0;
		for (DynamicEvent dyne : getDynamicEvents())
		{
			if (i == index)
			{
				DelayedEntity de = (DelayedEntity)dyne;
				return de.getRest();
			}
			i++;
		}
		return -1.0;
	}

	/**
	 * All three count labels share one small font object.
	 */
	static final java.awt.Font _textOutCount_Font = new java.awt.Font("SansSerif", 0, 8);
	static final java.awt.Font _textInCount_Font = _textOutCount_Font;
	static final java.awt.Font _textSize_Font = _textOutCount_Font;
	static final int ovalFill = 1;
	static final int line = 2;
	static final int line1 = 3;
	static final int textOutCount = 4;
	static final int textInCount = 5;
	static final int textSize = 6;
	static final int line2 = 7;
	static final int line3 = 8;
	static final int clickSensitiveArea = 9;
	static final int cannotExitIndicator = 10;
	static final int presentation = 0;
	/**
	 * Shape ids that make up the icon group; getShapeGroupContent returns this array for the group
	 * id icon.
	 */
	static final int[] _icon_content = {
		ovalFill,
		line,
		line1,
		textOutCount,
		textInCount,
		textSize,
		line2,
		line3,
		clickSensitiveArea,
		cannotExitIndicator,
	};
	/**
	 * Id of the icon group itself, kept apart from the positive ids of its member shapes.
	 */
	static final int icon = -1;
	
	/**
	 * Clicks on the click-sensitive area count as handled; other shapes go to the base class.
	 */
	public boolean onShapeClick(int _shape, int _index, double _x, double _y)
	{
		switch (_shape)
		{
		case clickSensitiveArea:
			return true;
		}
		
		return super.onShapeClick(_shape, _index, _x, _y);
	} 
	public int[] getShapeGroupContent(int _shape)
	{
		switch (_shape)
		{
		case icon:
			return _icon_content;
		}
		
		return super.getShapeGroupContent(_shape);
	}
	public String getNameOfShape(int _shape)
	{
		switch (_shape)
		{
		case ovalFill: 
			return "ovalFill";
		case line:
			return "line";
		case line1:
			return "line1";
		case textOutCount:
			return "textOutCount";
		case textInCount:
			return "textInCount";
		case textSize:
			return "textSize";
		case line2:
			return "line2";
		case line3:
			return "line3";
		case clickSensitiveArea:
			return "clickSensitiveArea";
		case cannotExitIndicator:
			return "cannotExitIndicator";
		}
		return super.getNameOfShape(_shape);
	}
	/**
	 * Returns the engine's shape kind codes for each id; ids not listed go to the base class.
	 */
	public int getShapeType(int _shape)
	{
		switch (_shape)
		{
		case ovalFill: //ovalFill
			return 8;
		case line:
		case line1:
			return 2;
		case line2:
		case line3:
			return 2;
		case textOutCount:
		case textInCount:
		case textSize:
			return 9;
		case clickSensitiveArea: // clickSensitiveArea
			return 7;
		case cannotExitIndicator:
			return 8;
		case icon:
			return 0;
		case presentation:
			return 0;
		}
		return super.getShapeType(_shape);
	}
	public boolean isShapeVisible(int _shape)
	{
		switch (_shape)
		{
		case cannotExitIndicator:
			// The red indicator shows only while out reports a time violation.
			return out.timeViolation();
		}
		
		return super.isShapeVisible(_shape);
	}
	public double getShapeX(int _shape, int _index)
	{
		switch (_shape)
		{
		case ovalFill:
			return 75.000000;
		case line:
			return 55.000000;
		case line1:
			return 85.000000;
		case textOutCount:
			return 90.000000;
		case textInCount:
			return 60.000000;
		case textSize:
			return 75.000000;
		case line2:
			return 75.000000;
		case line3:
			return 79.000000;
		case clickSensitiveArea:
			return 55.000000;
		case cannotExitIndicator:
			return 100.000000;
		}
		
		return super.getShapeX(_shape, _index);
	}
	public double getShapeY(int _shape, int _index)
	{
		switch (_shape)
		{
		case ovalFill:
			return 50.000000;
		case line:
			return 50.000000;
		case line1:
			return 50.000000;
		case textOutCount:
			return 56.000000;
		case textInCount:
			return 56.000000;
		case textSize:
			return 30.000000;
		case line2:
			return 51.000000;
		case line3:
			return 51.000000;
		case clickSensitiveArea:
			return 40.000000;
		case cannotExitIndicator:
			return 50.000000;
		}
		
		return super.getShapeY(_shape, _index);
	}
	public Color getShapeLineColor(int _shape, int _index)
	{
		switch (_shape)
		{
		case clickSensitiveArea:
			return null;
		case cannotExitIndicator:
			return UtilitiesColor.red;
		}
		
		return super.getShapeLineColor(_shape, _index);
	}
	public Color getShapeFillColor(int _shape, int _index)
	{
		switch (_shape)
		{
		case ovalFill:
			// The oval's fill reflects occupancy: white when empty, khaki when partly full and
			// orange at capacity.
			return size() == 0 ? UtilitiesColor.WHITE : (size() < capacity ? UtilitiesColor.KHAKI : UtilitiesColor.ORANGE);
		case textOutCount:
			return UtilitiesColor.royalBlue;
		case textInCount:
			return UtilitiesColor.royalBlue;
		case textSize:
			return UtilitiesColor.green;
		case clickSensitiveArea:
			return null;
		case cannotExitIndicator:
			return null;
		}
		
		return super.getShapeFillColor(_shape, _index);
	}
	public int getShapeLineStyle(int _shape, int _index)
	{
		switch (_shape)
		{
		case ovalFill:
			return 0;
		case line:
			return 0;
		case line1:
			return 0;
		case line2:
			return 0;
		case line3:
			return 0;
		case clickSensitiveArea:
			return 0;
		case cannotExitIndicator:
			return 0;
		}
		
		return super.getShapeLineStyle(_shape, _index);
	}
	public double getShapeLineWidth(int _shape, int _index)
	{
		switch (_shape)
		{
		case cannotExitIndicator:
			return 3;
		}
		
		return super.getShapeLineWidth(_shape, _index);
	}
	public double getShapeLineDx(int _shape, int _index)
	{
		switch (_shape)
		{
		case line:
			return 10;
		case line1:
			return 10;
		case line2:
			return 1;
		case line3:
			return -5;
		}
		
		return super.getShapeLineDx(_shape, _index);
	}
	public double getShapeLineDy(int _shape, int _index)
	{
		switch (_shape)
		{
		case line:
			return 0;
		case line1:
			return 0;
		case line2:
			return -8;
		case line3:
			return -1;
		}
		
		return super.getShapeLineDy(_shape, _index);
	}
	public double getShapeWidth(int _shape, int _index)
	{
		switch (_shape)
		{
		case ovalFill:
			return 20.000000;
		case clickSensitiveArea:
			return 40.000000;
		case cannotExitIndicator:
			return 20.000000;
		}
		
		return super.getShapeWidth(_shape, _index);
	}
	public double getShapeHeight(int _shape, int _index)
	{
		switch (_shape)
		{
		case ovalFill:
			return 20.000000;
		case clickSensitiveArea:
			return 20.000000;
		case cannotExitIndicator:
			return 20.000000;
		}
		
		return super.getShapeHeight(_shape, _index);
	}
	public double getShapeRadiusX(int _shape, int _index)
	{
		switch (_shape)
		{
		case ovalFill:
			return 10.000000;
		case clickSensitiveArea:
			return 5.000000;
		case cannotExitIndicator:
			return 10.000000;
		}
		
		return super.getShapeRadiusX(_shape, _index);
	}
	public double getShapeRadiusY(int _shape, int _index)
	{
		switch (_shape)
		{
		case ovalFill:
			return 10.000000;
		case clickSensitiveArea:
			return 5.000000;
		case cannotExitIndicator:
			return 10.000000;
		}
		
		return super.getShapeRadiusY(_shape, _index);
	}
	public Object getShapeText(int _shape, int _index)
	{
		switch (_shape)
		{
		case textOutCount:
			return format(out.count);
		case textInCount:
			return format(in.count);
		case textSize:
			// Shows the same count as size(), with "0" for a null event collection.
			return getDynamicEvents() == null ? "0" : format(getDynamicEvents().size());
		}
		
		return super.getShapeText(_shape, _index);
	}
	public java.awt.Font getShapeFont(int _shape, int _index)
	{
		switch (_shape)
		{
		case textOutCount:
			return _textOutCount_Font;
		case textInCount:
			return _textInCount_Font;
		case textSize:
			return _textSize_Font;
		}
		
		return super.getShapeFont(_shape, _index);
	}
	public int getShapeTextAlignment(int _shape, int _index)
	{
		switch (_shape)
		{
		case textOutCount:
			return 0;
		case textInCount:
			return 2;
		case textSize:
			return 1;
		}
		
		return super.getShapeTextAlignment(_shape, _index);
	}
	private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly)
	{
			// Port markers are drawn at the same points that onClickModelAt_Ports_xjal tests for
			// clicks, so the two must be changed together.
			drawPort(_panel, _g, 50, 50, -10, -20, null, in);
			drawPort(_panel, _g, 100, 50, -10, -20, null, out);
	}
	public void drawModelElements(Panel _panel, Graphics2D _g, boolean _publicOnly)
	{
		drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
	}
	private boolean onClickModelAt_Ports_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly)
	{
		// A click near a port opens an inspect window for it; the in port is checked first.
		if (modelElementContains(_x, _y, 50, 50))
		{
			_panel.addInspect(50, 50, this, "in");
			return true;
		}
		if (modelElementContains(_x, _y, 100, 50))
		{
			_panel.addInspect(100, 50, this, "out");
			return true;
		}
		return false;
	}
	public boolean onClickModelAt(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly)
	{
		if(onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly))
			return true;
		return false;
	}
	public InPort in = new InPort(this);
	public OutPortPush out = new OutPortPush(this);
	private static final long serialVersionUID = 1164728931261L;
	/**
	 * Sets up variables and initial conditions before the user hook onCreate runs.
	 */
	public void create()
	{
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}
	/**
	 * The monitor is started before onStartup registers the ports and builds the animator.
	 */
	public void start()
	{
		inMonitor.start();
		onStartup();
	}
	public void onStartup()
	{
		super.onStartup();
		in.register();
		out.register();
		setupAnimator();
		// maximumCapacity replaces capacity here, after the animator was built, so an arranged
		// animator is still created with the earlier capacity.
		if (maximumCapacity)
			capacity = Integer.MAX_VALUE;
		
		// Checked after the maximumCapacity override, so a zero capacity is accepted when
		// maximumCapacity is set.
		if (capacity <= 0)
			error(Messages.get(Messages.ERROR_CAPACITY));
		if (enableStats)
		{
			// Statistics exist only from startup on; the first sample records the starting
			// occupancy.
			statsUtilization = new StatisticsContinuous();
			updateStats();
		}
	}
	public void setupPlainVariables_xjal()
	{
	}
	/**
	 * Unknown ports give null and are not passed to the base class.
	 */
	public String getNameOf(Port<?, ?> port)
	{
		if (port == in)
			return "in";
		if (port == out)
			return "out";
		return null;
	}
	/**
	 * Each of these owner accessors gives the owner cast to the named type, or null when the owner
	 * is of another type.
	 */
	public Service get_Service()
	{
		ActiveObject owner = getOwner();
		if (owner instanceof Service)
			return (Service)owner;
		return null;
	}
	public NetworkStoragePick get_NetworkStoragePick()
	{
		ActiveObject owner = getOwner();
		if (owner instanceof NetworkStoragePick)
			return (NetworkStoragePick)owner;
		return null;
	}
	public NetworkStoragePut get_NetworkStoragePut()
	{
		ActiveObject owner = getOwner();
		if (owner instanceof NetworkStoragePut)
			return (NetworkStoragePut)owner;
		return null;
	}
	/**
	 * Every parameter change and every early removal ends here, so inMonitor can admit an entity
	 * that was waiting.
	 */
	public void onChange()
	{
		inMonitor.onChange();
	}
	/**
	 * Besides the base class cleanup, the monitor, both ports and any animator are shut down.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		inMonitor.onDestroy();
		in.unregister();
		out.unregister();
		if (animator != null)
			animator.onDestroy();
	}
	/**
	 * Default fields are written first, then the block's custom data.
	 */
	private void writeObject(java.io.ObjectOutputStream _stream) throws IOException
	{
		_stream.defaultWriteObject();
		writeCustomData(_stream);
	}
	private void readObject(java.io.ObjectInputStream _stream) throws IOException, ClassNotFoundException
	{
		_stream.defaultReadObject();
		// After default reading, the ports and the monitor get this object set again as their
		// owner before the remaining state is finished.
		in.restoreOwner(this);
		out.restoreOwner(this);
		inMonitor.restoreOwner(this);
		finishReadObject_xjal(_stream, Delay.class);
	}
}
