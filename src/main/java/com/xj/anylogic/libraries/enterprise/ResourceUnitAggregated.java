package com.xj.anylogic.libraries.enterprise;

/**
 * ResourceUnitAggregated represents a group of units of a resource pool as a single object with a quantity.
 */
public class ResourceUnitAggregated extends ResourceUnit {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Number of units this object represents.
	 */
	public int quantity;
	
	/**
	 * Sets the pool directly instead of calling setResourcePool, so no owner-type check is made
	 * and statistics fields stay zero.
	 */
	public ResourceUnitAggregated( ResourcePool pool, int quantity ) {
		this.pool = pool;
		this.quantity = quantity;	
	}
	
	public String toString() {
		return Messages.format(Messages.RESOURCEUNITAGGREGATED_TOSTR, pool.getFullName(), quantity);
	}
}
