/*
 * Attaches an ExchangeAdapter with view type 7 to a ListView, backed by the controller's own copy
 * of the given items, and lets callers add more items later.
 */
package com.cynero.exchange.view;

import android.widget.ListView;

import com.cynero.model.AdItem;

import java.util.List;

public final class ExchangeListController
{
  private ExchangeAdapter adapter;
  private List items;
  private com.cynero.exchange.AdRequest loader;
  private int viewType = 7;

  public ExchangeListController(ListView listview, android.content.Context context, int layoutResId, List list, com.cynero.exchange.AdRequest loader) {
    this.loader = loader;

    // The items are copied into a new list that the adapter shares. Later changes to the caller's
    // list do not reach the view; appendItems changes this copy.
    this.items = new java.util.ArrayList();
    this.items.addAll(list);
    this.adapter = new ExchangeAdapter(context, 
      this.items, layoutResId, 
      this.viewType, this.loader);
    listview.setAdapter(this.adapter);
    // Lets focusable children, such as a row's action button, take focus inside list rows.
    listview.setItemsCanFocus(true);
  }

  public final void setItemActionListener(OnItemActionListener listener) {
    if (this.adapter != null)
      this.adapter.setItemActionListener(listener);
  }

  public final void appendItems(List list) {
    for (AdItem item : (List<AdItem>) list)
      if (item.itemType != 1) {
        this.items.add(item);
        this.adapter.notifyDataSetChanged();
      }
  }
}
