/*
 * Builds presentation shapes that are 3D when the engine's 3D shape classes can be loaded, and
 * plain 2D shapes when they cannot. A static initializer probes for those classes and reflectively
 * creates the Utils3DImpl_xjal subclass; if any step fails, the base class itself becomes the
 * single instance. Each static entry point forwards to the instance's matching invoke method, so
 * callers never check availability. The base methods are the 2D fallback: they drop the z and
 * height arguments and print a warning on the first such call.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.Locatable2D;
import com.xj.anylogic.engine.Locatable3D;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.Shape3DGroup;
import com.xj.anylogic.engine.presentation.Shape3DPhantom;
import com.xj.anylogic.engine.presentation.ShapeOval;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;

import java.awt.Color;

class Utils3D {

    /**
     * Assigned once in the static block, either to a Utils3DImpl_xjal or to a plain Utils3D, and
     * shared by every static method.
     */
    private static final Utils3D instance;

    static {
        Utils3D impl = null;

        // Probing each 3D class first means a missing one throws before the subclass is loaded.
        // Catching Throwable also covers linkage errors raised while loading or instantiating the
        // subclass, whose code refers to these classes.
        try {
            Class.forName("com.xj.anylogic.engine.presentation.Shape3DPolyLine");
            Class.forName("com.xj.anylogic.engine.presentation.Shape3DRectangle");
            Class.forName("com.xj.anylogic.engine.presentation.Shape3DLine");
            Class.forName("com.xj.anylogic.engine.presentation.Shape3DOval");

            Class.forName("com.xj.anylogic.engine.presentation.Shape3DObject");
            Class.forName("com.xj.anylogic.engine.presentation.Shape3DImage");
            Class.forName("com.xj.anylogic.engine.presentation.Shape3DText");

            Class<?> implClass = Class.forName("com.xj.anylogic.libraries.enterprise.Utils3DImpl_xjal");
            impl = (Utils3D) implClass.newInstance();
        }
        catch (Throwable e) {
            // 3D classes not available: fall back to 2D shapes
        }

        // impl is still null if anything above threw, so the 2D fallback is used.
        instance = impl != null ? impl : new Utils3D();
    }

    /**
     * Cleared by the first fallback call, so the warning prints at most once for the shared
     * instance.
     */
    private boolean warning = true;

    private void displayWarning() {
        if (warning) {
            warning = false;
            System.err.println(Messages.get(Messages.WARNING_3D_LIBRARIES_REQUIRED_NOT_FOUND));
        }
    }

    /**
     * Purely 2D objects report 0; for example, z = 5 with a z offset of 2 gives 7.
     */
    static double getTopZ(Locatable2D s) {
        if (!(s instanceof Locatable3D))
            return 0;

        Locatable3D l = (Locatable3D) s;

        return l.getZ() + l.getZOffset();
    }

    static ShapePolyLine create3DPolyLine(
            boolean ispublic,
            double x, double y, double z,
            Color lineColor, Color fillColor,
            int npoints, double dx[], double dy[], double dz[],
            boolean closed, double zHeight, double lineWidth, int lineStyle
    ) {
        return instance.invokeCreate3DPolyLine(ispublic, x, y, z, lineColor, fillColor, npoints, dx, dy, dz, closed, zHeight, lineWidth, lineStyle);
    }

    ShapePolyLine invokeCreate3DPolyLine(
            boolean ispublic,
            double x, double y, double z,
            Color lineColor, Color fillColor,
            int npoints, double dx[], double dy[], double dz[],
            boolean closed, double zHeight, double lineWidth, int lineStyle
    ) {
        // z, dz and zHeight are ignored here; only the 2D geometry reaches the shape.
        displayWarning();
        return new ShapePolyLine(ispublic, x, y, lineColor, fillColor, npoints, dx, dy, closed, lineWidth, lineStyle);
    }

    static ShapeOval create3DOval(
            boolean ispublic,
            double x, double y, double z,
            double rotation,
            Color lineColor, Color fillColor,
            double radiusX, double radiusY,
            double zHeight,
            double lineWidth, int lineStyle
    ) {
        return instance.invokeCreate3DOval(ispublic, x, y, z, rotation, lineColor, fillColor, radiusX, radiusY, zHeight, lineWidth, lineStyle);
    }

    ShapeOval invokeCreate3DOval(
            boolean ispublic,
            double x, double y, double z,
            double rotation,
            Color lineColor, Color fillColor,
            double radiusX, double radiusY,
            double zHeight,
            double lineWidth, int lineStyle
    ) {
        displayWarning();
        // z and zHeight are dropped, while rotation and both radii are kept.
        return new ShapeOval(ispublic, x, y, rotation, lineColor, fillColor, radiusX, radiusY, lineWidth, lineStyle);
    }

    static ShapeRectangle create3DRectangle(double z, double zHeight) {
        return instance.invokeCreate3DRectangle(z, zHeight);
    }

    ShapeRectangle invokeCreate3DRectangle(double z, double zHeight) {
        displayWarning();
        // Returns a default rectangle: z and zHeight have no effect without 3D support.
        return new ShapeRectangle();
    }

    static boolean is3DShape(Shape shape) {
        return instance.invokeIs3DShape(shape);
    }

    /**
     * Only the group and phantom types imported above are checked here. A top-level presentation
     * group is never counted as 3D, even when it is also a Shape3DGroup.
     */
    boolean invokeIs3DShape(Shape shape) {
        if (
                shape instanceof Shape3DGroup && !(shape instanceof ShapeTopLevelPresentationGroup) ||
                        shape instanceof Shape3DPhantom
                ) {
            return true;
        }

        return false;
    }
}
