/*
 * Routes each entity that arrives on the input port to exactly one of five push output ports, and
 * draws a small animated icon of that choice. An EventCondition named inMonitor fires while the
 * input has an entity ready. Its action runs the onEnter hook, picks an output index, runs the
 * matching exit hook and pushes the entity out, then restarts the monitor. The index is chosen
 * either by testing four boolean conditions in order or by sampling five weights, depending on
 * useConditions. The index is kept in lastOutput, which the shape callbacks read to show the route
 * just taken, so drawing and routing share that one field.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventCondition;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.ShapeText;
import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class SelectOutput5<T extends Entity> extends ActiveObject {

    /**
     * Selects the routing mode: true tests condition0..condition3 in order, false samples
     * probability0..probability4 as weights.
     */
    public boolean useConditions;

    /**
     * Defaults to false, so a fresh block routes by weights unless the flag is changed.
     */
    public boolean _useConditions_DefaultValue_xjal(){ 
            SelectOutput5 self=this;return false; 
    }

    /**
     * Acts only when the value really differs, so setting the same value again does not reach
     * onChange and the monitor.
     */
    public void set_useConditions(boolean useConditions){
		if(useConditions != this.useConditions){
            this.useConditions=useConditions; 
            onChange_useConditions(); 
			onChange();
        }
    }

    void onChange_useConditions(){
    }


    /**
     * Hook run for every non-null entity before its output is chosen; empty by default.
     */
    public void onEnter(T entity){
            SelectOutput5 self=this;
    }

    /**
     * Default chances 0.2, 0.25, 1/3 and 0.5 are each the share of what the earlier conditions
     * leave. Read as chances, output 0 gets 0.2, output 1 gets 0.8 × 0.25 = 0.2, output 2 gets 0.6
     * × 1/3 = 0.2, output 3 gets 0.4 × 0.5 = 0.2, and the remaining 0.2 falls to the default port.
     */
    public boolean condition0(T entity){
            SelectOutput5 self=this;
            return randomTrue(0.2);
    }

    /**
     * Weights need not sum to 1, because executeActionOf divides the draw by their sum; all five
     * defaults of 0.2 give equal shares.
     */
    public double probability0(T entity){
            SelectOutput5 self=this;return 0.2;
    }

    public void onExit0(T entity){
            SelectOutput5 self=this;
    }

    public boolean condition1(T entity){
            SelectOutput5 self=this;
            return randomTrue(0.25);
    }

    public double probability1(T entity){
            SelectOutput5 self=this;return 0.2;
    }

    public void onExit1(T entity){
            SelectOutput5 self=this;
    }

    public boolean condition2(T entity){
            SelectOutput5 self=this;
            return randomTrue(0.3333333333333333);
    }

    public double probability2(T entity){
            SelectOutput5 self=this;return 0.2;
    }

    public void onExit2(T entity){
            SelectOutput5 self=this;
    }

    public boolean condition3(T entity){
            SelectOutput5 self=this;
            return randomTrue(0.5);
    }

    public double probability3(T entity){
            SelectOutput5 self=this;return 0.2;
    }

    public void onExit3(T entity){
            SelectOutput5 self=this;
    }

    /**
     * Fifth weight; it covers what the first four leave and leads to outD, the same port that the
     * conditions' else branch uses.
     */
    public double probability4(T entity){
            SelectOutput5 self=this;return 0.2;
    }

    /**
     * Used instead of onExit4 when the entity reaches outD in condition mode.
     */
    public void onExitDefault(T entity){
            SelectOutput5 self=this;
    }

    public void onExit4(T entity){
            SelectOutput5 self=this;
    }


    /**
     * Assigns the field directly instead of calling set_useConditions, so no change handlers run
     * during default setup.
     */
    public void setParametersToDefaultValues() {
        super.setParametersToDefaultValues();
        useConditions = _useConditions_DefaultValue_xjal(); 
    }

    /**
     * Watches the input port; testConditionOf makes it true exactly when in.isEntityReady() holds.
     */
    public EventCondition inMonitor=new EventCondition(this);
    public String getNameOf(EventCondition _e){
        if( _e == inMonitor ) return "inMonitor";
        return super.getNameOf(_e);
    }
    public boolean testConditionOf(EventCondition _e){
        if( _e == inMonitor ) return in.isEntityReady();
        return super.testConditionOf(_e);
    }
    public void executeActionOf(EventCondition _e){
        if( _e == inMonitor ){
            
        // May be null, in which case nothing is routed but the monitor is still restarted below.
        T entity=(T)in.getEntity();
    
        if(entity != null){
            onEnter(entity);
            // Condition mode checks in fixed order and stops at the first true result, so an
            // earlier condition shadows later ones; if none holds, index 4 is used.
            if(useConditions) {
                if(condition0(entity)) {
                    lastOutput=0;
                } else if(condition1(entity)) {
                    lastOutput=1;
                } else if(condition2(entity)) {
                    lastOutput=2;
                } else if(condition3(entity)) {
                    lastOutput=3;
                } else {
                    lastOutput=4;
                }
            } else {
                double p0=probability0(entity);
                double p1=probability1(entity);
                double p2=probability2(entity);
                double p3=probability3(entity);
                double p4=probability4(entity);
                // Cumulative thresholds split the range up to sumprob. With all weights 0.2 the
                // cut points are 0.2, 0.4, 0.6 and 0.8, so rnd = 0.5 fails the first two tests and
                // picks output 2. A zero weight makes its threshold equal to the previous one, so
                // that output cannot win.
                double sumprob=p0+p1+p2+p3+p4;
                // If every weight is 0 and the draw comes back 0, no strict comparison holds and
                // output 4 is picked.
                double rnd=uniform(sumprob);
                if(rnd < p0) {
                    lastOutput=0;
                } else if(rnd < p0+p1) {
                    lastOutput=1;
                } else if(rnd < p0+p1+p2) {
                    lastOutput=2;
                } else if(rnd < p0+p1+p2+p3) {
                    lastOutput=3;
                } else { 
                    lastOutput=4;
                }
            }
            // Each case runs the exit hook before take, so the hook sees the entity while it is
            // still in this block.
            switch(lastOutput) {
                case 0: 
                    onExit0(entity);
                    out0.take(entity);
                    break;
                case 1: 
                    onExit1(entity);
                    out1.take(entity);
                    break;
                case 2: 
                    onExit2(entity);
                    out2.take(entity);
                    break;
                case 3:
                    onExit3(entity);
                    out3.take(entity);
                    break;
                // Index 4 lands here; the hook depends on the mode but the port is always outD.
                default:
                    if(useConditions) {
                        onExitDefault(entity);
                    } else {
                        onExit4(entity);
                    }
                    outD.take(entity);
                    break;
            }
        }
    
            // Rearms the monitor after every firing, so the next ready entity is handled.
            inMonitor.restart();
            return;
        }
        super.executeActionOf(_e);
    }

    /**
     * Builds a multi-line description: full name and block type, then one line per port using
     * localized labels from Messages.
     */
    public String toString(){
        String s=getFullName()+": SelectOutput5\n";
        s+=Messages.get(Messages.TOSTR_STD_IN)+in+"\n";
        s+=Messages.get(Messages.SELECTOUT5_OUT0)+out0+"\n";
        s+=Messages.get(Messages.SELECTOUT5_OUT1)+out1+"\n";
        s+=Messages.get(Messages.SELECTOUT5_OUT2)+out2+"\n";
        s+=Messages.get(Messages.SELECTOUT5_OUT3)+out3+"\n";
        s+=Messages.get(Messages.SELECTOUT5_OUTD)+outD;
        return s;
    }

    /**
     * Only two Font objects exist, 8-point for the counters and 7-point for the port labels; the
     * other font fields are aliases to them.
     */
    static final Font _textOut0Count_Font=new Font("SansSerif",Font.PLAIN,8);
    static final Font _text1_Font=new Font("SansSerif",Font.PLAIN,7);
    static final Font _text_Font=_text1_Font;
    static final Font _textInCount_Font=_textOut0Count_Font;
    static final Font _text2_Font=_text1_Font;
    static final Font _text3_Font=_text1_Font;
    static final Font _text4_Font=_text1_Font;
    static final Font _textOut1Count_Font=_textOut0Count_Font;
    static final Font _textOut2Count_Font=_textOut0Count_Font;
    static final Font _textOut3Count_Font=_textOut0Count_Font;
    static final Font _textOut4Count_Font=_textOut0Count_Font;

    /**
     * Shape ids used by the shape callbacks below. Ids without an object here are drawn from the
     * callback values, while the underscored ids map to the persistent shape fields through
     * getPersistentShape.
     */
    static final int cannotExit0Indicator=1;
    static final int textOut0Count=2;
    static final int clickSensitiveArea=3;
    static final int line=4;
    static final int line1=5;
    static final int _text1=6;
    static final int _text=7;
    static final int textInCount=8;
    static final int _text2=9;
    static final int _text3=10;
    static final int _text4=11;
    static final int textOut1Count=12;
    static final int textOut2Count=13;
    static final int textOut3Count=14;
    static final int textOut4Count=15;
    static final int _polyline=16;
    static final int _polyline1=17;
    static final int _polyline2=18;
    static final int _polyline3=19;
    static final int cannotExit0Indicator1=20;
    static final int cannotExit2Indicator=21;
    static final int cannotExit3Indicator=22;
    static final int cannotExitDIndicator=23;
    static final int oval=24;
    /**
     * The presentation group gets id 0 and the icon group gets -1, outside the range of the drawn
     * shape ids.
     */
    static final int _presentation=0;
    static final int _icon=-1;

    /**
     * Each polyline leaves the dot at (65,50), goes straight down and then 10 to the right. The
     * drops of 15, 30, 45 and 60 end at y = 65, 80, 95 and 110, the heights of ports out1, out2,
     * out3 and outD.
     */
    static final double[] _polyline_pointsDX_xjal(){return  new double[]{0,0,10};};
    static final double[] _polyline_pointsDY_xjal(){return  new double[]{0,15,15};};
    static final double[] _polyline1_pointsDX_xjal(){return  new double[]{0,0,10};};
    static final double[] _polyline1_pointsDY_xjal(){return  new double[]{0,30,30};};
    static final double[] _polyline2_pointsDX_xjal(){return  new double[]{0,0,10};};
    static final double[] _polyline2_pointsDY_xjal(){return  new double[]{0,45,45};};
    static final double[] _polyline3_pointsDX_xjal(){return  new double[]{0,0,10};};
    static final double[] _polyline3_pointsDY_xjal(){return  new double[]{0,60,60};};

    @Override
    public boolean onShapeClick(int _shape, int index, double clickx, double clicky){ 
        switch(_shape){
        case clickSensitiveArea: return true;
        default: return super.onShapeClick(_shape, index, clickx, clicky);
        }
    }
    @Override
    public String getNameOfShape(int _shape){
        // Ids of the persistent text and polyline shapes are not listed and fall through to the
        // superclass.
        switch(_shape){
            case 1: return "cannotExit0Indicator";
            case 2: return "textOut0Count";
            case 3: return "clickSensitiveArea";
            case 4: return "line";
            case 5: return "line1";
            case 8: return "textInCount";
            case 12: return "textOut1Count";
            case 13: return "textOut2Count";
            case 14: return "textOut3Count";
            case 15: return "textOut4Count";
            case 20: return "cannotExit0Indicator1";
            case 21: return "cannotExit2Indicator";
            case 22: return "cannotExit3Indicator";
            case 23: return "cannotExitDIndicator";
            case 24: return "oval";
			default: return super.getNameOfShape(_shape);
        }
    }
    @Override
    public int getShapeType(int _shape){
        // Type codes are passed through as given; several shapes share a code, for example every
        // red indicator and the oval.
        switch(_shape){
            case 1: return 8;
            case 2: return 9;
            case 3: return 7;
            case 4: return 2;
            case 5: return 2;
            case 8: return 9;
            case 12: return 9;
            case 13: return 9;
            case 14: return 9;
            case 15: return 9;
            case 20: return 8;
            case 21: return 8;
            case 22: return 8;
            case 23: return 8;
            case 24: return 8;
			default: return super.getShapeType(_shape);
        }
    }
    @Override
    public boolean isShapeVisible(int _shape){
        // Each red indicator is shown while its port reports timeViolation(); line1 is shown only
        // when the last entity went to out0.
        switch(_shape){
            case 1: return out0.timeViolation();
            case 5: if(lastOutput==0) return true;else return false;
            case 20: return out1.timeViolation();
            case 21: return out2.timeViolation();
            case 22: return out3.timeViolation();
            case 23: return outD.timeViolation();
            default: return super.isShapeVisible(_shape);
        }
    }
    @Override
    public double getShapeX(int _shape, int index){
        switch(_shape){
            // Indicators sit at x = 80 with the same y as their ports, so each ring is centred on
            // its port; the counters sit 5 to the right of that.
            case 1: return  80;
            case 2: return  85;
            case 3: return  55;
            case 4: return  55;
            case 5: return  65;
            case 8: return  60;
            case 12: return  85;
            case 13: return  85;
            case 14: return  85;
            case 15: return  85;
            case 20: return  80;
            case 21: return  80;
            case 22: return  80;
            case 23: return  80;
            case 24: return  65;
            default: return super.getShapeX(_shape, index);
        }
    }
    @Override
    public double getShapeY(int _shape, int index){
        switch(_shape){
            // Output rows are spaced about 15 apart from y = 50 to y = 110, matching the drawPort
            // and click coordinates further down.
            case 1: return  50;
            case 2: return  50;
            case 3: return  45;
            case 4: return  50;
            case 5: return  50;
            case 8: return  56;
            case 12: return  65;
            case 13: return  79;
            case 14: return  95;
            case 15: return  110;
            case 20: return  65;
            case 21: return  80;
            case 22: return  95;
            case 23: return  110;
            case 24: return  50;
            default: return super.getShapeY(_shape, index);
        }
    }
    @Override
    public java.awt.Color getShapeLineColor(int _shape, int index){
        switch(_shape){
            case 1: return UtilitiesColor.red;
            // The click area has neither line nor fill colour, so it takes clicks without being
            // drawn.
            case 3: return null;
            case 20: return UtilitiesColor.red;
            case 21: return UtilitiesColor.red;
            case 22: return UtilitiesColor.red;
            case 23: return UtilitiesColor.red;
            default: return super.getShapeLineColor(_shape, index);
        }
    }
    @Override
    public java.awt.Color getShapeFillColor(int _shape, int index){
        switch(_shape){
            // The indicator rings have no fill, so only their thick red outline shows.
            case 1: return null;
            case 2: return UtilitiesColor.royalBlue;
            case 3: return null;
            case 8: return UtilitiesColor.royalBlue;
            case 12: return UtilitiesColor.royalBlue;
            case 13: return UtilitiesColor.royalBlue;
            case 14: return UtilitiesColor.royalBlue;
            case 15: return UtilitiesColor.royalBlue;
            case 20: return null;
            case 21: return null;
            case 22: return null;
            case 23: return null;
            case 24: return UtilitiesColor.white;
            default: return super.getShapeFillColor(_shape, index);
        }
    }
    @Override
    public int getShapeLineStyle(int _shape, int index){
        switch(_shape){
            case 1: return 0;
            case 3: return 0;
            case 4: return 0;
            case 5: return 0;
            case 20: return 0;
            case 21: return 0;
            case 22: return 0;
            case 23: return 0;
            case 24: return 0;
            default: return super.getShapeLineStyle(_shape, index);
        }
    }
    @Override
    public double getShapeLineWidth(int _shape, int index){
        switch(_shape){
            case 1: return  3;
            case 20: return  3;
            case 21: return  3;
            case 22: return  3;
            case 23: return  3;
            default: return super.getShapeLineWidth(_shape, index);
        }
    }
    @Override
    public double getShapeLineDx(int _shape, int index){
        switch(_shape){
            // Line and line1 both run 10 to the right, from x = 55 to the dot and from the dot at
            // 65 to 75, next to out0 at 80.
            case 4: return  10;
            case 5: return  10;
            default: return super.getShapeLineDx(_shape, index);
        }
    }
    @Override
    public double getShapeLineDy(int _shape, int index){
        switch(_shape){
            case 4: return  0;
            case 5: return  0;
            default: return super.getShapeLineDy(_shape, index);
        }
    }
    @Override
    public double getShapeWidth(int _shape, int index){
        switch(_shape){
            case 1: return  20;
            case 3: return  20;
            case 20: return  20;
            case 21: return  20;
            case 22: return  20;
            case 23: return  20;
            // The click area is 20 wide and 70 tall from y = 45, covering every output row from 50
            // to 110; the oval is a 6 by 6 dot.
            case 24: return  6;
            default: return super.getShapeWidth(_shape, index);
        }
    }
    @Override
    public double getShapeHeight(int _shape, int index){
        switch(_shape){
            case 1: return  20;
            case 3: return  70;
            case 20: return  20;
            case 21: return  20;
            case 22: return  20;
            case 23: return  20;
            case 24: return  6;
            default: return super.getShapeHeight(_shape, index);
        }
    }
    @Override
    public double getShapeRadiusX(int _shape, int index){
        switch(_shape){
            case 1: return  10;
            case 3: return  5;
            case 20: return  10;
            case 21: return  10;
            case 22: return  10;
            case 23: return  10;
            case 24: return  3;
            default: return super.getShapeRadiusX(_shape, index);
        }
    }
    @Override
    public double getShapeRadiusY(int _shape, int index){
        switch(_shape){
            case 1: return  10;
            case 3: return  5;
            case 20: return  10;
            case 21: return  10;
            case 22: return  10;
            case 23: return  10;
            case 24: return  3;
            default: return super.getShapeRadiusY(_shape, index);
        }
    }
    @Override
    public Object getShapeText(int _shape, int index){
        switch(_shape){
            // Counters show each port's count(), formatted, and so change as entities pass.
            case 2: return format(out0.count());
            case 8: return format(in.count());
            case 12: return format(out1.count());
            case 13: return format(out2.count());
            case 14: return format(out3.count());
            case 15: return format(outD.count());
            default: return super.getShapeText(_shape, index);
        }
    }
    @Override
    public Font getShapeFont(int _shape, int index){
        switch(_shape){
            case 2: return _textOut0Count_Font;
            case 8: return _textInCount_Font;
            case 12: return _textOut1Count_Font;
            case 13: return _textOut2Count_Font;
            case 14: return _textOut3Count_Font;
            case 15: return _textOut4Count_Font;
            default: return super.getShapeFont(_shape, index);
        }
    }
    @Override
    public int getShapeTextAlignment(int _shape, int index){
        switch(_shape){
            case 2: return 0;
            case 8: return 2;
            case 12: return 0;
            case 13: return 0;
            case 14: return 0;
            case 15: return 0;
            default: return super.getShapeTextAlignment(_shape, index);
        }
    }

    /**
     * Each polyline updater is called from its shape's draw, so the route drawn follows lastOutput
     * at every repaint; line1 handles index 0 through isShapeVisible instead.
     */
    private void _polyline_SetDynamicParams_xjal(ShapePolyLine shape){
        boolean _visible=lastOutput==1;
        shape.setVisible(_visible);
    }
    private void _polyline1_SetDynamicParams_xjal(ShapePolyLine shape){
        boolean _visible=lastOutput==2;
        shape.setVisible(_visible);
    }
    private void _polyline2_SetDynamicParams_xjal(ShapePolyLine shape){
        boolean _visible=lastOutput==3;
        shape.setVisible(_visible);
    }
    private void _polyline3_SetDynamicParams_xjal(ShapePolyLine shape){
        boolean _visible=lastOutput==4;
        shape.setVisible(_visible);
    }

    /**
     * Port labels sit 8 above their rows; "1" at y = 57 and "2" at y = 72 belong to out1 at 65 and
     * out2 at 80.
     */
    ShapeText text1=new ShapeText(true, 87, 42, 0, UtilitiesColor.dimGray, "0",  _text1_Font, 1);
    ShapeText text=new ShapeText(true, 87, 102, 0, UtilitiesColor.dimGray, "D",  _text_Font, 1);
    ShapeText text2=new ShapeText(true, 87, 72, 0, UtilitiesColor.dimGray, "2",  _text2_Font, 1);
    ShapeText text3=new ShapeText(true, 87, 57, 0, UtilitiesColor.dimGray, "1",  _text3_Font, 1);
    ShapeText text4=new ShapeText(true, 87, 87, 0, UtilitiesColor.dimGray, "3",  _text4_Font, 1);
    /**
     * All four route polylines share the same start point and style, 3 wide in black with no fill;
     * only their drop length and the index that makes them visible differ.
     */
    ShapePolyLine polyline=new ShapePolyLine(true, 65, 50, UtilitiesColor.black, (Color)null, 3, _polyline_pointsDX_xjal(), _polyline_pointsDY_xjal(), false, 1, 0){
    private static final long serialVersionUID = 1264086111806L;
        public void draw(Panel panel, Graphics2D g, AffineTransform at, boolean isDesign){
            _polyline_SetDynamicParams_xjal(this);
            super.draw(panel, g, at, isDesign);
        }
    };
    ShapePolyLine polyline1=new ShapePolyLine(true, 65, 50, UtilitiesColor.black, (Color)null, 3, _polyline1_pointsDX_xjal(), _polyline1_pointsDY_xjal(), false, 1, 0){
    private static final long serialVersionUID = 1264086111811L;
        public void draw(Panel panel, Graphics2D g, AffineTransform at, boolean isDesign){
            _polyline1_SetDynamicParams_xjal(this);
            super.draw(panel, g, at, isDesign);
        }
    };
    ShapePolyLine polyline2=new ShapePolyLine(true, 65, 50, UtilitiesColor.black, (Color)null, 3, _polyline2_pointsDX_xjal(), _polyline2_pointsDY_xjal(), false, 1, 0){
    private static final long serialVersionUID = 1264086111813L;
        public void draw(Panel panel, Graphics2D g, AffineTransform at, boolean isDesign){
            _polyline2_SetDynamicParams_xjal(this);
            super.draw(panel, g, at, isDesign);
        }
    };
    ShapePolyLine polyline3=new ShapePolyLine(true, 65, 50, UtilitiesColor.black, (Color)null, 3, _polyline3_pointsDX_xjal(), _polyline3_pointsDY_xjal(), false, 1, 0){
    private static final long serialVersionUID = 1264086111815L;
        public void draw(Panel panel, Graphics2D g, AffineTransform at, boolean isDesign){
            _polyline3_SetDynamicParams_xjal(this);
            super.draw(panel, g, at, isDesign);
        }
    };
    ShapeTopLevelPresentationGroup presentation;
    ShapeGroup icon;

    /**
     * Returns the stored object for persistent shapes, the groups and the text and polyline
     * fields, and null for ids drawn only from the callbacks.
     */
    public Object getPersistentShape(int _shape){
        switch(_shape){
            case _icon: return icon;
            case _presentation: return presentation;
            case _text1: return text1;
            case _text: return text;
            case _text2: return text2;
            case _text3: return text3;
            case _text4: return text4;
            case _polyline: return polyline;
            case _polyline1: return polyline1;
            case _polyline2: return polyline2;
            case _polyline3: return polyline3;
            default: return null;
        }
    }

    private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly) {
        // These coordinates must stay in step with the click tests in onClickModelAt_Ports_xjal
        // and the indicator positions, or the ports drawn, clicked and flagged would no longer
        // line up.
        drawPort(_panel, _g,  50,  50,  -20,  -20, null, in);
        drawPort(_panel, _g,  80,  110,  0,  20, null, outD);
        drawPort(_panel, _g,  80,  50,  0,  -20, null, out0);
        drawPort(_panel, _g,  80,  80,  0,  -20, null, out2);
        drawPort(_panel, _g,  80,  65,  0,  -20, null, out1);
        drawPort(_panel, _g,  80,  95,  0,  -20, null, out3);
    }

    public void drawModelElements(Panel _panel, Graphics2D _g, boolean _publicOnly){
        drawModelElements_Ports_xjal(_panel,_g, _publicOnly);
    }

    private boolean onClickModelAt_Ports_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
        // The tests run in order and the first port whose area contains the point opens an inspect
        // window for it and ends the search.
        if( modelElementContains(_x,_y,  50,  50) ){_panel.addInspect( 50,  50,  this, "in" ); return true;} 
        if( modelElementContains(_x,_y,  80,  110) ){_panel.addInspect( 80,  110,  this, "outD" ); return true;} 
        if( modelElementContains(_x,_y,  80,  50) ){_panel.addInspect( 80,  50,  this, "out0" ); return true;} 
        if( modelElementContains(_x,_y,  80,  80) ){_panel.addInspect( 80,  80,  this, "out2" ); return true;} 
        if( modelElementContains(_x,_y,  80,  65) ){_panel.addInspect( 80,  65,  this, "out1" ); return true;} 
        if( modelElementContains(_x,_y,  80,  95) ){_panel.addInspect( 80,  95,  this, "out3" ); return true;} 
        return false;
    }

    /**
     * Only port hits are handled; any other click returns false.
     */
    public boolean onClickModelAt(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly){
        if( onClickModelAt_Ports_xjal(_panel, _x, _y,_clickCount, _publicOnly) ){return true;}
        return false;
    }

    /**
     * Six ports are declared here and must each be registered in onStartup, unregistered in
     * onDestroy, owned again in readObject and named in getNameOf.
     */
    public InPort in = new InPort(this);
    public OutPortPush outD = new OutPortPush(this);
    public OutPortPush out0 = new OutPortPush(this);
    public OutPortPush out2 = new OutPortPush(this);
    public OutPortPush out1 = new OutPortPush(this);
    public OutPortPush out3 = new OutPortPush(this);
    private static final long serialVersionUID = 1264723881442L;

    /**
     * Unknown ports yield null here and are not passed to a superclass.
     */
    public String getNameOf(Port<?, ?> _p){
        if( _p == in ) return "in";
        if( _p == outD ) return "outD";
        if( _p == out0 ) return "out0";
        if( _p == out2 ) return "out2";
        if( _p == out1 ) return "out1";
        if( _p == out3 ) return "out3";
        return null;
    }

    public SelectOutput5(Engine engine, ActiveObject owner, ActiveObjectCollection<? extends SelectOutput5> collection) {
        super(engine, owner, collection);
    }

    /**
     * Plain variables are set first, so lastOutput is already -1 before the shape groups are built
     * or onCreate runs. The icon array mixes int ids for shapes drawn from the callbacks with the
     * persistent shape objects themselves.
     */
    public void create(){
        setupPlainVariables_xjal();
        presentation=new ShapeTopLevelPresentationGroup(this, true, 0, 0,0,0, new Object[0]);
        icon=new ShapeGroup(this, true, 0, 0,0,  new Object[]{cannotExit0Indicator,textOut0Count,clickSensitiveArea,line,line1,text1,text,textInCount,text2,text3,text4,textOut1Count,textOut2Count,textOut3Count,textOut4Count,polyline,polyline1,polyline2,polyline3,cannotExit0Indicator1,cannotExit2Indicator,cannotExit3Indicator,cannotExitDIndicator,oval} );
        assignInitialConditions_xjal(); 
        onCreate();
    }

    /**
     * Arms the monitor and then registers the ports through onStartup.
     */
    public void start(){
        inMonitor.start();
        onStartup();
    }

    public void onStartup() {
        super.onStartup();
        in.register();
        out0.register();
        out1.register();
        out2.register();
        out3.register();
        outD.register();
    }

    public void setupPlainVariables_xjal(){ 
        // -1 matches no route check, so no route line is shown before the first entity passes.
        lastOutput=-1;
    }

    // Index of the output chosen for the last entity; -1 before any entity has passed
    private int lastOutput;

    @Override 
    public void onChange(){
        inMonitor.onChange();
    }

    @Override 
    public void onDestroy(){
        // The monitor is torn down before the ports are unregistered.
        super.onDestroy();
        inMonitor.onDestroy();
        in.unregister();
        out0.unregister();
        out1.unregister();
        out2.unregister();
        out3.unregister();
        outD.unregister();
    }

    /**
     * Writes the default fields, then any extra data through writeCustomData.
     */
    private void writeObject(java.io.ObjectOutputStream _stream)	throws java.io.IOException {
        _stream.defaultWriteObject();
        writeCustomData(_stream);
    }

    /**
     * After the default fields are read, each port and the monitor gets this object back as owner,
     * and finishReadObject_xjal runs last.
     */
    private void readObject(java.io.ObjectInputStream _stream)	throws java.io.IOException, ClassNotFoundException {
        _stream.defaultReadObject();
        in.restoreOwner(this);
        outD.restoreOwner(this);
        out0.restoreOwner(this);
        out2.restoreOwner(this);
        out1.restoreOwner(this);
        out3.restoreOwner(this);
        inMonitor.restoreOwner(this);
        finishReadObject_xjal(_stream, SelectOutput5.class);
    }

}
