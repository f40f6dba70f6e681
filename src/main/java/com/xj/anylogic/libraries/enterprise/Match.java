/*
 * Pairs entities arriving on two inputs: each input feeds its own embedded queue, and each arrival
 * is checked against the entities waiting on the other side. When matchCondition accepts a pair,
 * both entities leave their queues and go out through out1 and out2. Each arrival is handled by an
 * anonymous Queue subclass that calls back into Match, which runs the user hook and then
 * checkMatch, so matching happens inside the queue's own entry callback. Parameters live here and
 * are copied into the queues when create() runs. After that, the set_ methods pass each change on
 * to the queues. Lifecycle order matters: construct, create() to build and wire the queues, then
 * start(); onDestroy undoes the port registration that onStartup performs. The rest of the class
 * is fixed icon data, looked up by integer shape id through switch-based getters.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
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
import java.util.ListIterator;

/**
 * T1 flows through queue1, in1 and out1, and T2 through queue2, in2 and out2. The unchecked casts
 * in checkMatch depend on each queue only ever reporting its own side's entity type.
 */
public class Match<T1 extends Entity,T2 extends Entity> extends ActiveObject {

  //Parameters
  public int capacity1;
  /**
   * Each parameter field is mirrored into an embedded queue. After create(), change it only
   * through its set_ method, because a direct assignment is never copied again and the queue keeps
   * the old value.
   */
  public boolean maximumCapacity1;
  public int capacity2;
  public boolean maximumCapacity2;
  public boolean enableTimeout1;
  public boolean enableTimeout2;
  public boolean enablePreemption1;
  public boolean enablePreemption2;
  public Shape animationGuide1;
  public int animationType1;
  public boolean animationForward1;
  public Shape animationGuide2;
  public int animationType2;
  public boolean animationForward2;
  /**
   * One flag is shared by both sides: onChange_enableStats and both setupParameters methods push
   * it to queue1 and queue2 alike.
   */
  public boolean enableStats;

  //Embedded objects
  public Queue<T1> queue1;
  /**
   * Both queues are null until create() runs. Any set_ method that actually changes a value before
   * then dereferences a null queue in its onChange_ forwarder.
   */
  public Queue<T2> queue2;

  //Predicates
  public boolean matchCondition(T1 t1, T2 t2){
    return true;
  }

  /**
   * Default used by setParametersToDefaultValues. Each queue holds 100 entities unless the
   * capacity is reconfigured.
   */
  public int _capacity1_DefaultValue_xjal() {
    return 100;
  }

  /**
   * Setting the current value again returns at once, without forwarding and without onChange. For
   * example, with capacity1 at 100, set_capacity1(100) does nothing, while set_capacity1(50)
   * stores 50, calls queue1.set_capacity(50), then onChange().
   */
  public void set_capacity1(int new_capacity1) {
    if (new_capacity1==capacity1) return;
    capacity1=new_capacity1;
    onChange_capacity1();
    onChange();
  }

  /**
   * Forwarder that keeps queue1 in step with capacity1. It is called only from the setter, after
   * the field has been updated.
   */
  void onChange_capacity1() {
    queue1.set_capacity(capacity1);
  }

  public boolean _maximumCapacity1_DefaultValue_xjal() {
    return false;
  }

  /**
   * Same skip-if-equal, store, forward, notify sequence as set_capacity1, applied to queue1's
   * maximumCapacity.
   */
  public void set_maximumCapacity1(boolean new_maximumCapacity1) {
    if (new_maximumCapacity1==maximumCapacity1) return;
    maximumCapacity1=new_maximumCapacity1;
    onChange_maximumCapacity1();
    onChange();
  }

  void onChange_maximumCapacity1() {
    queue1.set_maximumCapacity(maximumCapacity1);
  }

  public int _capacity2_DefaultValue_xjal() {
    return 100;
  }

  /**
   * Side-2 counterpart of set_capacity1. It forwards to queue2 only.
   */
  public void set_capacity2(int new_capacity2) {
    if (new_capacity2==capacity2) return;
    capacity2=new_capacity2;
    onChange_capacity2();
    onChange();
  }

  void onChange_capacity2() {
    queue2.set_capacity(capacity2);
  }

  public boolean _maximumCapacity2_DefaultValue_xjal() {
    return false;
  }

  /**
   * Side-2 counterpart of set_maximumCapacity1. It forwards to queue2 only.
   */
  public void set_maximumCapacity2(boolean new_maximumCapacity2) {
    if (new_maximumCapacity2==maximumCapacity2) return;
    maximumCapacity2=new_maximumCapacity2;
    onChange_maximumCapacity2();
    onChange();
  }

  void onChange_maximumCapacity2() {
    queue2.set_maximumCapacity(maximumCapacity2);
  }

  //Actions
  public void onEnter1(T1 e) {}
  /**
   * Empty action hooks for subclasses. onEnter1 and onEnter2 run before the matching attempt for
   * that arrival. For a successful match the order is onMatch, onExit1, onExit2, and only then are
   * the entities handed to out1 and out2.
   */
  public void onEnter2(T2 e) {}
  public void onMatch(T1 t1, T2 t2) {}
  public void onExit1(T1 e) {}
  public void onExit2(T2 e) {}

  //Timeout
  public boolean _enableTimeout1_DefaultValue_xjal() {
    return false;
  }

  /**
   * Switches queue1's timeout behaviour on or off. The per-entity delay still comes from timeout1
   * through the queue's timeout override.
   */
  public void set_enableTimeout1(boolean new_enableTimeout1) {
    if (new_enableTimeout1==enableTimeout1) return;
    enableTimeout1=new_enableTimeout1;
    onChange_enableTimeout1();
    onChange();
  }

  void onChange_enableTimeout1() {
    queue1.set_enableTimeout(enableTimeout1);
  }

  /**
   * queue1 consults this through _queue1_timeout_xjal for each entity. The default of positive
   * infinity sets no finite limit.
   */
  public double timeout1(T1 e) {
    return Double.POSITIVE_INFINITY;
  }
  /**
   * Reached through queue1's onExitTimeout override, with the entity that timed out of side 1.
   */
  public void onExitTimeout1(T1 e){}

  public boolean _enableTimeout2_DefaultValue_xjal() {
    return false;
  }

  /**
   * Side-2 counterpart of set_enableTimeout1. It forwards to queue2.
   */
  public void set_enableTimeout2(boolean new_enableTimeout2) {
    if (new_enableTimeout2==enableTimeout2) return;
    enableTimeout2=new_enableTimeout2;
    onChange_enableTimeout2();
    onChange();
  }

  void onChange_enableTimeout2() {
    queue2.set_enableTimeout(enableTimeout2);
  }

  /**
   * Per-entity timeout for side 2, returned to queue2 through _queue2_timeout_xjal. The default is
   * positive infinity.
   */
  public double timeout2(T2 e) {
    return Double.POSITIVE_INFINITY;
  }
  public void onExitTimeout2(T2 e){}

  //Preemption
  public boolean _enablePreemption1_DefaultValue_xjal() {
    return false;
  }

  /**
   * Switches queue1's preemption behaviour. The priorities themselves come from priority1.
   */
  public void set_enablePreemption1(boolean new_enablePreemption1) {
    if (new_enablePreemption1==enablePreemption1) return;
    enablePreemption1=new_enablePreemption1;
    onChange_enablePreemption1();
    onChange();
  }

  void onChange_enablePreemption1() {
    queue1.set_enablePreemption(enablePreemption1);
  }

  /**
   * queue1 asks for each entity's priority through _queue1_priority_xjal. The constant 0.0 gives
   * every entity equal priority.
   */
  public double priority1(T1 e) {
    return 0.0;
  }
  /**
   * Reached through queue1's onExitPreempted override, with the preempted side-1 entity.
   */
  public void onExitPreempted1(T1 e){}

  public boolean _enablePreemption2_DefaultValue_xjal() {
    return false;
  }

  /**
   * Side-2 counterpart of set_enablePreemption1. It forwards to queue2.
   */
  public void set_enablePreemption2(boolean new_enablePreemption2) {
    if (new_enablePreemption2==enablePreemption2) return;
    enablePreemption2=new_enablePreemption2;
    onChange_enablePreemption2();
    onChange();
  }

  void onChange_enablePreemption2() {
    queue2.set_enablePreemption(enablePreemption2);
  }

  /**
   * Priority for side-2 entities, consulted by queue2. It defaults to 0.0 for all of them.
   */
  public double priority2(T2 e) {
    return 0.0;
  }
  public void onExitPreempted2(T2 e){}

  /**
   * The default guide shape is null, and it is copied into queue1 as is.
   */
  public Shape _animationGuide1_DefaultValue_xjal() {
    return null;
  }

  /**
   * The comparison is by reference, so passing a different Shape object with equal content still
   * counts as a change and is forwarded.
   */
  public void set_animationGuide1(Shape new_animationGuide1) {
    if (new_animationGuide1==animationGuide1) return;
    animationGuide1=new_animationGuide1;
    onChange_animationGuide1();
    onChange();
  }

  void onChange_animationGuide1() {
    queue1.set_animationGuide(animationGuide1);
  }

  /**
   * Default animation type handed to queue1. The code takes it from the queue as an opaque int.
   */
  public int _animationType1_DefaultValue_xjal() {
    return 1;
  }

  public void set_animationType1(int new_animationType1) {
    if (new_animationType1==animationType1) return;
    animationType1=new_animationType1;
    onChange_animationType1();
    onChange();
  }

  void onChange_animationType1() {
    queue1.set_animationType(animationType1);
  }

  public boolean _animationForward1_DefaultValue_xjal() {
    return true;
  }

  public void set_animationForward1(boolean new_animationForward1) {
    if (new_animationForward1==animationForward1) return;
    animationForward1=new_animationForward1;
    onChange_animationForward1();
    onChange();
  }

  void onChange_animationForward1() {
    queue1.set_animationForward(animationForward1);
  }

  public Shape _animationGuide2_DefaultValue_xjal() {
    return null;
  }

  public void set_animationGuide2(Shape new_animationGuide2) {
    if (new_animationGuide2==animationGuide2) return;
    animationGuide2=new_animationGuide2;
    onChange_animationGuide2();
    onChange();
  }

  void onChange_animationGuide2() {
    queue2.set_animationGuide(animationGuide2);
  }

  public int _animationType2_DefaultValue_xjal() {
    return 1;
  }

  public void set_animationType2(int new_animationType2) {
    if (new_animationType2==animationType2) return;
    animationType2=new_animationType2;
    onChange_animationType2();
    onChange();
  }

  void onChange_animationType2() {
    queue2.set_animationType(animationType2);
  }

  public boolean _animationForward2_DefaultValue_xjal() {
    return true;
  }

  public void set_animationForward2(boolean new_animationForward2) {
    if (new_animationForward2==animationForward2) return;
    animationForward2=new_animationForward2;
    onChange_animationForward2();
    onChange();
  }

  void onChange_animationForward2() {
    queue2.set_animationForward(animationForward2);
  }

  public boolean _enableStats_DefaultValue_xjal() {
    return false;
  }

  /**
   * A single setting for both sides. The forwarder pushes the new value to queue1 and then to
   * queue2.
   */
  public void set_enableStats(boolean new_enableStats) {
    if (new_enableStats==enableStats) return;
    enableStats=new_enableStats;
    onChange_enableStats();
    onChange();
  }

  void onChange_enableStats() {
    queue1.set_enableStats(enableStats);
    queue2.set_enableStats(enableStats);
  }

  /**
   * Assigns fields directly instead of calling the set_ methods, so nothing is forwarded and
   * onChange is not triggered. The values reach the queues only when create() copies them in
   * setupParameters_queue1_xjal and setupParameters_queue2_xjal.
   */
  public void setParametersToDefaultValues() {
    super.setParametersToDefaultValues();
    capacity1 =  _capacity1_DefaultValue_xjal();
    maximumCapacity1 =  _maximumCapacity1_DefaultValue_xjal();
    capacity2 =  _capacity2_DefaultValue_xjal();
    maximumCapacity2 =  _maximumCapacity2_DefaultValue_xjal();
    enableTimeout1 =  _enableTimeout1_DefaultValue_xjal();
    enableTimeout2 =  _enableTimeout2_DefaultValue_xjal();
    enablePreemption1 =  _enablePreemption1_DefaultValue_xjal();
    enablePreemption2 =  _enablePreemption2_DefaultValue_xjal();
    animationGuide1 =  _animationGuide1_DefaultValue_xjal();
    animationType1 =  _animationType1_DefaultValue_xjal();
    animationForward1 =  _animationForward1_DefaultValue_xjal();
    animationGuide2 =  _animationGuide2_DefaultValue_xjal();
    animationType2 =  _animationType2_DefaultValue_xjal();
    animationForward2 =  _animationForward2_DefaultValue_xjal();
    enableStats =  _enableStats_DefaultValue_xjal();
  }

  /**
   * Identifies embedded objects by reference, not by equality. Any object other than the two
   * queues yields null.
   */
  public String getNameOf(ActiveObject ao) {
    if (ao == queue1) return "queue1";
    if (ao == queue2) return "queue2";
    return null;
  }

  /**
   * This block has no embedded collections, so the result is always null.
   */
  public String getNameOf(ActiveObjectCollection<?> aoc) {
    return null;
  }

  /**
   * Builds queue1 as an anonymous subclass whose five callbacks each delegate to a private
   * _queue1_* bridge in Match. That is how overrides of Match's hooks take effect inside the
   * queue. The queue is only constructed here; parameters and create() follow separately.
   */
  private Queue<T1> instantiate_queue1_xjal(){
    Queue<T1> object=new Queue<T1>(getEngine(),this,null){
      // Fixed serialization id for this anonymous subclass. Changing it makes previously
      // serialized model state unreadable for this class under standard Java serialization.
      private static final long serialVersionUID=1163582600338L;
      public void onEnter(T1 e) {
         Match.this._queue1_onEnter_xjal(this,e);
      }
      public double timeout(T1 e) {
        return Match.this._queue1_timeout_xjal(this,e);
      }
      public void onExitTimeout(T1 e) {
         Match.this._queue1_onExitTimeout_xjal(this,e);
      }
      public double priority(T1 e) {
        return Match.this._queue1_priority_xjal(this,e);
      }
      public void onExitPreempted(T1 e) {
         Match.this._queue1_onExitPreempted_xjal(this,e);
      }
    };
    return object;
  }

  /**
   * Writes the Match parameters straight into queue1's fields. create() calls this before
   * queue1.create(), so the queue is set up with these values from the start.
   */
  private void setupParameters_queue1_xjal(Queue<T1> object) {
    object.capacity = capacity1;
    object.maximumCapacity = maximumCapacity1;
    object.enableTimeout = enableTimeout1;
    object.enablePreemption = enablePreemption1;
    object.animationGuide = animationGuide1;
    object.animationType = animationType1;
    object.animationForward = animationForward1;
    object.enableStats = enableStats;
  }

  private void create_queue1_xjal(Queue<T1> object){
    object.create();
  }

  /**
   * Mirror of instantiate_queue1_xjal for side 2. The bridges route to the _queue2_* methods,
   * which also pass side tag 2 to checkMatch.
   */
  private Queue<T2> instantiate_queue2_xjal(){
    Queue<T2> object=new Queue<T2>(getEngine(),this,null){
      private static final long serialVersionUID=1163582611224L;
      public void onEnter(T2 e) {
         Match.this._queue2_onEnter_xjal(this,e);
      }
      public double timeout(T2 e) {
        return Match.this._queue2_timeout_xjal(this,e);
      }
      public void onExitTimeout(T2 e) {
         Match.this._queue2_onExitTimeout_xjal(this,e);
      }
      public double priority(T2 e) {
        return Match.this._queue2_priority_xjal(this,e);
      }
      public void onExitPreempted(T2 e) {
         Match.this._queue2_onExitPreempted_xjal(this,e);
      }
    };
    return object;
  }

  /**
   * Side-2 copy of the parameters. Note that enableStats is the same shared flag that queue1
   * receives.
   */
  private void setupParameters_queue2_xjal(Queue<T2> object) {
    object.capacity = capacity2;
    object.maximumCapacity = maximumCapacity2;
    object.enableTimeout = enableTimeout2;
    object.enablePreemption = enablePreemption2;
    object.animationGuide = animationGuide2;
    object.animationType = animationType2;
    object.animationForward = animationForward2;
    object.enableStats = enableStats;
  }

  private void create_queue2_xjal(Queue<T2> object){
    object.create();
  }

  /**
   * Entry point for every side-1 arrival. The user hook runs first, then a pairing attempt for
   * this entity alone. If a match is found, onMatch and the exits happen before this callback
   * returns to queue1.
   */
  private void _queue1_onEnter_xjal(Queue<T1> self,T1 e) {
    onEnter1(e);
    checkMatch(1,e);
  }

  /**
   * The self argument is unused; the bridge only adapts queue1's callback signature to the
   * one-argument hook.
   */
  private double _queue1_timeout_xjal(Queue<T1> self,T1 e) {
    return timeout1(e);
  }

  private void _queue1_onExitTimeout_xjal(Queue<T1> self,T1 e) {
    onExitTimeout1(e);
  }

  private double _queue1_priority_xjal(Queue<T1> self,T1 e) {
    return priority1(e);
  }

  private void _queue1_onExitPreempted_xjal(Queue<T1> self,T1 e) {
    onExitPreempted1(e);
  }

  /**
   * Side-2 entry point. Tag 2 makes checkMatch treat the arrival as T2 and scan queue1.
   */
  private void _queue2_onEnter_xjal(Queue<T2> self,T2 e) {
    onEnter2(e);
    checkMatch(2,e);
  }

  private double _queue2_timeout_xjal(Queue<T2> self,T2 e) {
    return timeout2(e);
  }

  private void _queue2_onExitTimeout_xjal(Queue<T2> self,T2 e) {
    onExitTimeout2(e);
  }

  private double _queue2_priority_xjal(Queue<T2> self,T2 e) {
    return priority2(e);
  }

  private void _queue2_onExitPreempted_xjal(Queue<T2> self,T2 e) {
    onExitPreempted2(e);
  }

  /**
   * Only the newly arrived entity is tested, against every waiting entity on the other side in
   * queue iterator order; the first accepted pair wins. Example: queue2 holds [B1, B2, B3] and A
   * arrives on side 1. If matchCondition(A,B1) is false and matchCondition(A,B2) is true, then A
   * and B2 leave and B3 stays. Side-1 entities that were already waiting are not re-examined, so
   * an entity left unmatched is only reconsidered when a new entity arrives on the opposite side.
   */
  private void checkMatch(int iarrived,Entity arrived){
    // An empty side cannot form a pair. These early returns also guarantee that the scan below
    // always has an element to work on.
    if (queue1.size()==0) return;
    if (queue2.size()==0) return;
    // After a scan with no match, t1 or t2 still holds the last element visited, so the matched
    // flag, not a null check, decides whether a pair was found.
    T1 t1=null;
    T2 t2=null;
    boolean matched=false;
    // The labeled block lets a single break leave both the inner loop and the side selection as
    // soon as a pair is found.
    search:{
      if (iarrived==1){
        // The entity whose onEnter is running; with preemption it need not be the last element of
        // queue1.queue.
        t1=(T1)arrived;
        for(ListIterator<T2> li2=queue2.queue.listIterator();li2.hasNext();){
          t2=li2.next();
          if (matchCondition(t1,t2)) {
            matched=true;
            break search;
          }
        }
      } else {
        // Unchecked cast. The value comes from queue2's onEnter bridge, so it is a T2.
        t2=(T2)arrived;
        for(ListIterator<T1> li1=queue1.queue.listIterator();li1.hasNext();){
          t1=li1.next();
          if (matchCondition(t1,t2)) {
            matched=true;
            break search;
          }
        }
      }
    }
    // Both entities are removed from their queues before matchOK, so the hooks and the output
    // ports see queues that no longer contain the pair.
    if (matched) {
      queue1.remove(t1);
      queue2.remove(t2);
      matchOK(t1,t2);
    }
  }

  /**
   * Notifies both queues of the removals, then runs the hooks in a fixed order, and only
   * afterwards hands the entities on. This way onMatch and onExit1/onExit2 observe both entities
   * before either reaches the next block. t1 is handed to out1 before t2 is handed to out2.
   */
  private void matchOK(T1 t1, T2 t2){
    queue1.onChange();
    queue2.onChange();
    onMatch(t1,t2);
    onExit1(t1);
    onExit2(t2);
    out1.take(t1);
    out2.take(t2);
  }

  /**
   * Builds a multi-line description: the name, both capacities, the four enable flags, and the
   * in/out ports. The timeout and preempted ports appear only when the matching option is on. Then
   * come the contents of each queue.
   */
  public String toString(){
    String s=getFullName()+": Match\n";
    s+=Messages.get(Messages.TOSTR_CAPACITY_1)+format(queue1.capacity)+"\n";
    s+=Messages.get(Messages.TOSTR_CAPACITY_2)+format(queue2.capacity)+"\n";
    s+=Messages.get(Messages.TOSTR_TIMEOUT_1)+(enableTimeout1 ? Messages.get(Messages.TOSTR_ENABLED) : Messages.get(Messages.TOSTR_DISABLED))+"\n";
    s+=Messages.get(Messages.TOSTR_TIMEOUT_2)+(enableTimeout2 ? Messages.get(Messages.TOSTR_ENABLED) : Messages.get(Messages.TOSTR_DISABLED))+"\n";
    s+=Messages.get(Messages.TOSTR_PREEMPTION_1)+(enablePreemption1 ? Messages.get(Messages.TOSTR_ENABLED) : Messages.get(Messages.TOSTR_DISABLED))+"\n";
    s+=Messages.get(Messages.TOSTR_PREEMPTION_2)+(enablePreemption2 ? Messages.get(Messages.TOSTR_ENABLED) : Messages.get(Messages.TOSTR_DISABLED))+"\n";
    s+=Messages.get(Messages.ASSEMBLER_TOSTR_IN1)+queue1.in+"\n";
    s+=Messages.get(Messages.ASSEMBLER_TOSTR_IN2)+queue2.in+"\n";
    s+=Messages.get(Messages.SELECTOUT5_OUT1)+out1+"\n";
    s+=Messages.get(Messages.SELECTOUT5_OUT2)+out2+"\n";
    if (enableTimeout1) s+=Messages.get(Messages.TOSTR_OUTTIMEOUT1)+queue1.outTimeout+"\n";
    if (enableTimeout2) s+=Messages.get(Messages.TOSTR_OUTTIMEOUT2)+queue2.outTimeout+"\n";
    if (enablePreemption1) s+=Messages.get(Messages.TOSTR_OUTPREEMPTED1)+queue1.outPreempted+"\n";
    if (enablePreemption2) s+=Messages.get(Messages.TOSTR_OUTPREEMPTED2)+queue2.outPreempted+"\n";
    s+=Messages.get(Messages.TOSTR_CONTAINS_1)+format(queue1.size())+"\n";
    int count;
    count=0;
    // Lists at most 100 entities per queue. For example, with 150 waiting, the loop breaks right
    // after printing the 100th, and the size check below appends an ellipsis.
    for(Entity e : queue1.queue){
      s+="  "+e+"\n";
      if (++count>=100) break;
    }
    if (queue1.size()>100) s+="  ...";
    s+=Messages.get(Messages.TOSTR_CONTAINS_2)+format(queue2.size())+"\n";
    count=0;
    for(Entity e : queue2.queue){
      s+="  "+e+"\n";
      if (++count>=100) break;
    }
    if(queue2.size()>100) s+="  ...";
    return s;
  }

  /**
   * Delegates to queue1.remove. It bypasses matching and all of Match's own hooks.
   */
  public T1 remove1(T1 source){
    return queue1.remove(source);
  }

  /**
   * Package-private indexed access into queue1, delegated unchanged. Valid indexes depend on
   * queue1's current size.
   */
  T1 get1(int index){
    return queue1.get(index);
  }

  public int size1(){
    return queue1.size();
  }

  public int size2(){
    return queue2.size();
  }

  T2 get2(int index){
    return queue2.get(index);
  }

  /**
   * Side-2 counterpart of remove1. It skips matching and Match's hooks.
   */
  public T2 remove2(T2 source){
    return queue2.remove(source);
  }

  /**
   * Only two Font instances exist: a 7-point SansSerif for the static letters, and an 8-point one
   * that every counter text aliases. Changing one of them changes every alias.
   */
  static final Font _text1_Font = new Font("SansSerif",Font.PLAIN,7);
  static final Font _text_Font = _text1_Font;
  static final Font _text2_Font = _text1_Font;
  static final Font _text3_Font = _text1_Font;
  static final Font _textOut2Count_Font = new Font("SansSerif",Font.PLAIN,8);
  static final Font _textOut1Count_Font = _textOut2Count_Font;
  static final Font _textIn2Count_Font = _textOut2Count_Font;
  static final Font _textIn1Count_Font = _textOut2Count_Font;
  static final Font _textSize1_Font = _textOut2Count_Font;
  static final Font _textSize2_Font = _textOut2Count_Font;
  static final Font _textOutTimeoutCount1_Font = _textOut2Count_Font;
  static final Font _textOutTimeoutCount2_Font = _textOut2Count_Font;
  static final Font _textOutPreemptedCount1_Font = _textOut2Count_Font;
  static final Font _textOutTimeoutCount_Font = _textOut2Count_Font;

  /**
   * Integer ids for the icon's shapes. Every getShape* switch below is keyed by them. Adding a
   * shape means giving it a unique id, listing it in _icon_content and adding a case to each
   * switch it needs.
   */
  static final int _text1=1;
  static final int _text=2;
  static final int _text2=3;
  static final int _text3=4;
  static final int rectFill2=5;
  static final int rectFill1=6;
  static final int poly=7;
  static final int line=8;
  static final int line1=9;
  static final int line2=10;
  static final int line3=11;
  static final int line4=12;
  static final int poly1=13;
  static final int line5=14;
  static final int line6=15;
  static final int line7=16;
  static final int line9=17;
  static final int line10=18;
  static final int poly2=19;
  static final int poly3=20;
  static final int textOut2Count=21;
  static final int textOut1Count=22;
  static final int textIn2Count=23;
  static final int textIn1Count=24;
  static final int textSize1=25;
  static final int textSize2=26;
  static final int textOutTimeoutCount1=27;
  static final int textOutTimeoutCount2=28;
  static final int clickSensitiveArea=29;
  static final int cannotExit2Indicator=30;
  static final int cannotExit1Indicator=31;
  static final int textOutPreemptedCount1=32;
  static final int textOutTimeoutCount=33;
  /**
   * presentation (0) and icon (-1) are group ids rather than drawable shapes. getShapeType answers
   * 0 for both.
   */
  static final int presentation=0;
  /**
   * Members of the icon group in drawing-list order, covering ids 1 through 33 once each.
   * getShapeGroupContent returns this array for the icon id.
   */
  static final int[] _icon_content=new int[]{_text1,_text,_text2,_text3,rectFill2,rectFill1,poly,line,line1,line2,line3,line4,poly1,line5,line6,line7,line9,line10,poly2,poly3,textOut2Count,textOut1Count,textIn2Count,textIn1Count,textSize1,textSize2,textOutTimeoutCount1,textOutTimeoutCount2,clickSensitiveArea,cannotExit2Indicator,cannotExit1Indicator,textOutPreemptedCount1,textOutTimeoutCount};
  static final int icon=-1;
  /**
   * The points are offsets from the shape's position. poly traces a 20 by 8 quadrilateral: (0,0),
   * (20,0), (20,8), (0,8).
   */
  static final double[] _poly_pointsDX_xjal(){
    return new double[]{0, 20, 20, 0};
  }
  static final double[] _poly_pointsDY_xjal(){
    return new double[]{0, 0, 8, 8};
  }
  static final double[] _poly1_pointsDX_xjal(){
    return new double[]{0, 20, 20, 0};
  }
  static final double[] _poly1_pointsDY_xjal(){
    return new double[]{0, 0, 8, 8};
  }
  /**
   * poly2 and poly3 are each 3 units wide and 13 units tall. Their slanted edges differ: poly2
   * ends at (3,13), while poly3 starts its right side at (3,2).
   */
  static final double[] _poly2_pointsDX_xjal(){
    return new double[]{0, 0, 3, 3};
  }
  static final double[] _poly2_pointsDY_xjal(){
    return new double[]{0, 11, 13, 0};
  }
  static final double[] _poly3_pointsDX_xjal(){
    return new double[]{0, 3, 3, 0};
  }
  static final double[] _poly3_pointsDY_xjal(){
    return new double[]{0, 2, 13, 13};
  }

  /**
   * A click on clickSensitiveArea is reported as handled without further action. Every other id
   * falls back to the superclass.
   */
  public boolean onShapeClick(int _shape, int index, double clickx, double clicky){
    switch (_shape) {
      case clickSensitiveArea: {
        return true;
      }
      default:
        return super.onShapeClick(_shape,index,clickx,clicky);
    }
  }

  public int[] getShapeGroupContent(int _group){
    switch (_group) {
      case icon: {
        return _icon_content;
      }
      default:
        return super.getShapeGroupContent(_group);
    }
  }

  /**
   * Gives names only to the shapes that have cases here. The four _text* ids and unknown ids go to
   * the superclass.
   */
  public String getNameOfShape(int _shape){
    switch (_shape) {
      case rectFill2: {
        return "rectFill2";
      }
      case rectFill1: {
        return "rectFill1";
      }
      case poly: {
        return "poly";
      }
      case line: {
        return "line";
      }
      case line1: {
        return "line1";
      }
      case line2: {
        return "line2";
      }
      case line3: {
        return "line3";
      }
      case line4: {
        return "line4";
      }
      case poly1: {
        return "poly1";
      }
      case line5: {
        return "line5";
      }
      case line6: {
        return "line6";
      }
      case line7: {
        return "line7";
      }
      case line9: {
        return "line9";
      }
      case line10: {
        return "line10";
      }
      case poly2: {
        return "poly2";
      }
      case poly3: {
        return "poly3";
      }
      case textOut2Count: {
        return "textOut2Count";
      }
      case textOut1Count: {
        return "textOut1Count";
      }
      case textIn2Count: {
        return "textIn2Count";
      }
      case textIn1Count: {
        return "textIn1Count";
      }
      case textSize1: {
        return "textSize1";
      }
      case textSize2: {
        return "textSize2";
      }
      case textOutTimeoutCount1: {
        return "textOutTimeoutCount1";
      }
      case textOutTimeoutCount2: {
        return "textOutTimeoutCount2";
      }
      case clickSensitiveArea: {
        return "clickSensitiveArea";
      }
      case cannotExit2Indicator: {
        return "cannotExit2Indicator";
      }
      case cannotExit1Indicator: {
        return "cannotExit1Indicator";
      }
      case textOutPreemptedCount1: {
        return "textOutPreemptedCount1";
      }
      case textOutTimeoutCount: {
        return "textOutTimeoutCount";
      }
      default:
        return super.getNameOfShape(_shape);
    }
  }

  /**
   * Returns a fixed kind code per id. For example, every lineN gives 2 and every polyN gives 3.
   * Ids not listed go to the superclass.
   */
  public int getShapeType(int _shape){
    switch (_shape) {
      case icon: {
        return 0;
      }
      case presentation: {
        return 0;
      }
      case rectFill2: {
        return 6;
      }
      case rectFill1: {
        return 6;
      }
      case poly: {
        return 3;
      }
      case line: {
        return 2;
      }
      case line1: {
        return 2;
      }
      case line2: {
        return 2;
      }
      case line3: {
        return 2;
      }
      case line4: {
        return 2;
      }
      case poly1: {
        return 3;
      }
      case line5: {
        return 2;
      }
      case line6: {
        return 2;
      }
      case line7: {
        return 2;
      }
      case line9: {
        return 2;
      }
      case line10: {
        return 2;
      }
      case poly2: {
        return 3;
      }
      case poly3: {
        return 3;
      }
      case textOut2Count: {
        return 9;
      }
      case textOut1Count: {
        return 9;
      }
      case textIn2Count: {
        return 9;
      }
      case textIn1Count: {
        return 9;
      }
      case textSize1: {
        return 9;
      }
      case textSize2: {
        return 9;
      }
      case textOutTimeoutCount1: {
        return 9;
      }
      case textOutTimeoutCount2: {
        return 9;
      }
      case clickSensitiveArea: {
        return 7;
      }
      case cannotExit2Indicator: {
        return 8;
      }
      case cannotExit1Indicator: {
        return 8;
      }
      case textOutPreemptedCount1: {
        return 9;
      }
      case textOutTimeoutCount: {
        return 9;
      }
      default:
        return super.getShapeType(_shape);
    }
  }

  // Counter texts mirror the corresponding shapes of the embedded queues
  public boolean isShapeVisible(int _shape){
    // The two cannot-exit indicators follow out1/out2.timeViolation() each time visibility is
    // queried. textOutTimeoutCount reads queue2's shape 15, the same shape index that
    // textOutPreemptedCount1 reads on queue1.
    switch (_shape) {
      case textOutTimeoutCount1: {
        return queue1.isShapeVisible(13);
      }
      case textOutTimeoutCount2: {
        return queue2.isShapeVisible(13);
      }
      case cannotExit2Indicator: {
        return out2.timeViolation();
      }
      case cannotExit1Indicator: {
        return out1.timeViolation();
      }
      case textOutPreemptedCount1: {
        return queue1.isShapeVisible(15);
      }
      case textOutTimeoutCount: {
        return queue2.isShapeVisible(15);
      }
      default:
        return super.isShapeVisible(_shape);
    }
  }

  /**
   * X and Y together place side 1 above side 2. For example, rectFill1 is at (68,46) and rectFill2
   * at (68,66), 20 units lower, matching in1 at y 50 and in2 at y 70 in the port layout.
   */
  public double getShapeX(int _shape, int index){
    switch (_shape) {
      case rectFill2: {
        return 68;
      }
      case rectFill1: {
        return 68;
      }
      case poly: {
        return 63;
      }
      case line: {
        return 55;
      }
      case line1: {
        return 55;
      }
      case line2: {
        return 68;
      }
      case line3: {
        return 73;
      }
      case line4: {
        return 78;
      }
      case poly1: {
        return 63;
      }
      case line5: {
        return 73;
      }
      case line6: {
        return 78;
      }
      case line7: {
        return 68;
      }
      case line9: {
        return 83;
      }
      case line10: {
        return 83;
      }
      case poly2: {
        return 88;
      }
      case poly3: {
        return 88;
      }
      case textOut2Count: {
        return 96;
      }
      case textOut1Count: {
        return 96;
      }
      case textIn2Count: {
        return 54;
      }
      case textIn1Count: {
        return 54;
      }
      case textSize1: {
        return 75;
      }
      case textSize2: {
        return 75;
      }
      case textOutTimeoutCount1: {
        return 93;
      }
      case textOutTimeoutCount2: {
        return 93;
      }
      case clickSensitiveArea: {
        return 55;
      }
      case cannotExit2Indicator: {
        return 100;
      }
      case cannotExit1Indicator: {
        return 100;
      }
      case textOutPreemptedCount1: {
        return 57;
      }
      case textOutTimeoutCount: {
        return 57;
      }
      default:
        return super.getShapeX(_shape,index);
    }
  }

  public double getShapeY(int _shape, int index){
    switch (_shape) {
      case rectFill2: {
        return 66;
      }
      case rectFill1: {
        return 46;
      }
      case poly: {
        return 46;
      }
      case line: {
        return 50;
      }
      case line1: {
        return 70;
      }
      case line2: {
        return 46;
      }
      case line3: {
        return 46;
      }
      case line4: {
        return 46;
      }
      case poly1: {
        return 66;
      }
      case line5: {
        return 66;
      }
      case line6: {
        return 66;
      }
      case line7: {
        return 66;
      }
      case line9: {
        return 50;
      }
      case line10: {
        return 70;
      }
      case poly2: {
        return 47;
      }
      case poly3: {
        return 60;
      }
      case textOut2Count: {
        return 76;
      }
      case textOut1Count: {
        return 37;
      }
      case textIn2Count: {
        return 76;
      }
      case textIn1Count: {
        return 37;
      }
      case textSize1: {
        return 33;
      }
      case textSize2: {
        return 80;
      }
      case textOutTimeoutCount1: {
        return 27;
      }
      case textOutTimeoutCount2: {
        return 86;
      }
      case clickSensitiveArea: {
        return 45;
      }
      case cannotExit2Indicator: {
        return 70;
      }
      case cannotExit1Indicator: {
        return 50;
      }
      case textOutPreemptedCount1: {
        return 27;
      }
      case textOutTimeoutCount: {
        return 86;
      }
      default:
        return super.getShapeY(_shape,index);
    }
  }

  /**
   * A null line color means no outline for fill-only shapes. The two indicators alone are outlined
   * in red.
   */
  public Color getShapeLineColor(int _shape, int index){
    switch (_shape) {
      case rectFill2: {
        return null;
      }
      case rectFill1: {
        return null;
      }
      case poly2: {
        return null;
      }
      case poly3: {
        return null;
      }
      case clickSensitiveArea: {
        return null;
      }
      case cannotExit2Indicator: {
        return UtilitiesColor.red;
      }
      case cannotExit1Indicator: {
        return UtilitiesColor.red;
      }
      default:
        return super.getShapeLineColor(_shape,index);
    }
  }

  /**
   * The fill of rectFill1 and rectFill2 is read live from each queue's shape 3, so the icon's bars
   * follow whatever color the queue currently reports.
   */
  public Color getShapeFillColor(int _shape, int index){
    switch (_shape) {
      case rectFill2: {
        return queue2.getShapeFillColor(3);
      }
      case rectFill1: {
        return queue1.getShapeFillColor(3);
      }
      case poly: {
        return null;
      }
      case poly1: {
        return null;
      }
      case poly2: {
        return UtilitiesColor.black;
      }
      case poly3: {
        return UtilitiesColor.black;
      }
      case textOut2Count: {
        return UtilitiesColor.royalBlue;
      }
      case textOut1Count: {
        return UtilitiesColor.royalBlue;
      }
      case textIn2Count: {
        return UtilitiesColor.royalBlue;
      }
      case textIn1Count: {
        return UtilitiesColor.royalBlue;
      }
      case textSize1: {
        return UtilitiesColor.green;
      }
      case textSize2: {
        return UtilitiesColor.green;
      }
      case textOutTimeoutCount1: {
        return UtilitiesColor.royalBlue;
      }
      case textOutTimeoutCount2: {
        return UtilitiesColor.royalBlue;
      }
      case clickSensitiveArea: {
        return null;
      }
      case cannotExit2Indicator: {
        return null;
      }
      case cannotExit1Indicator: {
        return null;
      }
      case textOutPreemptedCount1: {
        return UtilitiesColor.royalBlue;
      }
      case textOutTimeoutCount: {
        return UtilitiesColor.royalBlue;
      }
      default:
        return super.getShapeFillColor(_shape,index);
    }
  }

  public int getShapeLineStyle(int _shape, int index){
    switch (_shape) {
      case rectFill2: {
        return 0;
      }
      case rectFill1: {
        return 0;
      }
      case poly: {
        return 0;
      }
      case line: {
        return 0;
      }
      case line1: {
        return 0;
      }
      case line2: {
        return 0;
      }
      case line3: {
        return 0;
      }
      case line4: {
        return 0;
      }
      case poly1: {
        return 0;
      }
      case line5: {
        return 0;
      }
      case line6: {
        return 0;
      }
      case line7: {
        return 0;
      }
      case line9: {
        return 0;
      }
      case line10: {
        return 0;
      }
      case poly2: {
        return 0;
      }
      case poly3: {
        return 0;
      }
      case clickSensitiveArea: {
        return 0;
      }
      case cannotExit2Indicator: {
        return 0;
      }
      case cannotExit1Indicator: {
        return 0;
      }
      default:
        return super.getShapeLineStyle(_shape,index);
    }
  }

  /**
   * Only the indicators get a width of 3. All other shapes keep the superclass width.
   */
  public double getShapeLineWidth(int _shape, int index){
    switch (_shape) {
      case cannotExit2Indicator: {
        return 3;
      }
      case cannotExit1Indicator: {
        return 3;
      }
      default:
        return super.getShapeLineWidth(_shape,index);
    }
  }

  /**
   * Dx and dy give each line's end relative to its start. For example, line starts at (55,50) and
   * runs 8 along x to (63,50), where poly begins. line9 runs from (83,50) to (96,50), just past
   * poly's right edge at 63+20.
   */
  public double getShapeLineDx(int _shape, int index){
    switch (_shape) {
      case line: {
        return 8;
      }
      case line1: {
        return 8;
      }
      case line2: {
        return 0;
      }
      case line3: {
        return 0;
      }
      case line4: {
        return 0;
      }
      case line5: {
        return 0;
      }
      case line6: {
        return 0;
      }
      case line7: {
        return 0;
      }
      case line9: {
        return 13;
      }
      case line10: {
        return 13;
      }
      default:
        return super.getShapeLineDx(_shape,index);
    }
  }

  public double getShapeLineDy(int _shape, int index){
    switch (_shape) {
      case line: {
        return 0;
      }
      case line1: {
        return 0;
      }
      case line2: {
        return 8;
      }
      case line3: {
        return 8;
      }
      case line4: {
        return 8;
      }
      case line5: {
        return 8;
      }
      case line6: {
        return 8;
      }
      case line7: {
        return 8;
      }
      case line9: {
        return 0;
      }
      case line10: {
        return 0;
      }
      default:
        return super.getShapeLineDy(_shape,index);
    }
  }

  /**
   * clickSensitiveArea spans 40 by 30 from (55,45), covering the icon body from x 55 to 95 and y
   * 45 to 75.
   */
  public double getShapeWidth(int _shape, int index){
    switch (_shape) {
      case rectFill2: {
        return 15;
      }
      case rectFill1: {
        return 15;
      }
      case clickSensitiveArea: {
        return 40;
      }
      case cannotExit2Indicator: {
        return 20;
      }
      case cannotExit1Indicator: {
        return 20;
      }
      default:
        return super.getShapeWidth(_shape,index);
    }
  }

  public double getShapeHeight(int _shape, int index){
    switch (_shape) {
      case rectFill2: {
        return 8;
      }
      case rectFill1: {
        return 8;
      }
      case clickSensitiveArea: {
        return 30;
      }
      case cannotExit2Indicator: {
        return 20;
      }
      case cannotExit1Indicator: {
        return 20;
      }
      default:
        return super.getShapeHeight(_shape,index);
    }
  }

  public double getShapeRadiusX(int _shape, int index){
    switch (_shape) {
      case clickSensitiveArea: {
        return 5;
      }
      case cannotExit2Indicator: {
        return 10;
      }
      case cannotExit1Indicator: {
        return 10;
      }
      default:
        return super.getShapeRadiusX(_shape,index);
    }
  }

  public double getShapeRadiusY(int _shape, int index){
    switch (_shape) {
      case clickSensitiveArea: {
        return 5;
      }
      case cannotExit2Indicator: {
        return 10;
      }
      case cannotExit1Indicator: {
        return 10;
      }
      default:
        return super.getShapeRadiusY(_shape,index);
    }
  }

  /**
   * Each count of 4 must equal the length of the matching point arrays returned by
   * getShapePointsDx and getShapePointsDy.
   */
  public int getShapeNPoints(int _shape, int index){
    switch (_shape) {
      case poly: {
        return 4;
      }
      case poly1: {
        return 4;
      }
      case poly2: {
        return 4;
      }
      case poly3: {
        return 4;
      }
      default:
        return super.getShapeNPoints(_shape,index);
    }
  }
  /**
   * The point arrays are built once per class. Callers receive these shared instances directly, so
   * changing an element would alter every Match's drawing.
   */
  private static final double[] _poly_pointsDX = _poly_pointsDX_xjal();
  private static final double[] _poly_pointsDY = _poly_pointsDY_xjal();
  private static final double[] _poly1_pointsDX = _poly1_pointsDX_xjal();
  private static final double[] _poly1_pointsDY = _poly1_pointsDY_xjal();
  private static final double[] _poly2_pointsDX = _poly2_pointsDX_xjal();
  private static final double[] _poly2_pointsDY = _poly2_pointsDY_xjal();
  private static final double[] _poly3_pointsDX = _poly3_pointsDX_xjal();
  private static final double[] _poly3_pointsDY = _poly3_pointsDY_xjal();

  public double[] getShapePointsDx(int _shape, int index){
    switch (_shape) {
      case poly: {
        return _poly_pointsDX;
      }
      case poly1: {
        return _poly1_pointsDX;
      }
      case poly2: {
        return _poly2_pointsDX;
      }
      case poly3: {
        return _poly3_pointsDX;
      }
      default:
        return super.getShapePointsDx(_shape,index);
    }
  }

  public double[] getShapePointsDy(int _shape, int index){
    switch (_shape) {
      case poly: {
        return _poly_pointsDY;
      }
      case poly1: {
        return _poly1_pointsDY;
      }
      case poly2: {
        return _poly2_pointsDY;
      }
      case poly3: {
        return _poly3_pointsDY;
      }
      default:
        return super.getShapePointsDy(_shape,index);
    }
  }

  /**
   * The out counters are formatted from out1.count and out2.count. The in, size, timeout and
   * preempted texts reuse the texts that the embedded queues already produce for their own shape
   * ids.
   */
  public Object getShapeText(int _shape, int index){
    switch (_shape) {
      case textOut2Count: {
        return format(out2.count);
      }
      case textOut1Count: {
        return format(out1.count);
      }
      case textIn2Count: {
        return queue2.getShapeText(7);
      }
      case textIn1Count: {
        return queue1.getShapeText(7);
      }
      case textSize1: {
        return queue1.getShapeText(8);
      }
      case textSize2: {
        return queue2.getShapeText(8);
      }
      case textOutTimeoutCount1: {
        return queue1.getShapeText(13);
      }
      case textOutTimeoutCount2: {
        return queue2.getShapeText(13);
      }
      case textOutPreemptedCount1: {
        return queue1.getShapeText(15);
      }
      case textOutTimeoutCount: {
        return queue2.getShapeText(15);
      }
      default:
        return super.getShapeText(_shape,index);
    }
  }

  public Font getShapeFont(int _shape, int index){
    switch (_shape) {
      case textOut2Count: {
        return _textOut2Count_Font;
      }
      case textOut1Count: {
        return _textOut1Count_Font;
      }
      case textIn2Count: {
        return _textIn2Count_Font;
      }
      case textIn1Count: {
        return _textIn1Count_Font;
      }
      case textSize1: {
        return _textSize1_Font;
      }
      case textSize2: {
        return _textSize2_Font;
      }
      case textOutTimeoutCount1: {
        return _textOutTimeoutCount1_Font;
      }
      case textOutTimeoutCount2: {
        return _textOutTimeoutCount2_Font;
      }
      case textOutPreemptedCount1: {
        return _textOutPreemptedCount1_Font;
      }
      case textOutTimeoutCount: {
        return _textOutTimeoutCount_Font;
      }
      default:
        return super.getShapeFont(_shape,index);
    }
  }

  /**
   * Alignment is returned as an int code per text shape. The superclass handles any id not listed.
   */
  public int getShapeTextAlignment(int _shape, int index){
    switch (_shape) {
      case textOut2Count: {
        return 0;
      }
      case textOut1Count: {
        return 0;
      }
      case textIn2Count: {
        return 2;
      }
      case textIn1Count: {
        return 2;
      }
      case textSize1: {
        return 1;
      }
      case textSize2: {
        return 1;
      }
      case textOutTimeoutCount1: {
        return 0;
      }
      case textOutTimeoutCount2: {
        return 0;
      }
      case textOutPreemptedCount1: {
        return 2;
      }
      case textOutTimeoutCount: {
        return 2;
      }
      default:
        return super.getShapeTextAlignment(_shape,index);
    }
  }

  /**
   * Static letter labels shared by all instances. text1 and text sit above side 1 at y 29, and
   * text2 and text3 sit below side 2 at y 85.
   */
  ShapeText text1 = new ShapeText(true,64,29,0,UtilitiesColor.dimGray,"P",_text1_Font,1);
  ShapeText text = new ShapeText(true,86,29,0,UtilitiesColor.dimGray,"T",_text_Font,1);
  ShapeText text2 = new ShapeText(true,64,85,0,UtilitiesColor.dimGray,"P",_text2_Font,1);
  ShapeText text3 = new ShapeText(true,86,85,0,UtilitiesColor.dimGray,"T",_text3_Font,1);

  /**
   * Unlike the other lookups, unknown ids yield null here instead of calling the superclass.
   */
  public Object getPersistentShape(int _shape){
    switch (_shape) {
      case _text1: {
        return text1;
      }
      case _text: {
        return text;
      }
      case _text2: {
        return text2;
      }
      case _text3: {
        return text3;
      }
      default:
        return null;
    }
  }

  /**
   * Port anchor positions must match the hit tests in onClickModelAt_Ports_xjal. For example, in1
   * is drawn at (50,50) and is also inspected when a click lands near (50,50). The last two
   * numbers of each call place the port relative to its anchor.
   */
  private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly) {
    drawPort(_panel,_g,50,50,-20,-20,null,in1);
    drawPort(_panel,_g,50,70,-20,20,null,in2);
    drawPort(_panel,_g,100,50,0,-20,null,out1);
    drawPort(_panel,_g,100,70,0,20,null,out2);
    drawPort(_panel,_g,90,80,10,0,null,outTimeout2);
    drawPort(_panel,_g,90,40,10,0,null,outTimeout1);
    drawPort(_panel,_g,60,40,-80,-15,null,outPreempted1);
    drawPort(_panel,_g,60,80,-85,10,null,outPreempted2);
  }

  public void drawModelElements(Panel panel, Graphics2D g, boolean publicOnly) {
    drawModelElements_Ports_xjal(panel,g,publicOnly);
  }

  /**
   * Tests the eight port anchors in a fixed order; the first one containing the click opens an
   * inspector for that port and consumes the click.
   */
  private boolean onClickModelAt_Ports_xjal(Panel panel, double x, double y, int clicks, boolean publicOnly) {
    if (modelElementContains(x,y,50,50)) {
      panel.addInspect(50,50,this,"in1");
      return true;
    }
    if (modelElementContains(x,y,50,70)) {
      panel.addInspect(50,70,this,"in2");
      return true;
    }
    if (modelElementContains(x,y,100,50)) {
      panel.addInspect(100,50,this,"out1");
      return true;
    }
    if (modelElementContains(x,y,100,70)) {
      panel.addInspect(100,70,this,"out2");
      return true;
    }
    if (modelElementContains(x,y,90,80)) {
      panel.addInspect(90,80,this,"outTimeout2");
      return true;
    }
    if (modelElementContains(x,y,90,40)) {
      panel.addInspect(90,40,this,"outTimeout1");
      return true;
    }
    if (modelElementContains(x,y,60,40)) {
      panel.addInspect(60,40,this,"outPreempted1");
      return true;
    }
    if (modelElementContains(x,y,60,80)) {
      panel.addInspect(60,80,this,"outPreempted2");
      return true;
    }
    return false;
  }

  public boolean onClickModelAt(Panel panel, double x, double y, int clicks, boolean publicOnly) {
    if (onClickModelAt_Ports_xjal(panel,x,y,clicks,publicOnly)) return true;
    return false;
  }

  /**
   * in1, in2 and the timeout and preempted ports are mapped onto the embedded queues' ports in
   * create(). out1 and out2 belong to Match itself and receive entities only from matchOK.
   */
  public Port<Object,Object> in1 = new Port<Object,Object>(this);
  public Port<Object,Object> in2 = new Port<Object,Object>(this);
  public OutPortPush out1 = new OutPortPush(this);
  public OutPortPush out2 = new OutPortPush(this);
  public Port<Object,Object> outTimeout2 = new Port<Object,Object>(this);
  public Port<Object,Object> outTimeout1 = new Port<Object,Object>(this);
  public Port<Object,Object> outPreempted1 = new Port<Object,Object>(this);
  public Port<Object,Object> outPreempted2 = new Port<Object,Object>(this);

  /**
   * Compares ports by reference. Any port other than these eight gives null.
   */
  public String getNameOf(Port<?,?> _p) {
    if (_p == in1) return "in1";
    if (_p == in2) return "in2";
    if (_p == out1) return "out1";
    if (_p == out2) return "out2";
    if (_p == outTimeout2) return "outTimeout2";
    if (_p == outTimeout1) return "outTimeout1";
    if (_p == outPreempted1) return "outPreempted1";
    if (_p == outPreempted2) return "outPreempted2";
    return null;
  }

  /**
   * Serialization id for Match itself. Changing it makes previously saved instances unreadable.
   */
  private static final long serialVersionUID=1163583691828L;

  /**
   * Only registers with the engine and owner. The queues do not exist until create() runs.
   */
  public Match(Engine engine, ActiveObject owner, ActiveObjectCollection<? extends Match> aoc){
    super(engine,owner,aoc);
  }

  /**
   * Both queues are built first. Each then gets its parameters before its own create(). The outer
   * ports are mapped only after both queues have been created, and initial conditions and onCreate
   * run last, when the wiring is complete.
   */
  public void create(){
    queue1=instantiate_queue1_xjal();
    queue2=instantiate_queue2_xjal();
    setupPlainVariables_xjal();
    setupParameters_queue1_xjal(queue1);
    create_queue1_xjal(queue1);
    setupParameters_queue2_xjal(queue2);
    create_queue2_xjal(queue2);
    in1.map(queue1.in);
    in2.map(queue2.in);
    outTimeout1.map(queue1.outTimeout);
    outTimeout2.map(queue2.outTimeout);
    outPreempted1.map(queue1.outPreempted);
    outPreempted2.map(queue2.outPreempted);
    assignInitialConditions_xjal();
    onCreate();
  }

  /**
   * The queues start before Match's onStartup, which registers out1 and out2.
   */
  public void start(){
    queue1.start();
    queue2.start();
    onStartup();
  }

  public void onStartup(){
    super.onStartup();
    out1.register();
    out2.register();
  }

  public void setupPlainVariables_xjal(){
  }

  public List<Object> getEmbeddedObjects(){
    LinkedList<Object> objects=new LinkedList<Object>();
    objects.add(queue1);
    objects.add(queue2);
    return objects;
  }

  /**
   * Destroys both queues and unregisters out1 and out2, undoing the registration done in
   * onStartup.
   */
  public void onDestroy(){
    super.onDestroy();
    queue1.onDestroy();
    queue2.onDestroy();
    out1.unregister();
    out2.unregister();
  }

  /**
   * Default field serialization, followed by the engine's custom data.
   */
  private void writeObject(ObjectOutputStream stream) throws IOException {
    stream.defaultWriteObject();
    writeCustomData(stream);
  }

  /**
   * After default deserialization, every embedded queue and port is re-attached to this instance
   * before finishReadObject_xjal runs. A new embedded object or port field needs its own
   * restoreOwner call here.
   */
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
    queue1.restoreOwner(this);
    queue2.restoreOwner(this);
    in1.restoreOwner(this);
    in2.restoreOwner(this);
    out1.restoreOwner(this);
    out2.restoreOwner(this);
    outTimeout2.restoreOwner(this);
    outTimeout1.restoreOwner(this);
    outPreempted1.restoreOwner(this);
    outPreempted2.restoreOwner(this);
    finishReadObject_xjal(stream,Match.class);
  }

}
