/*
 * Holds entities that arrive through the in port in a linked list and hands the head to whatever
 * pulls from the out port. The order is arrival order, or descending priority when preemption is
 * enabled. The condition event inMonitor fires while the in port offers an entity and canEnter
 * allows it; its action inserts the entity, schedules an optional per-entity timeout event and
 * signals the out port when a new head appears. Timed-out entities are pushed to outTimeout, and
 * entities pushed past capacity go to outPreempted. The list, the animator and statsSize are
 * shared by all these paths, and onStartup must run before entities arrive because it registers
 * the ports, builds the animator and resolves capacity.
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
import com.xj.anylogic.engine.presentation.ShapeText;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * An active object of class Queue is used to model an object where entities stay for some time,
 * like space to hold entities ready for processing, a waiting room, a transport pipeline, or a
 * 'work-in-progress' buffer. Supports timeout.<br>
 * 
 */
public class Queue<T extends Entity> extends ActiveObject {
	
	/** Queue capacity. */
	public int capacity;
	
	/** Whether queue has maximum capacity. */
	public boolean maximumCapacity;
	
	/** Action to perform when entity enters queue. */
	public void onEnter(T entity) {};
	/** 
	 * Action to perform when entity which is positioned second in queue becomes first.
	 * Note that the entity may not exit immediately (if the queue's output port is not triggered by the entity).
	 */
	public void onAtExit(T entity) {};
	/** Action to perform when entity exits queue.*/
	public void onExit(T entity) {};
	
	/** Whether entity may timeout and is sent to outTimeout. */
	public boolean enableTimeout;
	
	/** Entered entity may timeout after some time and is sent to outTimeout. 
	 * @param entity can be used to determine parameters of the timeout. */
	public double timeout(T entity) {return Double.POSITIVE_INFINITY;}
	
	/** 
	 * Executed if entity leaves queue due to timeout. 
	 * @param entity timeouted entity
	 */
	public void onExitTimeout(T entity) {};
	
	/** Whether queue entity order may change. */
	public boolean enablePreemption;
	
	/**
	 * Priority of entered entity. Entities with higher priority move up the queue. 
	 * May be negative.
	 * In the case of entities with the same priority, the entity with earliest arrival time has the highest priority.
	 * @param entity entity
	 */
	public double priority(T entity) {return 0;};
	
	/**
	 * Executed when entity is moved by preemption out of the queue or out of queue capacity. 
	 * @param entity exiting entity
	 */
	public void onExitPreempted(T entity) {};
	
	/**
	 * The path along which entities are displayed in animation 
	 * The starting point of the guide path corresponds to the entry location in the queue. 
	 *
	 */
	public Shape animationGuide;
	
	/** Guide path type (one of queue animation types). */
	public int animationType;
	
	/** If guide line is set to path then whether entities placed in forward direction.*/
	public boolean animationForward;
	
	/** 
	 * Find average number of entities in queue during the run. 
	 */
	public boolean enableStats;
	
	/**
	 * Index 0 is the next entity to exit. With preemption on, a newcomer is placed after every
	 * entity of equal or higher priority, so ties keep arrival order.
	 */
	LinkedList<T> queue;
	
	/** Input port where entities enter a queue */
	public InPort in;
	/** Output port where entities exit a queue */
	public OutPort out;
	/** Output port where entities, that timeout, exit a queue */
	public OutPortPush outTimeout;
	/** Output port, where entities exited a queue the preemption */
	public OutPortPush outPreempted;
	
	/**
	 * Condition event tested by testConditionOf and acted on by executeActionOf. It is restarted
	 * after each admission attempt so that the next waiting entity is checked.
	 */
	public EventCondition inMonitor;
	
	/**
	 * Created only in onStartup when enableStats is set; while it is null, updateStats and
	 * resetStats do nothing.
	 */
	public StatisticsContinuous statsSize;
	
	/**
	 * Remains null when no animationGuide is set, so every animator call is guarded by a null
	 * check.
	 */
	private Animator animator;
	
	private static final long serialVersionUID = 1165129269589L;
	
	/**
	 * The out port is an anonymous subclass so that pulling from it removes the head of this
	 * queue.
	 */
	public Queue(Engine engine, ActiveObject owner, ActiveObjectCollection<? extends Queue> collection) {
		super(engine, owner, (ActiveObjectCollection) collection);
		queue = new LinkedList<T>();
		in = new InPort(this);
		out = new OutPort(this) {
			private static final long serialVersionUID = -8286173821458903270L;

			protected Entity getEntity() {
				// removeFirst already cancels the timeout, updates the animation, notifies the new
				// head and records statistics. Only the exit callback and the counter are added
				// here, and only when something was actually removed.
				T entity = removeFirst();
				if (entity != null) {
					onExit(entity);
					count++;
				}
				
				// Once the list is empty the port stops advertising an entity; executeActionOf
				// signals again when a new entity becomes the head.
				if (queue.isEmpty())
					ready = false;
				
				return entity;
			}
			
			// A port connected while an entity is already waiting would otherwise never hear of
			// it, so readiness is re-announced to it.
			protected void addConnectedPort(EnterpriseLibraryPort connectedport) {
				super.addConnectedPort(connectedport);
				if (ready)
					entityIsReady();
			};
		};
		outTimeout = new OutPortPush(this);
		outPreempted = new OutPortPush(this);
		
		inMonitor = new EventCondition(this);
	}
	
	public String getNameOf(EventCondition _e) {
		if (_e == inMonitor)
			return "inMonitor";
		return super.getNameOf(_e);
	}
	
	/**
	 * The condition holds only when the in port has an entity ready and canEnter permits it. With
	 * preemption on, canEnter always permits, and overflow is settled during insertion.
	 */
	public boolean testConditionOf(EventCondition _e) {
		if (_e == inMonitor) {
			if (!in.isEntityReady())
				return false;
			if (canEnter())
				return true;
			return false;
		}
		return super.testConditionOf(_e);
	}
	
	public void executeActionOf(EventCondition _e) {
		if (_e == inMonitor) {
			T entity = (T) in.getEntity();
			if (entity != null) {
				boolean added;
				// The scan stops at the first entity with strictly lower priority, and previous()
				// steps back so that nextIndex is that entity's position; if none is lower, pos
				// equals the size. For example, priorities [5,3,3,1] with a newcomer of 3 gives
				// pos 3, which places it just before the 1.
				if (enablePreemption && !queue.isEmpty()) {
					double prio = priority(entity);
					ListIterator<T> li = queue.listIterator();
					while(li.hasNext()) {
						T e = li.next();
						if (priority(e) < prio) {
							li.previous();
							break;
						}
					}
					int pos = li.nextIndex();
					// A landing position at or beyond capacity means the newcomer would be the one
					// to overflow. With capacity 3 and priorities [5,3,3], a newcomer of 2 gets
					// pos 3 and goes straight to outPreempted, without onEnter, a timeout or
					// animation.
					if (pos >= capacity) {
						// kick out, even if myself
						onExitPreempted(entity);
						outPreempted.take(entity);
						added = false;
					}
					else {
						// insert
						li.add(entity);
						added = true;
						// An insertion inside capacity can leave exactly one entity too many. The
						// tail, which has the lowest priority and the latest arrival among equals,
						// is evicted after its timeout event and animation are removed.
						if (queue.size() > capacity) {
							T epreempted = queue.removeLast();
							discardTimeout(epreempted);
							if (animator != null)
								animator.remove(epreempted);
							onExitPreempted(epreempted);
							outPreempted.take(epreempted);
						}
					}
				} 
				else {
					// simply queue it 
					queue.addLast(entity);
					added = true;
				}
				// A rejected newcomer gets none of the entry handling below. timeout returns
				// infinity by default, so an enabled but unset timeout never fires.
				if (added) {
					if (enableTimeout)
						create_EntityWithTimeout(timeout(entity), entity);
					if (animator != null)
						animator.add(entity);
					onEnter(entity);
					// The newcomer is the head either when the queue was empty or when its
					// priority beats every entity present. In both cases the out port is told that
					// an entity is available.
					if (!queue.isEmpty() && queue.getFirst() == entity) {
						onAtExit(entity);
						out.entityIsReady();
					}
					updateStats();
				}
			}
				
			// reload event for the next entity
			inMonitor.restart();
			return;
		}
		super.executeActionOf(_e);
	}
	
	/**
	 * A one-shot dynamic event bound to a single entity. When it fires, the owning queue removes
	 * that entity through the timeout path. discardTimeout finds it by comparing the entity
	 * reference.
	 */
	public static class EntityWithTimeout extends DynamicEvent {
		
		public Entity entity;
		
		private static final long serialVersionUID = 1166372595835L;
		
		public EntityWithTimeout(Queue _ao, double _dt, Entity entity) {
			super(_ao, _dt);
			this.entity = entity;
		}

		public void execute() {
			super.execute();
			((Queue)getActiveObject()).on_EntityWithTimeout_xjal(entity);
		}
	}
	
	public EntityWithTimeout create_EntityWithTimeout(double _dt, Entity entity) {
		return new EntityWithTimeout(this, _dt, entity);
	}
	
	/**
	 * Plain variables are set up before initial conditions are assigned, and the user onCreate
	 * hook runs last.
	 */
	public void create() {
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}
	
	public void start() {
		// The entry condition is armed before onStartup registers the ports and resolves capacity.
		inMonitor.start();
		onStartup();
	}
	
	public void onStartup() {
		super.onStartup();
		in.register();
		out.register();
		outTimeout.register();
		outPreempted.register();
		
		// The animator is built before maximumCapacity raises capacity, so an arranged animator
		// receives the configured capacity value.
		setupAnimator();
		
		// Unlimited capacity is expressed as Integer.MAX_VALUE, and any value of 0 or less raises
		// a model error.
		if (maximumCapacity)
			capacity = Integer.MAX_VALUE;
		if (capacity <= 0)
			error(Messages.get(Messages.ERROR_CAPACITY));
		
		if (enableStats) {
			statsSize = new StatisticsContinuous();
			// Records the starting size, which is 0 unless entities were added earlier, at the
			// current time.
			updateStats();
		}
	}
	
	public void setupPlainVariables_xjal() { }
	
	/**
	 * Any state change is forwarded to inMonitor so its condition is evaluated again, for example
	 * after a removal frees a place.
	 */
	public void onChange() {
		inMonitor.onChange();
	}
	
	public void onDestroy() {
		super.onDestroy();
		
		inMonitor.onDestroy();
		
		in.unregister();
		out.unregister();
		outTimeout.unregister();
		outPreempted.unregister();
		
		if (animator != null)
			animator.onDestroy();
	}
	
	public int size() {
		return queue.size();
	}
	
	/**
	 * The capacity check applies only without preemption. With preemption every entity is let in,
	 * and overflow is resolved by eviction.
	 */
	public boolean canEnter() {
		if (size() >= capacity && !enablePreemption)
			return false;
		return true;
	}
	
	/**
	 * Returns null when the queue is empty or the entity is absent. The head and the tail are
	 * matched by reference; a middle entity is removed with the list's own remove. Only a head
	 * removal notifies the next entity through onAtExit. Neither onExit nor any port push happens
	 * here.
	 */
	public T remove(T entity) { 
		if (queue.isEmpty())
			return null;
		
		// checks if removing from beginning or end of queue
		if (entity == queue.getFirst()) {
			queue.removeFirst();
			if (!queue.isEmpty())
				onAtExit(queue.getFirst());
		}
		else if (entity == queue.getLast())
			queue.removeLast();
		else {
			boolean removed = queue.remove(entity);
			if (!removed)
				return null;
		}
		
		// disable timeout if present
		discardTimeout(entity);
		if (animator != null)
			animator.remove(entity);
		
		updateStats();
		// Lets inMonitor re-check admission now that there may be room.
		onChange();
		return entity;
	}
	
	/**
	 * An out-of-range index, including any index on an empty queue, yields null instead of an
	 * exception. Index 0 is the head.
	 */
	public T get(int index) {
		if (index < 0 || index >= queue.size())
			return null;
		return queue.get(index);
	}
	
	/**
	 * The out port's getEntity calls this method. The caller is responsible for onExit.
	 */
	public T removeFirst() {
		if (queue.isEmpty())
			return null;
		
		T entity = queue.removeFirst();
		
		// disable timeout if present
		discardTimeout(entity);
		if (animator != null)
			animator.remove(entity);
		
		if (!queue.isEmpty())
			onAtExit(queue.getFirst());
		updateStats();
		onChange();
		return entity;
	}
	
	/**
	 * Each pending dynamic event is cast to EntityWithTimeout, the only dynamic event type this
	 * class creates. The first event whose entity reference matches is reset, and the scan stops
	 * there.
	 */
	private void discardTimeout(Entity entity) {
		if (getDynamicEvents() != null) {
			for (Iterator it = getDynamicEvents().iterator(); it.hasNext();) {
				EntityWithTimeout ewt = (EntityWithTimeout)it.next();
				if (ewt.entity == entity) {
					ewt.reset();
					break;
				}
			}
		}	
	}
	
	/**
	 * The firing event needs no discarding, since it has already executed. An entity missing from
	 * the list is reported as an internal error instead of being pushed. The onExitTimeout
	 * callback runs before the entity is pushed to outTimeout, and statistics are updated
	 * afterwards.
	 */
	public void on_EntityWithTimeout_xjal(Entity entity) {
		if (entity == queue.getFirst()) {
			queue.removeFirst();
			if (!queue.isEmpty())
				onAtExit(queue.getFirst());
		}
		else {
			boolean removed = queue.remove(entity);
			if (!removed)
				error(Messages.get(Messages.QUEUE_INTERNAL_ERROR1));
		}
		if (animator != null)
			animator.remove(entity);
		onExitTimeout((T) entity);
		outTimeout.take(entity);	
		updateStats();
	}
	
	/**
	 * Chooses the animator from animationType, after checking that the guide shape suits that
	 * type. With no guide, no animator is created and the entities are not drawn.
	 */
	private void setupAnimator() {
		if (animationGuide == null)
			return;
		switch(animationType) {
		// single
		case Animator.SINGLE: {
			animator = new AnimatorSingle(animationGuide) {
				private static final long serialVersionUID = 2537084073764431402L;

				public void draw2D(Panel panel, Graphics2D g, AffineTransform xform, boolean publicOnly) {
					for (T e : queue) {
						drawItem2D(panel, g, xform, publicOnly, e);
					}
				}
			};
			break;
		}
		// path
		case Animator.PATH: {
			if (!(animationGuide instanceof ShapePolyLine))
				error(Messages.get(Messages.ERROR_INVALID_GUIDE_PATH));
			// A curve guide is refused for path animation even when it has passed the polyline
			// check.
			if ((Object)animationGuide instanceof ShapeCurve)
				error(Messages.get(Messages.ERROR_INVALID_GUIDE_CURVE));
			
			animator = new AnimatorPath((ShapePolyLine)animationGuide, animationForward) {
				private static final long serialVersionUID = -8464995036100919246L;

				public void draw2D(Panel panel, Graphics2D g, AffineTransform xform, boolean publicOnly) {
					Iterator<T> it = queue.iterator();
					for (int i = 0; it.hasNext(); ++i) {
						T e = it.next();
						// Positions along the path are the fraction 1 - i/capacity. With capacity
						// 4, the head (i=0) sits at 1.0, the next at 0.75 and the fourth at 0.25.
						// When animationForward is true, the head is therefore at the far end of
						// the path.
						drawItem2D(panel, g, xform, publicOnly, e, 1.0-(double)i/capacity);
					}
				}
				
				// Uses the same formula for a single item; an item not in the queue gets 0.0.
				double getFractionOf(AnimatableItem item) {
					int i = 0;
					for (Entity e : queue) {
						if (e == item)
							return 1.0-(double)i/capacity;
						i++;
					}
					return 0.0;
				}
				
			};
			break;
		}
		// bag
		case Animator.BAG: {
			if (!(animationGuide instanceof ShapeRectangle))
				error(Messages.get(Messages.ERROR_INVALID_GUIDE_BAG));
			
			animator = new AnimatorBag((ShapeRectangle)animationGuide) {
				private static final long serialVersionUID = -1445780124034203873L;
				
				public void draw2D(Panel panel, Graphics2D g, AffineTransform xform, boolean publicOnly) {
					for (Entity entity : queue) {
						drawItem2D(panel, g, xform, publicOnly, entity);
					}
				}
				
			};
			break;			
		}
		// arranged
		case Animator.ARRANGED: {
			if (!(animationGuide instanceof ShapeRectangle))
				error(Messages.get(Messages.ERROR_INVALID_GUIDE_ARRANGED));
			
			// The arranged layout depends on capacity, which is why onChange_capacity forwards new
			// values to it.
			animator = new AnimatorArranged((ShapeRectangle)animationGuide, capacity);
			break;
		}
		// set
		case Animator.SET: {
			if (!(animationGuide instanceof ShapePolyLine))
				error(Messages.get(Messages.ERROR_INVALID_GUIDE_SET));
			
			animator = new AnimatorSet((ShapePolyLine)animationGuide);
			break;			
		}
		default:
			error(Messages.format(Messages.ERROR_UNSUPPOTED_ANIM_TYPE, animationType));
		}
	}
	
	/**
	 * Lists at most 100 entities and adds "..." when more are present. The timeout figure counts
	 * pending dynamic events, which includes events already reset if the engine keeps them in that
	 * list.
	 */
	public String toString() {
		String s = getFullName() + ": Queue\n";
		s += Messages.get(Messages.TOSTR_CAPACITY) + format(capacity) + "\n";
		s += Messages.get(Messages.TOSTR_TIMEOUT) + (enableTimeout ? Messages.get(Messages.TOSTR_ENABLED) : Messages.get(Messages.TOSTR_DISABLED)) + "\n";
		s += Messages.get(Messages.TOSTR_PREEMPTION) + (enablePreemption ? Messages.get(Messages.TOSTR_ENABLED) : Messages.get(Messages.TOSTR_DISABLED)) + "\n";
		s += Messages.get(Messages.TOSTR_STD_IN) + in + "\n";
		s += Messages.get(Messages.TOSTR_STD_OUT) + out + "\n";
		if (enableTimeout)
			s += Messages.get(Messages.TOSTR_OUTTIMEOUT) + outTimeout + "\n";
		if (enablePreemption)
			s += Messages.get(Messages.TOSTR_OUTPREEMPTED) + outPreempted + "\n";
		
		int ontimeout = (getDynamicEvents() != null ? getDynamicEvents().size() : 0);
		if (statsSize != null)
			s += Messages.get(Messages.TOSTR_LENGTH) + format(statsSize.mean()) + "\n";
		s += Messages.get(Messages.TOSTR_CONTAINS) + format(size()) + " (" + ontimeout + Messages.get(Messages.TOSTR_WITH_TIMEOUT) + "\n";
		int count = 0;
		for (Entity e: queue) {
			s += "  " + e + "\n";
			if (++count >= 100)
				break; // reached maximum
		}
		if (size() > 100)
			s += "  ...";
		return s;
	}
	
	/**
	 * Adds the current size at the current model time, giving the time-weighted mean reported by
	 * toString.
	 */
	void updateStats() {
		if (statsSize != null) {
			int size = queue.size();
			statsSize.add(size, time());
		}
	}
	
	public void resetStats() {
		if (statsSize != null)
			statsSize.reset();
	}
	
	/**
	 * Defaults: capacity 100, no unlimited capacity, timeout, preemption or statistics, no guide,
	 * path animation, forward direction.
	 */
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
		capacity = _capacity_DefaultValue_xjal();
		maximumCapacity = _maximumCapacity_DefaultValue_xjal();
		enableTimeout = _enableTimeout_DefaultValue_xjal();
		enablePreemption = _enablePreemption_DefaultValue_xjal();
		animationGuide = _animationGuide_DefaultValue_xjal();
		animationType = _animationType_DefaultValue_xjal();
		animationForward = _animationForward_DefaultValue_xjal();
		enableStats = _enableStats_DefaultValue_xjal();
	}

	public int _capacity_DefaultValue_xjal() { return 100; }
	/**
	 * Each setter below follows one pattern: return if the value is unchanged, assign it, run the
	 * specific hook, then re-evaluate admission through onChange.
	 */
	public void set_capacity(int capacity) {
		if (capacity == this.capacity) return;
		this.capacity = capacity;
		onChange_capacity();
		onChange();
	}
	void onChange_capacity() {
		if (animator instanceof AnimatorArranged)
			((AnimatorArranged)animator).setCapacity(capacity);
	}

	public boolean _maximumCapacity_DefaultValue_xjal() { return false; }
	public void set_maximumCapacity(boolean maximumCapacity) {
		if (maximumCapacity == this.maximumCapacity) return;
		this.maximumCapacity = maximumCapacity;
		onChange_maximumCapacity();
		onChange();
	}
	void onChange_maximumCapacity() { }

	public boolean _enableTimeout_DefaultValue_xjal() { return false; }
	public void set_enableTimeout(boolean enableTimeout) {
		if (enableTimeout == this.enableTimeout) return;
		this.enableTimeout = enableTimeout;
		onChange_enableTimeout();
		onChange();
	}
	/**
	 * Timeout cannot be switched during a run. The hook raises a model error after the field has
	 * already been assigned.
	 */
	void onChange_enableTimeout() {
		error(Messages.format(Messages.ERROR_CANNOT_BE_CHANGED_DYNAMICALLY, "enableTimeout"));
	}

	public boolean _enablePreemption_DefaultValue_xjal() { return false; }
	public void set_enablePreemption(boolean enablePreemption) {
		if (enablePreemption == this.enablePreemption) return;
		this.enablePreemption = enablePreemption;
		onChange_enablePreemption();
		onChange();
	}
	/**
	 * Preemption cannot be switched during a run either, because entity order and admission depend
	 * on it.
	 */
	void onChange_enablePreemption() {
		error(Messages.format(Messages.ERROR_CANNOT_BE_CHANGED_DYNAMICALLY, "enablePreemption"));
	}
	
	public Shape _animationGuide_DefaultValue_xjal() { return null; }
	public void set_animationGuide(Shape animationGuide) {
		if (animationGuide == this.animationGuide) return;
		this.animationGuide = animationGuide;
		onChange_animationGuide();
		onChange();
	}
	/**
	 * A new guide discards the old animator, builds one for the new shape, and re-adds every
	 * current entity in queue order.
	 */
	void onChange_animationGuide() {
		if (animator != null) {
			animator.onDestroy();
			animator = null;
		}
		setupAnimator();
		if (animator != null)
			for (T entity : queue)
				animator.add(entity);
	}
	
	public int _animationType_DefaultValue_xjal() { return Animator.PATH; }
	public void set_animationType(int animationType) {
		if (animationType == this.animationType) return;
		this.animationType = animationType;
		onChange_animationType();
		onChange();
	}
	void onChange_animationType() { }

	public boolean _animationForward_DefaultValue_xjal() { return true; }
	public void set_animationForward(boolean animationForward) {
		if (animationForward == this.animationForward) return;
		this.animationForward = animationForward;
		onChange_animationForward();
		onChange();
	}
	void onChange_animationForward() { }

	public boolean _enableStats_DefaultValue_xjal() { return false; }
	public void set_enableStats(boolean enableStats) {
		if (enableStats == this.enableStats) return;
		this.enableStats = enableStats;
		onChange_enableStats();
		onChange();
	}
	void onChange_enableStats() { }
	
	// Icon presentation: fonts and shape identifiers
	static final Font _text_Font = new Font("SansSerif", Font.PLAIN, 7);
	static final Font _text1_Font = _text_Font;
	static final Font _textOutCount_Font = new Font("SansSerif", Font.PLAIN, 8);
	static final Font _textInCount_Font = _textOutCount_Font;
	static final Font _textSize_Font = _textOutCount_Font;
	static final Font _textOutTimeoutCount_Font = _textOutCount_Font;
	static final Font _textOutPreemptedCount_Font = _textOutCount_Font;
	static final int _text = 1;
	static final int _text1 = 2;
	static final int rectFill = 3;
	static final int line = 4;
	static final int line1 = 5;
	static final int textOutCount = 6;
	static final int textInCount = 7;
	static final int textSize = 8;
	static final int poly = 9;
	static final int line2 = 10;
	static final int line3 = 11;
	static final int line4 = 12;
	static final int textOutTimeoutCount = 13;
	static final int clickSensitiveArea = 14;
	static final int textOutPreemptedCount = 15;
	static final int presentation = 0;
	static final int[] _icon_content = {_text, _text1, rectFill, line, line1, textOutCount, textInCount, textSize, poly,
		line2, line3, line4, textOutTimeoutCount, clickSensitiveArea, textOutPreemptedCount};
	static final int icon = -1;
	
	/**
	 * Relative corner offsets of the 19 by 14 outline drawn by the poly shape.
	 */
	static final double[] _poly_pointsDX_xjal() {
		return new double[] {0.0, 19.0, 19.0, 0.0};
	}
	
	static final double[] _poly_pointsDY_xjal() {
		return new double[] {0.0, 0.0, 14.0, 14.0};
	}
	
	public boolean onShapeClick(int _shape, int index, double clickx, double clicky) {
		switch (_shape) {
		// Clicks on the sensitive area are consumed here; all other shapes fall through to the
		// superclass.
		case clickSensitiveArea: return true;
		default: return super.onShapeClick(_shape, index, clickx, clicky);
		}
	}
	
	public int[] getShapeGroupContent(int _shape) {
		switch (_shape) {
		case icon: return _icon_content;
		default: return super.getShapeGroupContent(_shape);
		}
	}
	
	public String getNameOfShape(int _shape) {
		switch (_shape) {
		case rectFill: return "rectFill";
		case line: return "line";
		case line1: return "line1";
		case textOutCount: return "textOutCount";
		case textInCount: return "textInCount";
		case textSize: return "textSize";
		case poly: return "poly";
		case line2: return "line2";
		case line3: return "line3";
		case line4: return "line4";
		case textOutTimeoutCount: return "textOutTimeoutCount";
		case clickSensitiveArea: return "clickSensitiveArea";
		case textOutPreemptedCount: return "textOutPreemptedCount";
		default: return super.getNameOfShape(_shape);
		}
	}
	
	public int getShapeType(int _shape) {
		switch (_shape) {
		case icon: return 0;
		case presentation: return 0;
		case rectFill: return 6;
		case line: return 2;
		case line1: return 2;
		case textOutCount: return 9;
		case textInCount: return 9;
		case textSize: return 9;
		case poly: return 3;
		case line2: return 2;
		case line3: return 2;
		case line4: return 2;
		case textOutTimeoutCount: return 9;
		case clickSensitiveArea: return 7;
		case textOutPreemptedCount: return 9;
		default: return super.getShapeType(_shape);
		}
	}
	
	/**
	 * The timeout and preemption counters appear only when the matching feature is enabled.
	 */
	public boolean isShapeVisible(int _shape) {
		switch (_shape) {
		case textOutTimeoutCount: return enableTimeout;
		case textOutPreemptedCount: return enablePreemption;
		default: return super.isShapeVisible(_shape);
		}
	}
	
	public double getShapeX(int _shape, int index) {
		switch (_shape) {
		case rectFill: return 70.0;
		case line: return 55.0;
		case line1: return 85.0;
		case textOutCount: return 90.0;
		case textInCount: return 60.0;
		case textSize: return 75.0;
		case poly: return 66.0;
		case line2: return 70.0;
		case line3: return 75.0;
		case line4: return 80.0;
		case textOutTimeoutCount: return 95.0;
		case clickSensitiveArea: return 55.0;
		case textOutPreemptedCount: return 54.0;
		default: return super.getShapeX(_shape, index);
		}
	}
	
	public double getShapeY(int _shape, int index) {
		switch (_shape) {
		case rectFill: return 43.0;
		case line: return 50.0;
		case line1: return 50.0;
		case textOutCount: return 56.0;
		case textInCount: return 56.0;
		case textSize: return 33.0;
		case poly: return 43.0;
		case line2: return 43.0;
		case line3: return 43.0;
		case line4: return 43.0;
		case textOutTimeoutCount: return 31.0;
		case clickSensitiveArea: return 40.0;
		case textOutPreemptedCount: return 31.0;
		default: return super.getShapeY(_shape, index);
		}
	}
	
	public Color getShapeLineColor(int _shape, int index) {
		switch (_shape) {
		case rectFill: return null;
		case clickSensitiveArea: return null;
		default: return super.getShapeLineColor(_shape, index);
		}
	}
	
	public Color getShapeFillColor(int _shape, int index) {
		switch (_shape) {
		// fill color shows whether the queue is empty, partly filled or full
		case rectFill: return size() == 0 ? UtilitiesColor.WHITE
				: size() < capacity ? UtilitiesColor.KHAKI : UtilitiesColor.ORANGE;
		case textOutCount: return UtilitiesColor.royalBlue;
		case textInCount: return UtilitiesColor.royalBlue;
		case textSize: return UtilitiesColor.green;
		case poly: return null;
		case textOutTimeoutCount: return UtilitiesColor.royalBlue;
		case clickSensitiveArea: return null;
		case textOutPreemptedCount: return UtilitiesColor.royalBlue;
		default: return super.getShapeFillColor(_shape, index);
		}
	}
	
	public int getShapeLineStyle(int _shape, int index) {
		switch (_shape) {
		case rectFill: return 0;
		case line: return 0;
		case line1: return 0;
		case poly: return 0;
		case line2: return 0;
		case line3: return 0;
		case line4: return 0;
		case clickSensitiveArea: return 0;
		default: return super.getShapeLineStyle(_shape, index);
		}
	}
	
	public double getShapeLineDx(int _shape, int index) {
		switch (_shape) {
		case line: return 10.0;
		case line1: return 10.0;
		case line2: return 0.0;
		case line3: return 0.0;
		case line4: return 0.0;
		default: return super.getShapeLineDx(_shape, index);
		}
	}
	
	public double getShapeLineDy(int _shape, int index) {
		switch (_shape) {
		case line: return 0.0;
		case line1: return 0.0;
		case line2: return 14.0;
		case line3: return 14.0;
		case line4: return 14.0;
		default: return super.getShapeLineDy(_shape, index);
		}
	}
	
	public double getShapeWidth(int _shape, int index) {
		switch (_shape) {
		case rectFill: return 15.0;
		case clickSensitiveArea: return 40.0;
		default: return super.getShapeWidth(_shape, index);
		}
	}
	
	public double getShapeHeight(int _shape, int index) {
		switch (_shape) {
		case rectFill: return 14.0;
		case clickSensitiveArea: return 20.0;
		default: return super.getShapeHeight(_shape, index);
		}
	}
	
	public double getShapeRadiusX(int _shape, int index) {
		switch (_shape) {
		case clickSensitiveArea: return 5.0;
		default: return super.getShapeRadiusX(_shape, index);
		}
	}
	
	public double getShapeRadiusY(int _shape, int index) {
		switch (_shape) {
		case clickSensitiveArea: return 5.0;
		default: return super.getShapeRadiusY(_shape, index);
		}
	}
	
	public int getShapeNPoints(int _shape, int index) {
		switch (_shape) {
		case poly: return 4;
		default: return super.getShapeNPoints(_shape, index);
		}
	}
	
	private static final double[] _poly_pointsDX = _poly_pointsDX_xjal();
	private static final double[] _poly_pointsDY = _poly_pointsDY_xjal();
	
	public double[] getShapePointsDx(int _shape, int index) {
		switch (_shape) {
		case poly: return _poly_pointsDX;
		default: return super.getShapePointsDx(_shape, index);
		}
	}
	
	public double[] getShapePointsDy(int _shape, int index) {
		switch (_shape) {
		case poly: return _poly_pointsDY;
		default: return super.getShapePointsDy(_shape, index);
		}
	}
	
	public Object getShapeText(int _shape, int index) {
		switch (_shape) {
		// Counters read live from the port objects and the list, so the icon text follows the
		// simulation state.
		case textOutCount: return format(out.count);
		case textInCount: return format(in.count);
		case textSize: return format(queue.size());
		case textOutTimeoutCount: return format(outTimeout.count);
		case textOutPreemptedCount: return format(outPreempted.count);
		default: return super.getShapeText(_shape, index);
		}
	}
	
	public Font getShapeFont(int _shape, int index) {
		switch (_shape) {
		case textOutCount: return _textOutCount_Font;
		case textInCount: return _textInCount_Font;
		case textSize: return _textSize_Font;
		case textOutTimeoutCount: return _textOutTimeoutCount_Font;
		case textOutPreemptedCount: return _textOutPreemptedCount_Font;
		default: return super.getShapeFont(_shape, index);
		}
	}
	
	public int getShapeTextAlignment(int _shape, int index) {
		switch (_shape) {
		case textOutCount: return 0;
		case textInCount: return 2;
		case textSize: return 1;
		case textOutTimeoutCount: return 0;
		case textOutPreemptedCount: return 2;
		default: return super.getShapeTextAlignment(_shape, index);
		}
	}
	
	/**
	 * Persistent label shapes returned by getPersistentShape for the ids _text and _text1.
	 */
	ShapeText text = new ShapeText(true, 86.0, 28.0, 0.0, UtilitiesColor.dimGray, "T", _text_Font, 1);
	ShapeText text1 = new ShapeText(true, 64.0, 28.0, 0.0, UtilitiesColor.dimGray, "P", _text1_Font, 1);
	
	public Object getPersistentShape(int _shape) {
		switch (_shape) {
		case _text: return text;
		case _text1: return text1;
		default: return null;
		}
	}
	
	/**
	 * These port coordinates must match the hit tests in onClickModelAt_Ports_xjal, or clicks will
	 * inspect the wrong port.
	 */
	private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly) {
		drawPort(_panel, _g, 50, 50, -10, -20, null, in);
		drawPort(_panel, _g, 100, 50, -10, -20, null, out);
		drawPort(_panel, _g, 90, 40, 10, 0, null, outTimeout);
		drawPort(_panel, _g, 60, 40, -80, 0, null, outPreempted);
	}
	
	public void drawModelElements(Panel _panel, Graphics2D _g, boolean _publicOnly) {
		drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
	}
	
	/**
	 * Hit tests run in a fixed order, and the first port whose area contains the click is opened
	 * for inspection.
	 */
	private boolean onClickModelAt_Ports_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
		if (modelElementContains(_x, _y, 50.0, 50.0)) {
			_panel.addInspect(50.0, 50.0, this, "in");
			return true;
		}
		if (modelElementContains(_x, _y, 100.0, 50.0)) {
			_panel.addInspect(100.0, 50.0, this, "out");
			return true;
		}
		if (modelElementContains(_x, _y, 90.0, 40.0)) {
			_panel.addInspect(90.0, 40.0, this, "outTimeout");
			return true;
		}
		if (modelElementContains(_x, _y, 60.0, 40.0)) {
			_panel.addInspect(60.0, 40.0, this, "outPreempted");
			return true;
		}
		return false;
	}
	
	public boolean onClickModelAt(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
		if (onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly))
			return true;
		return false;
	}
	
	/**
	 * Returns null for a port that does not belong to this queue, without consulting the
	 * superclass.
	 */
	public String getNameOf(Port<?, ?> _p) {
		if (_p == in)
			return "in";
		if (_p == out)
			return "out";
		if (_p == outTimeout)
			return "outTimeout";
		if (_p == outPreempted)
			return "outPreempted";
		return null;
	}
	
	/**
	 * The following accessors return the owner cast to the named block when the owner is that kind
	 * of block, and null otherwise.
	 */
	public Batch get_Batch() {
		ActiveObject owner = getOwner();
		if (owner instanceof Batch)
			return (Batch) owner;
		return null;
	}
	
	public Match get_Match() {
		ActiveObject owner = getOwner();
		if (owner instanceof Match)
			return (Match) owner;
		return null;
	}
	
	public NetworkSeize get_NetworkSeize() {
		ActiveObject owner = getOwner();
		if (owner instanceof NetworkSeize)
			return (NetworkSeize) owner;
		return null;
	}
	
	public Seize get_Seize() {
		ActiveObject owner = getOwner();
		if (owner instanceof Seize)
			return (Seize) owner;
		return null;
	}
	
	public Assembler get_Assembler() {
		ActiveObject owner = getOwner();
		if (owner instanceof Assembler)
			return (Assembler) owner;
		return null;
	}
	
	/**
	 * Default serialization followed by the engine's custom data. readObject must read the same
	 * layout back.
	 */
	private void writeObject(ObjectOutputStream _stream) throws IOException {
		_stream.defaultWriteObject();
		writeCustomData(_stream);
	}
	
	private void readObject(ObjectInputStream _stream) throws IOException, ClassNotFoundException {
		_stream.defaultReadObject();
		// After deserialization the ports and inMonitor are given this object as their owner
		// again, before the engine finishes restoring its own state.
		in.restoreOwner(this);
		out.restoreOwner(this);
		outTimeout.restoreOwner(this);
		outPreempted.restoreOwner(this);
		inMonitor.restoreOwner(this);
		finishReadObject_xjal(_stream, Queue.class);
	}

}
