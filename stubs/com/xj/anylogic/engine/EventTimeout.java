/*
 * Stand-in for the outer simulation engine: a timeout event. In mode 3 the owner schedules it
 * itself (restart, restartTo, reset); in mode 1 it is cyclic, first at the owner's first
 * occurrence time, then every evaluateTimeoutOf.
 */
package com.xj.anylogic.engine;

import java.io.Serializable;

public class EventTimeout implements Serializable {

	private static final long serialVersionUID = 1L;

	private ActiveObject owner;
	private Engine.Entry pending;

	public EventTimeout(ActiveObject owner) {
		this.owner = owner;
	}

	public void start() {
		if (owner.getModeOf(this) == 1)
			restartTo(owner.getFirstOccurrenceTime(this));
	}

	public void restart() {
		restart(owner.evaluateTimeoutOf(this));
	}

	public void restart(double dt) {
		restartTo(owner.time() + dt);
	}

	public void restartTo(double t) {
		reset();
		if (t == Double.POSITIVE_INFINITY)
			return;
		pending = new Engine.Entry() {
			private static final long serialVersionUID = 1L;

			ActiveObject owner() {
				return owner;
			}

			void occur() {
				pending = null;
				if (owner.getModeOf(EventTimeout.this) == 1)
					restart();
				owner.executeActionOf(EventTimeout.this);
			}
		};
		owner.getEngine().schedule(pending, t);
	}

	public void reset() {
		Engine.cancel(pending);
		pending = null;
	}

	public boolean isActive() {
		return pending != null;
	}

	public double getRest() {
		return pending == null ? Double.POSITIVE_INFINITY : pending.time - owner.time();
	}

	public void onDestroy() {
		reset();
	}

	public void restoreOwner(ActiveObject owner) {
		this.owner = owner;
	}
}
