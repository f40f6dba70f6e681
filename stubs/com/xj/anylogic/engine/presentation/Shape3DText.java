/*
 * Stand-in for the outer simulation engine: a 3D shape kind that the library only tells apart.
 */
package com.xj.anylogic.engine.presentation;

public class Shape3DText extends Shape {

	private static final long serialVersionUID = 1L;
}
