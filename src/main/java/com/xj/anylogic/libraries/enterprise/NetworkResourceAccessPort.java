/*
 * A network-side port that accepts connections only from resource pool ports and can list the
 * pools attached to it.
 */
package com.xj.anylogic.libraries.enterprise;

public class NetworkResourceAccessPort extends EnterpriseLibraryPort {
	private static final long serialVersionUID = -7197199736359536593L;
	
	NetworkResourceAccessPort( Network ao ) {
		super( ao );
	}
	
	
	public NetworkResourcePool<?>[] collectNetworkResourcePools() {
		if( connectedports == null ) return null;
		NetworkResourcePool[] r = new NetworkResourcePool[connectedports.length];
		// Slot i holds the pool of the port at connectedports[i]; with no connections the result
		// is null, not an empty array.
		for( int i = 0; i < connectedports.length; i++ ) r[i] = ((NetworkResourcePoolPort)connectedports[i]).getNetworkResourcePool();
		return r;
	}

	@Override
	public void receive( Object msg ) {
		if( !(msg instanceof NetworkResourcePoolPort) )
		error( Messages.get( Messages.ERROR_NRAP_PORT_CAN_BE_CONNECTED_WITH_NRPP_PORT_ONLY ) );
		super.receive( msg );
	}
}
