/*
 * A flowchart block that, for each entity ready at its input port, releases network resource units
 * the entity holds and then pushes the entity out. The block runs on one condition monitor. It
 * fires while the in port has an entity ready, and its action calls onEnter, works out which units
 * to release, hands them to the entity's network and then calls onExit before out.take. With
 * releaseAll set, every unit the entity holds is released; otherwise one unit is released for each
 * pool that resources(entity) returns. Each property setter calls onChange, which makes the
 * monitor check its condition again; the shape methods describe a fixed icon by integer shape id.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventCondition;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Graphics2D;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Active object class. A component that releases previously seized capacity
 * of a facility, i.e. returns a resource unit back into a network resource pool.
 * 
 */
public class NetworkRelease<T extends Entity> extends ActiveObject {

	// --------------------------------------------------------------------------------------------------
	// Properties: releaseAll
	// --------------------------------------------------------------------------------------------------

	public boolean releaseAll;

	/**
	 * Defaults to false, so the block releases only the units of the pools that resources(entity)
	 * returns unless set otherwise.
	 */
	public boolean _releaseAll_DefaultValue_xjal() {
		return false;
	}

	public void set_releaseAll( boolean releaseAll ) {
		// An unchanged value returns early and fires no change hooks; otherwise the field is
		// updated first, then the property hook, then onChange, which makes inMonitor check its
		// condition again.
		if( releaseAll == this.releaseAll ) return;
		this.releaseAll = releaseAll;
		onChange_releaseAll();
		onChange();
	}

	// Event handlers
	void onChange_releaseAll() {}


	// --------------------------------------------------------------------------------------------------
	// Properties: resources
	// --------------------------------------------------------------------------------------------------

	/**
	 * Returns the resource pools which resource units should be released after the entity entered
	 * the block so that the entity is no longer possessing the resource units.
	 */
	public NetworkResourcePool[] resources( T entity ) {
		// Returns null by default; with releaseAll off, a null or empty result leaves units null,
		// so the entity passes through without releasing anything.
		return null;
	}


	// --------------------------------------------------------------------------------------------------
	// Properties: movingGoHome
	// --------------------------------------------------------------------------------------------------

	public boolean movingGoHome;

	public boolean _movingGoHome_DefaultValue_xjal() {
		// Defaults to true; the value goes to network.release as its last argument for every
		// release this block makes.
		return true;
	}

	public void set_movingGoHome( boolean movingGoHome ) {
		if( movingGoHome == this.movingGoHome ) return;
		this.movingGoHome = movingGoHome;
		onChange_movingGoHome();
		onChange();
	}

	// Event handlers
	void onChange_movingGoHome() {}


	// --------------------------------------------------------------------------------------------------
	// Events
	// --------------------------------------------------------------------------------------------------

		// enter
	/**
	 * onEnter denotes the code that is executed when an entity is captured from the block's input port
	 */
	public void onEnter( T entity ) {
	}


		// exit
	/**
	 * onExit denotes the code that is executed when an entity is released from the block
	 */
	public void onExit( T entity ) {
	}


	// --------------------------------------------------------------------------------------------------
	// Plain fields + setParametersToDefaultValues()
	// --------------------------------------------------------------------------------------------------
	@Override
	public void setParametersToDefaultValues() {
		// The superclass defaults are set first, then this block's two properties are set from
		// their default methods.
		super.setParametersToDefaultValues();
		releaseAll = _releaseAll_DefaultValue_xjal();
		movingGoHome = _movingGoHome_DefaultValue_xjal();
	}


	// --------------------------------------------------------------------------------------------------
	// Embedded objects: condition monitors
	// --------------------------------------------------------------------------------------------------

	public EventCondition inMonitor = new EventCondition( this );

	@Override
	public String getNameOf( EventCondition _e ) {
		// Identity comparison, so only this block's own monitor gets the name; other conditions
		// are passed to the superclass.
		if( _e == inMonitor  ) return "inMonitor";
		return super.getNameOf( _e );
	}

	@Override
	public boolean testConditionOf( EventCondition _e ) {
		// The monitor's condition holds only while the in port reports an entity ready.
		if( _e == inMonitor  ) return in.isEntityReady() ;
		return super.testConditionOf( _e );
	}

	@SuppressWarnings("unchecked")
	@Override
	public void executeActionOf( EventCondition _e ) {
		// Actions
		if( _e == inMonitor  ) {
				// The entity may be null; then nothing is released or sent on, and only the
				// monitor restart below runs.
				T entity = (T)in.getEntity();
				if ( entity != null )
				{
					onEnter( entity );

					Network network = entity.getNetwork();
					// Units can only be released through the entity's own network, so an entity
					// that is in no network is reported as an error.
					if( network == null ) error( Messages.get( Messages.ERROR_ENTITY_NOT_IN_NETWORK ) );

					// A null units array means there is nothing to release; each of the branches
					// below may leave it null.
					ResourceUnit[] units = (ResourceUnit[])null;
					LinkedList<ResourceUnit> seizedunits = entity.getNetworkResourceUnits();
					NetworkResourcePool[] resources = resources( entity );

					// Release-all copies every held unit into the array and clears the entity's
					// list, so afterwards the entity holds no units; a null or empty list leaves
					// units null.
					if( releaseAll && seizedunits != null && !seizedunits.isEmpty() )
					{
						units = new ResourceUnit[seizedunits.size()];
						seizedunits.toArray( units );	
						seizedunits.clear();
					}
					else if( !releaseAll && resources != null && resources.length > 0 )
					{
						// Releasing by pool needs a list of held units, so a missing list is
						// reported as the entity not holding the requested units.
						if( seizedunits == null ) error( Messages.get( Messages.ERROR_NETRELEASE_NOT_POSSESS ) );
						// Slot i of units takes a unit from pool resources[i], so the two arrays
						// line up index by index.
						units = new ResourceUnit[resources.length];

						int nfound = 0;
						// The list iterator lets each matched unit be taken off the entity's list
						// during the walk, through li.remove.
						ListIterator<ResourceUnit> li = seizedunits.listIterator();
						while( li.hasNext() )
						{
							ResourceUnit unit = li.next();
							for( int i = 0; i < resources.length; i++ )
							{
								// A unit fills the first empty slot whose pool is the same object
								// as its own, so a pool listed twice takes two different units.
								// Example: resources {A, A, B} with held units [a1, b1, a2] gives
								// a1 to slot 0, b1 to slot 2 and a2 to slot 1, so nfound is 3.
								if( unit.getResourcePool() == resources[i] && units[i] == null )
								{
									li.remove();
									units[i] = unit;
									nfound++;
									// The break stops one unit from filling more than one slot.
									break;
								}
							}
						}
						// If any slot is still empty, the entity did not hold a unit for every
						// requested pool, which is reported as an error.
						if( nfound < resources.length ) error( Messages.get( Messages.ERROR_NETRELEASE_NOT_POSSESS ) );
					}
					
					if( units != null )
					{
						for( ResourceUnit unit: units )
						{
							// A unit attached to the entity is detached, placed at the entity's
							// current network location and, in 2D animation, shown again as a
							// static item before it is released.
							if( unit.isNetworkAttached() )
							{
								unit.setNetworkAttached( null );
								unit.setNetworkLocation( entity.getNetworkLocation() );
								if( network.isAnimator2D() ) network.setStaticItemVisible( unit, true );
							}
						}
						// All selected units are released in one call, together with the entity
						// and the movingGoHome flag.
						network.release( entity, units, movingGoHome );
					}

					// onExit runs after the release and before the entity leaves through the out
					// port.
					onExit( entity );

					out.take( entity );
				}

				// Restarting the monitor makes it check its condition again, so the next entity
				// ready at the in port is handled.
				inMonitor.restart();
				return;
		}
		// Conditions that are not this block's monitor are handled by the superclass.
		super.executeActionOf( _e );
	}

	@Override
	public String toString() {
		// The text gives the block's full name and then the in and out ports, each under its
		// standard label.
		String s = getFullName()+ ": NetworkRelease\n";
		s += Messages.get( Messages.TOSTR_STD_IN ) + in + "\n";
		s+= Messages.get( Messages.TOSTR_STD_OUT )+ out;
		return s;
	}



	// --------------------------------------------------------------------------------------------------
	// Presentation: colors, shapes, groups
	// --------------------------------------------------------------------------------------------------
	 static final java.awt.Font _textOutCount_Font = new java.awt.Font( "SansSerif", java.awt.Font.PLAIN, 8 );
 	/**
 	 * Both count labels use the same 8-point font object.
 	 */
 	static final java.awt.Font _textInCount_Font = _textOutCount_Font;
 	/**
 	 * The true flag makes the Color constructor read the top byte of the integer as alpha.
 	 */
 	static final java.awt.Color _oval1_FillColor =  new java.awt.Color( 0xFF1B42AA, true );
 	static final java.awt.Color _oval2_FillColor =  new java.awt.Color( 0xFF1B42AA, true );
 	static final java.awt.Color _oval3_FillColor =  new java.awt.Color( 0xFF1B42AA, true );
 	static final java.awt.Color _polyline_LineColor =  new java.awt.Color( 0xFF1B42AA, true );


		// Shape identifiers
	static final int 
		line = 1,
		textOutCount = 2,
		textInCount = 3,
		oval = 4,
		poly = 5,
		clickSensitiveArea = 6,
		cannotExitIndicator = 7,
		oval1 = 8,
		oval2 = 9,
		oval3 = 10,
		polyline = 11,
		presentation = 0;

	/**
	 * The icon group holds shapes 1 to 11; presentation (0) is left out.
	 */
	static final int[] _icon_content = {
		line,
		textOutCount,
		textInCount,
		oval,
		poly,
		clickSensitiveArea,
		cannotExitIndicator,
		oval1,
		oval2,
		oval3,
		polyline
	};


	/**
	 * Point offsets from the shape's position: (0,0), (-4,5), (-8,0) make a small triangle
	 * pointing down.
	 */
	static final double[] _poly_pointsDX_xjal() {
		double[] v = { 0, -4, -8 };
		return v;
	}

	static final double[] _poly_pointsDY_xjal() {
		double[] v = { 0, 5, 0 };
		return v;
	}

	/**
	 * Same three-point shape as poly but wider: (0,0), (-5,5), (-10,0).
	 */
	static final double[] _polyline_pointsDX_xjal() {
		double[] v = { 0, -5, -10 };
		return v;
	}

	static final double[] _polyline_pointsDY_xjal() {
		double[] v = { 0, 5, 0 };
		return v;
	}

	/**
	 * Group id used by getShapeGroupContent and getShapeType; it lies below every shape id.
	 */
	static final int icon = -1;


	@Override
	public boolean onShapeClick( int _shape, int index, double clickx, double clicky ) {
		switch( _shape ) {
		// Clicks on the click-sensitive area are taken by this block and not passed to the
		// superclass.
		case clickSensitiveArea: return true;
		default: return super.onShapeClick( _shape, index, clickx, clicky );
		}
	}

	@Override
	public int[] getShapeGroupContent( int _shape ) {
		switch( _shape ) {
		// Only the icon group's members are given here; any other group id goes to the superclass.
		case icon: return _icon_content;
		default: return super.getShapeGroupContent( _shape );
		}
	}


	@Override
	public String getNameOfShape( int _shape ) {
		switch( _shape ) {
		case line: return "line";
		case textOutCount: return "textOutCount";
		case textInCount: return "textInCount";
		case oval: return "oval";
		case poly: return "poly";
		case clickSensitiveArea: return "clickSensitiveArea";
		case cannotExitIndicator: return "cannotExitIndicator";
		case oval1: return "oval1";
		case oval2: return "oval2";
		case oval3: return "oval3";
		case polyline: return "polyline";
		default: return super.getNameOfShape( _shape );
		}
	}

	@Override
	public int getShapeType( int _shape ) {
		// Type code for each shape: poly and polyline share 3, and the four ovals share 8 with
		// cannotExitIndicator.
		switch( _shape ) {
		case poly: return 3;
		case line: return 2;
		case polyline: return 3;
		case icon: return 0;
		case textOutCount: return 9;
		case textInCount: return 9;
		case presentation: return 0;
		case cannotExitIndicator: return 8;
		case clickSensitiveArea: return 7;
		case oval: return 8;
		case oval1: return 8;
		case oval2: return 8;
		case oval3: return 8;
		default: return super.getShapeType( _shape );
		}
	}

	@Override
	public boolean isShapeVisible( int _shape ) {
		switch( _shape ) {
		// The red indicator is shown only while out.timeViolation() reports true.
		case cannotExitIndicator: return out.timeViolation();
		default: return super.isShapeVisible( _shape );
		}
	}

	@Override
	public double getShapeX( int _shape, int index ) {
		switch( _shape ) {
		// The line starts at x 55 and has dx 30 (see getShapeLineDx), so it runs from 55 to 85 at
		// y 50, between the in port at 50 and the out port at 90.
		case line: return 55.0;
		case textOutCount: return 80.0;
		case textInCount: return 60.0;
		case oval: return 70.0;
		case poly: return 74.0;
		case clickSensitiveArea: return 55.0;
		case cannotExitIndicator: return 90.0;
		case oval1: return 65.0;
		case oval2: return 70.0;
		case oval3: return 75.0;
		case polyline: return 75.0;
		default: return super.getShapeX( _shape, index );
		}
	}

	@Override
	public double getShapeY( int _shape, int index ) {
		switch( _shape ) {
		case oval: return 50.0;
		case poly: return 57.0;
		case clickSensitiveArea: return 40.0;
		case cannotExitIndicator: return 50.0;
		case oval1: return 65.0;
		case oval2: return 70.0;
		case oval3: return 65.0;
		case polyline: return 65.0;
		case line: return 50.0;
		case textOutCount: return 56.0;
		case textInCount: return 56.0;
		default: return super.getShapeY( _shape, index );
		}
	}

	@Override
	public java.awt.Color getShapeLineColor( int _shape, int index ) {
		switch( _shape ) {
		// A null line color is returned for shapes drawn only with fill or left without a visible
		// outline.
		case poly: return null;
		case clickSensitiveArea: return null;
		case cannotExitIndicator: return UtilitiesColor.red ;
		case oval1: return null;
		case oval2: return null;
		case oval3: return null;
		case polyline: return _polyline_LineColor;
		default: return super.getShapeLineColor( _shape, index );
		}
	}

	@Override
	public java.awt.Color getShapeFillColor( int _shape, int index ) {
		switch( _shape ) {
		// poly is filled lime green with a null line color in getShapeLineColor, so it shows as a
		// filled triangle.
		case poly: return UtilitiesColor.limeGreen ;
		case oval: return UtilitiesColor.white ;
		case textOutCount: return UtilitiesColor.royalBlue ;
		case textInCount: return UtilitiesColor.royalBlue ;
		case clickSensitiveArea: return null;
		case cannotExitIndicator: return null;
		case oval3: return _oval3_FillColor;
		case oval2: return _oval2_FillColor;
		case oval1: return _oval1_FillColor;
		case polyline: return null;
		default: return super.getShapeFillColor( _shape, index );
		}
	}

	@Override
	public int getShapeLineStyle( int _shape, int index ) {
		switch( _shape ) {
		case line: return 0 ;
		case oval: return 0 ;
		case poly: return 0 ;
		case clickSensitiveArea: return 0 ;
		case cannotExitIndicator: return 0 ;
		case oval1: return 0 ;
		case oval2: return 0 ;
		case oval3: return 0 ;
		case polyline: return 0 ;
		default: return super.getShapeLineStyle( _shape, index );
		}
	}

	@Override
	public double getShapeLineWidth( int _shape, int index ) {
		switch( _shape ) {
		// A width of 3 gives the red indicator a thick outline.
		case cannotExitIndicator: return 3.0 ;
		default: return super.getShapeLineWidth( _shape, index );
		}
	}

	@Override
	public double getShapeLineDx( int _shape, int index ) {
		switch( _shape ) {
		case line: return 30.0 ;
		default: return super.getShapeLineDx( _shape, index );
		}
	}

	@Override
	public double getShapeLineDy( int _shape, int index ) {
		switch( _shape ) {
		case line: return 0.0 ;
		default: return super.getShapeLineDy( _shape, index );
		}
	}

	@Override
	public double getShapeWidth( int _shape, int index ) {
		switch( _shape ) {
		case clickSensitiveArea: return 30.0 ;
		case cannotExitIndicator: return 20.0 ;
		// Each oval's width is twice its radius: oval 6 and 3, the small ovals 4 and 2.
		case oval: return 6.0 ;
		case oval1: return 4.0 ;
		case oval2: return 4.0 ;
		case oval3: return 4.0 ;
		default: return super.getShapeWidth( _shape, index );
		}
	}

	@Override
	public double getShapeHeight( int _shape, int index ) {
		switch( _shape ) {
		// The click area is 30 by 20 from (55, 40), so it covers x 55–85 and y 40–60 around the
		// line.
		case clickSensitiveArea: return 20.0 ;
		case cannotExitIndicator: return 20.0 ;
		case oval: return 6.0 ;
		case oval1: return 4.0 ;
		case oval2: return 4.0 ;
		case oval3: return 4.0 ;
		default: return super.getShapeHeight( _shape, index );
		}
	}

	@Override
	public double getShapeRadiusX( int _shape, int index ) {
		switch( _shape ) {
		case clickSensitiveArea: return 5.0 ;
		case cannotExitIndicator: return 10.0 ;
		case oval: return 3.0 ;
		case oval1: return 2.0 ;
		case oval2: return 2.0 ;
		case oval3: return 2.0 ;
		default: return super.getShapeRadiusX( _shape, index );
		}
	}

	@Override
	public double getShapeRadiusY( int _shape, int index ) {
		switch( _shape ) {
		case clickSensitiveArea: return 5.0 ;
		case cannotExitIndicator: return 10.0 ;
		case oval: return 3.0 ;
		case oval1: return 2.0 ;
		case oval2: return 2.0 ;
		case oval3: return 2.0 ;
		default: return super.getShapeRadiusY( _shape, index );
		}
	}

	@Override
	public int getShapeNPoints( int _shape, int index ) {
		switch( _shape ) {
		// Three points each, matching the three-entry offset arrays.
		case poly: return 3;
		case polyline: return 3;
		default: return super.getShapeNPoints( _shape, index );
		}
	}

	/**
	 * The point arrays are built once, and the same array object is returned on every call.
	 */
	private static final double[] _poly_pointsDX = _poly_pointsDX_xjal();
	private static final double[] _poly_pointsDY = _poly_pointsDY_xjal();
	private static final double[] _polyline_pointsDX = _polyline_pointsDX_xjal();
	private static final double[] _polyline_pointsDY = _polyline_pointsDY_xjal();

	@Override
	public double[] getShapePointsDx( int _shape, int index ) {
		switch( _shape ) {
		case poly: return _poly_pointsDX;
		case polyline: return _polyline_pointsDX;
		default: return super.getShapePointsDx( _shape, index );
		}
	}

	@Override
	public double[] getShapePointsDy( int _shape, int index ) {
		switch( _shape ) {
		case poly: return _poly_pointsDY;
		case polyline: return _polyline_pointsDY;
		default: return super.getShapePointsDy( _shape, index );
		}
	}

	@Override
	public Object getShapeText( int _shape, int index ) {
		switch( _shape ) {
		// The two labels show the counts kept by the out and in ports, formatted as text.
		case textOutCount: return format(out.count);
		case textInCount: return format(in.count);
		default: return super.getShapeText( _shape, index );
		}
	}

	@Override
	public java.awt.Font getShapeFont( int _shape, int index ) {
		switch( _shape ) {
		case textOutCount: return _textOutCount_Font;
		case textInCount: return _textInCount_Font;
		default: return super.getShapeFont( _shape, index );
		}
	}

	@Override
	public int getShapeTextAlignment( int _shape, int index ) {
		switch( _shape ) {
 		// The two labels use different alignment codes (0 and 2), one for the out count and one
 		// for the in count.
 		case textOutCount: return 0 ;
 		case textInCount: return 2 ;
		default: return super.getShapeTextAlignment( _shape, index );
		}
	}


		/**
		 * Ports are drawn at (50,50) and (90,50), the ends of the icon line.
		 */
		private void drawModelElements_Ports_xjal( com.xj.anylogic.engine.presentation.Panel _panel, Graphics2D _g, boolean _publicOnly ) {
		drawPort( _panel, _g, 50, 50, -10, -20, null, in );
		drawPort( _panel, _g, 90, 50, -10, -20, null, out );
	}


	public void drawModelElements( com.xj.anylogic.engine.presentation.Panel _panel, Graphics2D _g, boolean _publicOnly ) {
		drawModelElements_Ports_xjal( _panel, _g, _publicOnly );
	}



		private boolean onClickModelAt_Ports_xjal( com.xj.anylogic.engine.presentation.Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly ) {
		// Port hit tests use the same positions as drawing; in is checked first, and a hit adds an
		// inspect window for that port name.
		if( modelElementContains( _x, _y, 50.0, 50.0 ) )
		{
			_panel.addInspect( 50.0, 50.0, this, "in" );
			return true;
		}
		if( modelElementContains( _x, _y, 90.0, 50.0 ) )
		{
			_panel.addInspect( 90.0, 50.0, this, "out" );
			return true;
		}
		return false;
	}


	public boolean onClickModelAt( com.xj.anylogic.engine.presentation.Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly ) {
		// Only the two ports respond to clicks, so any other point returns false.
		if( onClickModelAt_Ports_xjal( _panel, _x, _y, _clickCount, _publicOnly ) ) return true;
		return false;
	}


	//--------------------------------------------------------------------------------------------------
	// Ports
	//--------------------------------------------------------------------------------------------------

	public InPort in = new InPort( this );
	/**
	 * A push output port; the action sends each entity on through out.take.
	 */
	public OutPortPush out = new OutPortPush( this );
	private static final long serialVersionUID = 1172545436895L;

	/**
	 * Returns null for any port other than in and out, with no call to a superclass lookup.
	 */
	public java.lang.String getNameOf( Port<?, ?> _p ) {
		if( _p == in ) return "in";
		if( _p == out ) return "out";
		return null;
	}


	//--------------------------------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------------------------------
	public NetworkRelease( Engine engine, ActiveObject owner, ActiveObjectCollection<? extends NetworkRelease> collection ) {
		// The collection is cast to a raw type to match the superclass constructor's parameter.
		super( engine, owner, (ActiveObjectCollection)collection );
	}


	//--------------------------------------------------------------------------------------------------
	// Engine calls
	//--------------------------------------------------------------------------------------------------
	public void create() {
		// Plain variables are set up before initial conditions are assigned, and onCreate runs
		// last.
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}

	public void start() {
      // The monitor is started first, then onStartup registers both ports.
      inMonitor.start();
		onStartup();
	}


	@Override
	public void onStartup () {
		// The superclass startup runs before the ports are registered.
		super.onStartup();
		in.register();
		out.register();
	}
	

	//--------------------------------------------------------------------------------------------------
	// Internal methods
	//--------------------------------------------------------------------------------------------------


	public void setupPlainVariables_xjal() {
	}



	//--------------------------------------------------------------------------------------------------
	// My active owner
	//--------------------------------------------------------------------------------------------------

		public NetworkStoragePick get_NetworkStoragePick() {
		// Returns the owner only when it is a NetworkStoragePick block, and null for any other
		// owner.
		ActiveObject owner = getOwner();
		if( owner instanceof NetworkStoragePick ) return (NetworkStoragePick)owner;
		return null;
	} 


		public NetworkStoragePut get_NetworkStoragePut() {
		// Returns the owner only when it is a NetworkStoragePut block, and null for any other
		// owner.
		ActiveObject owner = getOwner();
		if( owner instanceof NetworkStoragePut ) return (NetworkStoragePut)owner;
		return null;
	} 


	//--------------------------------------------------------------------------------------------------
	// Notify engine about change to model
	//--------------------------------------------------------------------------------------------------
	@Override
	public void onChange() {
		// A property change only makes inMonitor check its condition again; the superclass
		// onChange is not called.
		inMonitor.onChange();
	}

	
	@Override
	public void onDestroy() {
		// After the superclass teardown, the monitor is shut down and both ports are unregistered.
		super.onDestroy();
		inMonitor.onDestroy();
		in.unregister();
		out.unregister();
	}
	

	//--------------------------------------------------------------------------------------------------
	// Serialization support
	//--------------------------------------------------------------------------------------------------
	private void writeObject( java.io.ObjectOutputStream _stream ) throws java.io.IOException {
		_stream.defaultWriteObject();
		// Default fields are written first, then the custom data, which readObject reads back in
		// finishReadObject_xjal.
		writeCustomData( _stream );
	}
	
	private void readObject( java.io.ObjectInputStream _stream ) throws java.io.IOException, ClassNotFoundException {
		// After the default fields are read, the ports and the monitor get their owner back before
		// the rest of the custom data is read.
		_stream.defaultReadObject();
		in.restoreOwner( this );
		out.restoreOwner( this );
		inMonitor.restoreOwner( this );
		finishReadObject_xjal( _stream, NetworkRelease.class );
	}
}
