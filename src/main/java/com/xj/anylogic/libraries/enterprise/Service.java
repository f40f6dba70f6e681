/*
 * Models a service step as a chain of three embedded blocks. Entities arriving at the in port go
 * to a Seize block that queues them and takes units from a resource pool, then to a Delay block
 * that holds them for a service time, then to a Release block that returns the units before they
 * leave through out. A per-entity map carries the seized quantity and pool between the stages: it
 * is written when Seize lets an entity go, read by the Delay and Release callbacks, and cleared
 * when the entity leaves Release. Parameter setters push new values into the embedded blocks, and
 * create() must run before start() to build and wire them. The rest supplies the icon's shapes,
 * port drawing, a text summary and serialization.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.ShapeText;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses customize the service by overriding the public per-entity methods such as quantity,
 * delayTime, resourcePool, timeout, priority and the on* hooks. The embedded blocks reach them
 * only through the private forwarding methods further down.
 */
public class Service<T extends Entity>

	extends ActiveObject
	
{

	// PARAMETERS

	public int queueCapacity;

	public boolean maximumCapacity;

	public boolean enableTimeout;

	public boolean enablePreemption;

	public Shape animationGuideQueue;

	public int animationTypeQueue;

	public boolean animationForwardQueue;

	public Shape animationGuideDelay;

	public int animationTypeDelay;

	public boolean animationForwardDelay;

	public boolean enableStats;

	/**
	 * Called through the Seize block for each entity to get the number of units to seize, 1 unless
	 * overridden. The value is then recorded in the map and reused by Release, so the amount
	 * released equals the amount seized.
	 */
	public int quantity(final T entity)
	{ 
		return 1;
	}


	/**
	 * Each entity gets a fresh sample from a triangular distribution with minimum 0.5, mode 1.0
	 * and maximum 1.5. The Delay block uses the result as its delay time and hands it on to
	 * onEnterDelay.
	 */
	public double delayTime(final T entity)
	{ 
		return triangular(0.5, 1.0, 1.5);
	}


	/**
	 * Returns null unless overridden. Whatever this returns is recorded per entity when Seize lets
	 * it go, and Release later uses that recorded pool rather than calling this again.
	 */
	public ResourcePool resourcePool(final T entity)
	{ 
		return null;
	}


	public void onEnter(final T entity)
	{ 
	}


	/**
	 * Hook run when an entity enters the delay stage. Its quantity and pool arguments come from
	 * the record stored at seize time, and delayTime is the value the Delay block computed.
	 */
	public void onEnterDelay(final T entity, final int quantity, final ResourcePool resourcePool, final double delayTime)
	{ 
	}


	/**
	 * Hook run when Release lets the entity exit, after its record has been removed from the map.
	 */
	public void onExit(final T entity)
	{ 
	}


	public int _queueCapacity_DefaultValue_xjal()
	{ 
		return 100;
	}


	/**
	 * All setters follow the same pattern. An unchanged value returns at once with no side
	 * effects. Otherwise the field is stored, the matching onChange_ method forwards it to an
	 * embedded block, and then the general onChange() runs. Forwarding dereferences seize or
	 * delay, so the setters rely on create() having built them.
	 */
	public void set_queueCapacity(final int _v)
	{ 
		if (_v == this.queueCapacity)
			return;

		this.queueCapacity = _v;
		onChange_queueCapacity();
		onChange();
	}


	void onChange_queueCapacity()
	{ 
		// The queue lives in the Seize block, so a capacity change at run time goes straight there
		// as its capacity.
		seize.set_capacity(queueCapacity);
	}


	public boolean _maximumCapacity_DefaultValue_xjal()
	{ 
		return false;
	}


	public void set_maximumCapacity(final boolean _v)
	{ 
		if (_v == this.maximumCapacity)
			return;

		this.maximumCapacity = _v;
		onChange_maximumCapacity();
		onChange();
	}


	void onChange_maximumCapacity()
	{ 
		seize.set_maximumCapacity(maximumCapacity);
	}


	public boolean _enableTimeout_DefaultValue_xjal()
	{ 
		return false;
	}


	public void set_enableTimeout(final boolean _v)
	{ 
		if (_v == this.enableTimeout)
			return;

		this.enableTimeout = _v;
		onChange_enableTimeout();
		onChange();
	}


	void onChange_enableTimeout()
	{ 
		seize.set_enableTimeout(enableTimeout);
	}


	/**
	 * With an infinite default, an entity leaves by timeout only if a subclass returns a finite
	 * value. Seize asks for this per entity through _seize_timeout_xjal.
	 */
	public double timeout(final T entity)
	{ 
		return Double.POSITIVE_INFINITY;
	}


	public void onExitTimeout(final T entity)
	{ 
	}


	public boolean _enablePreemption_DefaultValue_xjal()
	{ 
		return false;
	}


	public void set_enablePreemption(final boolean _v)
	{ 
		if (_v == this.enablePreemption)
			return;

		this.enablePreemption = _v;
		onChange_enablePreemption();
		onChange();
	}


	void onChange_enablePreemption()
	{ 
		seize.set_enablePreemption(enablePreemption);
	}


	/**
	 * The default of 0 gives every entity the same priority.
	 */
	public double priority(final T entity)
	{ 
		return 0;
	}


	public void onExitPreempted(final T entity)
	{ 
	}


	public Shape _animationGuideQueue_DefaultValue_xjal()
	{ 
		return null;
	}


	/**
	 * Shapes are compared by reference, so passing the same object again does nothing, while a
	 * different but equal shape still triggers the update.
	 */
	public void set_animationGuideQueue(final Shape _v)
	{ 
		if (_v == this.animationGuideQueue)
			return;

		this.animationGuideQueue = _v;
		onChange_animationGuideQueue();
		onChange();
	}


	void onChange_animationGuideQueue()
	{ 
		seize.set_animationGuide(animationGuideQueue);
	}


	public int _animationTypeQueue_DefaultValue_xjal()
	{ 
		return 1;
	}


	public void set_animationTypeQueue(final int _v)
	{ 
		if (_v == this.animationTypeQueue)
			return;

		this.animationTypeQueue = _v;
		onChange_animationTypeQueue();
		onChange();
	}


	void onChange_animationTypeQueue()
	{ 
		seize.set_animationType(animationTypeQueue);
	}


	public boolean _animationForwardQueue_DefaultValue_xjal()
	{ 
		return true;
	}


	public void set_animationForwardQueue(final boolean _v)
	{ 
		if (_v == this.animationForwardQueue)
			return;

		this.animationForwardQueue = _v;
		onChange_animationForwardQueue();
		onChange();
	}


	void onChange_animationForwardQueue()
	{ 
		seize.set_animationForward(animationForwardQueue);
	}


	public Shape _animationGuideDelay_DefaultValue_xjal()
	{ 
		return null;
	}


	public void set_animationGuideDelay(final Shape _v)
	{ 
		if (_v == this.animationGuideDelay)
			return;

		this.animationGuideDelay = _v;
		onChange_animationGuideDelay();
		onChange();
	}


	void onChange_animationGuideDelay()
	{ 
		// Delay-side animation settings go to the Delay block, while the queue-side settings above
		// go to Seize.
		delay.set_animationGuide(animationGuideDelay);
	}


	public int _animationTypeDelay_DefaultValue_xjal()
	{ 
		return 1;
	}


	public void set_animationTypeDelay(final int _v)
	{ 
		if (_v == this.animationTypeDelay)
			return;

		this.animationTypeDelay = _v;
		onChange_animationTypeDelay();
		onChange();
	}


	void onChange_animationTypeDelay()
	{ 
		delay.set_animationType(animationTypeDelay);
	}


	public boolean _animationForwardDelay_DefaultValue_xjal()
	{ 
		return true;
	}


	public void set_animationForwardDelay(final boolean _v)
	{ 
		if (_v == this.animationForwardDelay)
			return;

		this.animationForwardDelay = _v;
		onChange_animationForwardDelay();
		onChange();
	}


	void onChange_animationForwardDelay()
	{ 
		delay.set_animationForward(animationForwardDelay);
	}


	public boolean _enableStats_DefaultValue_xjal()
	{ 
		return false;
	}


	public void set_enableStats(final boolean _v)
	{ 
		if (_v == this.enableStats)
			return;

		this.enableStats = _v;
		onChange_enableStats();
		onChange();
	}


	/**
	 * Statistics are switched in Seize and Delay together. toString reads utilization from the
	 * Delay block's statistics.
	 */
	void onChange_enableStats()
	{ 
		seize.set_enableStats(enableStats);
		delay.set_enableStats(enableStats);
	}


	/**
	 * Assigns the fields directly instead of calling the setters, so nothing is forwarded and
	 * onChange() does not run. This has to happen before create(), whose setupParameters_ methods
	 * copy these fields into the embedded blocks.
	 */
	public void setParametersToDefaultValues()
	{ 
		super.setParametersToDefaultValues();
		this.queueCapacity = _queueCapacity_DefaultValue_xjal();
		this.maximumCapacity = _maximumCapacity_DefaultValue_xjal();
		this.enableTimeout = _enableTimeout_DefaultValue_xjal();
		this.enablePreemption = _enablePreemption_DefaultValue_xjal();
		this.animationGuideQueue = _animationGuideQueue_DefaultValue_xjal();
		this.animationTypeQueue = _animationTypeQueue_DefaultValue_xjal();
		this.animationForwardQueue = _animationForwardQueue_DefaultValue_xjal();
		this.animationGuideDelay = _animationGuideDelay_DefaultValue_xjal();
		this.animationTypeDelay = _animationTypeDelay_DefaultValue_xjal();
		this.animationForwardDelay = _animationForwardDelay_DefaultValue_xjal();
		this.enableStats = _enableStats_DefaultValue_xjal();
	}


	/**
	 * Matches by identity against the three embedded blocks and returns null for any other object.
	 */
	public String getNameOf(final ActiveObject ao)
	{ 
		if (ao == seize)
			return "seize";
		if (ao == delay)
			return "delay";
		if (ao == release)
			return "release";

		return null;
	}


	/**
	 * No collections are embedded here, so every collection yields null.
	 */
	public String getNameOf(final ActiveObjectCollection<?> aolist)
	{ 
		return null;
	}


	/**
	 * Each override forwards to a private method of this class, which in turn calls Service's
	 * public overridable method. This lets a subclass of Service change the embedded Seize's
	 * behaviour without subclassing Seize.
	 */
	private Seize<T> instantiate_seize_xjal()
	{ 
		Seize<T> object = new Seize<T>(getEngine(), this, null)
		{
			private static final long serialVersionUID = 1163280115497L;

			@Override
			public int quantity(final T entity)
			{ 
				return _seize_quantity_xjal(this, entity);
			}


			@Override
			public void onEnter(final T entity)
			{ 
				_seize_onEnter_xjal(this, entity);
			}


			@Override
			public void onExit(final T entity, final int quantity, final ResourcePool resourcePool)
			{ 
				// The seize exit records the quantity and pool instead of calling Service.onExit.
				// That hook fires only when the entity leaves Release.
				_seize_onExit_xjal(this, entity, quantity, resourcePool);
			}


			@Override
			public ResourcePool resourcePool(final T entity)
			{ 
				return _seize_resourcePool_xjal(this, entity);
			}


			@Override
			public double timeout(final T entity)
			{ 
				return _seize_timeout_xjal(this, entity);
			}


			@Override
			public void onExitTimeout(final T entity)
			{ 
				_seize_onExitTimeout_xjal(this, entity);
			}


			@Override
			public double priority(final T entity)
			{ 
				return _seize_priority_xjal(this, entity);
			}


			@Override
			public void onExitPreempted(final T entity)
			{ 
				_seize_onExitPreempted_xjal(this, entity);
			}

		};


		return object;
	}


	/**
	 * Copies the current parameter values into the new Seize block before its create(). The names
	 * differ: queueCapacity becomes capacity, and the Queue animation fields become
	 * animationGuide, animationType and animationForward.
	 */
	private void setupParameters_seize_xjal(final Seize<T> object)
	{ 
		object.capacity = this.queueCapacity;
		object.maximumCapacity = this.maximumCapacity;
		object.enableTimeout = this.enableTimeout;
		object.enablePreemption = this.enablePreemption;
		object.animationGuide = this.animationGuideQueue;
		object.animationType = this.animationTypeQueue;
		object.animationForward = this.animationForwardQueue;
		object.enableStats = this.enableStats;
	}

	private void create_seize_xjal(final Seize<T> object)
	{ 
		// Must follow setupParameters_seize_xjal so that the block is created with the copied
		// values.
		object.create();

	}


	private Delay<T> instantiate_delay_xjal()
	{ 
		// Only delayTime and onEnter are overridden, and both forward into Service so that
		// subclasses can customize them.
		Delay<T> object = new Delay<T>(getEngine(), this, null)
		{
			private static final long serialVersionUID = 1163280123388L;

			@Override
			public double delayTime(final T entity)
			{ 
				return _delay_delayTime_xjal(this, entity);
			}


			@Override
			public void onEnter(final T entity, final double delayTime)
			{ 
				_delay_onEnter_xjal(this, entity, delayTime);
			}

		};


		return object;
	}


	/**
	 * Capacity Integer.MAX_VALUE with maximumCapacity true means the Delay stage itself puts no
	 * bound on how many entities are in service at once. Its animation and statistics settings
	 * come from this object's Delay-side fields.
	 */
	private void setupParameters_delay_xjal(final Delay<T> object)
	{ 
		// The delay-definition flag takes the Delay block's own default value.
		object.delayTimeDefinedByPath = object._delayTimeDefinedByPath_DefaultValue_xjal();
		object.capacity = Integer.MAX_VALUE;
		object.maximumCapacity = true;
		object.animationGuide = this.animationGuideDelay;
		object.animationType = this.animationTypeDelay;
		object.animationForward = this.animationForwardDelay;
		object.enableStats = this.enableStats;
	}

	private void create_delay_xjal(final Delay<T> object)
	{ 
		object.create();

	}


	private Release<T> instantiate_release_xjal()
	{ 
		Release<T> object = new Release<T>(getEngine(), this, null)
		{
			private static final long serialVersionUID = 1166532949327L;

			@Override
			public int quantity(final T entity)
			{ 
				return _release_quantity_xjal(this, entity);
			}


			@Override
			public ResourcePool resourcePool(final T entity)
			{ 
				return _release_resourcePool_xjal(this, entity);
			}


			@Override
			public void onExit(final T entity)
			{ 
				_release_onExit_xjal(this, entity);
			}

		};


		return object;
	}


	private void setupParameters_release_xjal(final Release<T> object)
	{ 
		// Release keeps its own default mode. Only its quantity, pool and exit hook are
		// customized, through the overrides above.
		object.releaseMode = object._releaseMode_DefaultValue_xjal();
	}

	private void create_release_xjal(final Release<T> object)
	{ 
		object.create();

	}



	private int _seize_quantity_xjal(final Seize<T> _self, final T entity)
	{ 
		return quantity(entity);
	}


	private void _seize_onEnter_xjal(final Seize<T> _self, final T entity)
	{ 
		onEnter(entity);
	}


	/**
	 * HashMap.put replaces any earlier record for an entity equal to this one, since keys are
	 * matched by the entity's equals and hashCode.
	 */
	private void _seize_onExit_xjal(final Seize<T> _self, final T entity, final int quantity, final ResourcePool resourcePool)
	{ 
		seizedResourcesMap.put(entity, new SeizedResources(quantity, resourcePool));
	}


	private ResourcePool _seize_resourcePool_xjal(final Seize<T> _self, final T entity)
	{ 
		return resourcePool(entity);
	}


	private double _seize_timeout_xjal(final Seize<T> _self, final T entity)
	{ 
		return timeout(entity);
	}


	private void _seize_onExitTimeout_xjal(final Seize<T> _self, final T entity)
	{ 
		onExitTimeout(entity);
	}


	private double _seize_priority_xjal(final Seize<T> _self, final T entity)
	{ 
		return priority(entity);
	}


	private void _seize_onExitPreempted_xjal(final Seize<T> _self, final T entity)
	{ 
		onExitPreempted(entity);
	}



	private double _delay_delayTime_xjal(final Delay<T> _self, final T entity)
	{ 
		return delayTime(entity);
	}


	private void _delay_onEnter_xjal(final Delay<T> _self, final T entity, final double delayTime)
	{ 
		// Reads the record stored at Seize exit. Seize's out is wired directly to Delay's in, so
		// the record is normally present, and a missing one is reported through errorNotInMap.
		SeizedResources sr = seizedResourcesMap.get(entity);
		
		if (sr == null)
			errorNotInMap(entity);
		
		onEnterDelay(entity, sr.quantity, sr.resourcePool, delayTime);
	}



	private int _release_quantity_xjal(final Release<T> _self, final T entity)
	{ 
		// Release takes the quantity and pool from the map rather than calling quantity(entity)
		// and resourcePool(entity) again. An override that returns different values later
		// therefore cannot make the release differ from the seize; for example, a seize of 2 units
		// is always released as 2.
		return getQuantity(entity);
	}


	private ResourcePool _release_resourcePool_xjal(final Release<T> _self, final T entity)
	{ 
		return getResourcePool(entity);
	}


	private void _release_onExit_xjal(final Release<T> _self, final T entity)
	{ 
		// The record is removed before onExit runs, so the map only ever holds entities between
		// Seize exit and Release exit. With three entities in the delay stage, for instance, it
		// holds three entries.
		seizedResourcesMap.remove(entity);
		onExit(entity);
	}




// BEGIN EXTERNALS

	public int queueSize()
	{
		// Counts entities waiting in the Seize block, not those in service.
		return seize.size();
	}

	/**
	 * Counts entities currently in the Delay stage, that is, those being served.
	 */
	public int delaySize()
	{
		return delay.size();
	}

	public String toString()
	{
		// Builds a multi-line report starting with the full name. Each following line pairs a
		// localized label from Messages with a value.
		String s = getFullName()+": Service\n";

		s += Messages.get(Messages.TOSTR_QUEUE_CAPACITY) + 
			format(seize.queue.capacity) + "\n";
		s += Messages.get(Messages.TOSTR_TIMEOUT) + 
			(enableTimeout ? Messages.get(Messages.TOSTR_ENABLED) : Messages.get(Messages.TOSTR_DISABLED)) + "\n";
		s += Messages.get(Messages.TOSTR_PREEMPTION) + 
			(enablePreemption ? Messages.get(Messages.TOSTR_ENABLED) : Messages.get(Messages.TOSTR_DISABLED)) + "\n";
		s += Messages.get(Messages.TOSTR_STD_IN) + 
			seize.queue.in + "\n";
		s += Messages.get(Messages.TOSTR_STD_OUT) + 
			release.out + "\n";

		// Timeout and preemption counts are printed only while those features are enabled.
		if (enableTimeout)
			s += Messages.get(Messages.TOSTR_OUTTIMEOUT) + 
				seize.queue.outTimeout + "\n";

		if (enablePreemption)
			s += Messages.get(Messages.TOSTR_OUTPREEMPTED) + 
				seize.queue.outPreempted + "\n";

		// Utilization is read from the delay's statistics. That data exists only when enableStats
		// was set at startup, so this line is added only in that case.
		if (delay.statsUtilization != null)
			s += Messages.get(Messages.TOSTR_UTILIZATION) + 
				format(delay.statsUtilization.mean()) + "\n";

		s += Messages.get(Messages.NETSEIZE_TOSTR_QUEUE_CONTAINS) + 
			format(seize.queue.size()) + "\n";

		// Lists at most 100 queued entities. With 250 queued, for example, 100 lines are printed
		// and then "  ..." is appended without a trailing newline.
		int count = 0;
		for (Entity e : seize.queue.queue)
		{
			s += "  " + e + "\n";
			if (++count >= 100)
				break;
		}

		if (seize.queue.size() > 100)
			s += "  ...";

		s += Messages.get(Messages.ASSEMBLER_TOSTR_DC) + 
			format(delay.size()) + "\n";
		// The same 100-entity cap applies to the delay list. Entities are read by index through
		// delay.get.
		for(int i=0;i<delay.size() && i<100;i++)
			s += "  " + delay.get(i) + "\n";

		if (delay.size() > 100)
			s += "  ...";

		return s;
	}

	/**
	 * Looks up an entity by position in the Seize block's waiting line.
	 */
	public T queueGet(int index)
	{
		return seize.get(index);
	}

	/**
	 * Takes an entity out of the waiting line through Seize and returns what seize.remove returns.
	 */
	public T queueRemove(T entity)
	{
		return seize.remove(entity);
	}

	public T delayGet(int index)
	{
		return delay.get(index);
	}

	public T delayRemove(T entity)
	{
		T e = delay.remove(entity);
		if (e != null)
			error("NOT IMPLEMENTED!");
		return e;
	}

	/**
	 * Per-entity record of the seized amount and pool. It is Serializable so the map can be
	 * written out along with this object.
	 */
	private static class SeizedResources implements Serializable
	{
		int quantity;
		ResourcePool resourcePool;
		
		SeizedResources(int quantity, ResourcePool resourcePool)
		{
			this.quantity = quantity;
			this.resourcePool = resourcePool;
		}
		
		private static final long serialVersionUID = 609562380086L;
	}
	
	/**
	 * Keyed by entity and created in setupPlainVariables_xjal during create(), so it is null
	 * before create() runs.
	 */
	private HashMap<Entity, SeizedResources> seizedResourcesMap;
	private int getQuantity(T entity)
	{
		// Shared lookup used by the Release callbacks. A missing record is reported through
		// errorNotInMap before the field is read.
		SeizedResources sr = seizedResourcesMap.get(entity);
		
		if (sr == null)
			errorNotInMap(entity);
		
		return sr.quantity;
	}
	
	private ResourcePool getResourcePool(T entity)
	{
		SeizedResources sr = seizedResourcesMap.get(entity);
		
		if (sr == null)
			errorNotInMap(entity);
		
		return sr.resourcePool;
	}
	
	private void errorNotInMap(T entity)
	{
		// Puts the entity into the localized message and raises it through error().
		error(Messages.format(Messages.ERROR_NO_INFO_ABOUT_ENTITY, entity));
	}

	/**
	 * Style 0 is Font.PLAIN. The 7-point font is shared by the "P" and "T" labels, and the 8-point
	 * font by every counter text.
	 */
	static final Font _text1_Font = new Font("SansSerif", 0, 7);

	static final Font _text_Font = _text1_Font;

	static final Font _textOutCount_Font = new Font("SansSerif", 0, 8);

	static final Font _textInCount_Font = _textOutCount_Font;

	static final Font _textSizeQueue_Font = _textOutCount_Font;

	static final Font _textSizeDelay_Font = _textOutCount_Font;

	static final Font _textOutTimeoutCount_Font = _textOutCount_Font;

	static final Font _textOutPreemptedCount_Font = _textOutCount_Font;

	/**
	 * Shape identifiers for the icon, passed as _shape to every getShape* method below.
	 * presentation is 0 and icon is -1.
	 */
	static final int _text1 = 1;

	static final int _text = 2;

	static final int rect = 3;

	static final int line = 4;

	static final int line1 = 5;

	static final int textOutCount = 6;

	static final int textInCount = 7;

	static final int textSizeQueue = 8;

	static final int poly = 9;

	static final int line2 = 10;

	static final int ovalFill = 11;

	static final int poly1 = 12;

	static final int line3 = 13;

	static final int line4 = 14;

	static final int textSizeDelay = 15;

	static final int textOutTimeoutCount = 16;

	static final int clickSensitiveArea = 17;

	static final int cannotExitIndicator = 18;

	static final int textOutPreemptedCount = 19;

	static final int presentation = 0;

	/**
	 * The icon group holds all 19 shape ids, 1 through 19.
	 */
	static final int[] _icon_content = 
	{
		_text1, _text, rect, line, line1, textOutCount, textInCount, textSizeQueue, poly, line2, ovalFill, poly1,
		line3, line4, textSizeDelay, textOutTimeoutCount, clickSensitiveArea, cannotExitIndicator, textOutPreemptedCount,
	};

	static final int icon = -1;


	/**
	 * Offsets from the shape position. poly is a 10 by 8 outline with corners (0,0), (10,0),
	 * (10,8) and (0,8), placed at (61,46).
	 */
	static final double[] _poly_pointsDX_xjal()
	{ 
		return new double[]{0, 10, 10, 0};
	}


	static final double[] _poly_pointsDY_xjal()
	{ 
		return new double[]{0, 0, 8, 8};
	}


	/**
	 * poly1 is a triangle with points (0,0), (3,-4) and (6,0). Placed at (77,65), its apex sits at
	 * (80,61).
	 */
	static final double[] _poly1_pointsDX_xjal()
	{ 
		return new double[]{0, 3, 6};
	}


	static final double[] _poly1_pointsDY_xjal()
	{ 
		return new double[]{0, -4, 0};
	}





	/**
	 * A click on clickSensitiveArea is consumed by returning true. Every other shape id falls
	 * through to super.
	 */
	public boolean onShapeClick(final int _shape, final int index, final double clickx, final double clicky)
	{ 
		switch(_shape)
		{
			case clickSensitiveArea:	
				return true;

		}

		return super.onShapeClick(_shape, index, clickx, clicky);
	}


	/**
	 * Only the icon id is a group here. Any other id defers to super.
	 */
	public int[] getShapeGroupContent(final int _shape)
	{ 
		switch(_shape)
		{
			case icon: 
				return _icon_content;

		}

		return super.getShapeGroupContent(_shape);
	}


	public String getNameOfShape(final int _shape)
	{ 
		switch(_shape)
		{
			case rect: 
				return "rect";
			case line: 
				return "line";
			case line1: 
				return "line1";
			case textOutCount: 
				return "textOutCount";
			case textInCount: 
				return "textInCount";
			case textSizeQueue: 
				return "textSizeQueue";
			case poly: 
				return "poly";
			case line2: 
				return "line2";
			case ovalFill: 
				return "ovalFill";
			case poly1: 
				return "poly1";
			case line3: 
				return "line3";
			case line4: 
				return "line4";
			case textSizeDelay: 
				return "textSizeDelay";
			case textOutTimeoutCount: 
				return "textOutTimeoutCount";
			case clickSensitiveArea: 
				return "clickSensitiveArea";
			case cannotExitIndicator: 
				return "cannotExitIndicator";
			case textOutPreemptedCount: 
				return "textOutPreemptedCount";
		}

		return super.getNameOfShape(_shape);
	}


	/**
	 * Each listed shape keeps a fixed type code from the engine's numbering. Unlisted ids go to
	 * super.
	 */
	public int getShapeType(final int _shape)
	{ 
		switch(_shape)
		{
			case icon: 
				return 0;
			case presentation: 
				return 0;
			case rect: 
				return 6;
			case line: 
				return 2;
			case line1: 
				return 2;
			case textOutCount: 
				return 9;
			case textInCount: 
				return 9;
			case textSizeQueue: 
				return 9;
			case poly: 
				return 3;
			case line2: 
				return 2;
			case ovalFill: 
				return 8;
			case poly1: 
				return 3;
			case line3: 
				return 2;
			case line4: 
				return 2;
			case textSizeDelay: 
				return 9;
			case textOutTimeoutCount: 
				return 9;
			case clickSensitiveArea: 
				return 7;
			case cannotExitIndicator: 
				return 8;
			case textOutPreemptedCount: 
				return 9;
		}

		return super.getShapeType(_shape);
	}


	public boolean isShapeVisible(final int _shape)
	{ 
		// The visibility of three indicators follows shapes of the embedded blocks. The timeout
		// and preemption counters show exactly when Seize shows its counterparts, and the
		// cannot-exit indicator when Release shows its own.
		switch(_shape)
		{
			case textOutTimeoutCount: 
				return seize.isShapeVisible(14);
			case cannotExitIndicator: 
				return release.isShapeVisible(7);
			case textOutPreemptedCount: 
				return seize.isShapeVisible(17);
		}

		return super.isShapeVisible(_shape);
	}


	public double getShapeX(final int _shape, final int index)
	{ 
		// Positions share the coordinate space of the ports drawn below, with in at (50,50) and
		// out at (100,50). For example, line runs from x 55 to 61 and line1 from 88 to 95, both at
		// y 50, using the dx values from getShapeLineDx.
		switch(_shape)
		{
			case rect: 
				return 66;
			case line: 
				return 55;
			case line1: 
				return 88;
			case textOutCount: 
				return 90;
			case textInCount: 
				return 60;
			case textSizeQueue: 
				return 53;
			case poly: 
				return 61;
			case line2: 
				return 66;
			case ovalFill: 
				return 80;
			case poly1: 
				return 77;
			case line3: 
				return 80;
			case line4: 
				return 84;
			case textSizeDelay: 
				return 85;
			case textOutTimeoutCount: 
				return 72;
			case clickSensitiveArea: 
				return 55;
			case cannotExitIndicator: 
				return 100;
			case textOutPreemptedCount: 
				return 58;
		}

		return super.getShapeX(_shape, index);
	}


	public double getShapeY(final int _shape, final int index)
	{ 
		switch(_shape)
		{
			case rect: 
				return 46;
			case line: 
				return 50;
			case line1: 
				return 50;
			case textOutCount: 
				return 56;
			case textInCount: 
				return 56;
			case textSizeQueue: 
				return 35;
			case poly: 
				return 46;
			case line2: 
				return 46;
			case ovalFill: 
				return 50;
			case poly1: 
				return 65;
			case line3: 
				return 51;
			case line4: 
				return 51;
			case textSizeDelay: 
				return 35;
			case textOutTimeoutCount: 
				return 26;
			case clickSensitiveArea: 
				return 40;
			case cannotExitIndicator: 
				return 50;
			case textOutPreemptedCount: 
				return 26;
		}

		return super.getShapeY(_shape, index);
	}


	public Color getShapeLineColor(final int _shape, final int index)
	{ 
		switch(_shape)
		{
			case rect: 
				return null;
			case poly1: 
				return null;
			case clickSensitiveArea: 
				return null;
			case cannotExitIndicator: 
				return UtilitiesColor.red;
		}

		return super.getShapeLineColor(_shape, index);
	}


	public Color getShapeFillColor(final int _shape, final int index)
	{ 
		// The rect and ovalFill colors are borrowed from Seize and Delay shapes, so the icon
		// follows their current state. The other colors are fixed, or null where the shape has no
		// fill.
		switch(_shape)
		{
			case rect: 
				return seize.getShapeFillColor(3);
			case textOutCount: 
				return UtilitiesColor.royalBlue;
			case textInCount: 
				return UtilitiesColor.royalBlue;
			case textSizeQueue: 
				return UtilitiesColor.green;
			case poly: 
				return null;
			case ovalFill: 
				return delay.getShapeFillColor(1);
			case poly1: 
				return UtilitiesColor.royalBlue;
			case textSizeDelay: 
				return UtilitiesColor.green;
			case textOutTimeoutCount: 
				return UtilitiesColor.royalBlue;
			case clickSensitiveArea: 
				return null;
			case cannotExitIndicator: 
				return null;
			case textOutPreemptedCount: 
				return UtilitiesColor.royalBlue;
		}

		return super.getShapeFillColor(_shape, index);
	}


	public int getShapeLineStyle(final int _shape, final int index)
	{ 
		switch(_shape)
		{
			case rect: 
				return 0;
			case line: 
				return 0;
			case line1: 
				return 0;
			case poly: 
				return 0;
			case line2: 
				return 0;
			case ovalFill: 
				return 0;
			case poly1: 
				return 0;
			case line3: 
				return 0;
			case line4: 
				return 0;
			case clickSensitiveArea: 
				return 0;
			case cannotExitIndicator: 
				return 0;
		}

		return super.getShapeLineStyle(_shape, index);
	}


	public double getShapeLineWidth(final int _shape, final int index)
	{ 
		switch(_shape)
		{
			case cannotExitIndicator: 
				return 3;
		}

		return super.getShapeLineWidth(_shape, index);
	}


	/**
	 * Together with getShapeLineDy these give each line's end relative to its start. line3, for
	 * example, runs from (80,51) to (81,44).
	 */
	public double getShapeLineDx(final int _shape, final int index)
	{ 
		switch(_shape)
		{
			case line: 
				return 6;
			case line1: 
				return 7;
			case line2: 
				return 0;
			case line3: 
				return 1;
			case line4: 
				return -5;
		}

		return super.getShapeLineDx(_shape, index);
	}


	public double getShapeLineDy(final int _shape, final int index)
	{ 
		switch(_shape)
		{
			case line: 
				return 0;
			case line1: 
				return 0;
			case line2: 
				return 8;
			case line3: 
				return -7;
			case line4: 
				return -1;
		}

		return super.getShapeLineDy(_shape, index);
	}


	public double getShapeWidth(final int _shape, final int index)
	{ 
		switch(_shape)
		{
			case rect: 
				return 5;
			case ovalFill: 
				return 16;
			case clickSensitiveArea: 
				return 40;
			case cannotExitIndicator: 
				return 20;
		}

		return super.getShapeWidth(_shape, index);
	}


	public double getShapeHeight(final int _shape, final int index)
	{ 
		switch(_shape)
		{
			case rect: 
				return 8;
			case ovalFill: 
				return 16;
			case clickSensitiveArea: 
				return 20;
			case cannotExitIndicator: 
				return 20;
		}

		return super.getShapeHeight(_shape, index);
	}


	public double getShapeRadiusX(final int _shape, final int index)
	{ 
		switch(_shape)
		{
			case ovalFill: 
				return 8;
			case clickSensitiveArea: 
				return 5;
			case cannotExitIndicator: 
				return 10;
		}

		return super.getShapeRadiusX(_shape, index);
	}


	public double getShapeRadiusY(final int _shape, final int index)
	{ 
		switch(_shape)
		{
			case ovalFill: 
				return 8;
			case clickSensitiveArea: 
				return 5;
			case cannotExitIndicator: 
				return 10;
		}

		return super.getShapeRadiusY(_shape, index);
	}


	public int getShapeNPoints(final int _shape, final int index)
	{ 
		switch(_shape)
		{
			case poly: 
				return 4;
			case poly1: 
				return 3;
		}

		return super.getShapeNPoints(_shape, index);
	}


	/**
	 * Each array is built once per class, and the same instance is returned on every call. Writing
	 * into a returned array would therefore change the shape for every Service.
	 */
	private static final double[] _poly_pointsDX = _poly_pointsDX_xjal();

	private static final double[] _poly_pointsDY = _poly_pointsDY_xjal();

	private static final double[] _poly1_pointsDX = _poly1_pointsDX_xjal();

	private static final double[] _poly1_pointsDY = _poly1_pointsDY_xjal();

	public double[] getShapePointsDx(final int _shape, final int index)
	{ 
		switch(_shape)
		{
			case poly: 
				return _poly_pointsDX;
			case poly1: 
				return _poly1_pointsDX;
		}

		return super.getShapePointsDx(_shape, index);
	}


	public double[] getShapePointsDy(final int _shape, final int index)
	{ 
		switch(_shape)
		{
			case poly: 
				return _poly_pointsDY;
			case poly1: 
				return _poly1_pointsDY;
		}

		return super.getShapePointsDy(_shape, index);
	}


	/**
	 * Fixed labels kept as persistent objects on each instance and handed out by
	 * getPersistentShape.
	 */
	ShapeText text1 = new ShapeText(true, 63.0, 29.0, 0.0, UtilitiesColor.dimGray, "P", _text1_Font, 1);

	ShapeText text = new ShapeText(true, 68.0, 29.0, 0.0, UtilitiesColor.dimGray, "T", _text_Font, 1);

	public Object getPersistentShape(final int _shape)
	{ 
		// Only the two labels are persistent. Any other id gets null rather than a call to super.
		switch(_shape)
		{
			case _text1: 
				return text1;
			case _text: 
				return text;
		}

		return null;
	}


	public Object getShapeText(final int _shape, final int index)
	{ 
		// Counter texts are taken from the embedded blocks' own shape texts, so the icon mirrors
		// their counts without keeping any of its own.
		switch(_shape)
		{
			case textOutCount: 
				return release.getShapeText(2);
			case textInCount: 
				return seize.getShapeText(7);
			case textSizeQueue: 
				return seize.getShapeText(8);
			case textSizeDelay: 
				return delay.getShapeText(6);
			case textOutTimeoutCount: 
				return seize.getShapeText(14);
			case textOutPreemptedCount: 
				return seize.getShapeText(17);
		}

		return super.getShapeText(_shape, index);
	}


	public Font getShapeFont(final int _shape, final int index)
	{ 
		switch(_shape)
		{
			case textOutCount: 
				return _textOutCount_Font;
			case textInCount: 
				return _textInCount_Font;
			case textSizeQueue: 
				return _textSizeQueue_Font;
			case textSizeDelay: 
				return _textSizeDelay_Font;
			case textOutTimeoutCount: 
				return _textOutTimeoutCount_Font;
			case textOutPreemptedCount: 
				return _textOutPreemptedCount_Font;
		}

		return super.getShapeFont(_shape, index);
	}


	/**
	 * Alignment codes are fixed per text: the in, queue-size and preempted counters share one
	 * code, the others a different one.
	 */
	public int getShapeTextAlignment(final int _shape, final int index)
	{ 
		switch(_shape)
		{
			case textOutCount: 
				return 0;
			case textInCount: 
				return 2;
			case textSizeQueue: 
				return 2;
			case textSizeDelay: 
				return 0;
			case textOutTimeoutCount: 
				return 0;
			case textOutPreemptedCount: 
				return 2;
		}

		return super.getShapeTextAlignment(_shape, index);
	}



	/**
	 * Draws the five ports at fixed points. These points match the hit tests in
	 * onClickModelAt_Ports_xjal.
	 */
	private void drawModelElements_Ports_xjal(final Panel _panel, final Graphics2D _g, final boolean _publicOnly)
	{ 
		drawPort(_panel, _g, 50, 50, -30, -20, null, in);
		drawPort(_panel, _g, 100, 50, 10, -20, null, out);
		drawPort(_panel, _g, 80, 70, -10, 20, null, access);
		drawPort(_panel, _g, 70, 40, 10, 0, null, outTimeout);
		drawPort(_panel, _g, 60, 40, -80, -15, null, outPreempted);
	}


	/**
	 * errorNotInMap is drawn only when _publicOnly is false.
	 */
	private void drawModelElements_Functions_xjal(final Panel _panel, final Graphics2D _g, final boolean _publicOnly)
	{ 
		if (!_publicOnly)
			drawFunction(_panel, _g, 200, 400, 10, 0, "errorNotInMap");
	}


	public void drawModelElements(final Panel _panel, final Graphics2D _g, final boolean _publicOnly)
	{ 
		drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
		drawModelElements_Functions_xjal(_panel, _g, _publicOnly);
	}


	/**
	 * Ports are tested in a fixed order and the first hit wins. A hit adds an inspector for that
	 * port, addressed by the port's field name.
	 */
	private boolean onClickModelAt_Ports_xjal(final Panel _panel, final double _x, final double _y, final int _clickCount, final boolean _publicOnly)
	{ 
		if (modelElementContains(_x, _y, 50.0, 50.0))
		{
			_panel.addInspect(50.0, 50.0, this, "in");
			return true;
		}

		if (modelElementContains(_x, _y, 100.0, 50.0))
		{
			_panel.addInspect(100.0, 50.0, this, "out");
			return true;
		}

		if (modelElementContains(_x, _y, 80.0, 70.0))
		{
			_panel.addInspect(80.0, 70.0, this, "access");
			return true;
		}

		if (modelElementContains(_x, _y, 70.0, 40.0))
		{
			_panel.addInspect(70.0, 40.0, this, "outTimeout");
			return true;
		}

		if (modelElementContains(_x, _y, 60.0, 40.0))
		{
			_panel.addInspect(60.0, 40.0, this, "outPreempted");
			return true;
		}


		return false;
	}


	public boolean onClickModelAt(final Panel _panel, final double _x, final double _y, final int _clickCount, final boolean _publicOnly)
	{ 
		if (onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly))
			return true;


		return false;
	}


	/**
	 * In create() each outer port is mapped onto an embedded port. access is mapped to both Seize
	 * and Release, so one outer connection reaches both stages.
	 */
	public Port<Object, Object> in = new Port<Object, Object>(this);

	public Port<Object, Object> out = new Port<Object, Object>(this);

	public Port<Object, Object> access = new Port<Object, Object>(this);

	public Port<Object, Object> outTimeout = new Port<Object, Object>(this);

	public Port<Object, Object> outPreempted = new Port<Object, Object>(this);

	private static final long serialVersionUID = 1163977794625L;

	/**
	 * Matches by identity and returns the same names the inspectors use.
	 */
	public String getNameOf(final Port<?, ?> _p)
	{ 
		if (_p == in)
			return "in";
		if (_p == out)
			return "out";
		if (_p == access)
			return "access";
		if (_p == outTimeout)
			return "outTimeout";
		if (_p == outPreempted)
			return "outPreempted";

		return null;
	}

// END EXTERNALS




// BEGIN INTERNALS

	public Service(final Engine engine, ActiveObject owner, ActiveObjectCollection<? extends Service> collection)
	{
		// The raw cast is needed because the collection is typed with a wildcard subtype of
		// Service.
		super(engine, owner, (ActiveObjectCollection)collection);
	}


	public void create()
	{ 
		// All three blocks are instantiated before any is set up, because the overrides and later
		// wiring refer to the other fields.
		seize = instantiate_seize_xjal();
		delay = instantiate_delay_xjal();
		release = instantiate_release_xjal();

		// The map has to exist before any block callback can run, so it is created ahead of block
		// creation and wiring.
		setupPlainVariables_xjal();

		// Each block gets its parameters and then its create(), in chain order.
		setupParameters_seize_xjal(seize);
		create_seize_xjal(seize);
		setupParameters_delay_xjal(delay);
		create_delay_xjal(delay);
		setupParameters_release_xjal(release);
		create_release_xjal(release);

		// This wiring fixes the path Seize, Delay, Release. The record written at Seize exit is
		// therefore in place when Delay's onEnter reads it.
		seize.out.connect(delay.in);
		delay.out.connect(release.in);



		// The outer ports map onto inner ones. Entities enter at Seize, leave from Release, and
		// time out or are preempted from Seize.
		in.map(seize.in);
		out.map(release.out);
		access.map(seize.access);
		access.map(release.access);
		outTimeout.map(seize.outTimeout);
		outPreempted.map(seize.outPreempted);


		assignInitialConditions_xjal();


		// onCreate runs last, after wiring and initial conditions, so it sees a fully built
		// service.
		onCreate();

	}


	public void start()
	{ 
		// Blocks start in chain order, before this object's own onStartup.
		seize.start();
		delay.start();
		release.start();
		onStartup();
	}



	public Seize<T> seize;

	public Delay<T> delay;

	public Release<T> release;



	public void setupPlainVariables_xjal()
	{ 
		this.seizedResourcesMap = new HashMap<>();

	}


	public Assembler get_Assembler()
	{ 
		// Returns the owner cast to Assembler when it is one, and null for any other owner or
		// none.
		ActiveObject owner = getOwner();
		if (owner instanceof Assembler)
			return (Assembler)owner;
		return null;
	}


	public List<Object> getEmbeddedObjects()
	{ 
		// Builds a new list on each call, holding the three blocks in chain order.
		LinkedList<Object> list = new LinkedList<Object>();

		list.add(seize);
		list.add(delay);
		list.add(release);

		return list;

	}


	@Override
	public void onDestroy()
	{ 
		// The superclass is torn down first, then each embedded block in chain order.
		super.onDestroy();
		seize.onDestroy();
		delay.onDestroy();
		release.onDestroy();

	}



	private void writeObject(final ObjectOutputStream _stream) throws IOException
	{ 
		// Default field serialization comes first, then this object's custom data, which
		// readObject's finishReadObject_xjal call pairs with.
		_stream.defaultWriteObject();
		writeCustomData(_stream);
	}

	private void readObject(final ObjectInputStream _stream) throws IOException, ClassNotFoundException
	{ 
		// After default deserialization, each embedded block and port has its owner reset to this
		// object. finishReadObject_xjal then completes the read.
		_stream.defaultReadObject();

		seize.restoreOwner(this);
		delay.restoreOwner(this);
		release.restoreOwner(this);
		in.restoreOwner(this);
		out.restoreOwner(this);
		access.restoreOwner(this);
		outTimeout.restoreOwner(this);
		outPreempted.restoreOwner(this);

		finishReadObject_xjal(_stream, Service.class);

	}

// END INTERNALS
}
