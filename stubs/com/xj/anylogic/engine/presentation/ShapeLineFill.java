/*
 * Stand-in for the outer simulation engine: a shape with an outline and a fill.
 */
package com.xj.anylogic.engine.presentation;

import java.awt.Color;

public abstract class ShapeLineFill extends Shape {

	private static final long serialVersionUID = 1L;

	Color lineColor, fillColor;
	double lineWidth = 1;
	int lineStyle;

	ShapeLineFill() {
	}

	ShapeLineFill(double x, double y, double rotation, Color lineColor, Color fillColor, double lineWidth, int lineStyle) {
		super(x, y, rotation);
		this.lineColor = lineColor;
		this.fillColor = fillColor;
		this.lineWidth = lineWidth;
		this.lineStyle = lineStyle;
	}

	public void setLineColor(Color c) {
		lineColor = c;
	}

	public void setFillColor(Color c) {
		fillColor = c;
	}

	public void setLineWidth(double w) {
		lineWidth = w;
	}
}
