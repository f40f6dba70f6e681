package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.presentation.ShapeRectangle;

/**
 * Access to a storage of cells (row, position, level), as NetworkStoragePut and NetworkStoragePick
 * use it. A cell is free, reserved or occupied.
 */
public interface StorageAccess<T extends Entity> {

	/**
	 * Returns {row, position, level} of a free cell, searching from the front when infront is
	 * true, or null when no cell is free.
	 */
	int[] getFreeCell(boolean infront);

	/**
	 * Reserves a free cell.
	 */
	void reserve(int row, int position, int level);

	/**
	 * Puts the entity into a free or reserved cell.
	 */
	void put(int row, int position, int level, T entity);

	/**
	 * Returns the node of the cell.
	 */
	ShapeRectangle getLocationOfCell(int row, int position);

	/**
	 * Returns the node in the aisle in front of the cell.
	 */
	ShapeRectangle getLocationInAisle(int row, int position);

	/**
	 * Returns a copy of {row, position, level} of the cell holding the entity, or null.
	 */
	int[] getCellOf(T entity);

	/**
	 * Removes the entity from its cell, returning it, or null when it is not stored here.
	 */
	T remove(T entity);
}
