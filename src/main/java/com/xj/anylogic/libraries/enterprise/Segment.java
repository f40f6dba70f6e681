package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.Path2D;
import com.xj.anylogic.engine.Path3D;
import com.xj.anylogic.engine.Segment2D;
import com.xj.anylogic.engine.Segment3D;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.presentation.Panel;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.Serializable;

/**
 * ANYLOGIC-INTERNAL USE ONLY.
 *
 * <p/>
 * A piece of a route between two nodes, made of one or more straight edges.
 */
class Segment implements Serializable
{
	private static final long serialVersionUID = -1260669142151345841L;

	/**
	 * One straight piece of the segment. startLength values rise from 0 in edge order.
	 */
	private class Edge implements Serializable {

		private static final long serialVersionUID = -2516313785209360342L;

		double startx;
		double starty;
		double startz;

		double endx;
		double endy;
		double endz;
		
		double lx;
		double ly;
		double lz;

		/**
		 * Position on the segment in the beginning of the edge
		 */
		double startLength;
		
		/**
		 * The diagonal length of the edge (sqrt(lx^2+ly^2+lz^2))
		 */
		double length;
		
		/**
		 * Horizontal angle of the edge.
		 */
		double angle;
		
		/**
		 * Vertical angle of the edge. 
		 * The angle grows in the opposite direction to sin(angle) = z/length 
		 */
		double angleVertical;
	}

	
	/**
	 * The start node of the segment
	 */
	int iNodeStart;
	
	/**
	 * The final node of the segment
	 */
	int iNodeEnd;
	
	
	/**
	 * The total length of segment.
	 * The same as #edges[edges.length-1].startLength + #edges[edges.length-1].length
	 */
	double length;
	
	
	/**
	 * Segment edges
	 */
	private Edge[] edges;

	
	/**
	 * Constructs curvilinear segment based on a {#link com.xj.anylogic.engine.Path2D curve}.
	 * 
	 * @param iNodeStart  index of the segment starting node
	 * @param iNodeEnd    index of the segment ending node
	 * @param poly        the path the segment lies on
	 * @param iPtStart    index of the starting point of the segment within the curve
	 * @param iPtEnd      index of the ending point in the curve
	 */
	Segment(int iNodeStart, int iNodeEnd, Path2D poly, int iPtStart, int iPtEnd) {
		this.iNodeStart = iNodeStart;
		this.iNodeEnd = iNodeEnd;
		
		// One edge per pair of consecutive points. For example, points 2..5 give 3 edges. Point
		// iPtEnd itself is read as the end of the last edge.
		edges = new Edge[iPtEnd-iPtStart];
		Path3D poly3D = poly instanceof Path3D ? (Path3D)poly : null;
		// z stays 0 for plain 2D paths; only Path3D points get baseZ added.
		double baseZ = Utils3D.getTopZ(poly);
		
		for (int i=0; i<edges.length; i++) {
			Edge edge = new Edge();
			edge.startx = poly.getX() + poly.getPointDx(iPtStart+i);
			edge.starty = poly.getY() + poly.getPointDy(iPtStart+i);
			edge.endx = poly.getX() + poly.getPointDx(iPtStart+i+1);
			edge.endy = poly.getY() + poly.getPointDy(iPtStart+i+1);
			
			if (poly3D != null) {
				edge.startz = baseZ + poly3D.getPointDz(iPtStart+i);
				edge.endz = baseZ + poly3D.getPointDz(iPtStart+i+1);
				edge.lz = edge.endz - edge.startz;
			}
			
			edge.lx = edge.endx - edge.startx;
			edge.ly = edge.endy - edge.starty;
			
			// startLength is the running total before this edge is added. Edges of length 3 and 4
			// get startLength 0 and 3, and the segment length becomes 7.
			edge.startLength = length;
			edge.length = Math.sqrt(edge.lx*edge.lx + edge.ly*edge.ly + edge.lz*edge.lz);
			edge.angle = Math.atan2(edge.ly, edge.lx); 
			// Negated elevation angle. For lx=3, ly=4, lz=5, hypot is 5 and the result is -π/4. A
			// flat edge is 0.
			edge.angleVertical = edge.lz == 0 ? 0 : - Math.atan2(edge.lz, Math.hypot(edge.lx, edge.ly)); 
			
			edges[i] = edge;
			length += edge.length;
		}

	}
	
	
	/**
	 * Constructs a unihedral segment based on a segment.
	 * In this case, the segment consists only of one edge which corresponds to the segment.
	 * 
	 * @param iNodeStart  index of the segment starting node
	 * @param iNodeEnd    index of the segment ending node
	 * @param line        the segment
	 */
	Segment (int iNodeStart, int iNodeEnd, Segment2D line) {
		this.iNodeStart = iNodeStart;
		this.iNodeEnd = iNodeEnd;

		edges = new Edge[1];
		Edge edge = new Edge();
		edge.startx = line.getX();
		edge.starty = line.getY();
		edge.lx = line.getDx();
		edge.ly = line.getDy();
		edge.endx = edge.startx + edge.lx;
		edge.endy = edge.starty + edge.ly;
		// Only a Segment3D has height. Otherwise startz, endz and lz stay 0.
		if (line instanceof Segment3D) {
			edge.startz = Utils3D.getTopZ(line);
			edge.lz = ((Segment3D)line).getDz();
			edge.endz = edge.startz + edge.lz;
		}
		
		edge.startLength = 0;
		edge.length = Math.sqrt(edge.lx*edge.lx + edge.ly*edge.ly + edge.lz*edge.lz);
		edge.angle = Math.atan2(edge.ly, edge.lx); 
		edge.angleVertical = edge.lz == 0 ? 0 : - Math.atan2(edge.lz, Math.hypot(edge.lx, edge.ly)); 
		
		edges[0] = edge;
		length = edge.length;
	}
	
	
	/**
	 * Draws the item at its position along the segment
	 * 
	 * @param g    the graphics
	 * @param item the item to be animated
	 * @param lfraction  item position on the segment
	 * @param forward    whether the item wants to move in the direction or backwards
	 */	
	void drawItem2D(Panel pres, Graphics2D g, AffineTransform initialTransform, boolean pub, AnimatableItem item, double lfraction, boolean forward) {
		
		// Backward movement is measured from the end. With length 7, lfraction 2 becomes 5 from
		// the start.
		if (!forward) {
			lfraction = length - lfraction;
		}
		// Clamping keeps positions past either end on the first or last edge.
		lfraction = Utilities.limit(0, lfraction, length);
		
		// The scan goes back from the last edge to the last edge whose startLength <= lfraction.
		// It always stops at edge 0, whose startLength is 0.
		int k=edges.length-1;
		while (lfraction < edges[k].startLength) {
			k--;
		}
		
		Edge edge = edges[k];
		double efraction = lfraction - edge.startLength;
		
		double x = edge.startx + efraction * edge.lx / edge.length;
		double y = edge.starty + efraction * edge.ly / edge.length;
		// The item faces back along the edge when moving backward.
		double angle = forward ? edge.angle : edge.angle + Math.PI;
		
		item.draw(pres, g, initialTransform, x, y, angle, pub);
	}
	
	/**
	 * Sets the position for the agent moving on the segment
	 * @param pos position to set
	 * @param lfraction position on the segment
	 * @param forward direction of movement
	 */	
	void fillPosition(Position pos, double lfraction, boolean forward) {
		if (!forward) {
			lfraction = length - lfraction;
		}
		lfraction = Utilities.limit(0, lfraction, length);
		
		int k=edges.length-1;
		while (lfraction < edges[k].startLength) {
			k--;
		}
		
		Edge edge = edges[k];
		double efraction = lfraction - edge.startLength;
		
		pos.x = edge.startx + efraction * edge.lx / edge.length;
		pos.y = edge.starty + efraction * edge.ly / edge.length;
		pos.z = edge.startz + efraction * edge.lz / edge.length;
		pos.angle = edge.angle;
		pos.angleVertical = edge.angleVertical;
		
		// When reversed, the heading turns by π and the vertical angle changes sign, so a climb
		// becomes a descent.
		if (!forward) {
			pos.angle += Math.PI;
			pos.angleVertical = -pos.angleVertical;
		}
	}
	
	
	public String toString() {
		return iNodeStart + "->" + iNodeEnd + " " + Messages.get(Messages.SEGMENT_TOSTR_LENGTH) + " = " + Utilities.format(length); //$NON-NLS-1$
	}
}
