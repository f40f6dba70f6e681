/*
 * Stand-in for the outer simulation engine: a straight line from (getX(), getY()) by (getDx(), getDy()).
 */
package com.xj.anylogic.engine;

public interface Segment2D extends Locatable2D {

	double getDx();

	double getDy();

	double getEndX();

	double getEndY();
}
