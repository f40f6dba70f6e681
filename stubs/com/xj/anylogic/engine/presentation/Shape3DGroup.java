/*
 * Stand-in for the outer simulation engine: a group of shapes placed in 3D.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Locatable3D;
import com.xj.anylogic.engine.Presentable;

public class Shape3DGroup extends ShapeGroup implements Locatable3D {

	private static final long serialVersionUID = 1L;

	double z;

	public Shape3DGroup(Presentable presentable) {
		super(presentable);
	}

	Shape3DGroup(Presentable presentable, double x, double y, double z, double rotation, Object... contents) {
		super(presentable, true, x, y, rotation, contents);
		this.z = z;
	}

	@Override
	public double getZ() {
		return z;
	}
}
