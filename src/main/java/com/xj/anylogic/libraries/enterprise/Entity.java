package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;

import java.util.LinkedList;

/**
 * Base class for the entities processed by the Enterprise library blocks
 */
public class Entity extends AnimatableItem
{
	private static final long serialVersionUID = -6596151644591308990L;

	/** List of resource units the Entity holds at the moment */
	public LinkedList<ResourceUnit> resourceUnits;

	/** List of other Entities contained inside this one */
	public LinkedList<Entity> contents;


	/**
	 * Add given ResourceUnit to the list of resourceUnits this Entity holds
	 * @param unit resource unit to be added
	 */
	public void addResourceUnit(ResourceUnit unit)
	{
		// Created lazily, so null means no units held yet; toString and checkDisposal treat null
		// and empty alike.
		if(resourceUnits == null) resourceUnits = new LinkedList<ResourceUnit>();
		resourceUnits.addLast(unit);
	}

	/**
	 * Add given Entity to the list of entities this Entity contains
	 * @param entity entity to be added
	 */
	public void addEntityToContents(Entity entity)
	{
		if(contents == null) contents = new LinkedList<Entity>();
		contents.addLast(entity);
	}


	/** Gets list of 'NetworkResourceUnit's (if allocated) from networkData */
	public LinkedList<ResourceUnit> getNetworkResourceUnits()
	{
		// Expects networkData to be set; the list is created when it is first asked for.
		NetworkData nd = networkData;
		if(nd.resourceUnits == null) nd.resourceUnits = new LinkedList<ResourceUnit>();
		return nd.resourceUnits;
	}

	/** Gets NetworkResourceUnit coming from given resourcePool based on networkData */
	public ResourceUnit getNetworkResourceUnit(NetworkResourcePool<?> pool)
	{
		for(ResourceUnit unit : getNetworkResourceUnits())
		{
			// Pools are compared by identity; the first matching unit wins, and null is returned
			// if none matches.
			if(unit.getResourcePool() == pool)
			{
				return unit;
			}
		}
		return null;
	}

	public String toString()
	{
		// The counts are appended only when the lists are non-empty.
		String s = "" + hashCode();
		if(resourceUnits != null && resourceUnits.size() > 0) s += Messages.format(Messages.ENTITY_TOSTR_HAS_UNITS, resourceUnits.size());
		if(contents != null && contents.size() > 0) s += Messages.format(Messages.ENTITY_TOSTR_HAS_ENTITIES, contents.size());
		return s;
	}

	public void checkDisposal(ActiveObject owner)
	{
		// Reports unreleased plain and network units, each naming the pool of the first unit, then
		// checks contained entities against the same owner.
		super.checkDisposal(owner);

		// Check for non-network units
		if(resourceUnits != null)
		{
			int n = resourceUnits.size();
			if(n > 0)
			{
				owner.error(Messages.format(Messages.ERROR_ENTITY_DISPOSAL_POSESSES_UNRELEASED_RES_UNITS, n, resourceUnits.get(0).getResourcePool().getFullName()));
			}
		}

		// Check for units, allocated via network resource sets
		if(networkData != null && networkData.resourceUnits != null)
		{
			int n = networkData.resourceUnits.size();
			if(n > 0)
			{
				owner.error(Messages.format(Messages.ERROR_ENTITY_DISPOSAL_POSESSES_UNRELEASED_NETWORK_RES_UNITS, n, networkData.resourceUnits.get(0).getResourcePool().getFullName()));
			}
		}

		// Check for containing entities
		if(contents != null)
		{
			for(Entity e : contents) e.checkDisposal(owner);
		}
	}

	void addNetworkResourceUnit(ResourceUnit unit)
	{
		NetworkData nd = networkData;
		// Created lazily on first use; networkData itself must already be set.
		if(nd.resourceUnits == null) nd.resourceUnits = new LinkedList<ResourceUnit>();
		nd.resourceUnits.addLast(unit);
	}

}
