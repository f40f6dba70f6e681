package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.Utilities;

/**
 * Input port that receives entities from connected OutPorts
 */
public class InPort extends EnterpriseLibraryPort {
	/** Serialization */
	private static final long serialVersionUID = 7079047601344881560L;

    // Variables
    int count;

    // Constructor
    public InPort(ActiveObject ao) {
        super(ao);
    }

	/**
	 * Returns the next waiting entity, or null if none is available. With one connection the
	 * OutPort is asked directly, without checking its ready flag. With several, only ready ports
	 * are asked. count grows only when a non-null entity is returned.
	 */
	public Entity getEntity() {
        if (connectedports == null)
            return null; // try receive empty pipe
        if (connectedports.length == 1)  {// one pipe only - no roundrobin
            Entity e = ((OutPort)connectedports[0]).getEntity();
            if (e != null)
                count++;
            return e;
        }
        // multiple inPipes - check each in best-effort RoundRobin manner
        if (rrindex >= connectedports.length) rrindex = 0;
        // rrindex is clamped to 0 first, in case the connection array shrank. The loop then visits
        // each port at most once, starting at rrindex and wrapping around.
        int i = rrindex;
        do {
            OutPort op = (OutPort)connectedports[i];
        	if(op.ready){
	            Entity e = op.getEntity();
	            if (e != null) {
	                // The next call starts just after the port that delivered, so one busy port
	                // cannot starve the others. Example: with 3 ports, a delivery from index 2
	                // sets rrindex to 0.
	                rrindex = (i+1) % connectedports.length;
	                count++;
	                return e;
	            }
        	}
            i = (i+1) % connectedports.length;
        } while (i != rrindex);
        return null;
    }

    /**
     * Returns whether an entity is ready at any of the connected ports
     * @return true if some connected OutPort is ready
     */
    public boolean isEntityReady() {
	    if (connectedports == null)
	        return false; // try receive empty pipe
        for (EnterpriseLibraryPort p : connectedports)
        {
            if (((OutPort)p).ready)
                {return true;}
        }
        return false;
    }

    /**
     * Called when incoming entity is ready at one of ports
     */
    protected void entityIsReady() {
        getActiveObject().onChange();
    }

    /**
     * Returns the number of entities already received by this port
     * @return received entity count
     */
    public int count() {
        return count;
    }

    /**
     * Returns InPort information
     */
    public String toString(){
        String s= Utilities.format(count);
        if (isEntityReady())
            s += Messages.get(Messages.INPORT_TOSTR_READY);
        return s;
    }

    @Override
    public void receive(Object msg) {
    	if(!(msg instanceof OutPort))
    		error("InPort can only be connected to an OutPort");
    	super.receive(msg);
    }

    /**
     * Kept between calls so the rotation continues where the last delivery left off.
     */
    private int  rrindex = 0;
}
