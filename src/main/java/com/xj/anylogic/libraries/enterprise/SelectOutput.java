/*
 * Routes each arriving entity to one of two output ports, outT or outF, and draws a small icon
 * that shows the last choice. An EventCondition, inMonitor, tests whether the in port has an
 * entity ready. Its action takes the entity and runs onEnter. It then picks the branch, either by
 * a random draw with probability(entity) or by condition(entity), depending on
 * conditionIsProbabilistic. Finally it runs onExitTrue or onExitFalse and hands the entity to the
 * chosen port. The decision is kept in conditionValue, which the presentation methods read to show
 * one of two branch lines. create initializes variables before start launches the monitor and,
 * through onStartup, registers the ports; onDestroy and readObject undo and restore those links.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventCondition;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeText;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * T bounds the entities carried by the ports; the hook methods receive entities already cast to T.
 */
public class SelectOutput<T extends Entity> extends ActiveObject {
  /**
   * True means the branch is drawn at random with probability(entity); false means
   * condition(entity) decides. Change it through set_conditionIsProbabilistic so the monitor is
   * notified.
   */
  public boolean conditionIsProbabilistic;
  /**
   * Result of the most recent routing decision; it starts as true from setupPlainVariables_xjal
   * and selects which branch line the icon shows.
   */
  private boolean conditionValue;

  /**
   * Default of true, applied by setParametersToDefaultValues.
   */
  public boolean _conditionIsProbabilistic_DefaultValue_xjal() { SelectOutput self = this;
   return true; }

  public void set_conditionIsProbabilistic(boolean conditionIsProbabilistic) {
    // Returns early on an unchanged value, so the change hook and onChange run only on a real
    // change.
    if (conditionIsProbabilistic == this.conditionIsProbabilistic) return;
    this.conditionIsProbabilistic = conditionIsProbabilistic;
    onChange_conditionIsProbabilistic();
    onChange();
  }

  /**
   * Empty hook, called after conditionIsProbabilistic changes and before onChange.
   */
  void onChange_conditionIsProbabilistic() {
  }

  /**
   * Decision used when conditionIsProbabilistic is false; the default ignores the entity and
   * delegates to randomTrue(0.5).
   */
  public boolean condition(T entity) { SelectOutput self = this;
  return randomTrue(0.5); }

  /**
   * Chance of the true branch in probabilistic mode; the default is 0.5 for every entity.
   */
  public double probability(T entity) { SelectOutput self = this;
  return 0.5; }

  /**
   * Hook run for each non-null entity before its branch is decided; onExitTrue and onExitFalse
   * below run after the decision and before the port takes the entity.
   */
  public void onEnter(T entity) { SelectOutput self = this;
  }

  public void onExitTrue(T entity) { SelectOutput self = this;
  }

  public void onExitFalse(T entity) { SelectOutput self = this;
  }

  /**
   * For internal use, sets the original values to the parameters of the agent
   */

  @Override
  public void setParametersToDefaultValues() {
    // The superclass defaults are applied first, then this block's own parameter.
    super.setParametersToDefaultValues();

    conditionIsProbabilistic = _conditionIsProbabilistic_DefaultValue_xjal();

  }

    /**
     * Watches the in port; the three methods below recognize it by reference and defer all other
     * conditions to the superclass.
     */
    public EventCondition inMonitor = new EventCondition(this);

    public String getNameOf(EventCondition _e) {
      if (_e == inMonitor) return "inMonitor";
      return super.getNameOf(_e);
    }

    public boolean testConditionOf(EventCondition _e) {
      // The condition holds whenever in reports an entity ready.
      if (_e == inMonitor)
        return in.isEntityReady();
      return super.testConditionOf(_e);
    }

    public void executeActionOf(EventCondition _e) {
      if (_e == inMonitor) {
    	  // Unchecked cast to T; a null entity skips the hooks and the routing entirely.
    	  T entity = (T) in.getEntity();


            {
                  if (entity != null) {
                    onEnter(entity);
                    // In probabilistic mode the entity's probability feeds randomTrue; otherwise
                    // the condition hook's result is stored unchanged.
                    if(conditionIsProbabilistic)      conditionValue = randomTrue(probability(entity));
                    else  conditionValue = condition(entity);

                    if(conditionValue){
                      // The exit hook runs before take, so it sees the entity before it is passed
                      // on through outT.
                      onExitTrue(entity);
                      outT.take(entity);

                    }
                    else{
                      onExitFalse(entity);
                      outF.take(entity);
                    }

                  }
                }

        // Restarts the monitor after every firing, including when the entity was null, then
        // returns so the superclass action is not run.
        inMonitor.restart();
        return;
      }
      super.executeActionOf(_e);
    }


    public String toString(){
        // Builds a three-line summary: the full name, then each port after a localized label.
        String s = getFullName() + ": SelectOutput\n";

        s += Messages.get(Messages.TOSTR_STD_IN) + in + "\n";
        s += Messages.get(Messages.SELECTOUT_TOSTR_OUTT) + outT + "\n";
        s += Messages.get(Messages.SELECTOUT_TOSTR_OUTF) + outF ;

        return s;
    }


    /**
     * The "T" and "F" labels share the size-7 font, and the three counters share the size-8 font.
     */
    static final Font _text1_Font       = new Font("SansSerif", 0,        7 );
    static final Font _text_Font       = _text1_Font;
    static final Font _textOutFCount_Font = new Font("SansSerif", 0,        8 );
    static final Font _textInCount_Font = _textOutFCount_Font;
    static final Font _textOutTCount_Font = _textOutFCount_Font;

    // Shape indices:
    static final int _text1       = 1;
    static final int _text        = 2;
    static final int line         = 3;
    static final int line1        = 4;
    static final int line2        = 5;
    static final int textOutFCount = 6;
    static final int textInCount  = 7;
    static final int textOutTCount = 8;
    static final int oval         = 9;
    static final int clickSensitiveArea = 10;
    static final int cannotExitTIndicator = 11;
    static final int cannotExitFIndicator = 12;

    // Persistent shape indices:
    static final int presentation = 0;

    /**
     * The icon group holds shape indices 1 through 12; getShapeGroupContent returns this array for
     * icon.
     */
    static final int[] _icon_content = new int[] {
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
      12
    };

    // Group index:
    static final int icon = -1;


  @Override
  public boolean onShapeClick(int _shape, int index, double clickx, double clicky) {
    switch (_shape) {
    // A click on clickSensitiveArea is consumed by returning true, with no other action.
    case clickSensitiveArea:
      return true;
    default:
      return super.onShapeClick(_shape, index, clickx, clicky);
    }
  }

  @Override
  public int[] getShapeGroupContent(int _shape) {
    switch (_shape) {
    case icon: return _icon_content;
    default: return super.getShapeGroupContent(_shape);
    }
  }

  @Override
  public String getNameOfShape(int _shape) {
    // Only indices from line upward get names here; _text1, _text and the group indices fall
    // through to the superclass.
    switch (_shape) {
    case line: return "line";
    case line1: return "line1";
    case line2: return "line2";
    case textOutFCount: return "textOutFCount";
    case textInCount: return "textInCount";
    case textOutTCount: return "textOutTCount";
    case oval: return "oval";
    case clickSensitiveArea: return "clickSensitiveArea";
    case cannotExitTIndicator: return "cannotExitTIndicator";
    case cannotExitFIndicator: return "cannotExitFIndicator";
    default: return super.getNameOfShape(_shape);
    }
  }

  @Override
  public int getShapeType(int _shape) {
    switch (_shape) {
    case icon: return 0;
    case presentation: return 0;
    case line: return 2;
    case line1: return 2;
    case line2: return 2;
    case textOutFCount: return 9;
    case textInCount: return 9;
    case textOutTCount: return 9;
    case oval: return 8;
    case clickSensitiveArea: return 7;
    case cannotExitTIndicator: return 8;
    case cannotExitFIndicator: return 8;
    default: return super.getShapeType(_shape);
    }
  }

  @Override
  public boolean isShapeVisible(int _shape) {
    switch (_shape) {
    // line1 and line2 are complements of conditionValue, so exactly one branch line shows; each
    // red indicator shows while its port reports timeViolation.
    case line1: return conditionValue;
    case line2: return !conditionValue;
    case cannotExitTIndicator: return outT.timeViolation();
    case cannotExitFIndicator: return outF.timeViolation();
    default: return super.isShapeVisible(_shape);
    }
  }

  @Override
  public double getShapeX(int _shape, int index) {
    switch (_shape) {
    case line: return 55;
    case line1: return 65;
    case line2: return 65;
    case textOutFCount: return 70;
    case textInCount: return 60;
    case textOutTCount: return 70;
    case oval: return 65;
    case clickSensitiveArea: return 55;
    case cannotExitTIndicator: return 80;
    case cannotExitFIndicator: return 80;
    default: return super.getShapeX(_shape, index);
    }
  }

  @Override
  public double getShapeY(int _shape, int index) {
    switch (_shape) {
    case line: return 50;
    case line1: return 50;
    case line2: return 50;
    case textOutFCount: return 66;
    case textInCount: return 56;
    case textOutTCount: return 27;
    case oval: return 50;
    case clickSensitiveArea: return 40;
    case cannotExitTIndicator: return 40;
    case cannotExitFIndicator: return 60;
    default: return super.getShapeY(_shape, index);
    }
  }

  @Override
  public Color getShapeLineColor(int _shape, int index) {
    switch (_shape) {
    // A null line color leaves the click area without an outline; null fills below keep it and the
    // indicators hollow.
    case clickSensitiveArea: return null;
    case cannotExitTIndicator: return UtilitiesColor.red;
    case cannotExitFIndicator: return UtilitiesColor.red;
    default: return super.getShapeLineColor(_shape, index);
    }
  }

  @Override
  public Color getShapeFillColor(int _shape, int index) {
    switch (_shape) {
    case textOutFCount: return UtilitiesColor.royalBlue;
    case textInCount: return UtilitiesColor.royalBlue;
    case textOutTCount: return UtilitiesColor.royalBlue;
    case oval: return UtilitiesColor.white;
    case clickSensitiveArea: return null;
    case cannotExitTIndicator: return null;
    case cannotExitFIndicator: return null;
    default: return super.getShapeFillColor(_shape, index);
    }
  }

  @Override
  public int getShapeLineStyle(int _shape, int index) {
    switch (_shape) {
    case line: return 0x00000000;
    case line1: return 0x00000000;
    case line2: return 0x00000000;
    case oval: return 0x00000000;
    case clickSensitiveArea: return 0x00000000;
    case cannotExitTIndicator: return 0x00000000;
    case cannotExitFIndicator: return 0x00000000;
    default: return super.getShapeLineStyle(_shape, index);
    }
  }

  @Override
  public double getShapeLineWidth(int _shape, int index) {
    switch (_shape) {
    case cannotExitTIndicator: return 3;
    case cannotExitFIndicator: return 3;
    default: return super.getShapeLineWidth(_shape, index);
    }
  }

  @Override
  public double getShapeLineDx(int _shape, int index) {
    switch (_shape) {
    case line: return 10;
    case line1: return 10;
    case line2: return 10;
    default: return super.getShapeLineDx(_shape, index);
    }
  }

  /**
   * The three lines start at (55,50) or (65,50) with dx 10. line runs to the oval at (65,50),
   * line1 rises to (75,40) toward outT at (80,40), and line2 falls to (75,60) toward outF at
   * (80,60).
   */
  @Override
  public double getShapeLineDy(int _shape, int index) {
    switch (_shape) {
    case line: return 0;
    case line1: return -10;
    case line2: return 10;
    default: return super.getShapeLineDy(_shape, index);
    }
  }

  @Override
  public double getShapeWidth(int _shape, int index) {
    switch (_shape) {
    case oval: return 6;
    case clickSensitiveArea: return 20;
    case cannotExitTIndicator: return 20;
    case cannotExitFIndicator: return 20;
    default: return super.getShapeWidth(_shape, index);
    }
  }

  @Override
  public double getShapeHeight(int _shape, int index) {
    switch (_shape) {
    case oval: return 6;
    case clickSensitiveArea: return 20;
    case cannotExitTIndicator: return 20;
    case cannotExitFIndicator: return 20;
    default: return super.getShapeHeight(_shape, index);
    }
  }

  /**
   * The oval is 6 by 6 with radius 3, matching half its width. The indicators are 20 by 20 with
   * radius 10, centered on the output ports.
   */
  @Override
  public double getShapeRadiusX(int _shape, int index) {
    switch (_shape) {
    case oval: return 3;
    case clickSensitiveArea: return 5;
    case cannotExitTIndicator: return 10;
    case cannotExitFIndicator: return 10;
    default: return super.getShapeRadiusX(_shape, index);
    }
  }

  @Override
  public double getShapeRadiusY(int _shape, int index) {
    switch (_shape) {
    case oval: return 3;
    case clickSensitiveArea: return 5;
    case cannotExitTIndicator: return 10;
    case cannotExitFIndicator: return 10;
    default: return super.getShapeRadiusY(_shape, index);
    }
  }

  @Override
  public Object getShapeText(int _shape, int index) {
    switch (_shape) {
    // Each counter shows the formatted count of its port: outF, in and outT.
    case textOutFCount: return format((outF.count));
    case textInCount: return format((in.count));
    case textOutTCount: return format((outT.count));
    default: return super.getShapeText(_shape, index);
    }
  }

  @Override
  public Font getShapeFont(int _shape, int index) {
    switch (_shape) {
    case textOutFCount: return _textOutFCount_Font;
    case textInCount: return _textInCount_Font;
    case textOutTCount: return _textOutTCount_Font;
    default: return super.getShapeFont(_shape, index);
    }
  }

  @Override
  public int getShapeTextAlignment(int _shape, int index) {
    switch (_shape) {
    case textOutFCount: return 0;
    case textInCount: return 2;
    case textOutTCount: return 0;
    default: return super.getShapeTextAlignment(_shape, index);
    }
  }

  /**
   * Fixed "T" and "F" labels placed just right of the outT port at (80,40) and the outF port at
   * (80,60).
   */
  ShapeText  text1 = new ShapeText(true,  87, 32, 0, UtilitiesColor.dimGray, "T", _text1_Font, 1);
  ShapeText  text = new ShapeText(true,  88, 61, 0, UtilitiesColor.dimGray, "F", _text_Font, 1);

  // Enumerate persistent shapes
  public Object getPersistentShape(int _shape) {
    // Only the two letter labels are persistent shapes; every other index yields null.
    switch (_shape) {
    case _text1: return text1;
    case _text: return text;
    default: return null;
    }
  }

  private void drawModelElements_Ports_xjal (Panel _panel, Graphics2D _g, boolean _publicOnly) {
    // Ports are drawn at (50,50) for in, (80,40) for outT and (80,60) for outF;
    // onClickModelAt_Ports_xjal tests the same points.
    drawPort(_panel, _g, 50, 50, -20, -20, null, in);
drawPort(_panel, _g, 80, 40, 0, -20, null, outT);
drawPort(_panel, _g, 80, 60, 0, 20, null, outF);
  }


  public void drawModelElements (Panel _panel, Graphics2D _g, boolean _publicOnly) {
    drawModelElements_Ports_xjal( _panel, _g, _publicOnly);
  }


  private boolean onClickModelAt_Ports_xjal (Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
    // Ports are tested in the order in, outT, outF; the first one containing the click opens an
    // inspect window and stops the search.
    if (modelElementContains(_x, _y, 50, 50)) {
      _panel.addInspect(50, 50, this, "in");
      return true;
    }
    if (modelElementContains(_x, _y, 80, 40)) {
      _panel.addInspect(80, 40, this, "outT");
      return true;
    }
    if (modelElementContains(_x, _y, 80, 60)) {
      _panel.addInspect(80, 60, this, "outF");
      return true;
    }
    return false;
  }


  public boolean onClickModelAt (Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
    // Only port hits count; any other click returns false.
    if (onClickModelAt_Ports_xjal( _panel, _x, _y, _clickCount, _publicOnly)) return true;
    return false;
  }

    public InPort in = new InPort(this);
    public OutPortPush outT = new OutPortPush(this);
    public OutPortPush outF = new OutPortPush(this);

    private static final long serialVersionUID = 1165956900436L;



    /**
     * Unknown ports yield null rather than a superclass lookup.
     */
    public String getNameOf(Port<?,?> _p){
        if(_p == in) return "in";
        if(_p == outT) return "outT";
        if(_p == outF) return "outF";
        return null;
    }




    //Constructor
    public SelectOutput(Engine engine, ActiveObject owner, ActiveObjectCollection <? extends SelectOutput> parent)
    {
        // The parent collection is cast to the raw type that the superclass constructor accepts.
        super(engine,owner,(ActiveObjectCollection) parent);
    }


    //This method is executed on creating a unit of diagram element
    public void create()
    {
        // Plain variables are set before initial conditions and onCreate, so conditionValue is
        // already true when user code first runs.
        setupPlainVariables_xjal();
        assignInitialConditions_xjal();

        onCreate();
    }

    //This method is executed on starting a unit of diagram element
    public void start()
    {

        //startup initializing of all elements



        inMonitor.start();

        // The monitor is started before onStartup registers the ports.
        onStartup();
    }


    //Registers the ports on startup

    @Override
    public void onStartup()
    {
        super.onStartup();


        // Registration follows super.onStartup; onDestroy unregisters the same three ports.
        in.register();
        outT.register();
        outF.register();

    }


    public void setupPlainVariables_xjal()
    {
        // The icon therefore shows the true branch before any entity has been routed.
        conditionValue = true;

    }


    public NetworkSeize get_NetworkSeize() {
    	// Returns the owner only when it is a NetworkSeize, otherwise null; the next two getters
    	// work the same way for their types.
    	ActiveObject owner = getOwner();
      return owner instanceof NetworkSeize ? (NetworkSeize) owner : null;
    }

 public NetworkStoragePick get_NetworkStoragePick() {
    	ActiveObject owner = getOwner();
      return owner instanceof NetworkStoragePick ? (NetworkStoragePick) owner : null;
    }

    public NetworkStoragePut get_NetworkStoragePut() {
    	ActiveObject owner = getOwner();
      return owner instanceof NetworkStoragePut ? (NetworkStoragePut) owner : null;
    }

    @Override
    public void onChange(){
      // Forwards change notifications to inMonitor, which set_conditionIsProbabilistic relies on.
      inMonitor.onChange();
    }

    @Override
    public void onDestroy(){
      super.onDestroy();
      // Superclass teardown runs first, then the monitor, then the ports.
      inMonitor.onDestroy();

      in.unregister();
      outT.unregister();
      outF.unregister();
    }


    private void writeObject(ObjectOutputStream _stream) throws IOException {
      // Default fields are written first, then the custom data that finishReadObject_xjal reads
      // back.
      _stream.defaultWriteObject();
      writeCustomData(_stream);
    }


    private void readObject(ObjectInputStream _stream) throws IOException, ClassNotFoundException {
      _stream.defaultReadObject();
      // Ports and monitor are pointed back at this object after the default read and before
      // finishReadObject_xjal.
      in.restoreOwner(this);
      outT.restoreOwner(this);
      outF.restoreOwner(this);
      inMonitor.restoreOwner(this);
      finishReadObject_xjal(_stream, SelectOutput.class);
    }

}
