/*
 * Splits each incoming batch into its contained entities and draws the block's icon. The event
 * condition inMonitor is true while the in port holds a ready entity. When it fires,
 * executeActionOf takes the batch and calls onEnter once. It then calls onExit for each contained
 * entity and pushes that entity through out, empties the batch, asks the batch to check its
 * disposal and re-arms the condition. The shape methods are switch tables keyed by the shape index
 * constants and describe a fixed icon. The lifecycle methods start the condition, register the
 * ports in onStartup, unregister them in onDestroy and re-attach the ports and condition to this
 * object after deserialization.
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
 * TBatch is the type read from in and T is the type of each entity sent to out; the casts in
 * executeActionOf are unchecked generic casts, so they do not check these types at the point of
 * the cast.
 */
public class Unbatch<TBatch extends Entity, T extends Entity>
  extends ActiveObject
{


  
/**
 * Hook run once per batch, after it is taken from in and before any of its contents leave; the
 * body here does nothing, so any behaviour comes from an override.
 */
public void onEnter(TBatch batch) {
final Unbatch self=this; }

  
/**
 * Hook run for each contained entity just before out.take pushes it, so the entity is still inside
 * batch.contents when this runs.
 */
public void onExit(TBatch batch, T entity) {
final Unbatch self=this; }

  @Override
  public void setParametersToDefaultValues() {
    super.setParametersToDefaultValues();
  }


/**
 * Created with this object as owner; start() starts it, onChange() makes it re-test,
 * executeActionOf restarts it after each firing, and onDestroy() destroys it.
 */
public EventCondition inMonitor = new EventCondition(this);

  /**
   * Returns name of given event condition.
   * @param _e event condition
   * @return event condition name
   */
@Override
  public String getNameOf(EventCondition _e) {
// Matched by reference identity, so only this exact instance gets the name; other conditions fall
// through to the superclass.
if( _e == inMonitor )
      return "inMonitor";
    return super.getNameOf(_e);
  }

/**
   * Tests given event condition.
   * @param _e event condition
   * @return true if given event condition is true
   */
@Override
  public boolean testConditionOf(EventCondition _e) {
// The condition holds whenever the in port reports an entity ready, which is what lets
// executeActionOf fetch it.
if( _e == inMonitor )
      return in.isEntityReady(); // in
    return super.testConditionOf(_e);
  }

/**
   * Executes given event condition.
   * This method is called by engine when event condition returns true.
   * @param _e event condition
   */
@Override
  public void executeActionOf(EventCondition _e) {
if( _e == inMonitor ) {
// A null result skips all batch handling, but the condition is still restarted below.
TBatch batch= (TBatch)in.getEntity();
if(batch != null) { onEnter(batch);
if(batch.contents != null) {
// Entities are pushed out while the list is iterated, and the list is not modified inside the
// loop.
for(Entity _t:batch.contents) { T e= (T) _t;
onExit(batch, e);
out.take(e);
}
// Clearing happens after the loop, because removing elements inside a for-each loop over the list
// would throw ConcurrentModificationException.
batch.contents.clear();
}
// Runs for every non-null batch, including one whose contents is null.
batch.checkDisposal(this);
}
// Re-arms the condition so the next ready batch is processed; the return keeps the superclass from
// also handling inMonitor.
inMonitor.restart();
      return;
}
    super.executeActionOf(_e);
  }

  /**
   * Returns string identifying this Active Object.
   * @return string identifying this Active Object.
   */
@Override
  public String toString() {
// Builds three lines: the full name with the block kind, then the in port, then the out port, each
// preceded by a localized label.
String s=getFullName()+": Unbatch\n";
s+=Messages.get(Messages.TOSTR_STD_IN)+in+"\n";
s+=Messages.get(Messages.TOSTR_STD_OUT)+out;
    return s;
  }

   /**
    * Both count labels share this one 8-point Font object.
    */
   static final Font _textOutCount_Font = new Font("SansSerif", Font.PLAIN, 8);
   static final Font _textInCount_Font = _textOutCount_Font;

   /**
    * Colors from packed ARGB ints with the alpha channel honoured; poly1 and poly2 use them as
    * fill.
    */
   static final Color _poly1_FillColor = new Color(-2967269, true);
   static final Color _poly2_FillColor = new Color(-6319290, true);

  // shape indices
  static final int poly5 = 1;
  /**
   * Every switch below dispatches on these values, so they must stay distinct; a duplicate would
   * be a compile error in those switches.
   */
  static final int poly4 = 2;
  static final int textOutCount = 3;
  static final int textInCount = 4;
  static final int cannotExitIndicator = 5;
  static final int poly = 6;
  static final int poly1 = 7;
  static final int poly2 = 8;
  static final int poly3 = 9;
  static final int line = 10;
  static final int line1 = 11;
  static final int oval = 12;
  static final int oval1 = 13;
  static final int oval2 = 14;
  static final int clickSensitiveArea = 15;

  // group indices
  static final int presentation = 0;

  // special shape indices
  static final int icon = -1;

  // groups contents
  static final int[] _icon_content = {
    poly5, poly4, textOutCount, textInCount, cannotExitIndicator, poly, poly1, poly2, poly3, line, 
    line1, oval, oval1, oval2, clickSensitiveArea };

  // points data
  static final double[] _poly5_pointsDX_xjal() { return new double[] {0.0, -3.0, 2.0, 5.0}; }
  /**
   * Point offsets are relative to the shape's X and Y; each DX array and its DY array must have
   * the length that getShapeNPoints returns, which is 4 here.
   */
  static final double[] _poly5_pointsDY_xjal() { return new double[] {0.0, 3.0, 6.0, 3.0}; }
  static final double[] _poly4_pointsDX_xjal() { return new double[] {0.0, -5.0, -2.0, 3.0}; }
  static final double[] _poly4_pointsDY_xjal() { return new double[] {0.0, 3.0, 6.0, 3.0}; }
  static final double[] _poly_pointsDX_xjal() { return new double[] {0.0, 0.0, 5.0, 5.0}; }
  static final double[] _poly_pointsDY_xjal() { return new double[] {0.0, 6.0, 9.0, 3.0}; }
  static final double[] _poly1_pointsDX_xjal() { return new double[] {0.0, 0.0, 5.0, 5.0}; }
  static final double[] _poly1_pointsDY_xjal() { return new double[] {0.0, 6.0, 3.0, -3.0}; }
  static final double[] _poly2_pointsDX_xjal() { return new double[] {0.0, -5.0, 0.0, 5.0}; }
  static final double[] _poly2_pointsDY_xjal() { return new double[] {0.0, 3.0, 6.0, 3.0}; }
  /**
   * poly3 is the only ten-point outline, matching the 10 returned for it by getShapeNPoints.
   */
  static final double[] _poly3_pointsDX_xjal() { return new double[] {0.0, 3.0, 3.0, 8.0, 13.0, 13.0, 16.0, 11.0, 8.0, 5.0}; }
  static final double[] _poly3_pointsDY_xjal() { return new double[] {0.0, 3.0, 9.0, 12.0, 9.0, 3.0, 0.0, -3.0, 0.0, -3.0}; }

  
@Override
  
  public boolean onShapeClick(int _shape, int index, double _clickx, double _clicky) {
    // A click on clickSensitiveArea returns true, which marks it as handled; all other shapes are
    // left to the superclass.
    switch(_shape) {
    case clickSensitiveArea:
      return true;
      
    default:
      return super.onShapeClick(_shape, index, _clickx, _clicky);
    }
  }

  
@Override
  
  public int[] getShapeGroupContent(int _shape) {
    // The icon group (-1) lists all fifteen shapes, in drawing order from poly5 to
    // clickSensitiveArea.
    switch(_shape) {
    case icon:
      return _icon_content;
      
    default:
      return super.getShapeGroupContent(_shape);
    }
  }

  
@Override
  public String getNameOfShape(int _shape) {
    // Names mirror the constants so that shapes can be looked up by index; unknown indices defer
    // to the superclass.
    switch(_shape) {
    case poly5:
      return "poly5";
    case poly4:
      return "poly4";
    case textOutCount:
      return "textOutCount";
    case textInCount:
      return "textInCount";
    case cannotExitIndicator:
      return "cannotExitIndicator";
    case poly:
      return "poly";
    case poly1:
      return "poly1";
    case poly2:
      return "poly2";
    case poly3:
      return "poly3";
    case line:
      return "line";
    case line1:
      return "line1";
    case oval:
      return "oval";
    case oval1:
      return "oval1";
    case oval2:
      return "oval2";
    case clickSensitiveArea:
      return "clickSensitiveArea";
    default:
      return super.getNameOfShape(_shape);
    }
  }

  
@Override
  public int getShapeType(int _shape) {
    // Both group indices return 0, and shapes of the same kind share one code, for example all the
    // polylines return 3.
    switch(_shape) {
    case presentation:
      return 0;
    case icon:
      return 0;
    case poly5:
      return 3;
    case poly4:
      return 3;
    case textOutCount:
      return 9;
    case textInCount:
      return 9;
    case cannotExitIndicator:
      return 8;
    case poly:
      return 3;
    case poly1:
      return 3;
    case poly2:
      return 3;
    case poly3:
      return 3;
    case line:
      return 2;
    case line1:
      return 2;
    case oval:
      return 8;
    case oval1:
      return 8;
    case oval2:
      return 8;
    case clickSensitiveArea:
      return 7;
    default:
      return super.getShapeType(_shape);
    }
  }

  
@Override
  
  public boolean isShapeVisible(int _shape) {
    // The red ring shows only while out.timeViolation() is true; every other shape keeps the
    // superclass visibility.
    switch(_shape) {
    case cannotExitIndicator:
      return out.timeViolation();// out
    default:
      return super.isShapeVisible(_shape);
    }
  }

  
@Override
  
  public double getShapeX(int _shape, int index) {
    // Coordinates share the same space as the ports drawn at x 50 and x 100, so the icon sits
    // between them.
    switch(_shape) {
    case poly5:
      return 71.0;
    case poly4:
      return 65.0;
    case textOutCount:
      return 90.0;
    case textInCount:
      return 60.0;
    case cannotExitIndicator:
      return 100.0;
    case poly:
      return 63.0;
    case poly1:
      return 68.0;
    case poly2:
      return 68.0;
    case poly3:
      return 60.0;
    case line:
      return 55.0;
    case line1:
      return 90.0;
    case oval:
      return 87.0;
    case oval1:
      return 82.0;
    case oval2:
      return 77.0;
    case clickSensitiveArea:
      return 55.0;
    default:
      return super.getShapeX(_shape, index);
    }
  }

  
@Override
  
  public double getShapeY(int _shape, int index) {
    switch(_shape) {
    case poly5:
      return 41.0;
    case poly4:
      return 41.0;
    case textOutCount:
      return 56.0;
    case textInCount:
      return 56.0;
    case cannotExitIndicator:
      return 50.0;
    case poly:
      return 47.0;
    case poly1:
      return 50.0;
    case poly2:
      return 44.0;
    case poly3:
      return 44.0;
    case line:
      return 50.0;
    case line1:
      return 50.0;
    case oval:
      return 50.0;
    case oval1:
      return 50.0;
    case oval2:
      return 50.0;
    case clickSensitiveArea:
      return 40.0;
    default:
      return super.getShapeY(_shape, index);
    }
  }

  
@Override
  
  public Color getShapeLineColor(int _shape, int index) {
    switch(_shape) {
    case poly5:
      return null;
    case poly4:
      return null;
    case cannotExitIndicator:
      return UtilitiesColor.red;
    case poly:
      return null;
    case poly1:
      return null;
    case poly2:
      return null;
    case oval:
      return null;
    case oval1:
      return null;
    case oval2:
      return null;
    case clickSensitiveArea:
      return null;
    default:
      return super.getShapeLineColor(_shape, index);
    }
  }

  
@Override
  
  public Color getShapeFillColor(int _shape, int index) {
    // Text fill is the glyph colour; cannotExitIndicator, poly3 and clickSensitiveArea return null
    // fill and rely on line colour or nothing.
    switch(_shape) {
    case poly5:
      return UtilitiesColor.khaki;
    case poly4:
      return UtilitiesColor.khaki;
    case textOutCount:
      return UtilitiesColor.royalBlue;
    case textInCount:
      return UtilitiesColor.royalBlue;
    case cannotExitIndicator:
      return null;
    case poly:
      return UtilitiesColor.khaki;
    case poly1:
      return _poly1_FillColor;
    case poly2:
      return _poly2_FillColor;
    case poly3:
      return null;
    case oval:
      return UtilitiesColor.black;
    case oval1:
      return UtilitiesColor.black;
    case oval2:
      return UtilitiesColor.black;
    case clickSensitiveArea:
      return null;
    default:
      return super.getShapeFillColor(_shape, index);
    }
  }

  
@Override
  
  public int getShapeLineStyle(int _shape, int index) {
    switch(_shape) {
    case poly5:
      return 0;
    case poly4:
      return 0;
    case cannotExitIndicator:
      return 0;
    case poly:
      return 0;
    case poly1:
      return 0;
    case poly2:
      return 0;
    case poly3:
      return 0;
    case line:
      return 0;
    case line1:
      return 0;
    case oval:
      return 0;
    case oval1:
      return 0;
    case oval2:
      return 0;
    case clickSensitiveArea:
      return 0;
    default:
      return super.getShapeLineStyle(_shape, index);
    }
  }

  
@Override
  public double getShapeLineWidth(int _shape, int index) {
    // Only the indicator (3.0) and poly3 (0.0) override width; the lines take the superclass
    // default.
    switch(_shape) {
    case cannotExitIndicator:
      return 3.0;
    case poly3:
      return 0.0;
    default:
      return super.getShapeLineWidth(_shape, index);
    }
  }

  
@Override
  public double getShapeLineDx(int _shape, int index) {
    // With X 55 and Dx 6, line runs from x 55 to 61; line1 runs from 90 to 95. Both have Dy 0, so
    // they lie flat at y 50, the port height.
    switch(_shape) {
    case line:
      return 6.0;
    case line1:
      return 5.0;
    default:
      return super.getShapeLineDx(_shape, index);
    }
  }

  
@Override
  public double getShapeLineDy(int _shape, int index) {
    switch(_shape) {
    case line:
      return 0.0;
    case line1:
      return 0.0;
    default:
      return super.getShapeLineDy(_shape, index);
    }
  }

  
@Override
  
  public double getShapeWidth(int _shape, int index) {
    // clickSensitiveArea is 40 by 20 at (55, 40), so it covers x 55 to 95 and y 40 to 60 between
    // the two ports.
    switch(_shape) {
    case cannotExitIndicator:
      return 20.0;
    case oval:
      return 4.0;
    case oval1:
      return 4.0;
    case oval2:
      return 4.0;
    case clickSensitiveArea:
      return 40.0;
    default:
      return super.getShapeWidth(_shape, index);
    }
  }

  
@Override
  
  public double getShapeHeight(int _shape, int index) {
    switch(_shape) {
    case cannotExitIndicator:
      return 20.0;
    case oval:
      return 4.0;
    case oval1:
      return 4.0;
    case oval2:
      return 4.0;
    case clickSensitiveArea:
      return 20.0;
    default:
      return super.getShapeHeight(_shape, index);
    }
  }

  
@Override
  
  public double getShapeRadiusX(int _shape, int index) {
    // The radii are half the widths and heights above: 10 for the 20-wide indicator and 2 for the
    // 4-wide ovals.
    switch(_shape) {
    case cannotExitIndicator:
      return 10.0;
    case oval:
      return 2.0;
    case oval1:
      return 2.0;
    case oval2:
      return 2.0;
    case clickSensitiveArea:
      return 5.0;
    default:
      return super.getShapeRadiusX(_shape, index);
    }
  }

  
@Override
  
  public double getShapeRadiusY(int _shape, int index) {
    switch(_shape) {
    case cannotExitIndicator:
      return 10.0;
    case oval:
      return 2.0;
    case oval1:
      return 2.0;
    case oval2:
      return 2.0;
    case clickSensitiveArea:
      return 5.0;
    default:
      return super.getShapeRadiusY(_shape, index);
    }
  }

  
@Override
  
  public int getShapeNPoints(int _shape, int index) {
    // These counts must equal the lengths of the arrays from getShapePointsDx and
    // getShapePointsDy, or the outlines would read past the arrays or stop short.
    switch(_shape) {
    case poly5:
      return 4;
    case poly4:
      return 4;
    case poly:
      return 4;
    case poly1:
      return 4;
    case poly2:
      return 4;
    case poly3:
      return 10;
    default:
      return super.getShapeNPoints(_shape, index);
    }
  }

  
@Override
  
  public boolean isShapeClosed(int _shape, int index) {
    switch(_shape) {
    case poly5:
      return true;
    case poly4:
      return true;
    case poly:
      return true;
    case poly1:
      return true;
    case poly2:
      return true;
    case poly3:
      return true;
    default:
      return super.isShapeClosed(_shape, index);
    }
  }

  /**
   * Built once at class initialization, then the same array objects are returned to every caller
   * of every instance.
   */
  private static final double[] _poly5_pointsDX = _poly5_pointsDX_xjal();
  private static final double[] _poly5_pointsDY = _poly5_pointsDY_xjal();
  private static final double[] _poly4_pointsDX = _poly4_pointsDX_xjal();
  private static final double[] _poly4_pointsDY = _poly4_pointsDY_xjal();
  private static final double[] _poly_pointsDX = _poly_pointsDX_xjal();
  private static final double[] _poly_pointsDY = _poly_pointsDY_xjal();
  private static final double[] _poly1_pointsDX = _poly1_pointsDX_xjal();
  private static final double[] _poly1_pointsDY = _poly1_pointsDY_xjal();
  private static final double[] _poly2_pointsDX = _poly2_pointsDX_xjal();
  private static final double[] _poly2_pointsDY = _poly2_pointsDY_xjal();
  private static final double[] _poly3_pointsDX = _poly3_pointsDX_xjal();
  private static final double[] _poly3_pointsDY = _poly3_pointsDY_xjal();
  
@Override
  public double[] getShapePointsDx(int _shape, int index) {
    switch(_shape) {
    case poly5:
      return _poly5_pointsDX;
    case poly4:
      return _poly4_pointsDX;
    case poly:
      return _poly_pointsDX;
    case poly1:
      return _poly1_pointsDX;
    case poly2:
      return _poly2_pointsDX;
    case poly3:
      return _poly3_pointsDX;
    default:
      return super.getShapePointsDx(_shape, index);
    }
  }

  
@Override
  public double[] getShapePointsDy(int _shape, int index) {
    switch(_shape) {
    case poly5:
      return _poly5_pointsDY;
    case poly4:
      return _poly4_pointsDY;
    case poly:
      return _poly_pointsDY;
    case poly1:
      return _poly1_pointsDY;
    case poly2:
      return _poly2_pointsDY;
    case poly3:
      return _poly3_pointsDY;
    default:
      return super.getShapePointsDy(_shape, index);
    }
  }

  
@Override
  
  public Object getShapeText(int _shape, int index) {
    // Shows the running counts of the out and in ports, refreshed every time the label is drawn.
    switch(_shape) {
    case textOutCount:
      return format(out.count);
    case textInCount:
      return format(in.count);
    default:
      return super.getShapeText(_shape, index);
    }
  }

  
@Override
  
  public Font getShapeFont(int _shape, int index) {
    switch(_shape) {
    case textOutCount:
      return _textOutCount_Font;
    case textInCount:
      return _textInCount_Font;
    default:
      return super.getShapeFont(_shape, index);
    }
  }

  
@Override
  
  public int getShapeTextAlignment(int _shape, int index) {
    // textOutCount and textInCount use different alignment codes, so the two counts align
    // differently around their X positions 90 and 60.
    switch(_shape) {
    case textOutCount:
      return 0;
    case textInCount:
      return 2;
    default:
      return super.getShapeTextAlignment(_shape, index);
    }
  }

  // model elements (ports)
  private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly) {
    // Port positions (50, 50) and (100, 50) must match the hit tests in onClickModelAt_Ports_xjal.
    drawPort(_panel, _g, 50, 50, -10, -20, null, in);
    drawPort(_panel, _g, 100, 50, -10, -20, null, out);
  }

  public void drawModelElements(Panel _panel, Graphics2D _g, boolean _publicOnly) {
    drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
  }

  private boolean onClickModelAt_Ports_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
    // The in port is tested first and the first hit returns true, so at most one inspect window
    // opens per click.
    if(modelElementContains(_x, _y, 50, 50)) {
      _panel.addInspect(50, 50, this, "in");
      return true;
    }
    if(modelElementContains(_x, _y, 100, 50)) {
      _panel.addInspect(100, 50, this, "out");
      return true;
    }
    return false;
  }

  /**
   * Only port hits are handled; any other click returns false.
   */
  public boolean onClickModelAt(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {    if(onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly)) return true;

    return false;
  }

  /**
   * Both ports are created with this object as owner; they are registered in onStartup and
   * re-owned in readObject.
   */
  public InPort in = new InPort(this);
  public OutPortPush out = new OutPortPush(this);
  private static final long serialVersionUID = 1168459275206L;

  /**
   * Returns name of given port.
   * @param _p port
   * @return port name
   */
  public String getNameOf(Port<?, ?> _p) {
    // Returns null for any port other than these two, rather than asking the superclass.
    if(_p == in) return "in";
    if(_p == out) return "out";
    return null;
  }  


  public Unbatch(Engine engine, ActiveObject owner, ActiveObjectCollection<? extends Unbatch> ownerPopulation) {
    // The typed population is passed on as a raw collection to fit the superclass constructor.
    super(engine, owner, (ActiveObjectCollection) ownerPopulation);
  }

  /**
   * Initializes main variables of enclosing agent.
   */
  public void create() {
    // Plain variables are set up first, then initial conditions, and onCreate runs last so that it
    // sees both.
    setupPlainVariables_xjal();
    assignInitialConditions_xjal();
    onCreate();
  }

  /**
   * Starts the event condition and calls startup code.
   */
  public void start() {
    // The monitor is started before onStartup registers the ports.
    inMonitor.start();
onStartup();
  }

  /**
   * Registers the ports on startup.
   */
  @Override
  public void onStartup() {
    super.onStartup();
    // The superclass startup runs before the ports are registered.
    in.register();out.register();
  }

public void setupPlainVariables_xjal() {
  }

  /**
   * Notifies the event condition about a change.
   */
  @Override
  public void onChange() {
    // Forwards change notifications so that inMonitor re-tests whether in has an entity ready.
    inMonitor.onChange();
  }

/**
   * Destroys the event condition and unregisters the ports.
   */
  @Override
  public void onDestroy() {
    // Teardown runs in the reverse order of start: superclass first, then the monitor, then both
    // ports.
    super.onDestroy();
    inMonitor.onDestroy();
    in.unregister();out.unregister();
  }

  /**
   * Save model custom data for further model reload.
   */
  private void writeObject(ObjectOutputStream _stream) throws IOException {
    // Default fields are written first and the custom data after them; readObject relies on that
    // order.
    _stream.defaultWriteObject();
    writeCustomData(_stream);
  }


  /**
   * Restore model custom data saved before model reload.
   */
    private void readObject(ObjectInputStream _stream)
            throws IOException, ClassNotFoundException {
      // The ports and the event condition are re-attached to this deserialized object before
      // finishReadObject_xjal reads the custom data.
      _stream.defaultReadObject();
      in.restoreOwner(this); out.restoreOwner(this);
      inMonitor.restoreOwner(this);
      finishReadObject_xjal(_stream, Unbatch.class);
    }




}
