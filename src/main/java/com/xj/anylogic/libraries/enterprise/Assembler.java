/*
 * An active object with no behaviour of its own; its constructor only passes the engine, owner and
 * collection to the base class.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;

/**
 * A composite block that may own Enter, Hold, Queue and Service blocks; their get_Assembler()
 * accessors return it.
 */
public class Assembler extends ActiveObject {

	private static final long serialVersionUID = 1L;

	public Assembler(Engine engine, ActiveObject owner, ActiveObjectCollection<? extends Assembler> collection) {
		super(engine, owner, collection);
	}
}
