package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.Engine;

import java.util.ArrayList;

/**
 * The host's part for tests, as the example model does it: blocks are constructed with this root
 * as owner and handed to add() (which sets their default parameters); the test assigns parameters
 * and connects ports; the first run() creates and starts every block, then runs the engine.
 */
class TestModel extends ActiveObject {

	private static final long serialVersionUID = 1L;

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
		if (!started) {
			started = true;
			for (ActiveObject b : blocks)
				b.create();
			for (ActiveObject b : blocks)
				b.start();
		}
		getEngine().run(stopTime);
	}

	@Override
	public String getNameOf(ActiveObject ao) {
		int i = blocks.indexOf(ao);
		return i < 0 ? null : "block" + i;
	}
}
