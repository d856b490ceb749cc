/*
 * Row click handler for ExchangeAdapter. It passes the item and position to AdActions.handleClick,
 * with the row's mapped view type and false as the last argument.
 */
package com.cynero.exchange.view;

final class ItemClickListener implements android.view.View.OnClickListener
{
  private com.cynero.exchange.view.ExchangeAdapter adapter;
  
  private final com.cynero.model.AdItem item;
  
  private final int position;
  private final int viewType;
  
  ItemClickListener(com.cynero.exchange.view.ExchangeAdapter adapter, com.cynero.model.AdItem item, int position, int viewType)
  {
    this.adapter = adapter;
    this.item = item;
    this.position = position;
    this.viewType = viewType;
  }

  public final void onClick(android.view.View e)
  {
    // A non-null downloadCallback on the adapter turns row clicks into no-ops; the button's
    // OpenClickListener does not check it.
    if (this.adapter.downloadCallback == null) {
      com.cynero.exchange.AdActions.handleClick(
          new com.cynero.exchange.ClickParams(this.item, this.position), 
          this.adapter.context, 
          this.adapter.loader, 
          this.viewType, 
          false);
    }
  }
}
