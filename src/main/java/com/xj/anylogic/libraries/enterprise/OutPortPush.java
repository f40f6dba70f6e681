/*
 * Holds entities that the owning block pushes out, in arrival order, until the downstream side
 * pulls them through getEntity. take appends to a FIFO queue and, only when the queue goes from
 * empty to one entity, signals readiness and stamps the current model time. getEntity removes from
 * the head and counts departures. Entities are expected to leave at the same model time they
 * arrive, so both paths call checkTimestamp, which raises a model error once time has moved past
 * that stamp. drop and dropAll let the owner withdraw waiting entities, and they clear the ready
 * flag when nothing remains.
 */
package com.xj.anylogic.libraries.enterprise;

import com.xj.anylogic.engine.ActiveObject;
import com.xj.anylogic.engine.Utilities;

import java.util.Collection;
import java.util.LinkedList;

/**
 * A special variation of the OutPort that can only process entities pushed to it
 * by the owner object.
 */
public class OutPortPush extends OutPort {

  private static final long serialVersionUID = 8082210871416703515L;

  /**
   * Constructs an OutPortPush.
   * @param ao The owner active object.
   */
  public OutPortPush(ActiveObject ao) {
    super(ao);
  }

  /**
   * Called by the associated model object to pass an entity forward.
   * @param entity The entity to pass forward.
   */
  public void take(Entity entity) {
    queue.addLast(entity);
    // Only the change from empty to non-empty announces readiness and records the head time; later
    // arrivals only check that the waiting head has not been held past its arrival time.
    if (queue.size() == 1) {
      // queue was empty, now has one entity
      entityIsReady();
      queueHeadTime = getActiveObject().time();
    } else {
      checkTimestamp();
    }
  }


  /**
   * Returns the first entity from the queue if there is one, or null otherwise
   */
  protected Entity getEntity() {
    if (queue.isEmpty()) {
      // An empty queue always leaves the port not ready, so a pull with nothing waiting returns
      // null and clears the flag.
      ready = false;
      return null;
    }
    // The check runs before removal, so pulling a head that has waited past its arrival time still
    // raises the error.
    checkTimestamp();
    Entity e = queue.removeFirst();
    ++count;
    if (queue.isEmpty()) {
      ready = false;
    }
    return e;
  }

  /**
   * Returns true if the queue is not empty and the current time is later than
   * the time the first waiting entity was put into the port, i.e. an entity
   * has been delayed at this port for more than zero time.
   */
  public boolean timeViolation() {
    // Time must be strictly later: an entity stamped at time 5 and still queued at time 5 is fine,
    // but at time 5.1 it is a violation.
    if (!queue.isEmpty() && getActiveObject().time() > queueHeadTime) {
      return true;
    }
    return false;
  }

  /**
   * Number of entities in the port.
   */
  public int pending() {
    return queue.size();
  }

  /**
   * Searches the queue for a given entity and removes it from the queue.
   * <p>This method requires N lookup operations, where N is the number of entities in
   * the queue.</p>
   * @param entity The entity to search for.
   * @return true if found and removed, false if it wasn't even there.
   */
  public boolean drop(Entity entity) {
    boolean result = queue.remove(entity);
    if (queue.isEmpty()) {
      ready = false;
    }
    return result;
  }

  /**
   * Empties the queue.
   * @param output If this parameter is supplied, all entities are sent to this
   * collection. Otherwise the entities are lost.
   */
  public void dropAll(Collection output) {
    if (output != null) {
      // Entities are copied out head first, in queue order, before the queue is cleared; with null
      // they are discarded.
      output.addAll(queue);
    }
    queue.clear();
    ready = false;
  }

  /**
   * Returns a textual representation of the port: the count of entities that
   * have left the port, followed by the number of entities in the queue if it is
   * not empty, and by an error note when time violation occurs.
   */
  public String toString() {
    String s = Utilities.format(count);
    if (queue.size() > 0) {
      s += Messages.format(Messages.OUTPORTPUSH_TOSTR_READY, queue.size());
    }
    if (timeViolation()) {
      s += Messages.get(Messages.OUTPORTPUSH_TOSTR_ERROR_TIME_SPENT_POSITIVE);
    }
    return s;
  }


  // -------------- impl ----------------------------


  private void checkTimestamp() {
    if (timeViolation()) {
      // The message depends only on whether the port has any connection, so an unconnected output
      // can be told apart from a blocked one.
      if (connectedports==null || connectedports.length==0) {
        error(Messages.format(Messages.ERROR_ENTITY_WASNOT_ABLE_TO_LEAVE_NOT_CONNECTED_PORT));
      } else {
        error(Messages.format(Messages.ERROR_ENTITY_WASNOT_ABLE_TO_LEAVE_PORT));
      }
    }
  }

  // fields

  /**
   * Internal queue: entities can be dropped from the queue via <code>drop</code> method.
   */
  LinkedList<Entity> queue = new LinkedList<Entity>();

  /**
   * Model time at which an entity arrived into the empty queue; set only in take and compared in
   * timeViolation.
   */
  private double queueHeadTime;

}
