/*
 * Stand-in for the outer simulation engine: a text label.
 */
package com.xj.anylogic.engine.presentation;

import java.awt.Color;
import java.awt.Font;

public class ShapeText extends Shape {

	private static final long serialVersionUID = 1L;

	final String text;

	/**
	 * This stub ignores colour, font and alignment, unlike the engine's ShapeText, which keeps
	 * them.
	 */
	public ShapeText(boolean ispublic, double x, double y, double rotation, Color color, String text, Font font, int alignment) {
		super(x, y, rotation);
		this.text = text;
	}
}
