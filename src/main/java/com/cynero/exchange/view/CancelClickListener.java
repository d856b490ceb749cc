/*
 * Click handler that cancels the landing page dialog; LandingPageDialog attaches it to its cancel
 * button.
 */
package com.cynero.exchange.view;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
  private LandingPageDialog dialog;
  
  CancelClickListener(LandingPageDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View v) {
    this.dialog.cancel();
  }
}
