/*
 * Removes entities that arrive at an input port from the network they are in and pushes them on
 * through an output port. A condition event, inMonitor, fires while the input port reports a ready
 * entity. Its action takes the entity, hides it in its network, removes it from the network,
 * clears its network link, calls the onExit hook, and hands it to the output port. The remaining
 * methods return fixed per-shape drawing data for the icon, draw and inspect the two ports, and
 * manage the startup, teardown and serialization of the ports and the monitor.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventCondition;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The type parameter lets subclasses and onExit receive the concrete entity type without casting.
 */
@SuppressWarnings("unused")
public class NetworkExit<T extends Entity> extends ActiveObject {

	/**
	 * Hook called once per exiting entity, after it has been taken off its network and before it
	 * is pushed to out, so an override sees an entity with no network that is not yet downstream.
	 */
	public void onExit(T entity)
	{
		NetworkExit self = this;
	}

	/**
	 * Adds no parameters of its own and only defers to the superclass defaults.
	 */
	public void setParametersToDefaultValues()
	{
		super.setParametersToDefaultValues();
	}

	/**
	 * Watches the input port; its test and action are supplied by testConditionOf and
	 * executeActionOf through identity checks against this field.
	 */
	public EventCondition inMonitor = new EventCondition(this);


	/**
	 * Reports the name of this block's own condition and leaves any other condition to the
	 * superclass.
	 */
	public String getNameOf(EventCondition _e)
	{
		if( _e == inMonitor ) return "inMonitor";
		return super.getNameOf(_e);
	}

	// Event condition tests 
	public boolean testConditionOf(EventCondition _e)
	{
		// True while the input port holds an entity that is ready to be taken.
		if( _e == inMonitor )
		{
			return in.isEntityReady();
		}
		return super.testConditionOf(_e);
	}


	// Event condition actions 
	public void executeActionOf(EventCondition _e)
	{

		// Runs when inMonitor's condition holds; any other condition falls through to the
		// superclass.
		if( _e == inMonitor )
		{
			// Unchecked cast; the port is relied on to deliver entities of type T.
			T entity = (T) in.getEntity();
			if( entity != null ) 
			{
				// The entity must belong to a Network; a null network is reported through error
				// with a localized message.
				Network network = (Network)entity.getNetwork();
				if( network == null )
					error( Messages.get( Messages.ERROR_NETEXIT_ENTITY_NOT_IN_NETWORK ) );
				// Hidden first and then removed, so the network stops drawing it before it drops
				// the entity from its items.
				network.setItemVisible( entity, false );
				network.removeItem( entity );
				// Clears both network references on the entity so it no longer points at the
				// network it has left.
				entity.setNetwork( null, null );
				onExit( entity );
				// Handed to the push output last, after every network change and the hook have
				// run.
				out.take(entity);
			}

			// Restarted whether or not an entity was obtained, so the monitor keeps watching the
			// input for the next arrival.
			inMonitor.restart();
			return;
		}

		super.executeActionOf(_e);
	}


	// ActiveObjectClass.toString() method
	public String toString()
	{
		// Builds three lines: the full name with the block type, then the input and output ports,
		// each after a localized label.
		String s = getFullName() + ": NetworkExit\n";
		s += Messages.get( Messages.TOSTR_STD_IN ) + in + "\n";
		s += Messages.get( Messages.TOSTR_STD_OUT ) + out;
		return s;
	}

	// For presentations usage
	static final Font _textInCount_Font = new Font( "SansSerif", Font.PLAIN, 8 );
	/**
	 * Reuses the very same Font object as the input counter, so both counters render alike.
	 */
	static final Font _textOutCount_Font = _textInCount_Font;
	/**
	 * All eight colors are built from the same ARGB int; the true flag makes the constructor read
	 * its alpha byte as well.
	 */
	static final Color _oval_FillColor = new Color(-14990678, true);
	static final Color _oval1_FillColor = new Color(-14990678, true);
	static final Color _oval2_FillColor = new Color(-14990678, true);
	static final Color _oval3_FillColor = new Color(-14990678, true);
	static final Color _oval4_FillColor = new Color(-14990678, true);
	static final Color _oval5_FillColor = new Color(-14990678, true);
	static final Color _polyline_LineColor = new Color(-14990678, true);
	static final Color _line3_LineColor = new Color(-14990678, true);

	// shape constants
	static final int line = 1;
	static final int textInCount = 2;
	static final int textOutCount = 3;
	static final int line2 = 4;
	static final int clickSensitiveArea = 5;
	static final int cannotExitIndicator = 6;
	static final int poly = 7;
	static final int oval = 8;
	static final int oval1 = 9;
	static final int oval2 = 10;
	static final int oval3 = 11;
	static final int oval4 = 12;
	static final int oval5 = 13;
	static final int polyline = 14;
	static final int line3 = 15;
	/**
	 * The ids 0 (presentation) and -1 (icon) name groups rather than single shapes;
	 * getShapeGroupContent lists the icon group's fifteen members.
	 */
	static final int presentation = 0;

	// group constants
	static final int[] _icon_content = 
	{ 
		line, textInCount, textOutCount, line2, clickSensitiveArea, 
		cannotExitIndicator, poly, oval, oval1, oval2, 
		oval3, oval4, oval5, polyline, line3, 
	};
	/**
	 * The icon group draws every shape in _icon_content.
	 */
	static final int icon = -1;


	// shape initialization data
	static final double[] _poly_pointsDX_xjal()
	{
		// Triangle offsets (0,0), (0,8), (6,4); placed at (88,46) its tip lands at (94,50), on the
		// level of the lines at y 50.
		double[] xx = new double[3];
		xx[0] = 0.0;
		xx[1] = 0.0;
		xx[2] = 6.0;
		return xx;
	}
	static final double[] _poly_pointsDY_xjal()
	{
		double[] yy = new double[3];
		yy[0] = 0.0;
		yy[1] = 8.0;
		yy[2] = 4.0;
		return yy;
	}
	/**
	 * Nine relative points; added to the origin (70,57) they give x 70, 75, 80, 70, 65, 70, 80,
	 * 75, 70 and y 57, 50, 57, 57, 50, 43, 43, 50, 43.
	 */
	static final double[] _polyline_pointsDX_xjal()
	{
		double[] xx = new double[9];
		xx[0] = 0.0;
		xx[1] = 5.0;
		xx[2] = 10.0;
		xx[3] = 0.0;
		xx[4] = -5.0;
		xx[5] = 0.0;
		xx[6] = 10.0;
		xx[7] = 5.0;
		xx[8] = 0.0;
		return xx;
	}
	static final double[] _polyline_pointsDY_xjal()
	{
		double[] yy = new double[9];
		yy[0] = 0.0;
		yy[1] = -7.0;
		yy[2] = 0.0;
		yy[3] = 0.0;
		yy[4] = -7.0;
		yy[5] = -14.0;
		yy[6] = -14.0;
		yy[7] = -7.0;
		yy[8] = -14.0;
		return yy;
	}

	/**
	 * A click on clickSensitiveArea is consumed by returning true; clicks on any other shape are
	 * left to the superclass.
	 */
	public boolean onShapeClick(int _shape, int index, double clickx, double clicky) {
		switch (_shape) {
			case clickSensitiveArea:
				return true;
			default:
				return super.onShapeClick(_shape, index, clickx, clicky);
		}
	}

	// get children of shape group
	public int[] getShapeGroupContent(int _shape) {
		// Only the icon group is resolved here; other ids defer to the superclass.
		switch (_shape) {
			case icon:
				return _icon_content;
			default:
				return super.getShapeGroupContent(_shape);
		}
	}

	// shape names 
	public String getNameOfShape(int _shape) {
		switch (_shape) {
			case line:
				return "line";
			case textInCount:
				return "textInCount";
			case textOutCount:
				return "textOutCount";
			case line2:
				return "line2";
			case clickSensitiveArea:
				return "clickSensitiveArea";
			case cannotExitIndicator:
				return "cannotExitIndicator";
			case poly:
				return "poly";
			case oval:
				return "oval";
			case oval1:
				return "oval1";
			case oval2:
				return "oval2";
			case oval3:
				return "oval3";
			case oval4:
				return "oval4";
			case oval5:
				return "oval5";
			case polyline:
				return "polyline";
			case line3:
				return "line3";
			default:
				return super.getNameOfShape(_shape);
		}
	}

	// shape types 
	public int getShapeType(int _shape) {
		switch (_shape) {
			case icon:
				return 0;
			case presentation:
				return 0;
			case line:
				return 2;
			case textInCount:
				return 9;
			case textOutCount:
				return 9;
			case line2:
				return 2;
			case clickSensitiveArea:
				return 7;
			case cannotExitIndicator:
				return 8;
			case poly:
				return 3;
			case oval:
				return 8;
			case oval1:
				return 8;
			case oval2:
				return 8;
			case oval3:
				return 8;
			case oval4:
				return 8;
			case oval5:
				return 8;
			case polyline:
				return 3;
			case line3:
				return 2;
			default:
				return super.getShapeType(_shape);
		}
	}

	// shape visibility initialization
	public boolean isShapeVisible(int _shape) {
		// The red indicator shows only while the output port reports a time violation; it is
		// re-evaluated on each call.
		switch (_shape) {
			case cannotExitIndicator:
				return out.timeViolation();
			default:
				return super.isShapeVisible(_shape);
		}
	}

	// shape coordinate initialization
	public double getShapeX(int _shape, int index) {
		// Fixed icon layout. For example, clickSensitiveArea starts at (55,40) and, at 40 by 20,
		// covers x 55 to 95 and y 40 to 60, the span between the input port at x 50 and the output
		// port at x 100.
		switch (_shape) {
			case line:
				return 80.00000000;
			case textInCount:
				return 60.00000000;
			case textOutCount:
				return 90.00000000;
			case line2:
				return 54.00000000;
			case clickSensitiveArea:
				return 55.00000000;
			case cannotExitIndicator:
				return 100.00000000;
			case poly:
				return 88.00000000;
			case oval:
				return 70.00000000;
			case oval1:
				return 75.00000000;
			case oval2:
				return 70.00000000;
			case oval3:
				return 65.00000000;
			case oval4:
				return 80.00000000;
			case oval5:
				return 80.00000000;
			case polyline:
				return 70.00000000;
			case line3:
				return 65.00000000;
			default:
				return super.getShapeX(_shape, index);
		}
	}

	// shape coordinate initialization
	public double getShapeY(int _shape, int index) {
		switch (_shape) {
			case line:
				return 50.00000000;
			case textInCount:
				return 56.00000000;
			case textOutCount:
				return 56.00000000;
			case line2:
				return 50.00000000;
			case clickSensitiveArea:
				return 40.00000000;
			case cannotExitIndicator:
				return 50.00000000;
			case poly:
				return 46.00000000;
			case oval:
				return 43.00000000;
			case oval1:
				return 50.00000000;
			case oval2:
				return 57.00000000;
			case oval3:
				return 50.00000000;
			case oval4:
				return 57.00000000;
			case oval5:
				return 43.00000000;
			case polyline:
				return 57.00000000;
			case line3:
				return 50.00000000;
			default:
				return super.getShapeY(_shape, index);
		}
	}

	// shape line color initialization
	public Color getShapeLineColor(int _shape, int index) {
		// The ovals, the triangle and the click area have a null line color, so they are drawn by
		// fill alone; the polyline and line3 are outlined only.
		switch (_shape) {
			case poly:
				return null;
			case oval:
				return null;
			case oval1:
				return null;
			case oval2:
				return null;
			case oval3:
				return null;
			case oval4:
				return null;
			case oval5:
				return null;
			case polyline:
				return _polyline_LineColor;
			case line3:
				return _line3_LineColor;
			case cannotExitIndicator:
				return UtilitiesColor.red;
			case clickSensitiveArea:
				return null;
			default:
				return super.getShapeLineColor(_shape, index);
		}
	}

	// shape fill color initialization
	public Color getShapeFillColor(int _shape, int index) {
		switch (_shape) {
			case poly:
				return UtilitiesColor.black;
			case oval:
				return _oval_FillColor;
			case oval1:
				return _oval1_FillColor;
			case oval2:
				return _oval2_FillColor;
			case oval3:
				return _oval3_FillColor;
			case oval4:
				return _oval4_FillColor;
			case oval5:
				return _oval5_FillColor;
			case polyline:
				return null;
			case textInCount:
				return UtilitiesColor.royalBlue;
			case textOutCount:
				return UtilitiesColor.royalBlue;
			case clickSensitiveArea:
				return null;
			case cannotExitIndicator:
				return null;
			default:
				return super.getShapeFillColor(_shape, index);
		}
	}

	// shape line style initialization
	public int getShapeLineStyle(int _shape, int index) {
		switch (_shape) {
			case line:
				return 0;
			case line2:
				return 0;
			case poly:
				return 0;
			case oval:
				return 0;
			case oval1:
				return 0;
			case oval2:
				return 0;
			case oval3:
				return 0;
			case oval4:
				return 0;
			case oval5:
				return 0;
			case polyline:
				return 0;
			case line3:
				return 0;
			case cannotExitIndicator:
				return 0;
			case clickSensitiveArea:
				return 0;
			default:
				return super.getShapeLineStyle(_shape, index);
		}
	}

	// shape line width initialization
	public double getShapeLineWidth(int _shape, int index) {
		// Only the indicator gets a thicker outline; every other shape keeps the inherited width.
		switch (_shape) {
			case cannotExitIndicator:
				return 3.00000000;
			default:
				return super.getShapeLineWidth(_shape, index);
		}
	}

	// shape line dx initialization
	public double getShapeLineDx(int _shape, int index) {
		// Line lengths along x, starting from getShapeX: line runs from 80 to 91, line2 from 54 to
		// 61 and line3 from 65 to 75, all with dy 0.
		switch (_shape) {
			case line:
				return 11.00000000;
			case line2:
				return 7.00000000;
			case line3:
				return 10.00000000;
			default:
				return super.getShapeLineDx(_shape, index);
		}
	}

	// shape line dy initialization
	public double getShapeLineDy(int _shape, int index) {
		switch (_shape) {
			case line:
				return 0.00000000;
			case line2:
				return 0.00000000;
			case line3:
				return 0.00000000;
			default:
				return super.getShapeLineDy(_shape, index);
		}
	}

	// shape width initialization
	public double getShapeWidth(int _shape, int index) {
		// The six ovals are 4 by 4 with radius 2; the indicator is 20 by 20 with radius 10.
		switch (_shape) {
			case oval:
				return 4.00000000;
			case oval1:
				return 4.00000000;
			case oval2:
				return 4.00000000;
			case oval3:
				return 4.00000000;
			case oval4:
				return 4.00000000;
			case oval5:
				return 4.00000000;
			case clickSensitiveArea:
				return 40.00000000;
			case cannotExitIndicator:
				return 20.00000000;
			default:
				return super.getShapeWidth(_shape, index);
		}
	}

	// shape height initialisation
	public double getShapeHeight(int _shape, int index) {
		switch (_shape) {
			case oval:
				return 4.00000000;
			case oval1:
				return 4.00000000;
			case oval2:
				return 4.00000000;
			case oval3:
				return 4.00000000;
			case oval4:
				return 4.00000000;
			case oval5:
				return 4.00000000;
			case clickSensitiveArea:
				return 20.00000000;
			case cannotExitIndicator:
				return 20.00000000;
			default:
				return super.getShapeHeight(_shape, index);
		}
	}

	// shape radiusX initialization
	public double getShapeRadiusX(int _shape, int index) {
		switch (_shape) {
			case oval:
				return 2.00000000;
			case oval1:
				return 2.00000000;
			case oval2:
				return 2.00000000;
			case oval3:
				return 2.00000000;
			case oval4:
				return 2.00000000;
			case oval5:
				return 2.00000000;
			case clickSensitiveArea:
				return 5.00000000;
			case cannotExitIndicator:
				return 10.00000000;
			default:
				return super.getShapeRadiusX(_shape, index);
		}
	}

	// shape radiusY initialization
	public double getShapeRadiusY(int _shape, int index) {
		switch (_shape) {
			case oval:
				return 2.00000000;
			case oval1:
				return 2.00000000;
			case oval2:
				return 2.00000000;
			case oval3:
				return 2.00000000;
			case oval4:
				return 2.00000000;
			case oval5:
				return 2.00000000;
			case clickSensitiveArea:
				return 5.00000000;
			case cannotExitIndicator:
				return 10.00000000;
			default:
				return super.getShapeRadiusY(_shape, index);
		}
	}

	// shape nPoints initialization
	public int getShapeNPoints(int _shape, int index) {
		// These counts must equal the lengths of the matching point arrays, 3 and 9.
		switch (_shape) {
			case poly:
				return 3;
			case polyline:
				return 9;
			default:
				return super.getShapeNPoints(_shape, index);
		}
	}

	// shape pointsDX initialization
	private static final double[] _poly_pointsDX = _poly_pointsDX_xjal();
	private static final double[] _polyline_pointsDX = _polyline_pointsDX_xjal();
	/**
	 * Every instance gets the same static arrays, so callers must not modify them.
	 */
	public double[] getShapePointsDx(int _shape, int index) {
		switch (_shape) {
			case poly:
				return _poly_pointsDX;
			case polyline:
				return _polyline_pointsDX;
			default:
				return super.getShapePointsDx(_shape, index);
		}
	}

	// shape pointsDY initialization
	private static final double[] _poly_pointsDY = _poly_pointsDY_xjal();
	private static final double[] _polyline_pointsDY = _polyline_pointsDY_xjal();
	public double[] getShapePointsDy(int _shape, int index) {
		switch (_shape) {
			case poly:
				return _poly_pointsDY;
			case polyline:
				return _polyline_pointsDY;
			default:
				return super.getShapePointsDy(_shape, index);
		}
	}

	// shape text initialization
	public Object getShapeText(int _shape, int index) {
		switch (_shape) {
			case textInCount:
				// The counters show how many entities each port has passed so far, formatted as
				// text.
				return format(in.count);
			case textOutCount:
				return format(out.count);
			default:
				return super.getShapeText(_shape, index);
		}
	}

	// shape font initialization
	public Font getShapeFont(int _shape, int index) {
		switch (_shape) {
			case textInCount:
				return _textInCount_Font;
			case textOutCount:
				return _textOutCount_Font;
			default:
				return super.getShapeFont(_shape, index);
		}
	}

	// shape text alignment initialization
	public int getShapeTextAlignment(int _shape, int index) {
		switch (_shape) {
			case textInCount:
				return 2;
			case textOutCount:
				return 0;
			default:
				return super.getShapeTextAlignment(_shape, index);
		}
	}

	/**
	 * Draws the output port at (100,50) and the input port at (50,50), both with the same offset.
	 */
	private void drawModelElements_Ports_xjal( Panel _panel, Graphics2D _g, boolean _publicOnly )
	{
		// ports
		drawPort( _panel, _g, 100, 50, -10, -20, null, out );
		drawPort( _panel, _g, 50, 50, -10, -20, null, in );
	}

	public void drawModelElements( Panel _panel, Graphics2D _g, boolean _publicOnly )
	{
		drawModelElements_Ports_xjal( _panel, _g, _publicOnly );
	}

	/**
	 * Tests the output port first, then the input port; the first hit opens an inspect view of
	 * that port by name and ends the search.
	 */
	private boolean onClickModelAt_Ports_xjal( Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly )
	{
		// ports
		if( modelElementContains( _x, _y, 100.00000000, 50.00000000 ) )
		{
			_panel.addInspect( 100.00000000, 50.00000000, this, "out" );
			return true;
		}
		if( modelElementContains( _x, _y, 50.00000000, 50.00000000 ) )
		{
			_panel.addInspect( 50.00000000, 50.00000000, this, "in" );
			return true;
		}
		return false;
	}

	/**
	 * Only port hits are handled; any other click returns false.
	 */
	public boolean onClickModelAt( Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly )
	{
		if( onClickModelAt_Ports_xjal( _panel, _x, _y, _clickCount, _publicOnly ) ) return true;
		return false;
	}

	// Actual elements initialization 
	public OutPortPush out = new OutPortPush(this);
	public InPort in = new InPort(this);

	private static final long serialVersionUID = 1174206177950L;

	// model element name method
	public String getNameOf(Port<?,?> _p)
	{
		// Ports other than in and out get null rather than a superclass answer.
		if( _p == out ) return "out";
		if( _p == in ) return "in";
		return null;
	}

	// ActiveObjectClass constructor method
	public NetworkExit( Engine engine, ActiveObject owner, ActiveObjectCollection<? extends NetworkExit> collection )
	{
		// The cast widens the collection type to match the superclass constructor.
		super( engine, owner, (ActiveObjectCollection<? extends ActiveObject>)collection );
	}

	// create()-startup() constructor methods
	public void create()
	{
		// Variables are set up before initial conditions are assigned, and the onCreate hook runs
		// last.
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}

	public void start()
	{
		// The monitor starts before the ports are registered in onStartup.
		inMonitor.start();
		onStartup();
	}
	
	public void onStartup()
	{
		super.onStartup();
		// Both ports are registered after the superclass startup has run.
		in.register();
		out.register();
	}

	// Plain variables setup 
	public void setupPlainVariables_xjal() 
	{
	}

	public void onChange()
	{
		// Forwards the model change to inMonitor so its condition can be re-tested.
		inMonitor.onChange();
	}

	// Ending simulation method
	public void onDestroy()
	{
		// Tears down in the order of startup: the monitor first, then the input and output ports
		// are unregistered.
		super.onDestroy();
		
		inMonitor.onDestroy();
		in.unregister();
		out.unregister();
	}

	// serialization methods
	private void writeObject( ObjectOutputStream _stream ) throws IOException
	{
		// Writes the default fields and then the custom data; readObject reads them back in the
		// same order.
		_stream.defaultWriteObject();

		writeCustomData(_stream);
	}
	private void readObject( ObjectInputStream _stream ) throws IOException, ClassNotFoundException
	{
		_stream.defaultReadObject();

		// After default reading, the ports and the monitor get this instance set again as their
		// owner, before the shared finishing step runs.
		out.restoreOwner(this);
		in.restoreOwner(this);
		
		inMonitor.restoreOwner(this);
		finishReadObject_xjal(_stream, NetworkExit.class);

	}

}
