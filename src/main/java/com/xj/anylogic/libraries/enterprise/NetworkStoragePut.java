/*
 * Places entities into a cell of a network storage and sends them out through the out port. Each
 * entity entering through in runs the user's onEnter callback and then gets a per-entity record of
 * storage, cell, optional resources and optional delay time, which is kept in entityToParamsMap.
 * From there it either seizes resources or goes straight to the move block, travels to the cell or
 * its aisle, optionally waits, is written into the storage, and leaves either directly or after
 * releasing its resources. The per-entity record is read by every later step and removed only when
 * the entity leaves, so the create() wiring and evaluateParameters running on entry must stay in
 * that order.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

/**
 * ActiveObject NetworkStoragePut
 */
public class NetworkStoragePut<T extends Entity> extends com.xj.anylogic.engine.ActiveObject {

  // Parameters
  public boolean autoChooseCell;
  public boolean _autoChooseCell_DefaultValue_xjal() {
    return true;
  }
  /**
   * Every parameter setter follows this pattern: an equal value returns at once, otherwise the
   * field is stored before the specific onChange_ hook and then the generic onChange() run, so
   * both hooks already see the new value.
   */
  public void set_autoChooseCell(boolean autoChooseCell) {
    // 'if' provides protection for cases when the parameter is changed in onChange_autoChooseCell method
    if(autoChooseCell == this.autoChooseCell) return;
    this.autoChooseCell = autoChooseCell;
    onChange_autoChooseCell();
    onChange();
  }

  void onChange_autoChooseCell() {
  }

  /**
   * Storage used for each entity; the default returns null, so evaluateParameters reports an error
   * for every entity unless an override supplies a storage.
   */
  public StorageAccess<T> storage(T entity){
    return null;
  }

  /**
   * Row of the cell to put the entity in, used if the cell is not chosen automatically.
   */
  public int row(T entity){
    return 0;
  }

  /**
   * Position of the cell to put the entity in, used if the cell is not chosen automatically.
   */
  public int position(T entity){
    return 0;
  }

  /**
   * Level of the cell to put the entity in, used if the cell is not chosen automatically.
   */
  public int level(T entity){
    return 0;
  }

  /**
   * When cells are chosen automatically, this flag is passed to getFreeCell to pick which end of
   * the storage to search from; it has no effect when autoChooseCell is false.
   */
  public boolean closeToFront;
  public boolean _closeToFront_DefaultValue_xjal() {
    return true;
  }
  public void set_closeToFront(boolean closeToFront) {
    // 'if' provides protection for cases when the parameter is changed in onChange_closeToFront method
    if(closeToFront == this.closeToFront) return;
    this.closeToFront = closeToFront;
    onChange_closeToFront();
    onChange();
  }

  void onChange_closeToFront() {
  }

  /**
   * Read at entry by needSeize to choose the seize route and by evaluateParameters to decide
   * whether resources(entity) is evaluated at all.
   */
  public boolean useResources;
  public boolean _useResources_DefaultValue_xjal() {
    return false;
  }
  public void set_useResources(boolean useResources) {
    // 'if' provides protection for cases when the parameter is changed in onChange_useResources method
    if(useResources == this.useResources) return;
    this.useResources = useResources;
    onChange_useResources();
    onChange();
  }

  void onChange_useResources() {
  }

  /**
   * Resources required for seize. Only used if "Use resources" parameter is set to true.
   */
  public NetworkResourcePool[] resources(T entity){
    return null;
  }

  public boolean resourcesGoHome;
  public boolean _resourcesGoHome_DefaultValue_xjal() {
    return true;
  }
  public void set_resourcesGoHome(boolean resourcesGoHome) {
    // 'if' provides protection for cases when the parameter is changed in onChange_resourcesGoHome method
    if(resourcesGoHome == this.resourcesGoHome) return;
    this.resourcesGoHome = resourcesGoHome;
    onChange_resourcesGoHome();
    onChange();
  }

  /**
   * Unlike the other hooks, this one forwards the new value to the embedded release block so that
   * a change during the run affects later releases.
   */
  void onChange_resourcesGoHome() {
    release.set_movingGoHome(resourcesGoHome);
  }

  /**
   * If true, entities move all the way to the location of the cell, otherwise only to the aisle next to it.
   */
  public boolean moveAllTheWay;
  public boolean _moveAllTheWay_DefaultValue_xjal() {
    return true;
  }
  public void set_moveAllTheWay(boolean moveAllTheWay) {
    // 'if' provides protection for cases when the parameter is changed in onChange_moveAllTheWay method
    if(moveAllTheWay == this.moveAllTheWay) return;
    this.moveAllTheWay = moveAllTheWay;
    onChange_moveAllTheWay();
    onChange();
  }

  void onChange_moveAllTheWay() {
  }

  public boolean useDelay;
  public boolean _useDelay_DefaultValue_xjal() {
    return false;
  }
  public void set_useDelay(boolean useDelay) {
    // 'if' provides protection for cases when the parameter is changed in onChange_useDelay method
    if(useDelay == this.useDelay) return;
    this.useDelay = useDelay;
    onChange_useDelay();
    onChange();
  }

  void onChange_useDelay() {
  }

  /**
   * Evaluated once per entity inside evaluateParameters, only while useDelay is true, with the
   * cell already chosen; the default draws a fresh triangular(0.5, 1, 1.5) sample each call.
   */
  public double delayTime(T entity, StorageAccess storage, int row, int position, int level){
    return triangular(0.5, 1, 1.5);
  }

  // Events
  public void onEnter(T entity){
  }

  /**
   * Called from seize's onExit, so it fires only on the resource route, once the seized resources
   * have reached the entity.
   */
  public void onResourcesArrived(T entity){
  }

  public void onDelayStarts(T entity, double delayTime, StorageAccess storage, int row, int position, int level){
  }

  public void onDelayEnds(T entity){
  }

  public void onExit(T entity, StorageAccess storage, int row, int position, int level){
  }

  // Animation
  public Shape animationGuideQueue;
  /**
   * A null default leaves seize.animationGuide null until a shape is supplied.
   */
  public Shape _animationGuideQueue_DefaultValue_xjal() {
    return null;
  }
  public void set_animationGuideQueue(Shape animationGuideQueue) {
    // 'if' provides protection for cases when the parameter is changed in onChange_animationGuideQueue method
    if(animationGuideQueue == this.animationGuideQueue) return;
    this.animationGuideQueue = animationGuideQueue;
    onChange_animationGuideQueue();
    onChange();
  }

  /**
   * The three animation hooks forward their values to seize, whose queue is the only one this
   * object animates.
   */
  void onChange_animationGuideQueue() {
    seize.set_animationGuide(animationGuideQueue);
  }

  public int animationTypeQueue;
  public int _animationTypeQueue_DefaultValue_xjal() {
    return 1;
  }
  public void set_animationTypeQueue(int animationTypeQueue) {
    // 'if' provides protection for cases when the parameter is changed in onChange_animationTypeQueue method
    if(animationTypeQueue == this.animationTypeQueue) return;
    this.animationTypeQueue = animationTypeQueue;
    onChange_animationTypeQueue();
    onChange();
  }

  void onChange_animationTypeQueue() {
    seize.set_animationType(animationTypeQueue);
  }

  public boolean animationForwardQueue;
  public boolean _animationForwardQueue_DefaultValue_xjal() {
    return true;
  }
  public void set_animationForwardQueue(boolean animationForwardQueue) {
    // 'if' provides protection for cases when the parameter is changed in onChange_animationForwardQueue method
    if(animationForwardQueue == this.animationForwardQueue) return;
    this.animationForwardQueue = animationForwardQueue;
    onChange_animationForwardQueue();
    onChange();
  }

  void onChange_animationForwardQueue() {
    seize.set_animationForward(animationForwardQueue);
  }

  /**
   * Only assigns fields, with no onChange hooks, so the embedded blocks pick these values up only
   * through the setupParameters_ methods run later in create().
   */
  @Override
  public void setParametersToDefaultValues() {
    super.setParametersToDefaultValues();
    autoChooseCell = _autoChooseCell_DefaultValue_xjal();
    closeToFront = _closeToFront_DefaultValue_xjal();
    useResources = _useResources_DefaultValue_xjal();
    resourcesGoHome = _resourcesGoHome_DefaultValue_xjal();
    moveAllTheWay = _moveAllTheWay_DefaultValue_xjal();
    useDelay = _useDelay_DefaultValue_xjal();
    animationGuideQueue = _animationGuideQueue_DefaultValue_xjal();
    animationTypeQueue = _animationTypeQueue_DefaultValue_xjal();
    animationForwardQueue = _animationForwardQueue_DefaultValue_xjal();
  }

  /**
   * Per-entity snapshot keyed by the entity itself; created in setupPlainVariables_xjal, filled in
   * evaluateParameters, read by resource, location and delay lookups, and removed when the entity
   * exits. A second put for the same entity replaces the earlier record.
   */
  private HashMap<T, Parameters>  entityToParamsMap;
  private static final long serialVersionUID = 1209494758849L; // generated

  /**
   * Maps each of the seven embedded blocks to its field name by identity; any other object gives
   * null.
   */
  public String getNameOf(com.xj.anylogic.engine.ActiveObject ao) {
    if(ao == release)
      return "release";
    if(ao == moveToCell)
      return "moveToCell";
    if(ao == needRelease)
      return "needRelease";
    if(ao == needSeize)
      return "needSeize";
    if(ao == seize)
      return "seize";
    if(ao == needDelay)
      return "needDelay";
    if(ao == delay)
      return "delay";
    return null;
  }

  /**
   * No embedded collections exist here, so every collection gives null.
   */
  public String getNameOf(com.xj.anylogic.engine.ActiveObjectCollection<?> aolist) {
    return null;
  }

  public NetworkRelease<T> release;

  /**
   * The anonymous subclass sends resources and onExit back to this object's private handlers, so
   * release uses the resources stored for the entity at entry.
   */
  private NetworkRelease<T> instantiate_release_xjal() {
    NetworkRelease<T> object = new NetworkRelease<T>(getEngine(), this, null) {
      @Override
      public NetworkResourcePool[] resources(T entity) {
        return _release_resources_xjal(this, entity);
      }
      @Override
      public void onExit(T entity) {
        _release_onExit_xjal(this, entity);
      }
      private static final long serialVersionUID = 1208782433857L; // generated
    };
    return object;
  }

  /**
   * movingGoHome starts from resourcesGoHome here; later changes arrive through
   * onChange_resourcesGoHome.
   */
  private void setupParameters_release_xjal(NetworkRelease<T> self) {
    self.releaseAll = self._releaseAll_DefaultValue_xjal();
    self.movingGoHome = resourcesGoHome;
  }

  private void create_release_xjal(NetworkRelease<T> object) {
    object.create();
  }

  public NetworkMoveTo<T> moveToCell;

  /**
   * The destination rectangle comes from _moveToCell_destinationNode_xjal, so the target cell is
   * resolved per entity from the stored record.
   */
  private NetworkMoveTo<T> instantiate_moveToCell_xjal() {
    NetworkMoveTo<T> object = new NetworkMoveTo<T>(getEngine(), this, null) {
      @Override
      public com.xj.anylogic.engine.presentation.ShapeRectangle destinationNode(T entity) {
        return _moveToCell_destinationNode_xjal(this, entity);
      }
      private static final long serialVersionUID = 1208782433859L; // generated
    };
    return object;
  }

  private void setupParameters_moveToCell_xjal(NetworkMoveTo<T> self) {
    self.destinationIsNode = self._destinationIsNode_DefaultValue_xjal();
  }

  private void create_moveToCell_xjal(NetworkMoveTo<T> object) {
    object.create();
  }

  public SelectOutput<T> needRelease;

  /**
   * needRelease is where the entity is written into the storage (onEnter) and where it exits
   * directly when no resources need releasing (onExitTrue).
   */
  private SelectOutput<T> instantiate_needRelease_xjal() {
    SelectOutput<T> object = new SelectOutput<T>(getEngine(), this, null) {
      @Override
      public boolean condition(T entity) {
        return _needRelease_condition_xjal(this, entity);
      }
      @Override
      public void onEnter(T entity) {
        _needRelease_onEnter_xjal(this, entity);
      }
      @Override
      public void onExitTrue(T entity) {
        _needRelease_onExitTrue_xjal(this, entity);
      }
      private static final long serialVersionUID = 1208782433861L; // generated
    };
    return object;
  }

  /**
   * A false flag makes condition(entity) decide the branch deterministically rather than by
   * probability; the same holds for needSeize and needDelay.
   */
  private void setupParameters_needRelease_xjal(SelectOutput<T> self) {
    self.conditionIsProbabilistic = false;
  }

  private void create_needRelease_xjal(SelectOutput<T> object) {
    object.create();
  }

  public SelectOutput<T> needSeize;

  /**
   * needSeize is the entry point mapped to the in port; its onEnter evaluates the per-entity
   * record before anything else reads it.
   */
  private SelectOutput<T> instantiate_needSeize_xjal() {
    SelectOutput<T> object = new SelectOutput<T>(getEngine(), this, null) {
      @Override
      public boolean condition(T entity) {
        return _needSeize_condition_xjal(this, entity);
      }
      @Override
      public void onEnter(T entity) {
        _needSeize_onEnter_xjal(this, entity);
      }
      private static final long serialVersionUID = 1208782433863L; // generated
    };
    return object;
  }

  private void setupParameters_needSeize_xjal(SelectOutput<T> self) {
    self.conditionIsProbabilistic = false;
  }

  private void create_needSeize_xjal(SelectOutput<T> object) {
    object.create();
  }

  public NetworkSeize<T> seize;

  /**
   * Seize takes its resource list from the stored record, and its onExit fires the
   * onResourcesArrived callback.
   */
  private NetworkSeize<T> instantiate_seize_xjal() {
    NetworkSeize<T> object = new NetworkSeize<T>(getEngine(), this, null) {
      @Override
      public NetworkResourcePool[] resources(T entity) {
        return _seize_resources_xjal(this, entity);
      }
      @Override
      public void onExit(T entity) {
        _seize_onExit_xjal(this, entity);
      }
      private static final long serialVersionUID = 1208782433865L; // generated
    };
    return object;
  }

  /**
   * Resources are sent to the entity and attached to it, and the queue animation is taken from
   * this object's three animation parameters as they stand at creation.
   */
  private void setupParameters_seize_xjal(NetworkSeize<T> self) {
    self.capacity = self._capacity_DefaultValue_xjal();
    self.maximumCapacity = true;
    self.enableTimeout = self._enableTimeout_DefaultValue_xjal();
    self.enablePreemption = self._enablePreemption_DefaultValue_xjal();
    self.sendResources = true;
    self.destinationType = 1;
    self.attachResources = true;
    self.animationGuide = animationGuideQueue;
    self.animationType = animationTypeQueue;
    self.animationForward = animationForwardQueue;
    self.enableStats = self._enableStats_DefaultValue_xjal();
  }

  private void create_seize_xjal(NetworkSeize<T> object) {
    object.create();
  }

  public SelectOutput<T> needDelay;

  /**
   * Branches on the current useDelay value only; the delay time itself was fixed at entry.
   */
  private SelectOutput<T> instantiate_needDelay_xjal() {
    SelectOutput<T> object = new SelectOutput<T>(getEngine(), this, null) {
      @Override
      public boolean condition(T entity) {
        return _needDelay_condition_xjal(this, entity);
      }
      private static final long serialVersionUID = 1208782433867L; // generated
    };
    return object;
  }

  private void setupParameters_needDelay_xjal(SelectOutput<T> self) {
    self.conditionIsProbabilistic = false;
  }

  private void create_needDelay_xjal(SelectOutput<T> object) {
    object.create();
  }

  public Delay<T> delay;

  /**
   * Delay time, start and end callbacks are all routed through this object so that they use the
   * per-entity record.
   */
  private Delay<T> instantiate_delay_xjal() {
    Delay<T> object = new Delay<T>(getEngine(), this, null) {
      @Override
      public double delayTime(T entity) {
        return _delay_delayTime_xjal(this, entity);
      }
      @Override
      public void onEnter(T entity, double delayTime) {
        _delay_onEnter_xjal(this, entity, delayTime);
      }
      @Override
      public void onExit(T entity) {
        _delay_onExit_xjal(this, entity);
      }
      private static final long serialVersionUID = 1208782433869L; // generated
    };
    return object;
  }

  /**
   * Every Delay setting is the block's own default except maximumCapacity, so the delay does not
   * limit how many entities wait at once.
   */
  private void setupParameters_delay_xjal(Delay<T> self) {
    self.delayTimeDefinedByPath = self._delayTimeDefinedByPath_DefaultValue_xjal();
    self.capacity = self._capacity_DefaultValue_xjal();
    self.maximumCapacity = true;
    self.animationGuide = self._animationGuide_DefaultValue_xjal();
    self.animationType = self._animationType_DefaultValue_xjal();
    self.animationForward = self._animationForward_DefaultValue_xjal();
    self.enableStats = self._enableStats_DefaultValue_xjal();
  }

  private void create_delay_xjal(Delay<T> object) {
    object.create();
  }

  // Behavior
  private NetworkResourcePool[] _release_resources_xjal(NetworkRelease<T> self, T entity) {
    // Release frees the same array that was chosen for seize at entry, not a freshly evaluated
    // one.
    return getResources(entity);
  }

  /**
   * Exit path for the resource route: the entity's network location is set to the cell rectangle
   * if it is not already there, which covers entities that stopped in the aisle; the record is
   * then removed before onExit is called with its values.
   */
  private void _release_onExit_xjal(NetworkRelease<T> self, T entity) {
    ShapeRectangle celllocation = getLocation(entity);
    if(entity.getNetworkLocation() != celllocation) {
      entity.setNetworkLocation(celllocation);
    }
    // Removing the record here means later lookups for this entity report the missing-entry error
    // until it enters again.
    Parameters params = entityToParamsMap.remove(entity);
    onExit(entity, params.storage, params.row, params.position, params.level);
  }

  /**
   * Picks the cell rectangle or the aisle point in front of it, using row and position from the
   * stored record.
   */
  private ShapeRectangle _moveToCell_destinationNode_xjal(NetworkMoveTo<T> self, T entity) {
    return moveAllTheWay
      ? getLocation(entity)
      : getLocationInAisle(entity); // short movement, entity stops in the aisle
  }

  /**
   * Both parts must hold to skip the release block: useResources must be off now and no resource
   * array may have been stored at entry.
   */
  private boolean _needRelease_condition_xjal(SelectOutput<T> self, T entity) {
    // An entity whose resources were evaluated at entry is released even if useResources has been
    // switched off since. True sends the entity straight out through outT.
    return !useResources && entityToParamsMap.get(entity).resources == null;
  }

  /**
   * The storage put happens on entering needRelease, after the move and optional delay, so the
   * cell is occupied only once the entity has arrived.
   */
  private void _needRelease_onEnter_xjal(SelectOutput<T> self, T entity) {
    Parameters params = entityToParamsMap.get(entity);
    params.storage.put(params.row, params.position, params.level, entity);
  }

  /**
   * Exit path for the no-resource route; it mirrors _release_onExit_xjal so both routes leave the
   * entity at the cell location and clear its record before onExit.
   */
  private void _needRelease_onExitTrue_xjal(SelectOutput<T> self, T entity) {
    ShapeRectangle celllocation = getLocation(entity);
    if(entity.getNetworkLocation() != celllocation) {
      entity.setNetworkLocation(celllocation);
    }
    Parameters params = entityToParamsMap.remove(entity);
    onExit(entity, params.storage, params.row, params.position, params.level);		
  }

  /**
   * True skips seize and sends the entity straight to moveToCell.
   */
  private boolean _needSeize_condition_xjal(SelectOutput<T> self, T entity) {
    return !useResources;
  }

  /**
   * Runs as the entity enters needSeize, so the record exists before seize asks for resources or
   * moveToCell asks for a destination.
   */
  private void _needSeize_onEnter_xjal(SelectOutput<T> self, T entity) {
    // onEnter is called before the parameters are evaluated
    onEnter(entity);
    evaluateParameters(entity);
  }

  private NetworkResourcePool[] _seize_resources_xjal(NetworkSeize<T> self, T entity) {
    return getResources(entity);	
  }

  /**
   * Runs as the entity leaves seize toward moveToCell.
   */
  private void _seize_onExit_xjal(NetworkSeize<T> self, T entity) {
    onResourcesArrived(entity);
  }

  /**
   * True skips the delay block and sends the entity straight to needRelease.
   */
  private boolean _needDelay_condition_xjal(SelectOutput<T> self, T entity) {
    return !useDelay;
  }

  /**
   * Returns the value stored in the record at entry, so delayTime(...) is not evaluated a second
   * time here.
   */
  private double _delay_delayTime_xjal(Delay<T> self, T entity) {
    return getDelayTime(entity);
  }

  /**
   * Passes the delay the block actually uses together with the stored storage and cell to the user
   * callback.
   */
  private void _delay_onEnter_xjal(Delay<T> self, T entity, double delayTime) {
    Parameters params = entityToParamsMap.get(entity);
    onDelayStarts(entity, delayTime, params.storage, params.row, params.position, params.level);
  }

  private void _delay_onExit_xjal(Delay<T> self, T entity) {
    onDelayEnds(entity);
  }

  /**
   * Builds the record in a fixed order: resources, storage, cell, delay. Each later step can use
   * the earlier ones; for example, delayTime receives the cell just chosen.
   */
  private void evaluateParameters(T entity) {
    Parameters params = new Parameters();
    // With useResources off, resources stays null, which later makes needRelease bypass the
    // release block.
    if(useResources) {
      params.resources = resources(entity);
    }
    params.storage = storage(entity);
    if(params.storage == null) {
      error(Messages.get(Messages.ERROR_STORAGE_NULL));
    }
    // Automatic choice asks the storage for a free cell as {row, position, level}; for example, a
    // result of {2, 0, 1} gives row 2, position 0, level 1. The cell is reserved straight away so
    // another entity entering before this one arrives cannot be given the same cell.
    if(autoChooseCell) {
      // try to find a free cell
      int[] cell = params.storage.getFreeCell(closeToFront);
      if(cell == null) {
        error(Messages.format(Messages.ERROR_NETSTORPUT_NO_EMPTY_CELLS, ((com.xj.anylogic.engine.ActiveObject)params.storage).getFullName()));
      }
      params.row = cell[0];
      params.position = cell[1];
      params.level = cell[2];

      // reserve the cell discovered
      params.storage.reserve(params.row, params.position, params.level);
    }
    else {
      // Explicit choice takes the user's row, position and level as given; no reservation is made
      // on this path.
      params.row = row(entity);
      params.position = position(entity);
      params.level = level(entity);
    }
    // With useDelay off, params.delay keeps its default of 0.0.
    if(useDelay) {
      params.delay = delayTime(entity, params.storage, params.row, params.position, params.level);
    }
    // Stored last, after every field has been filled.
    entityToParamsMap.put(entity, params);
  }

  // Interface
  private NetworkResourcePool[] getResources(T entity) {
    Parameters params = entityToParamsMap.get(entity);
    if(params == null) {
      error(Messages.format(Messages.ERROR_NO_INFO_ABOUT_ENTITY, entity));
    }
    return params.resources;
  }

  private com.xj.anylogic.engine.presentation.ShapeRectangle getLocation(T entity) {
    Parameters params = entityToParamsMap.get(entity);
    if(params == null) {
      error(Messages.format(Messages.ERROR_NO_INFO_ABOUT_ENTITY, entity));
    }
    // Only row and position locate the rectangle; level is not passed, so all levels of one row
    // and position share a location.
    return params.storage.getLocationOfCell(params.row, params.position);
  }

  /**
   * Same lookup as getLocation, but returns the aisle point for the short move.
   */
  private com.xj.anylogic.engine.presentation.ShapeRectangle getLocationInAisle(T entity) {
    Parameters params = entityToParamsMap.get(entity);
    if(params == null) {
      error(Messages.format(Messages.ERROR_NO_INFO_ABOUT_ENTITY, entity));
    }
    return params.storage.getLocationInAisle(params.row, params.position);
  }

  /**
   * Returns seize.size(), while toString and the presentation read seize.queue.size().
   */
  public int queueSize() {
    return seize.size();
  }

  /**
   * Returns the delay stored at entry; its value is 0.0 if useDelay was off when the entity
   * entered.
   */
  private double getDelayTime(T entity) {
    Parameters params = entityToParamsMap.get(entity);
    if(params == null) {
      error(Messages.format(Messages.ERROR_NO_INFO_ABOUT_ENTITY, entity));
    }
    return params.delay;
  }

  @Override
  public String toString() {
    // Builds a multi-line text from localized messages: how the cell is chosen, resource and delay
    // settings, port counts and, only for the features in use, block contents.
    String s = getFullName() + ": NetworkStoragePut\n";
    s += Messages.get(Messages.NETSTORPUT_TOSTR_CELL_TO_PUT) +
        (autoChooseCell ? (Messages.get(Messages.NETSTORPUT_TOSTR_CELL_TO_PUT_CLOSEST) + (closeToFront ? Messages.get(Messages.NETSTORPUT_TOSTR_CELL_TO_PUT_CLOSEST_FRONT) : Messages.get(Messages.NETSTORPUT_TOSTR_CELL_TO_PUT_CLOSEST_BACK))) : Messages.get(Messages.NETSTORPUT_TOSTR_CELL_TO_PUT_SPECIFIED_EXPLICITLY))
        + "\n";
    s += Messages.get(Messages.NETSTORAGE_TOSTR_RESOURCES) + (useResources ? Messages.get(Messages.NETSTORAGE_TOSTR_RESOURCES_USED) : Messages.get(Messages.NETSTORAGE_TOSTR_RESOURCES_NOT_USED)) + "\n";
    s += Messages.get(Messages.NETSTORAGE_TOSTR_DELAY) + (useDelay ? Messages.get(Messages.NETSTORAGE_TOSTR_DELAY_ON) : Messages.get(Messages.NETSTORAGE_TOSTR_DELAY_OFF))
        + "\n";
    s += Messages.get(Messages.TOSTR_STD_IN) + needSeize.in + "\n";
    // The out port is mapped to two block outputs, so the one reported depends on the current
    // useResources value.
    s += Messages.get(Messages.TOSTR_STD_OUT) + (useResources ? release.out : needRelease.outT) + "\n";
    if(useResources) {
      s += Messages.get(Messages.NETSTORAGE_TOSTR_SEIZE_QUEUE_CONTAINS) + format(seize.queue.size()) + "\n";
    }
    s += Messages.get(Messages.NETSTORAGE_TOSTR_MOVING_ENTITIES) + format(moveToCell.size()) + "\n";
    if(useDelay) {
      s += Messages.get(Messages.NETSTORAGE_TOSTR_DELAY_CONTAINS) + format(delay.size()) + "\n";
    }
    return s;
  }

  /**
   * Per-entity values fixed at entry by evaluateParameters; serializable so that entityToParamsMap
   * can be written with this object.
   */
  private class Parameters implements java.io.Serializable {
    NetworkResourcePool[] resources;
    StorageAccess<T> storage;
    int row;
    int position;
    int level;
    double delay;

    private static final long serialVersionUID = 1L; // generated
  }

  // Presentation
  static final Font _textOutCount_Font = new Font("SansSerif", Font.PLAIN, 8);
  /**
   * All four count texts share one 8-point font instance.
   */
  static final Font _textInCount_Font = _textOutCount_Font;
  static final Font _textSizeQueue_Font = _textOutCount_Font;
  static final Font _textSize_Font = _textOutCount_Font;
  static final Color _rectangle4_LineColor = new Color(0xFF1B42AA, true);
  static final Color _line2_LineColor = new Color(0xFF1B42AA, true);
  static final Color _line_LineColor = new Color(0xFF1B42AA, true);
  static final Color _rectangle2_LineColor = new Color(0xFF1B42AA, true);
  static final Color _rectangle1_LineColor = new Color(0xFF1B42AA, true);
  static final Color _line3_LineColor = new Color(0xFF1B42AA, true);
  /**
   * Shape identifiers used by the switch-based presentation methods below; each method returns its
   * own value for these identifiers and defers every other identifier to the superclass.
   */
  static final int rectFill = 1; // presentation // generated //rectangle
  static final int rectangle4 = 2; // presentation // generated //rectangle
  static final int line2 = 3; // presentation // generated //line
  static final int line = 4; // presentation // generated //line
  static final int rectangle2 = 5; // presentation // generated //rectangle
  static final int rectangle1 = 6; // presentation // generated //rectangle
  static final int line3 = 7; // presentation // generated //line
  static final int polyline = 8; // presentation // generated //polyline
  static final int polyline1 = 9; // presentation // generated //polyline
  static final int textOutCount = 10; // presentation // generated //text
  static final int textInCount = 11; // presentation // generated //text
  static final int poly = 12; // presentation // generated //polygon
  static final int line4 = 13; // presentation // generated //line
  static final int line1 = 14; // presentation // generated //line
  static final int textSizeQueue = 15; // presentation // generated //text
  static final int cannotExitIndicator = 16; // presentation // generated //circle
  static final int clickSensitiveArea = 17; // presentation // generated //clickarea
  static final int textSize = 18; // presentation // generated //text
  static final int _presentation = 0; // generated //icon_group
  static final int _icon = -1; // generated //icon_group
  /**
   * Point offsets are relative to the shape's X and Y; for example, polyline at (77, 42) has
   * vertices (77, 42), (82, 46) and (77, 50).
   */
  private static final double[] _polyline_pointsDX = _polyline_pointsDX_xjal();
  static final double[] _polyline_pointsDX_xjal() {
    return new double[]{ 0.0, 5.0, 0.0 };
  }
  private static final double[] _polyline_pointsDY = _polyline_pointsDY_xjal();
  static final double[] _polyline_pointsDY_xjal() {
    return new double[]{ 0.0, 4.0, 8.0 };
  }
  private static final double[] _polyline1_pointsDX = _polyline1_pointsDX_xjal();
  static final double[] _polyline1_pointsDX_xjal() {
    return new double[]{ 0.0, 3.0, 7.0 };
  }
  private static final double[] _polyline1_pointsDY = _polyline1_pointsDY_xjal();
  static final double[] _polyline1_pointsDY_xjal() {
    return new double[]{ 0.0, -3.0, -3.0 };
  }
  private static final double[] _poly_pointsDX = _poly_pointsDX_xjal();
  static final double[] _poly_pointsDX_xjal() {
    return new double[]{ 0.0, 8.0, 8.0, 0.0 };
  }
  private static final double[] _poly_pointsDY = _poly_pointsDY_xjal();
  static final double[] _poly_pointsDY_xjal() {
    return new double[]{ 0.0, 0.0, 8.0, 8.0 };
  }

  /**
   * Clicks on clickSensitiveArea are consumed by returning true; any other shape gets the
   * superclass handling.
   */
  @Override
  public boolean onShapeClick(int _shape, int _cell, double _clickX, double _clickY) {
    switch(_shape) {
      case clickSensitiveArea: return true;
      default: return super.onShapeClick(_shape, _cell, _clickX, _clickY);
    } // switch(_shape)
  } // onShapeClick

  @Override
  public String getNameOfShape(int _shape) {
    switch(_shape) {
      case rectFill: return "rectFill";
      case rectangle4: return "rectangle4";
      case line2: return "line2";
      case line: return "line";
      case rectangle2: return "rectangle2";
      case rectangle1: return "rectangle1";
      case line3: return "line3";
      case polyline: return "polyline";
      case polyline1: return "polyline1";
      case textOutCount: return "textOutCount";
      case textInCount: return "textInCount";
      case poly: return "poly";
      case line4: return "line4";
      case line1: return "line1";
      case textSizeQueue: return "textSizeQueue";
      case cannotExitIndicator: return "cannotExitIndicator";
      case clickSensitiveArea: return "clickSensitiveArea";
      case textSize: return "textSize";
      default: return super.getNameOfShape(_shape);
    } // switch(_shape)
  } // getNameOfShape

  @Override
  public int getShapeType(int _shape) {
    switch(_shape) {
      case rectFill: return 6;
      case rectangle4: return 6;
      case line2: return 2;
      case line: return 2;
      case rectangle2: return 6;
      case rectangle1: return 6;
      case line3: return 2;
      case polyline: return 3;
      case polyline1: return 3;
      case textOutCount: return 9;
      case textInCount: return 9;
      case poly: return 3;
      case line4: return 2;
      case line1: return 2;
      case textSizeQueue: return 9;
      case cannotExitIndicator: return 8;
      case clickSensitiveArea: return 7;
      case textSize: return 9;
      default: return super.getShapeType(_shape);
    } // switch(_shape)
  } // getShapeType

  /**
   * The indicator is shown while either output, the direct one or the release one, reports a time
   * violation.
   */
  @Override
  public boolean isShapeVisible(int _shape) {
    switch(_shape) {
      case cannotExitIndicator: return needRelease.outT.timeViolation() || release.out.timeViolation();
      default: return super.isShapeVisible(_shape);
    } // switch(_shape)
  } // isShapeVisible

  @Override
  public double getShapeX(int _shape, int _cell) {
    switch(_shape) {
      case rectFill: return 64.0;
      case rectangle4: return 86.0;
      case line2: return 82.0;
      case line: return 80.0;
      case rectangle2: return 86.0;
      case rectangle1: return 80.0;
      case line3: return 88.0;
      case polyline: return 77.0;
      case polyline1: return 71.0;
      case textOutCount: return 90.0;
      case textInCount: return 60.0;
      case poly: return 61.0;
      case line4: return 64.0;
      case line1: return 55.0;
      case textSizeQueue: return 70.0;
      case cannotExitIndicator: return 100.0;
      case clickSensitiveArea: return 55.0;
      case textSize: return 72.0;
      default: return super.getShapeX(_shape, _cell);
    } // switch(_shape)
  } // getShapeX

  @Override
  public double getShapeY(int _shape, int _cell) {
    switch(_shape) {
      case rectFill: return 46.0;
      case rectangle4: return 43.0;
      case line2: return 49.0;
      case line: return 50.0;
      case rectangle2: return 53.0;
      case rectangle1: return 53.0;
      case line3: return 47.0;
      case polyline: return 42.0;
      case polyline1: return 49.0;
      case textOutCount: return 56.0;
      case textInCount: return 56.0;
      case poly: return 46.0;
      case line4: return 46.0;
      case line1: return 50.0;
      case textSizeQueue: return 36.0;
      case cannotExitIndicator: return 50.0;
      case clickSensitiveArea: return 40.0;
      case textSize: return 33.0;
      default: return super.getShapeY(_shape, _cell);
    } // switch(_shape)
  } // getShapeY

  @Override
  public Color getShapeLineColor(int _shape, int _cell) {
    switch(_shape) {
      case rectFill: return null;
      case rectangle4: return _rectangle4_LineColor;
      case line2: return _line2_LineColor;
      case line: return _line_LineColor;
      case rectangle2: return _rectangle2_LineColor;
      case rectangle1: return _rectangle1_LineColor;
      case line3: return _line3_LineColor;
      case polyline: return null;
      case cannotExitIndicator: return UtilitiesColor.red;
      case clickSensitiveArea: return null;
      default: return super.getShapeLineColor(_shape, _cell);
    } // switch(_shape)
  } // getShapeLineColor

  /**
   * rectFill colours by the seize queue: white when it holds no entities, lightSkyBlue while it is
   * below its capacity, gold at or above capacity.
   */
  @Override
  public Color getShapeFillColor(int _shape, int _cell) {
    switch(_shape) {
      case rectFill: return seize.queue.size() == 0 ? UtilitiesColor.white : seize.queue.size() < seize.queue.capacity ? UtilitiesColor.lightSkyBlue : UtilitiesColor.gold;
      case rectangle4: return UtilitiesColor.lightSkyBlue;
      case rectangle2: return null;
      case rectangle1: return null;
      case polyline: return UtilitiesColor.black;
      case polyline1: return null;
      case textOutCount: return UtilitiesColor.royalBlue;
      case textInCount: return UtilitiesColor.royalBlue;
      case poly: return null;
      case textSizeQueue: return UtilitiesColor.green;
      case cannotExitIndicator: return null;
      case clickSensitiveArea: return null;
      case textSize: return UtilitiesColor.green;
      default: return super.getShapeFillColor(_shape, _cell);
    } // switch(_shape)
  } // getShapeFillColor

  @Override
  public int getShapeLineStyle(int _shape, int _cell) {
    switch(_shape) {
      case rectFill: return 0;
      case rectangle4: return 0;
      case line2: return 0;
      case line: return 0;
      case rectangle2: return 0;
      case rectangle1: return 0;
      case line3: return 0;
      case polyline: return 0;
      case polyline1: return 0;
      case poly: return 0;
      case line4: return 0;
      case line1: return 0;
      case cannotExitIndicator: return 0;
      case clickSensitiveArea: return 0;
      default: return super.getShapeLineStyle(_shape, _cell);
    } // switch(_shape)
  } // getShapeLineStyle

  @Override
  public double getShapeLineWidth(int _shape, int _cell) {
    switch(_shape) {
      case cannotExitIndicator: return 3.0;
      default: return super.getShapeLineWidth(_shape, _cell);
    } // switch(_shape)
  } // getShapeLineWidth

  @Override
  public double getShapeLineDx(int _shape, int _cell) {
    switch(_shape) {
      case line2: return 0.0;
      case line: return 14.0;
      case line3: return 0.0;
      case line4: return 0.0;
      case line1: return 6.0;
      default: return super.getShapeLineDx(_shape, _cell);
    } // switch(_shape)
  } // getShapeLineDx

  @Override
  public double getShapeLineDy(int _shape, int _cell) {
    switch(_shape) {
      case line2: return 4.0;
      case line: return 0.0;
      case line3: return 6.0;
      case line4: return 8.0;
      case line1: return 0.0;
      default: return super.getShapeLineDy(_shape, _cell);
    } // switch(_shape)
  } // getShapeLineDy

  @Override
  public double getShapeWidth(int _shape, int _cell) {
    switch(_shape) {
      case rectFill: return 5.0;
      case rectangle4: return 4.0;
      case rectangle2: return 4.0;
      case rectangle1: return 4.0;
      case cannotExitIndicator: return 20.0;
      case clickSensitiveArea: return 40.0;
      default: return super.getShapeWidth(_shape, _cell);
    } // switch(_shape)
  } // getShapeWidth

  @Override
  public double getShapeHeight(int _shape, int _cell) {
    switch(_shape) {
      case rectFill: return 8.0;
      case rectangle4: return 4.0;
      case rectangle2: return 4.0;
      case rectangle1: return 4.0;
      case cannotExitIndicator: return 20.0;
      case clickSensitiveArea: return 20.0;
      default: return super.getShapeHeight(_shape, _cell);
    } // switch(_shape)
  } // getShapeHeight

  @Override
  public double getShapeRadiusX(int _shape, int _cell) {
    switch(_shape) {
      case cannotExitIndicator: return 10.0;
      case clickSensitiveArea: return 5.0;
      default: return super.getShapeRadiusX(_shape, _cell);
    } // switch(_shape)
  } // getShapeRadiusX

  @Override
  public double getShapeRadiusY(int _shape, int _cell) {
    switch(_shape) {
      case cannotExitIndicator: return 10.0;
      case clickSensitiveArea: return 5.0;
      default: return super.getShapeRadiusY(_shape, _cell);
    } // switch(_shape)
  } // getShapeRadiusY

  @Override
  public double[] getShapePointsDx(int _shape, int _cell) {
    switch(_shape) {
      case polyline: return _polyline_pointsDX;
      case polyline1: return _polyline1_pointsDX;
      case poly: return _poly_pointsDX;
      default: return super.getShapePointsDx(_shape, _cell);
    } // switch(_shape)
  } // getShapePointsDx

  @Override
  public double[] getShapePointsDy(int _shape, int _cell) {
    switch(_shape) {
      case polyline: return _polyline_pointsDY;
      case polyline1: return _polyline1_pointsDY;
      case poly: return _poly_pointsDY;
      default: return super.getShapePointsDy(_shape, _cell);
    } // switch(_shape)
  } // getShapePointsDy

  @Override
  public int getShapeNPoints(int _shape, int _cell) {
    switch(_shape) {
      case polyline: return 3;
      case polyline1: return 3;
      case poly: return 4;
      default: return super.getShapeNPoints(_shape, _cell);
    } // switch(_shape)
  } // getShapeNPoints

  /**
   * Live counters: entities that left, entities that entered, entities waiting in the seize queue,
   * and entities moving or delaying.
   */
  @Override
  public Object getShapeText(int _shape, int _cell) {
    switch(_shape) {
      // Counts the output that matches the current useResources value, the same choice toString
      // makes.
      case textOutCount: return useResources ? release.out.count() : needRelease.outT.count();
      case textInCount: return needSeize.in.count();
      case textSizeQueue: return seize.queue.size();
      case textSize: return moveToCell.size() + delay.size();
      default: return super.getShapeText(_shape, _cell);
    } // switch(_shape)
  } // getShapeText

  @Override
  public Font getShapeFont(int _shape, int _cell) {
    switch(_shape) {
      case textOutCount: return _textOutCount_Font;
      case textInCount: return _textInCount_Font;
      case textSizeQueue: return _textSizeQueue_Font;
      case textSize: return _textSize_Font;
      default: return super.getShapeFont(_shape, _cell);
    } // switch(_shape)
  } // getShapeFont

  @Override
  public int getShapeTextAlignment(int _shape, int _cell) {
    switch(_shape) {
      case textOutCount: return 0;
      case textInCount: return 2;
      case textSizeQueue: return 2;
      case textSize: return 0;
      default: return super.getShapeTextAlignment(_shape, _cell);
    } // switch(_shape)
  } // getShapeTextAlignment

  /**
   * Gives the two persistent shape groups for the identifiers _presentation and _icon, and null
   * for any other value.
   */
  public Object getPersistentShape(int _shape) {
    switch(_shape) {
      case _presentation: return presentation;
      case _icon: return icon;
      default: return null;
    } // switch(_shape)
  } // getPersistentShape

  ShapeTopLevelPresentationGroup presentation;
  ShapeGroup icon;

  // Model elements
  private void drawModelElements_Ports_xjal(com.xj.anylogic.engine.presentation.Panel _panel, java.awt.Graphics2D _g, boolean _publicOnly) {
    // The in and out ports are drawn at (50, 50) and (100, 50), the same points
    // onClickModelAt_Ports_xjal tests.
    drawPort(_panel, _g, 50, 50, -20, 10, null, in);
    drawPort(_panel, _g, 100, 50, 10, 10, null, out);
  }

  public void drawModelElements(com.xj.anylogic.engine.presentation.Panel _panel, java.awt.Graphics2D _g, boolean _publicOnly) {
    drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
  } // drawModelElements

  /**
   * Opens an inspect window on the first port whose area contains the click and reports it as
   * handled; otherwise returns false.
   */
  private boolean onClickModelAt_Ports_xjal(com.xj.anylogic.engine.presentation.Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
    if(modelElementContains(_x, _y, 50, 50)) {
      _panel.addInspect(50, 50, this, "in");
      return true;
    }
    if(modelElementContains(_x, _y, 100, 50)) {
      _panel.addInspect(100, 50, this, "out");
      return true;
    }
    return false;
  }

  public boolean onClickModelAt(com.xj.anylogic.engine.presentation.Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
    if(onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly)) return true;
    return false;
  } // onClickModelAt

  // Ports
  public com.xj.anylogic.engine.Port<Object, Object> in = new com.xj.anylogic.engine.Port<Object, Object>(this);
  public com.xj.anylogic.engine.Port<Object, Object> out = new com.xj.anylogic.engine.Port<Object, Object>(this);
  /**
   * Identifies the two ports by reference; any other port gives null.
   */
  public String getNameOf(com.xj.anylogic.engine.Port<?,?> _p){
    if(_p==in) return "in";
    if(_p==out) return "out";
    return null;
  }

  // Constructing, initializing, and starting the object
  public NetworkStoragePut(com.xj.anylogic.engine.Engine engine, com.xj.anylogic.engine.ActiveObject owner, com.xj.anylogic.engine.ActiveObjectCollection<? extends NetworkStoragePut> collection) {
    super(engine, owner, collection);
  }

  /**
   * Order matters: all blocks are instantiated first so that the hooks and presentation can refer
   * to them, the map is created before any entity can enter, and each block gets its parameters
   * before its own create().
   */
  public void create() {
    release = instantiate_release_xjal();
    moveToCell = instantiate_moveToCell_xjal();
    needRelease = instantiate_needRelease_xjal();
    needSeize = instantiate_needSeize_xjal();
    seize = instantiate_seize_xjal();
    needDelay = instantiate_needDelay_xjal();
    delay = instantiate_delay_xjal();
    // Creates entityToParamsMap; without this the first entry would find no map.
    setupPlainVariables_xjal();

    // The icon group lists shape identifiers 1 to 18, from rectFill to textSize.
    presentation = new ShapeTopLevelPresentationGroup(this, true, 0.0, 0.0, 0.0, 0.0,
    new Object[] {
    });
    icon = new ShapeGroup(this, true, 0.0, 0.0, 0.0,
    new Object[] {
    Integer.valueOf(1),
    Integer.valueOf(2),
    Integer.valueOf(3),
    Integer.valueOf(4),
    Integer.valueOf(5),
    Integer.valueOf(6),
    Integer.valueOf(7),
    Integer.valueOf(8),
    Integer.valueOf(9),
    Integer.valueOf(10),
    Integer.valueOf(11),
    Integer.valueOf(12),
    Integer.valueOf(13),
    Integer.valueOf(14),
    Integer.valueOf(15),
    Integer.valueOf(16),
    Integer.valueOf(17),
    Integer.valueOf(18)
    });
    // setupParameters_seize_xjal reads this object's animation parameters, so they must already
    // hold their values at this point.
    setupParameters_release_xjal(release);
    create_release_xjal(release);
    setupParameters_moveToCell_xjal(moveToCell);
    create_moveToCell_xjal(moveToCell);
    setupParameters_needRelease_xjal(needRelease);
    create_needRelease_xjal(needRelease);
    setupParameters_needSeize_xjal(needSeize);
    create_needSeize_xjal(needSeize);
    setupParameters_seize_xjal(seize);
    create_seize_xjal(seize);
    setupParameters_needDelay_xjal(needDelay);
    create_needDelay_xjal(needDelay);
    setupParameters_delay_xjal(delay);
    create_delay_xjal(delay);
    // Route: in to needSeize; needSeize true goes to moveToCell, false goes through seize to
    // moveToCell; moveToCell to needDelay; needDelay true goes to needRelease, false goes through
    // delay to needRelease; needRelease true leaves through out, false goes through release to
    // out.
    moveToCell.out.connect(needDelay.in);
    in.map(needSeize.in);
    out.map(release.out);
    needRelease.outF.connect(release.in);
    // out is mapped a second time, so both needRelease.outT and release.out feed the same outer
    // port.
    out.map(needRelease.outT);
    needSeize.outF.connect(seize.in);
    seize.out.connect(moveToCell.in);
    needSeize.outT.connect(moveToCell.in);
    needDelay.outT.connect(needRelease.in);
    needDelay.outF.connect(delay.in);
    delay.out.connect(needRelease.in);
    // Initial conditions and the onCreate callback run only after every block exists and every
    // connection is in place.
    assignInitialConditions_xjal();
    onCreate();
  }

  /**
   * Embedded blocks start before this object's onStartup callback.
   */
  public void start() {
    release.start();
    moveToCell.start();
    needRelease.start();
    needSeize.start();
    seize.start();
    needDelay.start();
    delay.start();
    onStartup();
  }

  // Custom data
  private void writeObject(java.io.ObjectOutputStream _stream) throws java.io.IOException {
    _stream.defaultWriteObject();
    writeCustomData(_stream);
  }

  /**
   * After default deserialization each embedded block and port has its owner set back to this
   * object before the remaining data is read.
   */
  private void readObject(java.io.ObjectInputStream _stream) throws java.io.IOException, java.lang.ClassNotFoundException {
    _stream.defaultReadObject();
    release.restoreOwner(this);
    moveToCell.restoreOwner(this);
    needRelease.restoreOwner(this);
    needSeize.restoreOwner(this);
    seize.restoreOwner(this);
    needDelay.restoreOwner(this);
    delay.restoreOwner(this);
    in.restoreOwner(this);
    out.restoreOwner(this);
    finishReadObject_xjal(_stream, NetworkStoragePut.class);
  }

  // Plain variables
  public void setupPlainVariables_xjal() {
    // Each call replaces the map with an empty one, dropping every stored record.
    entityToParamsMap = new HashMap<T, Parameters>();
  }

  /**
   * Returns the seven embedded blocks in the order they are instantiated in create().
   */
  public java.util.List<Object> getEmbeddedObjects() {
    java.util.LinkedList<Object> list = new java.util.LinkedList<Object>();
    list.add(release);
    list.add(moveToCell);
    list.add(needRelease);
    list.add(needSeize);
    list.add(seize);
    list.add(needDelay);
    list.add(delay);
    return list;
  }

  /**
   * Destroys this object first and then each embedded block in creation order.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    release.onDestroy();
    moveToCell.onDestroy();
    needRelease.onDestroy();
    needSeize.onDestroy();
    seize.onDestroy();
    needDelay.onDestroy();
    delay.onDestroy();
  }
}
