/*
 * Moves entities from an input port into a network and passes them on through an output port. A
 * condition monitor holds while the input port has an entity ready. Its action then checks the
 * setup, sets the entity's network and entry node, and adds it to the network's items. It also
 * sets the entity's speed, runs the onEnter hook and pushes the entity out. The monitor is
 * restarted after each action so later entities are handled. The ports are registered at startup
 * and unregistered on destroy. The rest maps integer shape ids to fixed geometry, colors and texts
 * for the block's icon, whose counters show the in and out counts.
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

/**
 * A NetworkEnter block enters a given entity to a network.
 * <br>
 * NetworkEnter
 *
 */
public class NetworkEnter<T extends Entity>
	extends ActiveObject
{
	/** 
	 * Network to which the entrance block sends entities
	 */
	public Network network;

	/**
	 * The default network is null, so a model must assign one before the first entity arrives or
	 * the not-defined error is raised on entry.
	 */
	public Network _network_DefaultValue_xjal()
	{
		NetworkEnter self = this;
		return null;
	}

	public void set_network(Network p_network)
	{
		// Assigning the same reference returns early, so the change hooks and the monitor re-check
		// run only on a real change.
		if (p_network == this.network)
		{
			return;
		}
		this.network = p_network;
		// The network-specific hook runs first, then onChange, which asks inMonitor to re-evaluate
		// its condition.
		onChange_network();
		onChange();
	}

	void onChange_network()
	{
	}

	/** 
	 * Network's node for entering the entity
	 */
	public ShapeRectangle entryNode(T entity)
	{
		NetworkEnter self = this;
		// Returns null unless overridden, so with this default every arriving entity fails the
		// entry-node check.
		return  null;
	}

	/** 
	 * Actions on entering the network
	 */
	public void onEnter(T entity)
	{
		NetworkEnter self = this;
	}

	/** 
	 * Entering speed to the network
	 */
	public double speed(T entity)
	{
		NetworkEnter self = this;
		// The same speed of 10 is given to every entity unless overridden; the value is passed to
		// setNetworkSpeed after the entity is added to the network.
		return  10;
	}

	public void setParametersToDefaultValues()
	{
		super.setParametersToDefaultValues();
		{
			// Runs after the parent's defaults, so the network is reset to whatever
			// _network_DefaultValue_xjal returns, which is null here.
			this.network = _network_DefaultValue_xjal();
		}
	}

	/**
	 * Takes an entity from the input port as soon as one is ready,
	 * places it into the network and passes it to the output port.
	 */
	public EventCondition inMonitor = new EventCondition(this);

	public String getNameOf(EventCondition monitor)
	{
		// Monitors are matched by identity; any monitor other than inMonitor is named by the
		// parent class.
		if (monitor == inMonitor)
		{
			return "inMonitor";
		}
		else
		{
			return super.getNameOf(monitor);
		}
	}

	public boolean testConditionOf(EventCondition monitor)
	{
		if (monitor == inMonitor)
		{
			// The monitor's condition holds exactly while the input port reports a waiting entity.
			return in.isEntityReady();
		}
		else
		{
			return super.testConditionOf(monitor);
		}
	}

	public void executeActionOf(EventCondition monitor)
	{
		if (monitor == inMonitor)
		{
			// getEntity may yield null; then all placement is skipped but the monitor is still
			// restarted below.
			T entity = (T)in.getEntity();
			if (entity != null)
			{
				// Checks run in a fixed order: network set, entry node present, network has a
				// group, entry node inside that group, entity not already in a network.
				if (network == null)
				{
					error(Messages.get(Messages.ERROR_NETWORK_NOT_DEFINED));
				}

				ShapeRectangle entrynode = entryNode(entity);

				if (entrynode == null)
				{
					error(Messages.get(Messages.ERROR_NETENTER_NO_ENTRY_NODE));
				}

				if (network.networkGroup == null)
				{
					error(Messages.format(Messages.ERROR_NETENTER_NO_NETGROUP,network.getName()));
				}

				// The group test is by reference; on mismatch the node is highlighted before the
				// error so the offending rectangle is visible in the animation.
				if (!(entrynode.getGroup() == network.networkGroup))
				{
					network.highLightErrorRectangle(entrynode);
					error(Messages.format(Messages.ERROR_NETENTER_ENTRY_NOT_IN_GROUP,entrynode.getName(),network.networkGroup.getName()));
				}

				// An entity that already belongs to a network cannot enter another one through
				// this block.
				if (entity.getNetwork() != null)
				{
					error(Messages.get(Messages.ERROR_NETENTER_REENTER));
				}

				// The entity records its network and entry node before the network lists it, makes
				// it visible and gets its speed.
				entity.setNetwork(network, entrynode);

				network.addItem(entity);
				network.setItemVisible(entity, true);
				entity.setNetworkSpeed(speed(entity));

				// The hook sees the entity already placed with its speed set, and runs before
				// out.take hands it to the next block.
				onEnter(entity);
				out.take(entity);
			}

			// Restarting after every action, even for a null entity, keeps the block watching for
			// the next entity.
			inMonitor.restart();
		}
		else
		{
			super.executeActionOf(monitor);
		}
	}

	public java.lang.String toString()
	{
		// Example result for a block named "root.enter": "root.enter: NetworkEnter", a newline,
		// then the in-port and out-port lines.
		String s = getFullName() + ": " + "NetworkEnter" + "\n";

		s += Messages.get(Messages.TOSTR_STD_IN) + in + "\n";
		s += Messages.get(Messages.TOSTR_STD_OUT) + out;

		return s;
	}

	static final Font textInCountFont = new Font("SansSerif", Font.PLAIN, 8);
	/**
	 * Both counter texts share one Font object.
	 */
	static final Font textOutCountFont = textInCountFont;

	/**
	 * Every fill and line color below is built from the same ARGB value with alpha enabled.
	 */
	static final Color ovalFillColor = new Color(-14990678, true);
	static final Color oval1FillColor = new Color(-14990678, true);
	static final Color oval2FillColor = new Color(-14990678, true);
	static final Color oval3FillColor = new Color(-14990678, true);
	static final Color oval4FillColor = new Color(-14990678, true);
	static final Color oval5FillColor = new Color(-14990678, true);
	static final Color polylineLineColor = new Color(-14990678, true);
	static final Color line3LineColor = new Color(-14990678, true);

	// Animation shape id
	static final int line = 1;
	/**
	 * Ids are chained from line = 1 up to line3 = 15, so they never collide with presentation (0)
	 * or icon (-1).
	 */
	static final int textInCount = line + 1;
	static final int textOutCount = textInCount + 1;
	static final int line2 = textOutCount + 1;
	static final int clickSensitiveArea = line2 + 1;
	static final int cannotExitIndicator = clickSensitiveArea + 1;
	static final int poly = cannotExitIndicator + 1;
	static final int oval = poly + 1;
	static final int oval1 = oval + 1;
	static final int oval2 = oval1 + 1;
	static final int oval3 = oval2 + 1;
	static final int oval4 = oval3 + 1;
	static final int oval5 = oval4 + 1;
	static final int polyline = oval5 + 1;
	static final int line3 = polyline + 1;

	static final int presentation = 0;
	/**
	 * All 15 shape ids form the icon group returned by getShapeGroupContent for icon.
	 */
	static final int[] iconContent = {
		line,
		textInCount,
		textOutCount,
		line2,
		clickSensitiveArea,
		cannotExitIndicator,
		poly,
		oval,
		oval1,
		oval2,
		oval3,
		oval4,
		oval5,
		polyline,
		line3
	};
	static final int icon = -1;

	static final double[] createPolyPointsDx()
	{
		// Offsets (0,0), (0,8) and (6,4) are relative to the poly's position (63,46), giving a
		// triangle whose tip is at (69,50).
		return new double[] {0,0,6};
	}
	static final double[] createPolyPointsDy()
	{
		return new double[] {0,8,4};
	}

	static final double[] createPolylinePointsDx()
	{
		// The nine offsets must match the count of 9 that getShapeNPoints reports for polyline,
		// just as poly's three match its count of 3.
		return new double[] {0,5,0,-11,-5,-10,0,-5,0};
	}
	static final double[] createPolylinePointsDy()
	{
		return new double[] {0,7,14,14,7,0,0,7,14};
	}

	public boolean onShapeClick(int _shape, int _index, double clickx, double clicky)
	{
		switch( _shape )
		{
		// Clicks inside the click-sensitive area are reported as handled here instead of going to
		// the parent.
		case clickSensitiveArea:
			return true;

		default: 
			return super.onShapeClick(_shape, _index, clickx, clicky);
		}
	}

	public int[] getShapeGroupContent(int _shape)
	{
		switch( _shape )
		{
		case icon:
			return iconContent;

		default: 
			return super.getShapeGroupContent(_shape);
		}
	}

	public String getNameOfShape(int _shape)
	{
		switch( _shape )
		{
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

	public int getShapeType(int _shape)
	{
		switch( _shape )
		{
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

	public boolean isShapeVisible(int _shape)
	{
		switch( _shape )
		{

		case cannotExitIndicator:
			// The indicator shows only while the output port reports a time violation.
			return out.timeViolation();

		default: 
			return super.isShapeVisible(_shape);
		}
	}

	public double getShapeX(int _shape, int _index)
	{
		switch( _shape )
		{
		case line:
			return 89;

		case textInCount:
			return 60;

		case textOutCount:
			return 90;

		case line2:
			return 54;

		// The area spans x 55 to 95 (width 40) and y 40 to 60 (height 20), covering the icon
		// between the in port at 50 and the out port at 100.
		case clickSensitiveArea:
			return 55;

		case cannotExitIndicator:
			// The indicator's 20 by 20 rectangle starts at (100,50), where the out port is drawn.
			return 100;

		case poly:
			return 63;

		case oval:
			return 70;

		case oval1:
			return 75;

		case oval2:
			return 70;

		case oval3:
			return 85;

		case oval4:
			return 80;

		case oval5:
			return 80;

		case polyline:
			return 80;

		case line3:
			return 75;

		default: 
			return super.getShapeX(_shape, _index);
		}
	}

	public double getShapeY(int _shape, int _index)
	{
		switch( _shape )
		{
		case line:
			return 50;

		case textInCount:
			return 56;

		case textOutCount:
			return 56;

		case line2:
			return 50;

		case clickSensitiveArea:
			return 40;

		case cannotExitIndicator:
			return 50;

		case poly:
			return 46;

		case oval:
			return 43;

		case oval1:
			return 50;

		case oval2:
			return 57;

		case oval3:
			return 50;

		case oval4:
			return 57;

		case oval5:
			return 43;

		case polyline:
			return 43;

		case line3:
			return 50;

		default: 
			return super.getShapeY(_shape, _index);
		}
	}

	public java.awt.Color getShapeLineColor(int _shape, int _index)
	{
		switch( _shape )
		{

		case clickSensitiveArea:
			return null;

		case cannotExitIndicator:
			return UtilitiesColor.red;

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
			// Only polyline and line3 get an explicit line color; poly and the ovals return null
			// here and are drawn by fill.
			return polylineLineColor;

		case line3:
			return line3LineColor;

		default: 
			return super.getShapeLineColor(_shape, _index);
		}
	}

	public java.awt.Color getShapeFillColor(int _shape, int _index)
	{
		switch( _shape )
		{
		case textInCount:
			return UtilitiesColor.royalBlue;

		case textOutCount:
			return UtilitiesColor.royalBlue;

		case clickSensitiveArea:
			return null;

		case cannotExitIndicator:
			return null;

		case poly:
			return UtilitiesColor.black;

		case oval:
			return ovalFillColor;

		case oval1:
			return oval1FillColor;

		case oval2:
			return oval2FillColor;

		case oval3:
			return oval3FillColor;

		case oval4:
			return oval4FillColor;

		case oval5:
			return oval5FillColor;

		case polyline:
			return null;

		default: 
			return super.getShapeFillColor(_shape, _index);
		} 
	}

	public int getShapeLineStyle(int _shape, int _index)
	{
		switch( _shape )
		{
		case line:
			return 0;

		case line2:
			return 0;

		case clickSensitiveArea:
			return 0;

		case cannotExitIndicator:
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

		default: 
			return super.getShapeLineStyle(_shape, _index);
		}
	}

	public double getShapeLineWidth(int _shape, int _index)
	{
		switch( _shape )
		{
		case cannotExitIndicator:
			return 3;

		default: 
			return super.getShapeLineWidth(_shape, _index);
		}
	}

	public double getShapeLineDx(int _shape, int _index)
	{
		switch( _shape )
		{
		case line:
			return 7;

		case line2:
			return 10;

		case line3:
			return 10;

		default: 
			return super.getShapeLineDx(_shape, _index);
		}
	}

	public double getShapeLineDy(int _shape, int _index)
	{
		switch( _shape )
		{
		case line:
			return 0;

		case line2:
			return 0;

		case line3:
			return 0;

		default: 
			return super.getShapeLineDy(_shape, _index);
		}
	}

	public double getShapeWidth(int _shape, int _index)
	{
		switch( _shape )
		{

		case clickSensitiveArea:
			return 40;

		case cannotExitIndicator:
			return 20;

		case oval:
			return 4;

		case oval1:
			return 4;

		case oval2:
			return 4;

		case oval3:
			return 4;

		case oval4:
			return 4;

		case oval5:
			return 4;

		default: 
			return super.getShapeWidth(_shape, _index);
		}
	}

	public double getShapeHeight(int _shape, int _index)
	{
		switch( _shape )
		{

		case clickSensitiveArea:
			return 20;

		case cannotExitIndicator:
			return 20;

		case oval:
			return 4;

		case oval1:
			return 4;

		case oval2:
			return 4;

		case oval3:
			return 4;

		case oval4:
			return 4;

		case oval5:
			return 4;

		default: 
			return super.getShapeHeight(_shape, _index);
		}
	}

	public double getShapeRadiusX(int _shape, int _index)
	{
		switch( _shape )
		{

		case clickSensitiveArea:
			return 5;

		case cannotExitIndicator:
			return 10;

		case oval:
			return 2;

		case oval1:
			return 2;

		case oval2:
			return 2;

		case oval3:
			return 2;

		case oval4:
			return 2;

		case oval5:
			return 2;

		default: 
			return super.getShapeRadiusX(_shape, _index);
		}
	}

	public double getShapeRadiusY(int _shape, int _index)
	{
		switch( _shape )
		{

		case clickSensitiveArea:
			return 5;

		case cannotExitIndicator:
			return 10;

		case oval:
			return 2;

		case oval1:
			return 2;

		case oval2:
			return 2;

		case oval3:
			return 2;

		case oval4:
			return 2;

		case oval5:
			return 2;

		default: 
			return super.getShapeRadiusY(_shape, _index);
		}
	}

	public int getShapeNPoints(int _shape, int _index)
	{
		switch( _shape )
		{
		case poly:
			return 3;

		case polyline:
			return 9;

		default: 
			return super.getShapeNPoints(_shape, _index);
		}
	}

	/**
	 * Each array is built once and shared by all instances; the getters return the same array
	 * object on every call.
	 */
	private static final double[] polyPointsDx = createPolyPointsDx();
	private static final double[] polyPointsDy = createPolyPointsDy();

	private static final double[] polylinePointsDx = createPolylinePointsDx();
	private static final double[] polylinePointsDy = createPolylinePointsDy();

	public double[] getShapePointsDx(int _shape, int _index)
	{
		switch( _shape )
		{
		case poly:
			return polyPointsDx;

		case polyline:
			return polylinePointsDx;

		default: 
			return super.getShapePointsDx(_shape, _index);
		}
	}

	public double[] getShapePointsDy(int _shape, int _index)
	{
		switch( _shape )
		{
		case poly:
			return polyPointsDy;

		case polyline:
			return polylinePointsDy;

		default: 
			return super.getShapePointsDy(_shape, _index);
		}
	}

	public Object getShapeText(int _shape, int _index)
	{
		switch( _shape )
		{
		case textInCount:
			// The counters show the in and out port counts through format, refreshed each time the
			// text is requested.
			return format(in.count);

		case textOutCount:
			return format(out.count);

		default: 
			return super.getShapeText(_shape, _index);
		}
	}

	public java.awt.Font getShapeFont(int _shape, int _index)
	{
		switch( _shape )
		{
		case textInCount:
			return textInCountFont; //"SansSerif,Plain,8"

		case textOutCount:
			return textOutCountFont; //"SansSerif,Plain,8"

		default: 
			return super.getShapeFont(_shape, _index);
		}
	}

	public int getShapeTextAlignment(int _shape, int _index)
	{
		switch( _shape )
		{
		case textInCount:
			return 2;

		case textOutCount:
			return 0;

		default: 
			return super.getShapeTextAlignment(_shape, _index);
		}
	}

	private void drawPorts(Panel p, java.awt.Graphics2D g, boolean selected) 
	{
		// The port positions (100,50) for out and (50,50) for in must match the coordinates tested
		// in onClickModelAtPorts.
		drawPort(p, g, 100, 50, -10, -20, null, out);
		drawPort(p, g, 50, 50, -10, -20, null, in);
	}

	public void drawModelElements(Panel p, java.awt.Graphics2D g, boolean selected)
	{

		drawPorts(p, g, selected);
	}

	private boolean onClickModelAtPorts(Panel p, double x, double y, int c, boolean forDesktop)
	{

		// Out is tested before in; if neither port contains the point, false lets onClickModelAt
		// report the click as unhandled.
		if (modelElementContains(x, y, 100.0, 50.0))
		{
			p.addInspect(100.0, 50.0, this, "out");
			return true;
		}
		if (modelElementContains(x, y, 50.0, 50.0))
		{
			p.addInspect(50.0, 50.0, this, "in");
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean onClickModelAt(Panel p, double x, double y, int clickCount, boolean forDesktop)
	{

		if (onClickModelAtPorts(p, x, y, clickCount, forDesktop) )
		{
			return true;
		}

		return false;
	}

	/**
	 * Entities leave through this push port in executeActionOf and arrive through in, whose
	 * readiness drives inMonitor.
	 */
	public OutPortPush out = new OutPortPush(this);
	public InPort in = new InPort(this);


	public java.lang.String getNameOf(Port p)
	{
		if (p == out) return "out";
		if (p == in) return "in";
		// Ports owned by any other block get null.
		return null;
	}

	public NetworkEnter(Engine engine, ActiveObject parent_, ActiveObjectCollection<? extends NetworkEnter> owningCollection_)
	{
		// Only links the block to its engine, parent and collection; the setup work happens in
		// create and start.
		super(engine, parent_, owningCollection_);
	
	}

	/**
	 * Initializes created instance
	 */
	public void create()
	{
		// initialize model blocks, variables, events
		setupPlainVariables_xjal();
		// initialize block instances
		assignInitialConditions_xjal();
		// Plain variables are set up, then initial conditions assigned, and only then onCreate
		// runs.
		onCreate();
	}

	public void start()
	{
		// The monitor starts before onStartup registers the ports, so the condition is already
		// active when ports come online.
		inMonitor.start();
		onStartup();
	}

	public void onStartup()
	{
		super.onStartup();
		// The parent's startup runs before the ports register.
		in.register();
		out.register();
	}


	public void setupPlainVariables_xjal()
	{
	}

	/** 
	 * Should be called after plain variables are changed
	 */
	public void onChange()
	{
		// inMonitor is asked to re-check its condition whenever a plain variable such as network
		// changes.
		inMonitor.onChange();
	}

	public void onDestroy()
	{
		// Teardown runs the parent first, then stops the monitor, then unregisters both ports, the
		// reverse of registration at startup.
		super.onDestroy();
		inMonitor.onDestroy();
		in.unregister();
		out.unregister();
	}

	private void writeObject(java.io.ObjectOutputStream oos) throws java.io.IOException
	{
		oos.defaultWriteObject();
		// Custom data is written right after the default fields; readObject must read in the same
		// order.
		writeCustomData(oos);
	}

	private void readObject(java.io.ObjectInputStream ois)
			throws java.io.IOException, java.lang.ClassNotFoundException
	{
		ois.defaultReadObject();
		// Ports and monitor get their owner link back before finishReadObject_xjal completes the
		// restore.
		out.restoreOwner(this);
		in.restoreOwner(this);
		inMonitor.restoreOwner(this);
		finishReadObject_xjal(ois, NetworkEnter.class);
	}

	private static final long serialVersionUID = 1172699597225L;
}
