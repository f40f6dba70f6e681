/*
 * Stand-in for the outer simulation engine: an oval centred at (x, y).
 */
package com.xj.anylogic.engine.presentation;

import java.awt.Color;

public class ShapeOval extends ShapeLineFill {

	private static final long serialVersionUID = 1L;

	final double radiusX, radiusY;

	public ShapeOval(boolean ispublic, double x, double y, double rotation, Color lineColor, Color fillColor, double radiusX, double radiusY, double lineWidth, int lineStyle) {
		super(x, y, rotation, lineColor, fillColor, lineWidth, lineStyle);
		this.radiusX = radiusX;
		this.radiusY = radiusY;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public int getLineStyle() {
		return lineStyle;
	}
}
