package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.Utilities;

import java.io.Serializable;

/**
 * Position class (x y z coordinates, angle and vertical angle in case of rotatable shape).
 */
public class Position implements Serializable{
	
	private static final long serialVersionUID = 6921794051887358864L;
	/**
	 * Position x coordinate.
	 */
	public double x;
	
	/**
	 * Position y coordinate.
	 */
	public double y;
	
	/**
	 * Position z coordinate.
	 */
	public double z;
	
	/**
	 * Position angle in horizontal plane.
	 */
	public double angle;
	
	/**
	 * Position angle in vertical plane (only for 3D objects with rotatable shape).
	 */
	public double angleVertical;
	
	/**
	 *  Converts position coordinates into string.
	 */
	public String toString() {
		// Fields are written in declaration order (x, y, z, angle, angleVertical), comma-separated
		// inside parentheses, so anything reading this text depends on that five-value order.
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(Utilities.format(x));
		sb.append(", ");
		sb.append(Utilities.format(y));
		sb.append(", ");
		sb.append(Utilities.format(z));
		sb.append(", ");
		sb.append(Utilities.format(angle));
		sb.append(", ");
		sb.append(Utilities.format(angleVertical));
		sb.append(")");
		return sb.toString();
	}
	
}
