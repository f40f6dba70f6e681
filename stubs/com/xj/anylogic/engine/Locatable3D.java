/*
 * Stand-in for the outer simulation engine: anything with a 3D location; its top is getZ() + getZOffset().
 */
package com.xj.anylogic.engine;

public interface Locatable3D extends Locatable2D {

	double getZ();

	/** No offset unless a shape says otherwise. */
	default double getZOffset() {
		return 0;
	}
}
