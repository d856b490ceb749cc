/*
 * Action-button click handler for ExchangeAdapter rows. It passes the item and position to
 * AdActions.handleClick, with the position again as the fourth argument and true as the last.
 */
package com.cynero.exchange.view;

final class OpenClickListener implements android.view.View.OnClickListener
{
  private com.cynero.exchange.view.ExchangeAdapter adapter;
  
  private final com.cynero.model.AdItem item;
  
  private final int position;
  
  OpenClickListener(com.cynero.exchange.view.ExchangeAdapter adapter, com.cynero.model.AdItem item, int position)
  {
    this.adapter = adapter;
    this.item = item;
    this.position = position;
  }
  
  public final void onClick(android.view.View v)
  {
    // Unlike ItemClickListener, this runs even when the adapter's downloadCallback is set.
    com.cynero.exchange.AdActions.handleClick(
        new com.cynero.exchange.ClickParams(this.item, this.position), 
        this.adapter.context, 
        this.adapter.loader, 
        this.position, 
        true);
  }
}
