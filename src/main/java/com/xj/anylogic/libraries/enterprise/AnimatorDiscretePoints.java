/*
 * Keeps the bookkeeping for an animator of numbered places. Each item is stored as an (index,
 * item) pair in a list sorted by index. A new item gets the smallest index not in use, and a
 * removed item's index becomes free for the next add. The 2D and 3D paths share this list; the 3D
 * ones also pass the item on to the base animator after updating it.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.presentation.Shape;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Places the items at numbered places. An added item takes the lowest free index, a removed
 * item frees its place; places are kept in index order, in 2D and in 3D alike.
 */
abstract class AnimatorDiscretePoints<T extends Shape> extends Animator<T> {

	private static final long serialVersionUID = 1L;

	static class Place implements Serializable {

		private static final long serialVersionUID = 1L;

		int index;
		AnimatableItem item;

		Place(int index, AnimatableItem item) {
			this.index = index;
			this.item = item;
		}
	}

	AnimatorDiscretePoints(T guide) {
		super(guide);
	}

	@Override
	void add2D(AnimatableItem item) {
		addPlace(item);
	}

	@Override
	void add3D(AnimatableItem item) {
		addPlace(item);
		super.add3D(item);
	}

	@Override
	void remove2D(AnimatableItem item) {
		removePlace(item);
	}

	@Override
	void remove3D(AnimatableItem item) {
		removePlace(item);
		super.remove3D(item);
	}

	/**
	 * The list is sorted and its indices are distinct, so element i has index i up to the first
	 * gap. For indices [0, 1, 3] the loop stops at 2, and inserting Place(2) at position 2 keeps
	 * the order. An empty list gives 0.
	 */
	private void addPlace(AnimatableItem item) {
		// The first gap in the ordered indices is the lowest free one.
		int i = 0;
		while (i < places.size() && places.get(i).index == i)
			i++;
		places.add(i, new Place(i, item));
	}

	/**
	 * Matches by identity, and an item with no place is ignored. The freed index is the gap the
	 * next addPlace finds.
	 */
	private void removePlace(AnimatableItem item) {
		for (int i = 0; i < places.size(); i++) {
			if (places.get(i).item == item) {
				places.remove(i);
				return;
			}
		}
	}

	/**
	 * Sorted by index with no duplicate indices. addPlace depends on both.
	 */
	final ArrayList<Place> places = new ArrayList<Place>();
}
