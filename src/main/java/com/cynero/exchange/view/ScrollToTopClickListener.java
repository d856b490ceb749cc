/*
 * Scrolls the list dialog back to its first item after any headers when the back-to-top footer is
 * clicked.
 */
package com.cynero.exchange.view;

import android.view.View;

final class ScrollToTopClickListener implements View.OnClickListener {
  private NextPageListener owner;
  
  ScrollToTopClickListener(NextPageListener owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {
    owner.owner.owner.listView.setSelectionAfterHeaderView();
  }
}
