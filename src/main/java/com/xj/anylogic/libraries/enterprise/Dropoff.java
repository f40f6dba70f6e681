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
import java.util.ListIterator;

/**
 * The Dropoff block takes containers from the input and
 * removes from them some of the contained entities.
 * <p>
 * Which entities are removed depends on {@link #dropoffType}: they are selected
 * by the {@code condition(TContainer, T)} method, counted by the
 * {@code quantity(TContainer)} method, or all of them are removed.    <br/>
 * The unloaded entities are sent away via the {@code outDropoff}
 * output port.    <br/>
 * During unloading, the {@code onDropoff(TContainer, T)} event is called for each unloaded entity.    <br/>
 * <p>
 * The container itself always leaves via the {@code out} port,
 * even if it has no contained entities.
 *
 * @param <TContainer> Container type. Must extend the {@code Entity} class.
 * @param <T>    Type of the entities to be removed from the container.
 */
public class Dropoff<TContainer extends Entity, T extends Entity>
  extends ActiveObject {
  /**
   * Entity dropoff type.
   * <ul>
   *   <li> {@link #BY_CONDITION}: Selection of objects for unloading from the container
   *                   is made by the condition specified by the {@code condition}
   *                   function, which returns whether the entity is
   *                   unloaded.</li>
   *   <li> {@link #QUANTITY}: The quantity of objects to unload is specified by the {@code quantity}
   *              function. The objects are unloaded in the order in which they are located in the
   *              container.</li>
   *   <li> {@link #ALL}: Unload all contained entities.</li>
   * </ul>
   */
  public int dropoffType;

  /**
   * Returns the default value of the {@code dropoffType} property.
   */
  public int _dropoffType_DefaultValue_xjal() {
    // Combined with the default condition(), which returns true, a block left at defaults
    // unloads every contained entity.
    return BY_CONDITION;
  }

  public void set_dropoffType(int newValue) {
    // Setting the same value returns early, so the change callbacks fire only on a real change.
    if (newValue == dropoffType) {
      return;
    }
    dropoffType = newValue;
    onChange_dropoffType();
    // onChange lets inMonitor re-evaluate its condition after the mode changes.
    onChange();
  }

  void onChange_dropoffType() {
  }

  /**
   * Default implementation returns {@code true}.
   *
   * @param container An entity that contains.
   * @param entity    Entity to unload.
   * @return Result of the condition check.
   */
  public boolean condition(TContainer container, T entity) {
    // With BY_CONDITION this default unloads every contained entity.
    return true;
  }

  /**
   * Default implementation returns 1.
   *
   * @param container An entity that contains.
   * @return Quantity of unloaded entities.
   */
  public int quantity(TContainer container) {
    // With QUANTITY this default unloads only the first contained entity.
    return 1;
  }

  /**
   * Default implementation does nothing.
   *
   * @param container An entity that contains.
   */
  public void onEnter(TContainer container) {
  }

  /**
   * Default implementation does nothing.
   * <p/>
   * This callback is called just after a contained entity is unloaded.
   * The unloaded entity is no longer contained by the container,
   * but is not yet sent to the output port.
   *
   * @param container An entity that contains.
   * @param entity    The unloaded entity.
   */
  public void onDropoff(TContainer container, T entity) {
  }

  /**
   * Default implementation does nothing.
   * <p/>
   * This callback is called after all necessary contained entities
   * have been unloaded and before the container is sent out.
   *
   * @param container An entity that contains.
   */
  public void onExit(TContainer container) {
  }

  /**
   * Initializes properties to default values.
   */
  @Override
  public void setParametersToDefaultValues() {
    super.setParametersToDefaultValues();
    // This runs after the superclass defaults, so the superclass cannot overwrite dropoffType.
    dropoffType = _dropoffType_DefaultValue_xjal();
  }

  /**
   * When a container arrives at the input, this triggers the {@code onEnter} callback,
   * performs unloading, fires the {@code onDropoff} event for each unloaded entity,
   * triggers the {@code onExit} callback,
   * and sends the container out via the port {@link #out}.
   */
  public EventCondition inMonitor = new EventCondition(this);

  @Override
  public String getNameOf(EventCondition _e) {
    if (_e == inMonitor) {
      return "inMonitor";
    }
    return super.getNameOf(_e);
  }

  @Override
  public boolean testConditionOf(EventCondition _e) {
    if (_e == inMonitor) {
      // The monitor fires whenever the input port has an entity ready.
      return in.isEntityReady();
    }
    return super.testConditionOf(_e);
  }

  @Override
  public void executeActionOf(EventCondition _e) {
    if (_e == inMonitor) {
      // The cast is unchecked, and the container's type is not verified here.
      TContainer container = (TContainer) in.getEntity();
      // With no container, no callbacks run and nothing is sent, but the monitor is still
      // restarted below.
      if (container != null) {
        onEnter(container);
        int qneeded = 0;
        // quantity() is called once per container, before the contents are walked. A result of
        // zero or less removes nothing. A result larger than the number of contained entities
        // removes all of them.
        if (dropoffType == QUANTITY) {
          qneeded = quantity(container);
        }
        boolean yes = true;
        // When contents is null nothing is unloaded, but onExit and out.take still run, so the
        // container always leaves via out.
        if (container.contents != null) {
          // Removing through the list iterator keeps the walk valid while the contents list
          // shrinks; removing through the list itself inside this loop would invalidate the
          // iterator.
          for (ListIterator<Entity> li = container.contents.listIterator(); li.hasNext(); ) {
            // This cast is unchecked too, so the contained entity's type is not verified here.
            T entity = (T)li.next();
            // Only BY_CONDITION and QUANTITY assign yes. For ALL, or for any other dropoffType
            // value, yes keeps its initial true, so every contained entity is removed.
            if (dropoffType == BY_CONDITION) {
              yes = condition(container, entity);
            } else if (dropoffType == QUANTITY) {
              // In QUANTITY mode entities are taken from the front of the contents. For example,
              // with contents [a, b, c, d] and quantity() returning 2, a and b are removed, the
              // loop stops at c, and c and d stay in the container.
              yes = qneeded > 0;
              if (!yes) {
                break;
              }
              qneeded--;
            }

            if (yes) {
              // The order is fixed: the entity is removed first, then onDropoff runs, then the
              // entity is pushed out. This matches the onDropoff contract, where the entity is no
              // longer contained but not yet sent.
              li.remove();
              onDropoff(container, entity);
              outDropoff.take(entity);
            }
          }
        }

        onExit(container);
        out.take(container);
      }
      // Both branches reach this restart, so the monitor keeps checking the input for the next
      // container.
      inMonitor.restart();
      return;
    }
    super.executeActionOf(_e);
  }

  @Override
  public String toString() {
    String s = getFullName() + ": Dropoff\n";
    s += Messages.get(Messages.TOSTR_STD_IN)            + in          + "\n";
    s += Messages.get(Messages.DROPOFF_TOSTR_OUTDROPOFF)  + outDropoff  + "\n";
    s += Messages.get(Messages.TOSTR_STD_OUT)           + out;
    return s;
  }

  /**
   * A single 8-point font object is shared by all three count texts.
   */
  static final Font _textOutCount_Font = new Font("SansSerif", Font.PLAIN, 8);

  static final Font _textInCount_Font = _textOutCount_Font;

  static final Font _textInCount1_Font = _textOutCount_Font;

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

  static final int cannotExitDropoffIndicator = 14;

  static final int presentation = 0;

  /**
   * These are the members of the icon group, which getShapeGroupContent returns for the icon id of
   * -1.
   */
  static final int[] _icon_content = { textOutCount, textInCount, poly, line, line1, rect, rect1, poly1, poly2, poly3, textInCount1, clickSensitiveArea, cannotExitIndicator, cannotExitDropoffIndicator };

  static final int icon = -1;

  static final double[] _poly_pointsDX_xjal() {
    // There are 16 offsets. The count must equal the DY array length and the value getShapeNPoints
    // returns for poly.
    return new double[] { 0, 1, 5, 6, 9, 10, 17, 18, 21, 22, 25, 26, 26, 20, 1, 0 };
  }

  static final double[] _poly_pointsDY_xjal() {
    return new double[] { 0, 2, 2, 1, 1, 2, 2, 1, 1, 2, 2, 0, -5, -9, -9, -6 };
  }

  static final double[] _poly1_pointsDX_xjal() {
    return new double[] { 0, 0, 6 };
  }

  static final double[] _poly1_pointsDY_xjal() {
    return new double[] { 0, 10, 5 };
  }

  static final double[] _poly2_pointsDX_xjal() {
    return new double[] { 0, -6, -6 };
  }

  static final double[] _poly2_pointsDY_xjal() {
    return new double[] { 0, 0, -14 };
  }

  static final double[] _poly3_pointsDX_xjal() {
    return new double[] { 0, 6, 3, 0 };
  }

  static final double[] _poly3_pointsDY_xjal() {
    return new double[] { 0, 0, -3, -3 };
  }

  public boolean onShapeClick(int _shape, int _group, double _clickX, double _clickY) {
    switch (_shape) {
      // Clicks on clickSensitiveArea are reported as handled.
      case clickSensitiveArea:
        return true;
      default:
        return super.onShapeClick(_shape, _group, _clickX, _clickY);
    }
  }

  public int[] getShapeGroupContent(int _shape) {
    switch (_shape) {
      case icon:
        return _icon_content;
      default:
        return super.getShapeGroupContent(_shape);
    }
  }

  public String getNameOfShape(int _shape) {
    switch (_shape) {
      case clickSensitiveArea:
        return "clickSensitiveArea";
      case line:
        return "line";
      case line1:
        return "line1";
      case rect:
        return "rect";
      case rect1:
        return "rect1";
      case poly2:
        return "poly2";
      case poly3:
        return "poly3";
      case poly:
        return "poly";
      case poly1:
        return "poly1";
      case textInCount:
        return "textInCount";
      case textInCount1:
        return "textInCount1";
      case textOutCount:
        return "textOutCount";
      case cannotExitIndicator:
        return "cannotExitIndicator";
      case cannotExitDropoffIndicator:
        return "cannotExitDropoffIndicator";
      default:
        return super.getNameOfShape(_shape);
    }
  }

  public int getShapeType(int _shape) {
    switch (_shape) {
      case clickSensitiveArea:
        return 7;
      case line:
        return 2;
      case line1:
        return 2;
      case rect:
        return 6;
      case rect1:
        return 6;
      case poly2:
        return 3;
      case poly3:
        return 3;
      case poly:
        return 3;
      case poly1:
        return 3;
      case textInCount:
        return 9;
      case textInCount1:
        return 9;
      case textOutCount:
        return 9;
      case presentation:
        return 0;
      case icon:
        return 0;
      case cannotExitIndicator:
        return 8;
      case cannotExitDropoffIndicator:
        return 8;
      default:
        return super.getShapeType(_shape);
    }
  }

  public boolean isShapeVisible(int _shape) {
    switch (_shape) {
      case cannotExitIndicator:
        // Each red indicator is visible only while its port reports a time violation.
        return out.timeViolation();
      case cannotExitDropoffIndicator:
        return outDropoff.timeViolation();
      default:
        return super.isShapeVisible(_shape);
    }
  }

  public double getShapeX(int _shape, int _group) {
    switch (_shape) {
      case clickSensitiveArea:
        return 55;
      case line:
        return 55;
      case line1:
        return 89;
      case rect:
        return 65;
      case rect1:
        return 72;
      case poly2:
        return 81;
      case poly3:
        return 79;
      case poly:
        return 62;
      case poly1:
        return 80;
      case textInCount:
        return 60;
      case textInCount1:
        return 78;
      case textOutCount:
        return 90;
      case cannotExitIndicator:
        return 100;
      case cannotExitDropoffIndicator:
        return 90;
      default:
        return super.getShapeX(_shape, _group);
    }
  }

  public double getShapeY(int _shape, int _group) {
    switch (_shape) {
      case clickSensitiveArea:
        return 40;
      case line:
        return 50;
      case line1:
        return 50;
      case rect:
        return 46;
      case rect1:
        return 46;
      case poly2:
        return 70;
      case poly3:
        return 49;
      case poly:
        return 52;
      case poly1:
        return 65;
      case textInCount:
        return 56;
      case textInCount1:
        return 72;
      case textOutCount:
        return 56;
      case cannotExitIndicator:
        return 50;
      case cannotExitDropoffIndicator:
        return 70;
      default:
        return super.getShapeY(_shape, _group);
    }
  }

  public Color getShapeLineColor(int _shape, int _group) {
    switch (_shape) {
      case clickSensitiveArea:
        return null;
      case poly1:
        return null;
      case cannotExitIndicator:
        return UtilitiesColor.red;
      case cannotExitDropoffIndicator:
        return UtilitiesColor.red;
      default:
        return super.getShapeLineColor(_shape, _group);
    }
  }

  public Color getShapeFillColor(int _shape, int _group) {
    switch (_shape) {
      case clickSensitiveArea:
        return null;
      case poly3:
        return UtilitiesColor.white;
      case poly:
        return UtilitiesColor.khaki;
      case poly2:
        return null;
      case poly1:
        return UtilitiesColor.black;
      case rect:
        return UtilitiesColor.white;
      case rect1:
        return UtilitiesColor.white;
      case cannotExitIndicator:
        return null;
      case cannotExitDropoffIndicator:
        return null;
      case textInCount1:
        return UtilitiesColor.royalBlue;
      case textInCount:
        return UtilitiesColor.royalBlue;
      case textOutCount:
        return UtilitiesColor.royalBlue;
      default:
        return super.getShapeFillColor(_shape, _group);
    }
  }

  public int getShapeLineStyle(int _shape, int _group) {
    switch (_shape) {
      case clickSensitiveArea:
        return 0;
      case poly1:
        return 0;
      case poly:
        return 0;
      case poly2:
        return 0;
      case poly3:
        return 0;
      case rect:
        return 0;
      case rect1:
        return 0;
      case line:
        return 0;
      case line1:
        return 0;
      case cannotExitIndicator:
        return 0;
      case cannotExitDropoffIndicator:
        return 0;
      default:
        return super.getShapeLineStyle(_shape, _group);
    }
  }

  public double getShapeLineWidth(int _shape, int _group) {
    switch (_shape) {
      case cannotExitIndicator:
        return 3;
      case cannotExitDropoffIndicator:
        return 3;
      case poly3:
        return 0;
      case rect:
        return 0;
      case rect1:
        return 0;
      default:
        return super.getShapeLineWidth(_shape, _group);
    }
  }

  public double getShapeLineDx(int _shape, int _group) {
    switch (_shape) {
      case line:
        return 6;
      case line1:
        return 6;
      default:
        return super.getShapeLineDx(_shape, _group);
    }
  }

  public double getShapeLineDy(int _shape, int _group) {
    switch (_shape) {
      case line:
        return 0;
      case line1:
        return 0;
      default:
        return super.getShapeLineDy(_shape, _group);
    }
  }

  public double getShapeWidth(int _shape, int _group) {
    switch (_shape) {
      case clickSensitiveArea:
        return 40;
      case rect:
        return 5;
      case rect1:
        return 5;
      case cannotExitIndicator:
        return 20;
      case cannotExitDropoffIndicator:
        return 20;
      default:
        return super.getShapeWidth(_shape, _group);
    }
  }

  public double getShapeHeight(int _shape, int _group) {
    switch (_shape) {
      case clickSensitiveArea:
        return 20;
      case rect:
        return 3;
      case rect1:
        return 3;
      case cannotExitIndicator:
        return 20;
      case cannotExitDropoffIndicator:
        return 20;
      default:
        return super.getShapeHeight(_shape, _group);
    }
  }

  public double getShapeRadiusX(int _shape, int _group) {
    switch (_shape) {
      case clickSensitiveArea:
        return 5;
      case cannotExitIndicator:
        return 10;
      case cannotExitDropoffIndicator:
        return 10;
      default:
        return super.getShapeRadiusX(_shape, _group);
    }
  }

  public double getShapeRadiusY(int _shape, int _group) {
    switch (_shape) {
      case clickSensitiveArea:
        return 5;
      case cannotExitIndicator:
        return 10;
      case cannotExitDropoffIndicator:
        return 10;
      default:
        return super.getShapeRadiusY(_shape, _group);
    }
  }

  public int getShapeNPoints(int _shape, int _group) {
    switch (_shape) {
      case poly1:
        return 3;
      case poly:
        // Each point count here must match the length of that shape's DX and DY arrays.
        return 16;
      case poly2:
        return 3;
      case poly3:
        return 4;
      default:
        return super.getShapeNPoints(_shape, _group);
    }
  }

  public boolean isShapeClosed(int _shape, int _group) {
    switch (_shape) {
      case poly:
        return true;
      case poly3:
        return true;
      default:
        return super.isShapeClosed(_shape, _group);
    }
  }

  /**
   * Each of these arrays is created once and shared. getShapePointsDx and getShapePointsDy return
   * the same instances to every caller, so changing an element affects every Dropoff.
   */
  private static final double[] _poly_pointsDX = _poly_pointsDX_xjal();

  private static final double[] _poly_pointsDY = _poly_pointsDY_xjal();

  private static final double[] _poly1_pointsDX = _poly1_pointsDX_xjal();

  private static final double[] _poly1_pointsDY = _poly1_pointsDY_xjal();

  private static final double[] _poly2_pointsDX = _poly2_pointsDX_xjal();

  private static final double[] _poly2_pointsDY = _poly2_pointsDY_xjal();

  private static final double[] _poly3_pointsDX = _poly3_pointsDX_xjal();

  private static final double[] _poly3_pointsDY = _poly3_pointsDY_xjal();

  public double[] getShapePointsDx(int _shape, int _group) {
    switch (_shape) {
      case poly:
        return _poly_pointsDX;
      case poly1:
        return _poly1_pointsDX;
      case poly2:
        return _poly2_pointsDX;
      case poly3:
        return _poly3_pointsDX;
      default:
        return super.getShapePointsDx(_shape, _group);
    }
  }

  public double[] getShapePointsDy(int _shape, int _group) {
    switch (_shape) {
      case poly:
        return _poly_pointsDY;
      case poly1:
        return _poly1_pointsDY;
      case poly2:
        return _poly2_pointsDY;
      case poly3:
        return _poly3_pointsDY;
      default:
        return super.getShapePointsDy(_shape, _group);
    }
  }

  public Object getShapeText(int _shape, int _group) {
    switch (_shape) {
      case textInCount:
        // The three texts show how many entities have passed in, out, and outDropoff.
        return format(in.count);
      case textOutCount:
        return format(out.count);
      case textInCount1:
        return format(outDropoff.count);
      default:
        return super.getShapeText(_shape, _group);
    }
  }

  public Font getShapeFont(int _shape, int _group) {
    switch (_shape) {
      case textInCount:
        return _textInCount_Font;
      case textOutCount:
        return _textOutCount_Font;
      case textInCount1:
        return _textInCount1_Font;
      default:
        return super.getShapeFont(_shape, _group);
    }
  }

  public int getShapeTextAlignment(int _shape, int _group) {
    switch (_shape) {
      case textInCount:
        return 2;
      case textOutCount:
        return 0;
      case textInCount1:
        return 2;
      default:
        return super.getShapeTextAlignment(_shape, _group);
    }
  }

  private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly) {
    // These port positions must match the coordinates tested in onClickModelAt_Ports_xjal, or
    // clicks will not reach the drawn ports.
    drawPort(_panel, _g, 50, 50, -10, -20, null, in);
    drawPort(_panel, _g, 100, 50, -10, -20, null, out);
    drawPort(_panel, _g, 90, 70, -10, 20, null, outDropoff);
  }

  public void drawModelElements(Panel _panel, Graphics2D _g, boolean _publicOnly) {
    drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
  }

  private boolean onClickModelAt_Ports_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
    // Ports are tested in this order, and the first hit opens its inspect window and stops the
    // search.
    if (modelElementContains(_x, _y, 50, 50)) {
      _panel.addInspect(50, 50, this, "in");
      return true;
    }

    if (modelElementContains(_x, _y, 100, 50)) {
      _panel.addInspect(100, 50, this, "out");
      return true;
    }

    if (modelElementContains(_x, _y, 90, 70)) {
      _panel.addInspect(90, 70, this, "outDropoff");
      return true;
    }
    return false;
  }

  public boolean onClickModelAt(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
    if (onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly)) {
      return true;
    }
    return false;
  }

  /**
   * Accepts containers, entities of class {@code TContainer}.
   */
  public InPort in = new InPort(this);

  /**
   * Containers leave here after the contained entities are unloaded.
   */
  public OutPortPush out = new OutPortPush(this);

  /**
   * Unloaded entities leave here.
   */
  public OutPortPush outDropoff = new OutPortPush(this);

  /**
   * Selection of objects for unloading from the container
   * is made by the condition specified by the {@code condition}
   * function, which returns whether the entity is
   * unloaded.
   */
  public static final int BY_CONDITION = 0;

  /**
   * The quantity of objects to unload is specified by the {@code quantity}
   * function. The objects are unloaded in the order in which they are located in the
   * container.
   */
  public static final int QUANTITY = 1;

  /**
   * Unload all contained entities.
   */
  public static final int ALL = 2;

  /**
   * Changing this value makes streams written with the current value unreadable.
   */
  private static final long serialVersionUID = 1170212430884L;

  public String getNameOf(Port<?, ?> _port) {
    if (_port == in) {
      return "in";
    }
    if (_port == out) {
      return "out";
    }
    if (_port == outDropoff) {
      return "outDropoff";
    }
    // Returns null for any port that is not one of this block's three ports.
    return null;
  }

  public Dropoff(
    Engine engine,
    ActiveObject owner,
    ActiveObjectCollection<? extends Dropoff> collection ) {
    // These casts only widen the argument types for the superclass constructor.
    super(engine, (ActiveObject)owner, (ActiveObjectCollection<? extends ActiveObject>)collection);
  }

  /**
   * Sets up variables and initial conditions, then calls {@code onCreate()}.
   * Overrides ActiveObject.create() ({@inheritDoc}).
   */
  public void create() {
    setupPlainVariables_xjal();
    assignInitialConditions_xjal();
    onCreate();
  }

  /**
   * Registers ports and begins events checking.
   * Overrides ActiveObject.start() ({@inheritDoc}).
   */
  public void start() {
    // The monitor starts before onStartup registers the ports.
    inMonitor.start();
    onStartup();
  }

  public void onStartup() {
    super.onStartup();
    in.register();
    outDropoff.register();
    out.register();
  }

  public void setupPlainVariables_xjal() {
  }

  public void onChange() {
    inMonitor.onChange();
  }

  public void onDestroy() {
    super.onDestroy();
    // The monitor and all three ports are released here, matching their start and registration at
    // startup.
    inMonitor.onDestroy();
    in.unregister();
    outDropoff.unregister();
    out.unregister();
  }

  private void writeObject(ObjectOutputStream _stream) throws IOException {
    _stream.defaultWriteObject();
    writeCustomData(_stream);
  }

  private void readObject(ObjectInputStream _stream) throws IOException, ClassNotFoundException {
    _stream.defaultReadObject();
    // The owner references of the ports and the monitor are restored right after the default
    // fields are read, and before finishReadObject_xjal runs.
    in.restoreOwner(this);
    out.restoreOwner(this);
    outDropoff.restoreOwner(this);
    inMonitor.restoreOwner(this);
    finishReadObject_xjal(_stream, Dropoff.class);
  }
}
