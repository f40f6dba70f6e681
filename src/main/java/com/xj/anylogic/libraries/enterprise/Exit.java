/*
 * Exit is a sink block that hands each entity arriving at its input port `in` on to the external
 * port `outExternal`. The condition event `inMonitor` is tested against `in.isEntityReady()`. When
 * it fires, the action pulls the entity, runs the `onExit` hook, sends the entity on and re-arms
 * the monitor. `start` starts the monitor and then `onStartup` registers `in`, and `onDestroy`
 * undoes both. The shape overrides describe a small icon: each answers for its own shape indexes
 * and passes any other index to the superclass.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.EventCondition;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;

/**
 * `T` bounds the entity type, so the `onExit` hook receives the caller's subtype; the hook is
 * empty by default and runs once for each entity that leaves.
 */
@SuppressWarnings({"unused","hiding"})
public class Exit<T extends Entity> extends ActiveObject {
	///////////////////////////////////
	//"Users" area for functions//////

	public void onExit( T entity ) {}

 //end of "Users" area for functions/

	@Override
	public void setParametersToDefaultValues() {
		// Only delegates, because Exit declares no parameters of its own to reset.
		super.setParametersToDefaultValues();
	}

	// Condition event owned by this block. Its name, firing test and action come from the three
	// overrides below, which match it by reference.
	public EventCondition inMonitor = new EventCondition(this);

	@Override
	public String getNameOf( EventCondition _e ) {
		// Matched by identity, so any other condition event falls through to the superclass.
		if ( _e == inMonitor ) return "inMonitor";
		return super.getNameOf( _e );
	}

	@Override
	public boolean testConditionOf( EventCondition _e ) {
		// The event fires only while the input port reports an entity ready.
		if ( _e == inMonitor ) return in.isEntityReady();
		return super.testConditionOf( _e );
	}

	@Override
	public void executeActionOf( EventCondition _e ) {
		if ( _e == inMonitor ) {
			// The cast to `T` is unchecked and is erased to the `Entity` bound, so no type check
			// happens at this line.
			T entity = (T) in.getEntity();
			// A null result means nothing was delivered, so neither the hook nor the send runs.
			if (entity != null) {
				// The hook runs before the send, so user code sees the entity while it is still in
				// this block.
				onExit( entity );
				outExternal.send( entity );
			}
			// The monitor is restarted in both branches, so the condition is watched again for
			// later arrivals even when this pull produced nothing.
			inMonitor.restart();
			// Returns so that this block's own event never reaches the superclass action.
			return;
		}
		super.executeActionOf( _e );
	}

	@Override
	public String toString() {
		// Builds a header line from the full name, followed by the localized "in" label and the
		// port's own string.
		String s =  getFullName() + ": Exit\n";
		s += Messages.get( Messages.TOSTR_STD_IN ) + in;
		return s;
	}

	/////////////////////////////////////////////////
	//Auto-code from the shapes in presentation://////
	static final Font _textInCount_Font = new Font( "SansSerif", Font.PLAIN, 8 ); //$NON-NLS-1$
	// Shape indexes: 0 is the whole presentation, 1 to 5 are the icon pieces, and `icon` (-1) is
	// the group that lists them.
	static final int presentation = 0;
	static final int textInCount = 1;
	static final int poly = 2;
	static final int line = 3;
	static final int oval = 4;
	static final int clickSensitiveArea = 5;

	@Override
	public String getNameOfShape( int _shape ) {
		// Maps each index to its name; unknown indexes go to the superclass.
		switch( _shape ) {
		case /* textInCount */ textInCount : return "textInCount"; //$NON-NLS-1$
		case /* poly              */ poly              : return "poly";              //$NON-NLS-1$
		case /* line              */ line              : return "line";              //$NON-NLS-1$
		case /* oval              */ oval              : return "oval";              //$NON-NLS-1$
		case /* clickSensitiveArea */ clickSensitiveArea : return "clickSensitiveArea"; //$NON-NLS-1$
		default : return super.getNameOfShape( _shape );
		}
	}

	@Override
	public int getShapeType( int _shape ) {
		switch( _shape ) {
		// Numeric type code per shape; the presentation and the icon group (-1) share code 0.
		case /* textInCount */ textInCount           : return 9; 
		case /* poly              */ poly              : return 3;
		case /* line              */ line              : return 2;
		case /* oval              */ oval              : return 8;
		case /* clickSensitiveArea */ clickSensitiveArea : return 7; 
		case -1 : case /* presentation          */ presentation          : return 0;
		default : return super.getShapeType( _shape );
		}
	}

	@Override
	public double getShapeX( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		// The pieces sit between x 105 and 120 and y 40 and 55. For example, the click area at
		// (105,40) with size 20×20 covers up to (125,60), which encloses the other pieces.
		case /* textInCount */ textInCount :          return 110;
		case /* poly              */ poly              : return 111;
		case /* line              */ line              : return 105;
		case /* oval              */ oval              : return 120;
		case /* clickSensitiveArea */ clickSensitiveArea : return 105;
		default : return super.getShapeX( _shape, _shapeIndex );
		}
	}

	@Override
	public double getShapeY( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		case /* textInCount */ textInCount :          return 55;
		case /* poly              */ poly              : return 46;
		case /* line              */ line              : return 50;
		case /* oval              */ oval              : return 50;
		case /* clickSensitiveArea */ clickSensitiveArea : return 40;
		default : return super.getShapeY( _shape, _shapeIndex );
		}
	}

	@Override
	public Color getShapeLineColor( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		// The filled shapes get a null outline colour.
		case /* poly              */ poly              : return null;
		case /* oval              */ oval              : return null;
		case /* clickSensitiveArea */ clickSensitiveArea : return null;
		default : return super.getShapeLineColor( _shape, _shapeIndex );
		}
	}

	@Override
	public Color getShapeFillColor( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		// The count text and the oval are royal blue, the arrow is black, and the click area has
		// no fill.
		case /* textInCount */ textInCount :          return UtilitiesColor.royalBlue; 
		case /* poly              */ poly              : return UtilitiesColor.black; 
		case /* oval              */ oval              : return UtilitiesColor.royalBlue; 
		case /* clickSensitiveArea */ clickSensitiveArea : return null;
		default : return super.getShapeFillColor( _shape, _shapeIndex );
		}
	}

	@Override
	public int getShapeLineStyle( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		// All four shapes listed here use line style 0.
		case /* poly              */ poly              : return 0;
		case /* oval              */ oval              : return 0;
		case /* line              */ line              : return 0;
		case /* clickSensitiveArea */ clickSensitiveArea : return 0;
		default : return super.getShapeLineStyle( _shape, _shapeIndex );
		}
	}

	@Override
	public double getShapeLineDx( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		// The segment starts at (105,50) and, with dx 7 and dy 0, ends at (112,50), just past the
		// arrow's left edge at x 111.
		case /* line              */ line              : return 7;
		default : return super.getShapeLineDx( _shape, _shapeIndex );
		}
	}

	@Override
	public double getShapeLineDy( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		case /* line              */ line              : return 0;
		default : return super.getShapeLineDy( _shape, _shapeIndex );
		}
	}

	@Override
	public double getShapeWidth( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		// The oval is 6×6, matching its radii of 3. It is placed at (120,50), the right end of the
		// icon.
		case /* oval              */ oval              : return 6;
		case /* clickSensitiveArea */ clickSensitiveArea : return 20;
		default : return super.getShapeWidth( _shape, _shapeIndex );
		}
	}

	@Override
	public double getShapeHeight( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		case /* oval              */ oval              : return 6;
		case /* clickSensitiveArea */ clickSensitiveArea : return 20;
		default : return super.getShapeHeight( _shape, _shapeIndex );
		}
	}

	@Override
	public double getShapeRadiusX( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		case /* oval              */ oval              : return 3;
		// The click area also carries radii of 5 next to its 20×20 size.
		case /* clickSensitiveArea */ clickSensitiveArea : return 5;
		default : return super.getShapeRadiusX( _shape, _shapeIndex );
		}
	}

	@Override
	public double getShapeRadiusY( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		case /* oval              */ oval              : return 3;
		case /* clickSensitiveArea */ clickSensitiveArea : return 5;
		default : return super.getShapeRadiusY( _shape, _shapeIndex );
		}
	}

	@Override
	public int getShapeNPoints( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		// The arrow polygon has three vertices, matching the three-element offset arrays below.
		case /* poly */ poly : return 3;
		default : return super.getShapeNPoints( _shape, _shapeIndex );
		}
	}

	// Offsets are relative to the polygon origin (111,46). This gives vertices (111,46), (111,54)
	// and (117,50), a triangle pointing right.
	static final double[] _poly_pointsDX_xjal() {
		double[] v = new double[3];
		v[0] =  0;
		v[1] =  0;
		v[2] =  6;
		return v; 
	}

	static final double[] _poly_pointsDY_xjal() {
		double[] v = new double[3];
		v[0] =  0;
		v[1] =  8;
		v[2] =  4;
		return v; 
	}

	// Built once per class and returned as the same array to every caller, so any change made to
	// it would affect every Exit icon.
	private static final double[] _poly_pointsDX = _poly_pointsDX_xjal(); 
	private static final double[] _poly_pointsDY = _poly_pointsDY_xjal();

	@Override
	public double[] getShapePointsDx( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		case /* poly */ poly : return _poly_pointsDX;
		default : return super.getShapePointsDx( _shape, _shapeIndex );
		}
	}

	@Override
	public double[] getShapePointsDy( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		case /* poly */ poly : return _poly_pointsDY;
		default : return super.getShapePointsDy( _shape, _shapeIndex );
		}
	}

	@Override
	public Object getShapeText( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		// Shows the input port's `count`, formatted each time the text is queried, so the label
		// tracks arrivals.
		case /* textInCount */ textInCount : return format( in.count ); 
		default : return super.getShapeText( _shape, _shapeIndex );
		}
	}

	@Override
	public Font getShapeFont( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		// A single static font instance is shared by all Exit instances.
		case /* textInCount */ textInCount : return _textInCount_Font;
		default : return super.getShapeFont( _shape, _shapeIndex );
		}
	}

	@Override
	public int getShapeTextAlignment( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		// Uses alignment code 2 for the count label.
		case /* textInCount */ textInCount : return 2;
		default : return super.getShapeTextAlignment( _shape, _shapeIndex );
		}
	}

	@Override
	public boolean onShapeClick( int _shape, int _shapeIndex, double _clickX, double _clickY ) {
		switch( _shape ) {
		// A click inside the click area returns true; clicks on any other shape go to the
		// superclass.
		case /* clickSensitiveArea */ clickSensitiveArea : return true;
		default : return super.onShapeClick( _shape, _shapeIndex, _clickX, _clickY );
		}
	}

	@Override
	public int[] getShapeGroupContent( int _shape ) {
		switch( _shape ) {
		// The icon group (-1) lists all five pieces, in the order of `_icon_content`.
		case /* icon */ icon : return _icon_content;
		default : return super.getShapeGroupContent( _shape );
		}
	}

	/////////////////////////////////////////////////
	//End of auto-code from the shapes          /////
	/////////////////////////////////////////////////
	
	static final int icon = -1;
	// Lists the group members in the order given here: text, arrow, line, oval, click area.
	static final int[] _icon_content = { textInCount, poly, line, oval, clickSensitiveArea };
	
	// Only the ports are drawn here; the icon comes from the shape overrides.
	public void drawModelElements(Panel _panel, Graphics2D _g, boolean _publicOnly) {
		drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
	}

	public boolean onClickModelAt(Panel _panel, double _clickX, double _clickY, int _clickCount, boolean _publicOnly) {
		// A hit on either port counts as handled; otherwise this returns false.
		if (onClickModelAt_Ports_xjal(_panel, _clickX, _clickY, _clickCount, _publicOnly)) return true;
		return false;
	}	
	
	// `outExternal` is the outgoing port for delivered entities, and `in` is the incoming port;
	// both are owned by this block.
	public Port<Object, T> outExternal = new Port<Object, T>(this); 
	public InPort in = new InPort(this); 

	public String getNameOf( Port<?, ?> _p ) {
		// Port names are resolved by identity; an unknown port gives null rather than a superclass
		// lookup.
		if ( _p == outExternal ) return "outExternal"; 
		if ( _p == in ) return "in"; 
		return null;
	}

	private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly) {
		// `outExternal` is drawn at (120,40) and `in` at (100,50). The hit test below uses the
		// same points, so the two must change together.
		drawPort( _panel, _g, 120, 40, 15, 0, null, outExternal );
		drawPort( _panel, _g, 100, 50, -10, -20, null, in );
	}

	private boolean onClickModelAt_Ports_xjal(Panel _panel, double _clickX, double _clickY, int _clickCount, boolean _publicOnly) {
		// The first match wins, so where the two areas overlap the click goes to `outExternal`.
		if ( modelElementContains( _clickX, _clickY, 120, 40 ) ) { _panel.addInspect( 120, 40, this, "outExternal" ); return true; }
		if ( modelElementContains( _clickX, _clickY, 100, 50 ) ) { _panel.addInspect( 100, 50, this, "in" ); return true; }
		return false;
	}
	
	public Exit( com.xj.anylogic.engine.Engine engine, com.xj.anylogic.engine.ActiveObject owner, com.xj.anylogic.engine.ActiveObjectCollection<? extends Exit> collection ) {
		// A raw cast lets the wildcard collection type pass to the superclass constructor.
		super( engine, owner, (ActiveObjectCollection)collection );
	}

	// Sets plain variables, then initial conditions, then runs the `onCreate` hook.
	public void create() {
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}
	
	public void start() {
		// Arms the monitor first, then runs `onStartup`, which registers the input port.
		inMonitor.start();
		onStartup();
	}
	
	@Override
	public void onStartup() {
		super.onStartup();
		// Registers the input port after the superclass startup has run.
		in.register();
	}

	public void setupPlainVariables_xjal() {}
	
	@Override
	public void onChange() {
		// Forwards change notifications to the monitor, the only condition event this block owns.
		inMonitor.onChange();
	}
	
	@Override
	public void onDestroy() {
		// Teardown mirrors startup: the monitor is destroyed and the input port is unregistered.
		super.onDestroy();
		inMonitor.onDestroy();
		in.unregister();
	}

	private void writeObject( java.io.ObjectOutputStream  _stream ) throws IOException {
		_stream.defaultWriteObject();
		// Custom data is written after the default fields, so `readObject` reads them back in the
		// same order.
		writeCustomData( _stream );
	}

	private void readObject( java.io.ObjectInputStream _stream ) throws IOException, ClassNotFoundException {
		_stream.defaultReadObject();
		// Both ports and the monitor were built with this block as owner, so each gets the owner
		// set again before the final read step.
		outExternal.restoreOwner( this );
		in.restoreOwner( this );
		inMonitor.restoreOwner( this );
		finishReadObject_xjal( _stream, Exit.class );
	}
	
	// A fixed serial version keeps earlier serialized streams readable; changing it makes them
	// fail to deserialize.
	private static final long serialVersionUID = 1166174950494L;
	

}
