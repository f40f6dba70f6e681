/*
 * Stand-in for the outer simulation engine: anything with a 2D location.
 */
package com.xj.anylogic.engine;

public interface Locatable2D {

	double getX();

	double getY();
}
