/*
 * Supplies the 3D behaviour behind Utils3D's static methods. The base class creates it
 * reflectively with newInstance, and only after every probed 3D class has loaded, so it must stay
 * public with a no-argument constructor. Each override builds the 3D variant of the shape and
 * passes z, depth and height through. Unlike the base methods, none of these overrides calls
 * displayWarning. The 3D check is widened to cover every 3D shape type.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.Shape3DGroup;
import com.xj.anylogic.engine.presentation.Shape3DImage;
import com.xj.anylogic.engine.presentation.Shape3DLine;
import com.xj.anylogic.engine.presentation.Shape3DObject;
import com.xj.anylogic.engine.presentation.Shape3DOval;
import com.xj.anylogic.engine.presentation.Shape3DPhantom;
import com.xj.anylogic.engine.presentation.Shape3DPolyLine;
import com.xj.anylogic.engine.presentation.Shape3DRectangle;
import com.xj.anylogic.engine.presentation.Shape3DText;
import com.xj.anylogic.engine.presentation.ShapeOval;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;

import java.awt.Color;

public class Utils3DImpl_xjal extends Utils3D {

    @Override
    ShapePolyLine invokeCreate3DPolyLine(
            boolean ispublic,
            double x, double y, double z,
            Color lineColor, Color fillColor,
            int npoints, double dx[], double dy[], double dz[],
            boolean closed, double zHeight, double lineWidth, int lineStyle
    ) {
        // All arguments are passed through, including dz and zHeight. The 3D polyline is returned
        // as its ShapePolyLine supertype.
        return new Shape3DPolyLine(ispublic, x, y, z, lineColor, fillColor, npoints, dx, dy, dz, closed, zHeight, lineWidth, lineStyle);
    }

    @Override
    ShapeOval invokeCreate3DOval(
            boolean ispublic,
            double x, double y, double z,
            double rotation,
            Color lineColor, Color fillColor,
            double radiusX, double radiusY,
            double zHeight,
            double lineWidth, int lineStyle
    ) {
        return new Shape3DOval(ispublic, x, y, z, rotation, lineColor, fillColor, radiusX, radiusY, zHeight, lineWidth, lineStyle);
    }

    @Override
    ShapeRectangle invokeCreate3DRectangle(double z, double zHeight) {
        // Built with the default constructor, so only z and height are set here; the rest of the
        // rectangle's geometry is left to the caller.
        Shape3DRectangle r = new Shape3DRectangle();
        r.setZ(z);
        r.setZHeight(zHeight);
        return r;
    }

    @Override
    boolean invokeIs3DShape(Shape shape) {
        // Covers the seven classes probed in the base class's static block plus Shape3DGroup and
        // Shape3DPhantom. As in the base class, a top-level presentation group is never counted as
        // 3D.
        if (
                (shape instanceof Shape3DPolyLine) ||
                        (shape instanceof Shape3DRectangle) ||
                        (shape instanceof Shape3DLine) ||
                        (shape instanceof Shape3DOval) ||
                        (shape instanceof Shape3DGroup && !(shape instanceof ShapeTopLevelPresentationGroup)) ||

                        (shape instanceof Shape3DObject) ||
                        (shape instanceof Shape3DImage) ||
                        (shape instanceof Shape3DText) ||
                        (shape instanceof Shape3DPhantom)
                ) {
            return true;
        }

        return false;
    }
}
