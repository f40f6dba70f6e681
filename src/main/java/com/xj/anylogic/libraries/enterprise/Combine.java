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
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Flowchart block for combining entities
 *
 * <h4> Operation </h4>
 *
 * This block combines two entities to one, where behaviour depends on the {@link #combineMode}.
 *
 */

public class Combine<T1 extends Entity, T2 extends Entity, T extends Entity> extends ActiveObject {

	/**
	 * Combination mode defining which entity goes on after the combination - a newly created entity, or one of the input entities
	 * <p>
	 * {@link #NEW} - at this mode the block creates a new entity after the combination with {@link #newEntity}.
	 * <p>
	 * {@link #ENTITY1} - at this mode the block selects the first input entity as the output.
	 * <p>
	 * {@link #ENTITY2} - at this mode the block selects the second input entity as the output.
	 */
	public int combineMode;
	/**
	 * These values must match the cases in combine(); any other mode reaches the error branch
	 * there.
	 */
	public static final int NEW = 0;
	public static final int ENTITY1 = 1;
	public static final int ENTITY2 = 2;

	/** Whether each new entity should have a unique shape; default is false */
	public boolean uniqueShape;

	/** Whether to automatically change the entity orientation based on movement direction; default is false */
	public boolean enableRotation;

	/** Whether to allow vertical image flip; default is true */
	public boolean enableVerticalRotation;

	/**
	 * Defines animation guide for the first incoming entity. Refer to AnimatorSingle.
	 */
	public Shape animationGuide1;

	/**
	 * Defines animation guide for the second incoming entity. Refer to AnimatorSingle.
	 */
	public Shape animationGuide2;

	/**
	 * Define the action that should be carried out when the first entity enters this block
	 */
	public void onEnter1(T1 entity) {}

	/**
	 * Define the action that should be carried out when the second entity enters this block
	 */
	public void onEnter2(T2 entity) {}

	/**
	 * Create a new entity to substitute the two incoming entities when they are combined.
	 * <p>
	 * @param entity1  the first incoming entity
	 * @param entity2  the second incoming entity
	 */
	public Entity newEntity(T1 entity1, T2 entity2) {
		// Default result for the NEW mode. If T is narrower than Entity, override this, or later
		// blocks receive a plain Entity.
		return new Entity();
	}

	/**
	 * Action to be carried out when the entity leaves this block
	 */
	public void onExit(T entity, T1 entity1, T2 entity2) {}

	/**
	 * Defines the image of each new entity. If <tt>null</tt>, the images are not assigned.
	 */
	public Shape entityShape(T entity) {
		// Called after the animators drop the inputs and before onExit.
		return null;
	}

	/**
	 * @return  default value for {@link #combineMode}
	 */
	public int _combineMode_DefaultValue_xjal() {
		return NEW;
	}

	/**
	 * @return  default value for {@link #uniqueShape}
	 */
	public boolean _uniqueShape_DefaultValue_xjal() {
		return false;
	}

	/**
	 * @return  default value for {@link #enableRotation}
	 */
	public boolean _enableRotation_DefaultValue_xjal() {
		return false;
	}

	/**
	 * @return  default value for {@link #enableVerticalRotation}
	 */
	public boolean _enableVerticalRotation_DefaultValue_xjal() {
		return true;
	}

	/**
	 * @return  default value for {@link #animationGuide1}
	 */
	public Shape _animationGuide1_DefaultValue_xjal() {
		return null;
	}

	/**
	 * @return  default value for {@link #animationGuide2}
	 */
	public Shape _animationGuide2_DefaultValue_xjal() {
		return null;
	}

	/**
	 * Setting the current value again returns early, so neither callback runs. Otherwise the
	 * monitors are asked to re-evaluate their conditions.
	 */
	public void set_combineMode(int _combineMode) {
		if (_combineMode == combineMode) return;
		combineMode = _combineMode;
		onChange_combineMode();
		onChange();
	}

	/**
	 *  Called when the user changes the value of the {@link #combineMode} parameter
	 */
	void onChange_combineMode() {}

	public void set_uniqueShape(boolean _uniqueShape) {
		if (_uniqueShape == uniqueShape) return;
		uniqueShape = _uniqueShape;
		onChange_uniqueShape();
		onChange();
	}

	/**
	 *  Called when the user changes the value of the {@link #uniqueShape} parameter
	 */
	void onChange_uniqueShape() {}

	public void set_enableRotation(boolean _enableRotation) {
		if (_enableRotation == enableRotation) return;
		enableRotation = _enableRotation;
		onChange_enableRotation();
		onChange();
	}

	/**
	 *  Called when the user changes the value of the {@link #enableRotation} parameter
	 */
	void onChange_enableRotation() {}

	public void set_enableVerticalRotation(boolean _enableVerticalRotation) {
		if (_enableVerticalRotation == enableVerticalRotation) return;
		enableVerticalRotation = _enableVerticalRotation;
		onChange_enableVerticalRotation();
		onChange();
	}

	/**
	 *  Called when the user changes the value of the {@link #enableVerticalRotation} parameter
	 */
	void onChange_enableVerticalRotation() {}

	public void set_animationGuide1(Shape val) {
		if (val == animationGuide1) return;
		animationGuide1 = val;
		onChange_animationGuide1();
		onChange();
	}

	/**
	 *  Called when user changes animation guide shape for entities coming from input 1
	 */
	void onChange_animationGuide1() {
		if (animator1 != null) {
			animator1.onDestroy();
			animator1 = null;
		}
		// setupAnimator rebuilds an animator for every non-null guide, not only the one that
		// changed.
		setupAnimator();
	}

	public void set_animationGuide2(Shape val) {
		if (val == animationGuide2) return;
		animationGuide2 = val;
		onChange_animationGuide2();
		onChange();
	}

	/**
	 *  Called when user changes animation guide shape for entities coming from input 2
	 */
	void onChange_animationGuide2() {
		if (animator2 != null) {
			animator2.onDestroy();
			animator2 = null;
		}
		setupAnimator();
	}

	/**
	 *	Sets all parameters of this block to default values
	 */
	public void setParametersToDefaultValues() {
		// Assigns the fields directly, bypassing the setters, so no change callbacks or animator
		// rebuilds happen here.
		super.setParametersToDefaultValues();
		combineMode = _combineMode_DefaultValue_xjal();
		uniqueShape = _uniqueShape_DefaultValue_xjal();
		enableRotation = _enableRotation_DefaultValue_xjal();
		enableVerticalRotation = _enableVerticalRotation_DefaultValue_xjal();
		animationGuide1 = _animationGuide1_DefaultValue_xjal();
		animationGuide2 = _animationGuide2_DefaultValue_xjal();
	}

	private T1 entity1;
	private T2 entity2;

	public Combine(Engine engine, ActiveObject owner, ActiveObjectCollection<? extends Combine> collection) {
		super(engine, owner, (ActiveObjectCollection) collection);
	}

	public EventCondition in1Monitor = new EventCondition(this);
	public EventCondition in2Monitor = new EventCondition(this);

	public String getNameOf(EventCondition _e) {
		if (_e == in1Monitor) return "in1Monitor";
		if (_e == in2Monitor) return "in2Monitor";
		return super.getNameOf(_e);
	}

	public boolean testConditionOf(EventCondition _e) {
		// A monitor fires when its input port reports an entity ready.
		if (_e == in1Monitor) return in1.isEntityReady();
		if (_e == in2Monitor) return in2.isEntityReady();
		return super.testConditionOf(_e);
	}

	@SuppressWarnings("unchecked")
	public void executeActionOf(EventCondition _e) {
		// Each monitor takes one entity and is not restarted until a pair completes, so at most
		// one entity waits per input and the input with the waiting entity stays blocked. A null
		// from getEntity only re-arms this monitor.
		if (_e == in1Monitor) {
			entity1 = (T1) in1.getEntity();
			if (entity1 != null) {
				if (animator1 != null) animator1.add(entity1);
				onEnter1(entity1);
				if (entity2 != null) {
					combine();
					in2Monitor.restart();
					in1Monitor.restart();
				}
			} else {
				in1Monitor.restart();
			}
			return;
		}
		// Mirror of the input 1 branch with the roles swapped; both branches must stay in step.
		if (_e == in2Monitor) {
			entity2 = (T2) in2.getEntity();
			if (entity2 != null) {
				if (animator2 != null) animator2.add(entity2);
				onEnter2(entity2);
				if (entity1 != null) {
					combine();
					in1Monitor.restart();
					in2Monitor.restart();
				}
			} else {
				in2Monitor.restart();
			}
			return;
		}
		super.executeActionOf(_e);
	}

	/** Combines the two waiting entities and sends the result to the output port */
	@SuppressWarnings("unchecked")
	private void combine() {
		// The casts to T are unchecked. In ENTITY1 or ENTITY2 mode the chosen input type has to be
		// usable as T, or a ClassCastException shows up later wherever the result is used as T.
		T entity = null;
		switch (combineMode) {
		case NEW:
			entity = (T) newEntity(entity1, entity2);
			break;
		case ENTITY1:
			entity = (T) entity1;
			break;
		case ENTITY2:
			entity = (T) entity2;
			break;
		default:
			error(Messages.format(Messages.ERROR_COMBINE_INVALID_MODE, combineMode));
			break;
		}
		// Both inputs leave their animation guides before the result is sent on, so they are no
		// longer drawn as waiting.
		if (animator1 != null) animator1.remove(entity1);
		if (animator2 != null) animator2.remove(entity2);
		// With uniqueShape set, the entity gets its own clone of the returned shape instead of
		// sharing one instance. A null shape leaves the entity's current image as it is.
		Shape shape = entityShape(entity);
		if (shape != null) {
			if (uniqueShape) {
				Utils.removeFromGroup(shape);
				shape = shape.clone();
			}
			entity.setShape(shape);
		}
		entity.enableRotation(enableRotation, enableVerticalRotation);
		// onExit runs before out.take, while entity1 and entity2 still hold the inputs. The fields
		// are cleared only after the take, so during the push toString and the oval colours still
		// show both slots filled.
		onExit(entity, entity1, entity2);
		out.take(entity);
		entity1 = null;
		entity2 = null;
	}

	private AnimatorSingle animator1;
	private AnimatorSingle animator2;

	/**
	 * Each animator draws whatever entity currently waits on its input, and nothing while the
	 * field is null. A null guide leaves that input with no animator.
	 */
	private void setupAnimator() {
		if (animationGuide1 != null) {
			// The serialVersionUID values of these anonymous classes keep saved model state
			// readable, so they must stay fixed.
			animator1 = new AnimatorSingle(animationGuide1) {
				private static final long serialVersionUID = 679263610278337094L;
				public void draw2D(Panel _panel, Graphics2D _g, AffineTransform _t, boolean _pickingMode) {
					drawItem2D(_panel, _g, _t, _pickingMode, Combine.this.entity1);
				}
			};
		}
		if (animationGuide2 != null) {
			animator2 = new AnimatorSingle(animationGuide2) {
				private static final long serialVersionUID = -4710493203963194603L;
				public void draw2D(Panel _panel, Graphics2D _g, AffineTransform _t, boolean _pickingMode) {
					drawItem2D(_panel, _g, _t, _pickingMode, Combine.this.entity2);
				}
			};
		}
	}

	/**
	 * Returns textual description of this object
	 */
	public String toString() {
		String s = getFullName() + ": Combine\n";
		s += Messages.get(Messages.ASSEMBLER_TOSTR_IN1) + in1 + "\n";
		s += Messages.get(Messages.ASSEMBLER_TOSTR_IN2) + in2 + "\n";
		s += Messages.get(Messages.TOSTR_STD_OUT) + out + "\n";
		s += Messages.get(Messages.TOSTR_CONTAINS);
		// An empty slot prints as a blank entry.
		s += "  1: \t" + (entity1 != null?entity1.toString():"") + "\n";
		s += "  2: \t" + (entity2 != null?entity2.toString():"") + "\n";
		return s;
	}

	/** Model graphic elements */
	//-------------------------------------------------------
	//Object references
	//-------------------------------------------------------
	static final Font _textOutCount_Font = new Font("SansSerif", Font.PLAIN, 8);
	/**
	 * All three counters share one font instance.
	 */
	static final Font _textInCount2_Font = _textOutCount_Font;
	static final Font _textInCount1_Font = _textOutCount_Font;

	//-------------------------------------------------------
	// Constants
	//-------------------------------------------------------
	static final int line1 = 1;
	/**
	 * Shape ids 1 to 12 are the members of the icon group. presentation (0) and icon (-1) are
	 * group ids and are not listed in _icon_content.
	 */
	static final int line = 2;
	static final int textOutCount = 3;
	static final int textInCount2 = 4;
	static final int oval2 = 5;
	static final int oval1 = 6;
	static final int line2 = 7;
	static final int line3 = 8;
	static final int line4 = 9;
	static final int textInCount1 = 10;
	static final int clickSensitiveArea = 11;
	static final int cannotExitIndicator = 12;

	// Element presentation enumeration

	static final int presentation = 0;
	/**
	 * Order of ids in the icon group; getShapeGroupContent returns this array for icon.
	 */
	static final int[] _icon_content = {line1, line, textOutCount, textInCount2, oval2, oval1, line2, line3, line4, textInCount1, clickSensitiveArea, cannotExitIndicator};
	static final int icon = -1;

	//-------------------------------------------------------
	// Shape attributes by ID
	//-------------------------------------------------------
	public boolean onShapeClick(int _shape, int _index, double _x, double _y) {
		switch (_shape) {
			// Clicks on the transparent area are consumed here and go no further.
			case clickSensitiveArea: return true;
		}
		return super.onShapeClick(_shape, _index, _x, _y);
	}

	public int[] getShapeGroupContent(int _id) {
		switch (_id) {
			case icon: return _icon_content;
		}
		return super.getShapeGroupContent(_id);
	}

	public String getNameOfShape(int _id) {
		switch (_id) {
			case line1: return "line1";
			case line: return "line";
			case textOutCount: return "textOutCount";
			case textInCount2: return "textInCount2";
			case oval2: return "oval2";
			case oval1: return "oval1";
			case line2: return "line2";
			case line3: return "line3";
			case line4: return "line4";
			case textInCount1: return "textInCount1";
			case clickSensitiveArea: return "clickSensitiveArea";
			case cannotExitIndicator: return "cannotExitIndicator";
		}
		return super.getNameOfShape(_id);
	}

	public int getShapeType(int _id) {
		switch (_id) {
			case presentation: return 0;
			case icon: return 0;
			case line1: return 2;
			case line: return 2;
			case textOutCount: return 9;
			case textInCount2: return 9;
			case oval2: return 8;
			case oval1: return 8;
			case line2: return 2;
			case line3: return 2;
			case line4: return 2;
			case textInCount1: return 9;
			case clickSensitiveArea: return 7;
			case cannotExitIndicator: return 8;
		}
		return super.getShapeType(_id);
	}

	public boolean isShapeVisible(int _id) {
		switch (_id) {
			// The red indicator is visible only while the output port reports a time violation.
			case cannotExitIndicator: return out.timeViolation();
		}
		return super.isShapeVisible(_id);
	}


	public double getShapeX(int _id, int _index) {
		switch (_id) {
			case line1: return 65;
			case line: return 65;
			case textOutCount: return 90;
			case textInCount2: return 70;
			case oval2: return 80;
			case oval1: return 80;
			case line2: return 80;
			case line3: return 76;
			case line4: return 87;
			case textInCount1: return 70;
			case clickSensitiveArea: return 65;
			// The indicator sits at (100, 50), which is also where the out port is drawn.
			case cannotExitIndicator: return 100;
		}
		return super.getShapeX(_id, _index);
	}

	public double getShapeY(int _id, int _index) {
		switch (_id) {
			case line1: return 60;
			case line: return 40;
			case textOutCount: return 56;
			case textInCount2: return 66;
			case oval2: return 60;
			case oval1: return 40;
			case line2: return 46;
			case line3: return 50;
			case line4: return 50;
			case textInCount1: return 27;
			case clickSensitiveArea: return 35;
			case cannotExitIndicator: return 50;
		}
		return super.getShapeY(_id, _index);
	}

	public Color getShapeLineColor(int _id, int _index) {
		switch (_id) {
			case clickSensitiveArea: return null;
			case cannotExitIndicator: return UtilitiesColor.red;
		}
		return super.getShapeLineColor(_id, _index);
	}

	public Color getShapeFillColor(int _id, int _index) {
		switch (_id) {
			case textOutCount: return UtilitiesColor.royalBlue;
			case textInCount2: return UtilitiesColor.royalBlue;
			// Khaki marks an entity waiting on that input, white an empty slot.
			case oval2: return entity2 != null ? UtilitiesColor.KHAKI : UtilitiesColor.WHITE;
			case oval1: return entity1 != null ? UtilitiesColor.KHAKI : UtilitiesColor.WHITE;
			case textInCount1: return UtilitiesColor.royalBlue;
			case clickSensitiveArea: return null;
			case cannotExitIndicator: return null;
		}
		return super.getShapeFillColor(_id, _index);
	}

	public int getShapeLineStyle(int _id, int _index) {
		switch (_id) {
			case line1: return 0;
			case line: return 0;
			case oval2: return 0;
			case oval1: return 0;
			case line2: return 0;
			case line3: return 0;
			case line4: return 0;
			case clickSensitiveArea: return 0;
			case cannotExitIndicator: return 0;
		}
		return super.getShapeLineStyle(_id, _index);
	}

	public double getShapeLineWidth(int _id, int _index) {
		switch (_id) {
			case line2: return 2;
			case line3: return 2;
			case cannotExitIndicator: return 3.0;
		}
		return super.getShapeLineWidth(_id, _index);
	}

	public double getShapeLineDx(int _id, int _index) {
		switch (_id) {
			case line1: return 15;
			case line: return 15;
			case line2: return 0;
			case line3: return 8;
			case line4: return 8;
		}
		return super.getShapeLineDx(_id, _index);
	}

	public double getShapeLineDy(int _id, int _index) {
		switch (_id) {
			case line1: return 0;
			case line: return 0;
			case line2: return 8;
			case line3: return 0;
			case line4: return 0;
		}
		return super.getShapeLineDy(_id, _index);
	}

	public double getShapeWidth(int _id, int _index) {
		switch (_id) {
			case oval2: return 6;
			case oval1: return 6;
			case clickSensitiveArea: return 30;
			case cannotExitIndicator: return 20.0;
		}
		return super.getShapeWidth(_id, _index);
	}

	public double getShapeHeight(int _id, int _index) {
		switch (_id) {
			case oval2: return 6;
			case oval1: return 6;
			case clickSensitiveArea: return 30;
			case cannotExitIndicator: return 20.0;
		}
		return super.getShapeHeight(_id, _index);
	}

	public double getShapeRadiusX(int _id, int _index) {
		switch (_id) {
			case oval2: return 3;
			case oval1: return 3;
			case clickSensitiveArea: return 5;
			case cannotExitIndicator: return 10.0;
		}
		return super.getShapeRadiusX(_id, _index);
	}

	public double getShapeRadiusY(int _id, int _index) {
		switch (_id) {
			case oval2: return 3;
			case oval1: return 3;
			case clickSensitiveArea: return 5;
			case cannotExitIndicator: return 10.0;
		}
		return super.getShapeRadiusY(_id, _index);
	}

	public Object getShapeText(int _id, int _index) {
		switch (_id) {
			// Each counter shows the count of its own port.
			case textOutCount: return format(out.count);
			case textInCount2: return format(in2.count);
			case textInCount1: return format(in1.count);
		}
		return super.getShapeText(_id, _index);
	}

	public Font getShapeFont(int _id, int _index) {
		switch (_id) {
			case textOutCount: return _textOutCount_Font;
			case textInCount2: return _textInCount2_Font;
			case textInCount1: return _textInCount1_Font;
		}
		return super.getShapeFont(_id, _index);
	}

	public int getShapeTextAlignment(int _id, int _index) {
		switch (_id) {
			case textOutCount: return 0;
			case textInCount2: return 2;
			case textInCount1: return 2;
		}
		return super.getShapeTextAlignment(_id, _index);
	}

	//-------------------------------------------------------
	// Model elements
	//-------------------------------------------------------
	private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _pickingMode) {
		// Port positions here must match the click tests below: in1 at (60, 40), in2 at (60, 60),
		// out at (100, 50).
		drawPort(_panel, _g, 60, 60, (-10), 20, null, in2);
		drawPort(_panel, _g, 100, 50, (-10), (-20), null, out);
		drawPort(_panel, _g, 60, 40, (-10), (-20), null, in1);
	}

	public void drawModelElements(Panel _panel, Graphics2D _g, boolean _pickingMode) {
		drawModelElements_Ports_xjal(_panel, _g, _pickingMode);
	}

	//-------------------------------------------------------
	//Elements Mouse Click Listener
	//-------------------------------------------------------
	private boolean onClickModelAt_Ports_xjal(Panel _panel, double _x, double _y, int _clicks, boolean _pickingMode) {
		// Ports are tested in2, out, in1 in that order, and the first hit wins.
		if (modelElementContains(_x, _y, 60, 60)) {
			_panel.addInspect(60, 60, this, "in2");
			return true;
		};
		if (modelElementContains(_x, _y, 100, 50)) {
			_panel.addInspect(100, 50, this, "out");
			return true;
		};
		if (modelElementContains(_x, _y, 60, 40)) {
			_panel.addInspect(60, 40, this, "in1");
			return true;
		};
		return false;
	}

	public boolean onClickModelAt(Panel _panel, double _x, double _y, int _clicks, boolean _pickingMode) {
		if (onClickModelAt_Ports_xjal(_panel, _x, _y, _clicks, _pickingMode)) return true;
		return false;
	}

	//-------------------------------------------------------
	// Port declarations
	//-------------------------------------------------------

	/**
	 * Second input port where the second entity arrives.
	 */
	public InPort in2 = new InPort(this);

	/**
	 * Output port through which the resulting entity leaves this block.
	 */
	public OutPortPush out = new OutPortPush(this);

	/**
	 * First input port where the first entity arrives.
	 */
	public InPort in1 = new InPort(this);

	/**
	 * Unknown ports give null here rather than falling back to the superclass.
	 */
	public String getNameOf(Port<?, ?> _p) {
		if (_p == in2) return "in2";
		if (_p == out) return "out";
		if (_p == in1) return "in1";
		return null;
	}

	public void setupPlainVariables_xjal() {}

	public void create() {
		setupPlainVariables_xjal();
		assignInitialConditions_xjal();
		onCreate();
	}

	/**
	 * Monitors start before onStartup registers the ports and creates the animators.
	 */
	public void start() {
		in1Monitor.start();
		in2Monitor.start();
		onStartup();
	}

	public void onStartup() {
		super.onStartup();
		in1.register();
		in2.register();
		out.register();
		setupAnimator();
	}

	public void onChange() {
		in1Monitor.onChange();
		in2Monitor.onChange();
	}

	/**
	 * Animators may be null when no guide was set, hence the checks.
	 */
	public void onDestroy() {
		super.onDestroy();
		in1Monitor.onDestroy();
		in2Monitor.onDestroy();
		in1.unregister();
		in2.unregister();
		out.unregister();
		if (animator1 != null) animator1.onDestroy();
		if (animator2 != null) animator2.onDestroy();
	}

	private static final long serialVersionUID = 1164857361983L;

	private void writeObject(ObjectOutputStream _stream) throws IOException {
		_stream.defaultWriteObject();
		writeCustomData(_stream);
	}

	/**
	 * Ports and monitors get their owner back after default deserialization and before the rest of
	 * the state is finished.
	 */
	private void readObject(ObjectInputStream _stream) throws IOException, ClassNotFoundException {
		_stream.defaultReadObject();
		in2.restoreOwner(this);
		out.restoreOwner(this);
		in1.restoreOwner(this);
		in1Monitor.restoreOwner(this);
		in2Monitor.restoreOwner(this);
		finishReadObject_xjal(_stream, com.xj.anylogic.libraries.enterprise.Combine.class);
	}
}
