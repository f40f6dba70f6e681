/*
 * Holds entities in an inner queue and, as each one reaches the queue's exit, asks the entity's
 * network for the pools returned by resources, or grants at once when that returns null. granted
 * takes the queue head and injects it through enter into two select-output blocks. The first
 * either bypasses sendTo or routes through it, depending on sendResources. The second either exits
 * directly or routes through attach, depending on attachResources, and both exits feed the out
 * port. Timeouts, preemption and remove cancel the entity's pending network request, while create
 * builds, configures and wires the inner blocks in a fixed order.
 */
package com.xj.anylogic.libraries.enterprise;

import java.io.IOException;

/**
 * Composite block whose in, outTimeout and outPreempted ports map onto the inner queue and whose
 * out port maps onto both exit routes. The six embedded block fields stay null until create
 * assigns them.
 */
public class NetworkSeize<T extends Entity> extends com.xj.anylogic.engine.ActiveObject {
	/**
	 * Copied into the inner queue by create and pushed to it by set_capacity; toString and the
	 * icon fill colour read the queue's own copy, not this field.
	 */
	public int capacity;

	public boolean maximumCapacity;

	public boolean enableTimeout;

	public boolean enablePreemption;

	/**
	 * Read afresh by sendOrNot's condition for every entity, so a change affects the next entity
	 * routed without any forwarding hook.
	 */
	public boolean sendResources;

	/**
	 * Kind of destination handed to sendTo; it only matters when sendResources is true, since
	 * otherwise sendOrNot routes entities around sendTo.
	 */
	public int destinationType;

	/**
	 * Read afresh by attachOrNot's condition for every entity, like sendResources.
	 */
	public boolean attachResources;

	public com.xj.anylogic.engine.presentation.Shape animationGuide;

	public int animationType;

	public boolean animationForward;

	public boolean enableStats;

	/**
	 * Inner holding queue; granted always removes its head, and its callbacks are redirected to
	 * this block's private _queue_ handlers.
	 */
	public Queue<T> queue;

	public NetworkSendTo<T> sendTo;

	public SelectOutput<T> sendOrNot;

	/**
	 * Injection point for granted entities; create wires its output to sendOrNot.
	 */
	public Enter<Entity> enter;

	public SelectOutput<T> attachOrNot;

	public NetworkAttach<T> attach;

	/**
	 * Pools to seize for an entity. The default null makes requestResource grant at once without
	 * contacting the network. The same method also answers sendTo and attach through their
	 * redirected callbacks, so the pools sent and attached are the ones requested.
	 */
	public NetworkResourcePool[] resources(T entity) {
		NetworkSeize self = this;
		return null;
	}

	/**
	 * Called when an entity enters the queue, before any preemption cancellation for that entry.
	 */
	public void onEnter(T entity) {
		NetworkSeize self = this;
	}

	/**
	 * Called once per entity on whichever exit route it takes: from attachOrNot's true exit when
	 * attaching is off, or from attach's exit when it is on.
	 */
	public void onExit(T entity) {
		NetworkSeize self = this;
	}

	public int _capacity_DefaultValue_xjal() {
		NetworkSeize self = this;
		return 100;
	}

	/**
	 * Pattern shared by every setter below: an equal value returns early with no side effects;
	 * otherwise the field is stored, the parameter's hook forwards it to the inner block that uses
	 * it, and onChange runs last.
	 */
	public void set_capacity(int capacity) {
		if (capacity == this.capacity) {
			return;
		}
		this.capacity = capacity;
		onChange_capacity();
		onChange();
	}

	/**
	 * Keeps the queue's copy in step, since the queue enforces the limit, not this field.
	 */
	void onChange_capacity() {
		queue.set_capacity(capacity);
	}

	public boolean _maximumCapacity_DefaultValue_xjal() {
		NetworkSeize self = this;
		return false;
	}

	public void set_maximumCapacity(boolean maximumCapacity) {
		if (maximumCapacity == this.maximumCapacity) {
			return;
		}
		this.maximumCapacity = maximumCapacity;
		onChange_maximumCapacity();
		onChange();
	}

	void onChange_maximumCapacity() {
		queue.set_maximumCapacity(maximumCapacity);
	}

	public boolean _enableTimeout_DefaultValue_xjal() {
		NetworkSeize self = this;
		return false;
	}

	public void set_enableTimeout(boolean enableTimeout) {
		if (enableTimeout == this.enableTimeout) {
			return;
		}
		this.enableTimeout = enableTimeout;
		onChange_enableTimeout();
		onChange();
	}

	void onChange_enableTimeout() {
		queue.set_enableTimeout(enableTimeout);
	}

	/**
	 * Wait limit the queue asks for per entity when enableTimeout is set; the infinite default
	 * means no entity times out.
	 */
	public double timeout(T entity) {
		NetworkSeize self = this;
		return Double.POSITIVE_INFINITY;
	}

	/**
	 * Called after the entity's pending request has been cancelled.
	 */
	public void onExitTimeout(T entity) {
		NetworkSeize self = this;
	}

	public boolean _enablePreemption_DefaultValue_xjal() {
		NetworkSeize self = this;
		return false;
	}

	public void set_enablePreemption(boolean enablePreemption) {
		if (enablePreemption == this.enablePreemption) {
			return;
		}
		this.enablePreemption = enablePreemption;
		onChange_enablePreemption();
		onChange();
	}

	void onChange_enablePreemption() {
		queue.set_enablePreemption(enablePreemption);
	}

	/**
	 * Priority the queue asks for per entity; the default gives every entity 0.
	 */
	public double priority(T entity) {
		NetworkSeize self = this;
		return 0;
	}

	/**
	 * Called after the entity's pending request has been cancelled.
	 */
	public void onExitPreempted(T entity) {
		NetworkSeize self = this;
	}

	public boolean _sendResources_DefaultValue_xjal() {
		NetworkSeize self = this;
		return false;
	}

	public void set_sendResources(boolean sendResources) {
		if (sendResources == this.sendResources) {
			return;
		}
		this.sendResources = sendResources;
		onChange_sendResources();
		onChange();
	}

	/**
	 * Empty because sendOrNot's condition reads sendResources directly each time.
	 */
	void onChange_sendResources() {
	}

	public int _destinationType_DefaultValue_xjal() {
		NetworkSeize self = this;
		return NetworkSendTo.DEST_NODE;
	}

	public void set_destinationType(int destinationType) {
		if (destinationType == this.destinationType) {
			return;
		}
		this.destinationType = destinationType;
		onChange_destinationType();
		onChange();
	}

	/**
	 * Forwarded because sendTo holds its own copy, set once by create.
	 */
	void onChange_destinationType() {
		sendTo.set_destinationType(destinationType);
	}

	/**
	 * Destination node sendTo asks for per entity; null by default.
	 */
	public com.xj.anylogic.engine.presentation.ShapeRectangle destinationNode(T entity) {
		NetworkSeize self = this;
		return null;
	}

	/**
	 * Destination pool sendTo asks for; null by default.
	 */
	public NetworkResourcePool destinationResource() {
		NetworkSeize self = this;
		return null;
	}

	public boolean _attachResources_DefaultValue_xjal() {
		NetworkSeize self = this;
		return false;
	}

	public void set_attachResources(boolean attachResources) {
		if (attachResources == this.attachResources) {
			return;
		}
		this.attachResources = attachResources;
		onChange_attachResources();
		onChange();
	}

	/**
	 * Empty because attachOrNot's condition reads attachResources directly each time.
	 */
	void onChange_attachResources() {
	}

	public com.xj.anylogic.engine.presentation.Shape _animationGuide_DefaultValue_xjal() {
		NetworkSeize self = this;
		return null;
	}

	/**
	 * Compares by reference, so an equal but distinct shape still counts as a change.
	 */
	public void set_animationGuide(com.xj.anylogic.engine.presentation.Shape animationGuide) {
		if (animationGuide == this.animationGuide) {
			return;
		}
		this.animationGuide = animationGuide;
		onChange_animationGuide();
		onChange();
	}

	void onChange_animationGuide() {
		queue.set_animationGuide(animationGuide);
	}

	public int _animationType_DefaultValue_xjal() {
		NetworkSeize self = this;
		return Animator.PATH;
	}

	public void set_animationType(int animationType) {
		if (animationType == this.animationType) {
			return;
		}
		this.animationType = animationType;
		onChange_animationType();
		onChange();
	}

	void onChange_animationType() {
		queue.set_animationType(animationType);
	}

	public boolean _animationForward_DefaultValue_xjal() {
		NetworkSeize self = this;
		return true;
	}

	public void set_animationForward(boolean animationForward) {
		if (animationForward == this.animationForward) {
			return;
		}
		this.animationForward = animationForward;
		onChange_animationForward();
		onChange();
	}

	void onChange_animationForward() {
		queue.set_animationForward(animationForward);
	}

	public boolean _enableStats_DefaultValue_xjal() {
		NetworkSeize self = this;
		return false;
	}

	public void set_enableStats(boolean enableStats) {
		if (enableStats == this.enableStats) {
			return;
		}
		this.enableStats = enableStats;
		onChange_enableStats();
		onChange();
	}

	void onChange_enableStats() {
		queue.set_enableStats(enableStats);
	}

	/**
	 * Assigns fields directly rather than through the setters, so no hooks or onChange run. The
	 * inner blocks receive these values only when create copies them, so defaults must be set
	 * before create.
	 */
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
		capacity = _capacity_DefaultValue_xjal();
		maximumCapacity = _maximumCapacity_DefaultValue_xjal();
		enableTimeout = _enableTimeout_DefaultValue_xjal();
		enablePreemption = _enablePreemption_DefaultValue_xjal();
		sendResources = _sendResources_DefaultValue_xjal();
		destinationType = _destinationType_DefaultValue_xjal();
		attachResources = _attachResources_DefaultValue_xjal();
		animationGuide = _animationGuide_DefaultValue_xjal();
		animationType = _animationType_DefaultValue_xjal();
		animationForward = _animationForward_DefaultValue_xjal();
		enableStats = _enableStats_DefaultValue_xjal();
	}

	/**
	 * Matches an embedded block by identity and returns its field name; any other object gives
	 * null.
	 */
	public String getNameOf(com.xj.anylogic.engine.ActiveObject ao) {
		if (ao == queue) {
			return "queue";
		}
		if (ao == sendTo) {
			return "sendTo";
		}
		if (ao == sendOrNot) {
			return "sendOrNot";
		}
		if (ao == enter) {
			return "enter";
		}
		if (ao == attachOrNot) {
			return "attachOrNot";
		}
		if (ao == attach) {
			return "attach";
		}
		return null;
	}

	/**
	 * No embedded collections exist here, so the result is always null.
	 */
	public String getNameOf(com.xj.anylogic.engine.ActiveObjectCollection<?> aolist) {
		return null;
	}

	private Queue<T> instantiate_queue_xjal() {
		// Anonymous subclass routes each queue callback to a private handler of this block,
		// passing the queue as self, which the handlers do not use.
		Queue<T> object = new Queue<T>(getEngine(), this, null) {
			public void onEnter(T entity) {
				_queue_onEnter_xjal(this, entity);
			}

			public void onAtExit(T entity) {
				_queue_onAtExit_xjal(this, entity);
			}

			public double timeout(T entity) {
				return _queue_timeout_xjal(this, entity);
			}

			public void onExitTimeout(T entity) {
				_queue_onExitTimeout_xjal(this, entity);
			}

			public double priority(T entity) {
				return _queue_priority_xjal(this, entity);
			}

			public void onExitPreempted(T entity) {
				_queue_onExitPreempted_xjal(this, entity);
			}

			private static final long serialVersionUID = 1172154256020L;
		};
		return object;
	}

	/**
	 * Snapshot of this block's parameters taken before the queue's create; later changes reach the
	 * queue only through the set_ hooks.
	 */
	private void setupParameters_queue_xjal(Queue<T> self) {
		self.capacity = capacity;
		self.maximumCapacity = maximumCapacity;
		self.enableTimeout = enableTimeout;
		self.enablePreemption = enablePreemption;
		self.animationGuide = animationGuide;
		self.animationType = animationType;
		self.animationForward = animationForward;
		self.enableStats = enableStats;
	}

	private void create_queue_xjal(Queue<T> object) {
		object.create();
	}

	private NetworkSendTo<T> instantiate_sendTo_xjal() {
		// Routes sendTo's resources, destinationNode and destinationResource questions to this
		// block's overridable methods of the same names.
		NetworkSendTo<T> object = new NetworkSendTo<T>(getEngine(), this, null) {
			public NetworkResourcePool[] resources(T entity) {
				return _sendTo_resources_xjal(this, entity);
			}

			public com.xj.anylogic.engine.presentation.ShapeRectangle destinationNode(T entity) {
				return _sendTo_destinationNode_xjal(this, entity);
			}

			public NetworkResourcePool destinationResource() {
				return _sendTo_destinationResource_xjal(this);
			}

			private static final long serialVersionUID = 1179319650494L;
		};
		return object;
	}

	private void setupParameters_sendTo_xjal(NetworkSendTo<T> self) {
		// Only destinationType is copied; sendTo gets its pools and destination from the
		// redirected callbacks instead.
		self.destinationType = destinationType;
	}

	private void create_sendTo_xjal(NetworkSendTo<T> object) {
		object.create();
	}

	private SelectOutput<T> instantiate_sendOrNot_xjal() {
		SelectOutput<T> object = new SelectOutput<T>(getEngine(), this, null) {
			public boolean condition(T entity) {
				return _sendOrNot_condition_xjal(this, entity);
			}

			private static final long serialVersionUID = 1179319764312L;
		};
		return object;
	}

	private void setupParameters_sendOrNot_xjal(SelectOutput<T> self) {
		// Deterministic mode, so condition decides true or false outright rather than giving a
		// probability.
		self.conditionIsProbabilistic = false;
	}

	private void create_sendOrNot_xjal(SelectOutput<T> object) {
		object.create();
	}

	private Enter<Entity> instantiate_enter_xjal() {
		Enter<Entity> object = new Enter<Entity>(getEngine(), this, null) {
			private static final long serialVersionUID = 1179394787751L;
		};
		return object;
	}

	private void setupParameters_enter_xjal(Enter<Entity> self) {
	}

	private void create_enter_xjal(Enter<Entity> object) {
		object.create();
	}

	private SelectOutput<T> instantiate_attachOrNot_xjal() {
		// Besides the condition, the true exit also triggers this block's onExit, covering
		// entities that skip attach.
		SelectOutput<T> object = new SelectOutput<T>(getEngine(), this, null) {
			public boolean condition(T entity) {
				return _attachOrNot_condition_xjal(this, entity);
			}

			public void onExitTrue(T entity) {
				_attachOrNot_onExitTrue_xjal(this, entity);
			}

			private static final long serialVersionUID = 1179397751818L;
		};
		return object;
	}

	private void setupParameters_attachOrNot_xjal(SelectOutput<T> self) {
		self.conditionIsProbabilistic = false;
	}

	private void create_attachOrNot_xjal(SelectOutput<T> object) {
		object.create();
	}

	private NetworkAttach<T> instantiate_attach_xjal() {
		// Routes attach's resources question and exit notification to this block, so attach uses
		// the same pools as the request.
		NetworkAttach<T> object = new NetworkAttach<T>(getEngine(), this, null) {
			public NetworkResourcePool[] resources(T entity) {
				return _attach_resources_xjal(this, entity);
			}

			public void onExit(T entity) {
				_attach_onExit_xjal(this, entity);
			}

			private static final long serialVersionUID = 1179397819246L;
		};
		return object;
	}

	private void setupParameters_attach_xjal(NetworkAttach<T> self) {
		// attach keeps its own default for attachAll; this block exposes no parameter for it.
		self.attachAll = self._attachAll_DefaultValue_xjal();
	}

	private void create_attach_xjal(NetworkAttach<T> object) {
		object.create();
	}

	/**
	 * Runs the user hook first, then lets preemption cancel the request of the entity the newcomer
	 * displaced.
	 */
	private void _queue_onEnter_xjal(Queue<T> self, T entity) {
		onEnter(entity);
		cancelRequestPreempted(entity);
	}

	/**
	 * Resources are requested only when an entity reaches the queue's exit, not when it enters.
	 */
	private void _queue_onAtExit_xjal(Queue<T> self, T entity) {
		requestResource(entity);
	}

	private double _queue_timeout_xjal(Queue<T> self, T entity) {
		return timeout(entity);
	}

	/**
	 * Cancels the request before the user hook runs, so the hook sees the entity already released
	 * from the network request; the preemption handler keeps the same order.
	 */
	private void _queue_onExitTimeout_xjal(Queue<T> self, T entity) {
		cancelRequest(entity);
		onExitTimeout(entity);
	}

	private double _queue_priority_xjal(Queue<T> self, T entity) {
		return priority(entity);
	}

	private void _queue_onExitPreempted_xjal(Queue<T> self, T entity) {
		cancelRequest(entity);
		onExitPreempted(entity);
	}

	private NetworkResourcePool[] _sendTo_resources_xjal(NetworkSendTo<T> self, T entity) {
		return resources(entity);
	}

	private com.xj.anylogic.engine.presentation.ShapeRectangle _sendTo_destinationNode_xjal(NetworkSendTo<T> self, T entity) {
		return destinationNode(entity);
	}

	private NetworkResourcePool _sendTo_destinationResource_xjal(NetworkSendTo<T> self) {
		return destinationResource();
	}

	/**
	 * True means no sending: sendOrNot's outT goes straight to attachOrNot, outF goes through
	 * sendTo. Example: sendResources false gives true, so sendTo is skipped.
	 */
	private boolean _sendOrNot_condition_xjal(SelectOutput<T> self, T entity) {
		return !sendResources;
	}

	/**
	 * Same inversion: attachResources false gives true, so the entity leaves by outT to out and
	 * onExit fires there; true gives false and the entity goes through attach.
	 */
	private boolean _attachOrNot_condition_xjal(SelectOutput<T> self, T entity) {
		return !attachResources;
	}

	private void _attachOrNot_onExitTrue_xjal(SelectOutput<T> self, T entity) {
		onExit(entity);
	}

	private NetworkResourcePool[] _attach_resources_xjal(NetworkAttach<T> self, T entity) {
		return resources(entity);
	}

	private void _attach_onExit_xjal(NetworkAttach<T> self, T entity) {
		onExit(entity);
	}

	/**
	 * Always removes the current queue head rather than a named entity, then pushes it into enter,
	 * which starts the send and attach routing.
	 */
	void granted() {
		T entity = queue.removeFirst();
		enter.take(entity);
	}

	/**
	 * Reports an error through error when the entity belongs to no network. With resources null
	 * the entity is granted at once, otherwise this block, the entity and the pools are passed to
	 * network.request.
	 */
	private void requestResource(T entity) {
		Network network = entity.getNetwork();
		if (network == null) {
			error(Messages.get(Messages.ERROR_ENTITY_NOT_IN_NETWORK));
		}
		NetworkResourcePool[] resources = resources(entity);
		if (resources == null) {
			granted();
		} else {
			network.request(this, entity, resources);
		}
	}

	/**
	 * Cancellation is looked up through the entity's own network and is keyed only on the entity.
	 */
	private void cancelRequest(T entity) {
		Network network = entity.getNetwork();
		network.cancel(entity);
	}

	/**
	 * Multi-line status report. The out count sums both exit routes, the timeout and preempted
	 * lines appear only when those features are enabled, and at most 100 queued entities are
	 * listed. Example: with 150 queued, 100 entity lines are printed followed by an indented
	 * ellipsis.
	 */
	public String toString() {
		String s = getFullName() + ": NetworkSeize\n";
		s += Messages.get(Messages.TOSTR_CAPACITY) + format(queue.capacity) + "\n";
		s += Messages.get(Messages.TOSTR_TIMEOUT) + (enableTimeout ? Messages.get(Messages.TOSTR_ENABLED) : Messages.get(Messages.TOSTR_DISABLED)) + "\n";
		s += Messages.get(Messages.TOSTR_PREEMPTION) + (enablePreemption ? Messages.get(Messages.TOSTR_ENABLED) : Messages.get(Messages.TOSTR_DISABLED)) + "\n";
		s += Messages.get(Messages.NETSEIZE_TOSTR_SEND_SEIZED) + (sendResources ? Messages.get(Messages.NETSEIZE_TOSTR_SEND_SEIZED_TO) + NetworkSendTo.destTypeToString(destinationType) : Messages.get(Messages.TOSTR_NO)) + "\n";
		s += Messages.get(Messages.NETSEIZE_TOSTR_ATTACH_SEIZED) + (attachResources ? Messages.get(Messages.TOSTR_YES) : Messages.get(Messages.TOSTR_NO)) + "\n";
		s += Messages.get(Messages.TOSTR_STD_IN) + queue.in + "\n";
		s += Messages.get(Messages.TOSTR_STD_OUT) + format(attachOrNot.outT.count() + attach.out.count()) + "\n";
		if (enableTimeout) {
			s += Messages.get(Messages.TOSTR_OUTTIMEOUT) + queue.outTimeout + "\n";
		}
		if (enablePreemption) {
			s += Messages.get(Messages.TOSTR_OUTPREEMPTED) + queue.outPreempted + "\n";
		}
		s += Messages.get(Messages.NETSEIZE_TOSTR_QUEUE_CONTAINS) + format(queue.size()) + "\n";
		int count = 0;
		for (Entity e : queue.queue) {
			s += "  " + e + "\n";
			count++;
			// Stops after the hundredth entity; the size check below adds the ellipsis only when
			// more remain.
			if (count >= 100) {
				break;
			}
		}
		if (queue.size() > 100) {
			s += "  ...";
		}
		return s;
	}

	/**
	 * Index into the inner queue, where 0 is the head that granted would take next.
	 */
	T get(int index) {
		return queue.get(index);
	}

	/**
	 * Removes the entity from the queue and, only when it was found, cancels its network request;
	 * a null result skips the cancellation and is returned as is.
	 */
	public T remove(T entity) {
		T e = queue.remove(entity);
		if (e != null) {
			cancelRequest(e);
		}
		return e;
	}

	public int size() {
		return queue.size();
	}

	/**
	 * Acts only when preemption is enabled, the entering entity landed at the head, and at least
	 * one other entity is behind it. Example: queue holds A, B enters ahead of it giving B then A;
	 * B is index 0 and size is 2, so A's request is cancelled.
	 */
	private void cancelRequestPreempted(T entity) {
		if (!enablePreemption) {
			return;
		}
		if (entity != queue.get(0)) {
			return;
		}
		if (queue.size() <= 1) {
			return;
		}
		cancelRequest(queue.get(1));
	}

	/**
	 * Icon fonts: size 7 for the two letter labels, size 8 shared by all counter texts.
	 */
	static final java.awt.Font _text1_Font = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 7);

	static final java.awt.Font _text_Font = _text1_Font;

	static final java.awt.Font _textOutCount_Font = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8);

	static final java.awt.Font _textInCount_Font = _textOutCount_Font;

	static final java.awt.Font _textSize_Font = _textOutCount_Font;

	static final java.awt.Font _textOutTimeoutCount_Font = _textOutCount_Font;

	static final java.awt.Font _textOutPreemptedCount_Font = _textOutCount_Font;

	/**
	 * The three small oval fills and the polyline's line share one ARGB value, built with alpha
	 * enabled.
	 */
	static final java.awt.Color _oval1_FillColor = new java.awt.Color(-14990678, true);

	static final java.awt.Color _oval2_FillColor = new java.awt.Color(-14990678, true);

	static final java.awt.Color _oval3_FillColor = new java.awt.Color(-14990678, true);

	static final java.awt.Color _polyline_LineColor = new java.awt.Color(-14990678, true);

	/**
	 * Ids for the icon shapes, 1 to 21; icon (-1) is the group holding all of them through
	 * _icon_content, and presentation is 0.
	 */
	static final int _text1 = 1;

	static final int _text = 2;

	static final int rectFill = 3;

	static final int line = 4;

	static final int line1 = 5;

	static final int textOutCount = 6;

	static final int textInCount = 7;

	static final int textSize = 8;

	static final int poly = 9;

	static final int line3 = 10;

	static final int line4 = 11;

	static final int oval = 12;

	static final int poly1 = 13;

	static final int textOutTimeoutCount = 14;

	static final int clickSensitiveArea = 15;

	static final int cannotExitIndicator = 16;

	static final int oval1 = 17;

	static final int oval2 = 18;

	static final int oval3 = 19;

	static final int polyline = 20;

	static final int textOutPreemptedCount = 21;

	static final int presentation = 0;

	static final int[] _icon_content = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21 };

	static final int icon = -1;

	/**
	 * Offsets from the shape's position; with poly at (63,46) the corners are (63,46), (76,46),
	 * (76,54) and (63,54), a 13 by 8 outline.
	 */
	static final double[] _poly_pointsDX_xjal() {
		return new double[] { 0, 13, 13, 0 };
	}

	static final double[] _poly_pointsDY_xjal() {
		return new double[] { 0, 0, 8, 8 };
	}

	/**
	 * With poly1 at (76,61) the points are (76,61), (80,56) and (84,61).
	 */
	static final double[] _poly1_pointsDX_xjal() {
		return new double[] { 0, 4, 8 };
	}

	static final double[] _poly1_pointsDY_xjal() {
		return new double[] { 0, -5, 0 };
	}

	/**
	 * With polyline at (85,70) the points are (85,70), (80,65) and (75,70).
	 */
	static final double[] _polyline_pointsDX_xjal() {
		return new double[] { 0, -5, -10 };
	}

	static final double[] _polyline_pointsDY_xjal() {
		return new double[] { 0, -5, 0 };
	}

	/**
	 * Clicks on the click-sensitive area are consumed by returning true; every other shape defers
	 * to the superclass.
	 */
	public boolean onShapeClick(int _shape, int index, double clickx, double clicky) {
		switch (_shape) {
		case clickSensitiveArea: {
			return true;
		}
		default: {
			return super.onShapeClick(_shape, index, clickx, clicky);
		}
		}
	}

	/**
	 * Only the icon group is defined here; its members are shape ids 1 to 21.
	 */
	public int[] getShapeGroupContent(int _shape) {
		switch (_shape) {
		case icon: {
			return _icon_content;
		}
		default: {
			return super.getShapeGroupContent(_shape);
		}
		}
	}

	public String getNameOfShape(int _shape) {
		switch (_shape) {
		case rectFill: {
			return "rectFill";
		}
		case line: {
			return "line";
		}
		case line1: {
			return "line1";
		}
		case textOutCount: {
			return "textOutCount";
		}
		case textInCount: {
			return "textInCount";
		}
		case textSize: {
			return "textSize";
		}
		case poly: {
			return "poly";
		}
		case line3: {
			return "line3";
		}
		case line4: {
			return "line4";
		}
		case oval: {
			return "oval";
		}
		case poly1: {
			return "poly1";
		}
		case textOutTimeoutCount: {
			return "textOutTimeoutCount";
		}
		case clickSensitiveArea: {
			return "clickSensitiveArea";
		}
		case cannotExitIndicator: {
			return "cannotExitIndicator";
		}
		case oval1: {
			return "oval1";
		}
		case oval2: {
			return "oval2";
		}
		case oval3: {
			return "oval3";
		}
		case polyline: {
			return "polyline";
		}
		case textOutPreemptedCount: {
			return "textOutPreemptedCount";
		}
		default: {
			return super.getNameOfShape(_shape);
		}
		}
	}

	/**
	 * Numeric kind code per shape; the two group ids return 0 and unknown ids go to the
	 * superclass.
	 */
	public int getShapeType(int _shape) {
		switch (_shape) {
		case rectFill: {
			return 6;
		}
		case line: {
			return 2;
		}
		case line1: {
			return 2;
		}
		case textOutCount: {
			return 9;
		}
		case textInCount: {
			return 9;
		}
		case textSize: {
			return 9;
		}
		case poly: {
			return 3;
		}
		case line3: {
			return 2;
		}
		case line4: {
			return 2;
		}
		case oval: {
			return 8;
		}
		case poly1: {
			return 3;
		}
		case textOutTimeoutCount: {
			return 9;
		}
		case clickSensitiveArea: {
			return 7;
		}
		case cannotExitIndicator: {
			return 8;
		}
		case oval1: {
			return 8;
		}
		case oval2: {
			return 8;
		}
		case oval3: {
			return 8;
		}
		case polyline: {
			return 3;
		}
		case textOutPreemptedCount: {
			return 9;
		}
		case icon: {
			return 0;
		}
		case presentation: {
			return 0;
		}
		default: {
			return super.getShapeType(_shape);
		}
		}
	}

	/**
	 * The timeout and preempted counters mirror the visibility of the queue's shapes with the
	 * given ids. The cannot-exit indicator is hidden only when both the sendOrNot and sendTo
	 * shapes checked are hidden.
	 */
	public boolean isShapeVisible(int _shape) {
		switch (_shape) {
		case textOutTimeoutCount: {
			return queue.isShapeVisible(13);
		}
		case cannotExitIndicator: {
			if (!sendOrNot.isShapeVisible(11) && !sendTo.isShapeVisible(5)) {
				return false;
			}
			return true;
		}
		case textOutPreemptedCount: {
			return queue.isShapeVisible(15);
		}
		default: {
			return super.isShapeVisible(_shape);
		}
		}
	}

	public double getShapeX(int _shape, int index) {
		switch (_shape) {
		case rectFill: {
			return 66;
		}
		case line: {
			return 55;
		}
		case line1: {
			return 83;
		}
		case textOutCount: {
			return 90;
		}
		case textInCount: {
			return 60;
		}
		case textSize: {
			return 70;
		}
		case poly: {
			return 63;
		}
		case line3: {
			return 66;
		}
		case line4: {
			return 71;
		}
		case oval: {
			return 80;
		}
		case poly1: {
			return 76;
		}
		case textOutTimeoutCount: {
			return 86;
		}
		case clickSensitiveArea: {
			return 55;
		}
		case cannotExitIndicator: {
			return 100;
		}
		case oval1: {
			return 75;
		}
		case oval2: {
			return 80;
		}
		case oval3: {
			return 85;
		}
		case polyline: {
			return 85;
		}
		case textOutPreemptedCount: {
			return 54;
		}
		default: {
			return super.getShapeX(_shape, index);
		}
		}
	}

	public double getShapeY(int _shape, int index) {
		switch (_shape) {
		case rectFill: {
			return 46;
		}
		case line: {
			return 50;
		}
		case line1: {
			return 50;
		}
		case textOutCount: {
			return 56;
		}
		case textInCount: {
			return 56;
		}
		case textSize: {
			return 28;
		}
		case poly: {
			return 46;
		}
		case line3: {
			return 46;
		}
		case line4: {
			return 46;
		}
		case oval: {
			return 50;
		}
		case poly1: {
			return 61;
		}
		case textOutTimeoutCount: {
			return 32;
		}
		case clickSensitiveArea: {
			return 40;
		}
		case cannotExitIndicator: {
			return 50;
		}
		case oval1: {
			return 70;
		}
		case oval2: {
			return 65;
		}
		case oval3: {
			return 70;
		}
		case polyline: {
			return 70;
		}
		case textOutPreemptedCount: {
			return 32;
		}
		default: {
			return super.getShapeY(_shape, index);
		}
		}
	}

	public java.awt.Color getShapeLineColor(int _shape, int index) {
		switch (_shape) {
		case clickSensitiveArea: {
			return null;
		}
		case cannotExitIndicator: {
			return com.xj.anylogic.engine.presentation.UtilitiesColor.red;
		}
		case oval1: {
			return null;
		}
		case oval2: {
			return null;
		}
		case oval3: {
			return null;
		}
		case polyline: {
			return _polyline_LineColor;
		}
		case rectFill: {
			return null;
		}
		case poly1: {
			return null;
		}
		default: {
			return super.getShapeLineColor(_shape, index);
		}
		}
	}

	public java.awt.Color getShapeFillColor(int _shape, int index) {
		switch (_shape) {
		case rectFill: {
			// Fill reflects queue load. Example with capacity 100: size 0 gives white, 40 gives
			// light sky blue, 100 gives gold.
			return queue.size() == 0 ? com.xj.anylogic.engine.presentation.UtilitiesColor.white : queue.size() < queue.capacity ? com.xj.anylogic.engine.presentation.UtilitiesColor.lightSkyBlue : com.xj.anylogic.engine.presentation.UtilitiesColor.gold;
		}
		case textOutCount: {
			return com.xj.anylogic.engine.presentation.UtilitiesColor.royalBlue;
		}
		case poly: {
			return null;
		}
		case textSize: {
			return com.xj.anylogic.engine.presentation.UtilitiesColor.green;
		}
		case textInCount: {
			return com.xj.anylogic.engine.presentation.UtilitiesColor.royalBlue;
		}
		case oval: {
			return com.xj.anylogic.engine.presentation.UtilitiesColor.white;
		}
		case poly1: {
			return com.xj.anylogic.engine.presentation.UtilitiesColor.red;
		}
		case textOutTimeoutCount: {
			return com.xj.anylogic.engine.presentation.UtilitiesColor.royalBlue;
		}
		case clickSensitiveArea: {
			return null;
		}
		case cannotExitIndicator: {
			return null;
		}
		case oval1: {
			return _oval1_FillColor;
		}
		case oval2: {
			return _oval2_FillColor;
		}
		case oval3: {
			return _oval3_FillColor;
		}
		case polyline: {
			return null;
		}
		case textOutPreemptedCount: {
			return com.xj.anylogic.engine.presentation.UtilitiesColor.royalBlue;
		}
		default: {
			return super.getShapeFillColor(_shape, index);
		}
		}
	}

	public int getShapeLineStyle(int _shape, int index) {
		switch (_shape) {
		case poly: {
			return 0;
		}
		case line3: {
			return 0;
		}
		case line4: {
			return 0;
		}
		case oval: {
			return 0;
		}
		case poly1: {
			return 0;
		}
		case clickSensitiveArea: {
			return 0;
		}
		case cannotExitIndicator: {
			return 0;
		}
		case oval1: {
			return 0;
		}
		case oval2: {
			return 0;
		}
		case oval3: {
			return 0;
		}
		case polyline: {
			return 0;
		}
		case line: {
			return 0;
		}
		case line1: {
			return 0;
		}
		case rectFill: {
			return 0;
		}
		default: {
			return super.getShapeLineStyle(_shape, index);
		}
		}
	}

	public double getShapeLineWidth(int _shape, int index) {
		switch (_shape) {
		case cannotExitIndicator: {
			return 3;
		}
		default: {
			return super.getShapeLineWidth(_shape, index);
		}
		}
	}

	/**
	 * Line ends: line runs from (55,50) to (61,50), line1 from (83,50) to (95,50), line3 from
	 * (66,46) to (66,54) and line4 from (71,46) to (71,54).
	 */
	public double getShapeLineDx(int _shape, int index) {
		switch (_shape) {
		case line: {
			return 6;
		}
		case line1: {
			return 12;
		}
		case line3: {
			return 0;
		}
		case line4: {
			return 0;
		}
		default: {
			return super.getShapeLineDx(_shape, index);
		}
		}
	}

	public double getShapeLineDy(int _shape, int index) {
		switch (_shape) {
		case line: {
			return 0;
		}
		case line1: {
			return 0;
		}
		case line3: {
			return 8;
		}
		case line4: {
			return 8;
		}
		default: {
			return super.getShapeLineDy(_shape, index);
		}
		}
	}

	/**
	 * Each oval's width is twice its radius below, such as 6 and 3 for oval and 4 and 2 for the
	 * three small ovals.
	 */
	public double getShapeWidth(int _shape, int index) {
		switch (_shape) {
		case oval: {
			return 6;
		}
		case rectFill: {
			return 10;
		}
		case clickSensitiveArea: {
			return 40;
		}
		case cannotExitIndicator: {
			return 20;
		}
		case oval1: {
			return 4;
		}
		case oval2: {
			return 4;
		}
		case oval3: {
			return 4;
		}
		default: {
			return super.getShapeWidth(_shape, index);
		}
		}
	}

	public double getShapeHeight(int _shape, int index) {
		switch (_shape) {
		case oval: {
			return 6;
		}
		case rectFill: {
			return 8;
		}
		case clickSensitiveArea: {
			return 20;
		}
		case cannotExitIndicator: {
			return 20;
		}
		case oval1: {
			return 4;
		}
		case oval2: {
			return 4;
		}
		case oval3: {
			return 4;
		}
		default: {
			return super.getShapeHeight(_shape, index);
		}
		}
	}

	public double getShapeRadiusX(int _shape, int index) {
		switch (_shape) {
		case oval: {
			return 3;
		}
		case clickSensitiveArea: {
			return 5;
		}
		case cannotExitIndicator: {
			return 10;
		}
		case oval1: {
			return 2;
		}
		case oval2: {
			return 2;
		}
		case oval3: {
			return 2;
		}
		default: {
			return super.getShapeRadiusX(_shape, index);
		}
		}
	}

	public double getShapeRadiusY(int _shape, int index) {
		switch (_shape) {
		case oval: {
			return 3;
		}
		case clickSensitiveArea: {
			return 5;
		}
		case cannotExitIndicator: {
			return 10;
		}
		case oval1: {
			return 2;
		}
		case oval2: {
			return 2;
		}
		case oval3: {
			return 2;
		}
		default: {
			return super.getShapeRadiusY(_shape, index);
		}
		}
	}

	public int getShapeNPoints(int _shape, int index) {
		switch (_shape) {
		case poly: {
			return 4;
		}
		case poly1: {
			return 3;
		}
		case polyline: {
			return 3;
		}
		default: {
			return super.getShapeNPoints(_shape, index);
		}
		}
	}

	/**
	 * Built once at class load; the getters return these same arrays on every call, so callers
	 * share them.
	 */
	private static final double[] _poly_pointsDX = _poly_pointsDX_xjal();

	private static final double[] _poly_pointsDY = _poly_pointsDY_xjal();

	private static final double[] _poly1_pointsDX = _poly1_pointsDX_xjal();

	private static final double[] _poly1_pointsDY = _poly1_pointsDY_xjal();

	private static final double[] _polyline_pointsDX = _polyline_pointsDX_xjal();

	private static final double[] _polyline_pointsDY = _polyline_pointsDY_xjal();

	public double[] getShapePointsDx(int _shape, int index) {
		switch (_shape) {
		case poly: {
			return _poly_pointsDX;
		}
		case poly1: {
			return _poly1_pointsDX;
		}
		case polyline: {
			return _polyline_pointsDX;
		}
		default: {
			return super.getShapePointsDx(_shape, index);
		}
		}
	}

	public double[] getShapePointsDy(int _shape, int index) {
		switch (_shape) {
		case poly: {
			return _poly_pointsDY;
		}
		case poly1: {
			return _poly1_pointsDY;
		}
		case polyline: {
			return _polyline_pointsDY;
		}
		default: {
			return super.getShapePointsDy(_shape, index);
		}
		}
	}

	/**
	 * The out count sums both exit routes like toString, the in, timeout and preempted counters
	 * reuse the queue's texts for the given shape ids, and the size is read live.
	 */
	public Object getShapeText(int _shape, int index) {
		switch (_shape) {
		case textOutCount: {
			return format(attachOrNot.outT.count() + attach.out.count());
		}
		case textInCount: {
			return queue.getShapeText(7);
		}
		case textSize: {
			return format(queue.size());
		}
		case textOutTimeoutCount: {
			return queue.getShapeText(13);
		}
		case textOutPreemptedCount: {
			return queue.getShapeText(15);
		}
		default: {
			return super.getShapeText(_shape, index);
		}
		}
	}

	public java.awt.Font getShapeFont(int _shape, int index) {
		switch (_shape) {
		case textOutCount: {
			return _textOutCount_Font;
		}
		case textInCount: {
			return _textInCount_Font;
		}
		case textSize: {
			return _textSize_Font;
		}
		case textOutTimeoutCount: {
			return _textOutTimeoutCount_Font;
		}
		case textOutPreemptedCount: {
			return _textOutPreemptedCount_Font;
		}
		default: {
			return super.getShapeFont(_shape, index);
		}
		}
	}

	public int getShapeTextAlignment(int _shape, int index) {
		switch (_shape) {
		case textOutCount: {
			return 0;
		}
		case textInCount: {
			return 2;
		}
		case textSize: {
			return 1;
		}
		case textOutTimeoutCount: {
			return 0;
		}
		case textOutPreemptedCount: {
			return 2;
		}
		default: {
			return super.getShapeTextAlignment(_shape, index);
		}
		}
	}

	/**
	 * Persistent letter labels drawn at (63,29) and (77,29); getPersistentShape returns them for
	 * ids 1 and 2.
	 */
	com.xj.anylogic.engine.presentation.ShapeText text1 = new com.xj.anylogic.engine.presentation.ShapeText(true, 63, 29, 0, com.xj.anylogic.engine.presentation.UtilitiesColor.dimGray, "P", _text1_Font, 1);

	com.xj.anylogic.engine.presentation.ShapeText text = new com.xj.anylogic.engine.presentation.ShapeText(true, 77, 29, 0, com.xj.anylogic.engine.presentation.UtilitiesColor.dimGray, "T", _text_Font, 1);

	/**
	 * Only the two persistent texts are held as objects; every other id yields null.
	 */
	public Object getPersistentShape(int _shape) {
		switch (_shape) {
		case _text1: {
			return text1;
		}
		case _text: {
			return text;
		}
		default: {
			return null;
		}
		}
	}

	/**
	 * Draws each public port at its model position, matching the hit tests in
	 * onClickModelAt_Ports_xjal.
	 */
	private void drawModelElements_Ports_xjal(com.xj.anylogic.engine.presentation.Panel _panel, java.awt.Graphics2D _g, boolean _publicOnly) {
		drawPort(_panel, _g, 50, 50, -10, -20, null, in);
		drawPort(_panel, _g, 80, 40, 10, 0, null, outTimeout);
		drawPort(_panel, _g, 60, 40, -80, -15, null, outPreempted);
		drawPort(_panel, _g, 100, 50, 10, 0, null, out);
	}

	/**
	 * attachResources is drawn only when non-public elements are requested.
	 */
	private void drawModelElements_Parameters_xjal(com.xj.anylogic.engine.presentation.Panel _panel, java.awt.Graphics2D _g, boolean _publicOnly) {
		if (!_publicOnly) {
			drawParameter(_panel, _g, 350, 800, 10, 0, "attachResources", attachResources, 0);
		}
	}

	public void drawModelElements(com.xj.anylogic.engine.presentation.Panel _panel, java.awt.Graphics2D _g, boolean _publicOnly) {
		drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
		drawModelElements_Parameters_xjal(_panel, _g, _publicOnly);
	}

	/**
	 * Hit test mirrors the drawing: the parameter is clickable only when non-public elements are
	 * shown.
	 */
	private boolean onClickModelAt_Parameters_xjal(com.xj.anylogic.engine.presentation.Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
		if (!_publicOnly) {
			if (modelElementContains(_x, _y, 350, 800)) {
				_panel.addInspect(350, 800, this, "attachResources");
				return true;
			}
		}
		return false;
	}

	private boolean onClickModelAt_Ports_xjal(com.xj.anylogic.engine.presentation.Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
		if (modelElementContains(_x, _y, 50, 50)) {
			_panel.addInspect(50, 50, this, "in");
			return true;
		}
		if (modelElementContains(_x, _y, 80, 40)) {
			_panel.addInspect(80, 40, this, "outTimeout");
			return true;
		}
		if (modelElementContains(_x, _y, 60, 40)) {
			_panel.addInspect(60, 40, this, "outPreempted");
			return true;
		}
		if (modelElementContains(_x, _y, 100, 50)) {
			_panel.addInspect(100, 50, this, "out");
			return true;
		}
		return false;
	}

	/**
	 * Parameters are tested before ports, and the first hit opens an inspect window and ends the
	 * search.
	 */
	public boolean onClickModelAt(com.xj.anylogic.engine.presentation.Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
		if (onClickModelAt_Parameters_xjal(_panel, _x, _y, _clickCount, _publicOnly)) {
			return true;
		}
		if (onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly)) {
			return true;
		}
		return false;
	}

	/**
	 * Public ports; create maps in, outTimeout and outPreempted onto the queue and out onto both
	 * exit routes.
	 */
	public com.xj.anylogic.engine.Port<Object, Object> in = new com.xj.anylogic.engine.Port<Object, Object>(this);

	public com.xj.anylogic.engine.Port<Object, Object> outTimeout = new com.xj.anylogic.engine.Port<Object, Object>(this);

	public com.xj.anylogic.engine.Port<Object, Object> outPreempted = new com.xj.anylogic.engine.Port<Object, Object>(this);

	public com.xj.anylogic.engine.Port<Object, Object> out = new com.xj.anylogic.engine.Port<Object, Object>(this);

	/**
	 * Matches a port by identity and returns its field name; any other port gives null.
	 */
	public String getNameOf(com.xj.anylogic.engine.Port<?, ?> _p) {
		if (_p == in) {
			return "in";
		}
		if (_p == outTimeout) {
			return "outTimeout";
		}
		if (_p == outPreempted) {
			return "outPreempted";
		}
		if (_p == out) {
			return "out";
		}
		return null;
	}

	/**
	 * Only passes through to the superclass; the inner blocks are built later by create.
	 */
	public NetworkSeize(com.xj.anylogic.engine.Engine engine, com.xj.anylogic.engine.ActiveObject owner, com.xj.anylogic.engine.ActiveObjectCollection<? extends NetworkSeize> collection) {
		super(engine, owner, (com.xj.anylogic.engine.ActiveObjectCollection) collection);
	}

	/**
	 * All six blocks are instantiated before any is configured, each block is configured before
	 * its own create, and ports are wired only after every block exists, so no connection refers
	 * to a null field.
	 */
	public void create() {
		queue = instantiate_queue_xjal();
		sendTo = instantiate_sendTo_xjal();
		sendOrNot = instantiate_sendOrNot_xjal();
		enter = instantiate_enter_xjal();
		attachOrNot = instantiate_attachOrNot_xjal();
		attach = instantiate_attach_xjal();
		setupPlainVariables_xjal();
		setupParameters_queue_xjal(queue);
		create_queue_xjal(queue);
		setupParameters_sendTo_xjal(sendTo);
		create_sendTo_xjal(sendTo);
		setupParameters_sendOrNot_xjal(sendOrNot);
		create_sendOrNot_xjal(sendOrNot);
		setupParameters_enter_xjal(enter);
		create_enter_xjal(enter);
		setupParameters_attachOrNot_xjal(attachOrNot);
		create_attachOrNot_xjal(attachOrNot);
		setupParameters_attach_xjal(attach);
		create_attach_xjal(attach);
		// Outer ports are mapped onto inner ones, while internal links are connected: enter to
		// sendOrNot, then sendTo or the bypass to attachOrNot, then attach or the bypass to out.
		in.map(queue.in);
		outTimeout.map(queue.outTimeout);
		outPreempted.map(queue.outPreempted);
		enter.out.connect(sendOrNot.in);
		sendOrNot.outF.connect(sendTo.in);
		out.map(attachOrNot.outT);
		out.map(attach.out);
		sendTo.out.connect(attachOrNot.in);
		sendOrNot.outT.connect(attachOrNot.in);
		attachOrNot.outF.connect(attach.in);
		assignInitialConditions_xjal();
		onCreate();
	}

	/**
	 * Starts the inner blocks in creation order before the user startup hook.
	 */
	public void start() {
		queue.start();
		sendTo.start();
		sendOrNot.start();
		enter.start();
		attachOrNot.start();
		attach.start();
		onStartup();
	}

	public void setupPlainVariables_xjal() {
	}

	/**
	 * Returns the owner only when it is a NetworkStoragePick; otherwise null.
	 * get_NetworkStoragePut follows the same rule.
	 */
	public NetworkStoragePick get_NetworkStoragePick() {
		com.xj.anylogic.engine.ActiveObject owner = getOwner();
		if (owner instanceof NetworkStoragePick) {
			return (NetworkStoragePick) owner;
		}
		return null;
	}

	public NetworkStoragePut get_NetworkStoragePut() {
		com.xj.anylogic.engine.ActiveObject owner = getOwner();
		if (owner instanceof NetworkStoragePut) {
			return (NetworkStoragePut) owner;
		}
		return null;
	}

	/**
	 * New list in creation order, holding the six inner blocks.
	 */
	public java.util.List<Object> getEmbeddedObjects() {
		java.util.LinkedList<Object> list = new java.util.LinkedList<Object>();
		list.add(queue);
		list.add(sendTo);
		list.add(sendOrNot);
		list.add(enter);
		list.add(attachOrNot);
		list.add(attach);
		return list;
	}

	/**
	 * Superclass teardown runs first, then each inner block in creation order.
	 */
	public void onDestroy() {
		super.onDestroy();
		queue.onDestroy();
		sendTo.onDestroy();
		sendOrNot.onDestroy();
		enter.onDestroy();
		attachOrNot.onDestroy();
		attach.onDestroy();
	}

	private void writeObject(java.io.ObjectOutputStream _stream) throws IOException {
		_stream.defaultWriteObject();
		writeCustomData(_stream);
	}

	/**
	 * After default deserialization the six inner blocks and four ports get this block back as
	 * their owner before the final read step.
	 */
	private void readObject(java.io.ObjectInputStream _stream) throws IOException, ClassNotFoundException {
		_stream.defaultReadObject();
		queue.restoreOwner(this);
		sendTo.restoreOwner(this);
		sendOrNot.restoreOwner(this);
		enter.restoreOwner(this);
		attachOrNot.restoreOwner(this);
		attach.restoreOwner(this);
		in.restoreOwner(this);
		outTimeout.restoreOwner(this);
		outPreempted.restoreOwner(this);
		out.restoreOwner(this);
		finishReadObject_xjal(_stream, NetworkSeize.class);
	}

	private static final long serialVersionUID = 1174407346824L;
}
