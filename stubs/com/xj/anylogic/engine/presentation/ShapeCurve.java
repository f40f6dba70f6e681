/*
 * Stand-in for the outer simulation engine: a smooth curve through its points.
 */
package com.xj.anylogic.engine.presentation;

import java.awt.Color;

public class ShapeCurve extends ShapePolyLine {

	private static final long serialVersionUID = 1L;

	public ShapeCurve(boolean ispublic, double x, double y, Color lineColor, Color fillColor, int npoints, double[] dx, double[] dy, boolean closed, double lineWidth, int lineStyle) {
		super(ispublic, x, y, lineColor, fillColor, npoints, dx, dy, closed, lineWidth, lineStyle);
	}
}
