/*
 * Base for output ports: it holds an entity count, marks itself ready and passes that signal to
 * every connected port, treated as an InPort. A connection message that is not an InPort is
 * reported as an error.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.Utilities;

//This is not an element of pallette

public abstract  class OutPort extends EnterpriseLibraryPort
{
	
	private static final long serialVersionUID = -7495872568956561574L;

	protected int count;

	public OutPort(ActiveObject a)
	{
		super(a);
	
	}
	
	public boolean ready = false;

	/**
	 * ready is set even with no connections. Each connected port is cast to InPort, which receive
	 * checks for.
	 */
	public void entityIsReady()
	{
		ready = true;
		if(connectedports == null)
		{
			return;			
		}
		
		for(EnterpriseLibraryPort p : connectedports)
		{
			
			((InPort)p).entityIsReady();

		}
	}
	
	protected abstract Entity getEntity();
	
	public int count()
	{
		return count;
	}
	
	public String toString()
	{
		String ret = Utilities.format(count);
		
		if(ready)
		{
			ret +=Messages.get(Messages.INPORT_TOSTR_READY);
		}
		return ret;
	}

	public void receive(Object m)
	{
		if(!(m instanceof InPort))
		{
			error(Messages.get(Messages.ERROR_OUT_PORT_CAN_BE_CONNECTED_WITH_IN_PORT_ONLY));
		}		
		super.receive(m);
	}

}
