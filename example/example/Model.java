/*
 * Builds and runs a single-server queueing model: a source sends entities at rate 1.8 into a queue
 * that holds up to 1000, a service takes its units from a pool of two, and a sink takes what
 * leaves. create() builds all five blocks, sets their parameters, creates them and then connects
 * their ports. start() starts every block. main runs the engine to the stop time and then prints
 * counters read from the blocks.
 */
package example;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.libraries.enterprise.Entity;
import com.xj.anylogic.libraries.enterprise.Queue;
import com.xj.anylogic.libraries.enterprise.ResourcePool;
import com.xj.anylogic.libraries.enterprise.Service;
import com.xj.anylogic.libraries.enterprise.Sink;
import com.xj.anylogic.libraries.enterprise.Source;

/**
 * The example model, the host's part: Source -> Queue -> Service (with a pool of 2 units) -> Sink.
 * Run with the stop time as an optional first argument (default 100).
 */
public class Model extends ActiveObject {

	private static final long serialVersionUID = 1L;

	public Source<Entity> source;
	public Queue<Entity> queue;
	public Service<Entity> service;
	public ResourcePool pool;
	public Sink<Entity> sink;

	public Model(Engine engine) {
		super(engine, null, null);
	}

	@Override
	public void create() {
		source = new Source<Entity>(getEngine(), this, null);
		queue = new Queue<Entity>(getEngine(), this, null);
		service = new Service<Entity>(getEngine(), this, null);
		pool = new ResourcePool(getEngine(), this, null);
		sink = new Sink<Entity>(getEngine(), this, null);
		// Defaults go in first, so the settings below replace them and are not overwritten by
		// them.
		for (ActiveObject block : new ActiveObject[] { source, queue, service, pool, sink })
			block.setParametersToDefaultValues();
		source.arrivalType = Source.RATE;
		source.rate = 1.8;
		queue.capacity = 1000;
		pool.capacity = 2;
		// The parameters are already set at this point, so each block is created with its final
		// values.
		for (ActiveObject block : new ActiveObject[] { source, queue, service, pool, sink })
			block.create();
		source.out.connect(queue.in);
		queue.out.connect(service.in);
		service.out.connect(sink.in);
		// The service gets its units from the pool over this link, so at most the pool's two units
		// are available to it.
		service.access.connect(pool.port);
	}

	@Override
	public void start() {
		for (ActiveObject block : new ActiveObject[] { source, queue, service, pool, sink })
			block.start();
	}

	@Override
	public String getNameOf(ActiveObject ao) {
		// Matches by identity. Only these five fields get names, and any other object gets null.
		return ao == source ? "source" : ao == queue ? "queue" : ao == service ? "service" : ao == pool ? "pool" : ao == sink ? "sink" : null;
	}

	public static void main(String[] args) {
		// For example, "250" runs the model to time 250. A non-numeric argument makes parseDouble
		// throw NumberFormatException before any engine is built.
		double stopTime = args.length > 0 ? Double.parseDouble(args[0]) : 100;
		Engine engine = new Engine();
		Model model = new Model(engine);
		engine.start(model);
		engine.run(stopTime);
		System.out.println("time:           " + model.format(model.time()));
		System.out.println("arrivals:       " + model.source.count());
		System.out.println("sink count:     " + model.sink.count());
		System.out.println("queue size:     " + model.queue.size());
		System.out.println("pool busy/idle: " + model.pool.busy() + "/" + model.pool.idle());
		System.out.println(model.service);
	}
}
