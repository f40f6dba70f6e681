/*
 * Stand-in for the outer simulation engine: a rectangle at height z, zHeight tall.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Locatable3D;

public class Shape3DRectangle extends ShapeRectangle implements Locatable3D {

	private static final long serialVersionUID = 1L;

	double z, zHeight;

	public Shape3DRectangle() {
	}

	public void setZ(double z) {
		this.z = z;
	}

	public void setZHeight(double zHeight) {
		this.zHeight = zHeight;
	}

	@Override
	public double getZ() {
		return z;
	}
}
