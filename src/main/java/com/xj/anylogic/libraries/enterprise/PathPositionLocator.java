package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.Path3D;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.presentation.ShapePolyLine;

import java.io.Serializable;

/**
 * Converts proportional positions along a polyline into Position objects
 * (x, y, z, angle, vertical angle).
 */
class PathPositionLocator implements Serializable {

  private static final long serialVersionUID = 1634840497780509825L;

  /**
   * Constructs the locator from a polyline.
   * Note that no reference to the original polyline is retained. All necessary information
   * is precomputed at construction time.
   * @param poly The polyline that describes the path.
   */
  PathPositionLocator(ShapePolyLine poly) {
    segments = new Segment[poly.getNPoints() - 1];
    Path3D poly3D = (poly instanceof Path3D) ? (Path3D) poly : null;
    double baseZ = Utils3D.getTopZ(poly);
    for(int i =0 ; i < segments.length ; i++) {
      Segment segment = new Segment();
      segment.startx = poly.getX() + poly.getPointDx(i);
      segment.starty = poly.getY() + poly.getPointDy(i);
      segment.endx = poly.getX() + poly.getPointDx(i+1);
      segment.endy = poly.getY() + poly.getPointDy(i+1);
      segment.lx = segment.endx - segment.startx;
      segment.ly = segment.endy - segment.starty;
      if (poly3D != null) {
        segment.startz = baseZ + poly3D.getPointDz(i);
        segment.endz = baseZ + poly3D.getPointDz(i+1);
        segment.lz = segment.endz - segment.startz;
      } else {
        segment.startz = segment.endz = baseZ;
      }
      segment.startLength = length;
      segment.length = Math.sqrt(segment.lx*segment.lx + segment.ly*segment.ly + segment.lz*segment.lz);
      segment.angle = Math.atan2(segment.ly, segment.lx);
      segment.angleVertical = (segment.lz != 0) ? -Math.atan2(segment.lz, Math.hypot(segment.lx, segment.ly)) : 0.0;
      segments[i] = segment;
      length += segment.length;
     }
  }

  /** 
   * Fills the passed position with coordinates corresponding to relative position
   * along the path and direction of the path.
   * @param fraction  Position along the path as percent from begin (0.0) to end (1.0)
   * @param forward forward or reverse direction of the path
   * @param pos the position to fill
   */
  void fillPosition(double fraction, boolean forward, Position pos) {
    if (! forward) fraction = 1.0 - fraction;
    fraction = Utilities.limit(0.0, fraction, 1.0);
    double lfraction = length * fraction;
    int k = segments.length-1;
    while (lfraction < segments[k].startLength) --k;
    Segment segment = segments[k];

    double sfraction = lfraction - segment.startLength;
    pos.x = segment.startx + sfraction*segment.lx/segment.length;
    pos.y = segment.starty + sfraction*segment.ly/segment.length;
    pos.z = segment.startz + sfraction*segment.lz/segment.length;
    pos.angle = segment.angle;
    pos.angleVertical = segment.angleVertical;

    if (!forward) {
      pos.angle += Math.PI;
      pos.angleVertical = -pos.angleVertical;
    }
  }

  /**
   * The total length of the underlying polyline
   */
  double getPathLength() {
       return length;
  }

  // -------------------- Implementation ----------------------------------

  private Segment[] segments;
  private double length = 0;

  private class Segment implements Serializable {
    private static final long serialVersionUID = -20050578772564894L;
    double startx;
    double starty;
    double startz;
    double endx;
    double endy;
    double endz;
    // vector components
    double lx;
    double ly;
    double lz;
    double startLength;
    double length;
    double angle;
    double angleVertical;
  }
}
