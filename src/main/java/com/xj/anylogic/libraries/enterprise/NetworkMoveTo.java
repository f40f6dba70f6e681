/*
 * Takes each entity that arrives at the in port, asks the entity's own network to move it to a
 * target rectangle, and pushes it out of the out port when the trip ends. The inMonitor condition
 * watches the in port. Its action finds the destination in one of two ways: from
 * destinationNode(agent), or, when destinationIsNode is false, from the location of the entity's
 * resource unit in the pool returned by destinationResource(). It then calls moveEntityTo with
 * this block and raises count. moved(e) finishes the trip by running onExit, handing the entity to
 * out and lowering count. The presentation methods answer fixed per-shape-id tables, and three
 * labels show in.count, count and out.count.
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

/**
 * T is the entity type handled by the block; the casts from Entity to T in executeActionOf and
 * moved are unchecked.
 */
public class NetworkMoveTo<T extends 	Entity> extends ActiveObject {
	
	// parameters
	
	// public destinationIsNode : boolean [1]; default: = true
	public boolean destinationIsNode;
	public boolean _destinationIsNode_DefaultValue_xjal() { return true; }
	/**
	 * Returns early when the value is unchanged, so the change hooks run only on a real change.
	 * onChange() then re-evaluates inMonitor with the new setting.
	 */
	public void set_destinationIsNode(boolean destinationIsNode) {
		if(destinationIsNode == this.destinationIsNode) return;
		this.destinationIsNode = destinationIsNode;
		onChange_destinationIsNode();
		onChange();
	}
	void onChange_destinationIsNode() {
	}
	
	// public function destinationNode : ShapeRectangle [1]; default: =return null;
	public ShapeRectangle destinationNode(T agent) { return null;}
	
	
	// public destinationResource : NetworkResourcePool [1]; default: =return null;
	public NetworkResourcePool destinationResource() { return null;}

	
	// public function onEnter(T agent); called when an agent enters the block.
	public void onEnter(T agent) {}
	
	// public function onExit(T agent); called when an agent exits the block.
	public void onExit(T agent) {}
	
	
	
	/**
	 * Resets destinationIsNode to true, so by default the destination comes from
	 * destinationNode(agent) rather than from a resource pool.
	 */
	@Override
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
		destinationIsNode = _destinationIsNode_DefaultValue_xjal();
	}
	
	
	// state
	
	// number of agents currently moving inside the block
	private int count;
	
	
	// event conditions
	
	// inMonitor : event condition; fires when an agent is ready at the in port
	public EventCondition inMonitor = new EventCondition(this);
	
	
	@Override
	public String getNameOf(EventCondition condition) {
		if(condition == inMonitor)
			return "inMonitor";
		return super.getNameOf(condition);
	}
	
	
	@Override
	public boolean testConditionOf(EventCondition condition) {
		// The monitor is true exactly while the in port has an entity ready, so the action below
		// runs once per offered entity.
		if(condition == inMonitor)
			return in.isEntityReady();
		return super.testConditionOf(condition);
	}
	
	
	@Override
	@SuppressWarnings("unchecked")
	public void executeActionOf(EventCondition condition) {
		if(condition == inMonitor) {
			// getEntity can give null, for example if the entity was withdrawn; in that case only
			// the restart below runs.
			final T entityT = (T) in.getEntity();
			if(entityT != null) {
				// onEnter runs before the network check, so it also sees entities that then hit
				// the not-in-network error.
				onEnter(entityT);
				Network network = entityT.getNetwork();
				// The network is dereferenced at moveEntityTo below, so reaching that call needs a
				// non-null network.
				if (network==null)
					error(Messages.get(Messages.ERROR_NETMOVETO_ENTITY_NOT_IN_NETWORK_CANNOT_MOVE));
	
				ShapeRectangle destination = null;
				
				// Resource mode takes the first of the entity's units whose pool is the same
				// object (==) as destinationResource(). For example, an entity holding units from
				// pools A and B, with B returned, moves to B's unit location. If no unit matches,
				// or the default null pool is returned, destination stays null and the check below
				// fires.
				if (!destinationIsNode) {
					NetworkResourcePool resPool = destinationResource();

					// find location of the entity's resource unit that belongs to the destination resource pool
					for(ResourceUnit u: entityT.getNetworkResourceUnits())
						if (u.getResourcePool()==resPool) {
							destination=u.getNetworkLocation();
							break;
						}
				} else {
					// The default destinationNode returns null, so node mode reaches the
					// no-destination error unless this method is overridden.
					destination = destinationNode(entityT);
				}
				
				if (destination==null)
					error(Messages.get(Messages.ERROR_NETMOVETO_NO_DEST));
				
				// The block passes itself so the move is tied to this block, and moved(e) is the
				// entry that closes it.
				network.moveEntityTo(entityT, destination, NetworkMoveTo.this);

				// count rises only after the move has been requested; with moved(e) lowering it,
				// size() gives the number of entities in transit.
				count++;
			}
			// The condition is restarted on both branches, so the block keeps taking the next
			// ready entity. Without this, the monitor would handle a single arrival only.
			inMonitor.restart();
			return;
		}
		super.executeActionOf(condition);
	}
	
	
	// internal area
	
	//---------------------------------------------------------------------
		
	void moved(Entity e) {
		// The cast is unchecked; it assumes every entity passed in entered through this block's in
		// port.
		T entityT = (T)e;
		onExit(entityT);
		// onExit runs before the entity is handed to out, and count drops only after that
		// hand-off.
		out.take(entityT);
		count--;
	}
	
	
	/**
	 * Gets the number of agents currently residing inside the block.
	 */
	public int size() {
		return count;
	}
	
	
	
	/**
	 * Builds a multi-line summary with the full name, the in and out ports, and the number of
	 * entities currently moving.
	 */
	@Override
	public String toString() {
		String s;
		s = getFullName()+": NetworkMoveTo\n";
		s += Messages.get(Messages.TOSTR_STD_IN)+in+"\n";
		s += Messages.get(Messages.TOSTR_STD_OUT)+out+"\n";
		s += Messages.get(Messages.TOSTR_CONTAINS)+format(size());
		return s;
	}
		
	//---------------------------------------------------------------------	
	// animation
	static final Font _textInCount_Font = new java.awt.Font("SansSerif", 0, 8);
	/**
	 * Every text label shares one 8-point SansSerif font object.
	 */
	static final Font _textSize_Font = _textInCount_Font;
	static final Font _textOutCount_Font = _textInCount_Font;
	static final Color _oval_FillColor = new Color(0xff1b42aa, true);
	static final Color _oval1_FillColor = new Color(0xff1b42aa, true);
	static final Color _oval2_FillColor = new Color(0xff1b42aa, true);
	static final Color _oval3_FillColor = new Color(0xff1b42aa, true);
	static final Color _oval4_FillColor = new Color(0xff1b42aa, true);
	static final Color _oval5_FillColor = new Color(0xff1b42aa, true);
	static final int line = 1;
	static final int textInCount = 2;
	static final int line2 = 3;
	static final int clickSensitiveArea = 4;
	static final int cannotExitIndicator = 5;
	static final int oval = 6;
	static final int oval1 = 7;
	static final int oval2 = 8;
	static final int oval3 = 9;
	static final int oval4 = 10;
	static final int oval5 = 11;
	static final int line3 = 12;
	static final int poly1 = 13;
	static final int textSize = 14;
	static final int textOutCount = 15;
	static final int presentation = 0;
	/**
	 * The icon group (id -1) holds shapes 1 through 15; getShapeGroupContent returns this shared
	 * array as is.
	 */
	static final int[] _icon_content = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
	static final int icon = -1;
	/**
	 * Offsets of the three vertices of poly1, relative to its position (74, 46).
	 */
	static final double[] _poly1_pointsDX_xjal() { return new double[] {0,0,6}; }
	static final double[] _poly1_pointsDY_xjal() { return new double[] {0,8,4}; }
		
	/**
	 * A click on clickSensitiveArea is consumed here. Other shapes fall through to the superclass.
	 */
	public boolean onShapeClick(int shapeId, int elementIndex, double x, double y) {
		switch(shapeId) {
			case clickSensitiveArea:
				return true;
		}
		return super.onShapeClick(shapeId, elementIndex, x, y);
	}
	
	public int[] getShapeGroupContent(int shapeId) {
		switch(shapeId) {
			case icon:
				return _icon_content;
		}
		return super.getShapeGroupContent(shapeId);
	}
	
	public String getNameOfShape(int shapeId) {
		switch(shapeId) {
			case 1 : return "line";
			case 2 : return "textInCount";
			case 3 : return "line2";
			case 4 : return "clickSensitiveArea";
			case 5 : return "cannotExitIndicator";
			case 6 : return "oval";
			case 7 : return "oval1";
			case 8 : return "oval2";
			case 9 : return "oval3";
			case 10 : return "oval4";
			case 11 : return "oval5";
			case 12 : return "line3";
			case 13 : return "poly1";
			case 14 : return "textSize";
			case 15 : return "textOutCount";
		}
		return super.getNameOfShape(shapeId);
	}
	
	/**
	 * Gives each shape id a fixed type code. Ids not listed here, such as other groups, are left
	 * to the superclass.
	 */
	public int getShapeType(int shapeId) {
		switch(shapeId) {
			case presentation : return 0;
			case 1 : return 2;
			case 2 : return 9;
			case 3 : return 2;
			case 4 : return 7;
			case 5 : return 8;
			case 6 : return 8;
			case 7 : return 8;
			case 8 : return 8;
			case 9 : return 8;
			case 10 : return 8;
			case 11 : return 8;
			case 12 : return 2;
			case 13 : return 3;
			case 14 : return 9;
			case 15 : return 9;
			case icon : return 0;
		}
		return super.getShapeType(shapeId);
	}
	
	/**
	 * The red cannotExitIndicator is drawn only while out.timeViolation() is true. Every other
	 * shape's visibility comes from the superclass.
	 */
	public boolean isShapeVisible(int shapeId) {
		switch(shapeId) {
			case cannotExitIndicator : return out.timeViolation();
		}
		return super.isShapeVisible(shapeId);
	}
	
	/**
	 * Positions are fixed block-local coordinates, matched by id; getShapeY gives the other
	 * coordinate.
	 */
	public double getShapeX(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 1 : return 89;
			case 2 : return 60;
			case 3 : return 54;
			case 4 : return 55;
			case 5 : return 100;
			case 6 : return 70;
			case 7 : return 65;
			case 8 : return 70;
			case 9 : return 85;
			case 10 : return 80;
			case 11 : return 80;
			case 12 : return 69;
			case 13 : return 74;
			case 14 : return 75;
			case 15 : return 90;
		}
		return super.getShapeX(shapeId, shapeIndex);
	}
	
	public double getShapeY(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 1 : return 50;
			case 2 : return 56;
			case 3 : return 50;
			case 4 : return 40;
			case 5 : return 50;
			case 6 : return 43;
			case 7 : return 50;
			case 8 : return 57;
			case 9 : return 50;
			case 10 : return 57;
			case 11 : return 43;
			case 12 : return 50;
			case 13 : return 46;
			case 14 : return 30;
			case 15 : return 56;
		}
		return super.getShapeY(shapeId, shapeIndex);
	}
	
	/**
	 * null line colors leave those shapes with no outline; only cannotExitIndicator (red) and
	 * line3 are colored.
	 */
	public Color getShapeLineColor(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 4 : return null;
			case 5 : return UtilitiesColor.red;
			case 6 : return null;
			case 7 : return null;
			case 8 : return null;
			case 9 : return null;
			case 10 : return null;
			case 11 : return null;
			case 12 : return UtilitiesColor.dodgerBlue;
			case 13 : return null;
		}
		return super.getShapeLineColor(shapeId, shapeIndex);
	}
	
	public Color getShapeFillColor(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 2 : return UtilitiesColor.royalBlue;
			case 4 : return null;
			case 5 : return null;
			case 6 : return _oval_FillColor;
			case 7 : return _oval1_FillColor;
			case 8 : return _oval2_FillColor;
			case 9 : return _oval3_FillColor;
			case 10 : return _oval4_FillColor;
			case 11 : return _oval5_FillColor;
			case 13 : return UtilitiesColor.dodgerBlue;
			case 14 : return UtilitiesColor.green;
			case 15 : return UtilitiesColor.royalBlue;
		}
		return super.getShapeFillColor(shapeId, shapeIndex);
	}
	
	public int getShapeLineStyle(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 1 : return 0;
			case 3 : return 0;
			case 4 : return 0;
			case 5 : return 0;
			case 6 : return 0;
			case 7 : return 0;
			case 8 : return 0;
			case 9 : return 0;
			case 10 : return 0;
			case 11 : return 0;
			case 12 : return 0;
			case 13 : return 0;
		}
		return super.getShapeLineStyle(shapeId, shapeIndex);
	}
	
	public double getShapeLineWidth(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 5 : return 3;
		}
		return super.getShapeLineWidth(shapeId, shapeIndex);
	}
	
	public double getShapeLineDx(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 1 : return 7;
			case 3 : return 7;
			case 12 : return 9;
		}
		return super.getShapeLineDx(shapeId, shapeIndex);
	}
	
	public double getShapeLineDy(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 1 : return 0;
			case 3 : return 0;
			case 12 : return 0;
		}
		return super.getShapeLineDy(shapeId, shapeIndex);
	}
	
	/**
	 * Size and corner radii come as sets: the click area is 40x20 with radius 5, the indicator
	 * 20x20 with radius 10, and each oval 4x4 with radius 2.
	 */
	public double getShapeWidth(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 4 : return 40;
			case 5 : return 20;
			case 6 : return 4;
			case 7 : return 4;
			case 8 : return 4;
			case 9 : return 4;
			case 10 : return 4;
			case 11 : return 4;
		}
		return super.getShapeWidth(shapeId, shapeIndex);
	}
	
	public double getShapeHeight(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 4 : return 20;
			case 5 : return 20;
			case 6 : return 4;
			case 7 : return 4;
			case 8 : return 4;
			case 9 : return 4;
			case 10 : return 4;
			case 11 : return 4;
		}
		return super.getShapeHeight(shapeId, shapeIndex);
	}
	
	public double getShapeRadiusX(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 4 : return 5;
			case 5 : return 10;
			case 6 : return 2;
			case 7 : return 2;
			case 8 : return 2;
			case 9 : return 2;
			case 10 : return 2;
			case 11 : return 2;
		}
		return super.getShapeRadiusX(shapeId, shapeIndex);
	}
	
	public double getShapeRadiusY(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 4 : return 5;
			case 5 : return 10;
			case 6 : return 2;
			case 7 : return 2;
			case 8 : return 2;
			case 9 : return 2;
			case 10 : return 2;
			case 11 : return 2;
		}
		return super.getShapeRadiusY(shapeId, shapeIndex);
	}
	
	public int getShapeNPoints(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 13 : return 3;
		}
		return super.getShapeNPoints(shapeId, shapeIndex);
	}
	
	/**
	 * The point arrays are built once and the same instances are returned on every call.
	 */
	private static final double[] _poly1_pointsDX = _poly1_pointsDX_xjal();
	private static final double[] _poly1_pointsDY = _poly1_pointsDY_xjal();
	
	public double[] getShapePointsDx(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 13 : return _poly1_pointsDX;
		}
		return super.getShapePointsDx(shapeId, shapeIndex);
	}
	
	public double[] getShapePointsDy(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 13 : return _poly1_pointsDY;
		}
		return super.getShapePointsDy(shapeId, shapeIndex);
	}
	
	/**
	 * The three labels show in.count, the number of entities in transit, and out.count, formatted
	 * with the inherited format().
	 */
	public Object getShapeText(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 2 : return format(in.count);
			case 14 : return format(count);
			case 15 : return format(out.count);
		}
		return super.getShapeText(shapeId, shapeIndex);
	}
	
	public Font getShapeFont(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 2 : return _textInCount_Font;
			case 14 : return _textSize_Font;
			case 15 : return _textOutCount_Font;
		}
		return super.getShapeFont(shapeId, shapeIndex);
	}
	
	/**
	 * The in-count, size and out-count labels each use a different alignment code (2, 1 and 0).
	 */
	public int getShapeTextAlignment(int shapeId, int shapeIndex) {
		switch(shapeId) {
			case 2 : return 2;
			case 14 : return 1;
			case 15 : return 0;
		}
		return super.getShapeTextAlignment(shapeId, shapeIndex);
	}
	
	private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly) {
		// The out port is drawn at (100, 50) and the in port at (50, 50); the click handling below
		// tests the same points.
		drawPort(_panel, _g, 100, 50, -10, -20, null, out);
		drawPort(_panel, _g, 50, 50, -10, -20, null, in);
	}
	
	public void drawModelElements(Panel _panel, Graphics2D _g, boolean _publicOnly){
		drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
	}
	
	/**
	 * The out port is tested before the in port. A hit opens an inspect window for that port by
	 * name and ends the click handling.
	 */
	private boolean onClickModelAt_Ports_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
		if(modelElementContains(_x, _y, 100, 50)) {
			_panel.addInspect(100,50, NetworkMoveTo.this, "out");
			return true;
		}
		if(modelElementContains(_x, _y, 50, 50)) {
			_panel.addInspect(50,50, NetworkMoveTo.this, "in");
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true only when a port was hit; other clicks are not handled here.
	 */
	public boolean onClickModelAt(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
		if(onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly)) return true;
		return false;
	}
	
	//---------------------------------------------------------------------
	
	public OutPortPush out = new OutPortPush(this);
	public InPort in = new InPort(this);
	//---------------------------------------------------------------------
		
	public String getNameOf(Port<?,?> port) {
		if(port == out) {
			return "out";
		}
		if(port == in) {
			return "in";
		}
		return null;
	}
	
	private static final long serialVersionUID = 1172473348785L;
	//---------------------------------------------------------------------
	
	public NetworkMoveTo(Engine _engine, ActiveObject _owner, ActiveObjectCollection<? extends NetworkMoveTo> _collection){
		super(_engine, _owner, _collection);
	}
	
	/**
	 * Plain variables are set up first, then initial conditions, and only then the onCreate hook.
	 */
	public void create(){
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}
	
	/**
	 * inMonitor is started before onStartup registers the ports, so it is active once entities can
	 * arrive.
	 */
	public void start(){
		inMonitor.start();
		onStartup();
	}
	
	public void onStartup() {
		super.onStartup();
		in.register();
		out.register();
	}
	
	public void setupPlainVariables_xjal(){
	}
	
	/**
	 * Gives the owner as NetworkStoragePick, or null when the owner is of another type;
	 * get_NetworkStoragePut works the same way.
	 */
	public NetworkStoragePick get_NetworkStoragePick(){
		Object _owner = getOwner();
		if(_owner instanceof NetworkStoragePick)
			return (NetworkStoragePick)_owner;
		return null;
	}
	
	public NetworkStoragePut get_NetworkStoragePut(){
		Object _owner = getOwner();
		if(_owner instanceof NetworkStoragePut)
			return (NetworkStoragePut)_owner;
		return null;
	}
	
	/**
	 * Any parameter change makes inMonitor re-test its condition.
	 */
	public void onChange() {
		inMonitor.onChange();
	}
	
	/**
	 * After the superclass teardown, the condition is destroyed and both ports are unregistered,
	 * which reverses the start-up work.
	 */
	public void onDestroy(){
		super.onDestroy();
		inMonitor.onDestroy();
		in.unregister();
		out.unregister();
	}
	
	private void writeObject(ObjectOutputStream _stream) throws IOException {
		_stream.defaultWriteObject();
		writeCustomData(_stream);
	}
	
	/**
	 * After default deserialization, the ports and the condition are pointed back at this block
	 * before the shared read-finishing step runs.
	 */
	private void readObject(ObjectInputStream _stream) throws IOException, ClassNotFoundException {
		_stream.defaultReadObject();
		out.restoreOwner(this);
		in.restoreOwner(this);
		inMonitor.restoreOwner(this);
		finishReadObject_xjal(_stream, NetworkMoveTo.class);
	}
}
