/*
 * Measures how long each entity takes to travel from one of several start blocks to this block,
 * and passes the entity on from the in port to the out port. When the out port is asked for an
 * entity, it takes the one waiting at in, removes that entity's recorded start time from a start
 * object's map, and adds the elapsed model time to a histogram and to a time-stamped dataset
 * before calling onEnter. A timeout event refreshes the histogram once per time unit from the
 * engine start time. The rest of the class defines the icon shapes, draws and inspects the ports,
 * and handles lifecycle and serialization; onStartup registers both ports and applies the dataset
 * capacity.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.analysis.DataSet;
import com.xj.anylogic.engine.analysis.HistogramSmartData;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * T is the entity type handed to onEnter; the out port casts the entity taken from in to T without
 * a check.
 */
public class TimeMeasureEnd<T extends Entity> extends ActiveObject
{
	// --------------------------------------------------------------------------------------------
	//  Parameters
	// --------------------------------------------------------------------------------------------

	// parameter startObjects
 
	public TimeMeasureStart[] startObjects;

	/**
	 * The default is null, so startObjects must be assigned before startup, or onStartup reports
	 * an error.
	 */
	public TimeMeasureStart[] _startObjects_DefaultValue_xjal() { return null; }

	public  void set_startObjects(  TimeMeasureStart[] startObjects) 
	{ 
		// An early return happens only when the same array reference is passed; a different array
		// with equal contents still fires both change callbacks.
		if (startObjects == this.startObjects) return;
		this.startObjects = startObjects;
		onChange_startObjects();
		onChange(); 
	}
 
	void onChange_startObjects() {}

	// callback onEnter

 
	public void onEnter(
			T self)

	{
	}

	// parameter datasetCapacity
 
	public int datasetCapacity;

	/**
	 * This default matches the initial DataSet capacity of 100, so with no override onStartup's
	 * setCapacity leaves the size as it is.
	 */
	public int _datasetCapacity_DefaultValue_xjal() { return 100; }

	public  void set_datasetCapacity(  int datasetCapacity) 
	{ 
		if (datasetCapacity == this.datasetCapacity) return;
		// onChange_datasetCapacity is empty here, so the new value reaches dataset through
		// onStartup's setCapacity call rather than through this setter.
		this.datasetCapacity = datasetCapacity;
		onChange_datasetCapacity();
		onChange(); 
	}
 
	void onChange_datasetCapacity() {}

	// --------------------------------------------------------------------------------------------
	//  Parameter defaults
	// --------------------------------------------------------------------------------------------

	@Override
	public void setParametersToDefaultValues()
	{
		// The base defaults are set first, and then this class's two parameters.
		super.setParametersToDefaultValues();
		startObjects = _startObjects_DefaultValue_xjal();
		datasetCapacity = _datasetCapacity_DefaultValue_xjal();
	}

	// auto update for distribution chart

	public EventTimeout _distribution_autoUpdateEvent_xjal = new EventTimeout(this); 

	@Override
	public String getNameOf(EventTimeout _e)
	{
		// Each event hook matches the auto-update event by reference and hands every other event
		// to the superclass.
		if (_e == _distribution_autoUpdateEvent_xjal)
			return "distribution auto update event";

		return super.getNameOf(_e);
	}

	@Override
	public int getModeOf(EventTimeout _e)
	{
		if (_e == _distribution_autoUpdateEvent_xjal)
			return 1;

		return super.getModeOf(_e);
	}

	@Override
	public double getFirstOccurrenceTime(EventTimeout _e)
	{
		// The first refresh happens at the engine start time, and evaluateTimeoutOf then spaces
		// later refreshes 1.0 time unit apart.
		if (_e == _distribution_autoUpdateEvent_xjal)
			return getEngine().getStartTime();

		return super.getFirstOccurrenceTime(_e);
	}

	@Override
	public double evaluateTimeoutOf(EventTimeout _e)
	{
		if (_e == _distribution_autoUpdateEvent_xjal)
			return 1.0;

		return super.evaluateTimeoutOf(_e);
	}

	@Override
	public void executeActionOf(EventTimeout _e)
	{
		if (_e == _distribution_autoUpdateEvent_xjal)
		{
			distribution.update();
			// The return keeps the superclass from also acting on this event.
			return;
		}

		super.executeActionOf(_e);
	}

	@Override
	public String toString()
	{
		// The result puts the full name, the in and out ports and the histogram text on separate
		// lines.
		String s = getFullName() + ": TimeMeasureEnd\n";
		s += Messages.get(Messages.TOSTR_STD_IN) + in + "\n";
		s += Messages.get(Messages.TOSTR_STD_OUT)+ out + "\n";
		s += Messages.get(Messages.TIMEMEASURESTART_TOSTR_TIME_DISTR) ;
		s += distribution.toString();
		return s;
	}

	public void resetStats()
	{
		// Only the two collectors are cleared; the port counts shown in the icon texts are left as
		// they are.
		distribution.reset();
		dataset.reset();
	}

	// --------------------------------------------------------------------------------------------
	//  Class fields
	// --------------------------------------------------------------------------------------------

	public HistogramSmartData distribution;
	{
		// Both collectors are built in instance initializers, so they exist before the ports,
		// which are declared later, can add samples.
		distribution = new HistogramSmartData(20, 0.1, false, false, 0.1, 0.1);
	}

	public DataSet dataset;
	{
		// This capacity of 100 is replaced by datasetCapacity in onStartup.
		dataset = new DataSet(100);
	}

	// --------------------------------------------------------------------------------------------
	//  Presentation
	// --------------------------------------------------------------------------------------------

	static final Font _textOutCount_Font = new Font("SansSerif", 0, 8);

	/**
	 * Both count labels share one font object.
	 */
	static final Font _textInCount_Font = _textOutCount_Font;

	// static shape descriptors
	static final int textOutCount = 1;
	static final int textInCount = 2;
	static final int oval = 3;
	static final int clickSensitiveArea = 4;
	static final int _polyline = 5;
	static final int _polyline1 = 6;
	static final int presentation = 0;

	// static group content arrays
	static final int[] _icon_content = { 1, 2, 3, 4, 5, 6 };

	// static shape descriptors
	static final int icon = -1;


	static final double[] _polyline_pointsDX_xjal()
	{
		// Each call builds a new array, so the two polylines never share offset storage.
		double[] _pointsDX = new double[3];
		_pointsDX[0] = 0.0;
		// The offsets relative to the polyline origin are (0,0), (-8,3) and (0,6).
		_pointsDX[1] = -8.0;
		_pointsDX[2] = 0.0;
		return _pointsDX;
	}

	static final double[] _polyline_pointsDY_xjal()
	{
		double[] _pointsDY = new double[3];
		_pointsDY[0] = 0.0;
		_pointsDY[1] = 3.0;
		_pointsDY[2] = 6.0;
		return _pointsDY;
	}

	static final double[] _polyline1_pointsDX_xjal()
	{
		// The offsets relative to the origin of polyline1 are (0,0), (0,4) and (2,5).
		double[] _pointsDX = new double[3];
		_pointsDX[0] = 0.0;
		_pointsDX[1] = 0.0;
		_pointsDX[2] = 2.0;
		return _pointsDX;
	}

	static final double[] _polyline1_pointsDY_xjal()
	{
		double[] _pointsDY = new double[3];
		_pointsDY[0] = 0.0;
		_pointsDY[1] = 4.0;
		_pointsDY[2] = 5.0;
		return _pointsDY;
	}

	@Override
	public boolean onShapeClick(int _shape, int index, double clickx, double clicky)
	{
		switch (_shape)
		{
		// A click on the sensitive area is consumed by returning true; clicks on other shapes go
		// to the superclass.
		case clickSensitiveArea:
			return true;
		}

		return super.onShapeClick(_shape, index, clickx, clicky);
	}

	@Override
	public int[] getShapeGroupContent(int _shape)
	{
		switch (_shape)
		{
		case icon:
			return _icon_content;
		}

		return super.getShapeGroupContent(_shape);
	}

	@Override
	public String getNameOfShape(int _shape)
	{
		switch (_shape)
		{
		case textOutCount:
			return "textOutCount";
		case textInCount:
			return "textInCount";
		case oval:
			return "oval";
		case clickSensitiveArea:
			return "clickSensitiveArea";
		}

		return super.getNameOfShape(_shape);
	}

	@Override
	public int getShapeType(int _shape)
	{
		switch (_shape)
		{
		case icon:
			return 0;
		case presentation:
			return 0;
		case textOutCount:
			return 9;
		case textInCount:
			return 9;
		case oval:
			return 8;
		case clickSensitiveArea:
			return 7;
		}

		return super.getShapeType(_shape);
	}

	@Override
	public double getShapeX(int _shape, int index)
	{
		switch (_shape)
		{
		case textOutCount:
			// The out label sits at x 60 and the in label at x 50, the same x values at which the
			// ports are drawn.
			return 60.0;
		case textInCount:
			return 50.0;
		case oval:
			return 55.0;
		case clickSensitiveArea:
			return 48.0;
		}

		return super.getShapeX(_shape, index);
	}

	@Override
	public double getShapeY(int _shape, int index)
	{
		switch (_shape)
		{
		case textOutCount:
			return 56.0;
		case textInCount:
			return 56.0;
		case oval:
			return 39.0;
		case clickSensitiveArea:
			return 43.0;
		}

		return super.getShapeY(_shape, index);
	}

	@Override
	public Color getShapeLineColor(int _shape, int index)
	{
		switch (_shape)
		{
		case clickSensitiveArea:
			return null;
		}

		return super.getShapeLineColor(_shape, index);
	}

	@Override
	public Color getShapeFillColor(int _shape, int index)
	{
		switch (_shape)
		{
		case textOutCount:
			return UtilitiesColor.royalBlue;
		case textInCount:
			return UtilitiesColor.royalBlue;
		case oval:
			return null;
		case clickSensitiveArea:
			return null;
		}

		return super.getShapeFillColor(_shape, index);
	}

	@Override
	public int getShapeLineStyle(int _shape, int index)
	{
		switch (_shape)
		{
		case oval:
			return 0;
		case clickSensitiveArea:
			return 0;
		}

		return super.getShapeLineStyle(_shape, index);
	}

	@Override
	public double getShapeWidth(int _shape, int index)
	{
		switch (_shape)
		{
		case oval:
			return 10.0;
		case clickSensitiveArea:
			return 14.0;
		}

		return super.getShapeWidth(_shape, index);
	}

	@Override
	public double getShapeHeight(int _shape, int index)
	{
		switch (_shape)
		{
		case oval:
			return 10.0;
		case clickSensitiveArea:
			return 14.0;
		}

		return super.getShapeHeight(_shape, index);
	}

	@Override
	public double getShapeRadiusX(int _shape, int index)
	{
		switch (_shape)
		{
		case oval:
			return 5.0;
		case clickSensitiveArea:
			return 5.0;
		}

		return super.getShapeRadiusX(_shape, index);
	}

	@Override
	public double getShapeRadiusY(int _shape, int index)
	{
		switch (_shape)
		{
		case oval:
			return 5.0;
		case clickSensitiveArea:
			return 5.0;
		}

		return super.getShapeRadiusY(_shape, index);
	}

	@Override
	public Object getShapeText(int _shape, int index)
	{
		switch (_shape)
		{
		case textOutCount:
			// The labels show how many entities each port has handled, formatted with the
			// inherited format helper.
			return format( out.count());
		case textInCount:
			return format( in.count());
		}

		return super.getShapeText(_shape, index);
	}

	@Override
	public Font getShapeFont(int _shape, int index)
	{
		switch (_shape)
		{
		case textOutCount:
			return _textOutCount_Font;
		case textInCount:
			return _textInCount_Font;
		}

		return super.getShapeFont(_shape, index);
	}

	@Override
	public int getShapeTextAlignment(int _shape, int index)
	{
		switch (_shape)
		{
		case textOutCount:
			return 0;
		case textInCount:
			return 2;
		}

		return super.getShapeTextAlignment(_shape, index);
	}

	/**
	 * The polylines are persistent objects that getPersistentShape returns by id instead of being
	 * described through the getters above.
	 */
	ShapePolyLine polyline;
	{
		polyline = new ShapePolyLine(true, 48.0, 36.0, null, UtilitiesColor.red, 3,
			_polyline_pointsDX_xjal(), _polyline_pointsDY_xjal(), false, 1.0, 0);
	}

	ShapePolyLine polyline1;
	{
		polyline1 = new ShapePolyLine(true, 55.0, 35.0, UtilitiesColor.black, null, 3,
			_polyline1_pointsDX_xjal(), _polyline1_pointsDY_xjal(), false, 1.0, 0);
	}

	public Object getPersistentShape(int _shape)
	{
		switch (_shape)
		{
		case _polyline:
			return polyline;
		case _polyline1:
			return polyline1;
		}

		// Ids other than the two polylines give null here, without falling back to the superclass.
		return null;
	}

	// --------------------------------------------------------------------------------------------
	//  Model elements presentation
	// --------------------------------------------------------------------------------------------

	private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly)
	{
		// The ports are drawn at (50,50) and (60,50); onClickModelAt_Ports_xjal tests the same
		// points, so moving a port means changing both methods.
		drawPort(_panel, _g, 50, 50, -10, -20, null, in);
		drawPort(_panel, _g, 60, 50, -10, -20, null, out);
	}


	public void drawModelElements(Panel _panel, Graphics2D _g, boolean _publicOnly)
	{
		drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
	}

	// --------------------------------------------------------------------------------------------
	//  Inspect
	// --------------------------------------------------------------------------------------------

	private boolean onClickModelAt_Ports_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly)
	{
		if (modelElementContains(_x, _y, 50, 50)) {
			_panel.addInspect(50, 50, this, "in");
			return true;
		}
		if (modelElementContains(_x, _y, 60, 50)) {
			_panel.addInspect(60, 50, this, "out");
			return true;
		}

		return false;
	}


	public boolean onClickModelAt( Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly )
	{
		// The result is true only when a click hit one of the ports.
		if (onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly))  
			return true;
		
		return false;
	}

	// --------------------------------------------------------------------------------------------
	//  Enterprise Library Connectivity description
	// --------------------------------------------------------------------------------------------

	public InPort in = new InPort(this)
	{
		@Override
		protected void entityIsReady()
		{
			// Readiness at in is forwarded to out, so a downstream block learns that an entity can
			// be taken.
			out.entityIsReady();
		}

		private static final long serialVersionUID = 3899672731155574296L;
	};
	public OutPort out = new OutPort(this)
	{
		@Override
		protected Entity getEntity()
		{
			@SuppressWarnings("unchecked")
			T entity = (T)in.getEntity();
			// A null entity means nothing is waiting, and the method falls through to ready =
			// false and returns null.
			if (entity != null)
			{
				// find the start object that recorded the entry time of this entity
				for (TimeMeasureStart tms : startObjects)
				{
					// remove both reads the start time and drops the entry, so the start object's
					// map does not keep entities that have finished, and a second lookup for the
					// same entity gives null. The first start object holding the entity wins.
					// Example: an entity entered at 10 and leaves at 17.5, so dt is 7.5 and the
					// dataset receives the point (17.5, 7.5).
					Double tstart = (Double) tms.map.remove(entity);
					if (tstart != null)
					{
						double dt = TimeMeasureEnd.this.time() - tstart;
						distribution.add(dt);
						dataset.add(TimeMeasureEnd.this.time(), dt);
						TimeMeasureEnd.this.onEnter(entity);
						count++;
						// After this entity leaves, ready is taken again from in, so a further
						// waiting entity stays available.
						ready = in.isEntityReady();
						return entity;
					}
				}

				// This is reached when no start object recorded the entity; if error returns, the
				// entity is not passed on and null is returned.
				error(Messages.get(Messages.ERROR_TIME_MEASURE_ENTITY_NOT_FROM_START_OBJECT));
			}

			ready = false;
			return null;
		}

		@Override
		protected void addConnectedPort(EnterpriseLibraryPort connectedport)
		{
			super.addConnectedPort(connectedport);
			// A port connected while an entity is already waiting is told right away, since it
			// missed the earlier notification.
			if (ready) entityIsReady();
		}

		private static final long serialVersionUID = -5008371165038850606L;
	};

	// --------------------------------------------------------------------------------------------
	//  Engine API
	// --------------------------------------------------------------------------------------------

	public String getNameOf(Port<?,?> _p)
	{
		if (_p == in)
			return "in";
		if (_p == out)
			return "out";

		// Ports that are neither in nor out get a null name.
		return null;
	}

	private static final long serialVersionUID = 1265483407654L;

	public TimeMeasureEnd(Engine engine, ActiveObject owner, ActiveObjectCollection<? extends TimeMeasureEnd> collection)
	{
		// The collection is cast without a check so that it can be passed to the ActiveObject
		// constructor.
		super(engine, owner, (ActiveObjectCollection<? extends ActiveObject>)collection);
	}

	public void create()
	{
		// Plain variables are set up before the initial conditions, and onCreate runs last.
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}

	public void start()
	{
		// The update event is started before onStartup registers the ports.
		_distribution_autoUpdateEvent_xjal.start();
		onStartup();
	}

	@Override
	public void onStartup()
	{
		super.onStartup();
		in.register();
		out.register();
		// The check runs at every startup, but it does not look at whether the array contains null
		// elements.
		if (startObjects == null || startObjects.length == 0)
			error(Messages.get(Messages.ERROR_TIME_MEASURE_NO_START));
		// Here the parameter value finally sizes the dataset created with capacity 100.
		dataset.setCapacity(datasetCapacity);
	}

	public void setupPlainVariables_xjal() {}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The update event, the port registrations and the updaters of both collectors are
		// released after the base cleanup.
		_distribution_autoUpdateEvent_xjal.onDestroy();
		in.unregister();
		out.unregister();
		distribution.destroyUpdater();
		dataset.destroyUpdater();
	}

	private void writeObject(ObjectOutputStream _stream) throws IOException
	{
		_stream.defaultWriteObject();
		writeCustomData(_stream);
	}

	private void readObject(ObjectInputStream _stream) throws IOException, ClassNotFoundException
	{
		_stream.defaultReadObject();
		// After the default read, the anonymous ports and the timeout event are attached to this
		// instance again before the engine completes restoration.
		in.restoreOwner(this);
		out.restoreOwner(this);
		_distribution_autoUpdateEvent_xjal.restoreOwner(this);
		finishReadObject_xjal(_stream, TimeMeasureEnd.class);
	}
}
