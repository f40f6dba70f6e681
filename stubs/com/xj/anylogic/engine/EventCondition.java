/*
 * Stand-in for the outer simulation engine: a condition event. Armed by start() or restart(), it
 * tests its owner's condition then and on every onChange(); when true, it schedules the owner's
 * action as a separate event at the current time and stays disarmed until restart().
 */
package com.xj.anylogic.engine;

import java.io.Serializable;

public class EventCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	private ActiveObject owner;
	private boolean armed;
	private Engine.Entry pending;

	public EventCondition(ActiveObject owner) {
		this.owner = owner;
	}

	public void start() {
		restart();
	}

	public void restart() {
		armed = true;
		onChange();
	}

	public void onChange() {
		if (!armed || pending != null || !owner.testConditionOf(this))
			return;
		armed = false;
		pending = new Engine.Entry() {
			private static final long serialVersionUID = 1L;

			ActiveObject owner() {
				return owner;
			}

			void occur() {
				pending = null;
				owner.executeActionOf(EventCondition.this);
			}
		};
		owner.getEngine().schedule(pending, owner.time());
	}

	public void onDestroy() {
		armed = false;
		Engine.cancel(pending);
		pending = null;
	}

	public void restoreOwner(ActiveObject owner) {
		this.owner = owner;
	}
}
