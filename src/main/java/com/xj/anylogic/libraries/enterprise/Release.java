/*
 * Runs an entity-flow block that frees an entity's seized resource units and passes the entity on
 * at the same moment. The inMonitor condition becomes true when the in port has an entity ready.
 * executeActionOf then takes that entity, calls onEnter, releases units according to releaseMode,
 * calls onExit, pushes the entity to out and restarts the monitor. The pool comes from the
 * resourcePool override or, failing that, from the access port. The rest of the class describes
 * the icon's shapes and handles port drawing, clicks, lifecycle registration and serialization.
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
import java.util.LinkedList;

/**
 * Releases resource units seized by the entity; the released units are returned to their pool.
 * The entity leaves Release at the time of entry.
 */
public class Release <T extends Entity> extends ActiveObject {
	
	/**
	 * XJAL: Defines the mode of releasing resources from entity
	 */
	public  int		releaseMode ;
	/**
	 * Default release mode is SPECIFIED.
	 */
	public int _releaseMode_DefaultValue_xjal(){	return SPECIFIED
	 ;}
	/**
	 * The equality check returns early, so both change hooks run only when the mode really
	 * changes; onChange re-evaluates inMonitor.
	 */
	public void set_releaseMode(int releaseMode){
			if( releaseMode == this.releaseMode ) return;
			this.releaseMode = releaseMode;
			onChange_releaseMode();
			onChange();

}

    /** 
     * Action block,  is executed when the parameter #releaseMode changes the value 
     */
    void onChange_releaseMode(){}
   


	/**
	 * Used to return the number of units of resources to be released. 
	 */
public int quantity(T entity){
 // A nonzero result under SPECIFIED is passed straight to pool.release, so this default -1 sends
 // the same argument the ALL and ALL_OF_POOL branches use; returning 0 skips releasing entirely.
 return -1;
}
	/**
	 * Returns which resource pool should be used.
	 */
public ResourcePool resourcePool(T entity){
 // Returning null makes the ALL_OF_POOL and SPECIFIED branches fall back to the pool connected to
 // the access port.
 return null;
}
	/**
	 * Method is called just after the entity enters Release.
	 */
public void onEnter(T entity){
 		
 }
	/**
	 * Method is called just before the entity leaves Release. 
	 */
public void onExit(T entity){
 }

	/**
	 * Assigns the field directly rather than calling set_releaseMode, so neither change hook fires
	 * during default initialisation.
	 */
	@Override public void setParametersToDefaultValues(){
			super.setParametersToDefaultValues();
			releaseMode = _releaseMode_DefaultValue_xjal();

}
	/*
	 * Monitors the input port for ready entities
	 */
public EventCondition inMonitor = new EventCondition( this );

	@Override public String getNameOf( EventCondition _e ) {
		if( _e == inMonitor ) return "inMonitor";
		return super.getNameOf( _e );
		}
	/**
	 * The monitor is true exactly while the in port reports an entity ready to be taken.
	 */
	@Override public boolean testConditionOf( EventCondition _e ) {
		if( _e == inMonitor ) return in.isEntityReady() ;
		return super.testConditionOf( _e );
		}
	/**
	 * Order matters: onEnter runs before any units are freed, and onExit runs after the release
	 * but before out.take, so onExit sees the entity without the released units but still inside
	 * the block.
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" } ) @Override 
	public void executeActionOf( EventCondition _e ) {
		if( _e == inMonitor )  {
			T entity = (T)(in.getEntity());
			{
				// If in.getEntity() yields null, nothing is released or forwarded, but the monitor
				// is still restarted below.
				if(entity != null){
				
				
				onEnter(entity);
				
				switch(releaseMode){	
				case ALL: // ALL
				{
				// Each pass takes the pool of the first seized unit and calls release with -1 on
				// it; the loop ends only once those calls have emptied the entity's list, so units
				// from several pools are freed pool by pool.
				LinkedList<ResourceUnit> seizedunits = entity.resourceUnits;
				if(seizedunits != null){
				while(!seizedunits.isEmpty()){
				
				ResourcePool pool = (ResourcePool)(seizedunits.getFirst().getResourcePool());
				pool.release(entity, -1);
				}
				}
				} //ALL
				break; 
				case ALL_OF_POOL: // ALL_OF_POOL
				{
				// Lookup order is the user override first, then the access port's pool; when
				// neither gives a pool, an error is reported.
				ResourcePool pool = resourcePool(entity);
				if(pool == null) pool = access.getResourcePool();
				if(pool == null)
							error( Messages.format(Messages.ERROR_RELEASE_NO_RESOURCE_POOL) );
				pool.release(entity,-1);
				} //ALL_OF_POOL
				break; 
				case SPECIFIED: // SPECIFIED
				{
				// With a quantity of 0 the whole branch is skipped, so no pool lookup happens and
				// no missing-pool error is raised.
				int qty = quantity(entity);
				if(qty != 0){
				ResourcePool pool = resourcePool(entity);
				if(pool == null) pool = access.getResourcePool();
				if(pool == null)
							error( Messages.format(Messages.ERROR_RELEASE_NO_RESOURCE_POOL) );
				pool.release(entity, qty);
				} //if
				} //SPECIFIED
				break; 
				// Any mode value other than ALL (0), ALL_OF_POOL (1) or SPECIFIED (2) is reported
				// as an error with the offending value.
				default: {  // default
				
				error( Messages.format(Messages.ERROR_RELEASE_INVALID_MODE, releaseMode)  );
				} //default 
				} //switch_releaseMode
				
				onExit(entity);
				
				// The entity is pushed out within the same action that took it in, so no model
				// time passes inside Release.
				out.take(entity);
				
				} //if(entity != null)
			} //block
			// Restarting the monitor makes the block check the in port again, so the next ready
			// entity is handled without waiting for a separate change.
			inMonitor.restart();
			return;
			}
		super.executeActionOf( _e );
		}
	@Override 
	public String toString() {
		String s = getFullName() + ": Release\n";
		// Lists the default pool from the access port (if one is connected), then the in and out ports.
		if (access.getResourcePool() != null) s = s + Messages.get(Messages.TOSTR_DEFAULT_RESOURCE_POOL) + access.getResourcePool().getFullName() + "\n" ;
		s = s + Messages.get(Messages.TOSTR_STD_IN) + in + "\n";
		s = s + Messages.get(Messages.TOSTR_STD_OUT) + out ;
		return s;
		}
	
	/*
	 * Contains drawing nodes
	 */
	static final Font _textOutCount_Font = new Font( "SansSerif", Font.PLAIN, 8 );
	/**
	 * Both counters share one 8-point font object.
	 */
	static final Font _textInCount_Font = _textOutCount_Font;
	/**
	 * Integer ids of the icon's shapes; the drawing methods below switch on these ids, with 0 for
	 * presentation and -1 for the icon group.
	 */
	final static int line = 1;
	final static int textOutCount = 2;
	final static int textInCount = 3;
	final static int oval = 4;
	final static int poly = 5;
	final static int clickSensitiveArea = 6;
	final static int cannotExitIndicator = 7;
	final static int presentation = 0;
	/**
	 * The icon group contains every drawable shape id from 1 to 7, and getShapeGroupContent
	 * returns this array.
	 */
	static final int[] _icon_content = { line, textOutCount, textInCount, oval, poly, clickSensitiveArea, cannotExitIndicator };
	final static int icon = -1;
	
	/**
	 * Offsets of the triangle relative to its anchor (74, 57): with DY of 0, 5, 0 the vertices are
	 * (74, 57), (70, 62) and (66, 57).
	 */
	static final double[] _poly_pointsDX_xjal() {
		double[] pts = new double[3];
		pts[0] = 0.0;
		pts[1] = -4.0;
		pts[2] = -4.0 - 4.0;
		return pts;
		}
	static final double[] _poly_pointsDY_xjal() {
		double[] pts = new double[3];
		pts[0] = 0.0;
		pts[1] = 5.0;
		pts[2] = 0.0;
		return pts;
		}
	/**
	 * A click on the transparent clickSensitiveArea is consumed by returning true; every other
	 * shape defers to the superclass.
	 */
	@Override public boolean onShapeClick( int _shape, int index, double clickx, double clicky )
	{
		switch( _shape )
		{
			case clickSensitiveArea:
				return true;
			default:
				return super.onShapeClick( _shape, index, clickx, clicky );
			}
		}
	@Override public int[] getShapeGroupContent( int _shape )
	{
		switch( _shape )
		{
			case icon:
				return _icon_content;
			default:
				return super.getShapeGroupContent( _shape );
			}
		}
	@Override public String getNameOfShape( int _shape )
	{
		switch( _shape )
		{
			case line:
				return "line";
			case textOutCount:
				return "textOutCount";
			case textInCount:
				return "textInCount";
			case oval:
				return "oval";
			case poly:
				return "poly";
			case clickSensitiveArea:
				return "clickSensitiveArea";
			case cannotExitIndicator:
				return "cannotExitIndicator";
			default:
				return super.getNameOfShape( _shape );
			}
		}
	/**
	 * Returns numeric type codes that the engine uses to draw each id; both text counters share
	 * one code, and oval and cannotExitIndicator share another.
	 */
	@Override public int getShapeType( int _shape )
	{
		switch( _shape )
		{
			case presentation:
				return 0;
			case line:
				return 2;
			case textOutCount:
				return 9;
			case textInCount:
				return 9;
			case clickSensitiveArea:
				return 7;
			case cannotExitIndicator:
				return 8;
			case oval:
				return 8;
			case poly:
				return 3;
			case icon:
				return 0;
			default:
				return super.getShapeType( _shape );
			}
		}
	/**
	 * The red indicator is shown only while the out port reports a time violation.
	 */
	@Override public boolean isShapeVisible( int _shape )
	{
		switch( _shape )
		{
			case cannotExitIndicator:
				return out.timeViolation();
			default:
				return super.isShapeVisible( _shape );
			}
		}
	/**
	 * Icon coordinates: the line starts at x 55 and, with a dx of 30 from getShapeLineDx, ends at
	 * x 85, lying between the in port at 50 and the out port at 90.
	 */
	@Override public double getShapeX( int _shape, int index )
	{
		switch( _shape )
		{
			case line:
				return 55.0 ;
			case textOutCount:
				return 80.0 ;
			case textInCount:
				return 60.0 ;
			case oval:
				return 70.0 ;
			case poly:
				return 74.0 ;
			case clickSensitiveArea:
				return 55.0 ;
			case cannotExitIndicator:
				return 90.0 ;
			default:
				return super.getShapeX( _shape, index );
			}
		}
	@Override public double getShapeY( int _shape, int index )
	{
		switch( _shape )
		{
			case line:
				return 50.0 ;
			case textOutCount:
				return 56.0 ;
			case textInCount:
				return 56.0 ;
			case oval:
				return 50.0 ;
			case poly:
				return 57.0 ;
			case clickSensitiveArea:
				return 40.0 ;
			case cannotExitIndicator:
				return 50.0 ;
			default:
				return super.getShapeY( _shape, index );
			}
		}
	/**
	 * A null line or fill color leaves that part undrawn, so the click area has no visible outline
	 * or fill.
	 */
	@Override public Color getShapeLineColor( int _shape, int index )
	{
		switch( _shape )
		{
			case poly:
				return null;
			case clickSensitiveArea:
				return null;
			case cannotExitIndicator:
				return UtilitiesColor.red;
			default:
				return super.getShapeLineColor( _shape, index );
			}
		}
	@Override public Color getShapeFillColor( int _shape, int index )
	{
		switch( _shape )
		{
			case textOutCount:
				return UtilitiesColor.royalBlue ;
			case textInCount:
				return UtilitiesColor.royalBlue ;
			case poly:
				return UtilitiesColor.limeGreen ;
			case clickSensitiveArea:
				return null;
			case cannotExitIndicator:
				return null;
			case oval:
				return UtilitiesColor.white ;
			default:
				return super.getShapeFillColor( _shape, index );
			}
		}
	@Override public int getShapeLineStyle( int _shape, int index )
	{
		switch( _shape )
		{
			case line:
				return 0;
			case clickSensitiveArea:
				return 0;
			case cannotExitIndicator:
				return 0;
			case oval:
				return 0;
			case poly:
				return 0;
			default:
				return super.getShapeLineStyle( _shape, index );
			}
		}
	@Override public double getShapeLineWidth( int _shape, int index )
	{
		switch( _shape )
		{
			case cannotExitIndicator:
				return 3.0 ;
			default:
				return super.getShapeLineWidth( _shape, index );
			}
		}
	@Override public double getShapeLineDx( int _shape, int index )
	{
		switch( _shape )
		{
			case line:
				return 30.0 ;
			default:
				return super.getShapeLineDx( _shape, index );
			}
		}
	@Override public double getShapeLineDy( int _shape, int index )
	{
		switch( _shape )
		{
			case line:
				return 0.0 ;
			default:
				return super.getShapeLineDy( _shape, index );
			}
		}
	@Override public double getShapeWidth( int _shape, int index )
	{
		switch( _shape )
		{
			case clickSensitiveArea:
				return 30.0 ;
			case cannotExitIndicator:
				return 20.0 ;
			case oval:
				return 6.0 ;
			default:
				return super.getShapeWidth( _shape, index );
			}
		}
	@Override public double getShapeHeight( int _shape, int index )
	{
		switch( _shape )
		{
			case clickSensitiveArea:
				return 20.0 ;
			case cannotExitIndicator:
				return 20.0 ;
			case oval:
				return 6.0 ;
			default:
				return super.getShapeHeight( _shape, index );
			}
		}
	@Override public double getShapeRadiusX( int _shape, int index )
	{
		switch( _shape )
		{
			case clickSensitiveArea:
				return 5.0 ;
			case cannotExitIndicator:
				return 10.0 ;
			case oval:
				return 3.0 ;
			default:
				return super.getShapeRadiusX( _shape, index );
			}
		}
	@Override public double getShapeRadiusY( int _shape, int index )
	{
		switch( _shape )
		{
			case cannotExitIndicator:
				return 10.0 ;
			case clickSensitiveArea:
				return 5.0 ;
			case oval:
				return 3.0 ;
			default:
				return super.getShapeRadiusY( _shape, index );
			}
		}
	@Override public int getShapeNPoints( int _shape, int index )
	{
		switch( _shape )
		{
			case poly:
				return 3;
			default:
				return super.getShapeNPoints( _shape, index );
			}
		}
	private final static double[] _poly_pointsDX = _poly_pointsDX_xjal();
	private final static double[] _poly_pointsDY = _poly_pointsDY_xjal();
	@Override public double[] getShapePointsDx( int _shape, int index )
	{
		switch( _shape )
		{
			case poly:
				return _poly_pointsDX;
			default:
				return super.getShapePointsDx( _shape, index );
			}
		}
	@Override public double[] getShapePointsDy( int _shape, int index )
	{
		switch( _shape )
		{
			case poly:
				return _poly_pointsDY;
			default:
				return super.getShapePointsDy( _shape, index );
			}
		}
	/**
	 * The counters show how many entities have passed the in and out ports, formatted through
	 * format.
	 */
	@Override public Object getShapeText( int _shape, int index )
	{
		switch( _shape )
		{
			case textOutCount:
				return format( out.count );
			case textInCount:
				return format( in.count );
			default:
				return super.getShapeText( _shape, index );
			}
		}
	@Override public Font getShapeFont( int _shape, int index )
	{
		switch( _shape )
		{
			case textOutCount:
				return _textOutCount_Font;
			case textInCount:
				return _textInCount_Font;
			default:
				return super.getShapeFont( _shape, index );
			}
		}
	/**
	 * The two counters use different alignment codes, 0 for the out count and 2 for the in count.
	 */
	@Override public int getShapeTextAlignment( int _shape, int index )
	{
		switch( _shape )
		{
			case textOutCount:
				return 0;
			case textInCount:
				return 2;
			default:
				return super.getShapeTextAlignment( _shape, index );
			}
		}

	/**
	 * Port positions here must match the hit tests in onClickModelAt_Ports_xjal: in at (50, 50),
	 * out at (90, 50) and access at (70, 70).
	 */
	private void drawModelElements_Ports_xjal( com.xj.anylogic.engine.presentation.Panel _panel, Graphics2D _g, boolean _publicOnly ) {
		drawPort( _panel, _g, 50, 50, -10, -20, null, in );
		drawPort( _panel, _g, 90, 50, -10, -20, null, out );
		drawPort( _panel, _g, 70, 70, 5, 10, null, access );
	}
	public void drawModelElements( com.xj.anylogic.engine.presentation.Panel _panel, Graphics2D _g, boolean _publicOnly ) {
		drawModelElements_Ports_xjal( _panel, _g, _publicOnly );
	}
	/**
	 * Checks the ports in order in, out, access; the first hit opens an inspect window at that
	 * port and stops the search.
	 */
	private boolean onClickModelAt_Ports_xjal( com.xj.anylogic.engine.presentation.Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly ) {
		if( modelElementContains( _x, _y, 50, 50 ) ) {
			_panel.addInspect( 50, 50, this, "in" );
			return true;
		}
		if( modelElementContains( _x, _y, 90, 50 ) ) {
			_panel.addInspect( 90, 50, this, "out" );
			return true;
		}
		if( modelElementContains( _x, _y, 70, 70 ) ) {
			_panel.addInspect( 70, 70, this, "access" );
			return true;
		}
		return false;
	}
	public boolean onClickModelAt( com.xj.anylogic.engine.presentation.Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly ) {
		if( onClickModelAt_Ports_xjal( _panel, _x, _y, _clickCount, _publicOnly ) ) return true;
		return false;
	}
	
	/*
	 * Modes of releasing resources 
	 */
public static final int ALL = 0;
	/**
	 * Release resource in the mode of releasing all resource units, belonging to the its resource pool from the entity.
	 */


public static final int ALL_OF_POOL = 1;
	/**
	 * Release resource in the mode of releasing the specified number of resource units from the entity. 
	 */

public static final int SPECIFIED = 2;
	/**
	 * Entry port of the block. Connect this to the exit of a different block - the sender. 
	 */
public InPort in = new InPort( this );
	/**
	 * Exit port of the block. Connect this to the input of a different block - the recipient. 
	 */
public OutPortPush out = new OutPortPush( this );
	/**
	 * Access to resource pool occurs through a resource access port. 
	 */
public ResourceAccessPort		access = new ResourceAccessPort( this );

	/**
	 * Unknown ports give null here instead of being passed to the superclass.
	 */
	public String getNameOf( Port<?, ?> _p )
	{
		if( _p == in ) return "in";
		if( _p == out ) return "out";
		if( _p == access ) return "access";
		return null;
	}
private static final long serialVersionUID = 1165504242950L;
public Release( Engine engine, ActiveObject owner, ActiveObjectCollection<? extends Release> collection )
	{
		super( engine, owner, (ActiveObjectCollection)collection );
	}
	/**
	 * Plain variables are set up and initial conditions assigned before the user onCreate hook
	 * runs.
	 */
	public void create()
	{
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}
	public void start()
	{
		// The monitor is started before onStartup registers the in, out and access ports.
		inMonitor.start();
		onStartup();
	}
	@Override public void onStartup()
	{
		super.onStartup();
		in.register();
		out.register();
		access.register();
	}
	public void setupPlainVariables_xjal() {
	}
/**
 * Returns null when the owner is not a Service.
 */
public Service get_Service() {
	if( getOwner() instanceof Service ) return (Service) getOwner();
	return null;
}

	/**
	 * Any change to the block makes inMonitor re-evaluate its condition.
	 */
	@Override public void onChange()
	{
		inMonitor.onChange();

	}
	/**
	 * Stops the monitor and unregisters all three ports after the superclass cleanup.
	 */
	@Override public void onDestroy(){
		super.onDestroy();
		inMonitor.onDestroy();
		in.unregister();
		out.unregister();
		access.unregister();
	}
	private void writeObject( java.io.ObjectOutputStream _stream ) throws java.io.IOException
	{
		_stream.defaultWriteObject();
		writeCustomData( _stream );
	}
	/**
	 * After the default read, the ports and the monitor get this object set as their owner again,
	 * and only then is the engine's read completion called.
	 */
	private void readObject( java.io.ObjectInputStream _stream ) throws java.io.IOException, ClassNotFoundException
	{
		_stream.defaultReadObject();
		in.restoreOwner( this );
		out.restoreOwner( this );
		access.restoreOwner( this );
		inMonitor.restoreOwner( this );
		finishReadObject_xjal( _stream, Release.class );
	}
}
