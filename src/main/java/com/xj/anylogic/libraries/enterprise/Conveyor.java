/*
 * Models a fixed-length conveyor that carries entities from its input port to its output port at a
 * common speed. It keeps at least a minimum gap between entities and, when accumulating, lets them
 * queue at the exit. The list contents holds entities front first, and the parallel array spaces
 * holds each one's gap to the entity ahead, or to the exit for the front one. Only the entity at
 * indexFirstMoving is timed by firstMovingAtTarget; entities behind it travel with it at frozen
 * gaps, while those ahead stand still. inMonitor admits entities when canEnter allows, entryClears
 * reopens the entry once the newcomer has moved one gap, and the output port pulls the front
 * entity through removeFirst. Speed may change while running; length, space and accumulating
 * report an error if changed.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.ActiveObjectCollection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventCondition;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.ShapeCurve;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

/**
 * T is the carried entity type; create must precede start, because create opens the entry and
 * records oldSpeed while onStartup allocates the spaces array that the events index.
 */
public class Conveyor<T extends Entity> extends ActiveObject {
   public InPort in;
   public OutPort out;
   /**
    * Condition event that admits one entity from in whenever in.isEntityReady() and canEnter()
    * both hold; onChange prompts it to test again.
    */
   public EventCondition inMonitor;
   /**
    * Fires when the entity at indexFirstMoving reaches its target: the exit for index 0, otherwise
    * a gap of exactly space behind its neighbour. While it is active, spaceAhead derives that
    * entity's live gap from the remaining time.
    */
   public EventTimeout firstMovingAtTarget;
   /**
    * Fires once the last entrant has moved one gap from the entry, setting entryIsClear so
    * canEnter may accept the next entity.
    */
   public EventTimeout entryClears;

   /**	Whether length of the conveyor is defined by the path. */
   public boolean lengthDefinedByPath;

   public boolean _lengthDefinedByPath_DefaultValue_xjal() {
      Conveyor self = this;
      return false;
   }

   /**
    * An equal value is ignored; otherwise the value is stored and inMonitor notified. The flag is
    * read only in onStartup, so changing it later does not alter length.
    */
   public void set_lengthDefinedByPath(boolean lengthDefinedByPath) {
      if(lengthDefinedByPath == this.lengthDefinedByPath) return;
      this.lengthDefinedByPath = lengthDefinedByPath;
      onChange_lengthDefinedByPath();
      onChange();
   }

   void onChange_lengthDefinedByPath() {
   }

   /**	Length of the conveyor. */
   public double length;

   public double _length_DefaultValue_xjal() {
      Conveyor self = this;
      return 100;
   }

   /**
    * The new value is assigned before onChange_length reports that it cannot be changed
    * dynamically; set_space and set_accumulating follow the same pattern.
    */
   public void set_length(double length) {
      if(length == this.length) return;
      this.length = length;
      onChange_length();
      onChange();
   }

   void onChange_length() {
      error(Messages.format(Messages.ERROR_CANNOT_BE_CHANGED_DYNAMICALLY, "length"));
   }

   /**	Minimum space between contents of the conveyor. */
   public double space;

   public double _space_DefaultValue_xjal() {
      Conveyor self = this;
      return 10;
   }

   public void set_space(double space) {
      if(space == this.space) return;
      this.space = space;
      onChange_space();
      onChange();
   }

   void onChange_space() {
      error(Messages.format(Messages.ERROR_CANNOT_BE_CHANGED_DYNAMICALLY, "space"));
   }

   /**	Speed of the conveyor. */
   public double speed;

   public double _speed_DefaultValue_xjal() {
      Conveyor self = this;
      return 10;
   }

   /**
    * Equal values are skipped, so onChange_speed only sees real changes, while oldSpeed still
    * holds the previous speed it needs to rescale the running move.
    */
   public void set_speed(double speed) {
      if(speed == this.speed) return;
      this.speed = speed;
      onChange_speed();
      onChange();
   }

   /**
    * Rescales the move in progress: the remaining distance is recovered using the old speed and
    * re-timed using the new one, and a change away from zero restarts motion from the front
    * entity.
    */
   void onChange_speed() {
      if(speed < 0)
         error(Messages.get(Messages.ERROR_CONVEYOR_INVALID_SPEED));

      // Adjust the timing of moving entities if speed is changed
      if(firstMovingAtTarget.isActive()) {
         // With an old speed of zero the remaining time cannot be converted back into distance, so
         // an active move in that state is reported as an error.
         if(oldSpeed == 0)
            error(Messages.get(Messages.ERROR_CONVEYOR_INTERNAL_MOVING_ENTITIES));
         // this.speed already holds the new value, so spaceAhead cannot be used here; the gap is
         // rebuilt from the remaining time and oldSpeed. Example: 4 time units left at old speed
         // 10 for a non-front entity with space 10 gives a gap of 50.
         spaces[indexFirstMoving] = firstMovingAtTarget.getRest()*oldSpeed + (indexFirstMoving == 0 ? 0 : space);
         if(speed > 0) {
            // Only the distance beyond the target gap is re-timed: with the gap of 50 above and a
            // new speed of 20, the timeout is (50 - 10) / 20 = 2.
            firstMovingAtTarget.restart((spaces[indexFirstMoving] - (indexFirstMoving == 0 ? 0 : space)) / speed);
            // Reschedule the moment the entry clears
            if(!entryIsClear)
               entryClears.restart(Math.max(0, space - (length - distanceFromExit(contents.size() - 1))) / speed);
         }
         else {
            // Conveyor stopped: nothing moves
            firstMovingAtTarget.reset();
            // entryIsClear stays false, so the entry remains closed until motion resumes and
            // reschedules this event.
            entryClears.reset();
         }
      }

      // If the conveyor was stopped, start moving from the front entity
      if(oldSpeed == 0 && speed > 0 && contents.size() > 0) {
         // Restarting from index 0 lets every entity behind travel with the front one at its
         // frozen gap; a front entity already at the exit gets a zero timeout.
         indexFirstMoving = 0;
         firstMovingAtTarget.restart(spaces[indexFirstMoving] / speed);

         // Reschedule the moment the entry clears
         if(!entryIsClear)
            entryClears.restart(Math.max(0, space - (length - distanceFromExit(contents.size() - 1))) / speed);
      }

      // Recorded last, so the next speed change can turn remaining time back into distance.
      oldSpeed = speed;
   }

   /**	Flag if contents on conveyor accumulate or not. */
   public boolean accumulating;

   public boolean _accumulating_DefaultValue_xjal() {
      Conveyor self = this;
      return true;
   }

   public void set_accumulating(boolean c) {
      if(c == accumulating) return;
      accumulating = c;
      onChange_accumulating();
      onChange();
   }

   void onChange_accumulating() {
      error(Messages.format(Messages.ERROR_CANNOT_BE_CHANGED_DYNAMICALLY, "accumulating"));
   }

   /**	Callback event indicating that a new item has entered the conveyor.
     @param	item an entering item */
   public void onEnter(T item) {
      Conveyor self = this;
   }

   /**	Callback event indicating that the first item on the conveyor is at its exit and thus is ready to be removed from the conveyor.
     @param	item the first item on the conveyor */
   public void onAtExit(T item) {
      Conveyor self = this;
   }

   /**	Callback event indicating that an item has exited the conveyor.
     @param	item the item that has exited the conveyor */
   public void onExit(T item) {
      Conveyor self = this;
   }

   /**	Path for animation of the conveyor. */
   public Shape animationGuide;

   public Shape _animationGuide_DefaultValue_xjal() {
      Conveyor self = this;
      return null;
   }

   public void set_animationGuide(Shape animationGuide) {
      if(animationGuide == this.animationGuide) return;
      this.animationGuide = animationGuide;
      onChange_animationGuide();
      onChange();
   }

   /**
    * The old animator is destroyed and a new one is built for the new guide, then every entity
    * already on the conveyor is added so it stays drawn; a null guide leaves no animator.
    */
   void onChange_animationGuide() {
      // Delete the current animator if it is already created
      if(animator != null) {
         animator.onDestroy();
         animator = null;
      }
      setupAnimator();
      if(animator != null)
         for(T entity : contents)
            animator.add(entity);
   }

   /**	Whether the path should be animated in forward or backward direction. */
   public boolean animationForward;

   public boolean _animationForward_DefaultValue_xjal() {
      Conveyor self = this;
      return true;
   }

   public void set_animationForward(boolean animationForward) {
      if(animationForward == this.animationForward) return;
      this.animationForward = animationForward;
      onChange_animationForward();
      onChange();
   }

   void onChange_animationForward() {
   }

   /**
    * Fields are assigned directly rather than through the set_ methods, so none of the onChange_
    * hooks or their errors run here.
    */
   public void setParametersToDefaultValues() {
      super.setParametersToDefaultValues();
      lengthDefinedByPath =  _lengthDefinedByPath_DefaultValue_xjal();
      length =  _length_DefaultValue_xjal();
      space =  _space_DefaultValue_xjal();
      speed =  _speed_DefaultValue_xjal();
      accumulating =  _accumulating_DefaultValue_xjal();
      animationGuide =  _animationGuide_DefaultValue_xjal();
      animationForward =  _animationForward_DefaultValue_xjal();
   }
   /**
    * Each event callback below matches the event by identity against this class's own events and
    * passes any other event to the superclass.
    */
   public String getNameOf(EventTimeout _e) {
      if(_e == firstMovingAtTarget)
         return "firstMovingAtTarget";
      if(_e == entryClears)
         return "entryClears";
      return super.getNameOf(_e);
   }

   public int getModeOf(EventTimeout _e) {
      if(_e == firstMovingAtTarget)
         return 3;
      if(_e == entryClears)
         return 3;
      return super.getModeOf(_e);
   }

   public double getFirstOccurrenceTime(EventTimeout _e) {
      if(_e == firstMovingAtTarget)
         return time();
      if(_e == entryClears)
         return time();
      return super.getFirstOccurrenceTime(_e);
   }

   public double evaluateTimeoutOf(EventTimeout _e) {
      if(_e == firstMovingAtTarget)
         return 1;
      if(_e == entryClears)
         return 1;
      return super.evaluateTimeoutOf(_e);
   }

   /**
    * Ends the current move: the entity stops either at the exit, where it is offered to out, or at
    * the minimum gap, and the next entity behind with a larger gap becomes the moving one. If
    * nothing is left moving, a pending entryClears is cancelled, so the entry stays closed until
    * motion resumes.
    */
   public void executeActionOf(EventTimeout _e) {
      if(_e == firstMovingAtTarget) {
         {
            if(speed <= 0)
               error(Messages.get(Messages.ERROR_CONVEYOR_INTERNAL_MOVING_ENTITY_ZERO_SPEED));

            // Front entity reached the exit
            if(indexFirstMoving == 0) {
               T first = contents.get(0);
               // Redundant but for good measure
               spaces[0] = 0;
               onAtExit(first);
               // The downstream block pulls through out.getEntity and removeFirst, which both
               // require spaces[0] to be zero, as set just above.
               out.entityIsReady();
            }
            else {
               // Without accumulation only the front entity is ever timed, and after it stops no
               // search runs, so the whole conveyor halts; reaching this branch then is reported
               // as an error.
               if(!accumulating)
                  error(Messages.get(Messages.ERROR_CONVEYOR_INTERNAL_MOVING_ENTITIES_SOME_NOT_ACCUMULATING));
               // The entity now rests exactly one gap behind its neighbour; the stored value
               // replaces the live gap that spaceAhead was computing.
               spaces[indexFirstMoving] = space;
            }

            // Set indexFirstMoving to the next moving entity behind
            if(accumulating)
               for(int i = indexFirstMoving + 1; i < contents.size(); i++)
                  if(spaces[i] > space) {
                     // Example: space 10 and spaces[i] = 35 give a move lasting (35 - 10) / speed;
                     // entities whose gap is exactly space are skipped as already packed.
                     indexFirstMoving = i;
                     firstMovingAtTarget.restart((spaces[i] - space)/speed);
                     break;
                  }

            // Stop entrance clears event for the next item
            if(!entryIsClear && !firstMovingAtTarget.isActive())
               entryClears.reset();
         }
         return;
      }
      // Only sets entryIsClear; admission still depends on the rest of canEnter and on inMonitor's
      // test.
      if(_e == entryClears) {
         {
            // Allow entry from input
            entryIsClear = true;
         }
         return;
      }
      super.executeActionOf(_e);
   }

   public String getNameOf(EventCondition _e) {
      if(_e == inMonitor)
         return "inMonitor";
      return super.getNameOf(_e);
   }

   public boolean testConditionOf(EventCondition _e) {
      if(_e == inMonitor){
         return in.isEntityReady() &&
         canEnter();
   }
      return super.testConditionOf(_e);
   }

   public void executeActionOf(EventCondition _e) {
      if(_e == inMonitor) {
         {
            // A null entity leaves the conveyor unchanged, but inMonitor is still rearmed below.
            T entity = (T) in.getEntity();
            if(entity != null) {
               if(speed <= 0)
                  error(Messages.get(Messages.ERROR_CONVEYOR_INTERNAL_ENTERING_ENTITY_ZERO_SPEED));
   
               int n = contents.size();
   
               // Check size of array
               while(spaces.length < n + 1) {
                  // Doubling keeps index n valid: with 10 slots, the 11th entity grows the array
                  // to 20, copying the existing gaps.
                  double[] tmp = spaces;
                  spaces = new double[tmp.length*2];
                  System.arraycopy(tmp, 0, spaces, 0, tmp.length);
               }
   
               // Space ahead of the new entity: up to the last entity or the exit
               spaces[n] = (n == 0 ? length : length - distanceFromExit(n - 1));
   
               // Tolerate rounding errors
               if(space - 1e-6 < spaces[n] && spaces[n] < space) spaces[n] = space;
   
               // The new gap is the length minus the last entity's distance from the exit.
               // Example: length 100 with the last entity 92 from the exit gives 8, below space
               // 10, which is an error; values within 1e-6 below space were first rounded up to
               // space.
               if(spaces[n] < space)
                  error(Messages.format(Messages.ERROR_CONVEYOR_INTERNAL_ENTERING_ENTITY_INSUFFICIENT_SPACE_AHEAD, spaces[n], space));
   
               // Add new entity to the conveyor
               contents.addLast(entity);
   
               // Start movement of the new entity if nothing is moving
               if(!firstMovingAtTarget.isActive()) {
                  // With nothing moving, the newcomer becomes the timed entity: alone, it heads
                  // for the exit, so length 100 at speed 10 takes 10 time units; otherwise it
                  // heads for one gap behind the last entity. If something ahead is already
                  // moving, the newcomer instead travels with it at its frozen gap.
                  indexFirstMoving = n;
                  firstMovingAtTarget.restart(((n == 0 ? spaces[n] : spaces[n] - space)) / speed);
               }
   
               // Disable entering until the next entity can come in
               entryIsClear = false;
               // The entry reopens after the newcomer covers one gap: space 10 at speed 10 takes 1
               // time unit.
               entryClears.restart(space / speed);
   
               onEnter(entity);
   
               if(animator != null)
                  animator.add(entity);
            }
            // Rearms the condition so the next waiting entity is checked.
            inMonitor.restart();
         }
         return;
      }
      super.executeActionOf(_e);
   }

   /**	Check if the first unoccupied space is at the beginning of the conveyor. If so, another unit can enter. */
   public boolean canEnter() {
      // Entry is refused while the last entrant is still within one gap of the start.
      if(!entryIsClear)
         return false;
   
      // Without accumulation, a non-empty conveyor with no timed move means the front entity waits
      // at the exit and the whole belt has halted.
      if(!accumulating && contents.size() > 0 && !firstMovingAtTarget.isActive())
         return false;
   
      // A stopped conveyor accepts nothing
      if(speed == 0)
         return false;
   
      return true;
   }

   /**	Remove a given item from the conveyor before it reaches the exit. This also changes the position of all other items behind it.
     @param	entity the item to remove from the conveyor
     @return	the removed item or null if the item is not currently on the conveyor */
   public T remove(T entity) {
      // An entity not on the conveyor yields null with no state changed; otherwise the first match
      // by equals is removed.
      int n = contents.indexOf(entity);
      if(n < 0)
         return null;
   
      // Freeze the position of the moving entity
      boolean wasmoving = false;
      if(firstMovingAtTarget.isActive()) {
         wasmoving = true;
         // The live gap must be stored before the reset, because spaceAhead computes it from the
         // timer's remaining time.
         spaces[indexFirstMoving] = spaceAhead(indexFirstMoving);
         firstMovingAtTarget.reset();
      }
   
      // The entry is closed here and reopened below from the new position of the last entity.
      entryClears.reset();
      entryIsClear = false;
   
      // The entity behind absorbs the removed gap, then gaps shift forward. Example: removing
      // index 1 from gaps [0, 12, 15] leaves [0, 27].
      contents.remove(n);
   
      // The entity behind takes over the space of the removed one
      if(n < contents.size()) spaces[n + 1] += spaces[n];
      // Shift all entities behind forward
      System.arraycopy(spaces, n + 1, spaces, n, contents.size() - n);
   
      // Restart movement
      if(speed > 0) {
         // If the removed entity was at or ahead of the moving one, indices shift, so the first
         // movable entity is searched for afresh: the front one if it is short of the exit, or,
         // when accumulating, one with a gap above space. Otherwise the moving entity keeps its
         // index and is re-timed from its stored gap, clamped at zero.
         if(!wasmoving || indexFirstMoving >= n) {
            // Find the first entity that can move
            for(int i = 0; i < contents.size(); i++)
               if(i == 0 && spaces[i] > 0 || i > 0 && spaces[i] > space && accumulating) {
                  indexFirstMoving = i;
                  firstMovingAtTarget.restart((i == 0 ? spaces[i] : spaces[i] - space) / speed);
                  break;
               }
         }
         else {
            // The first moving entity is still the same in terms of index, but its distance to target changed
            double d = (indexFirstMoving == 0 ? spaces[0] : spaces[indexFirstMoving] - space);
            firstMovingAtTarget.restart(Math.max(d, 0.0) / speed);
         }
   
         // Reset entrance clears event
         if(contents.isEmpty())
            entryIsClear = true;
         else {
            // Gap between the last entity and the entry. Example: length 100 with the last entity
            // 95 from the exit gives 5, so with space 10 and speed 10 the entry clears after 0.5;
            // if nothing moves and the gap is too small, the entry stays closed.
            double d = length - distanceFromExit(contents.size() - 1);
            if(d > space)
               entryIsClear = true;
            else if(firstMovingAtTarget.isActive())
               // Can enter once d becomes greater than inter-item space
               entryClears.restart ((space - d)/speed);
         }
      }
      else if(contents.isEmpty())
         entryIsClear = true;
   
      if(animator != null)
         animator.remove(entity);
   
      // Lets inMonitor test again, since canEnter may now hold.
      onChange();
   
      return entity;
   }

   /**	Get the nth item on the conveyor.
     @param	n the index of the requested item
     @return	the nth item on the conveyor or null if there is no such item */
   public T get(int n) {
      if(n < 0 || n >= contents.size())
         return null;
      return contents.get(n);
   }

   /**
    * Builds an AnimatorPath over the guide, which must be a ShapePolyLine and not a ShapeCurve;
    * with no guide the animator stays null and every animator call is skipped.
    */
   private void setupAnimator() {
      if(animationGuide != null) {
         if(!(animationGuide instanceof ShapePolyLine))
            error(Messages.get(Messages.ERROR_INVALID_GUIDE_MUST_BE_POLYLINE));
   
         if((Object)animationGuide instanceof ShapeCurve)
            error(Messages.get(Messages.ERROR_INVALID_GUIDE_CURVE));
   
         animator = new AnimatorPath((ShapePolyLine)animationGuide, animationForward) {
            private static final long serialVersionUID = 4075192432974892072L;
   
            /**	Draws items moving along the given path. */
            public void draw2D(Panel panel, Graphics2D g, AffineTransform xform, boolean selected) {
               // Walks contents front first, summing live gaps into d, each entity's distance from
               // the exit, and draws it at fraction (length - d) / length. An entity at the entry
               // gets 0 and one at the exit gets 1; with length 100, an entity 25 from the exit
               // sits at 0.75.
               int index = 0;
               double d = 0;
               for(Entity e: Conveyor.this.contents) {
                  d += Conveyor.this.spaceAhead(index);
                  drawItem2D(panel, g, xform, selected, e, (Conveyor.this.length - d)/Conveyor.this.length);
                  index++;
               }
            }
   
            // Same walk as draw2D, stopping at the matching entity; an item not on the conveyor
            // gets 0.
            double getFractionOf(AnimatableItem item) {
               int index = 0;
               double d = 0;
               for(Entity e: Conveyor.this.contents) {
                  d += Conveyor.this.spaceAhead(index);
                  if(e == item) return (Conveyor.this.length - d)/Conveyor.this.length;
                  index++;
               }
               return 0;
            }
         };
      }
   }

   /**	Return a string description of this object for printing to the console. */
   public String toString() {
      String s = getFullName() + ": Conveyor\n";
      s += Messages.get(Messages.CONVEYOR_TOSTR_LENGTH) + format(length) + "\n";
      s += Messages.get(Messages.CONVEYOR_TOSTR_SPACE) + format(space) + "\n";
      s += Messages.get(Messages.CONVEYOR_TOSTR_SPEED) + format(speed) + "\n";
      s += Messages.get(Messages.CONVEYOR_TOSTR_ACCUMULATING) + (accumulating ? Messages.get(Messages.TOSTR_YES) : Messages.get(Messages.TOSTR_NO)) + "\n";
      s += Messages.get(Messages.TOSTR_STD_IN) + in + "\n";
      s += Messages.get(Messages.TOSTR_STD_OUT) + out + "\n";
      s += Messages.get(Messages.TOSTR_CONTAINS) + format(size()) + "\n";
   
      int index = 0;
      for(Entity e: contents) {
         // A star marks the entity currently timed by firstMovingAtTarget, and each row shows its
         // live gap ahead.
         s += (firstMovingAtTarget.isActive() && index == indexFirstMoving ? " *" : "  ");
         s += format(spaceAhead(index)) + "\t" + e + "\n";
         // Only the first 100 entities are listed; any more are summarised by a trailing ellipsis.
         if(++index >= 100)
            break;
      }
   
      if(size() > 100)
         s += "  ...";
   
      return s;
   }

   /**
    * Index 0 is the entity nearest the exit, and new entities are appended at the end.
    */
   LinkedList<T> contents;

   /**
    * spaces[i] is the gap ahead of contents[i], measured to the exit for i = 0. Only the first
    * contents.size() slots are valid, and for the timed entity the value is stale until its move
    * ends or is frozen.
    */
   private double[] spaces;
   /**
    * Index of the entity timed by firstMovingAtTarget; it has meaning only while that event is
    * active.
    */
   private int indexFirstMoving;
   /**
    * False from each entry until entryClears fires or remove or removeFirst reopen it.
    */
   private boolean entryIsClear;
   /**
    * Speed in force before the latest change, which onChange_speed needs to convert remaining time
    * into distance.
    */
   private double oldSpeed;

   /**	Get the number of items currently on the conveyor. */
   public int size() {
      return contents.size();
   }

   /**
    * Takes the front entity once it has stopped at the exit, shifts all gaps forward and restarts
    * motion from the new front, whose gap to the exit equals its former gap to the removed entity.
    */
   private T removeFirst() {
      if(speed <= 0)
         error(Messages.get(Messages.ERROR_CONVEYOR_INTERNAL_EXITING_ENTITY_ZERO_SPEED));
   
      // Sanity check
      if(firstMovingAtTarget.isActive() && indexFirstMoving == 0)
         error(Messages.get(Messages.ERROR_CONVEYOR_INTERNAL_EXITING_ENTITY_MOVING));
   
      if(spaces[0] != 0)
         error(Messages.get(Messages.ERROR_CONVEYOR_INTERNAL_EXITING_ENTITY_NOT_AT_EXIT));
   
      // A timed entity further back is frozen so that the shift carries its real gap.
      if(firstMovingAtTarget.isActive()) {
         spaces[indexFirstMoving] = spaceAhead(indexFirstMoving);
         firstMovingAtTarget.reset();
      }
   
      T entity = contents.removeFirst();
   
      // Shift all entities behind forward
      System.arraycopy(spaces, 1, spaces, 0, contents.size());
   
      // Restart movement from the front entity
      if(contents.size() > 0) {
         indexFirstMoving = 0;
         // Example: a new front 10 from the exit at speed 10 reaches it after 1 time unit, with
         // everyone behind following at frozen gaps.
         firstMovingAtTarget.restart(spaces[0]/speed);
   
         // Reschedule the moment the entry clears
         if(!entryIsClear)
            entryClears.restart(Math.max(0, space - (length - distanceFromExit(contents.size() - 1))) / speed);
      }
      else
         entryIsClear = true;
   
      onExit(entity);
   
      if(animator != null)
         animator.remove(entity);
   
      onChange();
   
      return entity;
   }

   /** Get the true distance of an entity from the exit. */
   public double distanceFromExit(int n) {
      // Sums live gaps from the front up to index n; an empty conveyor gives 0, and an n past the
      // end gives the whole occupied length.
      double d = 0;
      int index = 0;
      for(Entity e: contents) {
         d += spaceAhead(index);
         if(index == n) break;
         index++;
      }
      return d;
   }

   /** Get the space ahead of the entity at the given index, taking the current move into account. */
   public double spaceAhead(int n) {
      // Only the timed entity has a live gap: remaining time times speed plus its target gap, so 2
      // time units at speed 10 behind another entity, with space 10, gives 30.
      if(n == indexFirstMoving && firstMovingAtTarget.isActive()) {
         double speed = this.speed;
         return firstMovingAtTarget.getRest()*speed + (n == 0 ? 0 : space);
      }
      else
         return spaces[n];
   }

   /** Whether the conveyor is moving. */
   public boolean isMoving() {
      // An empty conveyor with positive speed also counts as moving, which keeps the icon arrow
      // sliding.
      if(firstMovingAtTarget.isActive())
         return true;
      if(contents.size() == 0 && speed > 0)
         return true;
      return false;
   }

   private Animator animator;

   static final Font _textOutCount_Font = new Font("SansSerif", 0, 8);
   static final Font _textInCount_Font = _textOutCount_Font;
   static final Font _textSize_Font = _textOutCount_Font;

   static final int rectFill = 1;
   static final int line = 2;
   static final int line1 = 3;
   static final int textOutCount = 4;
   static final int textInCount = 5;
   static final int textSize = 6;
   static final int line4 = 7;
   static final int clickSensitiveArea = 8;
   static final int line5 = 9;
   static final int poly = 10;

   static final int presentation = 0;

   static final int[] _icon_content = {
      rectFill,
      line,
      line1,
      textOutCount,
      textInCount,
      textSize,
      line4,
      clickSensitiveArea,
      line5,
      poly,
      };

   static final int icon  = -1;

   static final double[] _poly_pointsDX_xjal() {
      return new double[]{0.0, 2.0, 0.0};
   }

   static final double[] _poly_pointsDY_xjal() {
      return new double[]{0.0, 2.0, 4.0};
   }

   /**
    * Clicks inside clickSensitiveArea are consumed here.
    */
   public boolean onShapeClick(int _i, int index, double x, double y) {
      switch(_i) {
         case clickSensitiveArea:
            return true;
      }
      return super.onShapeClick(_i, index, x, y);
   }

   public int[] getShapeGroupContent(int _i) {
      switch(_i) {
         case icon:
            return _icon_content;
      }
      return super.getShapeGroupContent(_i);
   }

   public String getNameOfShape(int _i) {
      switch(_i) {
         case rectFill: return "rectFill";
         case line: return "line";
         case line1: return "line1";
         case textOutCount: return "textOutCount";
         case textInCount: return "textInCount";
         case textSize: return "textSize";
         case line4: return "line4";
         case clickSensitiveArea: return "clickSensitiveArea";
         case line5: return "line5";
         case poly: return "poly";
      }
      return super.getNameOfShape(_i);
   }

   public int getShapeType(int _i) {
      switch(_i) {
         case icon: return 0;
         case presentation: return 0;
         case rectFill: return 6;
         case line: return 2;
         case line1: return 2;
         case textOutCount: return 9;
         case textInCount: return 9;
         case textSize: return 9;
         case line4: return 2;
         case clickSensitiveArea: return 7;
         case line5: return 2;
         case poly: return 3;
      }
      return super.getShapeType(_i);
   }

   public double getShapeX(int _i, int index) {
      switch(_i) {
         case rectFill: return 61.0;
         case line: return 55.0;
         case line1: return 90.0;
         case textOutCount: return 90.0;
         case textInCount: return 60.0;
         case textSize: return 75.0;
         case line4: return 90.0;
         case clickSensitiveArea: return 55.0;
         case line5: return 90.0;
         // While moving, the arrow slides right and wraps every 23 units as model time advances,
         // divided by the real-time scale; time 5 at scale 1 gives 40 % 23 = 17, so x = 79.
         case poly: return 62.0 + (isMoving() ? (8.0*(time())/getEngine().getRealTimeScale()) % 23 : 0.0);
      }
      return super.getShapeX(_i, index);
   }

   public double getShapeY(int _i, int index) {
      switch(_i) {
         case rectFill: return 45.0;
         case line: return 50.0;
         case line1: return 50.0;
         case textOutCount: return 56.0;
         case textInCount: return 56.0;
         case textSize: return 33.0;
         case line4: return 45.0;
         case clickSensitiveArea: return 40.0;
         case line5: return 55.0;
         case poly: return 48.0;
      }
      return super.getShapeY(_i, index);
   }

   public Color getShapeLineColor(int _i, int index) {
      switch(_i) {
         case rectFill: return null;
         case clickSensitiveArea: return null;
      }
      return super.getShapeLineColor(_i, index);
   }

   public Color getShapeFillColor(int _i, int index) {
      switch(_i) {
         // Fill shows state: white when empty, khaki while an entity may enter, orange while entry
         // is refused.
         case rectFill: return size() == 0 ? UtilitiesColor.WHITE  : 
         canEnter() ? UtilitiesColor.KHAKI  : 
         UtilitiesColor.ORANGE;
         case textOutCount: return UtilitiesColor.royalBlue;
         case textInCount: return UtilitiesColor.royalBlue;
         case textSize: return UtilitiesColor.green;
         case clickSensitiveArea: return null;
         case poly: return null;
      }
      return super.getShapeFillColor(_i, index);
   }

   public int getShapeLineStyle(int _i, int index) {
      switch(_i) {
         case rectFill: return 0;
         case line: return 0;
         case line1: return 0;
         case line4: return 0;
         case clickSensitiveArea: return 0;
         case line5: return 0;
         case poly: return 0;
      }
      return super.getShapeLineStyle(_i, index);
   }

   public double getShapeLineDx(int _i, int index) {
      switch(_i) {
         case line: return 5.0;
         case line1: return 5.0;
         case line4: return -30.0;
         case line5: return -30.0;
      }
      return super.getShapeLineDx(_i, index);
   }

   public double getShapeLineDy(int _i, int index) {
      switch(_i) {
         case line: return 0.0;
         case line1: return 0.0;
         case line4: return 0.0;
         case line5: return 0.0;
      }
      return super.getShapeLineDy(_i, index);
   }

   public double getShapeWidth(int _i, int index) {
      switch(_i) {
         case rectFill: return 28.0;
         case clickSensitiveArea: return 40.0;
      }
      return super.getShapeWidth(_i, index);
   }

   public double getShapeHeight(int _i, int index) {
      switch(_i) {
         case rectFill: return 10.0;
         case clickSensitiveArea: return 20.0;
      }
      return super.getShapeHeight(_i, index);
   }

   public double getShapeRadiusX(int _i, int index) {
      switch(_i) {
         case clickSensitiveArea: return 5.0;
      }
      return super.getShapeRadiusX(_i, index);
   }

   public double getShapeRadiusY(int _i, int index) {
      switch(_i) {
         case clickSensitiveArea: return 5.0;
      }
      return super.getShapeRadiusY(_i, index);
   }

   public int getShapeNPoints(int _i, int index) {
      switch(_i) {
         case poly: return 3;
      }
      return super.getShapeNPoints(_i, index);
   }

   static final private double[] _poly_pointsDX = _poly_pointsDX_xjal();

   static final private double[] _poly_pointsDY = _poly_pointsDY_xjal();

   public double[] getShapePointsDx(int _i, int index) {
      switch(_i) {
         case poly: return _poly_pointsDX;
      }
      return super.getShapePointsDx(_i, index);
   }

   public double[] getShapePointsDy(int _i, int index) {
      switch(_i) {
         case poly: return _poly_pointsDY;
      }
      return super.getShapePointsDy(_i, index);
   }

   public Object getShapeText(int _i, int index) {
      switch(_i) {
         // Texts show how many entities passed out and in, and how many are on the conveyor now.
         case textOutCount: return format(out.count);
         case textInCount: return format(in.count);
         case textSize: return format(contents.size());
      }
      return super.getShapeText(_i, index);
   }

   public Font getShapeFont(int _i, int index) {
      switch(_i) {
         case textOutCount: return _textOutCount_Font;
         case textInCount: return _textInCount_Font;
         case textSize: return _textSize_Font;
      }
      return super.getShapeFont(_i, index);
   }

   public int getShapeTextAlignment(int _i, int index) {
      switch(_i) {
         case textOutCount: return 0;
         case textInCount: return 2;
         case textSize: return 1;
      }
      return super.getShapeTextAlignment(_i, index);
   }

   private void drawModelElements_Ports_xjal(Panel _panel, Graphics2D _g, boolean _publicOnly) {
      // The input port is drawn at (50, 50) and the output at (100, 50), and clicks near those
      // points open an inspect view below.
      drawPort(_panel, _g, 50, 50, -10, -20, null, in);
      drawPort(_panel, _g, 100, 50, -10, -20, null, out);
   }

   public void drawModelElements(Panel _panel, Graphics2D _g, boolean _publicOnly) {
      drawModelElements_Ports_xjal(_panel, _g, _publicOnly);
   }

   private boolean onClickModelAt_Ports_xjal(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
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

   public boolean onClickModelAt(Panel _panel, double _x, double _y, int _clickCount, boolean _publicOnly) {
      if(onClickModelAt_Ports_xjal(_panel, _x, _y, _clickCount, _publicOnly)) return true;
      return false;
   }

   public Conveyor(Engine engine, ActiveObject owner, ActiveObjectCollection<? extends Conveyor> parentCollection) {
      super(engine, owner, (ActiveObjectCollection) parentCollection);
      in = new InPort(this);
      out = new OutPort(this) {
         private static final long serialVersionUID = 7298976621796921098L;
   
         // The downstream pull: it clears ready and hands over the front entity only when the
         // conveyor runs and that entity sits at the exit, otherwise it returns null.
         protected Entity getEntity() {
            ready = false;
            if(Conveyor.this.speed == 0) return null;
            if(Conveyor.this.contents.size() == 0 || Conveyor.this.spaces[0] > 0) return null;
            T entity = Conveyor.this.removeFirst();
            count++;
            return entity;
         }
   
         // A port connected after the front entity became ready is signalled at once, so the ready
         // state is not lost.
         protected void addConnectedPort(EnterpriseLibraryPort port) {
            super.addConnectedPort(port);
            if(ready) entityIsReady();
         }
      };
      inMonitor = new EventCondition(this);
      contents = new LinkedList<T>();
      firstMovingAtTarget =new EventTimeout(this);
      entryClears =new EventTimeout(this);
   }

   private static final long serialVersionUID = 1169284145613L;

   public String getNameOf(Port<?,?> _p) {
      if(_p == in) return "in";
      if(_p == out) return "out";
      return null;
   }

   /**
    * Plain variables are set before initial conditions and onCreate, so entryIsClear starts true
    * and oldSpeed equals the starting speed.
    */
   public void create() {
      setupPlainVariables_xjal();
      assignInitialConditions_xjal();
      onCreate();
   }

   /**
    * Events are started before onStartup, which registers the ports and allocates spaces.
    */
   public void start() {
      inMonitor.start();
      firstMovingAtTarget.start();
      entryClears.start();
      onStartup();
   }

   public void onStartup() {
      super.onStartup();
      in.register();
      out.register();

      // Should be called again if animationGuide is changed
      setupAnimator();

      // The path length replaces length, so a guide producing an animator is required.
      if(lengthDefinedByPath) {
         if(animator == null)
            error(Messages.get(Messages.ERROR_CONVEYOR_NO_ANIMATION_PATH));
         length = ((AnimatorPath)animator).getPathLength();
      }

      // Zero or negative length and space are reported, since gaps and timings divide or compare
      // against them.
      if(length <= 0)
         error(Messages.get(Messages.ERROR_CONVEYOR_INVALID_LENGTH));

      if(space <= 0)
         error(Messages.get(Messages.ERROR_CONVEYOR_INVALID_SPACE));

      // Grown on demand as more entities enter
      spaces = new double[10];
   }

   public void setupPlainVariables_xjal() {
      entryIsClear = true;
      oldSpeed = speed;
   }

   /**
    * Every setter, remove and removeFirst call this, so inMonitor tests in.isEntityReady() &&
    * canEnter() again.
    */
   public void onChange() {
      inMonitor.onChange();
   }

   /**
    * Tears down all three events, unregisters both ports and destroys the animator if one exists.
    */
   public void onDestroy() {
      super.onDestroy();
      inMonitor.onDestroy();
      firstMovingAtTarget.onDestroy();
      entryClears.onDestroy();
      in.unregister();
      out.unregister();
      if(animator != null)
         animator.onDestroy();
   }

   private void writeObject(ObjectOutputStream _stream) throws IOException {
      _stream.defaultWriteObject();
      writeCustomData(_stream);
   }

   private void readObject(ObjectInputStream _stream) throws IOException, ClassNotFoundException {
      _stream.defaultReadObject();
      // After default deserialization the ports and events are given this object as owner again,
      // before the custom data is read.
      in.restoreOwner(this);
      out.restoreOwner(this);
      inMonitor.restoreOwner(this);
      firstMovingAtTarget.restoreOwner(this);
      entryClears.restoreOwner(this);
      finishReadObject_xjal(_stream, Conveyor.class);
   }
}
