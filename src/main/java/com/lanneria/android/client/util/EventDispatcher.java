package com.lanneria.android.client.util;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Event dispatcher that keeps a list of listeners.
 * </p>
 * <p>
 * Listeners can be registered by strong reference or through {@link java.lang.ref.WeakReference},
 * so that weak listeners can be garbage collected without prior unsubscribing.
 * Weak references whose listeners were collected are removed while iterating.
 * </p>
 */
public class EventDispatcher<Listener extends Object>
    implements Iterable<Listener> {

  /**
   * Listeners held by strong references.
   */
  private List<Listener> listenersList;

  /**
   * Listeners held by weak references; they are dropped once there 
   * are no strong references to them.
   */
  private List<WeakReference<Listener>> weakReferenceList;

  public EventDispatcher() {
  }

  /**
   * Add an event listener.
   * 
   * @param listener The event listener
   */
  public synchronized void addListener(Listener listener) {
    // lazy initialize if needed
    if (listenersList == null){
      listenersList = new LinkedList<Listener>();
    }

    // Duplicate strong registration is ignored by equals.
    if (!listenersList.contains(listener)){
      listenersList.add(listener);
    }
  }

  /**
   * Remove an event listener
   * @param listener The event listener.
   */
  public synchronized void removeListener(Listener listener) {
    if (listener != null && listenersList != null){
      listenersList.remove(listener);
    }
    if (listener != null && weakReferenceList != null){
      Iterator<WeakReference<Listener>> iter = weakReferenceList.iterator();
      while(iter.hasNext()) {
        WeakReference<Listener> wl = iter.next();
        // Matches by identity and removes only the first weak entry for the listener.
        if (wl != null && wl.get() == listener) {
          iter.remove();
          break;
        }
      }
    }
  }

  /**
   * Add a weak listener. This way you can remove strong references to 
   * your listener classes and still be sure that once listener class is
   * removed by GC, it will not receive any notifications from this 
   * dispatcher.
   * @param listener The event listener
   */
  public synchronized void addWeakListener(Listener listener) {
    boolean found = false;

    if (weakReferenceList != null){
      Iterator<WeakReference<Listener>> iter = weakReferenceList.iterator();
      while(iter.hasNext()) {
        // First, we check whether listener has already been registered
        WeakReference<Listener> wl = iter.next();
        // Identity check; a collected reference never matches, so it is not dropped here.
        if (wl.get() == listener) {
          found = true;
          break;
        }
      }
    } else {
      weakReferenceList = new LinkedList<WeakReference<Listener>>();
    }

    if (!found) {
      // if not, then add it to the list.
      weakReferenceList.add(new WeakReference<Listener>(listener));
    }
  }

  /**
   * Retrieve the list of event listener registered to this dispatcher.
   * 
   * @return Returns a list containing the registered even listeners.
   */
  public final synchronized Iterable<Listener> getListeners(){
    // Returns a snapshot, so listeners added or removed during dispatch do not affect the current
    // iteration.
    return ((listenersList == null) && (weakReferenceList == null))
        ? Collections.<Listener>emptyList() : new ListenerIterable();
  }

  public synchronized boolean haveListeners(){
    return (listenersList != null && !listenersList.isEmpty())
        || (weakReferenceList != null && !weakReferenceList.isEmpty());
  }

  /**
   * Empties things up
   */
  public synchronized void clear(){
    if (listenersList != null) {
      listenersList.clear();
    }
    if (weakReferenceList != null) {
      weakReferenceList.clear();
    }
  }

  /**
   * Not synchronized itself, but the snapshot is built under the lock.
   */
  @Override
  public Iterator<Listener> iterator() {
    return getListeners().iterator();
  }

  private class ListenerIterable
      implements Iterable<Listener> {

    /**
     * A listener registered both strongly and weakly appears twice.
     */
    LinkedList<Listener> list = new LinkedList<Listener>();

    public ListenerIterable() {
      if (listenersList != null){
        list.addAll(listenersList);
      }
      if (weakReferenceList != null) {
        Iterator<WeakReference<Listener>> iter = weakReferenceList.iterator();
        while(iter.hasNext()) {
          WeakReference<Listener> wl = iter.next();
          Listener l = wl.get();
          if (l != null) {
            list.add(l);
          } else {
            // weak ref. object died, remove it!
            iter.remove();
          }
        }
      }
    }

    @Override
    public Iterator<Listener> iterator() {
      return list.iterator();
    }
  }
}
