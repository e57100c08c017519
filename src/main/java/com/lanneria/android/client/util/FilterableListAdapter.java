package com.lanneria.android.client.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Has the ability to maintain list of items, filter them by string.
 */
public abstract class FilterableListAdapter<T>
    extends BaseListAdapter<T> {

  private String  filter;
  private List<T> rawItems = new ArrayList<>();

  public FilterableListAdapter() {
    super();
  }

  public String getFilter() {
    return filter;
  }

  /**
   * Setting the filter rebuilds the visible list immediately.
   */
  public void setFilter(String fiter) {
    this.filter = fiter;
    refilter();
  }

  /**
   * Return <b>all</b> items, not only the filtered ones. Maybe this is not desired,
   * use {@link #getFilteredItems()} in that case
   * 
   * @return all items, not only the filtered ones
   */
  @Override
  public List<T> getItems() {
    return rawItems;
  }

  /**
   * @return only filtered items, not all of the items
   */
  public List<T> getFilteredItems() {
    return super.getItems();
  }

  @Override
  public void setItems(List<T> items) {
    // The list is kept by reference; changes to it show only after forceRefilter.
    this.rawItems = items;
    refilter();
  }

  private void refilter() {
    // Null or empty filter shows the raw list itself, not a copy.
    if (filter == null || "".equals(filter)) {
      super.setItems(rawItems);
    } else {
      ArrayList<T> filteredList = new ArrayList<>();
      for (T item : rawItems) {
        if (acceptItem(item, filter)) {
          filteredList.add(item);
        }
      }
      super.setItems(filteredList);
    }
  }

  public void forceRefilter() {
    refilter();
  }

  protected abstract boolean acceptItem(T item, String filter);
}
