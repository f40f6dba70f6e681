/*
 * A flowchart block that passes each entity straight from its in port to its out port and records
 * the current model time for each entity in a map. When in reports an entity ready, out is
 * signalled at once. When the downstream side pulls through out.getEntity, the entity is taken
 * from in, its time is stored, onEnter runs and readiness is refreshed. The remaining members
 * describe the icon through switches on integer shape ids, draw the two ports and make them
 * inspectable on click. create() must build the map before the ports carry entities; onStartup
 * registers the ports and onDestroy unregisters them.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Font;
import java.util.HashMap;

/**
 * The TimeMeasureStart block is used to mark position in the model flowchart, from
 * which time is measured. This block remembers the current model time for each
 * entity passing through it.
 */
public class TimeMeasureStart<T extends Entity> extends ActiveObject  {

	// indexed by Entity
	HashMap<Entity, Double> map;  

	/** On enter code */
	public void onEnter(T entity){}

		/**
		 * The block has no parameters of its own, so resetting to defaults only delegates to the
		 * superclass.
		 */
		@Override
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
	}
	
	
	@Override
	public String toString() {
		// map.size() needs the map that setupPlainVariables_xjal creates during create(), so this
		// must run after create().
		String s = getFullName() + ": TimeMeasureStart\n";
		s += Messages.get(Messages.TOSTR_STD_IN ) + in  + "\n";
		s += Messages.get(Messages.TOSTR_STD_OUT) + out + "\n";
		s += Messages.format(Messages.TIMEMEASURE_TOSTR_THE_MAP_CONTAINS, map.size());
		return s;
	}

	static final Font _textOutCount_Font = new Font("SansSerif", Font.PLAIN, 8);
	/**
	 * Both count labels share one Font instance.
	 */
	static final Font _textInCount_Font = _textOutCount_Font;
	/**
	 * Each integer id names one shape; the accessors below switch on these ids and defer to the
	 * superclass for ids they do not handle.
	 */
	static final int textOutCount = 1;
	static final int textInCount = 2;
	static final int oval = 3;
	static final int clickSensitiveArea = 4;
	static final int _polyline = 5;
	static final int _polyline1 = 6;
	static final int presentation = 0;

	// *******************************************************************************
	// Shape groups:
	// *******************************************************************************

	static final int[] _icon_content = new int[] {
		textOutCount,
		textInCount,
		oval,
		clickSensitiveArea,
		_polyline,
		_polyline1,
	};
	/**
	 * Group id whose members are the six ids in _icon_content, returned by getShapeGroupContent.
	 */
	static final int icon = -1;

	/**
	 * Offsets from the polyline origin (62,42), giving the points (62,42), (70,39) and (62,36).
	 */
	static final double[] _polyline_pointsDX_xjal() {
		return new double[] { 0, 8, 0 };
	}

	static final double[] _polyline_pointsDY_xjal() {
		return new double[] { 0, -3, -6 };
	}

	/**
	 * Offsets from polyline1's origin (55,35), giving the points (55,35), (55,39) and (57,40).
	 */
	static final double[] _polyline1_pointsDX_xjal() {
		return new double[] { 0, 0, 2 };
	}

	static final double[] _polyline1_pointsDY_xjal() {
		return new double[] { 0, 4, 5 };
	}

	/**
	 * A click on the click-sensitive area is consumed with no action; other shapes fall through to
	 * the superclass.
	 */
	@Override public boolean onShapeClick(int _shape, int index, double clickx, double clicky) {
		switch(_shape) {
				case clickSensitiveArea:
					
					return true;
		}
		return super.onShapeClick(_shape, index, clickx, clicky);
	}

	@Override public int[] getShapeGroupContent(int _shape) {
		switch(_shape) {
			case icon:
				return _icon_content;
		}
		return super.getShapeGroupContent(_shape);
	}

	@Override public String getNameOfShape(int _shape) {
		switch(_shape) {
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

	/**
	 * Both count labels share one type code, while the oval and the click area each get their own;
	 * the icon group and the presentation both return 0.
	 */
	@Override public int getShapeType(int _shape) {
		switch(_shape) {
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

	@Override public double getShapeX(int _shape, int index) {
		switch(_shape) {
			case textOutCount:
				return 60;
			case textInCount:
				return 50;
			case oval:
				return 55;
			case clickSensitiveArea:
				return 48;
		}
		return super.getShapeX(_shape, index);
	}

	@Override public double getShapeY(int _shape, int index) {
		switch(_shape) {
			case textOutCount:
				return 56;
			case textInCount:
				return 56;
			case oval:
				return 39;
			case clickSensitiveArea:
				return 43;
		}
		return super.getShapeY(_shape, index);
	}

	@Override public java.awt.Color getShapeLineColor(int _shape, int index) {
		switch(_shape) {
			case clickSensitiveArea:
				
				return null;
		}
		return super.getShapeLineColor(_shape, index);
	}

	@Override public java.awt.Color getShapeFillColor(int _shape, int index) {
		switch(_shape) {
			case textOutCount:
				return com.xj.anylogic.engine.presentation.UtilitiesColor.royalBlue;
			case textInCount:
				return com.xj.anylogic.engine.presentation.UtilitiesColor.royalBlue;
			case oval:
				
				return null;
			case clickSensitiveArea:
				
				return null;
		}
		return super.getShapeFillColor(_shape, index);
	}

	@Override public int getShapeLineStyle(int _shape, int index) {
		switch(_shape) {
			case oval:
				
				return 0;
			case clickSensitiveArea:
				return 0;
		}
		return super.getShapeLineStyle(_shape, index);
	}

	@Override public double getShapeWidth(int _shape, int index) {
		switch(_shape) {
			case oval:
				
				return 10;
			case clickSensitiveArea:
				
				return 14;
		}
		return super.getShapeWidth(_shape, index);
	}

	@Override public double getShapeHeight(int _shape, int index) {
		switch(_shape) {
			case oval:
				
				return 10;
			case clickSensitiveArea:
				
				return 14;
		}
		return super.getShapeHeight(_shape, index);
	}

	@Override public double getShapeRadiusX(int _shape, int index) {
		switch(_shape) {
			case oval:
				
				return 5;
			case clickSensitiveArea:
				
				return 5;
		}
		return super.getShapeRadiusX(_shape, index);
	}

	@Override public double getShapeRadiusY(int _shape, int index) {
		switch(_shape) {
			case oval:
				
				return 5;
			case clickSensitiveArea:
				
				return 5;
		}
		return super.getShapeRadiusY(_shape, index);
	}

	/**
	 * Text is rebuilt on every query, so the labels follow the live in and out counts.
	 */
	@Override public Object getShapeText(int _shape, int index) {
		switch(_shape) {
			case textOutCount:
				
				return format(out.count());
			case textInCount:
				
				return format(in.count());
		}
		return super.getShapeText(_shape, index);
	}

	@Override public java.awt.Font getShapeFont(int _shape, int index) {
		switch(_shape) {
			case textOutCount:
				return _textOutCount_Font;
			case textInCount:
				return _textInCount_Font;
		}
		return super.getShapeFont(_shape, index);
	}

	@Override public int getShapeTextAlignment(int _shape, int index) {
		switch(_shape) {
			case textOutCount:
				return 0;
			case textInCount:
				return 2;
		}
		return super.getShapeTextAlignment(_shape, index);
	}

	// persistent shapes
	ShapePolyLine polyline = new ShapePolyLine(  true,   62,   42,     null, UtilitiesColor.limeGreen, 3, _polyline_pointsDX_xjal(), _polyline_pointsDY_xjal(),   false, 1, 0);
	/**
	 * Both polylines are created once per block instance and handed out by getPersistentShape.
	 */
	ShapePolyLine polyline1 = new ShapePolyLine(  true,   55,   35,    UtilitiesColor.black,    null, 3, _polyline1_pointsDX_xjal(), _polyline1_pointsDY_xjal(),   false, 1, 0);

	/**
	 * Ids other than the two polylines yield null.
	 */
	public Object getPersistentShape(int _shape) {
		switch(_shape) {
			case _polyline:
				return polyline;
			case _polyline1:
				return polyline1;
		}
		return null;
	}

		private void drawModelElements_Ports_xjal(com.xj.anylogic.engine.presentation.Panel _panel,
				java.awt.Graphics2D _g, boolean _publicOnly) {
			// These port coordinates must match the hit tests in onClickModelAt_Ports_xjal, or
			// clicks will miss the drawn ports.
			drawPort(_panel, _g, 50, 50, -10, -20, null, in);
			drawPort(_panel, _g, 60, 50, -10, -20, null, out);
		}
	public void drawModelElements(com.xj.anylogic.engine.presentation.Panel _panel,
			java.awt.Graphics2D _g, boolean _publicOnly) {
		drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
	}

		private boolean onClickModelAt_Ports_xjal(com.xj.anylogic.engine.presentation.Panel _panel,
			double _x, double _y, int _clickCount, boolean _publicOnly) {
			// in is tested before out, so a click that falls inside both areas inspects in.
			if( modelElementContains(_x, _y, 50, 50) ) {
				_panel.addInspect(50, 50, this, "in");
				return true;
			}
			if( modelElementContains(_x, _y, 60, 50) ) {
				_panel.addInspect(60, 50, this, "out");
				return true;
			}
			return false;
		}
	public boolean onClickModelAt(com.xj.anylogic.engine.presentation.Panel _panel,
			double _x, double _y, int _clickCount, boolean _publicOnly) {
		// Only the two ports react to clicks; a click anywhere else returns false.
		if (onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly)) return true;
		return false;
	}

	/**
	 * The in port holds nothing itself; passing readiness straight to out lets the downstream
	 * block pull the entity at once.
	 */
	public InPort in  = new InPort(this) {
		private static final long serialVersionUID = 3899672731155574296L;

			protected void entityIsReady() {
				// immediately send through
				out.entityIsReady();
			}

	};

	public OutPort out = new OutPort(this) {
		private static final long serialVersionUID = -5008371165038850606L;

			@SuppressWarnings("unchecked")
			protected Entity getEntity() {
				// The cast is unchecked because in hands back a plain Entity.
				T entity = (T) in.getEntity();
				if( entity != null ) {
					// An entity that arrives while an earlier start time is still stored is
					// reported through error().
					if( map.containsKey(entity) ) {
						error(Messages.get(Messages.ERROR_TIME_MEASURE_START_ENTITY_ALREADY));
					}
					// For example, an entity passing at model time 12.5 is stored with 12.5. The
					// time is stored before onEnter, so the callback already sees it.
					map.put(entity, time()); // remember start time for the entity
					onEnter(entity);
					count++;
					// ready is refreshed from in, so out keeps signalling while more entities wait
					// upstream.
					ready = in.isEntityReady();
					return entity;
				} else {
					// With no entity available, nothing is recorded or counted and out stops
					// signalling.
					ready = false;
					return null;
				}
			}
			// A connection made after entities were already waiting would otherwise miss the
			// earlier ready signal.
			protected void addConnectedPort(EnterpriseLibraryPort connectedport) {
				super.addConnectedPort(connectedport);
				// some entities may already be waiting on this port
				if( this.ready ) {
					entityIsReady();
				}
			}
	};

	/**
	 * Any port other than in and out yields null.
	 */
	public String getNameOf(Port<?, ?> _p) {
		if( _p == in ) return "in";
		if( _p == out ) return "out";
		return null;
	}

	private static final long serialVersionUID = 1265328985825L;

  	public TimeMeasureStart(Engine engine, ActiveObject owner,	ActiveObjectCollection<? extends TimeMeasureStart> collection) {
		super(engine, owner, collection);
	}


	// ************************************************
	// Create, start, startup, destroy
	// ************************************************

	public void create() {
		// The map is created before onCreate, so user code and any entity that arrives later find
		// it present.
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}

	/**
	 * Starting the block only runs onStartup, where the ports are registered.
	 */
	public void start() {
		onStartup();
	}

	@Override
	public void onStartup() {
		super.onStartup();
		// Ports are registered at startup and unregistered in onDestroy, which keeps them paired
		// over the block's lifetime.
		in.register();
		out.register();
	}

	public void setupPlainVariables_xjal() {
		map = new HashMap<Entity, Double>();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		in.unregister();
		out.unregister();
	}

	/**
	 * Custom data is written after the default fields; readObject reads in the same order.
	 */
	private void writeObject(java.io.ObjectOutputStream _stream) throws java.io.IOException {
		_stream.defaultWriteObject();
		writeCustomData(_stream);
	}

    private void readObject(java.io.ObjectInputStream _stream) throws java.io.IOException, ClassNotFoundException {
    	_stream.defaultReadObject();
		// After default deserialization, the anonymous port objects get their owner set back to
		// this block before the custom data is read.
		in.restoreOwner(this);
		out.restoreOwner(this);
		finishReadObject_xjal(_stream, TimeMeasureStart.class);
    }


}
