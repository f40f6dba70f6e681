package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.Port;

/**
 * The Enterprise library's port. Always allows multiple connections
 */
public class EnterpriseLibraryPort extends Port<Object, Object> {

	private static final long serialVersionUID = 980632993291407990L;

	/**
	 * All ports connected to this port (may be inp or out)
	 */
	protected EnterpriseLibraryPort[] connectedports;
	
	/**
	 * Re-register on the arrayList of connected ports
	 */
	public void refreshConnections()
	{
		// Old links are dropped first, so re-registering adds no stale peers.
		unregister();
		register();
	}

	
	protected EnterpriseLibraryPort(ActiveObject ao) {
		super(ao);
	}

	/**
	 * Registers on the arrayList of connected ports
	 */
	public void register()
	{
		// Send this out port to the arrayList of connected ports
		send(this);
	}

	/**
	 * Unregisters from the arrayList of connected ports
	 */
	public void unregister()
	{
		// null means no connections; after the loop no peer lists this port any more.
		if(connectedports == null) return;
		for(EnterpriseLibraryPort cp : connectedports) cp.removeConnectedPort(this);
		connectedports = null;
	}

	EnterpriseLibraryPort[] getConnectedPorts()
	{
		return connectedports;
	}
	
	protected void error(String text)
	{
		getActiveObject().error(getName() + ": " + text);
	}

	/**
	 * Establishes a bidirectional connection
	 */
	public void receive(Object msg)
	{
		// Links both ends; addConnectedPort ignores an identical peer, so registering again adds
		// no duplicate.
		if(!(msg instanceof EnterpriseLibraryPort)) error(Messages.get(Messages.ERROR_EL_PORT_CAN_BE_CONNECTED_WITH_EL_PORT_ONLY));
		EnterpriseLibraryPort connectedport = (EnterpriseLibraryPort) msg; 
		addConnectedPort(connectedport);
		connectedport.addConnectedPort(this);
	}
	
	protected void addConnectedPort(EnterpriseLibraryPort connectedport)
	{
		// null, never an empty array, stands for no connections.
		if(connectedports == null)
		{
			connectedports = new EnterpriseLibraryPort[1];
			connectedports[0] = connectedport;
		}
		else
		{
			for(EnterpriseLibraryPort cp : connectedports) if(cp == connectedport) return; // cannot connect twice the same two objects
			EnterpriseLibraryPort[] tmp = connectedports;
			// Grows by exactly one per new peer, e.g. length 2 becomes 3 with the new port last.
			connectedports = new EnterpriseLibraryPort[tmp.length + 1];
			System.arraycopy(tmp, 0, connectedports, 0, tmp.length);
			connectedports[connectedports.length - 1] = connectedport;
		}
	}
	
	private void removeConnectedPort(EnterpriseLibraryPort connectedport)
	{
		// A single entry that is not the given port is left unchanged.
		if(connectedports.length == 1)
		{
			if(connectedports[0] == connectedport) connectedports = null;
			return;
		}
		int index = 0;
		for(; index < connectedports.length; index++) if(connectedports[index] == connectedport) break;
		if(index == connectedports.length) return;
		EnterpriseLibraryPort[] tmp = connectedports;
		connectedports = new EnterpriseLibraryPort[tmp.length - 1];
		// Removing index 1 from [A,B,C] copies A, then C, giving [A,C].
		System.arraycopy(tmp, 0, connectedports, 0, index);
		System.arraycopy(tmp, index + 1, connectedports, index, tmp.length - index - 1);
	}

}
