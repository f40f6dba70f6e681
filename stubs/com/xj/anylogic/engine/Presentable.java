/*
 * Stand-in for the outer simulation engine: an object that owns presentation shapes.
 */
package com.xj.anylogic.engine;

public interface Presentable {
}
