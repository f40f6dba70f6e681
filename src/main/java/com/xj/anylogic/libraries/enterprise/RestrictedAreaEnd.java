/*
 * Passes entities from an input port to a push output port and, for each one, tells the paired
 * restricted-area start block that an entity has left, so that block can update its count of
 * entities inside. The condition event inMonitor watches the input; when it fires, executeActionOf
 * takes the entity, runs the onEnter hook, notifies the start block, pushes the entity out and
 * re-arms the monitor. The lifecycle methods start the monitor and register the ports on startup,
 * undo both on destroy, and reattach owners after deserialization. The rest of the class draws the
 * block's icon: integer shape indices select per-shape geometry, colours, text and click handling
 * in the getShape* overrides.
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
 * T is the entity type accepted at the input and handed to onEnter; the unchecked cast in
 * executeActionOf relies on it.
 */
public class RestrictedAreaEnd<T extends Entity> extends ActiveObject {

	/**
	 * Returns null here, and every caller in this class handles null: toString and getShapeText
	 * show "?", and executeActionOf raises an error.
	 */
	public RestrictedAreaStart	restrictedAreaStart()	{return null;}
	
	/**
	 * Hook called with each taken entity before the start block is notified and before the entity
	 * is pushed out; empty here.
	 */
	public void onEnter( T _entity ){
	}
	
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
	}
	
	/**
	 * Condition event whose condition is that the input port has an entity ready; it is started in
	 * start() and restarted after each firing.
	 */
	public EventCondition inMonitor = new EventCondition( this );
	
	public String getNameOf(EventCondition _event) {
		if( _event==inMonitor ) return "inMonitor";
		return super.getNameOf(_event);
	}

	/**
	 * Only inMonitor is handled here: its condition is in.isEntityReady(), and any other event is
	 * delegated to the superclass.
	 */
	public boolean testConditionOf(EventCondition _event) {
		if( _event==inMonitor )
			return in.isEntityReady();
		return super.testConditionOf(_event);
	}

	/**
	 * The order matters: onEnter sees the entity first, the start block learns of the exit next,
	 * and only then is the entity pushed to out.
	 */
	public void executeActionOf(EventCondition _event) {
		if( _event==inMonitor ) {
			@SuppressWarnings("unchecked")
			T entity = (T)in.getEntity();
			// If the port yields no entity, nothing is notified or pushed and only the monitor
			// restart below runs.
			if( entity != null ) {
				onEnter( entity );
				if( restrictedAreaStart() == null )
					error( Messages.get( Messages.ERROR_RESTRICTEDAREAEND_NO_START ) );
				restrictedAreaStart().entityExited();
				out.take( entity );
			}
			// Runs whether or not an entity was taken, so the monitor keeps watching the input
			// after an empty firing.
			inMonitor.restart();
		} else {
			super.executeActionOf(_event);
		}
	}

	/**
	 * Builds a multi-line description; capacity, blocked state and entities inside come from the
	 * start block and show as "?" when none is linked.
	 */
	public String toString() {
		RestrictedAreaStart s = restrictedAreaStart();
		String str = getFullName() + ": RestrictedAreaEnd\n";
    	str += Messages.get(Messages.TOSTR_CAPACITY)		+ (s == null ? "?" : format(s.capacity) ) + "\n";
    	str += Messages.get(Messages.TOSTR_STD_IN)			+ in						+ "\n";
    	str += Messages.get(Messages.TOSTR_STD_OUT)			+ out						+ "\n";
    	str += Messages.get(Messages.TOSTR_STATE)			+ (s == null ? "?" : s.isBlocked() ? Messages.get(Messages.TOSTR_BLOCKED) : Messages.get(Messages.TOSTR_NOT_BLOCKED)) + "\n";
    	str += Messages.get(Messages.RESTRICTEDAREA_TOSTR_ENTITIES_INSIDE)		+ (s == null ? "?" : format(s.entitiesInside()) );
		return str;
	}
	
	/**
	 * One font object shared by all three text shapes.
	 */
	static final Font textOutCountFont = new Font("SansSerif", Font.PLAIN, 8);
	static final Font textInCountFont = textOutCountFont;
	static final Font textSizeFont = textOutCountFont;
	
	/**
	 * Indices 1 to 9 name the icon's shapes, 0 is the presentation and -1 the icon group; the
	 * switch statements below dispatch on these values.
	 */
	static final int textOutCount = 1;
	static final int textInCount = 2;
	static final int poly = 3;
	static final int poly1 = 4;
	static final int line = 5;
	static final int line1 = 6;
	static final int textSize = 7;
	static final int poly2 = 8;
	static final int clickSensitiveArea = 9;
	static final int presentation = 0;
	/**
	 * Membership of the icon group (-1), as returned by getShapeGroupContent.
	 */
	static final int[] iconContent = new int[] {
		textOutCount,
		textInCount,
		poly,
		poly1,
		line,
		line1,
		textSize,
		poly2,
		clickSensitiveArea,
	};
	static final int icon = -1;
	/**
	 * Offsets for poly, relative to its position (55,40): points (0,0), (5,0), (5,6) give corners
	 * at (55,40), (60,40) and (60,46).
	 */
	static final private double[] polyPointsDXValues() {
		return new double[] {
			0,
			5,
			5,
		};
	}
	static final private double[] polyPointsDYValues() {
		return new double[] {
			0,
			0,
			6,
		};
	}
	/**
	 * Same x offsets as poly with y flipped to -6; placed at (55,60), the points are (55,60),
	 * (60,60) and (60,54), mirroring poly.
	 */
	static final private double[] poly1PointsDXValues() {
		return new double[] {
			0,
			5,
			5,
		};
	}
	static final private double[] poly1PointsDYValues() {
		return new double[] {
			0,
			0,
			-6,
		};
	}
	/**
	 * Offsets for poly2 at (64,45): points (64,45), (64,55) and (70,50) form a triangle pointing
	 * right.
	 */
	static final private double[] poly2PointsDXValues() {
		return new double[] {
			0,
			0,
			6,
		};
	}
	static final private double[] poly2PointsDYValues() {
		return new double[] {
			0,
			10,
			5,
		};
	}
	/**
	 * A click on clickSensitiveArea is consumed by returning true; other shapes fall through to
	 * the superclass.
	 */
	public boolean onShapeClick( int shapeIndex, int indexCA, double xCA, double yCA ) {
		switch( shapeIndex ) {
			case clickSensitiveArea:
				return true;
			default:
				return super.onShapeClick(shapeIndex, indexCA, xCA, yCA);
		}
	}
	public int[] getShapeGroupContent( int shape ) {
		switch( shape ) {
			case -1:
				return iconContent;
			default:
				return super.getShapeGroupContent( shape );
		}
	}
	public String getNameOfShape( int shape ) {
		switch( shape ) {
			case textOutCount:  return "textOutCount";
			case textInCount:  return "textInCount";
			case poly:  return "poly";
			case poly1:  return "poly1";
			case line:  return "line";
			case line1:  return "line1";
			case textSize:  return "textSize";
			case poly2:  return "poly2";
			case clickSensitiveArea:  return "clickSensitiveArea";
			default: return super.getNameOfShape( shape );
		}
	}
	public int getShapeType(int shape) {
		switch( shape ) {
			case 0:
			case -1:
				return 0;	//PRESENTATION
			case textOutCount:
				return 9;
			case textInCount:
				return 9;
			case poly:
				return 3;
			case poly1:
				return 3;
			case line:
				return 2;
			case line1:
				return 2;
			case textSize:
				return 9;
			case poly2:
				return 3;
			case clickSensitiveArea:
				return 7;
			default:
				return super.getShapeType(shape);
		}
	}
	/**
	 * With the line dx values, line runs from x 55 to 65 and line1 from 71 to 75, both at y 50,
	 * leaving a gap where poly2 spans x 64 to 70.
	 */
	public double getShapeX(int shape, int indexImg) {
		switch( shape ) {
			case clickSensitiveArea:
				return 55;
			case line:
				return 55;
			case line1:
				return 71;
			case textOutCount:
				return 70;
			case textInCount:
				return 51;
			case poly:
				return 55;
			case poly1:
				return 55;
			case textSize:
				return 51;
			case poly2:
				return 64;
			default:
				return super.getShapeX(shape, indexImg);
		}
	}
	public double getShapeY(int shape, int indexImg) {
		switch( shape ) {
			case clickSensitiveArea:
				return 40;
			case line:
				return 50;
			case line1:
				return 50;
			case textOutCount:
				return 56;
			case textInCount:
				return 56;
			case poly:
				return 40;
			case poly1:
				return 60;
			case textSize:
				return 35;
			case poly2:
				return 45;
			default:
				return super.getShapeY(shape, indexImg);
		}
	}
	/**
	 * A null line colour leaves the click area and the poly2 triangle without an outline.
	 */
	public Color getShapeLineColor(int shape, int indexImg) {
		switch( shape ) {
			case clickSensitiveArea:
				return null;
			case poly2:
				return null;
			default:
				return super.getShapeLineColor(shape, indexImg);
		}
	}
	/**
	 * A null fill leaves poly, poly1 and the click area unfilled; poly2 is solid royal blue.
	 */
	public Color getShapeFillColor(int shape, int indexImg) {
		switch( shape ) {
			case textOutCount:
				return UtilitiesColor.royalBlue;
			case textInCount:
				return UtilitiesColor.royalBlue;
			case poly:
				return null;
			case poly1:
				return null;
			case textSize:
				return UtilitiesColor.green;
			case poly2:
				return UtilitiesColor.royalBlue;
			case clickSensitiveArea:
				return null;
			default:
				return super.getShapeFillColor(shape, indexImg);
		}
	}
	public int getShapeLineStyle(int shape, int indexImg) {
		switch( shape ) {
			case poly:
				return 0;
			case poly1:
				return 0;
			case line:
				return 0;
			case line1:
				return 0;
			case poly2:
				return 0;
			case clickSensitiveArea:
				return 0;
			default:
				return super.getShapeLineStyle(shape, indexImg);
		}
	}
	public double getShapeLineWidth(int shape, int indexImg) {
		switch( shape ) {
			case poly:
				return 2.0;
			case poly1:
				return 2.0;
			default:
				return super.getShapeLineWidth(shape, indexImg);
		}
	}
	public double getShapeLineDx(int shape, int indexImg) {
		switch( shape ) {
			case line:
				return 10;
			case line1:
				return 4;
			default:
				return super.getShapeLineDx(shape, indexImg);
		}
	}
	public double getShapeLineDy(int shape, int indexImg) {
		switch( shape ) {
			case line:
				return 0;
			case line1:
				return 0;
			default:
				return super.getShapeLineDy(shape, indexImg);
		}
	}
	/**
	 * The 20 by 20 click area at (55,40) covers x 55 to 75 and y 40 to 60, with corner radii of 5.
	 */
	public double getShapeWidth(int shape, int indexImg) {
		switch( shape ) {
			case clickSensitiveArea:
				return 20;
			default:
				return super.getShapeWidth(shape, indexImg);
		}
	}
	public double getShapeHeight(int shape, int indexImg) {
		switch( shape ) {
			case clickSensitiveArea:
				return 20;
			default:
				return super.getShapeHeight(shape, indexImg);
		}
	}
	public double getShapeRadiusX(int shape, int indexImg) {
		switch( shape ) {
			case clickSensitiveArea:
				return 5;
			default:
				return super.getShapeRadiusX(shape, indexImg);
		}
	}
	public double getShapeRadiusY(int shape, int indexImg) {
		switch( shape ) {
			case clickSensitiveArea:
				return 5;
			default:
				return super.getShapeRadiusY(shape, indexImg);
		}
	}
	public int getShapeNPoints(int shape, int indexImg) {
		switch( shape ) {
			case poly:
				return 3;
			case poly1:
				return 3;
			case poly2:
				return 3;
			default:
				return super.getShapeNPoints(shape, indexImg);
		}
	}
	/**
	 * Built once when the class loads; each call to getShapePointsDx or getShapePointsDy returns
	 * the same array object.
	 */
	static final private double[] polyPointsDX = polyPointsDXValues();
	static final private double[] polyPointsDY = polyPointsDYValues();
	static final private double[] poly1PointsDX = poly1PointsDXValues();
	static final private double[] poly1PointsDY = poly1PointsDYValues();
	static final private double[] poly2PointsDX = poly2PointsDXValues();
	static final private double[] poly2PointsDY = poly2PointsDYValues();
	public double[] getShapePointsDx(int shape, int indexImg) {
		switch( shape ) {
			case poly:
				return polyPointsDX;
			case poly1:
				return poly1PointsDX;
			case poly2:
				return poly2PointsDX;
			default:
				return super.getShapePointsDx(shape, indexImg);
		}
	}	
	public double[] getShapePointsDy(int shape, int indexImg) {
		switch( shape ) {
			case poly:
				return polyPointsDY;
			case poly1:
				return poly1PointsDY;
			case poly2:
				return poly2PointsDY;
			default:
				return super.getShapePointsDy(shape, indexImg);
		}
	}
	/**
	 * Counts are read on each call, so the icon shows the current out and in totals and the start
	 * block's entities inside, or "?" with no start.
	 */
	public Object getShapeText(int shape, int indexImg) {
		switch( shape ) {
			case textOutCount:
				return format( out.count );
			case textInCount:
				return format( in.count );
			case textSize:
				return ( restrictedAreaStart() == null ? "?" : format( restrictedAreaStart().entitiesInside() ) );
			default:
				return super.getShapeText( shape, indexImg );
		}
	}
	public Font getShapeFont(int shape, int indexImg) {
		switch( shape ) {
			case textOutCount:
				return textOutCountFont;
			case textInCount:
				return textInCountFont;
			case textSize:
				return textSizeFont;
			default:
				return super.getShapeFont(shape, indexImg);
		}
	}
	public int getShapeTextAlignment(int shape, int indexImg) {
		switch( shape ) {
			case textOutCount:
				return 0;
			case textInCount:
				return 2;
			case textSize:
				return 2;
			default:
				return super.getShapeTextAlignment(shape, indexImg);
		}
	}
	/**
	 * Draws the input port at (50,50) and the output port at (80,50); onClickModelAtPorts tests
	 * the same coordinates.
	 */
	private void drawModelElementsPorts( Panel _panel, Graphics2D _g, boolean _pressed ) {		
		drawPort( _panel, _g, 50, 50, -10, -20, null, in );
		drawPort( _panel, _g, 80, 50, -10, -20, null, out );
	}
	public void drawModelElements( Panel _panel, Graphics2D _g, boolean _pressed ) {
		drawModelElementsPorts( _panel, _g, _pressed );
	}
	/**
	 * The input port is tested before the output port; a hit opens an inspect for that port and
	 * returns true, and a miss returns false.
	 */
	private boolean onClickModelAtPorts( Panel _panel, double _xReal, double _yReal, int _n, boolean _pressed ) {
		if( modelElementContains( _xReal, _yReal, 50, 50 ) ) {
			_panel.addInspect( 50, 50, this, "in" );
			return true;
		}
		if( modelElementContains( _xReal, _yReal, 80, 50 ) ) {
			_panel.addInspect( 80, 50, this, "out" );
			return true;
		}
		return false;
	}
	public boolean onClickModelAt( Panel _panel, double _xReal, double _yReal, int _n, boolean _pressed ) {
		if( onClickModelAtPorts( _panel, _xReal, _yReal, _n, _pressed ) )
			return true;
		return false;
	}
//------------- Entity ports
	public InPort	in	= new InPort( this );
	public OutPortPush	out	= new OutPortPush( this );

	/**
	 * Returns null for any other port instead of delegating to the superclass.
	 */
	public String getNameOf(Port<?, ?> _port) {
		if( _port==in ) return "in";
		if( _port==out ) return "out";
		return null;
	}

	private static final long serialVersionUID = 1170324242456L;
	public RestrictedAreaEnd(Engine _engine, ActiveObject _owner, ActiveObjectCollection<? extends RestrictedAreaEnd> _ownerCollection ) {
		super( _engine, _owner, _ownerCollection );
	}

	/**
	 * Sets up plain variables, then initial conditions, then calls onCreate.
	 */
	public void create() {
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}

	/**
	 * The monitor is started before onStartup registers the ports.
	 */
	public void start() {
		inMonitor.start();
		onStartup();
	}
	
	@Override
	public void onStartup() {
		super.onStartup();
		in.register();
		out.register();
	}

	public void setupPlainVariables_xjal() {
	}
	
	public void onChange() {
		inMonitor.onChange();
	}
	
	/**
	 * After the superclass teardown, stops the monitor and unregisters both ports, mirroring start
	 * and onStartup.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		inMonitor.onDestroy();
		in.unregister();
		out.unregister();
	}

    /**
     * The parameter named out hides the port field of the same name; default fields are written
     * first, then the custom data.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		writeCustomData( out );
    }
    
    /**
     * The parameter in hides the port field, so this.in names the port; owner links of both ports
     * and the monitor are restored before finishReadObject_xjal runs.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    	in.defaultReadObject();
		this.in.restoreOwner( this );
		this.out.restoreOwner( this );
		inMonitor.restoreOwner( this );
		finishReadObject_xjal( in, RestrictedAreaEnd.class );
    }
	
} // end of main class
