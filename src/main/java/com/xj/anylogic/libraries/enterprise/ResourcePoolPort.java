/*
 * Forms the pool side of a pool-to-access connection: it exposes its owning ResourcePool and
 * reports an error through that pool whenever an incoming connection is not a ResourceAccessPort.
 */
package com.xj.anylogic.libraries.enterprise;

public class ResourcePoolPort extends EnterpriseLibraryPort {
	
	private static final long serialVersionUID = -8598498346881588480L;

	ResourcePoolPort( ResourcePool<?> ao ){
		super( ao );

	}
	
	ResourcePool<?> getResourcePool(){
		return (ResourcePool<?>)getActiveObject();
	}	
	
	public void receive( Object msg )
	{
		if(!(msg instanceof ResourceAccessPort)) getActiveObject().error(Messages.format(Messages.ERROR_RESPOOLPORT_CAN_BE_CONNECTED_TO_RESOURCEACCESSPORT,getFullName()));
		super.receive(msg);
	}
	
}
