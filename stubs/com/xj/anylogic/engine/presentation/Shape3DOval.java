/*
 * Stand-in for the outer simulation engine: an oval at height z, zHeight tall.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Locatable3D;

import java.awt.Color;

public class Shape3DOval extends ShapeOval implements Locatable3D {

	private static final long serialVersionUID = 1L;

	final double z;

	/**
	 * zHeight is dropped in this stub, whereas AnyLogic's 3D oval keeps it as its height.
	 */
	public Shape3DOval(boolean ispublic, double x, double y, double z, double rotation, Color lineColor, Color fillColor, double radiusX, double radiusY, double zHeight, double lineWidth, int lineStyle) {
		super(ispublic, x, y, rotation, lineColor, fillColor, radiusX, radiusY, lineWidth, lineStyle);
		this.z = z;
	}

	@Override
	public double getZ() {
		return z;
	}
}
