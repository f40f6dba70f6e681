/*
 * Stand-in for the outer simulation engine: a rectangle from (x, y) by width and height, rotated
 * by rotation radians about (x, y).
 */
package com.xj.anylogic.engine.presentation;

public class ShapeRectangle extends ShapeLineFill {

	private static final long serialVersionUID = 1L;

	double width = 10, height = 10;

	public ShapeRectangle() {
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public void setSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getRotation() {
		return rotation;
	}

	public void setRotation(double rotation) {
		this.rotation = rotation;
	}
}
