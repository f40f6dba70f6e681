/*
 * Acts as the root model for the block tests. It owns its own Engine, keeps the added blocks in
 * order and forwards create and start to them. It also names each block by its position, so error
 * messages read as "root.blockN". Blocks must be added and wired before the first run(), which
 * starts the engine once; later calls only advance the clock.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.Engine;

import java.util.ArrayList;

/**
 * The host's part for tests, as the example model does it: blocks are constructed with this root
 * as owner and handed to add() (which sets their default parameters); the test assigns parameters
 * and connects ports; the first run() has the engine create and start every block, then runs it.
 */
class TestModel extends ActiveObject {

	private static final long serialVersionUID = 1L;

	/**
	 * List order gives both the create and start order and the names block0, block1 and so on.
	 */
	private final ArrayList<ActiveObject> blocks = new ArrayList<ActiveObject>();
	private boolean started;

	TestModel() {
		super(new Engine(), null, null);
	}

	<B extends ActiveObject> B add(B block) {
		block.setParametersToDefaultValues();
		blocks.add(block);
		return block;
	}

	void run(double stopTime) {
		// The engine is started only on the first call. Later calls go on from the current time,
		// which lets tests inject entities between runs.
		if (!started) {
			started = true;
			getEngine().start(this);
		}
		getEngine().run(stopTime);
	}

	@Override
	public void create() {
		for (ActiveObject b : blocks)
			b.create();
	}

	@Override
	public void start() {
		for (ActiveObject b : blocks)
			b.start();
	}

	@Override
	public String getNameOf(ActiveObject ao) {
		int i = blocks.indexOf(ao);
		// Returns null for objects that are not blocks, so getName falls back to the class's
		// simple name.
		return i < 0 ? null : "block" + i;
	}
}
