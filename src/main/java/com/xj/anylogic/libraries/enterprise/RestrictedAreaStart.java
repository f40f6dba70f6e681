/*
 * Limits how many entities can be inside an area at once by wrapping an embedded Hold block whose
 * ports are mapped onto this block's in and out ports. Each entity that enters the hold raises a
 * private count. The package-private entityExited, which this code never calls itself, lowers that
 * count. After every change, check() blocks the hold once count reaches capacity and unblocks it
 * when count drops below. create() must run before start() and before any capacity change, since
 * those paths dereference hold. The rest draws an icon that switches between blocked and open
 * drawings and shows the count.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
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
import java.util.List;

public class RestrictedAreaStart<T extends Entity> extends ActiveObject {

	/**
	 * Default capacity of 10, applied by setParametersToDefaultValues.
	 */
	public int _capacity_DefaultValue_xjal() {
		RestrictedAreaStart<T> self = this;
		return 10;
	}

	/*
	 * Maximum number of entities in the restricted area.
	 * See #isBlocked() for more information on the restricted area state.
	 */
	public int capacity;
	/**
	 * Setting the same value returns early, so no change callbacks fire; otherwise the new value
	 * is stored first so onChange_capacity validates and rebalances against it.
	 */
	public void set_capacity(int capacity) {
		if (capacity == this.capacity) return;
		this.capacity = capacity;
		onChange_capacity();
		onChange();
	}

	/**
	 * Needs hold to exist, because both check() and the initial-blocked update dereference it.
	 */
	void onChange_capacity() {
		if (capacity < 0)
				error(Messages.get(Messages.ERROR_CAPACITY_NEGATIVE));
		// Re-evaluates the live blocked state against the new capacity: with 5 entities inside,
		// lowering capacity from 10 to 3 blocks the hold, and raising it back to 10 unblocks it.
		check();
		// Keeps the hold's initial-blocked parameter consistent with the current count, so it
		// matches the live state set by check().
		hold.set_initiallyBlocked(count>=capacity);
	}

	/*
	 * Callback invoked when an entity enters the restricted area.
	 * 
	 * @param entity the entity that enters the restricted area
	 */
	public void onEnter(T entity) {
	}

	@Override
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
		// Only capacity is reset here; count is reset separately in setupPlainVariables_xjal.
		capacity = _capacity_DefaultValue_xjal();
	}

	public String getNameOf( ActiveObject _ao ) {
		// Reports the embedded block's name for engine lookups; any other object gets null.
		if( _ao == hold ) return "hold"; //$NON-NLS-1$
		return null;
	}

	public String getNameOf( ActiveObjectCollection<?> _aoc ) {
		return null;
	}

	/*
	 * Hold block that keeps entities out while the restricted area is full.
	 */
	public Hold<T> hold;
	private Hold<T> instantiate_hold_xjal() {
		// The anonymous subclass redirects the hold's onEnter into this block, so every entity
		// passing into the hold is counted here.
		Hold<T> object = new Hold<T>(getEngine(), this, null){
			private static final long serialVersionUID = 1168340261198L;

			@Override
			public void onEnter(T entity){
				_hold_onEnter_xjal(this, entity);
			}
		};
		return object;
	}

	private void setupParameters_hold_xjal(Hold<T> self) {
		// Runs after setupPlainVariables_xjal has zeroed count, so the hold starts blocked only
		// when capacity is 0 or less.
		self.initiallyBlocked = count>=capacity;
	}

	private void create_hold_xjal(Hold<T> object) {
		object.create();
	}

	private void _hold_onEnter_xjal(Hold<T> self, T entity) {
		// The user callback runs before the increment, so inside onEnter the count does not yet
		// include the entering entity.
		onEnter(entity);
		count++;
		// With capacity 2, the second entry makes count 2, and check() then blocks the hold.
		check();
	}

	/**
	 * Calls setBlocked only when the hold's state disagrees with count versus capacity, so
	 * repeated calls without a change do nothing.
	 */
	private void check() {
	    // Example: blocked at count 2 and capacity 2; one exit makes count 1, which is less than
	    // 2, so the hold reopens.
	    if (hold.isBlocked() && count < capacity) {
	    	hold.setBlocked(false);
	    }
	    else if (!hold.isBlocked() && count >= capacity) {
	    	hold.setBlocked(true);
	    }
	}

	/*
	 * Indicates state of the restricted area (whether it accepts entities).
	 * 
	 * @return true if the restricted area is blocked, false otherwise
	 */
	public boolean isBlocked() {
		// The area's state is simply the hold's state; no separate flag is kept.
		return hold.isBlocked();
	}

	/*
	 * Returns a human-readable string representation of the block.
	 */
	@Override
	public String toString() {
		// Builds a multi-line report of capacity, the hold's in and out ports, the blocked state
		// and the count, with labels taken from Messages.
		String s = getFullName() + ": RestrictedAreaStart\n"; //$NON-NLS-1$
		s += Messages.get(Messages.TOSTR_CAPACITY) + format(capacity) + "\n"; //$NON-NLS-1$
		s += Messages.get(Messages.TOSTR_STD_IN) + hold.in + "\n"; //$NON-NLS-1$
		s += Messages.get(Messages.TOSTR_STD_OUT) + hold.out + "\n"; //$NON-NLS-1$
		s += Messages.get(Messages.TOSTR_STATE) + (isBlocked() ? Messages.get(Messages.TOSTR_BLOCKED) : Messages.get(Messages.TOSTR_NOT_BLOCKED)) + "\n"; //$NON-NLS-1$
		s += Messages.get(Messages.RESTRICTEDAREA_TOSTR_ENTITIES_INSIDE) + format(count); //$NON-NLS-1$
		return s;
	}

	public int entitiesInside() {
		return count;
	}

	/**
	 * Entries through the hold minus calls to entityExited. It is private, so outside code reads
	 * it through entitiesInside().
	 */
	private int count;
	/**
	 * Each exit lowers the count and may reopen a blocked hold through check().
	 */
	void entityExited() {
		count--;
		check();
	}

	/**
	 * All three icon texts share this single plain 8-point SansSerif font.
	 */
	static final Font _textSize_Font = new Font("SansSerif", 0, 8); //$NON-NLS-1$
	static final Font _textInCount_Font = _textSize_Font;
	static final Font _textInCount1_Font = _textSize_Font;

	/**
	 * Shape ids used by every getShape* switch below; they must stay distinct from each other and
	 * from the group ids presentation (0) and icon (-1).
	 */
	static final int line = 1,
	poly = 2,
	textSize = 3,
	textInCount = 4,
	textInCount1 = 5,
	poly1 = 6,
	poly2 = 7,
	poly3 = 8,
	oval = 9,
	rect = 10;

	static final int clickSensitiveArea = 11,
	presentation = 0;	// group

	/**
	 * Members of the icon group, returned by getShapeGroupContent for the icon id. A shape missing
	 * from this list is not part of the icon group.
	 */
	static final int _icon_content[] = {
	line,
	poly,
	textSize,
	textInCount,
	textInCount1,
	poly1,
	poly2,
	poly3,
	oval,
	rect,
	clickSensitiveArea};

	static final double[] _poly_pointsDX_xjal() { return new double[]{0.0,-5.0,-5.0,0.0}; }
	static final double[] _poly_pointsDY_xjal() { return new double[]{0.0,0.0,20.0,20.0}; }
	static final double[] _poly1_pointsDX_xjal() { return new double[]{0.0,-5.0,-5.0}; }
	static final double[] _poly1_pointsDY_xjal() { return new double[]{0.0,0.0,6.0}; }
	static final double[] _poly2_pointsDX_xjal() { return new double[]{0.0,-5.0,-5.0}; }
	static final double[] _poly2_pointsDY_xjal() { return new double[]{0.0,0.0,-6.0}; }
	static final double[] _poly3_pointsDX_xjal() { return new double[]{0.0,0.0,6.0}; }
	static final double[] _poly3_pointsDY_xjal() { return new double[]{0.0,10.0,5.0}; }

	/**
	 * Group id for the icon, answered in getShapeGroupContent and getShapeType.
	 */
	static final int icon = -1;	// group

	@Override
	public boolean onShapeClick( int _shape, int _index, double _x, double _y ) {
		switch( _shape ) {
		// A click inside the click-sensitive area is reported as handled; other shapes fall
		// through to the superclass.
		case clickSensitiveArea: return true;
		}
		return super.onShapeClick(_shape, _index, _x, _y);
	}

	@Override
	public int[] getShapeGroupContent( int _shape ) {
		switch( _shape ) {
		case icon: return _icon_content;
		}
		return super.getShapeGroupContent(_shape);
	}

	@Override
	public String getNameOfShape( int _shape ) {
		switch( _shape ) {
		case line: return "line";
		case poly: return "poly";
		case textSize: return "textSize";
		case textInCount: return "textInCount";
		case textInCount1: return "textInCount1";
		case poly1: return "poly1";
		case poly2: return "poly2";
		case poly3: return "poly3";
		case oval: return "oval";
		case rect: return "rect";
		case clickSensitiveArea: return "clickSensitiveArea";
		}
		return super.getNameOfShape(_shape);
	}

	@Override
	public int getShapeType( int _shape ) {
		switch( _shape ) {
		case presentation: return 0;
		case icon: return 0;
		case line: return 2;
		case poly: return 3;
		case textSize: return 9;
		case textInCount: return 9;
		case textInCount1: return 9;
		case poly1: return 3;
		case poly2: return 3;
		case poly3: return 3;
		case oval: return 8;
		case rect: return 6;
		case clickSensitiveArea: return 7;
		}
		return super.getShapeType(_shape);
	}

	@Override
	public boolean isShapeVisible( int _shape ) {
		switch( _shape ) {
		// The visibility rules switch the icon between two drawings. When blocked, poly, oval and
		// rect show; when open, poly1, poly2 and poly3 show instead. The line and texts follow the
		// superclass default.
		case poly: return hold.isBlocked();
		case poly1: return !hold.isBlocked();
		case poly2: return !hold.isBlocked();
		case poly3: return !hold.isBlocked();
		case oval: return hold.isBlocked();
		case rect: return hold.isBlocked();
		}
		return super.isShapeVisible(_shape);
	}

	@Override
	public double getShapeX( int _shape, int _index ) {
		switch( _shape ) {
		// All icon coordinates are fixed offsets. The line starts at x 55 and has dx 10, spanning
		// x 55 to 65 at y 50.
		case line: return 55.0;
		case poly: return 75.0;
		case textSize: return 77.0;
		case textInCount: return 60.0;
		case textInCount1: return 77.0;
		case poly1: return 75.0;
		case poly2: return 75.0;
		case poly3: return 64.0;
		case oval: return 64.0;
		case rect: return 62.0;
		case clickSensitiveArea: return 55.0;
		}
		return super.getShapeX(_shape, _index);
	}

	@Override
	public double getShapeY( int _shape, int _index ) {
		switch( _shape ) {
		case line: return 50.0;
		case poly: return 40.0;
		case textSize: return 35.0;
		case textInCount: return 56.0;
		case textInCount1: return 56.0;
		case poly1: return 40.0;
		case poly2: return 60.0;
		case poly3: return 45.0;
		case oval: return 50.0;
		case rect: return 49.0;
		case clickSensitiveArea: return 40.0;
		}
		return super.getShapeY(_shape, _index);
	}

	@Override
	public Color getShapeLineColor( int _shape, int _index ) {
		switch( _shape ) {
		case poly: return UtilitiesColor.black;
		case poly3: return null;
		case oval: return null;
		case rect: return null;
		case clickSensitiveArea: return null;
		}
		return super.getShapeLineColor(_shape, _index);
	}

	@Override
	public Color getShapeFillColor( int _shape, int _index ) {
		switch( _shape ) {
		case poly: return null;
		case textSize: return UtilitiesColor.green;
		case textInCount: return UtilitiesColor.royalBlue;
		case textInCount1: return UtilitiesColor.royalBlue;
		case poly1: return null;
		case poly2: return null;
		case poly3: return UtilitiesColor.royalBlue;
		case oval: return UtilitiesColor.red;
		case rect: return UtilitiesColor.white;
		case clickSensitiveArea: return null;
		}
		return super.getShapeFillColor(_shape, _index);
	}

	@Override
	public int getShapeLineStyle( int _shape, int _index ) {
		switch( _shape ) {
		case line: return 0;
		case poly: return 0;
		case poly1: return 0;
		case poly2: return 0;
		case poly3: return 0;
		case oval: return 0;
		case rect: return 0;
		case clickSensitiveArea: return 0;
		}
		return super.getShapeLineStyle(_shape, _index);
	}

	@Override
	public double getShapeLineWidth( int _shape, int _index ) {
		switch( _shape ) {
		case poly: return 2.0;
		case poly1: return 2.0;
		case poly2: return 2.0;
		}
		return super.getShapeLineWidth(_shape, _index);
	}

	@Override
	public double getShapeLineDx( int _shape, int _index ) {
		switch( _shape ) {
		case line: return 10.0;
		}
		return super.getShapeLineDx(_shape, _index);
	}

	@Override
	public double getShapeLineDy( int _shape, int _index ) {
		switch( _shape ) {
		case line: return 0.0;
		}
		return super.getShapeLineDy(_shape, _index);
	}

	@Override
	public double getShapeWidth( int _shape, int _index ) {
		switch( _shape ) {
		case oval: return 8.0;
		case rect: return 4.0;
		case clickSensitiveArea: return 20.0;
		}
		return super.getShapeWidth(_shape, _index);
	}

	@Override
	public double getShapeHeight( int _shape, int _index ) {
		switch( _shape ) {
		case oval: return 8.0;
		case rect: return 2.0;
		case clickSensitiveArea: return 20.0;
		}
		return super.getShapeHeight(_shape, _index);
	}

	@Override
	public double getShapeRadiusX( int _shape, int _index ) {
		switch( _shape ) {
		case oval: return 4.0;
		case clickSensitiveArea: return 5.0;
		}
		return super.getShapeRadiusX(_shape, _index);
	}

	@Override
	public double getShapeRadiusY( int _shape, int _index ) {
		switch( _shape ) {
		case oval: return 4.0;
		case clickSensitiveArea: return 5.0;
		}
		return super.getShapeRadiusY(_shape, _index);
	}

	@Override
	public int getShapeNPoints( int _shape, int _index ) {
		switch( _shape ) {
		case poly: return 4;
		case poly1: return 3;
		case poly2: return 3;
		case poly3: return 3;
		}
		return super.getShapeNPoints(_shape, _index);
	}

	/**
	 * Point arrays are built once at class load, and getShapePointsDx/Dy hand out these same
	 * shared instances on every call.
	 */
	private static final double[] _poly_pointsDX = _poly_pointsDX_xjal();
	private static final double[] _poly_pointsDY = _poly_pointsDY_xjal();

	private static final double[] _poly1_pointsDX = _poly1_pointsDX_xjal();
	private static final double[] _poly1_pointsDY = _poly1_pointsDY_xjal();

	private static final double[] _poly2_pointsDX = _poly2_pointsDX_xjal();
	private static final double[] _poly2_pointsDY = _poly2_pointsDY_xjal();

	private static final double[] _poly3_pointsDX = _poly3_pointsDX_xjal();
	private static final double[] _poly3_pointsDY = _poly3_pointsDY_xjal();

	@Override
	public double[] getShapePointsDx( int _shape, int _index ) {
		switch( _shape ) {
		case poly: return _poly_pointsDX;
		case poly1: return _poly1_pointsDX;
		case poly2: return _poly2_pointsDX;
		case poly3: return _poly3_pointsDX;
		}
		return super.getShapePointsDx(_shape, _index);
	}

	@Override
	public double[] getShapePointsDy( int _shape, int _index ) {
		switch( _shape ) {
		case poly: return _poly_pointsDY;
		case poly1: return _poly1_pointsDY;
		case poly2: return _poly2_pointsDY;
		case poly3: return _poly3_pointsDY;
		}
		return super.getShapePointsDy(_shape, _index);
	}

	@Override
	public Object getShapeText( int _shape, int _index ) {
		switch( _shape ) {
		// textSize shows this block's count. The other two texts are taken from the hold's shape
		// texts 2 and 1.
		case textSize: return format(count);
		case textInCount: return hold.getShapeText(2);
		case textInCount1: return hold.getShapeText(1);
		}
		return super.getShapeText(_shape, _index);
	}

	@Override
	public Font getShapeFont( int _shape, int _index ) {
		switch( _shape ) {
		case textSize: return _textSize_Font;
		case textInCount: return _textInCount_Font;
		case textInCount1: return _textInCount1_Font;
		}
		return super.getShapeFont(_shape, _index);
	}

	@Override
	public int getShapeTextAlignment( int _shape, int _index ) {
		switch( _shape ) {
		case textSize: return 0;
		case textInCount: return 2;
		case textInCount1: return 0;
		}
		return super.getShapeTextAlignment(_shape, _index);
	}

	private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly) {
		// Ports are drawn at (50,50) and (80,50), the same points that onClickModelAt_Ports_xjal
		// hit-tests.
		drawPort(_panel, _g,50,50,10,0,null,in);
		drawPort(_panel, _g,80,50,10,0,null,out);
	}

	public void drawModelElements(Panel _panel, Graphics2D _g, boolean _publicOnly) {
		drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
	}

	private boolean onClickModelAt_Ports_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
		// Checks the in port before the out port and stops at the first hit, adding an inspect
		// window for the port clicked.
		if (modelElementContains(_x,_y,50.0,50.0)) {
			_panel.addInspect(50.0,50.0,this,"in"); //$NON-NLS-1$
			return true;
		}
		if (modelElementContains(_x,_y,80.0,50.0)) {
			_panel.addInspect(80.0,50.0,this,"out"); //$NON-NLS-1$
			return true;
		}
		return false;
	}

	public boolean onClickModelAt(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
		if(onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly) ) return true;
		return false;
	}

	/**
	 * These ports hold no logic of their own. create() maps them onto hold.in and hold.out, so
	 * entities flow straight through the hold.
	 */
	public Port<Object, Object> in = new Port<Object, Object>(this);
	public Port<Object, Object> out = new Port<Object, Object>(this);

	private static final long serialVersionUID = 1171119556295L;

	public String getNameOf( Port<?, ?> _p ) {
		if( _p == in ) return "in"; //$NON-NLS-1$
		if( _p == out ) return "out"; //$NON-NLS-1$
		return null;
	}

	/*
	 * ANYLOGIC-INTERNAL USE ONLY.
	 * Do not construct objects of classes compiled from the AnyLogic model.
	 * 
	 * @exclude
	 */
	public RestrictedAreaStart(Engine _engine, ActiveObject _owner, ActiveObjectCollection<? extends RestrictedAreaStart> _owningCollection) {
		super( _engine, _owner, _owningCollection );
	}

	public void create() {
		// The hold is instantiated first because the later steps all dereference it.
		hold = instantiate_hold_xjal();
		// count is zeroed before setupParameters_hold_xjal reads it to decide the initial blocked
		// state.
		setupPlainVariables_xjal();
		setupParameters_hold_xjal(hold);
		// The hold is created before its ports are mapped onto this block's ports. onCreate runs
		// last, after everything is in place.
		create_hold_xjal(hold);
		in.map( hold.in );
		out.map( hold.out );
		assignInitialConditions_xjal();
		onCreate();
	}

	public void start() {
		// The hold is started before onStartup, which repeats the negative-capacity check made in
		// onChange_capacity.
		hold.start();
		onStartup();
	}

	@Override
	public void onStartup() {
		super.onStartup();
		if (capacity<0) error(Messages.get(Messages.ERROR_CAPACITY_NEGATIVE));
	}

	public void setupPlainVariables_xjal() {
		count = 0;
	}

	public List<Object> getEmbeddedObjects() {
		LinkedList<Object> list = new LinkedList<Object>();
		// The hold is the only embedded object listed.
		list.add(hold);
		return list;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Destruction is passed on to the hold, since this block owns it.
		hold.onDestroy();
	}

	/*
	 * ANYLOGIC-INTERNAL USE ONLY.
	 * 
	 * @exclude
	 */
	private void writeObject( ObjectOutputStream _stream ) throws IOException {
		_stream.defaultWriteObject();
		// Default field serialization is followed by the engine's custom data.
		writeCustomData(_stream);
	}

	private void readObject( ObjectInputStream _stream ) throws IOException,ClassNotFoundException {
		_stream.defaultReadObject();
		// After default deserialization, owner links are restored for the hold and both ports
		// before the engine finishes reading its own data.
		hold.restoreOwner(this);
		in.restoreOwner(this);
		out.restoreOwner(this);
		finishReadObject_xjal(_stream, RestrictedAreaStart.class);
	}
}
