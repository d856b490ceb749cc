/*
 * Cancels the owning download dialog when its cancel button is clicked.
 */
package com.cynero.exchange.view;

import android.view.View;

final class CancelButtonListener implements View.OnClickListener {
  private DownloadDialog owner;

  CancelButtonListener(DownloadDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    owner.cancel();
  }
}
