/*
 * Split takes each entity that becomes ready at the in port, creates a number of new entities from
 * it, pushes each new one through outCopy, and then pushes the original through out. The event
 * condition inMonitor tests in.isEntityReady(), and its action runs the overridable hooks in a
 * fixed order: onEnter, numberOfCopies, then newEntity, entityShape and onExitCopy for each copy,
 * and finally onExit. Three boolean parameters decide whether a supplied shape is cloned per copy
 * and how copies rotate; the setters route changes to onChange, which notifies inMonitor. The
 * remaining members describe the block icon through integer shape ids answered by switch-based
 * getters, and handle port registration, port inspection on click, and serialization.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventCondition;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * T is the type read from in and pushed to out; TCopy is the type of each created copy, and
 * executeActionOf casts both without a check.
 */
public class Split
	<
	T extends Entity,
	TCopy extends Entity
	> extends ActiveObject 
{

	/**
	 * Runs first for each accepted entity, before the copy count is asked for.
	 */
	public void onEnter(T enteredEntity) {
	}

	/**
	 * Default of one copy; the loop in executeActionOf runs zero times for zero or a negative
	 * count, yet the original still leaves through out.
	 */
	public int numberOfCopies(T enteredEntity) {
		return 1;
	}

	/**
	 * The result is handled as a TCopy in executeActionOf, so overrides should return that type;
	 * copyIndex runs from 0 to numberOfCopies minus one.
	 */
	public Entity newEntity(T enteredEntity, int copyIndex) {
		return new  Entity();
	}

	/**
	 * Called after the copy's shape and rotation are set and just before the copy is pushed to
	 * outCopy.
	 */
	public void onExitCopy(TCopy exitingEntity, int copyIndex, T enteredEntity) {
	}

	/**
	 * Called only after every copy has been pushed, right before the original goes to out.
	 */
	public void onExit(T exitingEntity) {
	}

	/**
	 * Returning null leaves the copy's own shape untouched; a non-null shape is assigned to the
	 * copy, cloned first when uniqueShape is set.
	 */
	public Shape entityShape(TCopy exitingShape, T enteredEntity) {
		return null;
	}

	/**
	 * Supplies the starting value that setParametersToDefaultValues writes into uniqueShape.
	 */
	public  boolean _uniqueShape_DefaultValue_xjal()		{	return false; }	
	public boolean uniqueShape;

	/**
	 * Setting the current value again does nothing; otherwise the field changes, the specific hook
	 * runs, then onChange makes inMonitor re-check its condition.
	 */
	public void set_uniqueShape(boolean newValue)
	{
		if (newValue == uniqueShape) return;
		uniqueShape = newValue;
		onChange_uniqueShape();
		onChange();
	}

	void onChange_uniqueShape() {
	}

	/**
	 * Defaults to false, so copies do not rotate unless switched on.
	 */
	public  boolean _enableRotation_DefaultValue_xjal()		{	return false; }	
	public boolean enableRotation;

	public void set_enableRotation(boolean newValue)
	{
		if (newValue == enableRotation) return;
		enableRotation = newValue;
		onChange_enableRotation();
		onChange();
	}

	void onChange_enableRotation() {
	}

	/**
	 * Defaults to true; it is passed to copy.enableRotation together with enableRotation.
	 */
	public  boolean _enableVerticalRotation_DefaultValue_xjal()		{	return true; }	
	public boolean enableVerticalRotation;

	public void set_enableVerticalRotation(boolean newValue)
	{
		if (newValue == enableVerticalRotation) return;
		enableVerticalRotation = newValue;
		onChange_enableVerticalRotation();
		onChange();
	}

	void onChange_enableVerticalRotation() {
	}

	/**
	 * Writes the fields directly instead of through the setters, so no onChange hooks or condition
	 * re-checks happen here.
	 */
	public void setParametersToDefaultValues()
	{
		super.setParametersToDefaultValues();
		uniqueShape = _uniqueShape_DefaultValue_xjal();
		enableRotation = _enableRotation_DefaultValue_xjal();
		enableVerticalRotation = _enableVerticalRotation_DefaultValue_xjal();
	}

	/**
	 * Polls the in port; its test and action are dispatched below by identity comparison with this
	 * field.
	 */
	public EventCondition inMonitor = new EventCondition(this);
	public String getNameOf(EventCondition _e) 
	{
		if ( _e == inMonitor ) return "inMonitor";
		return super.getNameOf(_e);
	}

	/**
	 * The condition holds while the in port has an entity waiting.
	 */
	public boolean testConditionOf(EventCondition _e) 
	{
		if ( _e == inMonitor ) return in.isEntityReady();
		return super.testConditionOf(_e);
	}

	public void executeActionOf(EventCondition _e) 
	{
		// Any other condition falls through to the superclass at the end.
		if ( _e == inMonitor ) 
		{
			T enteredEntity = (T) in.getEntity();
			// When in yields no entity, nothing is emitted, but the monitor is still restarted
			// below.
			if ( enteredEntity != null ) 
			{
				onEnter(enteredEntity);
				// Evaluated once per entity, so the count cannot change while copies are being
				// made; with n = 3 the copy indices are 0, 1 and 2.
				int n = numberOfCopies(enteredEntity);
				for (int i = 0; i < n; i++) 
				{
					TCopy copy = (TCopy) newEntity(enteredEntity, i);
					Shape shape = entityShape(copy, enteredEntity);
					if ( shape != null ) 
					{
						// Detaching and cloning gives each copy its own Shape; without this, every
						// copy given the same returned shape would share one instance.
						if ( uniqueShape ) 
						{
							Utils.removeFromGroup(shape);
							shape = shape.clone();
						}
						copy.setShape(shape);
					}
					// Rotation settings apply to every copy, whether or not a shape was assigned.
					copy.enableRotation(enableRotation, enableVerticalRotation);
					onExitCopy(copy, i, enteredEntity);
					// All copies leave through outCopy before the original leaves through out.
					outCopy.take(copy);
				}
				onExit(enteredEntity);
				out.take(enteredEntity);
			}
			// Re-arms the condition so the next waiting entity is handled.
			inMonitor.restart();
			return;
		}
		super.executeActionOf(_e);
	}

	public String toString()
	{
		// Lists the full name and the state of all three ports, one per line.
		String s = getFullName() + ": Split\n";
		s += Messages.get(Messages.TOSTR_STD_IN) + in + "\n";
		s += Messages.get(Messages.TOSTR_STD_OUT) + out + "\n";
		s += Messages.get(Messages.SPLIT_TOSTR_OUTCOPY) + outCopy;
		return s;
	}
	/**
	 * One 8-point font object serves all three counter texts.
	 */
	final static Font _textOutCopyCount_Font = new Font( "SansSerif", 0, 8 );
	final static Font _textInCount_Font = _textOutCopyCount_Font;
	final static Font _textOutCount_Font = _textOutCopyCount_Font;


	/**
	 * Shape ids used by every shape getter below; presentation (0) and icon (-1) are group ids,
	 * and _icon_content lists the ten members of the icon group.
	 */
	final static int textOutCopyCount = 1, textInCount = 2, textOutCount = 3, line = 4, poly = 5, poly1 = 6, oval = 7, clickSensitiveArea = 8, cannotExitIndicator = 9, cannotExitCopyIndicator = 10;
	final static int presentation = 0;
	final static int[] _icon_content = new int[] { textOutCopyCount, textInCount, textOutCount, line, poly, poly1, oval, clickSensitiveArea, cannotExitIndicator, cannotExitCopyIndicator };
	final static int icon = -1;
	/**
	 * Point offsets for poly give the triangle (0,0), (0,10), (6,5); poly1 gives (0,0), (0,15),
	 * (5,15).
	 */
	final static double[] _poly_pointsDX_xjal() { return new double[] {0,0,6}; }
	final static double[] _poly_pointsDY_xjal() { return new double[] {0,10,5}; }
	final static double[] _poly1_pointsDX_xjal() { return new double[] {0,0,5}; }
	final static double[] _poly1_pointsDY_xjal() { return new double[] {0,15,15}; }

	/**
	 * Clicks on clickSensitiveArea are reported as handled; other shapes defer to the superclass.
	 */
	public boolean onShapeClick(int _shape, int _index, double clickx, double clicky) 
	{
		switch( _shape ) {
			case clickSensitiveArea: 
				return true;
			default: 
				return super.onShapeClick(_shape, _index, clickx, clicky);
		}
	}

	public int[] getShapeGroupContent(int _shape) 
	{
		switch(_shape) {
			case icon: 
				return _icon_content;
			default: 
				return super.getShapeGroupContent(_shape);
		}
	}

	public String getNameOfShape(int _shape) 
	{
		switch( _shape ) {
			case textOutCopyCount: 
				 return "textOutCopyCount";
			case textInCount: 
				 return "textInCount";
			case textOutCount: 
				 return "textOutCount";
			case line: 
				 return "line";
			case poly: 
				 return "poly";
			case poly1: 
				 return "poly1";
			case oval: 
				 return "oval";
			case clickSensitiveArea: 
				 return "clickSensitiveArea";
			case cannotExitIndicator: 
				 return "cannotExitIndicator";
			case cannotExitCopyIndicator: 
				 return "cannotExitCopyIndicator";
			default: 
				return super.getNameOfShape(_shape);
		}
	}

	/**
	 * Each shape id maps to a type code; the three counter texts share one code, and the oval and
	 * both indicators share another.
	 */
	public int getShapeType(int _shape) 
	{
		switch( _shape ) {
			case icon:
				return 0;
			case presentation:
				return 0;
			case textOutCopyCount:
				return 9;
			case textInCount:
				return 9;
			case textOutCount:
				return 9;
			case line:
				return 2;
			case poly:
				return 3;
			case poly1:
				return 3;
			case oval:
				return 8;
			case clickSensitiveArea:
				return 7;
			case cannotExitIndicator:
				return 8;
			case cannotExitCopyIndicator:
				return 8;
			default: 
				return super.getShapeType(_shape);
		}
	}

	/**
	 * The red indicators show only while the matching out or outCopy port reports a time
	 * violation.
	 */
	public boolean isShapeVisible(int _shape) 
	{
		switch( _shape ) {
			case cannotExitIndicator: 
				 return out.timeViolation();
			case cannotExitCopyIndicator: 
				 return outCopy.timeViolation();
			default: 
				return super.isShapeVisible(_shape);
		}
	}

	/**
	 * Indicators sit at (80,50) and (80,70), the same points where out and outCopy are drawn, so
	 * each outlines its port.
	 */
	public double getShapeX(int _shape, int _index) 
	{
		switch( _shape ) {
			case textOutCopyCount: 
				 return  70;
			case textInCount: 
				 return  60;
			case textOutCount: 
				 return  70;
			case line: 
				 return  55;
			case poly: 
				 return  70;
			case poly1: 
				 return  65;
			case oval: 
				 return  65;
			case clickSensitiveArea: 
				 return  55;
			case cannotExitIndicator: 
				 return  80;
			case cannotExitCopyIndicator: 
				 return  80;
			default: 
				return super.getShapeX(_shape, _index);
		}
	}

	public double getShapeY(int _shape, int _index) 
	{
		switch( _shape ) {
			case textOutCopyCount: 
				 return  76;
			case textInCount: 
				 return  56;
			case textOutCount: 
				 return  37;
			case line: 
				 return  50;
			case poly: 
				 return  65;
			case poly1: 
				 return  55;
			case oval: 
				 return  55;
			case clickSensitiveArea: 
				 return  45;
			case cannotExitIndicator: 
				 return  50;
			case cannotExitCopyIndicator: 
				 return  70;
			default: 
				return super.getShapeY(_shape, _index);
		}
	}

	/**
	 * poly and clickSensitiveArea have no outline; both indicators outline in red, 3 wide, with no
	 * fill.
	 */
	public Color getShapeLineColor(int _shape, int _index) 
	{
		switch( _shape ) {
			case poly: 
				 return null;
			case clickSensitiveArea: 
				 return null;
			case cannotExitIndicator: 
				 return UtilitiesColor.red;
			case cannotExitCopyIndicator: 
				 return UtilitiesColor.red;
			default: 
				return super.getShapeLineColor(_shape, _index);
		}
	}

	public Color getShapeFillColor(int _shape, int _index) 
	{
		switch( _shape ) {
			case textOutCopyCount: 
				 return UtilitiesColor.royalBlue;
			case textInCount: 
				 return UtilitiesColor.royalBlue;
			case textOutCount: 
				 return UtilitiesColor.royalBlue;
			case poly: 
				 return UtilitiesColor.black;
			case poly1: 
				 return null;
			case oval: 
				 return UtilitiesColor.white;
			case clickSensitiveArea: 
				 return null;
			case cannotExitIndicator: 
				 return null;
			case cannotExitCopyIndicator: 
				 return null;
			default: 
				return super.getShapeFillColor(_shape, _index);
		}
	}

	public int getShapeLineStyle(int _shape, int _index) 
	{
		switch( _shape ) {
			case line: 
				 return 0;
			case poly: 
				 return 0;
			case poly1: 
				 return 0;
			case oval: 
				 return 0;
			case clickSensitiveArea: 
				 return 0;
			case cannotExitIndicator: 
				 return 0;
			case cannotExitCopyIndicator: 
				 return 0;
			default: 
				return super.getShapeLineStyle(_shape, _index);
		}
	}

	public double getShapeLineWidth(int _shape, int _index) 
	{
		switch( _shape ) {
			case cannotExitIndicator: 
				 return  3;
			case cannotExitCopyIndicator: 
				 return  3;
			default: 
				return super.getShapeLineWidth(_shape, _index);
		}
	}

	public double getShapeLineDx(int _shape, int _index) 
	{
		switch( _shape ) {
			case line: 
				 return  20;
			default: 
				return super.getShapeLineDx(_shape, _index);
		}
	}

	public double getShapeLineDy(int _shape, int _index) 
	{
		switch( _shape ) {
			case line: 
				 return  0;
			default: 
				return super.getShapeLineDy(_shape, _index);
		}
	}

	/**
	 * The 20 by 30 click area spans x 55 to 75 and y 45 to 75.
	 */
	public double getShapeWidth(int _shape, int _index) 
	{
		switch( _shape ) {
			case oval: 
				 return  6;
			case clickSensitiveArea: 
				 return  20;
			case cannotExitIndicator: 
				 return  20;
			case cannotExitCopyIndicator: 
				 return  20;
			default: 
				return super.getShapeWidth(_shape, _index);
		}
	}

	public double getShapeHeight(int _shape, int _index) 
	{
		switch( _shape ) {
			case oval: 
				 return  6;
			case clickSensitiveArea: 
				 return  30;
			case cannotExitIndicator: 
				 return  20;
			case cannotExitCopyIndicator: 
				 return  20;
			default: 
				return super.getShapeHeight(_shape, _index);
		}
	}

	public double getShapeRadiusX(int _shape, int _index) 
	{
		switch( _shape ) {
			case oval: 
				 return  3;
			case clickSensitiveArea: 
				 return  5;
			case cannotExitIndicator: 
				 return  10;
			case cannotExitCopyIndicator: 
				 return  10;
			default: 
				return super.getShapeRadiusX(_shape, _index);
		}
	}

	public double getShapeRadiusY(int _shape, int _index) 
	{
		switch( _shape ) {
			case oval: 
				 return  3;
			case clickSensitiveArea: 
				 return  5;
			case cannotExitIndicator: 
				 return  10;
			case cannotExitCopyIndicator: 
				 return  10;
			default: 
				return super.getShapeRadiusY(_shape, _index);
		}
	}

	public int getShapeNPoints(int _shape, int _index) 
	{
		switch( _shape ) {
			case poly: 
				 return 3;
			case poly1: 
				 return 3;
			default: 
				return super.getShapeNPoints(_shape, _index);
		}
	}

	/**
	 * Built once at class load; getShapePointsDx and getShapePointsDy return these same arrays on
	 * every call without copying.
	 */
	private final static double[] _poly_pointsDX = _poly_pointsDX_xjal();
	private final static double[] _poly_pointsDY = _poly_pointsDY_xjal();
	private final static double[] _poly1_pointsDX = _poly1_pointsDX_xjal();
	private final static double[] _poly1_pointsDY = _poly1_pointsDY_xjal();
	public double[] getShapePointsDx(int _shape, int _index) 
	{
		switch( _shape ) {
			case poly: 
				 return _poly_pointsDX;
			case poly1: 
				 return _poly1_pointsDX;
			default: 
				return super.getShapePointsDx(_shape, _index);
		}
	}

	public double[] getShapePointsDy(int _shape, int _index) 
	{
		switch( _shape ) {
			case poly: 
				 return _poly_pointsDY;
			case poly1: 
				 return _poly1_pointsDY;
			default: 
				return super.getShapePointsDy(_shape, _index);
		}
	}

	/**
	 * Counter texts show the running counts of the three ports, formatted by format.
	 */
	public Object getShapeText(int _shape, int _index) 
	{
		switch( _shape ) {
			case textOutCopyCount: 
				 return format(outCopy.count);
			case textInCount: 
				 return format(in.count);
			case textOutCount: 
				 return format(out.count);
			default: 
				return super.getShapeText(_shape, _index);
		}
	}

	public Font getShapeFont(int _shape, int _index) 
	{
		switch( _shape ) {
			case textOutCopyCount: 
				 return _textOutCopyCount_Font;
			case textInCount: 
				 return _textInCount_Font;
			case textOutCount: 
				 return _textOutCount_Font;
			default: 
				return super.getShapeFont(_shape, _index);
		}
	}

	/**
	 * Incoming count uses alignment code 2 and the two outgoing counts use code 0.
	 */
	public int getShapeTextAlignment(int _shape, int _index) 
	{
		switch( _shape ) {
			case textOutCopyCount: 
				 return 0;
			case textInCount: 
				 return 2;
			case textOutCount: 
				 return 0;
			default: 
				return super.getShapeTextAlignment(_shape, _index);
		}
	}

	/**
	 * Draws in at (50,50), out at (80,50) and outCopy at (80,70) with the offsets given to
	 * drawPort.
	 */
	private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly) 
	{
		drawPort(_panel, _g, 50, 50, -20, -20, null, in);
		drawPort(_panel, _g, 80, 50, 0, -20, null, out);
		drawPort(_panel, _g, 80, 70, 0, 20, null, outCopy);
	}

	public void drawModelElements(Panel _panel, Graphics2D _g, boolean _publicOnly)
	{
		drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
	}

	/**
	 * Checks the three port positions in order and opens an inspection for the first one hit; a
	 * click elsewhere returns false.
	 */
	private boolean onClickModelAt_Ports_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly)
	{
		if (modelElementContains(_x, _y, 50, 50))
		{ _panel.addInspect(50, 50, this, "in"); return true; }
		if (modelElementContains(_x, _y, 80, 50))
		{ _panel.addInspect(80, 50, this, "out"); return true; }
		if (modelElementContains(_x, _y, 80, 70))
		{ _panel.addInspect(80, 70, this, "outCopy"); return true; }
		return false;
	}

	/**
	 * Only port clicks are handled; anything else reports false.
	 */
	public boolean onClickModelAt(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly)
	{
		if(  onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly) )
			return true;
		return false;
	}

	
	/**
	 * One input port and two push outputs: out for originals, outCopy for copies.
	 */
	public InPort in = new InPort(this); 
	public OutPortPush out = new OutPortPush(this); 
	public OutPortPush outCopy = new OutPortPush(this); 

	/**
	 * Unknown ports give null here without consulting the superclass.
	 */
	public String getNameOf(Port<?,?> _p) 
	{
		if ( _p == in ) return "in";
		if ( _p == out ) return "out";
		if ( _p == outCopy ) return "outCopy";
		return null;
	}

	public Split(Engine _engine, ActiveObject _owner, ActiveObjectCollection<? extends Split> _collection)
	{
		super(_engine, _owner, _collection);
	}

	/**
	 * Plain variables and initial conditions are set before onCreate runs.
	 */
	public void create() 
	{
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}

	/**
	 * The monitor starts before onStartup registers the ports.
	 */
	public void start()
	{
		inMonitor.start();
		onStartup();
	}

	public void onStartup() 
	{
		super.onStartup();
		in.register();
		out.register();
		outCopy.register();
	}

	public void setupPlainVariables_xjal() 
	{
	}

	public void onChange() 
	{
		inMonitor.onChange();
	}

	/**
	 * After the superclass teardown, the monitor is destroyed and all three ports unregister,
	 * mirroring onStartup.
	 */
	public void onDestroy() 
	{
		super.onDestroy();
		inMonitor.onDestroy();
		in.unregister();
		out.unregister();
		outCopy.unregister();
	}

	private void writeObject(ObjectOutputStream _stream) throws IOException
	{
		_stream.defaultWriteObject();
		writeCustomData(_stream);
	}

	/**
	 * After default deserialization the ports and the monitor get this instance back as owner,
	 * then the remaining data is read for Split.
	 */
	private void readObject(ObjectInputStream _stream) throws IOException,ClassNotFoundException
	{
		_stream.defaultReadObject();
		in.restoreOwner(this);
		out.restoreOwner(this);
		outCopy.restoreOwner(this);
		inMonitor.restoreOwner(this);
		finishReadObject_xjal(_stream, Split.class);
	}

	/**
	 * Fixed serialization id, so the stream format stays matched to this class.
	 */
	private static final long serialVersionUID = 1164016845096L;

}
