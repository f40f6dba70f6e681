/*
 * Groups entities into batches: arriving entities wait in an embedded Queue, and each time the
 * number waiting reaches batchSize, that many are taken from the front, handed to a new batch
 * entity and pushed out through the out port. The in port is mapped onto the queue's input, and
 * the queue's onEnter override calls back into _queue_onEnter_xjal, which runs the user hook and
 * then checkBatch. create() must run before start(), because create() builds the queue that
 * start(), the setters and the drawing methods all use. The set_* methods forward animation and
 * statistics settings to the queue; lowering batchSize empties any batches that are now complete.
 * The rest draws and names the block's icon through numeric shape ids that every getShape*
 * override switches on.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.List;

/**
 * Groups incoming entities by batches of specified size and creates batch entities to transfer further. A batch
 * entity is created when the number of entities waiting in the inner {@code queue} reaches the batch size.
 * 
 * <p> When a batch is created, Batch creates a new batch entity and sends it to the {@code out} port. Unless the
 * batch is {@code permanent}, the grouped entities are added to the contents of the batch entity.
 */
public class Batch<T extends Entity, TBatch extends Entity> extends ActiveObject {

	/**
	 * Size of a batch (how many agents are merged into an agent). Minimal batch size is 1.
	 */
	public int batchSize;

	/**
	 * If <tt>true</tt>, the grouped agents are not added to the batch contents; otherwise they are added to the
	 * contents of the batch agent.
	 */
	public boolean permanent;

	/**
	 * Should new batch agents have unique shape:
	 * <p> - <b><tt>True</tt></b> - the shape is removed from its group and a copy of it is used for every new
	 * batch agent.
	 * <p> - <b><tt>False</tt></b> - model doesn't create any copies of shapes for batch agents.
	 */
	public boolean uniqueShape;

	/**
	 * Should batch agent be rotated along movement direction.
	 */
	public boolean enableRotation;

	/**
	 * Should batch agent be rotated vertically along movement direction.
	 */
	public boolean enableVerticalRotation;

	/**
	 * Used to guide entities; passed to the inner {@code queue}.
	 */
	public Shape animationGuide;

	/**
	 * Animation type; passed to the inner {@code queue}.
	 */
	public int animationType;

	/**
	 * Direction of movement along the animation guide; passed to the inner {@code queue}.
	 */
	public boolean animationForward;

	/**
	 * Whether the block should record statistics.
	 */
	public boolean enableStats;

	/**
	 * Does no setup of its own, so queue stays null until create() runs; the parent collection is
	 * passed to the superclass as a raw type.
	 */
	public Batch(Engine engine, ActiveObject owner, ActiveObjectCollection<? extends Batch> parent) {
		super(engine, owner, (ActiveObjectCollection) parent);
	}
	
	/**
	 * Embedded queue where entering entities wait until a batch is complete.
	 */
	public Queue<T> queue;
	
	/**
	 * Public input port of the block. Entities arrive to the block via this port and put into the
	 * inner {@code queue}.
	 * @see Queue#in
	 */
	public Port<Object, Object> in = new Port<>(this);

	/**
	 * Batch entities exit the block via the port.
	 */
	public OutPortPush out = new OutPortPush(this);

	/**
	 * The order matters: the queue must exist before its parameters are set and before in is
	 * mapped onto it, and its parameters are copied in before queue.create() runs; onCreate()
	 * comes last, once the block is fully wired.
	 */
	public void create() {
		queue = instantiate_queue_xjal();
		setupPlainVariables_xjal();
		setupParameters_queue_xjal(queue);
		create_queue_xjal(queue);
		// Entities arriving at this block's in port are passed straight to the inner queue's in
		// port, so Batch never handles arrivals itself.
		in.map(queue.in);
		assignInitialConditions_xjal();

		onCreate();
	}

	/**
	 * Starts the internal inner {@code queue}.
	 * 
	 * @see Queue#start
	 */
	public void start() {
		// The queue is started before onStartup(), which registers the out port and validates
		// batchSize.
		queue.start();
		onStartup();
	}

	@Override
	public void onStartup() {
		super.onStartup();
		// Registering out here is paired with out.unregister() in onDestroy().
		out.register();

		// A zero or negative size is reported as an error, because checkBatch's size test
		// "queue.size() < batchSize" would then pass even with an empty queue.
		if (this.batchSize <= 0) {
			this.error(Messages.get(Messages.ERROR_BATCH_INVALID_SIZE));
		}
	}

	public void setupPlainVariables_xjal() {
	}

	/**
	 * Called when an entity enters the inner {@code queue}, before the batch size is checked.
	 */
	public void onEnter(T agent) {
	}
	
	/**
	 * Returns the new instance of the batched entity. Called when a new batch of entities is created.
	 * <p> Unless the batch is {@code permanent}, the new instance will receive the grouped entities via the
	 * {@code addEntityToContents(Entity)} method.
	 * <p> By default, returns a new plain Entity instance.
	 */
	public Entity newBatch() {
		// checkBatch casts the result to TBatch without a runtime check, so an override should
		// return an instance of the batch type the block is declared with.
		return new Entity();
	}
	
	/**
	 * Called for each entity added to the batch.
	 */
	public void onAdd(T entity, TBatch batch) {
		
	}
	
	/**
	 * Called when a batch is complete, just before the new batch entity ({@code batch}) exits via the
	 * {@code out} port.
	 */
	public void onExit(TBatch batch) {
		
	}
	
	/**
	 * Returns the shape for the new batch entity ({@code batch}).
	 * <p> By default, returns {@code null}; no shape is set for the batch entity.
	 */
	public Shape entityShape(TBatch batch) {
		return null;
	}
	
	/**
	 * Get batched agent from the queue.
	 */
	T get(int index) {
		return this.queue.get(index);
	}
	
	/**
	 * Removes entity from the queue.
	 */
	public T remove(T entity) {
		// Removing an entity only shrinks the waiting group; no batch check runs here, so the next
		// arrival decides when a batch is formed.
		T e = queue.remove(entity);
		return e;
	}
	
	/**
	 * Returns the number of entities waiting in the queue.
	 */
	public int size() {
		return this.queue.size();
	}

	@Override
	public String toString() {
		// The text has a header line, the size and permanent settings, both ports, the waiting
		// count and then a listing of the waiting entities.
		String s = getFullName() + ": Batch" + "\n";
		s += Messages.get(Messages.BATCH_TOSTR_SIZE) + format(this.batchSize) + "\n";
		s += Messages.get(Messages.BATCH_TOSTR_PERMANENT) + (this.permanent ? Messages.get(Messages.TOSTR_YES) : Messages.get(Messages.TOSTR_NO)) + "\n";
		
		s += Messages.get(Messages.TOSTR_STD_IN) + this.queue.in + "\n";
		s += Messages.get(Messages.TOSTR_STD_OUT) + this.out + "\n";
		
		s += Messages.get(Messages.TOSTR_CONTAINS) + format(this.queue.size()) + "\n";

		// Lists at most 100 entities: with 150 waiting, 100 lines are printed and then "..." is
		// appended.
		int count = 0;
		for(Entity e : queue.queue) {
			s += "  " + e + "\n";
			if(++count >= 100)
				break;
		}
		if(this.queue.size() > 100)
			s += "  ...";
		
		return s;
	}

	void checkBatch() {
		// Runs on every arrival, so with batchSize 3 the first two arrivals return here and the
		// third forms a batch.
		if(queue.size() < batchSize)
			return;

		TBatch batch = (TBatch) newBatch();
		// A null shape leaves the batch without a shape. With uniqueShape set, the returned shape
		// is taken out of its group and cloned, so every batch gets its own copy instead of
		// sharing one shape.
		Shape shape = entityShape(batch);
		if (shape != null) {
			if (uniqueShape) {
				Utils.removeFromGroup(shape);
				shape = shape.clone();
			}
			batch.setShape(shape);
		}
		// Rotation flags are applied whether or not a shape was set.
		batch.enableRotation(this.enableRotation, this.enableVerticalRotation);
		T agent;
		// Takes exactly batchSize entities from the front of the queue in arrival order. Each one
		// goes through onAdd before it is added to the batch contents, and it is added only when
		// the batch is not permanent.
		for(int i = 0; i < batchSize; ++i) {
			agent = queue.removeFirst();
			onAdd(agent, batch);
			if(! permanent) {
				batch.addEntityToContents(agent);
			}
		}
		// onExit sees the finished batch before out.take passes it on, so it is the last chance to
		// change the batch.
		onExit(batch);
		out.take(batch);
	}

	/**
	 * All three text shapes share this one Font object.
	 */
	static final Font _textOutCount_Font = new Font("SansSerif", 0, 8);
	static final Font _textInCount_Font = _textOutCount_Font;
	static final Font _textSize_Font = _textOutCount_Font;
	/**
	 * The second argument true makes Color read the int's top byte as alpha instead of treating
	 * the colour as opaque.
	 */
	static final Color _poly2_FillColor = new Color(-2967269, true);
	/**
	 * Shape ids used as keys in every getShape* switch below; icon (-1) and presentation (0) are
	 * handled only where listed, and _icon_content groups ids 1 to 15.
	 */
	static final int rectFill = 1;
	static final int line = 2;
	static final int line1 = 3;
	static final int textOutCount = 4;
	static final int textInCount = 5;
	static final int textSize = 6;
	static final int poly = 7;
	static final int line2 = 8;
	static final int line3 = 9;
	static final int clickSensitiveArea = 10;
	static final int cannotExitIndicator = 11;
	static final int poly1 = 12;
	static final int poly2 = 13;
	static final int poly3 = 14;
	static final int poly4 = 15;
	static final int presentation = 0;

	/**
	 * The four points form a 15 by 14 rectangle.
	 */
	static final double[] _poly_pointsDX_xjal() {
		return new double[] {0.0, 15.0, 15.0, 0.0};
	}
	static final double[] _poly_pointsDY_xjal() {
		return new double[] {0.0, 0.0, 14.0, 14.0};
	}
	static final double[] _poly1_pointsDX_xjal() {
		return new double[] {0.0, 0.0, 5.0, 5.0};
	}
	static final double[] _poly1_pointsDY_xjal() {
		return new double[] {0.0, 6.0, 9.0, 3.0};
	}
	static final double[] _poly2_pointsDX_xjal() {
		return new double[] {0.0, 0.0, 5.0, 5.0};
	}
	static final double[] _poly2_pointsDY_xjal() {
		return new double[] {0.0, 6.0, 3.0, -3.0};
	}
	static final double[] _poly3_pointsDX_xjal() {
		return new double[] {0.0, -5.0, 0.0, 5.0};
	}
	static final double[] _poly3_pointsDY_xjal() {
		return new double[] {0.0, 3.0, 6.0, 3.0};
	}
	static final double[] _poly4_pointsDX_xjal() {
		return new double[] {0.0, -5.0, -5.0, 0.0, 5.0, 5.0};
	}
	static final double[] _poly4_pointsDY_xjal() {
		return new double[] {0.0, 3.0, 9.0, 12.0, 9.0, 3.0};
	}

	/**
	 * A click on clickSensitiveArea is consumed by returning true; clicks on any other shape go to
	 * the superclass.
	 */
	@Override
	public boolean onShapeClick(int _shape, int _index, double _x, double _y) {
		switch(_shape) {
		case clickSensitiveArea:
			return true;
		}
		return super.onShapeClick(_shape, _index, _x, _y);
	}

	/**
	 * The icon group returns the shared _icon_content array, so every shape listed there belongs
	 * to the icon.
	 */
	@Override
	public int[] getShapeGroupContent(int _shape) {
		switch(_shape) {
		case icon:
			return _icon_content;
		}
		return super.getShapeGroupContent(_shape);
	}

	@Override
	public String getNameOfShape(int _shape) {
		switch(_shape) {
		case rectFill:
			return "rectFill";
		case line:
			return "line";
		case line1:
			return "line1";
		case textOutCount:
			return "textOutCount";
		case textInCount:
			return "textInCount";
		case textSize:
			return "textSize";
		case poly:
			return "poly";
		case line2:
			return "line2";
		case line3:
			return "line3";
		case clickSensitiveArea:
			return "clickSensitiveArea";
		case cannotExitIndicator:
			return "cannotExitIndicator";
		case poly1:
			return "poly1";
		case poly2:
			return "poly2";
		case poly3:
			return "poly3";
		case poly4:
			return "poly4";
		}
		return super.getNameOfShape(_shape);
	}

	@Override
	public int getShapeType(int _shape) {
		// Type codes are returned as the engine expects them; both icon and presentation map to 0,
		// the same code.
		switch(_shape) {
		case icon:
			return 0;
		case presentation:
			return 0;
		case rectFill:
			return 6;
		case line:
			return 2;
		case line1:
			return 2;
		case textOutCount:
			return 9;
		case textInCount:
			return 9;
		case textSize:
			return 9;
		case poly:
			return 3;
		case line2:
			return 2;
		case line3:
			return 2;
		case clickSensitiveArea:
			return 7;
		case cannotExitIndicator:
			return 8;
		case poly1:
			return 3;
		case poly2:
			return 3;
		case poly3:
			return 3;
		case poly4:
			return 3;
		}
		return super.getShapeType(_shape);
	}

	@Override
	public boolean isShapeVisible(int _shape) {
		// The red indicator appears only while out.timeViolation() returns true, and the answer is
		// re-evaluated each time visibility is queried.
		switch(_shape) {
		case cannotExitIndicator:
			return out.timeViolation();
		}
		return super.isShapeVisible(_shape);
	}

	@Override
	public double getShapeX(int _shape, int _index) {
		// Worked layout: clickSensitiveArea at (55, 40) with size 40 by 20 covers x 55–95 and y
		// 40–60, the region between the ports drawn at x 50 and x 100.
		switch(_shape) {
		case rectFill:
			return 66.0;
		case line:
			return 55.0;
		case line1:
			return 89.0;
		case textOutCount:
			return 90.0;
		case textInCount:
			return 60.0;
		case textSize:
			return 72.0;
		case poly:
			return 61.0;
		case line2:
			return 66.0;
		case line3:
			return 71.0;
		case clickSensitiveArea:
			return 55.0;
		case cannotExitIndicator:
			return 100.0;
		case poly1:
			return 78.0;
		case poly2:
			return 83.0;
		case poly3:
			return 83.0;
		case poly4:
			return 83.0;
		}
		return super.getShapeX(_shape, _index);
	}

	@Override
	public double getShapeY(int _shape, int _index) {
		switch(_shape) {
		case rectFill:
			return 43.0;
		case line:
			return 50.0;
		case line1:
			return 50.0;
		case textOutCount:
			return 56.0;
		case textInCount:
			return 56.0;
		case textSize:
			return 33.0;
		case poly:
			return 43.0;
		case line2:
			return 43.0;
		case line3:
			return 43.0;
		case clickSensitiveArea:
			return 40.0;
		case cannotExitIndicator:
			return 50.0;
		case poly1:
			return 47.0;
		case poly2:
			return 50.0;
		case poly3:
			return 44.0;
		case poly4:
			return 44.0;
		}
		return super.getShapeY(_shape, _index);
	}

	@Override
	public Color getShapeLineColor(int _shape, int _index) {
		// A null line colour is returned for these shapes, while cannotExitIndicator gets a red
		// outline.
		switch(_shape) {
		case rectFill:
			return null;
		case clickSensitiveArea:
			return null;
		case cannotExitIndicator:
			return UtilitiesColor.red;
		case poly1:
			return null;
		case poly2:
			return null;
		case poly3:
			return null;
		}
		return super.getShapeLineColor(_shape, _index);
	}

	@Override
	public Color getShapeFillColor(int _shape, int _index) {
		switch(_shape) {
		case rectFill:
			// rectFill takes the colour the inner queue reports for its own shape id 3, so it
			// changes whenever that queue colour changes.
			return queue.getShapeFillColor(3);
		case textOutCount:
			return UtilitiesColor.royalBlue;
		case textInCount:
			return UtilitiesColor.royalBlue;
		case textSize:
			return UtilitiesColor.green;
		case poly:
			return null;
		case clickSensitiveArea:
			return null;
		case cannotExitIndicator:
			return null;
		case poly1:
			return UtilitiesColor.khaki;
		case poly2:
			return _poly2_FillColor;
		case poly3:
			return UtilitiesColor.lemonChiffon;
		case poly4:
			return null;
		}
		return super.getShapeFillColor(_shape, _index);
	}

	@Override
	public int getShapeLineStyle(int _shape, int _index) {
		switch(_shape) {
		case rectFill:
			return 0;
		case line:
			return 0;
		case line1:
			return 0;
		case poly:
			return 0;
		case line2:
			return 0;
		case line3:
			return 0;
		case clickSensitiveArea:
			return 0;
		case cannotExitIndicator:
			return 0;
		case poly1:
			return 0;
		case poly2:
			return 0;
		case poly3:
			return 0;
		case poly4:
			return 0;
		}
		return super.getShapeLineStyle(_shape, _index);
	}

	@Override
	public double getShapeLineWidth(int _shape, int _index) {
		// Only cannotExitIndicator (3.0) and poly4 (0.0) override the inherited line width.
		switch(_shape) {
		case cannotExitIndicator:
			return 3.0;
		case poly4:
			return 0.0;
		}
		return super.getShapeLineWidth(_shape, _index);
	}

	@Override
	public double getShapeLineDx(int _shape, int _index) {
		// line and line1 run 6 units horizontally; line2 and line3 have no horizontal extent and
		// drop 14 units vertically, per getShapeLineDy.
		switch(_shape) {
		case line:
			return 6.0;
		case line1:
			return 6.0;
		case line2:
			return 0.0;
		case line3:
			return 0.0;
		}
		return super.getShapeLineDx(_shape, _index);
	}

	@Override
	public double getShapeLineDy(int _shape, int _index) {
		switch(_shape) {
		case line:
			return 0.0;
		case line1:
			return 0.0;
		case line2:
			return 14.0;
		case line3:
			return 14.0;
		}
		return super.getShapeLineDy(_shape, _index);
	}

	@Override
	public double getShapeWidth(int _shape, int _index) {
		switch(_shape) {
		case rectFill:
			return 10.0;
		case clickSensitiveArea:
			return 40.0;
		case cannotExitIndicator:
			return 20.0;
		}
		return super.getShapeWidth(_shape, _index);
	}

	@Override
	public double getShapeHeight(int _shape, int _index) {
		switch(_shape) {
		case rectFill:
			return 14.0;
		case clickSensitiveArea:
			return 20.0;
		case cannotExitIndicator:
			return 20.0;
		}
		return super.getShapeHeight(_shape, _index);
	}

	@Override
	public double getShapeRadiusX(int _shape, int _index) {
		switch(_shape) {
		case clickSensitiveArea:
			return 5.0;
		case cannotExitIndicator:
			return 10.0;
		}
		return super.getShapeRadiusX(_shape, _index);
	}

	@Override
	public double getShapeRadiusY(int _shape, int _index) {
		switch(_shape) {
		case clickSensitiveArea:
			return 5.0;
		case cannotExitIndicator:
			return 10.0;
		}
		return super.getShapeRadiusY(_shape, _index);
	}

	@Override
	public int getShapeNPoints(int _shape, int _index) {
		// Each count matches the length of the point arrays returned for that shape: 4 for poly to
		// poly3 and 6 for poly4.
		switch(_shape) {
		case poly:
			return 4;
		case poly1:
			return 4;
		case poly2:
			return 4;
		case poly3:
			return 4;
		case poly4:
			return 6;
		}
		return super.getShapeNPoints(_shape, _index);
	}

	@Override
	public boolean isShapeClosed(int _shape, int _index) {
		switch(_shape) {
		case poly1:
			return true;
		case poly2:
			return true;
		case poly3:
			return true;
		case poly4:
			return true;
		}
		return super.isShapeClosed(_shape, _index);
	}

	/**
	 * Lists all 15 drawable ids; getShapeGroupContent returns this array itself, not a copy.
	 */
	static final int[] _icon_content = new int[] {rectFill, line, line1, textOutCount, textInCount, textSize, poly, 
			line2, line3, clickSensitiveArea, cannotExitIndicator, poly1, poly2, poly3, poly4};

	static final int icon = -1;

	/**
	 * Each point array is built once and the same instance is returned on every
	 * getShapePointsDx/Dy call.
	 */
	private static final double[] _poly_pointsDX = _poly_pointsDX_xjal();
	private static final double[] _poly_pointsDY = _poly_pointsDY_xjal();
	private static final double[] _poly1_pointsDX = _poly1_pointsDX_xjal();
	private static final double[] _poly1_pointsDY = _poly1_pointsDY_xjal();
	private static final double[] _poly2_pointsDX = _poly2_pointsDX_xjal();
	private static final double[] _poly2_pointsDY = _poly2_pointsDY_xjal();
	private static final double[] _poly3_pointsDX = _poly3_pointsDX_xjal();
	private static final double[] _poly3_pointsDY = _poly3_pointsDY_xjal();
	private static final double[] _poly4_pointsDX = _poly4_pointsDX_xjal();
	private static final double[] _poly4_pointsDY = _poly4_pointsDY_xjal();

	@Override
	public double[] getShapePointsDx(int _shape, int _index) {
		switch(_shape) {
		case poly:
			return _poly_pointsDX;
		case poly1:
			return _poly1_pointsDX;
		case poly2:
			return _poly2_pointsDX;
		case poly3:
			return _poly3_pointsDX;
		case poly4:
			return _poly4_pointsDX;
		}
		return super.getShapePointsDx(_shape, _index);
	}

	@Override
	public double[] getShapePointsDy(int _shape, int _index) {
		switch(_shape) {
		case poly:
			return _poly_pointsDY;
		case poly1:
			return _poly1_pointsDY;
		case poly2:
			return _poly2_pointsDY;
		case poly3:
			return _poly3_pointsDY;
		case poly4:
			return _poly4_pointsDY;
		}
		return super.getShapePointsDy(_shape, _index);
	}

	@Override
	public Object getShapeText(int _shape, int _index) {
		// Shows the number of batches sent through out, the queue's own text for its shape id 7,
		// and the number of entities currently waiting.
		switch(_shape) {
		case textOutCount:
			return format(this.out.count);
		case textInCount:
			return queue.getShapeText(7);
		case textSize:
			return format(queue.size());
		}
		return super.getShapeText(_shape, _index);
	}

	@Override
	public Font getShapeFont(int _shape, int _index) {
		switch(_shape) {
		case textOutCount:
			return _textOutCount_Font;
		case textInCount:
			return _textInCount_Font;
		case textSize:
			return _textSize_Font;
		}
		return super.getShapeFont(_shape, _index);
	}

	@Override
	public int getShapeTextAlignment(int _shape, int _index) {
		switch(_shape) {
		case textOutCount:
			return 0;
		case textInCount:
			return 2;
		case textSize:
			return 1;
		}
		return super.getShapeTextAlignment(_shape, _index);
	}

	private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly) {
		// Port positions (50, 50) and (100, 50) must stay in step with the hit tests in
		// onClickModelAt_Ports_xjal.
		drawPort(_panel, _g, 50, 50, -10, -20, null, in);
		drawPort(_panel, _g, 100, 50, -10, -20, null, out);
	}

	public void drawModelElements(Panel _panel, Graphics2D _g, boolean _publicOnly) {
		drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
	}

	private boolean onClickModelAt_Ports_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
		// Tests in first and then out; a hit opens an inspect window at that port's position, and
		// returning false leaves the click unhandled.
		if (this.modelElementContains(_x, _y, 50.0, 50.0)) {
			_panel.addInspect(50.0, 50.0, this, "in");
			return true;
		}
		if (this.modelElementContains(_x, _y, 100.0, 50.0)) {
			_panel.addInspect(100.0, 50.0, this, "out");
			return true;
		}
		return false;
	}

	public boolean onClickModelAt(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
		if (this.onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly))
			return true;
		return false;
	}

	/**
	 * Returns the name a port was declared under, or null for any port this block does not own.
	 */
	public String getNameOf(Port<?, ?> _p) {
		if (_p == in)
			return "in";
		if (_p == out)
			return "out";
		return null;
	}

	public String getNameOf(ActiveObject _ao) {
		if (_ao == queue)
			return "queue";
		return null;
	}

	public String getNameOf(ActiveObjectCollection<?> _aolist) {
		return null;
	}

	private Queue<T> instantiate_queue_xjal() {
		// The anonymous subclass's onEnter override is what ties arrivals to batching; without it
		// entities would wait in the queue forever.
		Queue<T> object = new Queue<T>(getEngine(), this, null) {
			private static final long serialVersionUID = 1168026625010L;

			@Override
			public void onEnter(T entity) {
				Batch.this._queue_onEnter_xjal(this, entity);
			}
		};
		return object;
	}

	private void setupParameters_queue_xjal(Queue<T> self) {
		// Capacity is set to Integer.MAX_VALUE, so the queue never refuses entities. Timeout is
		// disabled, so waiting entities leave only when batched or removed explicitly.
		self.capacity = Integer.MAX_VALUE;
		self.maximumCapacity = true;
		self.enableTimeout = false;
		// Preemption is not exposed on Batch, so the queue keeps its own default.
		self.enablePreemption = self._enablePreemption_DefaultValue_xjal();
	
		// These values are copied once, at creation; later changes reach the queue only through
		// the onChange_* methods below.
		self.animationGuide = this.animationGuide;
		self.animationType = this.animationType;
		self.animationForward = this.animationForward;
		self.enableStats = this.enableStats;
	}

	private void create_queue_xjal(Queue<T> object) {
		object.create();
	}

	private static final long serialVersionUID = 1168059846046L;

	@Override
	public void setParametersToDefaultValues() {
		// Resets every parameter to its default; the resulting values are 10, true, false, false,
		// true, null, Animator.PATH, true and false.
		super.setParametersToDefaultValues();
		this.batchSize = this._batchSize_DefaultValue_xjal();
		this.permanent = this._permanent_DefaultValue_xjal();
		this.uniqueShape = this._uniqueShape_DefaultValue_xjal();
		this.enableRotation = this._enableRotation_DefaultValue_xjal();
		this.enableVerticalRotation = this._enableVerticalRotation_DefaultValue_xjal();
		this.animationGuide = this._animationGuide_DefaultValue_xjal();
		this.animationType = this._animationType_DefaultValue_xjal();
		this.animationForward = this._animationForward_DefaultValue_xjal();
		this.enableStats = this._enableStats_DefaultValue_xjal();
	}

	public int _batchSize_DefaultValue_xjal() {
		final Batch self = this;
		return 10;
	}

	/**
	 * Every setter follows the same pattern: do nothing if the value is unchanged, otherwise store
	 * it, run the parameter-specific onChange_ hook, then the general onChange().
	 */
	public void set_batchSize(int batchSize) {
		if (batchSize == this.batchSize)
			return;
		this.batchSize = batchSize;
		onChange_batchSize();
		onChange();
	}

	void onChange_batchSize() {
		// Validation runs before draining, so a nonpositive size is reported first.
		if(batchSize <= 0) {
			error(Messages.get(Messages.ERROR_BATCH_INVALID_SIZE));
		}
		
		// Lowering the size can leave complete batches waiting, so batches are emitted until fewer
		// than batchSize remain. For example, lowering from 10 to 4 with 9 waiting emits two
		// batches and leaves 1. Raising the size emits nothing until the next arrival.
		while (queue.size() >= batchSize) {
			checkBatch();
		}
	}

	public boolean _permanent_DefaultValue_xjal() {
		final Batch self = this;
		return true;
	}

	public void set_permanent(boolean permanent) {
		if (permanent == this.permanent)
			return;
		this.permanent = permanent;
		onChange_permanent();
		onChange();
	}

	/**
	 * Nothing to update: permanent is read only inside checkBatch, so the new value takes effect
	 * with the next batch.
	 */
	void onChange_permanent() {
		
	}

	public boolean _uniqueShape_DefaultValue_xjal() {
		final Batch self = this;
		return false;
	}

	public void set_uniqueShape(boolean uniqueShape) {
		if (uniqueShape == this.uniqueShape)
			return;
		this.uniqueShape = uniqueShape;
		onChange_uniqueShape();
		onChange();
	}

	/**
	 * uniqueShape is also read only when a batch is built, so no immediate work is needed.
	 */
	void onChange_uniqueShape() {
		
	}

	public boolean _enableRotation_DefaultValue_xjal() {
		final Batch self = this;
		return false;
	}

	public void set_enableRotation(boolean enableRotation) {
		if (enableRotation == this.enableRotation)
			return;
		this.enableRotation = enableRotation;
		onChange_enableRotation();
		onChange();
	}

	/**
	 * Rotation flags are applied per batch in checkBatch; batches that have already left keep
	 * their old setting.
	 */
	void onChange_enableRotation() {
		
	}

	public boolean _enableVerticalRotation_DefaultValue_xjal() {
		final Batch self = this;
		return true;
	}

	public void set_enableVerticalRotation(boolean enableVerticalRotation) {
		if (enableVerticalRotation == this.enableVerticalRotation)
			return;
		this.enableVerticalRotation = enableVerticalRotation;
		onChange_enableVerticalRotation();
		onChange();
	}

	void onChange_enableVerticalRotation() {
		
	}

	public Shape _animationGuide_DefaultValue_xjal() {
		final Batch self = this;
		return null;
	}

	public void set_animationGuide(Shape animationGuide) {
		if (animationGuide == this.animationGuide)
			return;
		this.animationGuide = animationGuide;
		onChange_animationGuide();
		onChange();
	}

	void onChange_animationGuide() {
		// Animation and statistics settings live on the queue, so each change is forwarded to it
		// right away.
		queue.set_animationGuide(this.animationGuide);
	}

	public int _animationType_DefaultValue_xjal() {
		final Batch self = this;
		return Animator.PATH;
	}

	public void set_animationType(int animationType) {
		if (animationType == this.animationType)
			return;
		this.animationType = animationType;
		onChange_animationType();
		onChange();
	}

	void onChange_animationType() {
		queue.set_animationType(this.animationType);
	}

	public boolean _animationForward_DefaultValue_xjal() {
		final Batch self = this;
		return true;
	}

	public void set_animationForward(boolean animationForward) {
		if (animationForward == this.animationForward)
			return;
		this.animationForward = animationForward;
		onChange_animationForward();
		onChange();
	}

	void onChange_animationForward() {
		queue.set_animationForward(this.animationForward);
	}

	public boolean _enableStats_DefaultValue_xjal() {
		final Batch self = this;
		return false;
	}

	public void set_enableStats(boolean enableStats) {
		if (enableStats == this.enableStats)
			return;
		this.enableStats = enableStats;
		onChange_enableStats();
		onChange();
	}

	void onChange_enableStats() {
		queue.set_enableStats(this.enableStats);
	}

	private void _queue_onEnter_xjal(Queue<T> self, T agent) {
		// The user hook runs before the batch check, so it sees the waiting group before any batch
		// removes entities from it.
		onEnter(agent);
		checkBatch();
	}

	@Override
	public void onDestroy() {
		// The queue is destroyed with the block, and out is unregistered to match the register()
		// call in onStartup().
		super.onDestroy();
		queue.onDestroy();
		out.unregister();
	}

	private void writeObject(java.io.ObjectOutputStream _stream) throws java.io.IOException {
		_stream.defaultWriteObject();
		writeCustomData(_stream);
	}

	private void readObject(java.io.ObjectInputStream _stream) throws java.io.IOException, ClassNotFoundException {
		_stream.defaultReadObject();
		// After default deserialization, the queue and both ports are pointed back at this block
		// as their owner before the engine finishes restoring it.
		queue.restoreOwner(this);
		in.restoreOwner(this);
		out.restoreOwner(this);
		finishReadObject_xjal(_stream, Batch.class);
	}

	public List<Object> getEmbeddedObjects() {
		// A new list is built on each call, and the queue is its only element.
		final java.util.LinkedList<Object> list = new java.util.LinkedList<>();
		list.add(queue);
		return list;
	}
}
