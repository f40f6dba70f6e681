/*
 * Stand-in for the outer simulation engine: a one-shot event owned by an object, scheduled by its
 * constructor and kept in the owner's list of dynamic events until it occurs or is reset.
 */
package com.xj.anylogic.engine;

import java.io.Serializable;

public abstract class DynamicEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ActiveObject owner;
	private final Engine.Entry pending;

	protected DynamicEvent(ActiveObject owner, double dt) {
		this.owner = owner;
		owner.addDynamicEvent(this);
		pending = new Engine.Entry() {
			private static final long serialVersionUID = 1L;

			ActiveObject owner() {
				return owner;
			}

			void occur() {
				owner.removeDynamicEvent(DynamicEvent.this);
				execute();
			}
		};
		if (dt != Double.POSITIVE_INFINITY)
			owner.getEngine().schedule(pending, owner.time() + dt);
		else
			pending.time = dt;
	}

	public void execute() {
	}

	public ActiveObject getActiveObject() {
		return owner;
	}

	public double getRest() {
		return pending.time - owner.time();
	}

	public void reset() {
		Engine.cancel(pending);
		owner.removeDynamicEvent(this);
	}
}
