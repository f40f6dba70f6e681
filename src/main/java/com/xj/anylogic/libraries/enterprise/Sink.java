/*
 * Models a terminal block that accepts entities of type T from its single input port. The monitor
 * inMonitor tests whether the port has an entity ready. When it fires, the block takes the entity,
 * runs onEnter, passes it to checkDisposal, and re-arms itself for the next arrival. create,
 * start/onStartup and onDestroy set up, register and tear down the monitor and port, and
 * readObject relinks both to the block after deserialization. The shape methods describe an icon
 * whose oval and text reflect the count on the input port.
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

public class Sink<T extends Entity> extends ActiveObject {

/*
Event of the block invoked on arrival of an entity to the block.
*/
public void onEnter(T entity) {
    	Sink self = this;
    }


    
    
    
    

public  void setParametersToDefaultValues() {
    super.setParametersToDefaultValues();
}
/**
 * Condition event whose test is in.isEntityReady(); it is created with this block as owner.
 */
public EventCondition inMonitor = new EventCondition(this);

/**
 * Shapes and events are matched by reference identity; anything else is deferred to the
 * superclass.
 */
public String getNameOf(final EventCondition _e) {
    if(_e == inMonitor ) return "inMonitor";
    return super.getNameOf(_e);
}

public boolean testConditionOf(final EventCondition _e) {
    if(_e == inMonitor ) {
        return in.isEntityReady();
    }
    return super.testConditionOf(_e);
}

public void executeActionOf(final EventCondition _e) {
    if(_e == inMonitor ) {


		// The cast is unchecked; the null test below skips the callbacks if the port yields no
		// entity.
		T entity = (T) in.getEntity();
		
		if(entity != null) {


        		// onEnter runs first, so the callback sees the entity before it is passed to
        		// checkDisposal along with this block.
        		onEnter(entity);
        
                entity.checkDisposal(this);
		}
		
        // The monitor is re-armed whether or not an entity was taken, so later arrivals on the
        // port are still detected.
        inMonitor.restart();
        
        // Returning here keeps the superclass from also handling inMonitor.
        return;
    }
    super.executeActionOf(_e);
}


    /**
    * Returns string representation of the block object
    */
    public String toString() {
        String s = getFullName() + ": Sink\n";
        s += Messages.get(Messages.TOSTR_STD_IN) + in;
        
        return s;
    }

    /**
     * Returns current number of entities in the block.
     */
    public int count() {
        // Delegates to the input port; the block keeps no count of its own.
        return in.count();
    }




















static final java.awt.Font _textInCount_Font = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8);
/**
 * Integer ids for the icon shapes, used as switch keys by the getShape* methods below.
 */
static final int presentation=0;
final static int oval=1;
final static int line=2;
final static int textInCount=3;
final static int line1=4;
final static int line2=5;
final static int clickSensitiveArea=6;
/**
 * Members of the icon group, returned by getShapeGroupContent for the id icon.
 */
static final int[] _icon_content = new int[]{oval, line, textInCount, line1, line2, clickSensitiveArea};
final static int icon=-1;
/**
 * A click inside clickSensitiveArea is reported as handled by returning true.
 */
public boolean onShapeClick(final int _shape, final int index, final double clickx, final double clicky) {
	switch(_shape) {
		case clickSensitiveArea: return true;
		default : return super.onShapeClick(_shape, index, clickx, clicky);
	}
}

public int[] getShapeGroupContent(final int _shape) {
	switch(_shape) {
		case icon: return _icon_content;
		default : return super.getShapeGroupContent(_shape);
	}
}

public String getNameOfShape(final int _shape) {
	switch(_shape) {
		case oval: return "oval";
		case line: return "line";
		case textInCount: return "textInCount";
		case line1: return "line1";
		case line2: return "line2";
		case clickSensitiveArea: return "clickSensitiveArea";
		default : return super.getNameOfShape(_shape);
	}
}

/**
 * Type codes per shape id; the three line shapes share one code.
 */
public int getShapeType(final int _shape) {
	switch(_shape) {
		case presentation: return 0;
		case oval: return 8;
		case line: return 2;
		case textInCount: return 9;
		case line1: return 2;
		case line2: return 2;
		case clickSensitiveArea: return 7;
		case icon: return 0;
		default : return super.getShapeType(_shape);
	}
}

/**
 * Shape anchor points: the oval is centred at (75,50) and the horizontal line starts at (55,50).
 */
public double getShapeX(final int _shape, final int index) {
	switch(_shape) {
		case oval: return 75.00000000d;
		case line: return 55.00000000d;
		case textInCount: return 86.00000000d;
		case line1: return 72.00000000d;
		case line2: return 72.00000000d;
		case clickSensitiveArea: return 55.00000000d;
		default : return super.getShapeX(_shape, index);
	}
}

public double getShapeY(final int _shape, final int index) {
	switch(_shape) {
		case oval: return 50.00000000d;
		case line: return 50.00000000d;
		case textInCount: return 46.00000000d;
		case line1: return 47.00000000d;
		case line2: return 53.00000000d;
		case clickSensitiveArea: return 40.00000000d;
		default : return super.getShapeY(_shape, index);
	}
}

/**
 * A null line and fill colour leave the click area invisible while it stays clickable.
 */
public Color getShapeLineColor(final int _shape, final int index) {
	switch(_shape) {
		case clickSensitiveArea: return null;
		default : return super.getShapeLineColor(_shape, index);
	}
}

public Color getShapeFillColor(final int _shape, final int index) {
	switch(_shape) {
		// Fill is chosen on each query: KHAKI while in.count is above 0, WHITE when it is 0.
		case oval: return in.count>0 ? UtilitiesColor.KHAKI : UtilitiesColor.WHITE;
		case textInCount: return UtilitiesColor.royalBlue;
		case clickSensitiveArea: return null;
		default : return super.getShapeFillColor(_shape, index);
	}
}

public int getShapeLineStyle(final int _shape, final int index) {
	switch(_shape) {
		case oval: return 0;
		case line: return 0;
		case line1: return 0;
		case line2: return 0;
		case clickSensitiveArea: return 0;
		default : return super.getShapeLineStyle(_shape, index);
	}
}

/**
 * End offsets from each start point: line runs from (55,50) to (67,50). line1 runs from (72,47) to
 * (78,53), and line2 from (72,53) to (78,47), so the two cross at (75,50), the oval's centre.
 */
public double getShapeLineDx(final int _shape, final int index) {
	switch(_shape) {
		case line: return 12.00000000d;
		case line1: return 6.00000000d;
		case line2: return 6.00000000d;
		default : return super.getShapeLineDx(_shape, index);
	}
}

public double getShapeLineDy(final int _shape, final int index) {
	switch(_shape) {
		case line: return 0.00000000d;
		case line1: return 6.00000000d;
		case line2: return -6.00000000d;
		default : return super.getShapeLineDy(_shape, index);
	}
}

/**
 * The click area starts at (55,40) and is 30 by 20, covering x 55 to 85 and y 40 to 60; the oval
 * is 16 by 16 with radius 8.
 */
public double getShapeWidth(final int _shape, final int index) {
	switch(_shape) {
		case oval: return 16.00000000d;
		case clickSensitiveArea: return 30.00000000d;
		default : return super.getShapeWidth(_shape, index);
	}
}

public double getShapeHeight(final int _shape, final int index) {
	switch(_shape) {
		case oval: return 16.00000000d;
		case clickSensitiveArea: return 20.00000000d;
		default : return super.getShapeHeight(_shape, index);
	}
}

public double getShapeRadiusX(final int _shape, final int index) {
	switch(_shape) {
		case oval: return 8.00000000d;
		case clickSensitiveArea: return 5.00000000d;
		default : return super.getShapeRadiusX(_shape, index);
	}
}

public double getShapeRadiusY(final int _shape, final int index) {
	switch(_shape) {
		case oval: return 8.00000000d;
		case clickSensitiveArea: return 5.00000000d;
		default : return super.getShapeRadiusY(_shape, index);
	}
}

public Object getShapeText(final int _shape, final int index) {
	switch(_shape) {
		// The text is recomputed from in.count each time it is drawn.
		case textInCount: return format(in.count);
		default : return super.getShapeText(_shape, index);
	}
}

public Font getShapeFont(final int _shape, final int index) {
	switch(_shape) {
		case textInCount: return _textInCount_Font;
		default : return super.getShapeFont(_shape, index);
	}
}

public int getShapeTextAlignment(final int _shape, final int index) {
	switch(_shape) {
		case textInCount: return 0;
		default : return super.getShapeTextAlignment(_shape, index);
	}
}

private void drawModelElements_Ports_xjal(final Panel _panel, final Graphics2D _g, final boolean _publicOnly) {
	// The input port is drawn at (50,50), the same point that onClickModelAt tests below.
	drawPort(_panel, _g, 50, 50, -10, -20, null, in);
}

public void drawModelElements(final Panel _panel, final Graphics2D _g, final boolean _publicOnly) {
	this.drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
}

private boolean onClickModelAt_Ports_xjal(final Panel _panel, final double _x, final double _y, final int _clickCount, final boolean _publicOnly) {
	// A click on the port at (50,50) adds an inspect window for the field named "in".
	if(modelElementContains(_x, _y, 50, 50)) {
		_panel.addInspect(50, 50, Sink.this, "in");
		return true;
	}
	return false;
}

public boolean onClickModelAt(final Panel _panel, final double _x, final double _y, final int _clickCount, final boolean _publicOnly) {
	if(onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly)) return true;
	return false;
}

public InPort in=new InPort(this);
/**
 * Returns null for any port other than in, without asking the superclass.
 */
public String getNameOf(final Port<?,?> _p) {
	if(_p==in)return "in";
	return null;
}

private static final long serialVersionUID = 1162697790641L;

    /**
     * The wildcard collection is cast to the raw type so it can be passed to the ActiveObject
     * constructor.
     */
    public Sink(final Engine                                          engine,
                final ActiveObject                                    owner, 
                final ActiveObjectCollection<? extends Sink>          collection 
           ) {

        super(engine, owner, (ActiveObjectCollection)collection );
    }
    
    /*
     * Create event is invoked only once when the block is created.
     */
    public void create() {
        // Plain variables and initial conditions are set before onCreate, so the callback sees
        // them initialised.
        setupPlainVariables_xjal();
        assignInitialConditions_xjal();

        // Callback of the block.
        onCreate();
    }
    
    /**
     * The monitor is started before onStartup, which registers the port.
     */
    public void start() {
        // Start monitors for conditions.
        inMonitor.start();
        
        // Callback of the block.
        onStartup();
    }
    
    @Override
    public void onStartup() {
        // The superclass startup runs before the port is registered.
        super.onStartup();



        // Register the ports.
        in.register();
    }
    
    
    public void setupPlainVariables_xjal() {
    }
    
    
    
    /**
     * Forwards change notifications to the monitor so it can re-test whether an entity is ready.
     */
    public void onChange() {

        // Call onChange functions of the monitors.
        inMonitor.onChange();

        

    }
    
    public void onDestroy() {
        // After the superclass teardown, the monitor is destroyed and the port is unregistered,
        // reversing start and onStartup.
        super.onDestroy();

        inMonitor.onDestroy();


        in.unregister();
    }
    


	private void writeObject(final ObjectOutputStream _stream) throws IOException {
		// Default fields are written first, then any custom data through writeCustomData.
		_stream.defaultWriteObject();
        writeCustomData(_stream);
    }
	
    private void readObject(final ObjectInputStream _stream) throws IOException, ClassNotFoundException {
		_stream.defaultReadObject();
        
		// After default deserialization, the port and the monitor are pointed back at this block
		// before the final read step runs with Sink.class.
		in.restoreOwner(this);

        inMonitor.restoreOwner(this);


        Sink.this.finishReadObject_xjal(_stream, Sink.class);
    }
	
}
