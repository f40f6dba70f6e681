/*
 * Stand-in for the outer simulation engine: the top group of an object's presentation.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Presentable;

public class ShapeTopLevelPresentationGroup extends Shape3DGroup {

	private static final long serialVersionUID = 1L;

	public ShapeTopLevelPresentationGroup(Presentable presentable, boolean ispublic, double x, double y, double z, double rotation, Object... contents) {
		super(presentable, x, y, z, rotation, contents);
	}
}
