/*
 * Stand-in for the outer simulation engine: shows another shape at a 3D position and rotation.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Locatable3D;

public class Shape3DPhantom extends Shape implements Locatable3D {

	private static final long serialVersionUID = 1L;

	double z, rotationY, rotationZ, scaleZ = 1;
	Shape shape;

	public void setPos(double x, double y, double z) {
		setPos(x, y);
		this.z = z;
	}

	public void setRotationY(double r) {
		rotationY = r;
	}

	public void setRotationZ(double r) {
		rotationZ = r;
	}

	public void setScaleZ(double s) {
		scaleZ = s;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	@Override
	public double getZ() {
		return z;
	}
}
