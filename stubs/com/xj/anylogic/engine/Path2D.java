/*
 * Stand-in for the outer simulation engine: a polyline-like shape; point offsets are relative to (getX(), getY()).
 */
package com.xj.anylogic.engine;

public interface Path2D extends Locatable2D {

	double getPointDx(int i);

	double getPointDy(int i);
}
