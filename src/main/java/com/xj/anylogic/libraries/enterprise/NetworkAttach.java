/*
 * Takes entities from its input port one at a time, attaches resource units to each entity, and
 * pushes the entity out through an output port that can report a time violation. The condition
 * event inMonitor is true while any OutPort connected to in is ready; when it fires,
 * executeActionOf pulls the entity, calls onEnter, attaches units and calls onExit. It then hands
 * the entity to out and restarts the monitor for the next one. onChange forwards to inMonitor, so
 * a ready upstream port or a parameter change makes the condition be tested again. The rest of the
 * class describes the block's icon through switches on integer shape ids.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventCondition;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ListIterator;

public class NetworkAttach<T extends Entity> extends ActiveObject
{

	// Parameters
	public boolean attachAll;

	public boolean _attachAll_DefaultValue_xjal(){ NetworkAttach self=this; return false; }

	/**
	 * Setting the same value returns at once, with no hook call and no re-evaluation. A new value
	 * first runs onChange_attachAll and then onChange, which makes inMonitor test its condition
	 * again.
	 */
	public void set_attachAll(boolean attachAll)
	{
		if(attachAll==this.attachAll){
			return;
		}
		this.attachAll=attachAll;
		onChange_attachAll();
		this.onChange();
	}

	/**
	 * Empty hook, run by set_attachAll only when the value really changes.
	 */
	void onChange_attachAll() {
	}

	// Functions
	@SuppressWarnings("unchecked")
	/** Returns the resource pools whose units should be attached to the entity; null by default */
	public NetworkResourcePool[] resources(T entity)
	{
		// Default returns null. With attachAll false, this means no units are attached at all,
		// because the null check at the attach step skips the whole branch.
		@SuppressWarnings("unused") NetworkAttach self=this;
		return null;
	}

	/** this method is called when the entity enters, before resources are attached */
	public void onEnter(T entity)
	{
		@SuppressWarnings("unused") NetworkAttach self=this;
	}

	/** this method is called after resources are attached, just before moving entity to the output port */
	public void onExit(T entity)
	{
		@SuppressWarnings("unused") NetworkAttach self=this;
	}

	@Override
	public void setParametersToDefaultValues()
	{
		super.setParametersToDefaultValues();
		// The default is false, so unless overridden the block attaches only units from the pools
		// that resources() returns.
		this.attachAll = _attachAll_DefaultValue_xjal();
	}

	// Events
	public EventCondition inMonitor=new EventCondition(this);

	@Override
	public String getNameOf(final EventCondition _e)
	{
		// Matched by reference, so only this block's own inMonitor is named here.
		if(_e==inMonitor)
			return "inMonitor";
		return super.getNameOf(_e);
	}

	@Override
	public boolean testConditionOf(EventCondition _e)
	{
		// Only tells that some connected OutPort has its ready flag set. Another receiver may
		// still take the entity first, which is why the action tolerates a null entity.
		if(_e==inMonitor) 
			return in.isEntityReady();
		return super.testConditionOf(_e); 
	}

	@SuppressWarnings("unchecked")
	@Override
	public void executeActionOf(EventCondition _e)
	{
		if(_e==inMonitor)
		{
			// Another block on the same output may have taken the entity first: then only the
			// monitor is restarted.
			T entity = (T) in.getEntity();
			if(entity==null){ inMonitor.restart(); return; }
			// The location is read before onEnter, so the user hook cannot change which shape
			// units are matched against. Units match only if their location is this very shape
			// object, compared with ==.
			ShapeRectangle entityloc = entity.getNetworkLocation();

			// give the model the chance to do something before attaching
			onEnter(entity);

		    Network network = entity.getNetwork();
		    // Both attach branches use the network to hide attached units in 2D animation.
		    if(network==null) error(Messages.get(Messages.ERROR_ENTITY_NOT_IN_NETWORK));

		    // Units from static pools are never attached in this mode. Units are attached
		    // only if their location is the entity's location shape object.
		    if(attachAll){
		    	// attach all non-static resources at the entity location
			    for(ResourceUnit unit: entity.getNetworkResourceUnits())
			    	if(((NetworkResourcePool)unit.getResourcePool()).type!=Network.RESOURCE_STATIC && unit.getNetworkLocation()==entityloc){
			    		// Example: an entity at shape S holds units u1 (mobile pool, at S), u2
			    		// (static pool, at S) and u3 (mobile pool, at another shape). Only u1 gets
			    		// attached, and no error is raised for the others.
			    		unit.setNetworkAttached(entity);
                        if ( network.isAnimator2D() )
                            network.setStaticItemVisible(unit, false);
                    }
		    } else {
		    	// resources() is called once per entity, after onEnter, so onEnter can prepare
		    	// state that resources() reads.
		    	NetworkResourcePool[] resources = resources(entity);
		    	// A null or empty array attaches nothing and raises no error.
		    	if(resources!=null && resources.length>0){
				    // attach only specified ones
				    ResourceUnit units[] = new ResourceUnit[resources.length];
				    // Counts the filled slots of units; the check below compares it with the
				    // number of requested entries.
				    int nfound = 0;
				    // The entity's units are scanned in list order, so when several units qualify
				    // for the same entry, the earliest one in the list is attached.
				    ListIterator<ResourceUnit> li = (entity.getNetworkResourceUnits()).listIterator();
				    while(li.hasNext()){
				    	ResourceUnit unit = li.next();
				    	// Each unit fills at most one slot. Example: resources = {P, P} with units
				    	// a and b of P at the location. a fills slot 0 and breaks; for b, slot 0
				    	// is taken, so the loop goes on and b fills slot 1. A pool listed twice
				    	// therefore needs two units.
				    	for(int i=0; i<resources.length; i++){
				    		// This check runs only while scanning the entity's units. If the
				    		// entity holds no units, a static pool is not reported here, and the
				    		// count check below reports it instead.
				    		if(resources[i].type==Network.RESOURCE_STATIC)
				    			error(Messages.get(Messages.ERROR_ATTACH_STATIC_UNIT));
				    		// Pools are compared by reference, so the array must hold the same
				    		// pool objects the units belong to.
				    		if(unit.getResourcePool()==resources[i]){
				    			// A unit of the right pool but at another location is passed over.
				    			// It can leave its slot empty and lead to the error below.
				    			if(units[i]==null && unit.getNetworkLocation()==entityloc){
		                            units[i] = unit;
		                            unit.setNetworkAttached(entity);
		                            if ( network.isAnimator2D() )
		                                network.setStaticItemVisible(unit, false);
		                            nfound++;
		                            // Without this break, one unit could also fill a later slot
		                            // that names the same pool, and nfound would count it twice.
		                            break;
		                        }
				    		}
				    	}
				    }
				    // Example: resources = {A, B} and the entity holds only a unit of A at its
				    // location; nfound is 1, which is less than 2, so the error is reported. The
				    // units already attached at that point are not detached here.
				    if(nfound<resources.length){
				    	error(Messages.get(Messages.ERROR_ATTACH_ENTITY_NOT_POSSESS_RESOURCE));
				    }
		    	}
		    }

			// onExit sees the entity with its units already attached, before the entity leaves
			// through out.
			onExit(entity);

			// The monitor is restarted only after the entity is handed on, so the next entity is
			// looked for once this one has left.
			out.take((T)entity);
			inMonitor.restart();
			return;
		}
		super.executeActionOf(_e);
	}

	@Override
	public String toString()
	{
		// Shows the full name, then the in and out ports with their own toString output, which
		// includes the received count.
		String s=getFullName()+ ": NetworkAttach\n";
		s+=Messages.get(Messages.TOSTR_STD_IN)+this.in + "\n";
		s+=Messages.get(Messages.TOSTR_STD_OUT)+this.out;
		return s;
	}


	// Animation
	static final java.awt.Font _textOutCount_Font = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, (int)8);
	/**
	 * Both count labels share one font object.
	 */
	static final java.awt.Font _textInCount_Font = _textOutCount_Font;
	static final java.awt.Color _oval1_FillColor = new java.awt.Color((int)-14990678,true);
	static final java.awt.Color _oval2_FillColor = new java.awt.Color((int)-14990678,true);
	static final java.awt.Color _oval3_FillColor = new java.awt.Color((int)-14990678,true);
	static final java.awt.Color _polyline_LineColor = new java.awt.Color((int)-14990678,true);
    /**
     * Shape ids used in every get/is shape switch below. Id 0 is the presentation and -1 is the
     * icon group.
     */
    static final int line = 1;
    static final int textOutCount = 2;
    static final int textInCount = 3;
    static final int oval = 4;
    static final int clickSensitiveArea = 5;
    static final int cannotExitIndicator = 6;
    static final int oval1 = 7;
    static final int oval2 = 8;
    static final int oval3 = 9;
    static final int polyline = 10;
    static final int rectangle = 11;
    static final int rectangle1 = 12;
    static final int polyline1 = 13;
    
    static final int presentation = 0; 
    /**
     * Members of the icon group; getShapeGroupContent returns this array for id -1.
     */
    static final int[] _icon_content = {line, textOutCount, textInCount, oval, clickSensitiveArea, cannotExitIndicator, oval1, oval2, oval3, polyline, rectangle, rectangle1, polyline1};

    static final int icon = -1; 

	/**
	 * Point offsets relative to the shape's position. Each call builds a new array, and the
	 * results are cached once in static fields further down.
	 */
	static final double[] _polyline_pointsDX_xjal() { return new double[] {0, -5, -10}; }
	static final double[] _polyline_pointsDY_xjal() { return new double[] {0, -5, 0}; }
	static final double[] _polyline1_pointsDX_xjal() { return new double[] {0, 3, 3, 0}; }
	static final double[] _polyline1_pointsDY_xjal() { return new double[] {0, 0, 6, 6}; }
	
	@SuppressWarnings({ "fallthrough", "unused" })
	@Override
	public boolean onShapeClick(final int _shape, int index, double clickx, double clicky){
		switch(_shape){
		// Clicks on this area are reported as handled; any other shape falls through to the
		// superclass.
		case clickSensitiveArea:
			return true;
		default:
			return super.onShapeClick(_shape, index, clickx, clicky);
		}
	}

    @SuppressWarnings({ "fallthrough", "unused" })
    @Override
    public int[] getShapeGroupContent(final int _shape){
    	switch(_shape){
    	case -1: return _icon_content;
    	}
    	return super.getShapeGroupContent(_shape);
    }
    
	@SuppressWarnings({ "fallthrough", "unused" })
	@Override
	public String getNameOfShape(final int _shape){
		switch(_shape){
		case line: return "line";
		case textOutCount: return "textOutCount";
		case textInCount: return "textInCount";
		case oval: return "oval";
		case clickSensitiveArea: return "clickSensitiveArea";
		case cannotExitIndicator: return "cannotExitIndicator";
		case oval1: return "oval1";
		case oval2: return "oval2";
		case oval3: return "oval3";
		case polyline: return "polyline";
		case rectangle: return "rectangle";
		case rectangle1: return "rectangle1";
		case polyline1: return "polyline1";
		}
		return super.getNameOfShape(_shape);
	}

	@SuppressWarnings("unused")
	@Override
	public int getShapeType(final int _shape){
		switch(_shape){
		case 0: return 0/*ShapePresentation*/;
		case -1: return 0/*ShapeActiveAreaParent*/;
		case line: return 2/*ShapeLine*/;
		case textOutCount: return 9/*ShapeText*/;
		case textInCount: return 9/*ShapeText*/;
		case oval: return 8/*ShapeOval*/;
		case clickSensitiveArea: return 7/*ShapeRectangularActiveArea*/;
		case cannotExitIndicator: return 8/*ShapeOval*/;
		case oval1: return 8/*ShapeOval*/;
		case oval2: return 8/*ShapeOval*/;
		case oval3: return 8/*ShapeOval*/;
		case polyline: return 3/*ShapePolyline*/;
		case rectangle: return 6/*ShapeRect*/;
		case rectangle1: return 6/*ShapeRect*/;
		case polyline1: return 3/*ShapePolyline*/;
		}
		return super.getShapeType(_shape);
	}


	@SuppressWarnings("unused")
	@Override
	public boolean isShapeVisible(final int _shape){
		switch(_shape){
		case cannotExitIndicator:
			// The red ring appears only while out reports a time violation, so it is evaluated on
			// each redraw rather than stored.
			return out.timeViolation();
		}
		return super.isShapeVisible(_shape);
	}


	@SuppressWarnings("unused")
	@Override
	public double getShapeX(final int _shape, int index){
		switch(_shape){
		case line:
			// Every icon x coordinate is an offset from 55, and y values below are offsets from
			// 50. Moving the icon means changing the base in both methods.
			return 55+0;
		case textOutCount:
			return 55+25;
		case textInCount:
			return 55+5;
		case oval:
			return 55+15;
		case clickSensitiveArea:
			return 55+0;
		case cannotExitIndicator:
			return 55+35;
		case oval1:
			return 55+10;
		case oval2:
			return 55+20;
		case oval3:
			return 55+15;
		case polyline:
			return 55+20;
		case rectangle:
			return 55+10;
		case rectangle1:
			return 55+13;
		case polyline1:
			return 55+19;
		}
		return super.getShapeX(_shape, index);
	}

	@SuppressWarnings("unused")
	@Override
	public double getShapeY(final int _shape, int index){
		switch(_shape){
		case line:
			return 50+0;
		case textOutCount:
			return 50+6;
		case textInCount:
			return 50+6;
		case oval:
			return 50+0;
		case clickSensitiveArea:
			return 50+-10;
		case cannotExitIndicator:
			return 50+0;
		case oval1:
			return 50+-5;
		case oval2:
			return 50+-5;
		case oval3:
			return 50+-10;
		case polyline:
			return 50+-5;
		case rectangle:
			return 50+8;
		case rectangle1:
			return 50+10;
		case polyline1:
			return 50+3;
		}
		return super.getShapeY(_shape, index);
	}

	@SuppressWarnings("unused")
	@Override
	public java.awt.Color getShapeLineColor(final int _shape, int index){
		switch(_shape){
		case clickSensitiveArea:
			// A null line color here, and null fills below, leave that part of the shape without a
			// stroke or fill.
			return null;
		case cannotExitIndicator:
			return UtilitiesColor.red;
		case oval1:
			return null;
		case oval2:
			return null;
		case oval3:
			return null;
		case polyline:
			return _polyline_LineColor;
		case rectangle:
			return UtilitiesColor.red;
		case rectangle1:
			return UtilitiesColor.red;
		case polyline1:
			return UtilitiesColor.blue;
		}
		return super.getShapeLineColor(_shape, index);
	}


	@SuppressWarnings("unused")
	@Override
	public java.awt.Color getShapeFillColor(final int _shape, int index){
		switch(_shape){
		case textOutCount:
			return UtilitiesColor.royalBlue;
		case textInCount:
			return UtilitiesColor.royalBlue;
		case oval:
			return UtilitiesColor.white;
		case clickSensitiveArea:
			return null;
		case cannotExitIndicator:
			return null;
		case oval1:
			return _oval1_FillColor;
		case oval2:
			return _oval2_FillColor;
		case oval3:
			return _oval3_FillColor;
		case polyline:
			return null;
		case rectangle:
			return UtilitiesColor.red;
		case rectangle1:
			return UtilitiesColor.gold;
		case polyline1:
			return null;
		}
		return super.getShapeFillColor(_shape, index);
	}

	@SuppressWarnings("unused")
	@Override
	public int getShapeLineStyle(final int _shape, int index){
		switch(_shape){
		case line:
			return java.awt.BasicStroke.CAP_BUTT;
		case oval:
			return java.awt.BasicStroke.CAP_BUTT;
		case clickSensitiveArea:
			return java.awt.BasicStroke.CAP_BUTT;
		case cannotExitIndicator:
			return java.awt.BasicStroke.CAP_BUTT;
		case oval1:
			return java.awt.BasicStroke.CAP_BUTT;
		case oval2:
			return java.awt.BasicStroke.CAP_BUTT;
		case oval3:
			return java.awt.BasicStroke.CAP_BUTT;
		case polyline:
			return java.awt.BasicStroke.CAP_BUTT;
		case rectangle:
			return java.awt.BasicStroke.CAP_BUTT;
		case rectangle1:
			return java.awt.BasicStroke.CAP_BUTT;
		case polyline1:
			return java.awt.BasicStroke.CAP_BUTT;
		}
		return super.getShapeLineStyle(_shape, index);
	}
	
	@SuppressWarnings("unused")
	@Override
	public double getShapeLineWidth(final int _shape, int index) {
		switch(_shape){
		case cannotExitIndicator:
			// The violation ring is drawn thicker than the other shapes so it stands out.
			return 3;
		case polyline1:
			return 2;
		}
		return super.getShapeLineWidth(_shape, index);
	}

	@SuppressWarnings("unused")
	@Override
	public double getShapeLineDx(final int _shape, int index){
		switch(_shape){
		case line:
			// The line runs 30 units to the right and stays level, as its dy below is 0.
			return 30;
		}
		return super.getShapeLineDx(_shape, index);
	}

	@SuppressWarnings("unused")
	@Override
	public double getShapeLineDy(final int _shape, int index){
		switch(_shape){
		case line:
			return 0;
		}
		return super.getShapeLineDy(_shape, index);
	}

	@SuppressWarnings("unused")
	@Override
	public double getShapeWidth(final int _shape, int index){
		switch(_shape){
		case oval:
			return 6;
		case clickSensitiveArea:
			return 30;
		case cannotExitIndicator:
			return 20;
		case oval1:
			return 4;
		case oval2:
			return 4;
		case oval3:
			return 4;
		case rectangle:
			return 6;
		case rectangle1:
			return 6;
		}
		return super.getShapeWidth(_shape, index);
	}

	@SuppressWarnings("unused")
	@Override
	public double getShapeHeight(final int _shape, int index){
		switch(_shape){
		case oval:
			return 6;
		case clickSensitiveArea:
			return 20;
		case cannotExitIndicator:
			return 20;
		case oval1:
			return 4;
		case oval2:
			return 4;
		case oval3:
			return 4;
		case rectangle:
			return 6;
		case rectangle1:
			return 6;
		}
		return super.getShapeHeight(_shape, index);
	}
	
	@SuppressWarnings("unused")
	@Override
	public double getShapeRadiusX(final int _shape, int index) {
		switch(_shape){
		case oval:
			return 3;
		case clickSensitiveArea:
			return 5;
		case cannotExitIndicator:
			return 10;
		case oval1:
			return 2;
		case oval2:
			return 2;
		case oval3:
			return 2;
		}
		return super.getShapeRadiusX(_shape, index);
	}

	@SuppressWarnings("unused")
	@Override
	public double getShapeRadiusY(final int _shape, int index) {
		switch(_shape){
		case oval:
			return 3;
		case clickSensitiveArea:
			return 5;
		case cannotExitIndicator:
			return 10;
		case oval1:
			return 2;
		case oval2:
			return 2;
		case oval3:
			return 2;
		}
		return super.getShapeRadiusY(_shape, index);
	}

	@SuppressWarnings("unused")
	@Override
	public int getShapeNPoints(final int _shape, int index){
		switch(_shape){
		case polyline:
			// These counts must match the lengths of the matching point arrays: 3 for polyline and
			// 4 for polyline1.
			return 3;
		case polyline1:
			return 4;
		}
		return super.getShapeNPoints(_shape, index);
	}

	/**
	 * Cached once at class load, so every draw call returns the same arrays.
	 */
	private static final double[] _polyline_pointsDX = _polyline_pointsDX_xjal();
	private static final double[] _polyline_pointsDY = _polyline_pointsDY_xjal();
    private static final double[] _polyline1_pointsDX = _polyline1_pointsDX_xjal();
    private static final double[] _polyline1_pointsDY = _polyline1_pointsDY_xjal();
	
	@SuppressWarnings("unused")
	@Override
	public double[] getShapePointsDx(final int _shape, int index){
		switch(_shape){
		case polyline:
			return _polyline_pointsDX;
		case polyline1:
			return _polyline1_pointsDX;
		}
		return super.getShapePointsDx(_shape, index);
	}
	
	@SuppressWarnings("unused")
	@Override
	public double[] getShapePointsDy(final int _shape, int index){
		switch(_shape){
		case polyline:
			return _polyline_pointsDY;
		case polyline1:
			return _polyline1_pointsDY;
		}
		return super.getShapePointsDy(_shape, index);
	}

	@SuppressWarnings("unused")
	@Override
	public Object getShapeText(final int _shape, int index){
		switch(_shape){
		case textOutCount:
			// Shows how many entities have left through out. The in label shows in.count, which
			// rises each time getEntity returns a non-null entity.
			return format(out.count);
		case textInCount:
			return format(in.count);
		}
		return super.getShapeText(_shape, index);
	}

	@SuppressWarnings("unused")
	@Override
	public java.awt.Font getShapeFont(final int _shape, int index){
		switch(_shape){
		case textOutCount:
			return _textOutCount_Font;
		case textInCount:
			return _textInCount_Font;
		}
		return super.getShapeFont(_shape, index);
	}

	@SuppressWarnings("unused")
	@Override
	public int getShapeTextAlignment(final int _shape, int index) {
		switch(_shape){
		case textOutCount:
			// The out label and the in label get different alignment codes; this changes how each
			// text sits against its x position.
			return 0;
		case textInCount:
			return 2;
		}
		return super.getShapeTextAlignment(_shape, index);
	}


	private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly)
	{
		
		// in is drawn at (50,50) and out at (90,50). onClickModelAt tests the same points, so both
		// places must change together.
		drawPort(_panel, _g, 50, 50, -10, -20, null, in);
		drawPort(_panel, _g, 90, 50, -10, -20, null, out);

	}

	public void drawModelElements(Panel _panel, Graphics2D _g, boolean _publicOnly) {
		drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
	}

	private boolean onClickModelAt_Ports_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly)
	{
		// A click near a port opens an inspector for that port by its field name, and handling
		// stops at the first hit.
		if(modelElementContains(_x, _y, 50, 50))
		{
			_panel.addInspect(50, 50, this, "in");
			return true;
		}
		if(modelElementContains(_x, _y, 90, 50))
		{
			_panel.addInspect(90, 50, this, "out");
			return true;
		}

		return false;
	}
	
	public boolean onClickModelAt(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly)
	{
		if(this.onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly))
			return true;
		
		return false;
	}



	// Ports
	public InPort in=new InPort(this);
	public OutPortPush out=new OutPortPush(this);
    private static final long serialVersionUID = 1173488890516L;

	/** Returns the name of the given port if it belongs to this object, otherwise null. */
	public String getNameOf(final Port<?, ?> _p)
	{
		// Matched by reference; a port of any other object gives null.
		if(_p==in) return "in";
		if(_p==out) return "out";
		return null;
	}

	public NetworkAttach(Engine engine, ActiveObject owner, ActiveObjectCollection<? extends NetworkAttach> collection)
	{
		// The collection is passed on as a raw type.
		super(engine, owner, (ActiveObjectCollection) collection);
	}
	
	public void create()
	{
		// Plain variables are set up and initial conditions assigned before onCreate runs, so the
		// user hook sees an initialized block.
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		this.onCreate();
	}

	public void start()
	{
		// start sensors and flowchart nodes
		this.inMonitor.start();
		this.onStartup();
	}

	@Override
	public void onStartup()
	{
		super.onStartup();
		// Ports are registered after the superclass startup; onDestroy unregisters them again.
		in.register();
		out.register();
	}

	public void setupPlainVariables_xjal()
	{

	}

	public NetworkSeize get_NetworkSeize()
	{
		// Returns the owner only when this block is embedded in a NetworkSeize, and null
		// otherwise.
		ActiveObject owner = getOwner();
		if(owner instanceof NetworkSeize) return (NetworkSeize)owner;
		else return null;
	}

	public NetworkStoragePick get_NetworkStoragePick()
	{
		// Same as above, for a NetworkStoragePick owner.
		ActiveObject owner = getOwner();
		if(owner instanceof NetworkStoragePick) return (NetworkStoragePick)owner;
		else return null;
	}
	
	@Override
	public void onChange()
	{
		// InPort.entityIsReady calls this through getActiveObject().onChange(), so a ready
		// upstream port leads straight to a new test of the monitor condition. The superclass
		// onChange is not called here.
		this.inMonitor.onChange();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The monitor is destroyed and the ports unregistered after the superclass cleanup, so no
		// further entity is pulled into a destroyed block.
		inMonitor.onDestroy();
		in.unregister();
		out.unregister();
	}


	// Process save/load
	private void writeObject(ObjectOutputStream _stream) throws IOException 
	{
		_stream.defaultWriteObject();
		// Custom data is written after the default fields, and reading handles it in the same
		// order.
		writeCustomData(_stream);
	}

	private void readObject(ObjectInputStream _stream) throws IOException, ClassNotFoundException 
	{
		_stream.defaultReadObject();
		// The ports and the event get their owner back right after the default fields are read and
		// before finishReadObject_xjal, so later restore steps see fully linked members.
		in.restoreOwner(this);
		out.restoreOwner(this);
		inMonitor.restoreOwner(this);

		finishReadObject_xjal(_stream, NetworkAttach.class);
	}

}
