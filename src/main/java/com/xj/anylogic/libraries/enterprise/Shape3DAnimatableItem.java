/*
 * Three-dimensional phantom shape that mirrors an animatable item. On every draw it copies into
 * itself the item's shape, or a colored oval when the item has none, together with the item's
 * position and rotations. draw calls setupProperties, which hides the shape when the item has no
 * animator and otherwise calls setupPropertiesFromItem. Ovals for the default palette colors are
 * built once and shared through a static array; other colors use a per-instance oval.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.Shape3DPhantom;
import com.xj.anylogic.engine.presentation.ShapeOval;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.Serializable;

class Shape3DAnimatableItem extends Shape3DPhantom implements Serializable
{
	final AnimatableItem  item;
	final Position        pos;
	
	/**
	 * Shared across all instances and filled lazily, one oval per entry of
	 * AnimatableItem.defaultColors.
	 */
	static ShapeOval[]    defaultColorShapes = null;
	ShapeOval             colorShape = null;
	
	private Shape getColorShape()
	{
		// A null item color clears the cached oval. An oval is rebuilt or chosen only when none is
		// cached or its fill differs from the item color.
		Color  itemColor = item.getColor();
		
		if (itemColor == null)
			colorShape = null;
		else if ((colorShape == null) || !itemColor.equals(colorShape.getFillColor()))
		{
			Color[]  defaultColors = AnimatableItem.defaultColors;
			
			// A color equal to the item's default palette entry reuses the shared oval. Other
			// colors get a new oval when none exists or the current one has line style 2;
			// otherwise the current oval is recolored in place.
			if (itemColor.equals(defaultColors[item.getDefaultColorIdx()]))
			{
				if (defaultColorShapes == null)
				{
					defaultColorShapes = new ShapeOval[defaultColors.length];
					for (int i=0; i<defaultColors.length; i++)
						defaultColorShapes[i] = Utils3D.create3DOval(
							true, 0, 0, 0, 0, null, defaultColors[i], 3, 3, 2, 0, 2);
				}
				colorShape = defaultColorShapes[item.getDefaultColorIdx()];
			}
			else if ((colorShape == null) || (colorShape.getLineStyle() == 2))
				colorShape = Utils3D.create3DOval(true, 0, 0, 0, 0, null, itemColor, 3, 3, 2, 0, 0);
			else
				colorShape.setFillColor(itemColor);
		}
		
		return colorShape;
	}
	
	Shape3DAnimatableItem(AnimatableItem item, Position pos)
	{
		this.item = item;
		this.pos = pos;
	}
	
	@Override
	public void draw(Panel panel, Graphics2D g, AffineTransform xform, boolean publicOnly)
	{
		setupProperties();
		super.draw(panel, g, xform, publicOnly);
	}
	
	void setupProperties()
	{
		if (item.animator != null)
			setupPropertiesFromItem();
		else
			setVisible(false);
	}
	
	void setupPropertiesFromItem()
	{
		Shape  s = item.getShape();
		
		if (s == null)
		{
			s = getColorShape();
			// Gives each color a slight height difference. abs(getRGB() % 101) lies in 0..100, so
			// the scale lies between 1 and about 1.098; a remainder of 50 gives 1 + 50/1024 ≈
			// 1.049. Items with their own shape keep scale 1.
			setScaleZ((item.getColor() != null) ? (1 + Math.abs(item.getColor().getRGB() % 101)/1024.) : 1);
		}
		else
			setScaleZ(1);
		
		setShape(s);
		
		Position p = item.getPosition(pos);
		// The item may report no position for pos; the shape is then hidden and keeps its last
		// placement.
		setVisible(p != null);
		
		if (p != null)
		{
			setPos(p.x, p.y, p.z);
			// Rotation about each axis is copied only when the item enables it, otherwise it is
			// reset to 0.
			setRotationZ(item.enableRotation ? p.angle : 0);
			setRotationY(item.enableVerticalRotation ? p.angleVertical : 0);
		}
	}
	
	private static final long  serialVersionUID = 1L;
}
