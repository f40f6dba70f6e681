/*
 * Models picking an entity out of a storage cell as a chain of embedded flowchart blocks that
 * create() wires together. An entity enters at needSeize. It may pass through seize, then delay,
 * then attach, and then moves to its destination in moveToDest. It leaves through release, or
 * straight out of needRelease when no resources are held. On entry, each entity gets a Parameters
 * snapshot of its storage, cell coordinates, resources and delay time, kept in entityToParamsMap.
 * Later steps read that snapshot rather than calling the user functions again, and the entry is
 * removed at exit. The remaining members supply the icon shapes, ports, naming and serialization
 * hooks.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
  This object represents a pick operation from a storage. 
  It optionally seizes resources, optionally delays, moves the entity to its 
  destination and releases the resources.
*/
public class NetworkStoragePick <T extends Entity > extends ActiveObject {
/**
  If true, the pick operation seizes resources.
*/
	public boolean useResources;
/**
  Defines whether the released resources go back home.
  */
	public boolean resourcesGoHome;
/**
  If true, a delay is used in the pick operation.
*/
	public boolean useDelay;
/**
  If true, resources move all the way to the entity's location; otherwise they
  move to the location of the entity's cell in the aisle.
*/
	public boolean moveAllTheWay;
	
	/**
	  Defines the storage the entity is picked from.
	*/
	public StorageAccess<T>  storage(T  entity) {
		// Returns null here. evaluateParameters stops with ERROR_STORAGE_NULL on a null storage,
		// so a working block must return a real one. It is called once per entity, on entry.
		return null;
	}
	
	/**
	  Defines the destination node the entity moves to.
	*/
	public ShapeRectangle destination(T  entity) {
		// Queried by moveToDest for each entity as its move starts, after any seize, delay and
		// attach have finished.
		return null;
	}
	
	/**
	  Default value of useResources: false.
	*/
	public boolean _useResources_DefaultValue_xjal() {
		return false;
	}
	
	/**
	 * Setter pattern shared by all four flags. An unchanged value returns at once and no callbacks
	 * run. Otherwise the field is assigned, the flag-specific hook runs, and then the general
	 * onChange runs.
	 */
	public void set_useResources(boolean newValue) {
		if(newValue == useResources)
			return;
		useResources = newValue;
		onChange_useResources();
		onChange();
	};
	
	void onChange_useResources() {};
	
	/**
	  Defines pick resources for this entity.
	*/
	public NetworkResourcePool[] resources(T  entity) {
		// Evaluated only in evaluateParameters, and only when useResources is true at entry. The
		// array stored there is the one that seize, attach and release all receive, so all three
		// work on the same pools for a given entity.
		return null;
	}
	
	/**
	  Default value of resourcesGoHome: true.
	*/
	public boolean _resourcesGoHome_DefaultValue_xjal() {
		return true;
	}
	
	public void set_resourcesGoHome(boolean newValue) {
		if(newValue == resourcesGoHome)
			return;
		resourcesGoHome = newValue;
		onChange_resourcesGoHome();
		onChange();
	};
	
	/**
	 * Pushes the new value into the embedded release block. Without this, release would keep the
	 * copy it took in setupParameters_release at creation.
	 */
	void onChange_resourcesGoHome() {
			release.set_movingGoHome(resourcesGoHome);
		};
	
	/**
	  Whether a delay is used in the pick operation.
	  Default value is false.
	*/
	public boolean _useDelay_DefaultValue_xjal() {
		return false;
	}
	
	public void set_useDelay(boolean newValue) {
		if(newValue == useDelay)
			return;
		useDelay = newValue;
		onChange_useDelay();
		onChange();
	};
	
	void onChange_useDelay() {};
	
	/**
	  Defines time spent in the delay. 
	  Default value is triangular(0.5, 1, 1.5).
	*/
	public double delayTime(T  entity, StorageAccess  storage, int  row, int  position, int  level) {
		// Sampled once per entity in evaluateParameters, and only when useDelay is true at that
		// moment. The delay block reuses the stored value, so each entity draws its own sample
		// between 0.5 and 1.5 with mode 1.
		return triangular(0.5, 1.0, 1.5);
	}
	
	/**
	  Default value of moveAllTheWay: true.
	*/
	public boolean _moveAllTheWay_DefaultValue_xjal() {
		return true;
	}
	
	public void set_moveAllTheWay(boolean newValue) {
		if(newValue == moveAllTheWay)
			return;
		moveAllTheWay = newValue;
		onChange_moveAllTheWay();
		onChange();
	};
	
	void onChange_moveAllTheWay() {};
	
	/**
	  The callback function runs as soon as an entity enters this block.
	*/
	public void onEnter(T  entity) {
	}
	
	/**
	  The callback that is triggered as soon as the seized resources arrive.
	*/
	public void onResourcesArrived(T  entity, StorageAccess  storage, int  row, int  position, int  level) {
	}
	
	/**
	  A function called when entity enters the delay.
	*/
	public void onDelayStarts(T  entity, double  delayTime, StorageAccess  storage, int  row, int  position, int  level) {
	}
	
	/**
	  A function called when entity leaves the delay.
	*/
	public void onDelayEnds(T  entity) {
	}
	
	/**
	  The callback function runs as soon as an entity exits this block.
	*/
	public void onExit(T  entity) {
	}
	
	/**
	 * Restores the defaults: useResources false, resourcesGoHome true, useDelay false and
	 * moveAllTheWay true. The fields are assigned directly, so no onChange hooks fire here.
	 */
	@Override
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
		useResources = _useResources_DefaultValue_xjal();
		resourcesGoHome = _resourcesGoHome_DefaultValue_xjal();
		useDelay = _useDelay_DefaultValue_xjal();
		moveAllTheWay = _moveAllTheWay_DefaultValue_xjal();
	}
	
	/**
	 * Lets the engine name each embedded block by identity. Any other object yields null.
	 */
	public String getNameOf(ActiveObject _object) {
		if(_object == release) return "release";
		if(_object == needRelease) return "needRelease";
		if(_object == moveToDest) return "moveToDest";
		if(_object == seize) return "seize";
		if(_object == needSeize) return "needSeize";
		if(_object == delay) return "delay";
		if(_object == needDelay) return "needDelay";
		if(_object == needAttach) return "needAttach";
		if(_object == attach) return "attach";
		return null;
	}
	
	public String getNameOf(ActiveObjectCollection<?> _collection) {
		return null;
	}
	
	private NetworkRelease<T> instantiate_release() {
		// The anonymous subclass sends release's resource and exit requests to this block's
		// handlers, so they can read the entity's stored Parameters.
		NetworkRelease<T> _object = new NetworkRelease<T>(getEngine(), this, null) {
			private static final long serialVersionUID = 1208782433704L;
	
			@Override
			public NetworkResourcePool[] resources(T entity) {
				return NetworkStoragePick.this._release_resources(this, entity);
			}
	
			@Override
			public void onExit(T entity) {
				NetworkStoragePick.this._release_onExit(this, entity);
			}
	
		};
		return _object;
	}
	
	private void setupParameters_release(NetworkRelease<T> _object) {
		_object.releaseAll = _object._releaseAll_DefaultValue_xjal();
			// releaseAll takes release's own default, while movingGoHome copies this block's
			// resourcesGoHome as it stands at creation. Later changes reach release through
			// onChange_resourcesGoHome.
			_object.movingGoHome = this.resourcesGoHome;
	}
	
	private void create_release(NetworkRelease<T> _object) {
		_object.create();
	}
	
	private SelectOutput<T> instantiate_needRelease() {
		// needRelease handles the exit for entities that hold no resources. Its outT callback
		// removes the map entry, while outF exits are cleaned up by release's onExit.
		SelectOutput<T> _object = new SelectOutput<T>(getEngine(), this, null) {
			private static final long serialVersionUID = 1208782433706L;
	
			@Override
			public boolean condition(T entity) {
				return NetworkStoragePick.this._needRelease_condition(this, entity);
			}
	
			@Override
			public void onExitTrue(T entity) {
				NetworkStoragePick.this._needRelease_onExitTrue(this, entity);
			}
	
		};
		return _object;
	}
	
	private void setupParameters_needRelease(SelectOutput<T> _object) {
		// Deterministic branch: condition() alone picks outT or outF, with no probability
		// involved.
		_object.conditionIsProbabilistic = false;
	}
	
	private void create_needRelease(SelectOutput<T> _object) {
		_object.create();
	}
	
	private NetworkMoveTo<T> instantiate_moveToDest() {
		// moveToDest takes its node from the user destination function and, on entry, frees the
		// entity's storage cell.
		NetworkMoveTo<T> _object = new NetworkMoveTo<T>(getEngine(), this, null) {
			private static final long serialVersionUID = 1208782433708L;
	
			@Override
			public ShapeRectangle destinationNode(T entity) {
				return NetworkStoragePick.this._moveToDest_destinationNode(this, entity);
			}
	
			@Override
			public void onEnter(T entity) {
				NetworkStoragePick.this._moveToDest_onEnter(this, entity);
			}
	
		};
		return _object;
	}
	
	private void setupParameters_moveToDest(NetworkMoveTo<T> _object) {
		_object.destinationIsNode = _object._destinationIsNode_DefaultValue_xjal();
	}
	
	private void create_moveToDest(NetworkMoveTo<T> _object) {
		_object.create();
	}
	
	private NetworkSeize<T> instantiate_seize() {
		// Seize asks for the stored resources and for a destination node. It reports each exit
		// back, so onResourcesArrived fires with the entity's cell.
		NetworkSeize<T> _object = new NetworkSeize<T>(getEngine(), this, null) {
			private static final long serialVersionUID = 1208782433710L;
	
			@Override
			public NetworkResourcePool[] resources(T entity) {
				return NetworkStoragePick.this._seize_resources(this, entity);
			}
	
			@Override
			public void onExit(T entity) {
				NetworkStoragePick.this._seize_onExit(this, entity);
			}
	
			@Override
			public ShapeRectangle destinationNode(T entity) {
				return NetworkStoragePick.this._seize_destinationNode(this, entity);
			}
	
		};
		return _object;
	}
	
	private void setupParameters_seize(NetworkSeize<T> _object) {
		_object.capacity = _object._capacity_DefaultValue_xjal();
		// The seize queue has no capacity limit, and seized resources are sent to the node
		// returned by _seize_destinationNode. The remaining settings keep NetworkSeize's own
		// defaults.
		_object.maximumCapacity = true;
		_object.enableTimeout = _object._enableTimeout_DefaultValue_xjal();
		_object.enablePreemption = _object._enablePreemption_DefaultValue_xjal();
		_object.sendResources = true;
		_object.destinationType = _object._destinationType_DefaultValue_xjal();
		_object.attachResources = _object._attachResources_DefaultValue_xjal();
		_object.animationGuide = _object._animationGuide_DefaultValue_xjal();
		_object.animationType = _object._animationType_DefaultValue_xjal();
		_object.animationForward = _object._animationForward_DefaultValue_xjal();
		_object.enableStats = _object._enableStats_DefaultValue_xjal();
	}
	
	private void create_seize(NetworkSeize<T> _object) {
		_object.create();
	}
	
	private SelectOutput<T> instantiate_needSeize() {
		// Entry point of the chain. Its onEnter calls the user onEnter and builds the entity's
		// Parameters, so every later step finds a map entry for the entity.
		SelectOutput<T> _object = new SelectOutput<T>(getEngine(), this, null) {
			private static final long serialVersionUID = 1208782433712L;
	
			@Override
			public boolean condition(T entity) {
				return NetworkStoragePick.this._needSeize_condition(this, entity);
			}
	
			@Override
			public void onEnter(T entity) {
				NetworkStoragePick.this._needSeize_onEnter(this, entity);
			}
	
		};
		return _object;
	}
	
	private void setupParameters_needSeize(SelectOutput<T> _object) {
		_object.conditionIsProbabilistic = false;
	}
	
	private void create_needSeize(SelectOutput<T> _object) {
		_object.create();
	}
	
	private Delay<T> instantiate_delay() {
		// The delay reads the time already stored for the entity instead of calling delayTime
		// again. It forwards enter and exit events to the user callbacks.
		Delay<T> _object = new Delay<T>(getEngine(), this, null) {
			private static final long serialVersionUID = 1208782433714L;
	
			@Override
			public double delayTime(T entity) {
				return NetworkStoragePick.this._delay_delayTime(this, entity);
			}
	
			@Override
			public void onEnter(T entity, double declaredDelayTime) {
				NetworkStoragePick.this._delay_onEnter(this, entity, declaredDelayTime);
			}
	
			@Override
			public void onExit(T entity) {
				NetworkStoragePick.this._delay_onExit(this, entity);
			}
	
		};
		return _object;
	}
	
	private void setupParameters_delay(Delay<T> _object) {
		_object.delayTimeDefinedByPath = _object._delayTimeDefinedByPath_DefaultValue_xjal();
		_object.capacity = _object._capacity_DefaultValue_xjal();
		// No capacity limit on the delay; the other settings are Delay's own defaults.
		_object.maximumCapacity = true;
		_object.animationGuide = _object._animationGuide_DefaultValue_xjal();
		_object.animationType = _object._animationType_DefaultValue_xjal();
		_object.animationForward = _object._animationForward_DefaultValue_xjal();
		_object.enableStats = _object._enableStats_DefaultValue_xjal();
	}
	
	private void create_delay(Delay<T> _object) {
		_object.create();
	}
	
	private SelectOutput<T> instantiate_needDelay() {
		SelectOutput<T> _object = new SelectOutput<T>(getEngine(), this, null) {
			private static final long serialVersionUID = 1208782433716L;
	
			@Override
			public boolean condition(T entity) {
				return NetworkStoragePick.this._needDelay_condition(this, entity);
			}
	
		};
		return _object;
	}
	
	private void setupParameters_needDelay(SelectOutput<T> _object) {
		_object.conditionIsProbabilistic = false;
	}
	
	private void create_needDelay(SelectOutput<T> _object) {
		_object.create();
	}
	
	private SelectOutput<T> instantiate_needAttach() {
		// needAttach may relocate the entity to its aisle point in onEnter, then branches on
		// whether any resources are held.
		SelectOutput<T> _object = new SelectOutput<T>(getEngine(), this, null) {
			private static final long serialVersionUID = 1208782433718L;
	
			@Override
			public boolean condition(T entity) {
				return NetworkStoragePick.this._needAttach_condition(this, entity);
			}
	
			@Override
			public void onEnter(T entity) {
				NetworkStoragePick.this._needAttach_onEnter(this, entity);
			}
	
		};
		return _object;
	}
	
	private void setupParameters_needAttach(SelectOutput<T> _object) {
		_object.conditionIsProbabilistic = false;
	}
	
	private void create_needAttach(SelectOutput<T> _object) {
		_object.create();
	}
	
	private NetworkAttach<T> instantiate_attach() {
		// Attach receives the same stored resource array that seize used and that release will
		// use.
		NetworkAttach<T> _object = new NetworkAttach<T>(getEngine(), this, null) {
			private static final long serialVersionUID = 1208782433720L;
	
			@Override
			public NetworkResourcePool[] resources(T entity) {
				return NetworkStoragePick.this._attach_resources(this, entity);
			}
	
		};
		return _object;
	}
	
	private void setupParameters_attach(NetworkAttach<T> _object) {
		_object.attachAll = _object._attachAll_DefaultValue_xjal();
	}
	
	private void create_attach(NetworkAttach<T> _object) {
		_object.create();
	}
	
	/**
	 * Embedded blocks, all created and wired in create(). Each of them is null until create()
	 * runs.
	 */
	public NetworkRelease<T> release;
	public SelectOutput<T> needRelease;
	public NetworkMoveTo<T> moveToDest;
	public NetworkSeize<T> seize;
	public SelectOutput<T> needSeize;
	public Delay<T> delay;
	public SelectOutput<T> needDelay;
	public SelectOutput<T> needAttach;
	public NetworkAttach<T> attach;
	
	private NetworkResourcePool[ ] _release_resources(NetworkRelease<T> _caller, T entity) {
			return getResources(entity);
	}

	private void _release_onExit(NetworkRelease<T> _caller, T entity) {
			// Drops the entity's Parameters before the user onExit runs. Inside that callback,
			// helpers that read the map, such as getLocation, no longer find the entity.
			entityToParamsMap.remove(entity);			onExit(entity);	
	}

	private boolean _needRelease_condition(SelectOutput<T> _caller, T entity) {
			// True means no resources were seized, so the entity skips release and leaves through
			// outT. Resources evaluated at entry are released even if useResources was switched
			// off since.
			return !useResources && entityToParamsMap.get(entity).resources == null;
	}

	private void _needRelease_onExitTrue(SelectOutput<T> _caller, T entity) {
			// Clears the map entry on the no-resource exit path, just as release's onExit does on
			// the other path, so every leaving entity loses its snapshot.
			entityToParamsMap.remove(entity);				onExit(entity);
	}

	private ShapeRectangle _moveToDest_destinationNode(NetworkMoveTo<T> _caller, T entity) {
			return destination(entity);
	}

	private void _moveToDest_onEnter(NetworkMoveTo<T> _caller, T entity) {
			// The cell is vacated only here, when the move begins. Until then the entity keeps
			// occupying it through seize, delay and attach.
			StorageAccess<T> storage = entityToParamsMap.get(entity).storage;
			storage.remove(entity);
	}

	private NetworkResourcePool[ ] _seize_resources(NetworkSeize<T> _caller, T entity) {
			return getResources(entity);
	}

	private void _seize_onExit(NetworkSeize<T> _caller, T entity) {
			// Fires onResourcesArrived as the entity leaves seize, passing the cell coordinates
			// captured at entry.
			Parameters	params = entityToParamsMap.get(entity);
			onResourcesArrived(entity, params.storage, params.row, params.position, params.level);
	}

	private ShapeRectangle _seize_destinationNode(NetworkSeize<T> _caller, T entity) {
			// With moveAllTheWay, resources are sent to the entity's current network location.
			// Otherwise they go to the aisle point of its cell, looked up from the stored row and
			// position.
			return (moveAllTheWay ? entity.getNetworkLocation() : getLocationInAisle(entity));
	}

	private boolean _needSeize_condition(SelectOutput<T> _caller, T entity) {
			// outT skips seize. This reads the current flag, whereas evaluateParameters read it
			// moments earlier in onEnter.
			return !useResources;
	}

	private void _needSeize_onEnter(SelectOutput<T> _caller, T entity) {
				// The user onEnter runs before the parameters are evaluated, so anything it
				// changes, such as the flags, affects the snapshot taken for this entity.
				onEnter(entity);	
			evaluateParameters(entity);
	}

	private double _delay_delayTime(Delay<T> _caller, T entity) {
			// Returns the value stored at entry. That value is 0 if useDelay was false then,
			// because evaluateParameters never set the field.
			return getDelayTime(entity);
	}

	private void _delay_onEnter(Delay<T> _caller, T entity, double declaredDelayTime) {
			Parameters	params = entityToParamsMap.get(entity);
			// declaredDelayTime is the time the delay block scheduled. The cell coordinates come
			// from the stored snapshot.
			onDelayStarts(entity, declaredDelayTime, params.storage, params.row, params.position, params.level);
	}

	private void _delay_onExit(Delay<T> _caller, T entity) {
			onDelayEnds(entity);
	}

	private boolean _needDelay_condition(SelectOutput<T> _caller, T entity) {
			// outT bypasses the delay and goes straight to needAttach.
			return !useDelay;
	}

	private boolean _needAttach_condition(SelectOutput<T> _caller, T entity) {
			// True means no resources are held, so there is nothing to attach and the entity goes
			// straight to the move. Resources evaluated at entry are attached even if useResources
			// was switched off since.
			return !useResources && entityToParamsMap.get(entity).resources == null;
	}

	private void _needAttach_onEnter(SelectOutput<T> _caller, T entity) {
			// When resources go only to the aisle, the entity is first placed at the aisle point
			// of its cell. The attach and the following move therefore take place from there
			// rather than from the cell itself.
			if( ! moveAllTheWay ) {				entity.setNetworkLocation( getLocationInAisle(entity) );			}	
	}

	private NetworkResourcePool[ ] _attach_resources(NetworkAttach<T> _caller, T entity) {
			return getResources(entity);
	}
	
	public int queueSize(){
		// Reports seize.size(), the number of entities currently held by the seize block.
		return seize.size();
	}
	
	/**
	 * Per-entity snapshot taken on entry. resources stays null and delay stays 0 when the matching
	 * flag was off at entry. The class is Serializable, so snapshots held in the map are written
	 * along with this block.
	 */
	private class Parameters implements Serializable{
		NetworkResourcePool[ ] resources;
		StorageAccess<T>  storage;
		int  row;
		int  position;
		int  level;
		double  delay;
		private static final long serialVersionUID = 1L;
	}
	
	/**
	 * Holds one entry per entity, from entry at needSeize until exit via release or
	 * needRelease.outT. A second put for the same entity replaces the earlier snapshot. The map is
	 * created in setupPlainVariables_xjal.
	 */
	private HashMap<T, Parameters> entityToParamsMap;
	
	/**
	  Returns the resources evaluated for this entity.
	*/
	
	private  NetworkResourcePool[ ]  getResources(T  entity){
		// A missing entry means the entity did not come in through needSeize or has already left;
		// error() is raised in that case.
		Parameters	params = entityToParamsMap.get(entity);
		if(params==null)
			error(Messages.format(Messages.ERROR_NO_INFO_ABOUT_ENTITY, entity));
		return params.resources;
	}
	
	/**
	  Returns the delay time evaluated for this entity.
	*/
	
	private  double  getDelayTime(T  entity){
		Parameters	params = entityToParamsMap.get(entity);
		if(params==null)
			error(Messages.format(Messages.ERROR_NO_INFO_ABOUT_ENTITY, entity));
		return params.delay;
	}
	
	/**
	  Evaluate all necessary parameters for this entity.
	*/
	
	private  void  evaluateParameters(T  entity){
		// The order of steps matters. The cell lookup needs the storage, and delayTime needs the
		// cell coordinates, so storage, cell and delay are evaluated in that sequence.
		Parameters	params = new Parameters();
		if(useResources)
			params.resources = resources(entity);
		params.storage = storage(entity);
		if(params.storage==null)
			error(Messages.get(Messages.ERROR_STORAGE_NULL));
		// getCellOf gives {row, position, level}; for example, {2, 5, 1} yields row 2, position 5
		// and level 1. A null result means the entity is not in that storage.
		int[] cell = params.storage.getCellOf(entity);
		if(cell==null)
			error(Messages.format(Messages.ERROR_NETSTORPICK_NO_ENTITY, ((ActiveObject) params.storage).getFullName()));
		params.row = cell[0]; params.position = cell[1]; params.level = cell[2];
		if(useDelay)
			params.delay = delayTime(entity, params.storage, params.row, params.position, params.level);
		// Stored last, so if any check above fails, no entry is left behind.
		entityToParamsMap.put(entity, params);
	}
	
	public String toString() {
		// Builds a multi-line summary. The out-port text and the seize queue line follow the
		// current useResources, and the delay line follows useDelay.
		String s = "";
	
		s += getFullName() + ": NetworkStoragePick\n";
	
		s += Messages.get(Messages.NETSTORAGE_TOSTR_RESOURCES) + (useResources ? Messages.get(Messages.NETSTORAGE_TOSTR_RESOURCES_USED) : Messages.get(Messages.NETSTORAGE_TOSTR_RESOURCES_NOT_USED)) + "\n";
	
		s += Messages.get(Messages.NETSTORAGE_TOSTR_DELAY) + (useDelay ? Messages.get(Messages.NETSTORAGE_TOSTR_DELAY_ON) : Messages.get(Messages.NETSTORAGE_TOSTR_DELAY_OFF)) + "\n";
	
		s += Messages.get(Messages.TOSTR_STD_IN) + needSeize.in + "\n";
		s += Messages.get(Messages.TOSTR_STD_OUT) + (useResources ? release.out : needRelease.outT) + "\n";
	
		if (useResources)
		{
			s += Messages.get(Messages.NETSTORAGE_TOSTR_SEIZE_QUEUE_CONTAINS) + format(seize.queue.size()) + "\n";
		}
	
		s += Messages.get(Messages.NETSTORAGE_TOSTR_MOVING_ENTITIES) + format(moveToDest.size()) + "\n";
	
		if(useDelay) {
			s += Messages.get(Messages.NETSTORAGE_TOSTR_DELAY_CONTAINS) + format(delay.size()) + "\n";
		}
	
		return s;
	}
	
	private ShapeRectangle getLocationInAisle(T entity) {
		Parameters params = entityToParamsMap.get(entity);
		if(params==null)
			error(Messages.format(Messages.ERROR_NO_INFO_ABOUT_ENTITY, entity));
		// Aisle point for the entity's row and position; the level is not used for it.
		return params.storage.getLocationInAisle(params.row, params.position);
	}
	
	ShapeRectangle getLocation(T entity) {
		Parameters params = entityToParamsMap.get(entity);
		if(params==null)
			error(Messages.format(Messages.ERROR_NO_INFO_ABOUT_ENTITY, entity));
		// Location of the cell itself rather than its aisle point, taken from the stored row and
		// position.
		return params.storage.getLocationOfCell(params.row, params.position);
	}
	
			/**
			 * All four text shapes share one 8-point SansSerif font instance.
			 */
			static final Font _textInCount_Font = new Font("SansSerif",0,8);
			static final Font _textOutCount_Font = _textInCount_Font;
			static final Font _textSizeQueue_Font = _textInCount_Font;
			static final Font _textSize_Font = _textInCount_Font;
			static final Color _line_LineColor = new Color(0xFF1B42AA,true);
			static final Color _rectangle4_LineColor = new Color(0xFF1B42AA,true);
			static final Color _line3_LineColor = new Color(0xFF1B42AA,true);
			static final Color _rectangle3_LineColor = new Color(0xFF1B42AA,true);
			static final Color _rectangle2_LineColor = new Color(0xFF1B42AA,true);
			static final Color _line4_LineColor = new Color(0xFF1B42AA,true);
			/**
			 * Shape ids 1 to 18 are used by the icon group and by the shape switches below. 0 and
			 * -1 identify the presentation and icon groups.
			 */
			static final int rectFill = 1;
			static final int line = 2;
			static final int rectangle4 = 3;
			static final int polyline1 = 4;
			static final int line3 = 5;
			static final int rectangle3 = 6;
			static final int rectangle2 = 7;
			static final int polyline = 8;
			static final int line4 = 9;
			static final int textInCount = 10;
			static final int textOutCount = 11;
			static final int line1 = 12;
			static final int line5 = 13;
			static final int textSizeQueue = 14;
			static final int poly = 15;
			static final int cannotExitIndicator = 16;
			static final int clickSensitiveArea = 17;
			static final int textSize = 18;
			static final int _presentation  = 0;
			static final int _icon = -1;
	
			/**
			 * Point offsets relative to the shape's position. They are built once into the static
			 * arrays declared further down.
			 */
			static final double[] _polyline1_pointsDX() {
				return new double[] {
				0.000000, 5.000000, 8.000000, 11.000000
				};
			}
	
			static final double[] _polyline1_pointsDY() {
				return new double[] {
				0.000000, 0.000000, 5.000000, 5.000000
				};
			}
	
			static final double[] _polyline_pointsDX() {
				return new double[] {
				0.000000, 5.000000, 0.000000
				};
			}
	
			static final double[] _polyline_pointsDY() {
				return new double[] {
				0.000000, 4.000000, 8.000000
				};
			}
	
			static final double[] _poly_pointsDX() {
				return new double[] {
				0.000000, 8.000000, 8.000000, 0.000000
				};
			}
	
			static final double[] _poly_pointsDY() {
				return new double[] {
				0.000000, 0.000000, 8.000000, 8.000000
				};
			}
	
	
	/**
	 * A click on clickSensitiveArea is consumed here; clicks on any other shape go to the
	 * superclass.
	 */
	public boolean onShapeClick(int _shape,int _index,double _x, double _y) {
		switch(_shape) {
		case clickSensitiveArea: return true;
		default: return super.onShapeClick(_shape,_index,_x,_y);
		}
	}
	
	public String getNameOfShape(int _shape) {
		switch(_shape) {
		case rectFill: return "rectFill";
		case line: return "line";
		case rectangle4: return "rectangle4";
		case polyline1: return "polyline1";
		case line3: return "line3";
		case rectangle3: return "rectangle3";
		case rectangle2: return "rectangle2";
		case polyline: return "polyline";
		case line4: return "line4";
		case textInCount: return "textInCount";
		case textOutCount: return "textOutCount";
		case line1: return "line1";
		case line5: return "line5";
		case textSizeQueue: return "textSizeQueue";
		case poly: return "poly";
		case cannotExitIndicator: return "cannotExitIndicator";
		case clickSensitiveArea: return "clickSensitiveArea";
		case textSize: return "textSize";
		default: return super.getNameOfShape(_shape);
		}
	}
	
	public int getShapeType(int _shape) {
		switch(_shape) {
		case rectFill: return 6; 
		case line: return 2; 
		case rectangle4: return 6; 
		case polyline1: return 3; 
		case line3: return 2; 
		case rectangle3: return 6; 
		case rectangle2: return 6; 
		case polyline: return 3; 
		case line4: return 2; 
		case textInCount: return 9; 
		case textOutCount: return 9; 
		case line1: return 2; 
		case line5: return 2; 
		case textSizeQueue: return 9; 
		case poly: return 3; 
		case cannotExitIndicator: return 8; 
		case clickSensitiveArea: return 7; 
		case textSize: return 9; 
		default: return super.getShapeType(_shape);
		}
	}
	
	public boolean isShapeVisible(int _shape) {
		switch(_shape) {
		// The red indicator shows when either exit path, needRelease.outT or release.out, reports
		// a time violation.
		case cannotExitIndicator: return needRelease.outT.timeViolation() || release.out.timeViolation(); 
		default: return super.isShapeVisible(_shape);
		}
	}
	
	public double getShapeX(int _shape,int _index) {
		switch(_shape) {
		case rectFill: return 64.000000;
		case line: return 71.000000;
		case rectangle4: return 73.000000;
		case polyline1: return 79.000000;
		case line3: return 75.000000;
		case rectangle3: return 79.000000;
		case rectangle2: return 73.000000;
		case polyline: return 90.000000;
		case line4: return 81.000000;
		case textInCount: return 60.000000;
		case textOutCount: return 90.000000;
		case line1: return 55.000000;
		case line5: return 64.000000;
		case textSizeQueue: return 70.000000;
		case poly: return 61.000000;
		case cannotExitIndicator: return 100.000000;
		case clickSensitiveArea: return 55.000000;
		case textSize: return 72.000000;
		default: return super.getShapeX(_shape,_index);
		}
	}
	
	public double getShapeY(int _shape,int _index) {
		switch(_shape) {
		case rectFill: return 46.000000;
		case line: return 50.000000;
		case rectangle4: return 43.000000;
		case polyline1: return 45.000000;
		case line3: return 47.000000;
		case rectangle3: return 53.000000;
		case rectangle2: return 53.000000;
		case polyline: return 46.000000;
		case line4: return 49.000000;
		case textInCount: return 56.000000;
		case textOutCount: return 56.000000;
		case line1: return 50.000000;
		case line5: return 46.000000;
		case textSizeQueue: return 36.000000;
		case poly: return 46.000000;
		case cannotExitIndicator: return 50.000000;
		case clickSensitiveArea: return 40.000000;
		case textSize: return 33.000000;
		default: return super.getShapeY(_shape,_index);
		}
	}
	
	public java.awt.Color getShapeLineColor(int _shape,int _index) {
		switch(_shape) {
		case rectFill: return null;
		case line: return _line_LineColor;
		case rectangle4: return _rectangle4_LineColor;
		case line3: return _line3_LineColor;
		case rectangle3: return _rectangle3_LineColor;
		case rectangle2: return _rectangle2_LineColor;
		case polyline: return null;
		case line4: return _line4_LineColor;
		case cannotExitIndicator: return UtilitiesColor.red;
		case clickSensitiveArea: return null;
		default: return super.getShapeLineColor(_shape,_index);
		}
	}
	
	public java.awt.Color getShapeFillColor(int _shape,int _index) {
		switch(_shape) {
		// Queue fill is white when the queue is empty, light sky blue while it is below capacity,
		// and gold at capacity. For example, with capacity 10 and 3 waiting entities it is light
		// sky blue.
		case rectFill: return seize.queue.size() == 0 ? UtilitiesColor.white: 
				 seize.queue.size() < seize.queue.capacity ? UtilitiesColor.lightSkyBlue: UtilitiesColor.gold;
		case rectangle4: return UtilitiesColor.lightSkyBlue;
		case polyline1: return null;
		case rectangle3: return null;
		case rectangle2: return null;
		case polyline: return UtilitiesColor.black;
		case textInCount: return UtilitiesColor.royalBlue;
		case textOutCount: return UtilitiesColor.royalBlue;
		case textSizeQueue: return UtilitiesColor.green;
		case poly: return null;
		case cannotExitIndicator: return null;
		case clickSensitiveArea: return null;
		case textSize: return UtilitiesColor.green;
		default: return super.getShapeFillColor(_shape,_index);
		}
	}
	
	public int getShapeLineStyle(int _shape,int _index) {
		switch(_shape) {
		case rectFill: return 0;
		case line: return 0;
		case rectangle4: return 0;
		case polyline1: return 0;
		case line3: return 0;
		case rectangle3: return 0;
		case rectangle2: return 0;
		case polyline: return 0;
		case line4: return 0;
		case line1: return 0;
		case line5: return 0;
		case poly: return 0;
		case cannotExitIndicator: return 0;
		case clickSensitiveArea: return 0;
		default: return super.getShapeLineStyle(_shape,_index);
		}
	}
	
	public double getShapeLineWidth(int _shape,int _index) {
		switch(_shape) {
		case cannotExitIndicator: return 3.000000;
		default: return super.getShapeLineWidth(_shape,_index);
		}
	}
	
	public double getShapeLineDx(int _shape,int _index) {
		switch(_shape) {
		case line: return 13.000000;
		case line3: return 0.000000;
		case line4: return 0.000000;
		case line1: return 6.000000;
		case line5: return 0.000000;
		default: return super.getShapeLineDx(_shape,_index);
		}
	}
	
	public double getShapeLineDy(int _shape,int _index) {
		switch(_shape) {
		case line: return 0.000000;
		case line3: return 6.000000;
		case line4: return 4.000000;
		case line1: return 0.000000;
		case line5: return 8.000000;
		default: return super.getShapeLineDy(_shape,_index);
		}
	}
	
	public double getShapeWidth(int _shape,int _index) {
		switch(_shape) {
		case rectFill: return 5.000000;
		case rectangle4: return 4.000000;
		case rectangle3: return 4.000000;
		case rectangle2: return 4.000000;
		case cannotExitIndicator: return 20.000000;
		case clickSensitiveArea: return 40.000000;
		default: return super.getShapeWidth(_shape,_index);
		}
	}
	
	public double getShapeHeight(int _shape,int _index) {
		switch(_shape) {
		case rectFill: return 8.000000;
		case rectangle4: return 4.000000;
		case rectangle3: return 4.000000;
		case rectangle2: return 4.000000;
		case cannotExitIndicator: return 20.000000;
		case clickSensitiveArea: return 20.000000;
		default: return super.getShapeHeight(_shape,_index);
		}
	}
	
	public double getShapeRadiusX(int _shape,int _index) {
		switch(_shape) {
		case cannotExitIndicator: return 10.000000;
		case clickSensitiveArea: return 5.000000;
		default: return super.getShapeRadiusX(_shape,_index);
		}
	}
	
	public double getShapeRadiusY(int _shape,int _index) {
		switch(_shape) {
		case cannotExitIndicator: return 10.000000;
		case clickSensitiveArea: return 5.000000;
		default: return super.getShapeRadiusY(_shape,_index);
		}
	}
	
	public int getShapeNPoints(int _shape,int _index) {
		switch(_shape) {
		case polyline1: return 4;
		case polyline: return 3;
		case poly: return 4;
		default: return super.getShapeNPoints(_shape,_index);
		}
	}
	
			/**
			 * Each point getter returns these same array instances, not copies.
			 */
			private static final double[] _polyline1_pointsDX = _polyline1_pointsDX();
			private static final double[] _polyline1_pointsDY = _polyline1_pointsDY();
			private static final double[] _polyline_pointsDX = _polyline_pointsDX();
			private static final double[] _polyline_pointsDY = _polyline_pointsDY();
			private static final double[] _poly_pointsDX = _poly_pointsDX();
			private static final double[] _poly_pointsDY = _poly_pointsDY();
	
	public double[] getShapePointsDx(int _shape,int _index) {
		switch(_shape) {
		case polyline1: return _polyline1_pointsDX;
		case polyline: return _polyline_pointsDX;
		case poly: return _poly_pointsDX;
		default: return super.getShapePointsDx(_shape,_index);
		}
	}
	
	public double[] getShapePointsDy(int _shape,int _index) {
		switch(_shape) {
		case polyline1: return _polyline1_pointsDY;
		case polyline: return _polyline_pointsDY;
		case poly: return _poly_pointsDY;
		default: return super.getShapePointsDy(_shape,_index);
		}
	}
	
	public Object getShapeText(int _shape,int _index) {
		switch(_shape) {
		case textInCount: return needSeize.in.count();
		// The exit count follows the current useResources, so flipping that flag switches which
		// port's count is shown.
		case textOutCount: return (useResources ? release.out.count() : needRelease.outT.count());
		case textSizeQueue: return seize.queue.size();
		// The size text sums entities held in the delay and entities currently moving.
		case textSize: return delay.size() + moveToDest.size();
		default: return super.getShapeText(_shape,_index);
		}
	}
	
	public java.awt.Font getShapeFont(int _shape,int _index) {
		switch(_shape) {
		case textInCount: return _textInCount_Font;
		case textOutCount: return _textOutCount_Font;
		case textSizeQueue: return _textSizeQueue_Font;
		case textSize: return _textSize_Font;
		default: return super.getShapeFont(_shape,_index);
		}
	}
	
	public int getShapeTextAlignment(int _shape,int _index) {
		switch(_shape) {
		case textInCount: return 2;
		case textOutCount: return 0;
		case textSizeQueue: return 2;
		case textSize: return 0;
		default: return super.getShapeTextAlignment(_shape,_index);
		}
	}
	
	ShapeTopLevelPresentationGroup presentation;
	ShapeGroup icon;
	
	/**
	 * _icon and _presentation map to the two groups built in create(); any other id yields null.
	 */
	public Object getPersistentShape(int _shape) {
		switch(_shape) {
		case _icon : return icon;
		case _presentation : return presentation;
		default: break;
		}
		return null;
	}
	
	private void drawModelElements_Ports(Panel _panel,Graphics2D _g,boolean _publicOnly) {
			// in is drawn at (50, 50) and out at (100, 50). onClickModelAt_Ports uses the same
			// points to open the inspect windows.
			drawPort(_panel,_g,50,50,-20,10,null,in);
			drawPort(_panel,_g,100,50,10,10,null,out);
	}
	public void drawModelElements(Panel _panel,Graphics2D _g,boolean _publicOnly) {
		drawModelElements_Ports(_panel,_g,_publicOnly);
	}
	
	private boolean onClickModelAt_Ports(Panel _panel,double _x,double _y,int _clickCount,boolean _publicOnly) {
		if(modelElementContains(_x,_y,50,50)) { _panel.addInspect(50,50,this,"in"); return true;}
		if(modelElementContains(_x,_y,100,50)) { _panel.addInspect(100,50,this,"out"); return true;}
		return false;
	}
	
	public boolean onClickModelAt(Panel _panel,double _x,double _y,int _clickCount,boolean _publicOnly) {
		if(onClickModelAt_Ports(_panel,_x,_y,_clickCount,_publicOnly)) return true;
		return false;
	}
	
	/**
	 * in forwards to needSeize.in, and out is fed by both needRelease.outT and release.out, as
	 * mapped in create().
	 */
	public Port <Object, Object> in = new Port <Object, Object>(this);
	public Port <Object, Object> out = new Port <Object, Object>(this);
	private static final long serialVersionUID = 1208813705311L;
	
	public String getNameOf(Port <?, ?> _port) {
		if(_port == in) return "in";
		if(_port == out) return "out";
		return null;
	}
	
	public NetworkStoragePick(Engine engine,ActiveObject owner,ActiveObjectCollection<? extends NetworkStoragePick> collection) {
		super(engine,owner,(ActiveObjectCollection) collection);
	}
	
	/**
	 * Runs in a fixed order: instantiate every block, create the map and shapes, set up and create
	 * each block, wire the ports, then apply initial conditions and call onCreate.
	 * setupParameters_release reads resourcesGoHome, so this block's parameters must already hold
	 * their values.
	 */
	public void create() {
		release = instantiate_release();
		needRelease = instantiate_needRelease();
		moveToDest = instantiate_moveToDest();
		seize = instantiate_seize();
		needSeize = instantiate_needSeize();
		delay = instantiate_delay();
		needDelay = instantiate_needDelay();
		needAttach = instantiate_needAttach();
		attach = instantiate_attach();
		setupPlainVariables_xjal();
		presentation = new ShapeTopLevelPresentationGroup(this,true,0.000000,0.000000,0.000000,0.000000);
		icon = new ShapeGroup(this,true,0.000000,0.000000,0.000000,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18);
		setupParameters_release(release);
		create_release(release);
		setupParameters_needRelease(needRelease);
		create_needRelease(needRelease);
		setupParameters_moveToDest(moveToDest);
		create_moveToDest(moveToDest);
		setupParameters_seize(seize);
		create_seize(seize);
		setupParameters_needSeize(needSeize);
		create_needSeize(needSeize);
		setupParameters_delay(delay);
		create_delay(delay);
		setupParameters_needDelay(needDelay);
		create_needDelay(needDelay);
		setupParameters_needAttach(needAttach);
		create_needAttach(needAttach);
		setupParameters_attach(attach);
		create_attach(attach);
		// needSeize sends entities to seize on outF or to needDelay on outT, and seize also feeds
		// needDelay. needDelay sends to delay on outF or to needAttach on outT, and delay also
		// feeds needAttach. needAttach sends to attach on outF or to moveToDest on outT, and
		// attach also feeds moveToDest. moveToDest feeds needRelease, which sends to release on
		// outF or to out on outT.
		needRelease.outF.connect(release.in);
		seize.out.connect(needDelay.in);
		moveToDest.out.connect(needRelease.in);
		needSeize.outF.connect(seize.in);
		needSeize.outT.connect(needDelay.in);
		in.map(needSeize.in);
		// Both exits of the chain are mapped onto the single out port.
		out.map(needRelease.outT);
		out.map(release.out);
		delay.out.connect(needAttach.in);
		needDelay.outT.connect(needAttach.in);
		needDelay.outF.connect(delay.in);
		needAttach.outT.connect(moveToDest.in);
		needAttach.outF.connect(attach.in);
		attach.out.connect(moveToDest.in);
		assignInitialConditions_xjal();
		onCreate();
	}
	
	public void start() {
		// Every embedded block is started before onStartup runs.
		release.start();
		needRelease.start();
		moveToDest.start();
		seize.start();
		needSeize.start();
		delay.start();
		needDelay.start();
		needAttach.start();
		attach.start();
		onStartup();
	}
	
	public void setupPlainVariables_xjal() {
		// Creates a fresh, empty map each time create() runs.
		entityToParamsMap = new HashMap<T, NetworkStoragePick<T>.Parameters>();
	}
	
	@SuppressWarnings("unchecked")
	public List<Object> getEmbeddedObjects() {
		List<Object> r = new LinkedList<Object>();
		r.add(release);
		r.add(needRelease);
		r.add(moveToDest);
		r.add(seize);
		r.add(needSeize);
		r.add(delay);
		r.add(needDelay);
		r.add(needAttach);
		r.add(attach);
		return r;
	}
	
	public void onDestroy() {
		// This block's own destroy logic runs first, then each embedded block's.
		super.onDestroy();
		release.onDestroy();
		needRelease.onDestroy();
		moveToDest.onDestroy();
		seize.onDestroy();
		needSeize.onDestroy();
		delay.onDestroy();
		needDelay.onDestroy();
		needAttach.onDestroy();
		attach.onDestroy();
	}
	
	private void writeObject(ObjectOutputStream _stream) throws IOException {
		// Default fields, including entityToParamsMap, are written before the custom data.
		_stream.defaultWriteObject();
		writeCustomData(_stream);
	}
	
	private void readObject(ObjectInputStream _stream) throws IOException, ClassNotFoundException {
		_stream.defaultReadObject();
		// After default deserialization, each embedded block and both ports are pointed back at
		// this owner before finishReadObject_xjal completes the restore.
		release.restoreOwner(this);
		needRelease.restoreOwner(this);
		moveToDest.restoreOwner(this);
		seize.restoreOwner(this);
		needSeize.restoreOwner(this);
		delay.restoreOwner(this);
		needDelay.restoreOwner(this);
		needAttach.restoreOwner(this);
		attach.restoreOwner(this);
		in.restoreOwner(this);
		out.restoreOwner(this);
		finishReadObject_xjal(_stream,NetworkStoragePick.class);
	}
}
