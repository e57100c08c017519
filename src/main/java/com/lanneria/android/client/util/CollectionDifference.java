package com.lanneria.android.client.util;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds out elements that are new to the changed collection, deleted from the
 * changed collection, and mutual between both collections.
 *
 */
public class CollectionDifference<T> {

  private final Collection<T> originalCollection;
  private final Collection<T> changedCollection;

  private final Set<T>        newItems;
  private final Set<T>        deletedItems;
  private final Set<T>        mutualItems;

  private CollectionDifference(Collection<T> originalCollection, Collection<T> changedCollection,
                               Set<T> newItems, Set<T> deletedItems, Set<T> mutualItems) {
    this.originalCollection = originalCollection;
    this.changedCollection = changedCollection;
    this.newItems = newItems;
    this.deletedItems = deletedItems;
    this.mutualItems = mutualItems;
  }

  public static <T> CollectionDifference<T> between(Collection<T> original, Collection<T> changed) {

    // New items are in changed but not original; duplicates collapse, so counts are lost.
    Set<T> newItems = new HashSet<>(changed);
    newItems.removeAll(original);
    Set<T> deletedItems = new HashSet<>(original);
    deletedItems.removeAll(changed);
    // Union minus new and deleted is the intersection of both collections.
    Set<T> mutualItems = new HashSet<>(original);
    mutualItems.addAll(changed);
    mutualItems.removeAll(newItems);
    mutualItems.removeAll(deletedItems);

    return new CollectionDifference<>(original, changed, newItems, deletedItems, mutualItems);
  }

  /**
   * @return the original collection, unmodified
   */
  public Collection<T> getOriginalCollection() {
    return originalCollection;
  }

  /**
   * @return the changed collection, unmodified
   */
  public Collection<T> getChangedCollection() {
    return changedCollection;
  }

  /**
   * @return this method returns all unique items that have been added from the original
   * collection into the changed collection
   */
  public Set<T> getNewItems() {
    return newItems;
  }

  /**
   * @return this method returns all unique items that have been removed from the original
   * collection into the changed collection
   */
  public Set<T> getDeletedItems() {
    return deletedItems;
  }

  /**
   * @return this method returns all unique items that are present in both original and
   * changed collections
   */
  public Set<T> getMutualItems() {
    return mutualItems;
  }

  /**
   * Compares two sorted lists and calls callback on each iteration report if the two items
   * were same or if changedList's item was added to the original list or if changedList's
   * item was deleted from original list.
   *
   * @param originalList  the original list
   * @param changedList   the changed list
   * @param comparator    the comparator used for sorting and comparing items from both lists
   * @param callback      the callback to call on each iteration
   */
  public static <T> void compareLists(List<T> originalList, List<T> changedList,
                                      Comparator<T> comparator, CompareCallback<T> callback) {
    // Merge walk over two lists sorted by the comparator; each step advances one or both indexes.
    int origIdx = 0, newIdx = 0;
    while (true) {
      // The null values mark an exhausted list, so the comparator must accept null and list
      // elements must not be null.
      T old = origIdx < originalList.size() ? originalList.get(origIdx) : null;
      T neww = newIdx < changedList.size() ? changedList.get(newIdx) : null;
      if (old == null && neww == null) {
        // both lists are exhausted
        break;
      }
      // both lists must be sorted by the comparator
      int c = comparator.compare(old, neww);
      if (c == 0) {
        callback.onItemChanged(neww, origIdx++, newIdx++);
      }
      else if (c > 0) {
        callback.onItemAdded(neww, origIdx, newIdx++);
      }
      else {
        // The leading plus is a no-op; origIdx is passed then incremented.
        callback.onItemRemoved(old, +origIdx++, newIdx);
      }
    }
  }

  public interface CompareCallback<T> {

    /**
     * This callback is called when a new element is present in changedList but was not
     * present in originalList.
     *
     * @param item    the item that was added
     * @param origIdx the position in the originalList where the item could be added
     * @param newIdx  the position in changedList where the item was added
     */
    void onItemAdded(T item, int origIdx, int newIdx);

    /**
     * This callback is called when an element is present in originalList but is not
     * present in changedList.
     *
     * @param item    the item that was removed
     * @param origIdx the position in the originalList where the item was removed
     * @param newIdx  the position in changedList where the item could be inserted
     */
    void onItemRemoved(T item, int origIdx, int newIdx);

    /**
     * This callback is called when items from both lists are considered to be representing
     * same object and were not added or removed.
     *
     * @param item    the changed item
     * @param origIdx the position of the item in the originalList
     * @param newIdx  the position of the item in changedList
     */
    void onItemChanged(T item, int origIdx, int newIdx);
  }
}
