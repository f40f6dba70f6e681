/*
 * Stand-in for the outer simulation engine: a path whose points also have a z offset.
 */
package com.xj.anylogic.engine;

public interface Path3D extends Path2D {

	double getPointDz(int i);
}
