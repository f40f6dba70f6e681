/*
 * Provides removeFromGroup, which takes a shape out of its visible group and parks it in a hidden
 * container kept as the group's last element. A 3D shape goes into a 3D container and any other
 * shape into a 2D one. A shape with no group, or one already inside a hidden container, is left as
 * it is.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.Shape3DGroup;
import com.xj.anylogic.engine.presentation.ShapeGroup;

class Utils
{

  private Utils()
  {
    // Always throws, so the class has only static use.
    throw new UnsupportedOperationException(); //non-instantiable
  }

  private static class ShapeInvisibleContainer extends ShapeGroup
  {
    private static final long serialVersionUID = 1L;

    public ShapeInvisibleContainer(Presentable presentable)
    {
      super(presentable);
      // Hidden as soon as it is built, so anything added to it is not drawn.
      setVisible(false);
    }
  }

  private static class ShapeInvisibleContainer3D extends Shape3DGroup
  {
    private static final long serialVersionUID = 1L;

    public ShapeInvisibleContainer3D(Presentable presentable)
    {
      super(presentable);
      setVisible(false);
    }
  }

  static void removeFromGroup(Shape s)
  {
    ShapeGroup g = s.getGroup();

    if (g == null || g instanceof ShapeInvisibleContainer || (Object) g instanceof ShapeInvisibleContainer3D)
    {
      return;
    }
    g.remove(s);

    if (Utils3D.is3DShape(s))
    {
      ShapeInvisibleContainer3D invisibleContainer3D;
      // Only the last element is reused. Removing a 2D shape, then a 3D shape, then another 2D
      // shape therefore adds three containers.
      if (g.size() > 0 && g.get(g.size() - 1) instanceof ShapeInvisibleContainer3D)
      {
        invisibleContainer3D = (ShapeInvisibleContainer3D) g.get(g.size() - 1);
      }
      else
      {
        // With no presentable no container can be built, so the shape stays detached from any
        // group.
        if (g.getPresentable() == null)
        {
          return;
        }
        invisibleContainer3D = new ShapeInvisibleContainer3D(g.getPresentable());
        g.add(invisibleContainer3D);
      }
      invisibleContainer3D.add(s);
    }
    else
    {
      ShapeInvisibleContainer invisibleContainer;
      if (g.size() > 0 && g.get(g.size() - 1) instanceof ShapeInvisibleContainer)
      {
        invisibleContainer = (ShapeInvisibleContainer) g.get(g.size() - 1);
      }
      else
      {
        if (g.getPresentable() == null)
        {
          return;
        }
        invisibleContainer = new ShapeInvisibleContainer(g.getPresentable());
        g.add(invisibleContainer);
      }
      invisibleContainer.add(s);
    }
  }
}
