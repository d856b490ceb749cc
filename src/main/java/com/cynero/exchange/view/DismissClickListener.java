/*
 * Starts the animated dismiss from the list's cancel button; unlike the back key path, it does not
 * set dismissing.
 */
package com.cynero.exchange.view;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
  private AdListDialog dialog;

  DismissClickListener(AdListDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    dialog.dismissWithAnimation();
  }
}
