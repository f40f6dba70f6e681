/*
 * Stand-in for the outer simulation engine: a message port. connect() links two ports both ways;
 * map() joins an outer port of a composite to ports of its embedded blocks. send() delivers to
 * every connected port, also through the connections of the outer ports above the sender; a port
 * that receives passes the message on to the inner ports mapped to it.
 */
package com.xj.anylogic.engine;

import java.io.Serializable;
import java.util.ArrayList;

public class Port<TIn, TOut> implements Serializable {

	private static final long serialVersionUID = 1L;

	private ActiveObject owner;
	private final ArrayList<Port<?, ?>> connections = new ArrayList<Port<?, ?>>();
	private final ArrayList<Port<?, ?>> inner = new ArrayList<Port<?, ?>>();
	private Port<?, ?> outer;

	public Port(ActiveObject owner) {
		this.owner = owner;
	}

	public void connect(Port<?, ?> port) {
		if (!connections.contains(port)) {
			connections.add(port);
			port.connections.add(this);
		}
	}

	public void map(Port<?, ?> innerPort) {
		inner.add(innerPort);
		innerPort.outer = this;
	}

	public void send(TOut msg) {
		for (Port<?, ?> p = this; p != null; p = p.outer)
			for (Port<?, ?> c : p.connections)
				if (c != this)
					deliver(c, msg);
	}

	@SuppressWarnings("unchecked")
	private static void deliver(Port<?, ?> to, Object msg) {
		((Port<Object, ?>) to).receive(msg);
	}

	public void receive(TIn msg) {
		if (owner.executeOnReceiveActionOf(this, msg))
			owner.onChange();
		for (Port<?, ?> p : inner)
			deliver(p, msg);
	}

	public ActiveObject getActiveObject() {
		return owner;
	}

	public String getName() {
		return owner.getNameOf(this);
	}

	public String getFullName() {
		return owner.getFullName() + "." + getName();
	}

	public void restoreOwner(ActiveObject owner) {
		this.owner = owner;
	}
}
