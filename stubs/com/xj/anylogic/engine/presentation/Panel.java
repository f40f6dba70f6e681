/*
 * Stand-in for the outer simulation engine: the presentation panel handed to drawing and click
 * callbacks. There is no window here, so inspecting does nothing.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.ActiveObject;

public class Panel {

	public void addInspect(double x, double y, ActiveObject object, String name) {
	}
}
