package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;

/**
 * ResourceAccess port may be connected to only one resource pool.
 */
public class ResourceAccessPort extends EnterpriseLibraryPort {
	
	private static final long serialVersionUID = -7392829297696502317L;

	ResourceAccessPort( ActiveObject ao ){
		super( ao );
		// Only a Seize or Release block may own this port; any other owner is reported as an
		// error.
		if( !(ao instanceof Seize) && !(ao instanceof Release)){
			error( Messages.get(Messages.ERROR_RESACCESSPORT_CAN_BELONG_TO_SEIZE_OR_RELEASE_ONLY) );
			return;
		}

	}
	
	/**
	 * Return resource pool associated with current ResourceAccessPort if any.
	 * @return resource pool or null if no connections initially
	 */
	public ResourcePool<?> getResourcePool(){
		// Null until connected; only the first connection is consulted.
		if( connectedports == null ) return null;
		return ((ResourcePoolPort)connectedports[0]).getResourcePool();
	}
	
	
	@Override public void receive( Object msg )
	{
		if(!(msg instanceof ResourcePoolPort)) error(Messages.get(Messages.ERROR_RAP_CAN_ONLY_BE_CONNECTED_TO_RPP));
		super.receive(msg);
		// super.receive has already added the peer, so a second connection is detected here and
		// reported.
		if (connectedports.length>1) {
			error ( Messages.get(Messages.ERROR_RESACCESSPORT_CAN_BE_CONNECTED_TO_RESPOOL_ONLY) );
			return;
		}
	}
	
}
