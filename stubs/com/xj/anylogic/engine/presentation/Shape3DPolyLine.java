/*
 * Stand-in for the outer simulation engine: a polyline at height z whose points also have z
 * offsets.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Locatable3D;
import com.xj.anylogic.engine.Path3D;

import java.awt.Color;

public class Shape3DPolyLine extends ShapePolyLine implements Path3D, Locatable3D {

	private static final long serialVersionUID = 1L;

	final double z;
	final double[] dz;

	/**
	 * zHeight is dropped in this stub, whereas AnyLogic's 3D polyline keeps it as its height.
	 */
	public Shape3DPolyLine(boolean ispublic, double x, double y, double z, Color lineColor, Color fillColor, int npoints, double[] dx, double[] dy, double[] dz, boolean closed, double zHeight, double lineWidth, int lineStyle) {
		super(ispublic, x, y, lineColor, fillColor, npoints, dx, dy, closed, lineWidth, lineStyle);
		this.z = z;
		this.dz = dz;
	}

	@Override
	public double getPointDz(int i) {
		return dz[i];
	}

	@Override
	public double getZ() {
		return z;
	}
}
