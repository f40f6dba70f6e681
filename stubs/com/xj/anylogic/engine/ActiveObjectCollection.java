/*
 * Stand-in for the outer simulation engine: a replicated collection of active objects, only named by the
 * library's constructors.
 */
package com.xj.anylogic.engine;

import java.io.Serializable;

public class ActiveObjectCollection<E extends ActiveObject> implements Serializable {

	private static final long serialVersionUID = 1L;
}
