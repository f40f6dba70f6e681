/*
 * Holds entities in an embedded Queue until resource units are granted to the entity at its head,
 * then pushes that entity out through the out port. Entities arrive through in, which is mapped to
 * the queue's input. The queue calls back into this block on enter, at exit, on timeout and on
 * preemption, and those callbacks request or cancel units in a ResourcePool chosen per entity or
 * taken from the access port. A request for zero units skips the pool and restarts the
 * goWithoutResources event, whose action takes the same granted path with no pool. Parameter
 * setters keep this block's fields and the queue's matching fields in step, and the rest of the
 * class supplies icon shapes, port drawing, click handling and serialization hooks for the engine.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.ShapeText;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 *  This block is used to seize (request) resource units from one or more resource pools.  
 */ 
@SuppressWarnings({"all"})
public class  Seize<T extends Entity>  extends ActiveObject
{
 // Passes engine, owner and collection straight to ActiveObject; the embedded queue is built
 // later, in create(), not here.
 public Seize ( Engine _root_engine, ActiveObject _root_owner, ActiveObjectCollection<? extends Seize> _root_objects )
 {
  super ( _root_engine,  _root_owner,  (ActiveObjectCollection) _root_objects );
 }

 // Order matters: the queue must be instantiated before its parameters are copied into it, and the
 // copy runs before the queue's own create() so the queue is created with this block's current
 // parameter values; the user hook onCreate runs last.
 public void create()
 {
  queue = instantiate_queue_xjal(); // create
  setupPlainVariables_xjal();
  setupParameters_queue_xjal(queue);
  create_queue_xjal(queue);
  
  
 
  // links between ports
  in.map( queue.in );
  // Entities leaving the queue by timeout or preemption exit through these two ports rather than
  // through out, so they never reach granted or onExit.
  outTimeout.map( queue.outTimeout );
  outPreempted.map( queue.outPreempted );
  
  assignInitialConditions_xjal();
  
  
  onCreate();
 }

 // Starts the event and the queue before onStartup, which registers the out and access ports.
 public void start()
 {
  goWithoutResources.start(); 
  
  
  queue.start();
  
  
  onStartup();
 }

 // Registration of out and access happens only here, after super.onStartup, and is undone in
 // onDestroy.
 public void onStartup()
 {
  super.onStartup();
  
  out.register(); 
  access.register(); 
  
 }
  
 
 public void setupPlainVariables_xjal()
 {
 }
  
 
 // Returns the owner only when it is a Service; any other owner, or no owner, gives null.
 public Service get_Service()
 {
  ActiveObject owner = getOwner();
  if ( owner instanceof Service )
   return (Service)owner;
  return null;
 }
 
 
 // The queue is the only embedded object listed; ports and the event are not included.
 public List<Object> getEmbeddedObjects()
 {
  LinkedList<Object> res = new LinkedList<Object>();
  
  // the island objects
  res.add( queue );
  
  return res;
 }
 
 
 // Destroys the event and the queue, then unregisters the two ports that onStartup registered.
 @Override
 public void onDestroy()
 {
  super.onDestroy();
  goWithoutResources.onDestroy();
  queue.onDestroy();
  out.unregister();
  access.unregister();
 }
 
 
 // === user-defined functions for java code in action methods === 
 public int quantity( T _entity )
 { return 1;
 }// quantity(T)
 
 
 // Called from the queue's enter callback, before cancelRequestPreempted runs. The quantity hook
 // above asks for one unit by default; overriding it to return 0 sends the entity through
 // goWithoutResources instead of a pool.
 public void onEnter( T _entity )
 {
 }// onEnter(T)
 
 
 // Receives the quantity and pool of the grant; on the zero-quantity path they are 0 and null.
 public void onExit( T _entity,int _quantity,ResourcePool _pool )
 {
 }// onExit(T,int,ResourcePool)
 
 
 // The default null makes requestResource and cancelRequest fall back to the pool from the access
 // port.
 public ResourcePool resourcePool( T _entity )
 { return null;
 }// resourcePool(T)
 
 
 // Returned to the queue as each entity's timeout; the default positive infinity is the value used
 // unless overridden.
 public double timeout( T _entity )
 { return Double.POSITIVE_INFINITY;
 }// timeout(T)
 
 
 // Runs after the entity's pending pool request has already been cancelled.
 public void onExitTimeout( T _entity )
 {
 }// onExitTimeout(T)
 
 
 // Returned to the queue as each entity's priority; by default every entity gets 0.
 public double priority( T _entity )
 { return 0;
 }// priority(T)
 
 
 // Like onExitTimeout, this runs after cancelRequest for the entity.
 public void onExitPreempted( T _entity )
 {
 }// onExitPreempted(T)
 
  
  
  
  // Enter callback: runs the user hook first, then, with preemption enabled, may cancel the
  // request of the entity pushed back to second place.
  private void _queue_onEnter_xjal( Queue<T> _self, T _entity){onEnter( _entity );
  cancelRequestPreempted( _entity );
 }
 // At-exit callback starts the resource request; the entity stays in the queue until granted
 // removes it.
 private void _queue_onAtExit_xjal( Queue<T> _self, T _entity){requestResource( _entity ); 
 }
 // Bridges the queue's per-entity timeout query, and below its priority query, to the overridable
 // hooks.
 private double _queue_timeout_xjal( Queue<T> _self, T _entity){return timeout( _entity ); 
 }
 // Cancelling before the user hook means the pool no longer holds a request for the entity when
 // onExitTimeout sees it.
 private void _queue_onExitTimeout_xjal( Queue<T> _self, T _entity){cancelRequest( _entity );
  onExitTimeout( _entity );
 }
 private double _queue_priority_xjal( Queue<T> _self, T _entity){return priority( _entity ); 
 }
 // Same order as the timeout path: cancel the pending request first, then call the user hook.
 private void _queue_onExitPreempted_xjal( Queue<T> _self, T _entity){cancelRequest( _entity );
  onExitPreempted( _entity );
 }  
  
  
 // Called with the quantity and pool of a grant, or with 0 and null from goWithoutResources. It
 // takes the queue's first entity rather than looking one up, so every grant goes to whichever
 // entity is at the head; onExit sees it before it is pushed through out.
 void granted( int _q,ResourcePool _pool )
 {T entity = queue.removeFirst(); 
  onExit( entity,_q,_pool ); 
  out.take( entity ); 
 }
  
  
 // Example: quantity 2 with resourcePool returning null takes the pool from
 // access.getResourcePool() and requests 2 units for the entity, with this block as requester;
 // quantity 0 instead restarts goWithoutResources, whose action calls granted(0, null).
 private void requestResource( T _entity )
 {int qty = quantity( _entity );
  if ( qty == 0  ) 
  {
   goWithoutResources.restart(); 
  }
  // resource units are needed
  else  
  {
   // A per-entity pool from the hook takes precedence over the pool on the access port.
   ResourcePool pool = resourcePool( _entity );
   if ( pool == null )
    pool = access.getResourcePool();
   // If neither source yields a pool, error is called with the no-resource-pool message.
   if ( pool == null )
    error( Messages.format( Messages.ERROR_SEIZE_NO_RESOURCE_POOL ) );
   pool.request( this,_entity,qty ); 
  } 
 }// requestResource( T _entity )
 
 
 // Resolves the pool exactly as requestResource does, so resourcePool must give the same answer
 // for an entity at request time and at cancel time for the cancel to reach the pool that holds
 // the request.
 private void cancelRequest( T _entity )
 {ResourcePool pool = resourcePool( _entity );
  if ( pool == null )
   pool = access.getResourcePool();
  if ( pool == null )
   error( Messages.format( Messages.ERROR_SEIZE_NO_RESOURCE_POOL ) );
  pool.cancel( _entity );
 }// cancelRequest( T _entity )
 
 // Builds a multi-line summary: capacity, the timeout and preemption flags, the standard ports,
 // the entity count and the entities themselves.
 public String toString()
 {String s = getFullName() + ": Seize\n";
  s += Messages.get(Messages.TOSTR_CAPACITY) + format( queue.capacity ) + "\n";
  s += Messages.get(Messages.TOSTR_TIMEOUT) + (enableTimeout ? Messages.get(Messages.TOSTR_ENABLED) : Messages.get(Messages.TOSTR_DISABLED)) + "\n";
  s += Messages.get(Messages.TOSTR_PREEMPTION) + (enablePreemption ? Messages.get(Messages.TOSTR_ENABLED) : Messages.get(Messages.TOSTR_DISABLED)) + "\n";
  s += Messages.get(Messages.TOSTR_STD_IN) + queue.in + "\n";
  s += Messages.get(Messages.TOSTR_STD_OUT) + out + "\n";
  // The timeout and preemption ports are listed only when their flags are on.
  if ( enableTimeout )
   s += Messages.get(Messages.TOSTR_OUTTIMEOUT) + queue.outTimeout + "\n";
  if ( enablePreemption )
   s += Messages.get(Messages.TOSTR_OUTPREEMPTED) + queue.outPreempted + "\n";
  s += Messages.get(Messages.TOSTR_CONTAINS) + format( queue.size() ) + "\n";
  // Lists at most 100 entities: the counter is checked after each append, so the 100th entity is
  // printed and then the loop stops; with 150 entities, 100 lines are printed followed by the
  // trailing "  ...".
  int count = 0;
  for ( Entity entity : queue.queue )
  {s += "  " + entity + "\n";
   if ( ++count >= 100 )
    break;
  }
  if ( queue.size() > 100 )
   s += "  ...";
  return s;
 }// toString()
 
 
 // Delegates to the queue, so the index follows the queue's own ordering, where index 0 is the
 // head.
 public T get( int _index )
 {return queue.get( _index );
 }// get( int _index )
 
 
 // Cancels the pool request only when the queue actually held the entity; a null result means
 // nothing was removed and no pool is contacted.
 public T remove( T _entity )
 {T res = queue.remove( _entity );
  if ( res != null )
   cancelRequest( res );
  return res;
 }// remove( T _entity )
 
 
 public int size() {return queue.size(); } 
 
 
 
 
 // Runs on every entry. It acts only when preemption is on, the new entity is now at index 0, and
 // at least one other entity sits behind it. Example: queue [A, B] with a new entity N placed
 // first becomes [N, A, B], and A's request is cancelled.
 private void cancelRequestPreempted( T _entity )
 {if ( !enablePreemption )
   return;
  // Reference comparison: only the very object that just entered counts as the new head.
  if ( _entity != queue.get(0) )
   return;
  if ( queue.size() <= 1 )
   return;
  cancelRequest( queue.get(1) );
 }// cancelRequestPreempted( T _entity )
 
 
 
 // === parameters ===
 public int capacity; 
 
 /**  
 * The flag specifying whether the capacity is the maximum one.  
 */
 public boolean maximumCapacity; 
 
 /**  
 * The flag specifying whether the timeout is enabled.  
 */
 public boolean enableTimeout; 
 
 /**  
 * The flag specifying whether preemption is enabled at the given block.  
 */
 public boolean enablePreemption; 
 
 /**  
 * The shape the incoming entities move along.  
 */
 public Shape animationGuide; 
 
 /**  
 * The parameter defining the entities' movement type in the seize block.  
 */
 public int animationType; 
 
 /**  
 * The parameter defining the entity orientation along the animation shape.  
 */
 public boolean animationForward; 
 
 /**  
 * Collect statistics by the given block  
 */
 public boolean enableStats; 
 
 // Each parameter below has a default-value method, a setter and an onChange_ method. Each setter
 // returns early on an unchanged value, stores it, pushes it to the queue, then calls onChange().
 // Capacity defaults to 100.
 public int _capacity_DefaultValue_xjal ( )
 {return 100; } 

 public void set_capacity( int _v )
 {if ( _v == capacity )
   return;
  
  capacity =  _v; onChange_capacity(); 
  
  onChange();
 }
  
  
 // Forwards the new capacity to the queue's own setter, so the two values stay equal after any
 // change.
 void onChange_capacity()
 {
  queue.set_capacity( capacity ); 
 }
  
 public boolean _maximumCapacity_DefaultValue_xjal ( )
 {return false; } 

 public void set_maximumCapacity( boolean _v )
 {if ( _v == maximumCapacity )
   return;
  
  maximumCapacity =  _v; onChange_maximumCapacity(); 
  
  onChange();
 }
  
  
 void onChange_maximumCapacity()
 {
  queue.set_maximumCapacity( maximumCapacity ); 
 }
  
 public boolean _enableTimeout_DefaultValue_xjal ( )
 {return false; } 

 public void set_enableTimeout( boolean _v )
 {if ( _v == enableTimeout )
   return;
  
  enableTimeout =  _v; onChange_enableTimeout(); 
  
  onChange();
 }
  
  
 void onChange_enableTimeout()
 {
  queue.set_enableTimeout( enableTimeout ); 
 }
  
 public boolean _enablePreemption_DefaultValue_xjal ( )
 {return false; } 

 public void set_enablePreemption( boolean _v )
 {if ( _v == enablePreemption )
   return;
  
  enablePreemption =  _v; onChange_enablePreemption(); 
  
  onChange();
 }
  
  
 void onChange_enablePreemption()
 {
  queue.set_enablePreemption( enablePreemption ); 
 }
  
 public Shape _animationGuide_DefaultValue_xjal ( )
 {return null; } 

 // The check is by reference, so an equal but distinct shape object still counts as a change.
 public void set_animationGuide( Shape _v )
 {if ( _v == animationGuide )
   return;
  
  animationGuide =  _v; onChange_animationGuide(); 
  
  onChange();
 }
  
  
 void onChange_animationGuide()
 {
  queue.set_animationGuide( animationGuide ); 
 }
  
 // Default movement type is Animator.PATH; the other animation defaults are a null guide and
 // forward orientation.
 public int _animationType_DefaultValue_xjal ( )
 {return Animator.PATH; } 

 public void set_animationType( int _v )
 {if ( _v == animationType )
   return;
  
  animationType =  _v; onChange_animationType(); 
  
  onChange();
 }
  
  
 void onChange_animationType()
 {
  queue.set_animationType( animationType ); 
 }
  
 public boolean _animationForward_DefaultValue_xjal ( )
 {return true; } 

 public void set_animationForward( boolean _v )
 {if ( _v == animationForward )
   return;
  
  animationForward =  _v; onChange_animationForward(); 
  
  onChange();
 }
  
  
 void onChange_animationForward()
 {
  queue.set_animationForward( animationForward ); 
 }
  
 public boolean _enableStats_DefaultValue_xjal ( )
 {return false; } 

 public void set_enableStats( boolean _v )
 {if ( _v == enableStats )
   return;
  
  enableStats =  _v; onChange_enableStats(); 
  
  onChange();
 }
  
  
 void onChange_enableStats()
 {
  queue.set_enableStats( enableStats ); 
 }
  
 // Assigns defaults straight to the fields, bypassing the setters, so neither onChange_ methods
 // nor onChange run and the queue is not touched; create() later copies these values into the
 // queue.
 public void setParametersToDefaultValues() 
 {
  super.setParametersToDefaultValues(); 
 
  capacity =  _capacity_DefaultValue_xjal(); 
 
  maximumCapacity =  _maximumCapacity_DefaultValue_xjal(); 
 
  enableTimeout =  _enableTimeout_DefaultValue_xjal(); 
 
  enablePreemption =  _enablePreemption_DefaultValue_xjal(); 
 
  animationGuide =  _animationGuide_DefaultValue_xjal(); 
 
  animationType =  _animationType_DefaultValue_xjal(); 
 
  animationForward =  _animationForward_DefaultValue_xjal(); 
 
  enableStats =  _enableStats_DefaultValue_xjal(); 
 }
 
 
 // === events === 
 public EventTimeout goWithoutResources = new EventTimeout( this ); 

 // goWithoutResources is the only event this block names; any other event is passed to the
 // superclass.
 public String getNameOf( EventTimeout _e )
 {if ( _e == goWithoutResources )
   return "goWithoutResources";
  return super.getNameOf( _e );
 }
 
 public int getModeOf( EventTimeout _e )
 {if ( _e == goWithoutResources )
   return 3;
  return super.getModeOf( _e );
 }
 
 public double getFirstOccurrenceTime( EventTimeout _e )
 {if ( _e == goWithoutResources)
   return 0.0;
  return super.getFirstOccurrenceTime( _e );
 }
 
 // The timeout evaluates to 0.0, which is the delay used each time requestResource restarts the
 // event.
 public double evaluateTimeoutOf( EventTimeout _e )
 {if ( _e == goWithoutResources)
   return 0.0;
  return super.evaluateTimeoutOf( _e );
 }
 
 // The action hands the head entity out with quantity 0 and no pool, through the same granted path
 // as a real grant.
 public void executeActionOf( EventTimeout _e )
 {if ( _e == goWithoutResources )
  {granted( 0,null ); 
   return;
  }
  super.executeActionOf( _e );
 }
 
 
 // === embedded objects === 
 
 public String getNameOf( ActiveObject _ao )
 {if ( _ao == queue ) 
   return "queue"; 
  // Unlike the event lookup, an unknown object gets null here instead of a superclass answer.
  return null;
 }
 
 public String getNameOf( ActiveObjectCollection<?> aOC )
 {return null; }
 
  
 // embedded object: queue 
  public Queue<T> queue; 
   
 
 // Builds the queue as an anonymous subclass whose callbacks forward to this block's private
 // bridge methods, passing the queue itself as the first argument.
 private Queue<T> instantiate_queue_xjal() 
 {Queue<T> _object = new Queue<T>( getEngine(), this, null ) 
 {private static final long serialVersionUID = 1163150440815L; 
 
  public void onEnter( T _entity )
  {Seize.this._queue_onEnter_xjal( this, _entity );}
  
  
  public void onAtExit( T _entity )
  {Seize.this._queue_onAtExit_xjal( this, _entity );}
  
  
  public double timeout( T _entity )
  {return Seize.this._queue_timeout_xjal( this, _entity );}
  
  
  public void onExitTimeout( T _entity )
  {Seize.this._queue_onExitTimeout_xjal( this, _entity );}
  
  
  public double priority( T _entity )
  {return Seize.this._queue_priority_xjal( this, _entity );}
  
  
  public void onExitPreempted( T _entity )
  {Seize.this._queue_onExitPreempted_xjal( this, _entity );}
  
 };
 return _object; 
 }
 // Copies every current parameter field directly into the queue's fields, without calling its
 // setters or change hooks.
 private void setupParameters_queue_xjal( Queue<T> agentObject )
 {
  agentObject.capacity =  capacity; 
 
  agentObject.maximumCapacity =  maximumCapacity; 
 
  agentObject.enableTimeout =  enableTimeout; 
 
  agentObject.enablePreemption =  enablePreemption; 
 
  agentObject.animationGuide =  animationGuide; 
 
  agentObject.animationType =  animationType; 
 
  agentObject.animationForward =  animationForward; 
 
  agentObject.enableStats =  enableStats; 
 }
 private void create_queue_xjal( Queue<T> self )
 {self.create();  }
 
 
 // === ports ===
 
 public String getNameOf( Port<?, ?> _p )
 {if ( _p == in )
   return "in";
  if ( _p == out )
   return "out";
  if ( _p == access )
   return "access";
  if ( _p == outTimeout )
   return "outTimeout";
  if ( _p == outPreempted )
   return "outPreempted";
  // Any port not owned by this block gets null.
  return null;
 }
 
 public Port<Object, Object> in = new Port( this );
 // Besides pushing granted entities onward, out feeds the icon: its count drives textOutCount, and
 // its timeViolation flag shows cannotExitIndicator.
 public OutPortPush out = new OutPortPush( this );
 // Provides the fallback ResourcePool whenever resourcePool returns null for an entity.
 public ResourceAccessPort access = new ResourceAccessPort( this );
 public Port<Object, Object> outTimeout = new Port( this );
 public Port<Object, Object> outPreempted = new Port( this );
 
  
 
 // === icon content === 
 static final int _text1 = 1;
 static final int _text = 2;
 static final int rectFill = 3;
 static final int line = 4;
 static final int line1 = 5;
 static final int textOutCount = 6;
 static final int textInCount = 7;
 static final int textSize = 8;
 static final int poly = 9;
 static final int line3 = 10;
 static final int line4 = 11;
 static final int oval = 12;
 static final int poly1 = 13;
 static final int textOutTimeoutCount = 14;
 static final int clickSensitiveArea = 15;
 static final int cannotExitIndicator = 16;
 static final int textOutPreemptedCount = 17;
 // Ids 1 to 17 name icon shapes; presentation is 0, and icon is -1, the group id whose members are
 // _icon_content.
 static final int presentation = 0;

 static final int icon = -1;
 

 // Member list returned for the icon group by getShapeGroupContent.
 static final int[] _icon_content = { _text1, _text, rectFill, line, line1, textOutCount, textInCount, textSize, poly, line3, line4, oval, poly1, textOutTimeoutCount, clickSensitiveArea, cannotExitIndicator, textOutPreemptedCount };
 
 
 
 // The texts share two font objects: 7-point for the letter labels and 8-point for all five
 // counters.
 static final Font _text1_Font = new Font( "SansSerif", Font.PLAIN, 7 );
 static final Font _text_Font = _text1_Font ;
 static final Font _textOutCount_Font = new Font( "SansSerif", Font.PLAIN, 8 );
 static final Font _textInCount_Font = _textOutCount_Font ;
 static final Font _textSize_Font = _textOutCount_Font ;
 static final Font _textOutTimeoutCount_Font = _textOutCount_Font ;
 static final Font _textOutPreemptedCount_Font = _textOutCount_Font ;
 
 
 
 // Polygon point offsets are computed once, when the class loads, and the same arrays are returned
 // on every call.
 private static final double[] _poly_pointsDX = _poly_pointsDX_xjal();
 private static final double[] _poly_pointsDY = _poly_pointsDY_xjal();
 private static final double[] _poly1_pointsDX = _poly1_pointsDX_xjal();
 private static final double[] _poly1_pointsDY = _poly1_pointsDY_xjal();
 
 
 // Offsets for poly give the corners (0,0), (13,0), (13,8) and (0,8), a 13 by 8 outline drawn at
 // (63, 46).
 static final double[] _poly_pointsDX_xjal()
 {  
  double[] pointsDX = new double[4];
  int index = 0;
  pointsDX[index++] = 0.0;
  pointsDX[index++] = 13.0;
  pointsDX[index++] = 13.0;
  pointsDX[index++] = 0.0;
 
  return pointsDX;
 }
 static final double[] _poly_pointsDY_xjal()
 {  
  double[] pointsDY = new double[4];
  int index = 0;
  pointsDY[index++] = 0.0;
  pointsDY[index++] = 0.0;
  pointsDY[index++] = 8.0;
  pointsDY[index++] = 8.0;
 
  return pointsDY;
 }
 // poly1 is a triangle with points (0,0), (4,-5) and (8,0), its peak 5 units above its base, drawn
 // at (76, 63).
 static final double[] _poly1_pointsDX_xjal()
 {  
  double[] pointsDX = new double[3];
  int index = 0;
  pointsDX[index++] = 0.0;
  pointsDX[index++] = 4.0;
  pointsDX[index++] = 8.0;
 
  return pointsDX;
 }
 static final double[] _poly1_pointsDY_xjal()
 {  
  double[] pointsDY = new double[3];
  int index = 0;
  pointsDY[index++] = 0.0;
  pointsDY[index++] = -5.0;
  pointsDY[index++] = 0.0;
 
  return pointsDY;
 }
 
 // Only clickSensitiveArea claims a click; every other shape defers to the superclass.
 public boolean onShapeClick( int _content, int _shapeIdx, double _x, double _y )
 {switch( _content )
  {
   case clickSensitiveArea:  
    return true;
 
   default:
    return super.onShapeClick( _content,_shapeIdx,_x,_y );
  }  
 }
 
 public int[] getShapeGroupContent( int _content )
 {switch( _content )
  {
   case icon:
    return _icon_content;

   default:
    return super.getShapeGroupContent( _content );
  }
 }
 
 public String getNameOfShape( int _shape )
 {switch( _shape )
  {
   case rectFill:
    return "rectFill";
   case line:
    return "line";
   case line1:
    return "line1";
   case textOutCount:
    return "textOutCount";
   case textInCount:
    return "textInCount";
   case textSize:
    return "textSize";
   case poly:
    return "poly";
   case line3:
    return "line3";
   case line4:
    return "line4";
   case oval:
    return "oval";
   case poly1:
    return "poly1";
   case textOutTimeoutCount:
    return "textOutTimeoutCount";
   case clickSensitiveArea:
    return "clickSensitiveArea";
   case cannotExitIndicator:
    return "cannotExitIndicator";
   case textOutPreemptedCount:
    return "textOutPreemptedCount";
   default:
    return super.getNameOfShape( _shape );
  }
 }

 // Shapes of the same kind share one type code: all four lines return 2 and all five counters
 // return 9.
 public int getShapeType( int _shape )
 {switch( _shape )
  {
   case icon:
    return 0;
   case presentation:
    return 0;
   case rectFill:
    return 6;
   case line:
    return 2;
   case line1:
    return 2;
   case textOutCount:
    return 9;
   case textInCount:
    return 9;
   case textSize:
    return 9;
   case poly:
    return 3;
   case line3:
    return 2;
   case line4:
    return 2;
   case oval:
    return 8;
   case poly1:
    return 3;
   case textOutTimeoutCount:
    return 9;
   case clickSensitiveArea:
    return 7;
   case cannotExitIndicator:
    return 8;
   case textOutPreemptedCount:
    return 9;
   default:
    return super.getShapeType( _shape );
  }
 }
 
 // The timeout and preempted counters take their visibility from the queue by passing this class's
 // poly1 and clickSensitiveArea ids, so the result depends on what the queue's shapes with those
 // id numbers report.
 public boolean isShapeVisible( int _shape )
 {switch( _shape )
  {
   case textOutTimeoutCount:
    return queue.isShapeVisible( poly1 );
   case cannotExitIndicator:
    return out.timeViolation();
   case textOutPreemptedCount:
    return queue.isShapeVisible( clickSensitiveArea );
   default:
    return super.isShapeVisible( _shape );
  }
 }
 
 // Shape positions lie between the in port at x 50 and the out port at x 100, the same positions
 // the ports are drawn at below.
 public double getShapeX( int _shape, int _index )
 {switch( _shape )
  {
   case rectFill:
    return 66.0;
   case line:
    return 55.0;
   case line1:
    return 83.0;
   case textOutCount:
    return 90.0;
   case textInCount:
    return 60.0;
   case textSize:
    return 70.0;
   case poly:
    return 63.0;
   case line3:
    return 66.0;
   case line4:
    return 71.0;
   case oval:
    return 80.0;
   case poly1:
    return 76.0;
   case textOutTimeoutCount:
    return 86.0;
   case clickSensitiveArea:
    return 55.0;
   case cannotExitIndicator:
    return 100.0;
   case textOutPreemptedCount:
    return 54.0;
   default:
    return super.getShapeX( _shape, _index );
  }
 }
 
 public double getShapeY( int _shape, int _index )
 {switch( _shape )
  {
   case rectFill:
    return 46.0;
   case line:
    return 50.0;
   case line1:
    return 50.0;
   case textOutCount:
    return 56.0;
   case textInCount:
    return 56.0;
   case textSize:
    return 28.0;
   case poly:
    return 46.0;
   case line3:
    return 46.0;
   case line4:
    return 46.0;
   case oval:
    return 50.0;
   case poly1:
    return 63.0;
   case textOutTimeoutCount:
    return 32.0;
   case clickSensitiveArea:
    return 40.0;
   case cannotExitIndicator:
    return 50.0;
   case textOutPreemptedCount:
    return 32.0;
   default:
    return super.getShapeY( _shape, _index );
  }
 }
 
 // A null line colour is returned for the filled rectangle, the triangle and the click area.
 public Color getShapeLineColor( int _shape, int _index )
 {switch( _shape )
  {
   case rectFill:
    return null ;
   case poly1:
    return null ;
   case clickSensitiveArea:
    return null ;
   case cannotExitIndicator:
    return UtilitiesColor.red;
   default:
    return super.getShapeLineColor( _shape, _index );
  }
 }
 
 // rectFill takes its fill from the queue's shape with the same id, so the icon colour follows the
 // queue.
 public Color getShapeFillColor( int _shape, int _index )
 {switch( _shape )
  {
   case rectFill:
    return queue.getShapeFillColor( rectFill );
   case textOutCount:
    return UtilitiesColor.royalBlue;
   case textInCount:
    return UtilitiesColor.royalBlue;
   case textSize:
    return UtilitiesColor.green;
   case poly:
    return null ;
   case oval:
    return UtilitiesColor.white;
   case poly1:
    return UtilitiesColor.red;
   case textOutTimeoutCount:
    return UtilitiesColor.royalBlue;
   case clickSensitiveArea:
    return null ;
   case cannotExitIndicator:
    return null ;
   case textOutPreemptedCount:
    return UtilitiesColor.royalBlue;
   default:
    return super.getShapeFillColor( _shape, _index );
  }
 }
 
 public int getShapeLineStyle( int _shape, int _index )
 {switch( _shape )
  {
   case rectFill:
    return 0;
   case line:
    return 0;
   case line1:
    return 0;
   case poly:
    return 0;
   case line3:
    return 0;
   case line4:
    return 0;
   case oval:
    return 0;
   case poly1:
    return 0;
   case clickSensitiveArea:
    return 0;
   case cannotExitIndicator:
    return 0;
   default:
    return super.getShapeLineStyle( _shape, _index );
  }
 }
 
 public double getShapeLineWidth( int _shape, int _index )
 {switch( _shape )
  {
   case cannotExitIndicator:
    return 3.0;
   default:
    return super.getShapeLineWidth( _shape, _index );
  }
 }
 
 // Each line runs from its (x, y) by (dx, dy): line goes 6 units right from (55,50), line1 12
 // units right from (83,50), and line3 and line4 drop 8 units from y 46, matching the 8-unit
 // height of poly.
 public double getShapeLineDx( int _shape, int _index )
 {switch( _shape )
  {
   case line:
    return 6.0;
   case line1:
    return 12.0;
   case line3:
    return 0.0;
   case line4:
    return 0.0;
   default:
    return super.getShapeLineDx( _shape, _index );
  }
 }
 
 public double getShapeLineDy( int _shape, int _index )
 {switch( _shape )
  {
   case line:
    return 0.0;
   case line1:
    return 0.0;
   case line3:
    return 8.0;
   case line4:
    return 8.0;
   default:
    return super.getShapeLineDy( _shape, _index );
  }
 }
 
 public double getShapeWidth( int _shape, int _index )
 {switch( _shape )
  {
   case rectFill:
    return 10.0;
   case oval:
    return 6.0;
   case clickSensitiveArea:
    return 40.0;
   case cannotExitIndicator:
    return 20.0;
   default:
    return super.getShapeWidth( _shape, _index );
  }
 }
 
 public double getShapeHeight( int _shape, int _index )
 {switch( _shape )
  {
   case rectFill:
    return 8.0;
   case oval:
    return 6.0;
   case clickSensitiveArea:
    return 20.0;
   case cannotExitIndicator:
    return 20.0;
   default:
    return super.getShapeHeight( _shape, _index );
  }
 }
 
 // cannotExitIndicator's radius of 10 is half of its 20-unit width and height; clickSensitiveArea,
 // 40 by 20, gets radius 5.
 public double getShapeRadiusX( int _shape, int _index )
 {switch( _shape )
  {
   case oval:
    return 3.0;
   case clickSensitiveArea:
    return 5.0;
   case cannotExitIndicator:
    return 10.0;
   default:
    return super.getShapeRadiusX( _shape, _index );
  }
 }
 
 public double getShapeRadiusY( int _shape, int _index )
 {switch( _shape )
  {
   case oval:
    return 3.0;
   case clickSensitiveArea:
    return 5.0;
   case cannotExitIndicator:
    return 10.0;
   default:
    return super.getShapeRadiusY( _shape, _index );
  }
 }
 
 public int getShapeNPoints( int _shape, int _index )
 {switch( _shape )
  {
   case poly:
    return 4;
   case poly1:
    return 3;
   default:
    return super.getShapeNPoints( _shape, _index );
  }
 }
 
 public double[] getShapePointsDx( int _shape, int _index )
 {switch( _shape )
  {
   case poly:
    return _poly_pointsDX;
   case poly1:
    return _poly1_pointsDX;
   default:
    return super.getShapePointsDx( _shape, _index );
  }
 }
 
 public double[] getShapePointsDy( int _shape, int _index )
 {switch( _shape )
  {
   case poly:
    return _poly_pointsDY;
   case poly1:
    return _poly1_pointsDY;
   default:
    return super.getShapePointsDy( _shape, _index );
  }
 }
 
 // Out count and queue size are formatted here; the other three counters copy the queue's text for
 // the ids passed in, and textOutTimeoutCount reads the queue's poly1 text.
 public Object getShapeText( int _shape, int _index )
 {switch( _shape )
  {
   case textOutCount:
    return format( out.count );
   case textInCount:
    return queue.getShapeText( textInCount );
   case textSize:
    return format( queue.size() );
   case textOutTimeoutCount:
    return queue.getShapeText( poly1 );
   case textOutPreemptedCount:
    return queue.getShapeText( clickSensitiveArea );
   default:
    return super.getShapeText( _shape, _index );
  }
 }
 
 public Font getShapeFont( int _shape, int _index )
 {switch( _shape )
  {
   case textOutCount:
    return _textOutCount_Font;
   case textInCount:
    return _textInCount_Font;
   case textSize:
    return _textSize_Font;
   case textOutTimeoutCount:
    return _textOutTimeoutCount_Font;
   case textOutPreemptedCount:
    return _textOutPreemptedCount_Font;
   default:
    return super.getShapeFont( _shape, _index );
  }
 }
 
 public int getShapeTextAlignment( int _shape, int _index )
 {switch( _shape )
  {
   case textOutCount:
    return 0;
   case textInCount:
    return 2;
   case textSize:
    return 1;
   case textOutTimeoutCount:
    return 0;
   case textOutPreemptedCount:
    return 2;
   default:
    return super.getShapeTextAlignment( _shape, _index );
  }
 }
 
 // === content of icon ===
 ShapeText text1 = new ShapeText( true, 63.0, 29.0, 0.0, UtilitiesColor.dimGray, "P", _text1_Font, 1 );
 // The letter labels P and T, in dim gray, are the objects getPersistentShape returns for the ids
 // _text1 and _text.
 ShapeText text = new ShapeText( true, 77.0, 29.0, 0.0, UtilitiesColor.dimGray, "T", _text_Font, 1 );
 
 
 // Only the two letter labels exist as persistent objects; every other id gives null and is
 // described through the getShape methods above.
 public Object getPersistentShape( int _content )
 {switch( _content )
  {
   
   case _text1:
    return text1;
   case _text:
    return text;
   default:
    return null;
  }
 }
 
 // Draws each of the five ports at its icon position with a label offset: in at (50,50), out at
 // (100,50), access at (80,70), outTimeout at (80,40) and outPreempted at (60,40).
 private void drawModelElements_Ports_xjal( Panel panel, Graphics2D g, boolean printCollectionMode )
 {
  drawPort( panel, g, 50, 50, -10, -20, null, in );
  drawPort( panel, g, 100, 50, -10, -20, null, out );
  drawPort( panel, g, 80, 70, 5, 10, null, access );
  drawPort( panel, g, 80, 40, 10, 0, null, outTimeout );
  drawPort( panel, g, 60, 40, -80, -15, null, outPreempted );
 }
 
 public void drawModelElements( Panel panel, Graphics2D g, boolean printCollectionMode )
 {
  drawModelElements_Ports_xjal( panel, g, printCollectionMode );
 }
 
 
 // Tests the port positions in drawing order; the first port hit opens an inspect window and ends
 // the search, so where hit areas overlap, in wins, then out.
 private boolean onClickModelAt_Ports_xjal( Panel panel, double x, double y, int clickCount, boolean printCollectionMode )
 {
  if ( modelElementContains( x, y, 50.0, 50.0 ) )
  {
   panel.addInspect( 50.0, 50.0, this, "in" );
   return true;
  }
  if ( modelElementContains( x, y, 100.0, 50.0 ) )
  {
   panel.addInspect( 100.0, 50.0, this, "out" );
   return true;
  }
  if ( modelElementContains( x, y, 80.0, 70.0 ) )
  {
   panel.addInspect( 80.0, 70.0, this, "access" );
   return true;
  }
  if ( modelElementContains( x, y, 80.0, 40.0 ) )
  {
   panel.addInspect( 80.0, 40.0, this, "outTimeout" );
   return true;
  }
  if ( modelElementContains( x, y, 60.0, 40.0 ) )
  {
   panel.addInspect( 60.0, 40.0, this, "outPreempted" );
   return true;
  }
  return false;
 }
 
 // Only ports react to clicks here; a click that misses every port returns false.
 public boolean onClickModelAt( Panel panel, double x, double y, int clickCount, boolean printCollectionMode )
 {
  if ( onClickModelAt_Ports_xjal( panel, x, y, clickCount, printCollectionMode ) )
   return true;
  return false;
 }
 
 
 
 private static final long serialVersionUID = 1166053036319L; 
 
 // Writes the default fields, then the engine's custom data; readObject mirrors this with
 // defaultReadObject followed by finishReadObject_xjal.
 private void writeObject( ObjectOutputStream _stream ) throws IOException
 {_stream.defaultWriteObject();
  writeCustomData( _stream );
 }
 
 // After the default fields are read, the queue, all five ports and the event get this block back
 // as their owner before the engine finishes the read.
 private void readObject( ObjectInputStream _stream ) throws IOException, ClassNotFoundException
 {_stream.defaultReadObject();
  // owners are not serialized with the embedded object, ports and event
  queue.restoreOwner( this );
  in.restoreOwner( this );
  out.restoreOwner( this );
  access.restoreOwner( this );
  outTimeout.restoreOwner( this );
  outPreempted.restoreOwner( this );
  goWithoutResources.restoreOwner( this );
  finishReadObject_xjal( _stream, Seize.class );
 }
 
}// class
