/*
 * Stand-in for the outer simulation engine: a polyline whose points are offsets from (x, y).
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Path2D;

import java.awt.Color;

public class ShapePolyLine extends ShapeLineFill implements Path2D {

	private static final long serialVersionUID = 1L;

	final int npoints;
	final double[] dx, dy;
	final boolean closed;

	public ShapePolyLine(boolean ispublic, double x, double y, Color lineColor, Color fillColor, int npoints, double[] dx, double[] dy, boolean closed, double lineWidth, int lineStyle) {
		super(x, y, 0, lineColor, fillColor, lineWidth, lineStyle);
		this.npoints = npoints;
		this.dx = dx;
		this.dy = dy;
		this.closed = closed;
	}

	public int getNPoints() {
		return npoints;
	}

	@Override
	public double getPointDx(int i) {
		return dx[i];
	}

	@Override
	public double getPointDy(int i) {
		return dy[i];
	}
}
