/*
 * A resource-pool-side port that accepts connections only from network access ports and gives
 * access to its pool and to the network it is connected to.
 */
package com.xj.anylogic.libraries.enterprise;

public class NetworkResourcePoolPort extends EnterpriseLibraryPort {
	private static final long serialVersionUID = 5197712835715522517L;

	NetworkResourcePoolPort( NetworkResourcePool<?> ao ) {
		super( ao );
	}
	
	NetworkResourcePool<?> getNetworkResourcePool() {
		return (NetworkResourcePool<?>)getActiveObject();
	}

	Network getNetwork() {
		if( connectedports == null ) return null;
		return (Network)((NetworkResourceAccessPort)connectedports[0]).getActiveObject();
	}
	
	@Override
	public void receive( Object msg ) {
		if( !(msg instanceof NetworkResourceAccessPort) )
		error( Messages.get( Messages.ERROR_NRPP_PORT_CAN_BE_CONNECTED_WITH_NRAP_PORT_ONLY ) );
		super.receive( msg );
		// A pool may belong to only one network, so a second connection is reported as an error
		// once it has been accepted.
		if( connectedports.length > 1 )
		error( Messages.get( Messages.ERROR_NETRESPOOL_CAN_ONLY_BE_CONNECTED_TO_ONE_NETWORK ) );
	}
}
