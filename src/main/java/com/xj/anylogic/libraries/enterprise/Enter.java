/*
 * Forwards each entity that arrives on the inExternal port to the out port, and draws a small icon
 * for the block. A message on inExternal goes through executeOnReceiveActionOf, then take, which
 * runs the onEnter hook before handing the entity to out. The shape methods answer the engine's
 * per-shape queries by integer shape id, so one id must mean the same shape in every switch. The
 * out port is registered in onStartup and unregistered in onDestroy. readObject reattaches both
 * ports to this instance after deserialization.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Enter<T extends Entity> extends ActiveObject{

	/**
	 * Called from take before the entity is forwarded; the body only makes a local alias, so it
	 * has no effect here.
	 */
	public void onEnter(T entityEntering)
	{
		Enter thisObject = this;
	}
	@Override public void setParametersToDefaultValues()
	{
		super.setParametersToDefaultValues();
	}

	/**
	 * onEnter must run before out.take so that any action on the entity happens while it is still
	 * in this block.
	 */
	public  void take(T _entity)
	{
		onEnter(_entity);

		out.take(_entity);
	}


	/**
	 * Yields two lines: the full name followed by ": Enter", then the localized output label
	 * followed by out's own string.
	 */
	public String toString()
	{
		// Full name
		String s = this.getFullName() + ": Enter" + "\n"                               ;

		// Output interface
		s += Messages.get( Messages.TOSTR_STD_OUT ) + out                             ;

		return s;
	}


	static final Font _textOutCount_Font = new Font("SansSerif", 0, 8);

	/**
	 * Shape ids 1 to 6 are repeated as literal case labels in getNameOfShape, getShapeType,
	 * getShapeX and the other getters, so renumbering one means editing every switch.
	 */
	static final int textOutCount = 1;
	static final int poly1 = 2;
	static final int line = 3;
	static final int oval = 4;
	static final int clickSensitiveArea = 5;
	static final int cannotExitIndicator = 6;

	/**
	 * The group ids 0 and -1 both map to type 0 (group) in getShapeType; only icon (-1) has a
	 * content list, given by getShapeGroupContent.
	 */
	static final int presentation = 0;

	static final int [] _icon_content = 
	{
		 1 // ( Label ) textOutCount
		,2 // ( Polygon ) poly1
		,3 // ( Line ) line
		,4 // ( Oval ) oval
		,5 // ( Area ) clickSensitiveArea
		,6 // ( Oval ) cannotExitIndicator
	};

	static final int icon = -1;

	/**
	 * Vertex offsets of shape 2, matched by index with the Y offsets. Added to its position (90,
	 * 46), the three vertices are (90,46), (90,54) and (96,50), a triangle pointing right.
	 */
	static final double[] _poly1_pointsDX_xjal()
	{
		double[] res=new double[3];
		res[0]=0;
		res[1]=0;
		res[2]=6;
		return res;
	}
	static final double[] _poly1_pointsDY_xjal()
	{
		double[] res=new double[3];
		res[0]=0;
		res[1]=8;
		res[2]=4;
		return res;
	}

	/**
	 * A click on clickSensitiveArea (5) is reported as handled; clicks on any other shape fall
	 * through to the superclass.
	 */
	public boolean onShapeClick(int _shape, int _shapeInGroup, double _worldX, double _worldY)
	{
		switch(_shape)
		{
			case clickSensitiveArea:
				return true;
		}
		return super.onShapeClick(_shape, _shapeInGroup, _worldX, _worldY);
	}
	public int[] getShapeGroupContent(int _shape)
	{
		switch(_shape)
		{
			case icon: return _icon_content;
		}
		return super.getShapeGroupContent(_shape);
	}
	public String getNameOfShape(int _shape)
	{
		switch(_shape)
		{
			case 1: return "textOutCount"; 
			case 2: return "poly1"; 
			case 3: return "line"; 
			case 4: return "oval"; 
			case 5: return "clickSensitiveArea"; 
			case 6: return "cannotExitIndicator"; 
		}
		return super.getNameOfShape(_shape);
	}

	public int getShapeType(int _shape)
	{
		switch(_shape)
		{
			case icon:
			case 0: return 0; /* group */
			case 1: return 9; /* SHAPE_TEXT */
			case 2: return 3; /* SHAPE_POLY */
			case 3: return 2; /* SHAPE_LINE */
			case 4: return 8; /* SHAPE_OVAL */
			case 5: return 7; /* SHAPE_AREA */
			case 6: return 8; /* SHAPE_OVAL */
		}
		return super.getShapeType(_shape);
	}

	/**
	 * The red cannotExitIndicator (6) shows only while out.timeViolation() is true; it is checked
	 * on every query, so it appears and disappears as that state changes.
	 */
	public boolean isShapeVisible(int _shape)
	{
		switch(_shape)
		{
			case 6:	return out.timeViolation();
		}
		return super.isShapeVisible(_shape);
	}

	public double getShapeX(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 1: return 90;
			case 2: return 90;
			case 3: return 80;
			case 4: return 80;
			case 5: return 75;
			case 6: return 100;
		}
		return super.getShapeX(_shape, _shapeInGroup);
	}

	public double getShapeY(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 1: return 55;
			case 2: return 46;
			case 3: return 50;
			case 4: return 50;
			case 5: return 40;
			case 6: return 50;
		}
		return super.getShapeY(_shape, _shapeInGroup);
	}

	public Color getShapeLineColor(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 2: return null;
			case 4: return null;
			case 5: return null;
			case 6: return UtilitiesColor.red;
		}
		return super.getShapeLineColor(_shape, _shapeInGroup);
	}

	public Color getShapeFillColor(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 1: return UtilitiesColor.royalBlue;
			case 2: return UtilitiesColor.black;
			case 4: return UtilitiesColor.royalBlue;
			case 5: return null;
			case 6: return null;
		}
		return super.getShapeFillColor(_shape, _shapeInGroup);
	}

	public int getShapeLineStyle(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 2: return 0; /* Solid */
			case 3: return 0; /* Solid */
			case 4: return 0; /* Solid */
			case 5: return 0; /* Solid */
			case 6: return 0; /* Solid */
		}
		return super.getShapeLineStyle(_shape, _shapeInGroup);
	}

	public double getShapeLineWidth(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 6: return 3.000;
		}
		return super.getShapeLineWidth(_shape, _shapeInGroup);
	}

	/**
	 * Shape 3 runs from its position (80, 50) by dx 11 and dy 0, a horizontal segment ending at
	 * (91, 50).
	 */
	public double getShapeLineDx(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 3: return 11.000;
		}
		return super.getShapeLineDx(_shape, _shapeInGroup);
	}

	public double getShapeLineDy(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 3: return 0.000;
		}
		return super.getShapeLineDy(_shape, _shapeInGroup);
	}

	public double getShapeWidth(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 4: return 6.000;
			case 5: return 20.000;
			case 6: return 20.000;
		}
		return super.getShapeWidth(_shape, _shapeInGroup);
	}

	public double getShapeHeight(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 4: return 6.000;
			case 5: return 20.000;
			case 6: return 20.000;
		}
		return super.getShapeHeight(_shape, _shapeInGroup);
	}

	public double getShapeRadiusX(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 4: return 3.000;
			case 5: return 5.000;
			case 6: return 10.000;
		}
		return super.getShapeRadiusX(_shape, _shapeInGroup);
	}

	public double getShapeRadiusY(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 4: return 3.000;
			case 5: return 5.000;
			case 6: return 10.000;
		}
		return super.getShapeRadiusY(_shape, _shapeInGroup);
	}

	public int getShapeNPoints(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 2: return 3;
		}
		return super.getShapeNPoints(_shape, _shapeInGroup);
	}

	private static final double[] _poly1_pointsDX = _poly1_pointsDX_xjal();
	private static final double[] _poly1_pointsDY = _poly1_pointsDY_xjal();

	public double[] getShapePointsDx(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 2:
				return _poly1_pointsDX;
		}
		return super.getShapePointsDx(_shape, _shapeInGroup);
	}

	public double[] getShapePointsDy(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 2:
				return _poly1_pointsDY;
		}
		return super.getShapePointsDy(_shape, _shapeInGroup);
	}

	/**
	 * The label is recomputed on each query from out.count, so it tracks the running count without
	 * being stored separately.
	 */
	public Object getShapeText(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 1: return format(out.count);
		}
		return super.getShapeText(_shape, _shapeInGroup);
	}

	public Font getShapeFont(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 1: return _textOutCount_Font;
		}
		return super.getShapeFont(_shape, _shapeInGroup);
	}

	public int getShapeTextAlignment(int _shape, int _shapeInGroup)
	{
		switch(_shape)
		{
			case 1: return 0;
		}
		return super.getShapeTextAlignment(_shape, _shapeInGroup);
	}


	/**
	 * The port positions (100,50) and (80,40) are also hard-coded in onClickModelAt_Ports_xjal for
	 * hit testing. If a port moves, both places must change.
	 */
	private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _forPresentation)
	{
		drawPort(_panel, _g, 100,50, -10,-20, null, out);
		drawPort(_panel, _g, 80,40, 15,0, null, inExternal);
	}

	public void drawModelElements(Panel _panel, Graphics2D _g, boolean _forPresentation)
	{
		drawModelElements_Ports_xjal(_panel, _g, _forPresentation);
	}

	/**
	 * out is tested before inExternal, and the first hit opens an inspect window at that port's
	 * point and ends the search.
	 */
	private boolean onClickModelAt_Ports_xjal(Panel __panel, double __x, double __y, int __clickCount, boolean _publicOnly)
	{
		if(modelElementContains(__x, __y, 100,50)) { __panel.addInspect(100,50, this, "out"); return true; }
		if(modelElementContains(__x, __y, 80,40)) { __panel.addInspect(80,40, this, "inExternal"); return true; }
		return false;
	}

	public boolean onClickModelAt(Panel __panel, double __x, double __y, int __clickCount, boolean _publicOnly)
	{
		if(onClickModelAt_Ports_xjal(__panel, __x, __y, __clickCount, _publicOnly)) return true;
		return false;
	}

	/** Out port */
	public OutPortPush out = new OutPortPush(this);
	/** Input port; entities received here are passed on through the out port */
	public Port<T, Object> inExternal = new Port<T, Object>(this);

	private static final long serialVersionUID = 1165916509900L;

	/**
	 * Returns the name of a Port object.
	 */
	public String getNameOf(Port<?,?> _p)
	{
		// Ports are matched by identity; a port belonging to another object gives null.
		if(_p == out) return "out";
		if(_p == inExternal) return "inExternal";
		return null;
	}

	/**
	 * Allows to implement special actions upon reception of a message through a port.
	 */
	@SuppressWarnings("unchecked")
	public boolean executeOnReceiveActionOf(Port<?, ?> _p, Object _msg)
	{
		// T erases to Entity, so this cast throws ClassCastException for a message that is not an
		// Entity. Messages on other ports are ignored, but true is still returned.
		if(_p == inExternal)
		{
			T _t = (T)_msg;
			take(_t);

		}

		return true;
	}


	public Enter(Engine engine, ActiveObject owner, ActiveObjectCollection<? extends Enter> collection)
	{
		super(engine, owner, collection);
	}

	/**
	 * Variables are set up before initial conditions are assigned, and both happen before the
	 * onCreate hook. setupPlainVariables_xjal is empty here.
	 */
	public void create()
	{
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();

		onCreate();
	}

	public void start()
	{
		onStartup();
	}

	/**
	 * The superclass startup runs first, then out registers. onDestroy mirrors this, calling super
	 * first and then unregistering out.
	 */
	public void onStartup()
	{
		super.onStartup();

		out.register();
	}

	public void setupPlainVariables_xjal()
	{
		
	}


	/**
	 * Returns the owner only when it is a NetworkSeize, otherwise null. get_Assembler does the
	 * same for Assembler.
	 */
	public NetworkSeize get_NetworkSeize()
	{
		ActiveObject _a = getOwner();
		if(_a instanceof NetworkSeize) return (NetworkSeize)_a;
		return null;
	}

	public Assembler get_Assembler()
	{
		ActiveObject _a = getOwner();
		if(_a instanceof Assembler) return (Assembler)_a;
		return null;
	}

	public void onDestroy()
	{
		super.onDestroy();

		out.unregister();
	}

	/**
	 * Default fields are written before the custom data, and readObject relies on that same order
	 * when it reads them back.
	 */
	private void writeObject(ObjectOutputStream _stream) throws IOException
	{
		_stream.defaultWriteObject();


		writeCustomData(_stream);
	}

	/**
	 * After the default fields are read, each port is pointed back at this instance before the
	 * engine's finishing step runs for Enter.class.
	 */
	private void readObject(ObjectInputStream _stream) throws IOException, ClassNotFoundException
	{
		_stream.defaultReadObject();

		out.restoreOwner(this);
		inExternal.restoreOwner(this);

		finishReadObject_xjal(_stream, Enter.class);
	}

}
