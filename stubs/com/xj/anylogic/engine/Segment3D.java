/*
 * Stand-in for the outer simulation engine: a straight line with height.
 */
package com.xj.anylogic.engine;

public interface Segment3D extends Segment2D {

	double getDz();

	double getEndZ();
}
