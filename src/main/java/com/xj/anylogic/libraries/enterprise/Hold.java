/*
 * Hold is a gate that passes entities from `in` to `out` without storing them, and it can be
 * blocked. `out.getEntity` pulls straight from `in` on demand, counts the entity and runs the
 * `onEnter` hook. `in.entityIsReady` announces readiness to `out` only while the gate is open.
 * `setBlocked(false)` re-announces any entity still waiting, because readiness signalled during a
 * block was not passed on. The `blocked` flag is read by the port logic, `toString` and the icon,
 * whose arrow shows when open and whose red oval with a white bar shows when blocked. At startup,
 * `blocked` is taken from `initiallyBlocked`.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;

/**
 * `T` bounds the entity type, so the `onEnter` hook receives the caller's subtype; the hook is
 * empty by default and runs once for each entity that `out` delivers.
 */
@SuppressWarnings({"unused","hiding"})
public class Hold<T extends Entity> extends ActiveObject {
	///////////////////////////////////
	//"Users" area for parameters//////

	public void onEnter( T entity ) {}

	// Copied into `blocked` only in `onStartup`; changing it later through `set_initiallyBlocked`
	// does not change the current `blocked` state.
	public boolean initiallyBlocked;
	// Supplies false, which `setParametersToDefaultValues` assigns.
	public boolean _initiallyBlocked_DefaultValue_xjal() {
		return false;
	}

	public void set_initiallyBlocked( boolean setValue ) {
		// An unchanged value returns early, so neither change callback runs.
		if ( setValue == initiallyBlocked ) return;
		initiallyBlocked = setValue;
		onChange_initiallyBlocked();
		onChange();
	}

	// Empty per-parameter change hook, called by `set_initiallyBlocked`.
	void onChange_initiallyBlocked() {}

	@Override
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
		// Resets the parameter to its default after the superclass resets its own.
		initiallyBlocked = _initiallyBlocked_DefaultValue_xjal();
	}

//end of "Users" area for parameters/

	private boolean blocked;
	
	// Setting only raises the flag, and `out.getEntity` then returns null. Clearing re-announces
	// to `out` when `in` already has an entity waiting. For example, if an entity arrived while
	// blocked, its readiness was dropped in `in.entityIsReady`, and this call is what passes it
	// on.
	public void setBlocked(boolean set) {
		if (set) blocked = true;
		else {
			blocked = false;
			if (in.isEntityReady()) {
				out.entityIsReady();
			}
		}
	}
		
	// Reports the current gate state, not `initiallyBlocked`.
	public boolean isBlocked() {
		return blocked;
	}

	@Override
	public String toString() {
		String s =  getFullName() + ": Hold\n";
		s += Messages.get( Messages.TOSTR_STD_IN ) + in + "\n";
		s += Messages.get( Messages.TOSTR_STD_OUT ) + out + "\n";
		// The last line adds the localized blocked or not-blocked state after the in and out port
		// lines.
		s += Messages.get( Messages.TOSTR_STATE ) + ( blocked ? Messages.get( Messages.TOSTR_BLOCKED ) : Messages.get( Messages.TOSTR_NOT_BLOCKED ) );
		return s;
	}
	
	/////////////////////////////////////////////////
	//Auto-code from the shapes in presentation://////
	static final Font _textOutCount_Font = new Font( "SansSerif", Font.PLAIN, 8 ); //$NON-NLS-1$
	// Both count labels share the same `Font` instance.
	static final Font _textInCount_Font = _textOutCount_Font; 
	// Shape indexes: 0 is the whole presentation, 1 to 7 are the icon pieces, and `icon` (-1) is
	// the group.
	static final int presentation = 0;
	static final int textOutCount = 1;
	static final int textInCount = 2;
	static final int line = 3;
	static final int poly = 4;
	static final int oval = 5;
	static final int rect = 6;
	static final int clickSensitiveArea = 7;

	@Override
	public String getNameOfShape( int _shape ) {
		switch( _shape ) {
		case /* textOutCount */ textOutCount : return "textOutCount"; //$NON-NLS-1$
		case /* textInCount  */ textInCount  : return "textInCount";  //$NON-NLS-1$
		case /* line              */ line              : return "line";              //$NON-NLS-1$
		case /* poly              */ poly              : return "poly";              //$NON-NLS-1$
		case /* oval              */ oval              : return "oval";              //$NON-NLS-1$
		case /* rect              */ rect              : return "rect";              //$NON-NLS-1$
		case /* clickSensitiveArea */ clickSensitiveArea : return "clickSensitiveArea"; //$NON-NLS-1$
		default : return super.getNameOfShape( _shape );
		}
	}

	@Override
	public int getShapeType( int _shape ) {
		switch( _shape ) {
		// Numeric type code per shape; the two count labels share a code, and the presentation and
		// the icon group (-1) share 0.
		case /* textOutCount */ textOutCount         : return 9; 
		case /* textInCount  */ textInCount           : return 9; 
		case /* line              */ line              : return 2;
		case /* poly              */ poly              : return 3;
		case /* oval              */ oval              : return 8;
		case /* rect              */ rect              : return 6;
		case /* clickSensitiveArea */ clickSensitiveArea : return 7; 
		case -1 : case /* presentation          */ presentation          : return 0;
		default : return super.getShapeType( _shape );
		}
	}

	@Override
	public boolean isShapeVisible( int _shape ) {
		switch( _shape ) {
		// Visibility is read from `blocked` on each query: the arrow shows when open, and the oval
		// and bar show when blocked.
		case /* poly              */ poly              : return !blocked;
		case /* oval              */ oval              : return blocked;
		case /* rect              */ rect              : return blocked;
		default : return super.isShapeVisible( _shape );
		}
	}

	@Override
	public double getShapeX( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		// The in label sits at x 60 and the out label at x 70, both at y 56. The click area at
		// (55,40) with size 20×20 covers up to (75,60).
		case /* textOutCount */ textOutCount :          return 70;
		case /* textInCount  */ textInCount  :          return 60;
		case /* line              */ line              : return 55;
		case /* poly              */ poly              : return 63;
		case /* oval              */ oval              : return 65;
		case /* rect              */ rect              : return 63;
		case /* clickSensitiveArea */ clickSensitiveArea : return 55;
		default : return super.getShapeX( _shape, _shapeIndex );
		}
	}

	@Override
	public double getShapeY( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		case /* textOutCount */ textOutCount :          return 56;
		case /* textInCount  */ textInCount  :          return 56;
		case /* line              */ line              : return 50;
		case /* poly              */ poly              : return 46;
		case /* oval              */ oval              : return 50;
		case /* rect              */ rect              : return 49;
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
		case /* rect              */ rect              : return null;
		case /* clickSensitiveArea */ clickSensitiveArea : return null;
		default : return super.getShapeLineColor( _shape, _shapeIndex );
		}
	}

	@Override
	public Color getShapeFillColor( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		case /* textOutCount */ textOutCount :          return UtilitiesColor.royalBlue; 
		case /* textInCount  */ textInCount  :          return UtilitiesColor.royalBlue; 
		case /* poly              */ poly              : return UtilitiesColor.black; 
		// When blocked, the icon shows a red oval with a white bar on it.
		case /* oval              */ oval              : return UtilitiesColor.red; 
		case /* rect              */ rect              : return UtilitiesColor.white; 
		case /* clickSensitiveArea */ clickSensitiveArea : return null;
		default : return super.getShapeFillColor( _shape, _shapeIndex );
		}
	}

	@Override
	public int getShapeLineStyle( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		// All five shapes listed here use line style 0.
		case /* line              */ line              : return 0;
		case /* poly              */ poly              : return 0;
		case /* oval              */ oval              : return 0;
		case /* rect              */ rect              : return 0;
		case /* clickSensitiveArea */ clickSensitiveArea : return 0;
		default : return super.getShapeLineStyle( _shape, _shapeIndex );
		}
	}

	@Override
	public double getShapeLineDx( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		// The segment runs from (55,50) by dx 20 to (75,50), across the full click area.
		case /* line              */ line              : return 20;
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
		// The oval at (65,50) has radius 4, so it is 8×8. The bar at (63,49) is 4×2 and spans x 63
		// to 67 and y 49 to 51, centred on the oval.
		case /* oval              */ oval              : return 8;
		case /* rect              */ rect              : return 4;
		case /* clickSensitiveArea */ clickSensitiveArea : return 20;
		default : return super.getShapeWidth( _shape, _shapeIndex );
		}
	}

	@Override
	public double getShapeHeight( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		case /* oval              */ oval              : return 8;
		case /* rect              */ rect              : return 2;
		case /* clickSensitiveArea */ clickSensitiveArea : return 20;
		default : return super.getShapeHeight( _shape, _shapeIndex );
		}
	}

	@Override
	public double getShapeRadiusX( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		// Radii of 4 match the oval's size of 8; the click area carries radii of 5.
		case /* oval              */ oval              : return 4;
		case /* clickSensitiveArea */ clickSensitiveArea : return 5;
		default : return super.getShapeRadiusX( _shape, _shapeIndex );
		}
	}

	@Override
	public double getShapeRadiusY( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		case /* oval              */ oval              : return 4;
		case /* clickSensitiveArea */ clickSensitiveArea : return 5;
		default : return super.getShapeRadiusY( _shape, _shapeIndex );
		}
	}

	@Override
	public int getShapeNPoints( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		// The arrow polygon has three vertices, matching the offset arrays.
		case /* poly */ poly : return 3;
		default : return super.getShapeNPoints( _shape, _shapeIndex );
		}
	}

	// Offsets are relative to (63,46). This gives vertices (63,46), (69,50) and (63,54), a
	// triangle pointing right.
	static final double[] _poly_pointsDX_xjal() {
		double[] v = new double[3];
		v[0] =  0;
		v[1] =  6;
		v[2] =  0;
		return v; 
	}

	static final double[] _poly_pointsDY_xjal() {
		double[] v = new double[3];
		v[0] =  0;
		v[1] =  4;
		v[2] =  8;
		return v; 
	}

	// Built once per class and returned as the same array to every caller.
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
		// The out label shows `out.count`, which `getEntity` increments only for delivered
		// entities; the in label shows `in.count`.
		case /* textOutCount */ textOutCount : return format( out.count ); 
		case /* textInCount  */ textInCount  : return format( in.count ); 
		default : return super.getShapeText( _shape, _shapeIndex );
		}
	}

	@Override
	public Font getShapeFont( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		case /* textOutCount */ textOutCount : return _textOutCount_Font;
		// The in label uses the same font as the out label.
		case /* textInCount  */ textInCount  : return _textInCount_Font;
		default : return super.getShapeFont( _shape, _shapeIndex );
		}
	}

	@Override
	public int getShapeTextAlignment( int _shape, int _shapeIndex ) {
		switch( _shape ) {
		// The out label uses alignment code 0 and the in label uses code 2.
		case /* textOutCount */ textOutCount : return 0;
		case /* textInCount  */ textInCount  : return 2;
		default : return super.getShapeTextAlignment( _shape, _shapeIndex );
		}
	}

	@Override
	public boolean onShapeClick( int _shape, int _shapeIndex, double _clickX, double _clickY ) {
		switch( _shape ) {
		// A click inside the click area returns true; any other shape goes to the superclass.
		case /* clickSensitiveArea */ clickSensitiveArea : return true;
		default : return super.onShapeClick( _shape, _shapeIndex, _clickX, _clickY );
		}
	}

	@Override
	public int[] getShapeGroupContent( int _shape ) {
		switch( _shape ) {
		// The icon group (-1) lists all seven pieces.
		case /* icon */ icon : return _icon_content;
		default : return super.getShapeGroupContent( _shape );
		}
	}

	/////////////////////////////////////////////////
	//End of auto-code from the shapes          /////
	/////////////////////////////////////////////////
	
	static final int icon = -1;
	// Lists the group members in the order given here.
	static final int[] _icon_content = { textOutCount, textInCount, line, poly, oval, rect, clickSensitiveArea };

	// Only the ports are drawn here; the icon comes from the shape overrides.
	public void drawModelElements( Panel _panel, Graphics2D _g, boolean _publicOnly ) {
		drawModelElements_Ports_xjal( _panel, _g, _publicOnly );
	}

	public boolean onClickModelAt( Panel _panel, double _clickX, double _clickY, int _clickCount, boolean _publicOnly ) {
		// A hit on either port counts as handled; otherwise this returns false.
		if ( onClickModelAt_Ports_xjal( _panel, _clickX, _clickY, _clickCount, _publicOnly ) ) return true;
		return false;
	}
	
	// The input port passes readiness on only while open. While blocked the signal is dropped, and
	// `setBlocked(false)` recovers it by checking `in` again.
	public InPort in = new InPort(this) {
		private static final long serialVersionUID = 3899672731155574296L;
	
		protected void entityIsReady() {	
			// Reads the field of the enclosing Hold, so a block takes effect at once.
			if (!blocked) out.entityIsReady();
		}
	};
	
	// The output port has no buffer: each pull is served straight from `in`, subject to the gate.
	public OutPort out = new OutPort(this) {
		private static final long serialVersionUID = -5008371165038850606L;
        
		protected Entity getEntity() {
			// While blocked, this clears `ready` and returns nothing, even if `in` holds an
			// entity.
			if (blocked) {
				ready = false;
				return null;
			}
			// Pulls the entity from `in`; the cast to `T` is unchecked.
			T entity = (T) in.getEntity();
			if(entity != null) {
				// The hook runs and the count increases only when an entity was actually obtained.
				onEnter( entity );
				count++;
				// `ready` is recomputed from `in`, so it stays true when another entity is already
				// waiting.
				ready = in.isEntityReady();
				return entity;
			} else {
				// An empty pull clears `ready`.
				ready = false;
				return null;
			}
		}
		
		// When a connection is added while `ready` is true, readiness is announced at once, so a
		// port connected later still learns of the waiting entity.
		protected void addConnectedPort(EnterpriseLibraryPort connectedport) {
			super.addConnectedPort(connectedport);
			if (ready) {
				entityIsReady();
			}
		}
	};

	private void drawModelElements_Ports_xjal( Panel _panel, Graphics2D _g, boolean _publicOnly ) {
		// `in` is drawn at (50,50) and `out` at (80,50). The hit test below uses the same points,
		// so the two must change together.
		drawPort( _panel, _g, 50, 50, -10, -20, null, in );
		drawPort( _panel, _g, 80, 50, -10, -20, null, out );
	}

	private boolean onClickModelAt_Ports_xjal( Panel _panel, double _clickX, double _clickY, int _clickCount, boolean _publicOnly ) {
		// The first match wins, so `in` takes precedence where the two areas overlap.
		if ( modelElementContains( _clickX, _clickY, 50, 50 ) ) { _panel.addInspect( 50, 50, this, "in" ); return true; }
		if ( modelElementContains( _clickX, _clickY, 80, 50 ) ) { _panel.addInspect( 80, 50, this, "out" ); return true; }
		return false;
	}
	
	public String getNameOf( Port<?, ?> _p ) {
		// Port names are resolved by identity; an unknown port gives null.
		if ( _p == in ) return "in"; 
		if ( _p == out ) return "out"; 
		return null;
	}
		
	// Returns the owner when it is a `RestrictedAreaStart`, and null for any other owner.
	public RestrictedAreaStart get_RestrictedAreaStart() {
		com.xj.anylogic.engine.ActiveObject owner = getOwner();
		if (owner instanceof RestrictedAreaStart) return (RestrictedAreaStart) owner;
		return null;
	}	
	
	// Returns the owner when it is an `Assembler`, and null otherwise.
	public Assembler get_Assembler() {
		com.xj.anylogic.engine.ActiveObject owner = getOwner();
		if (owner instanceof Assembler) return (Assembler) owner;
		return null;
	}	

	public Hold( com.xj.anylogic.engine.Engine engine, com.xj.anylogic.engine.ActiveObject owner, com.xj.anylogic.engine.ActiveObjectCollection<? extends Hold> collection ) {
		// A raw cast lets the wildcard collection type pass to the superclass constructor.
		super( engine, owner, (ActiveObjectCollection)collection );
	}

	// Sets plain variables, then initial conditions, then runs `onCreate`.
	public void create() {
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}
	
	// Hold has no condition events, so `start` only runs `onStartup`.
	public void start() {
		onStartup();
	}
	
	@Override
	public void onStartup() {
		super.onStartup();
		// Registers both ports, then copies `initiallyBlocked` into `blocked`. Before this,
		// `blocked` holds the false value set in `setupPlainVariables_xjal`.
		in.register();
		out.register();
		blocked = initiallyBlocked;
	}
	
	public void setupPlainVariables_xjal() {
		// Start value that holds from creation until startup copies `initiallyBlocked` in.
		blocked = false;
	}
	
	@Override
	public void onDestroy() {
		// Unregisters both ports after the superclass teardown.
		super.onDestroy();
		in.unregister();
		out.unregister();
	}
	

	private void writeObject( java.io.ObjectOutputStream  _stream ) throws IOException {
		_stream.defaultWriteObject();
		// Custom data follows the default fields, in the order `readObject` expects.
		writeCustomData( _stream );
	}

	private void readObject( java.io.ObjectInputStream _stream ) throws IOException, ClassNotFoundException {
		_stream.defaultReadObject();
		// Both ports were built with this block as owner, so each gets it set again before the
		// final read step.
		in.restoreOwner( this );
		out.restoreOwner( this );
		finishReadObject_xjal( _stream, Hold.class );
	}
	
	// A fixed serial version keeps earlier serialized streams readable.
	private static final long serialVersionUID = 1163602041889L;
	

}
