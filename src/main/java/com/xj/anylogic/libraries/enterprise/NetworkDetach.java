/*
 * A flow block that takes each entity arriving on its input port, frees resource units that are
 * attached to that entity inside its network, leaves them at the entity's network location, and
 * pushes the entity to the output port in the same step. An EventCondition monitor watches the
 * input port. When it fires, executeActionOf pulls the entity, calls onEnter, detaches units,
 * calls onExit, forwards the entity and restarts the monitor. The detachAll flag selects the mode:
 * release every attached unit, or release one unit per entry returned by resources(entity). The
 * rest of the class describes icon shapes and port drawing by numeric shape id, and supplies
 * lifecycle and serialization hooks that register the ports and rebind their owner.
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
import java.util.ListIterator;

/**
 * Network Detach block.
 * 
 * Detaches resources from the entity that just entered the
 * block and make them available for use in the Network
 * 
 */

public class NetworkDetach<T extends Entity> extends ActiveObject {

	// -------------------------------------------------------------
	// Block parameters
	// -------------------------------------------------------------

	/**
	 * Whether all attached resource units should be detached.
	 * If false, then only those specified in {@link #resources(Entity)} will be detached
	 */
	public boolean detachAll; 
	/** 
	 * This method provides default (initial) value for detachAll parameter, which will be set to it 
	 * if detachAll value is not set explicitly.
	 */
	public boolean _detachAll_DefaultValue_xjal() {
		// Because the default is false, the block uses the selective mode driven by
		// resources(entity) unless the parameter is set.
		return false;
	}
	public void set_detachAll(boolean _detachAll) {
		// Setting the value it already has returns early, so neither change hook runs and the
		// monitor is not re-evaluated.
		if(_detachAll == detachAll) return;
		this.detachAll = _detachAll;		
		// The per-parameter hook runs first, then the general onChange, which re-tests inMonitor
		// against the new setting.
		onChange_detachAll();	
	onChange();
		}
	void onChange_detachAll() {	}
	
	// -------------------------------------------------------------
	// Overridables
	// -------------------------------------------------------------

	/**
	 * The array of resources that should be detached
	 */
	public NetworkResourcePool[] resources(T entity) {
		// The default null makes the selective branch skip detaching entirely, with no error
		// raised.
		return null;
	}
	
	/**
	 * Callback that is invoked when the entity is detected by the block
	 */
	public void onEnter(T entity) {
	}
	
	/**
	 * Callback that is invoked when the entity leaves the block
	 */
	public void onExit(T entity) {
	}
	
	
	// -------------------------------------------------------------
	//
	// PLAIN PARAMETERS
	//
	// -------------------------------------------------------------

	
	/**
	 *
	 * This methods sets all parameters to default values
	 */
	@Override
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
		// Runs after the superclass reset so this block's own default is the last value written.
		detachAll = _detachAll_DefaultValue_xjal();
	}
	
		/**
	 * Input monitor for in-port
	 */
	public EventCondition inMonitor = new EventCondition(this);

	/**
	 *
	 * Returns the name of the given monitor
	 */
	@Override
	public String getNameOf(EventCondition monitor) {
		// Monitors not owned here fall through to the superclass so inherited monitors keep their
		// names.
		if(monitor==inMonitor) 
			return "inMonitor";
		return super.getNameOf(monitor);
	}

	/**
	 *
	 * Standard monitor checking for ActiveObject
	 */
	@Override
	public boolean testConditionOf(EventCondition monitor) {
		// The monitor fires as soon as the input port reports an entity ready to be taken.
		if(monitor==inMonitor) 
			return in.isEntityReady();
		return super.testConditionOf(monitor);
	}

	/**
	 *
	 * Standard executeAction methods for ActiveObject
	 */
	@Override
	public void executeActionOf(EventCondition monitor) {
		if(monitor==inMonitor) {
			// This is an unchecked cast to the block's entity type, so a mismatch shows up later
			// as a ClassCastException.
			T entity = (T)in.getEntity();
			// Another block on the same output may have taken the entity first.
			if (entity == null) { inMonitor.restart(); return; }
			// The location reference is taken before onEnter runs, and detached units are placed
			// on this rectangle.
			ShapeRectangle entityloc = entity.getNetworkLocation();
			
			onEnter(entity);
			
			Network network = entity.getNetwork(); 
			// A missing network is reported through error before any unit is changed.
			if (network == null) error(Messages.get(Messages.ERROR_ENTITY_NOT_IN_NETWORK));
			// Every unit whose network attachment is set is released, and unattached units are
			// skipped. A null unit list releases nothing.
			if (detachAll) {
				if (entity.getNetworkResourceUnits() != null) {
					for (ResourceUnit ru : entity.getNetworkResourceUnits()) {
						if (ru.isNetworkAttached()) {
							ru.setNetworkAttached(null);
							ru.setNetworkLocation(entityloc);
							// Units become visible again as static network items only when the
							// network uses the 2D animator.
							if (network.isAnimator2D()) network.setStaticItemVisible(ru, true);
						}					
					}
				}
			} else {
				// Each array entry requests one unit from that pool. Listing a pool twice asks for
				// two of its units.
				NetworkResourcePool[] resources = resources(entity);
				if (resources != null && resources.length > 0) {
					// Slot i records the unit taken for resources[i], so one unit fills one slot.
					// For example, with resources {A, A, B} and attached units a1 and a2 of pool A
					// and b1 of pool B, a1 fills slot 0. Slot 0 is then full, so a2 fills slot 1,
					// and b1 fills slot 2, giving nfound = 3.
					ResourceUnit ru[] = new ResourceUnit[resources.length];
					int nfound = 0;
					ListIterator<ResourceUnit> li = entity.getNetworkResourceUnits().listIterator();
					while(li.hasNext()) {
						ResourceUnit r = li.next();
						for (int i=0; i<resources.length; i++) {
							// A unit matches a slot only if it belongs to that slot's pool, the
							// slot is still empty, and the unit is currently attached.
							if ((r.getResourcePool()==resources[i]) && (ru[i]==null) && r.isNetworkAttached()) {
								ru[i]=r;
								r.setNetworkAttached(null);
								r.setNetworkLocation(entityloc);
								if (network.isAnimator2D()) network.setStaticItemVisible(r, true);
								nfound++;
								// The break keeps one unit from filling several slots that name
								// the same pool.
								break;
							}
						}
					}
					// Matched units are released during the scan, so this error comes after them.
					// For example, with resources {A, B} and only an A unit attached, the A unit
					// is freed, nfound = 1 < 2, and then the error is raised.
					if (nfound < resources.length) error(Messages.get(Messages.ERROR_DETACH_NO_RESOURCES));
				}
			}
			// onExit sees the entity with its units already detached but before it moves
			// downstream.
			onExit(entity);
			
			// go to out immediately
			out.take(entity);
			
			// Restarting lets the monitor pick up the next entity waiting at the input port.
			inMonitor.restart();
		} else {
			// Monitors that are not inMonitor keep the inherited behaviour.
			super.executeActionOf(monitor);
		}
	}

	/**
	 *
	 * toString implementation for ActiveObject
	 */
	@Override
	public String toString() {
		// The text reports the full name, then the in and out ports, each shown through its own
		// toString.
		String s = getFullName()+": NetworkDetach\n";
		s += Messages.get(Messages.TOSTR_STD_IN)+in+"\n";
		s += Messages.get(Messages.TOSTR_STD_OUT)+out;
		return s;
	}

	// -------------------------------------------------------------
	//
	// AGENT GRAPHICS
	//
	// -------------------------------------------------------------

	/*Animation constants*/
		
	static final Font textOutCountFont = new Font("SansSerif",Font.PLAIN,8);
	/**
	 * Both counter labels share one Font instance.
	 */
	static final Font textInCountFont = textOutCountFont;
	/**
	 * All four animation colours are built from the same ARGB value with the alpha flag set.
	 */
	static final Color oval1FillColor = new Color(-14990678, true);
	static final Color oval2FillColor = new Color(-14990678, true);
	static final Color oval3FillColor = new Color(-14990678, true);
	static final Color polylineLineColor = new Color(-14990678, true);
	
	
	/*Shape names*/
		
	static final int line = 1; //$NON-NLS-1$
	static final int textOutCount = 2; //$NON-NLS-1$
	static final int textInCount = 3; //$NON-NLS-1$
	static final int oval = 4; //$NON-NLS-1$
	static final int clickSensitiveArea = 5; //$NON-NLS-1$
	static final int cannotExitIndicator = 6; //$NON-NLS-1$
	static final int oval1 = 7; //$NON-NLS-1$
	static final int oval2 = 8; //$NON-NLS-1$
	static final int oval3 = 9; //$NON-NLS-1$
	static final int polyline = 10; //$NON-NLS-1$
	static final int rectangle = 11; //$NON-NLS-1$
	static final int rectangle1 = 12; //$NON-NLS-1$
	static final int line1 = 13; //$NON-NLS-1$
	
	// presentation
	static final int presentation = 0;
	/**
	 * Lists the shapes that form the icon group with id -1.
	 */
	static final int[] iconContent = {
		line,
		textOutCount,
		textInCount,
		oval,
		clickSensitiveArea,
		cannotExitIndicator,
		oval1,
		oval2,
		oval3,
		polyline,
		rectangle,
		rectangle1,
		line1,
	};
	/**
	 * getShapeType returns type 0 for this group id and for presentation id 0.
	 */
	static final int icon = -1;
	
	/**
	 * These are point offsets relative to the polyline origin at (75, 45). The points (0,0),
	 * (-5,-5) and (-10,0) land at (75,45), (70,40) and (65,45).
	 */
	static final double[] polylinePointsDXValues() {
        return new double[] { 0, -5, -10 };
    }
	static final double[] polylinePointsDYValues() {
        return new double[] { 0, -5, 0 };
    }
	
	/*Shape Click Processing*/
	
	@Override
public boolean onShapeClick(int shapeId, int index, double x, double y) {
		switch(shapeId) {
			// A click on this area is consumed here and reaches no other handler.
			case clickSensitiveArea: // clickSensitiveArea
				return true;
		}
		// Other shape ids fall through to the inherited click handling.
		return super.onShapeClick(shapeId, index, x, y);		
	}
		
	/*Shape Groups*/	
	@Override
	public int[] getShapeGroupContent(int shpGroupId) {
		switch(shpGroupId) {
			case icon:
				return iconContent;
		}
		return super.getShapeGroupContent(shpGroupId);
	}
	/*Shape names & types*/
	@Override
	public String getNameOfShape(int shapeId) {
		// The literal cases mirror the shape-name constants above.
		switch (shapeId) {
			case 1: return "line";
			case 2: return "textOutCount";
			case 3: return "textInCount";
			case 4: return "oval";
			case 5: return "clickSensitiveArea";
			case 6: return "cannotExitIndicator";
			case 7: return "oval1";
			case 8: return "oval2";
			case 9: return "oval3";
			case 10: return "polyline";
			case 11: return "rectangle";
			case 12: return "rectangle1";
			case 13: return "line1";
		}
		return super.getNameOfShape(shapeId);
	}
		
	@Override
	public int getShapeType(int shapeId) {
		// Every icon id 1 to 13 needs a type here, and an id that is not listed falls back to the
		// superclass.
		switch (shapeId) {
			case 0: return 0;
			case -1	: return 0;
			case 1: return 2;
			case 2: return 9;
			case 3: return 9;
			case 4: return 8;
			case 5: return 7;
			case 6: return 8;
			case 7: return 8;
			case 8: return 8;
			case 9: return 8;
			case 10: return 3;
			case 11: return 6;
			case 12: return 6;
			case 13: return 2;
		}
		return super.getShapeType(shapeId);
	}


	/*Parameters (standard, bounds, rotation)*/
	
	@Override
	public boolean isShapeVisible(int shapeId) {
		switch(shapeId) {
			case cannotExitIndicator: // cannotExitIndicator
				// The red indicator is drawn only while the output port reports a time violation.
				return out.timeViolation();
		}
		return super.isShapeVisible(shapeId);
	}

	@Override
	public double getShapeX(int shapeId, int index) {
		switch (shapeId) {
			// Coordinates are in the block's icon space, where the ports sit at y = 50.
			case 1:	return 55.0;
			case 2:	return 80.0;
			case 3:	return 60.0;
			case 4:	return 70.0;
			case 5:	return 55.0;
			case 6:	return 90.0;
			case 7:	return 65.0;
			case 8:	return 75.0;
			case 9:	return 70.0;
			case 10:	return 75.0;
			case 11:	return 65.0;
			case 12:	return 68.0;
			case 13:	return 62.0;
			default:	return super.getShapeX(shapeId, index);
		}
	}
		
		
	@Override
	public double getShapeY(int shapeId, int index) {
		switch (shapeId) {
			case 1:	return 50.0;
			case 2:	return 56.0;
			case 3:	return 56.0;
			case 4:	return 50.0;
			case 5:	return 40.0;
			case 6:	return 50.0;
			case 7:	return 45.0;
			case 8:	return 45.0;
			case 9:	return 40.0;
			case 10:	return 45.0;
			case 11:	return 58.0;
			case 12:	return 60.0;
			case 13:	return 55.0;
			default:	return super.getShapeY(shapeId, index);
		}
	}
		
	// Line styles

	@Override
	public Color getShapeLineColor(int shapeId, int index) {
		switch (shapeId) {
			case 5:	return null;
			case 6:	return UtilitiesColor.red;
			case 7:	return null;
			case 8:	return null;
			case 9:	return null;
			case 10:	return polylineLineColor;
			case 11:	return UtilitiesColor.red;
			case 12:	return UtilitiesColor.red;
			case 13:	return UtilitiesColor.blue;
			default:	return super.getShapeLineColor(shapeId, index);
		}
	}
		
	@Override
	public Color getShapeFillColor(int shapeId, int index) {
		switch (shapeId) {
			case 2:	return UtilitiesColor.royalBlue;
			case 3:	return UtilitiesColor.royalBlue;
			case 4:	return UtilitiesColor.white;
			case 5:	return null;
			case 6:	return null;
			case 7:	return oval1FillColor;
			case 8:	return oval2FillColor;
			case 9:	return oval3FillColor;
			case 10:	return null;
			case 11:	return UtilitiesColor.red;
			case 12:	return UtilitiesColor.gold;
			default:	return super.getShapeFillColor(shapeId, index);
		}
	}
					
	@Override
	public int getShapeLineStyle(int shapeId, int index) {
		switch (shapeId) {
			case 1:	return 0;
			case 4:	return 0;
			case 5:	return 0;
			case 6:	return 0;
			case 7:	return 0;
			case 8:	return 0;
			case 9:	return 0;
			case 10:	return 0;
			case 11:	return 0;
			case 12:	return 0;
			case 13:	return 0;
			default:	return super.getShapeLineStyle(shapeId, index);
		}
	}

	@Override
	public double getShapeLineWidth(int shapeId, int index) {
		switch (shapeId) {
			// Only the cannot-exit indicator gets a thicker outline.
			case 6:	return 3.0;
			default:	return super.getShapeLineWidth(shapeId, index);
		}
	}
		
	// Line parameters

	@Override
	public double getShapeLineDx(int shapeId, int index) {
		switch (shapeId) {
			// Both lines are horizontal, because their dy is 0.
			case 1:	return 30.0;
			case 13:	return 16.0;
			default:	return super.getShapeLineDx(shapeId, index);
		}
	}
		
	@Override
	public double getShapeLineDy(int shapeId, int index) {
		switch (shapeId) {
			case 1:	return 0.0;
			case 13:	return 0.0;
			default:	return super.getShapeLineDy(shapeId, index);
		}
	}

	@Override
	public double getShapeWidth(int shapeId, int index) {
		switch (shapeId) {
			case 4:	return 6.0;
			case 5:	return 30.0;
			case 6:	return 20.0;
			case 7:	return 4.0;
			case 8:	return 4.0;
			case 9:	return 4.0;
			case 11:	return 6.0;
			case 12:	return 6.0;
			default:	return super.getShapeWidth(shapeId, index);
		}
	}
		
	@Override
	public double getShapeHeight(int shapeId, int index) {
		switch (shapeId) {
			case 4:	return 6.0;
			case 5:	return 20.0;
			case 6:	return 20.0;
			case 7:	return 4.0;
			case 8:	return 4.0;
			case 9:	return 4.0;
			case 11:	return 6.0;
			case 12:	return 6.0;
			default:	return super.getShapeHeight(shapeId, index);
		}
	}
		
	// Radii

	@Override
	public double getShapeRadiusX(int shapeId, int index) {
		switch (shapeId) {
			case 4:	return 3.0;
			case 5:	return 5.0;
			case 6:	return 10.0;
			case 7:	return 2.0;
			case 8:	return 2.0;
			case 9:	return 2.0;
			default:	return super.getShapeRadiusX(shapeId, index);
		}
	}
		
	@Override
	public double getShapeRadiusY(int shapeId, int index) {
		switch (shapeId) {
			case 4:	return 3.0;
			case 5:	return 5.0;
			case 6:	return 10.0;
			case 7:	return 2.0;
			case 8:	return 2.0;
			case 9:	return 2.0;
			default:	return super.getShapeRadiusY(shapeId, index);
		}
	}
		
	@Override
	public int getShapeNPoints(int shapeId, int index) {
		switch (shapeId) {
			// The point count of 3 must match the length of both polyline offset arrays.
			case 10:	return 3;
			default:	return super.getShapeNPoints(shapeId, index);
		}
	}
		
	/**
	 * The offsets are built once and the same arrays are returned on every call.
	 */
	private static final double[] polylinePointsDX = polylinePointsDXValues(); // polyline
	private static final double[] polylinePointsDY = polylinePointsDYValues(); // polyline
	 
	@Override
	public double[] getShapePointsDx(int shapeId, int index) {
		switch (shapeId) {
			case 10:	return polylinePointsDX;
			default:	return super.getShapePointsDx(shapeId, index);
		}
	}

	@Override
	public double[] getShapePointsDy(int shapeId, int index) {
		switch (shapeId) {
			case 10:	return polylinePointsDY;
			default:	return super.getShapePointsDy(shapeId, index);
		}
	}
		
	// Texts
	
	@Override
	public Object getShapeText(int shapeId, int index) {
		switch (shapeId) {
			// The output label shows out.count and the input label shows in.count.
			case 2:	return format(out.count);
			case 3:	return format(in.count);
			default:	return super.getShapeText(shapeId, index);
		}
	}
		
	@Override
	public Font getShapeFont(int shapeId, int index) {
		switch (shapeId) {
			case 2:	return textOutCountFont;
			case 3:	return textInCountFont;
			default:	return super.getShapeFont(shapeId, index);
		}
	}
		
	@Override
	public int getShapeTextAlignment(int shapeId, int index) {
		switch (shapeId) {
			// The output count and the input count use different alignment codes.
			case 2:	return 0;
			case 3:	return 2;
			default:	return super.getShapeTextAlignment(shapeId, index);
		}
	}
	private void drawModelElementsPorts(Panel panel, Graphics2D g2d, boolean snapshotPanel) {
		// Port positions (50,50) for in and (90,50) for out match the hit tests in
		// onClickModelAtPorts.
		drawPort(panel, g2d, 50, 50, -10, -20, null, in );
		drawPort(panel, g2d, 90, 50, -10, -20, null, out );
	}

	/**
	 *
	 * Draws the model elements (ports) of this block
	 */
	public void drawModelElements(Panel panel, Graphics2D g2d, boolean snapshotPanel) {
		drawModelElementsPorts(panel, g2d, snapshotPanel);
	}


	/**
	 *
	 * onClickModelAt method, processing button click in Model Windows
	 */
	private boolean onClickModelAtPorts(Panel panel, double x, double y, int count, boolean snapshotPanel) {
			// The input port is tested first, and the first hit opens an inspect window and ends
			// the search.
			if( modelElementContains(x, y, 50, 50) ) {
					panel.addInspect(50, 50, this, "in");
					return true;
			}
		
			if( modelElementContains(x, y, 90, 50) ) {
					panel.addInspect(90, 50, this, "out");
					return true;
			}
		
		return false;		
	}

	/**
	 *
	 * Handles a click on the model elements of this block
	 */
	public boolean onClickModelAt(Panel panel, double x, double y, int count, boolean snapshotPanel) {
		boolean clickProcessed = false;
			
		// Port clicks are the only handler, so the flag is false whenever no port is hit.
		if( !clickProcessed ) clickProcessed = onClickModelAtPorts(panel, x, y, count, snapshotPanel);
		return clickProcessed;
	}
	/**
	 * Input port
	 */
	public InPort in = new InPort(this);
	
	/**
	 * Output port
	 */
	public OutPortPush out = new OutPortPush(this);
	
	private static final long serialVersionUID = 1175448557791L;
	
	/**
	 *
	 * Standard implementation of getNameOf methods for ports
	 */
	public String getNameOf(Port<?,?> port) {
		// Ports other than in and out get null instead of a name.
		if(port==in) return "in"; //$NON-NLS-1$
		if(port==out) return "out"; //$NON-NLS-1$
		return null;
	}

	/**
	 *
	 * Standard constructor for ActiveObject
	 */
	public NetworkDetach(Engine engine, ActiveObject ownerObject, ActiveObjectCollection<? extends NetworkDetach> agentList) {
		// The raw cast adapts the wildcard collection type to the superclass constructor.
		super(engine, ownerObject, (ActiveObjectCollection)agentList);
	}
	
	/**
	 *
	 * Standard create method for ActiveObject
	 */	
	public void create() {
		// Plain variables are set up first, then initial conditions are assigned, and only then
		// does onCreate run.
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}
	
	/**
	 *
	 * Standard start method for ActiveObject
	 */	
	public void start() {
		// The input monitor is started before onStartup registers the ports.
		inMonitor.start();
		onStartup();
	}
	
	/**
	 *
	 * Standard onStartup method for ActiveObject
	 */	
	@Override
	public void onStartup() {
		// Both ports are registered after the superclass startup.
		super.onStartup();
		in.register();
		out.register();
	}

	/**
	 *
	 * This method sets up plain variables (this block has none)
	 */	
	public void setupPlainVariables_xjal(){
	}
	
	/**
	 *
	 * OnChange method for ActiveObject
	 */	
	@Override
	public void onChange() {
		// Any change re-tests the input monitor's condition.
		inMonitor.onChange();
	}

	/**
	 *
	 * onDestroy method for ActiveObject
	 */	
	@Override
	public void onDestroy() {
		// The superclass runs first, then the monitor is destroyed and both ports are
		// unregistered.
		super.onDestroy();
		inMonitor.onDestroy();
		in.unregister();
		out.unregister();
	}
	
	/*Custom serialization*/
	private void writeObject(java.io.ObjectOutputStream stream) throws java.io.IOException{
		stream.defaultWriteObject();
		// Custom data is written after the default fields, so readObject must read in the same
		// order.
		writeCustomData(stream);
	}
			
	private void readObject(java.io.ObjectInputStream stream) throws java.io.IOException, ClassNotFoundException {
		stream.defaultReadObject();
		// After default deserialization, the ports and the monitor are pointed back to this object
		// before the remaining data is read.
		in.restoreOwner(this);
		out.restoreOwner(this);
		inMonitor.restoreOwner(this);
		finishReadObject_xjal(stream, NetworkDetach.class);
	}
}
