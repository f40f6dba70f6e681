/*
 * Stand-in for the outer simulation engine: a straight line from (x, y) by (dx, dy).
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Segment2D;

import java.awt.Color;

public class ShapeLine extends Shape implements Segment2D {

	private static final long serialVersionUID = 1L;

	final double dx, dy;
	Color color;
	double lineWidth;

	/**
	 * This stub ignores lineStyle, unlike the engine's ShapeLine, which keeps it.
	 */
	public ShapeLine(boolean ispublic, double x, double y, Color color, double dx, double dy, double lineWidth, int lineStyle) {
		super(x, y, 0);
		this.color = color;
		this.dx = dx;
		this.dy = dy;
		this.lineWidth = lineWidth;
	}

	@Override
	public double getDx() {
		return dx;
	}

	@Override
	public double getDy() {
		return dy;
	}

	@Override
	public double getEndX() {
		return x + dx;
	}

	@Override
	public double getEndY() {
		return y + dy;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
	}
}
