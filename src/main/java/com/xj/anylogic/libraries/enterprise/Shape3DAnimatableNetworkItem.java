/*
 * Item shape drawn only while its item has a network and networkData is marked visible.
 */
package com.xj.anylogic.libraries.enterprise;

class Shape3DAnimatableNetworkItem extends Shape3DAnimatableItem
{
	Shape3DAnimatableNetworkItem(AnimatableItem item, Position pos)
	{
		super(item, pos);
	}

	@Override
	void setupProperties()
	{
		if ((item.getNetwork() != null) && item.networkData.visible)
			setupPropertiesFromItem();
		else
			setVisible(false);
	}
	
	private static final long  serialVersionUID = 1L;
}
