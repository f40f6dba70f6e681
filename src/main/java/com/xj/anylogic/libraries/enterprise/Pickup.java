/*
 * Implements a flow block that, whenever a container entity is ready at its in port, moves
 * entities from a Queue block into that container and then pushes the container to its out port.
 * One EventCondition, inMonitor, watches the in port. Its action resolves the source queue, picks
 * entities by pickupType through the overridable condition and quantity methods, and calls
 * onEnter, onPickup and onExit around the transfer. Ports are registered on startup and
 * unregistered on destroy, and their owner links are restored after deserialization. The remaining
 * methods describe the block's icon shapes, by numeric shape id, to the presentation base class.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventCondition;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A block that picks entities from a Queue and adds them to the contents
 * of the container entity that arrives at the in port.
 * The container then leaves the block via the out port.
 */
public class Pickup<TContainer extends Entity,T extends Entity> extends ActiveObject {


  /**
   * Determines which entities are picked up from the queue.
   * <ul>
   * <li><code>BY_CONDITION</code> each queued entity for which condition()
   * returns true is picked up.</li>
   * <li><code>QUANTITY</code> up to quantity() entities are picked up
   * from the head of the queue.</li>
   * <li><code>ALL</code> all queued entities are picked up.</li>
   * </ul>
   */
  public int pickupType;

  /**
   * A counter of entities picked up
   */
   private int countPickedUp;

  /**
   * Default for pickupType, applied by setParametersToDefaultValues: BY_CONDITION, which with the
   * default condition picks up every queued entity.
   */
  public int _pickupType_DefaultValue_xjal() {
    Pickup self = this;
    return BY_CONDITION;
  }

  public void set_pickupType(int _pickupType) {
    // Setting the same value does nothing, so onChange, which passes the change to inMonitor, runs
    // only on a real change.
    if (_pickupType == pickupType) return;
     pickupType = _pickupType;
     onChange_pickupType();
     onChange();
  }
  
  void onChange_pickupType() {
  }
	

  /**
   * Evaluated for each entity in the queue when pickupType is
   * <code>BY_CONDITION</code>; the entity is picked up if it returns true.
   *
   * @param container the container entity
   * @param entity the queued entity
   */
  public boolean condition(TContainer container, T entity) { 
  	// The default accepts every entity; BY_CONDITION becomes selective only when this is
  	// overridden.
  	Pickup self = this;
  	return true; 
  }

  /**
   * Returns the number of entities to pick up into the container.
   * Used only when pickupType is <code>QUANTITY</code>.
   *
   * @param container the container entity
   */
  public int quantity(TContainer container) { 
  	// Read once per container, before the scan; a result of 0 or less picks up nothing, because
  	// the scan stops at the first entity.
  	Pickup self = this;
  	return 1; 
  }

  /**
   * Invoked when a container enters the block.
   *
   * @param container the container entity
   */
  public void onEnter(TContainer container) { 
  	// Runs before the source queue is resolved and before quantity is read, so an override can
  	// change state that those methods use.
  	Pickup self = this;
  }

  /**
   * Invoked after an entity has been removed from the queue
   * and added to the container.
   *
   * @param container the container entity
   * @param entity the picked up entity
   */
  public void onPickup(TContainer container, T entity) { 
  	// When this runs, the entity has already been removed from the queue and added to the
  	// container's contents.
  	Pickup self = this;
  }

  /**
   * Invoked after the pickup is done, before the container leaves the block.
   *
   * @param container the container entity
   */
  public void onExit(TContainer container) { 
  	// Runs after all transfers, just before the container is handed to the out port.
  	Pickup self = this;
  }

  /**
   * Specifies a queue to be searched for entities to pick up.
   * If it returns null, the Queue connected to the inPickup port is used.
   * @param container the container entity
   */
  public Queue queue(TContainer container) { 
  	Pickup self = this;
  	// The default null makes the action fall back to the Queue that owns the first port connected
  	// to inPickup.
  	return null; 
  }

  @Override
  public void setParametersToDefaultValues() {
    super.setParametersToDefaultValues();
    // Applied after the base defaults, so pickupType returns to its default value.
    pickupType = _pickupType_DefaultValue_xjal();
  }

  /**
   * Fires while a container is ready at the in port; its action handles one container and then
   * restarts it.
   */
  public EventCondition inMonitor = new EventCondition(this);

  @Override
  public String getNameOf(EventCondition _e) {
    // Matched by identity; a new EventCondition needs a branch here and in the two methods below.
    if (_e == inMonitor) {
      return "inMonitor";
    }
    return super.getNameOf(_e);
  }

  @Override
  public boolean testConditionOf(EventCondition _e) {
    if (_e == inMonitor) {
      // True while the upstream side has a container waiting to be pulled.
      return in.isEntityReady();
    }
    return super.testConditionOf(_e);
  }

  @Override
  public void executeActionOf(EventCondition _e) {
    if (_e == inMonitor) {
      // The pull can return null when nothing is waiting; then no callbacks run and the monitor is
      // only restarted.
      TContainer container = (TContainer) in.getEntity();
      if (container != null) {
      	onEnter(container);
      	Queue q = queue(container);

      	// Only the first connected port is used, and its owner must be a Queue; otherwise a model
      	// error is raised.
      	if (q == null) {
      		EnterpriseLibraryPort[] qports = inPickup.getConnectedPorts();
          if (qports == null || qports.length == 0) {
            error(Messages.format(Messages.ERROR_PICKUP_NO_QUEUE));
          }
          ActiveObject ao = qports[0].getActiveObject();
      		if (!(ao instanceof Queue)) {
            error(Messages.get(Messages.ERROR_PICKUP_ONLY_QUEUE_SUPPORTED));
          }
      		q = (Queue) ao;
        }
      	
      	int qneeded = 0;
      	//quantity() is evaluated only if pickupType is QUANTITY
      	if (pickupType == Pickup.QUANTITY) {
      		qneeded = quantity(container);
      	}
      	
      	// Starts true and is reassigned only for BY_CONDITION and QUANTITY, so with ALL every
      	// queued entity is taken.
      	boolean yes = true;
      	// q.size() is read again on each pass, because picked entities are removed from the queue
      	// during the scan.
      	for (int i = 0; i < q.size(); i++) {
      		T entity = (T) q.get(i);
      		if (pickupType == Pickup.BY_CONDITION) {
      			yes = condition(container, entity);
      		} else if (pickupType == Pickup.QUANTITY) {
      			// Example: with queue A, B, C and quantity 2, A and B are taken; at C nothing more
      			// is needed, so the scan stops.
      			yes = qneeded > 0;
      			if (yes) {
      				qneeded--;
      			}else {
      				break;
      			}    			
      		}    		
    			
    		if (yes) {
    			// Order: remove from the queue, add to the container, call onPickup, then count.
    			q.remove(entity);
    			container.addEntityToContents(entity);
    			onPickup(container, entity);
    			countPickedUp++;
    			// Removal shifts later entities one place left, so the index steps back to check
    			// the entity that moved into this slot.
    			i--;
    		}    		
  		}
      onExit(container);
			// OutPortPush queues the container; if it is not pulled at this same model time, the
			// port reports an error.
			out.take( container );
      }
      // Restarting sets the monitor up for the next container, whether or not one was handled.
      inMonitor.restart();
      return;
    }
    super.executeActionOf(_e);
  }

  
  public String toString(){
    // Lists the in port, the number of entities picked up so far and the out port, each on its own
    // line.
    String s = getFullName() + ": Pickup\n";
    s += Messages.get(Messages.TOSTR_STD_IN) + in + "\n";
    s += Messages.get(Messages.PICKUP_TOSTR_INPICKUP) + format(countPickedUp) + "\n";
    s += Messages.get(Messages.TOSTR_STD_OUT) + out;
    return s;
  }


  // ---------------------------- Picture fields ----------------------------

  static final Font _textOutCount_Font = new Font("SansSerif",Font.PLAIN,8);
  static final Font _textInCount_Font = _textOutCount_Font;
  static final Font _textInCount1_Font = _textOutCount_Font;
  /**
   * Shape ids of the icon parts; they must stay distinct and agree with the ids listed in
   * _icon_content.
   */
  static final int textOutCount = 1;
  static final int textInCount = 2;
  static final int poly = 3;
  static final int line = 4;
  static final int line1 = 5;
  static final int rect = 6;
  static final int rect1 = 7;
  static final int poly1 = 8;
  static final int poly2 = 9;
  static final int poly3 = 10;
  static final int textInCount1 = 11;
  static final int clickSensitiveArea = 12;
  static final int cannotExitIndicator = 13;
  static final int presentation = 0;
  /**
   * Contents of the icon group: every shape id from textOutCount to cannotExitIndicator.
   */
  static final int[] _icon_content = {
    1,
    2,
    3,
    4,
    5,
    6,
    7,
    8,
    9,
    10,
    11,
    12,
    13    
  };
  /**
   * Id of the icon group, answered by getShapeGroupContent.
   */
  static final int icon = -1;

  /**
   * Point offsets of poly from its shape position; the DX and DY arrays must each hold the 16
   * points that getShapeNPoints reports.
   */
  private static final double[] _poly_pointsDX = _poly_pointsDX_xjal();

  static final double[] _poly_pointsDX_xjal() {
    return new double[]{
                        0.0,
                        1.0,
                        5.0,
                        6.0,
                        9.0,
                        10.0,
                        17.0,
                        18.0,
                        21.0,
                        22.0,
                        25.0,
                        26.0,
                        26.0,
                        20.0,
                        1.0,
                        0.0,  
                       };
  }

  private static final double[] _poly_pointsDY = _poly_pointsDY_xjal();

  static final double[] _poly_pointsDY_xjal() {
    return new double[]{0.0,
                        2.0,
                        2.0,
                        1.0,
                        1.0,
                        2.0,
                        2.0,
                        1.0,
                        1.0,
                        2.0,
                        2.0,
                        0.0,
                        -5.0,
                        -9.0,
                        -9.0,
                        -6.0,
                       };
  }

  /**
   * poly1 and poly2 have 3 points and poly3 has 4; each DX and DY pair must match the count in
   * getShapeNPoints.
   */
  private static final double[] _poly1_pointsDX = _poly1_pointsDX_xjal();

  static final double[] _poly1_pointsDX_xjal() {
    return new double[]{0.0,
                        10.0,
                        5.0,
                       };
  }

  private static final double[] _poly1_pointsDY = _poly1_pointsDY_xjal();

  static final double[] _poly1_pointsDY_xjal() {
    return new double[]{0.0,
                        0.0,
                        -6.0,
                       };
  }

  private static final double[] _poly2_pointsDX = _poly2_pointsDX_xjal();

  static final double[] _poly2_pointsDX_xjal() {
    return new double[]{0.0,
                        10.0,
                        10.0,
                       };
  }

  private static final double[] _poly2_pointsDY = _poly2_pointsDY_xjal();

  static final double[] _poly2_pointsDY_xjal() {
    return new double[]{0.0,
                        0.0,
                        -8.0,
                       };
  }

  private static final double[] _poly3_pointsDX = _poly3_pointsDX_xjal();

  static final double[] _poly3_pointsDX_xjal() {
    return new double[]{0.0,
                        6.0,
                        3.0,
                        0.0,
                       };
  }

  private static final double[] _poly3_pointsDY = _poly3_pointsDY_xjal();

  static final double[] _poly3_pointsDY_xjal() {
    return new double[]{0.0,
                        0.0,
                        -3.0,
                        -3.0,
                       };
  }

  /**
   * Each shape accessor below answers for this block's own shape ids and passes any other id to
   * the superclass. Here only the click-sensitive area takes clicks.
   */
  public boolean onShapeClick(int _shape, int index, double clickx, double clicky){
    switch (_shape){
    case clickSensitiveArea:
      return true;
    }
    return super.onShapeClick(_shape, index, clickx, clicky);
  }
  
  public int[] getShapeGroupContent(int _shape){
    switch (_shape){
    case icon:
      return _icon_content;
    }
    return super.getShapeGroupContent(_shape);
  }
  
  public String getNameOfShape(int _shape){
    switch (_shape){
    case textOutCount:
      return "textOutCount";
    case textInCount:
      return "textInCount";
    case poly:
      return "poly";
    case line:
      return "line";
    case line1:
      return "line1";
    case rect:
      return "rect";
    case rect1:
      return "rect1";
    case poly1:
      return "poly1";
    case poly2:
      return "poly2";
    case poly3:
      return "poly3";
    case textInCount1:
      return "textInCount1";
    case clickSensitiveArea:
      return "clickSensitiveArea";
    case cannotExitIndicator:
      return "cannotExitIndicator";
    }
    return super.getNameOfShape(_shape);
  }
  
  /**
   * The numbers returned are type codes that the presentation base class interprets.
   */
  public int getShapeType(int _shape) {
    switch (_shape) {
    case icon:
      return 0;
    case presentation:
      return 0;
    case textOutCount:
      return 9;
    case textInCount:
      return 9;
    case poly:
      return 3;
    case line:
      return 2;
    case line1:
      return 2;
    case rect:
      return 6;
    case rect1:
      return 6;
    case poly1:
      return 3;
    case poly2:
      return 3;
    case poly3:
      return 3;
    case textInCount1:
      return 9;
    case clickSensitiveArea:
      return 7;
    case cannotExitIndicator:
      return 8;
    }
    return super.getShapeType(_shape);
  }

  public boolean isShapeVisible(int _shape){
    switch (_shape){
    case cannotExitIndicator:
      // The red indicator shows only while a container has stayed in the out port past the time it
      // arrived.
      return out.timeViolation();
    }
    return super.isShapeVisible(_shape);
  }
  
  /**
   * Anchor coordinates of each shape in the block's own drawing space.
   */
  public double getShapeX(int _shape, int index){
    switch (_shape){
    case textOutCount:
      return 90.0;
    case textInCount:
      return 60.0;
    case poly:
      return 62.0;
    case line:
      return 55.0;
    case line1:
      return 89.0;
    case rect:
      return 65.0;
    case rect1:
      return 72.0;
    case poly1:
      return 70.0;
    case poly2:
      return 65.0;
    case poly3:
      return 79.0;
    case textInCount1:
      return 66.0;
    case clickSensitiveArea:
      return 55.0;
    case cannotExitIndicator:
      return 100.0;
    }
    return super.getShapeX(_shape, index);
  }

  public double getShapeY(int _shape, int index){
    switch (_shape){
    case textOutCount:
      return 56.0;
    case textInCount:
      return 56.0;
    case poly:
      return 52.0;
    case line:
      return 50.0;
    case line1:
      return 50.0;
    case rect:
      return 46.0;
    case rect1:
      return 46.0;
    case poly1:
      return 62.0;
    case poly2:
      return 70.0;
    case poly3:
      return 49.0;
    case textInCount1:
      return 72.0;
    case clickSensitiveArea:
      return 40.0;
    case cannotExitIndicator:
      return 50.0;
    }
    return super.getShapeY(_shape, index);
  }

  public Color getShapeLineColor(int _shape, int index){
    switch (_shape){
    case poly1:
      return null;
    case clickSensitiveArea:
      return null;
    case cannotExitIndicator:
      return UtilitiesColor.red;
    }
    return super.getShapeLineColor(_shape, index);
  }

  public Color getShapeFillColor(int _shape, int index){
    switch (_shape){
    case textOutCount:
      return UtilitiesColor.royalBlue;
    case textInCount:
      return UtilitiesColor.royalBlue;
    case poly:
      return UtilitiesColor.khaki;
    case rect:
      return UtilitiesColor.white;
    case rect1:
      return UtilitiesColor.white;
    case poly1:
      return UtilitiesColor.black;
    case poly2:
      return null;
    case poly3:
      return UtilitiesColor.white;
    case textInCount1:
      return UtilitiesColor.royalBlue;
    case clickSensitiveArea:
      return null;
    case cannotExitIndicator:
      return null;
    }
    return super.getShapeFillColor(_shape, index);
  }

  public int getShapeLineStyle(int _shape, int index){
    switch (_shape){
    case poly:
      return 0;
    case line:
      return 0;
    case line1:
      return 0;
    case rect:
      return 0;
    case rect1:
      return 0;
    case poly1:
      return 0;
    case poly2:
      return 0;
    case poly3:
      return 0;
    case clickSensitiveArea:
      return 0;
    case cannotExitIndicator:
      return 0;
    }
    return super.getShapeLineStyle(_shape, index);
  }

  public double getShapeLineWidth(int _shape, int index){
    switch (_shape){
    case rect:
      return 0.0;
    case rect1:
      return 0.0;
    case poly3:
      return 0.0;
    case cannotExitIndicator:
      return 3.0;
    }
    return super.getShapeLineWidth(_shape, index);
  }

  public double getShapeLineDx(int _shape, int index){
    switch (_shape){
    case line:
      return 6.0;
    case line1:
      return 6.0;
    }
    return super.getShapeLineDx(_shape, index);
  }

  public double getShapeLineDy(int _shape, int index){
    switch (_shape){
    case line:
      return 0.0;
    case line1:
      return 0.0;
    }
    return super.getShapeLineDy(_shape, index);
  }

  public double getShapeWidth(int _shape, int index){
    switch (_shape){
    case rect:
      return 5.0;
    case rect1:
      return 5.0;
    case clickSensitiveArea:
      return 40.0;
    case cannotExitIndicator:
      return 20.0;
    }
    return super.getShapeWidth(_shape, index);
  }

  public double getShapeHeight(int _shape, int index){
    switch (_shape){
    case rect:
      return 3.0;
    case rect1:
      return 3.0;
    case clickSensitiveArea:
      return 20.0;
    case cannotExitIndicator:
      return 20.0;
    }
    return super.getShapeHeight(_shape, index);
  }

  public double getShapeRadiusX(int _shape, int index){
    switch (_shape){
    case clickSensitiveArea:
      return 5.0;
    case cannotExitIndicator:
      return 10.0;
    }
    return super.getShapeRadiusX(_shape, index);
  }

  public double getShapeRadiusY(int _shape, int index){
    switch (_shape){
    case clickSensitiveArea:
      return 5.0;
    case cannotExitIndicator:
      return 10.0;
    }
    return super.getShapeRadiusY(_shape, index);
  }

  public int getShapeNPoints(int _shape, int index){
    switch (_shape){
    case poly:
      return(16);
    case poly1:
      return(3);
    case poly2:
      return(3);
    case poly3:
      return(4);
    }
    return super.getShapeNPoints(_shape, index);
  }

  public boolean isShapeClosed(int _shape, int index){
    switch (_shape){
    case poly:
      return (true);
    case poly3:
      return (true);
    }
    return super.isShapeClosed(_shape, index);
  }

  public double[] getShapePointsDx(int _shape, int index){
    switch (_shape){
    case poly:
      return _poly_pointsDX;
    case poly1:
      return _poly1_pointsDX;
    case poly2:
      return _poly2_pointsDX;
    case poly3:
      return _poly3_pointsDX;
    }
    return super.getShapePointsDx(_shape, index);
  }

  public double[] getShapePointsDy(int _shape, int index){
    switch (_shape){
    case poly:
      return _poly_pointsDY;
    case poly1:
      return _poly1_pointsDY;
    case poly2:
      return _poly2_pointsDY;
    case poly3:
      return _poly3_pointsDY;
    }
    return super.getShapePointsDy(_shape, index);
  }

  public Object getShapeText(int _shape, int index){
    switch (_shape){
    case textOutCount:
      // Counters shown are the containers that left through out, the containers pulled from in,
      // and the entities picked up.
      return format(out.count);
    case textInCount:
      return format(in.count );
    case textInCount1:
      return format( countPickedUp );
    }
    return super.getShapeText(_shape, index);
  }

  public Font getShapeFont(int _shape, int index){
    switch (_shape){
    case textOutCount:
      return _textOutCount_Font;
    case textInCount:
      return _textInCount_Font;
    case textInCount1:
      return _textInCount1_Font;
    }
    return super.getShapeFont(_shape, index);
  }

  public int getShapeTextAlignment(int _shape, int index){
    switch (_shape){
    case textOutCount:
      return 0;
    case textInCount:
      return 2;
    case textInCount1:
      return 0;
    }
    return super.getShapeTextAlignment(_shape, index);
  }

  private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly) {
    // These drawing positions must match the hit tests in onClickModelAt_Ports_xjal, or a click
    // opens the wrong inspect window.
    drawPort(_panel, _g, 50, 50, -10, -20, null, in);
    drawPort(_panel, _g, 100, 50, -10, -20, null, out);
    drawPort(_panel, _g, 60, 70, -10, 20, null, inPickup);
  }

  public void drawModelElements(Panel _panel, Graphics2D _g, boolean _publicOnly){
    drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
    }

  private boolean onClickModelAt_Ports_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
    // Tests the port positions in drawing order; the first hit opens an inspect window for that
    // port, by name, and stops.
    if(modelElementContains(_x, _y, 50.0, 50.0)) {
      _panel.addInspect(50.0, 50.0, this, "in" );
      return true;
    }
    if(modelElementContains(_x, _y, 100.0, 50.0)) {
      _panel.addInspect(100.0, 50.0, this, "out" );
      return true;
    }
    if(modelElementContains(_x, _y, 60.0, 70.0)) {
      _panel.addInspect(60.0, 70.0, this, "inPickup" );
      return true;
    }
    return false;
  }

  public boolean onClickModelAt(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly){
    if(onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly)) return true;
    return false;
  }

  /**
   * The input port for containers.
   */
  public InPort in = new InPort(this);

  /**
   * The output port for containers.
   */
  public OutPortPush out = new OutPortPush(this);

  /**
   * The port connected to the Queue the entities are picked up from.
   */
  public InPort inPickup = new InPort(this);

  /**
   * A value for the 'pickupType' field: picks up entities for which condition() is true
   */
  public static final int BY_CONDITION = 0;

  /**
   * A value for the 'pickupType' field: picks up the number of entities returned by quantity()
   */
  public static final int QUANTITY = 1;

  /**
   * A value for the 'pickupType' field: picks up all entities in the queue
   */
  public static final int ALL = 2;

  private static final long serialVersionUID = 1168726892460L;

  /**
   * Returns null for any port that does not belong to this block.
   */
  public String getNameOf(Port<?,?> _p) {
    if(_p == in) return "in";
    if(_p == out) return "out";
    if(_p == inPickup) return "inPickup";
    return null;
  }

  public Pickup ( Engine engine, ActiveObject owner, ActiveObjectCollection<? extends Pickup> collection) {
    super( engine, owner, collection );
  }
  
  public void create() {
    // Plain variables are set first, so countPickedUp is zero before the initial conditions and
    // onCreate run.
    setupPlainVariables_xjal();
    assignInitialConditions_xjal();
    onCreate();
  }
	
  public void start() {
    // The monitor is started before onStartup registers the ports.
    inMonitor.start();
    onStartup();
  }

  public void onStartup() {
    super.onStartup();
    // Ports are registered only after the base startup has finished.
    in.register();
    inPickup.register();
    out.register();
  }

  public void setupPlainVariables_xjal() {
    // Clears the pickup counter shown by textInCount1 and toString.
    countPickedUp = 0;
  }

  public void onChange() {
    // Any parameter change is passed on to inMonitor.
    inMonitor.onChange();
  }


  public void onDestroy() {
    // Mirrors startup: the monitor is destroyed and all three ports are unregistered.
    super.onDestroy();
    inMonitor.onDestroy();
    in.unregister();
    inPickup.unregister();
    out.unregister();
  }

  // -------------- impl ----------------------------


  private void writeObject(ObjectOutputStream _stream) throws IOException {
    // Default field serialization comes first, then the base class's custom data.
    _stream.defaultWriteObject();
    writeCustomData( _stream );
  }

  private void readObject(ObjectInputStream _stream) throws IOException, ClassNotFoundException {
    // After the default read, the owner links of the ports and inMonitor are set back to this
    // instance; a new port or event needs the same call.
    _stream.defaultReadObject();
    in.restoreOwner(this);
    out.restoreOwner(this);
    inPickup.restoreOwner(this);
    inMonitor.restoreOwner(this);
    finishReadObject_xjal( _stream, Pickup.class );
  }

}
