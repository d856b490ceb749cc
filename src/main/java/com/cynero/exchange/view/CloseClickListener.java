/*
 * Click handler that finishes the web page activity and closes the screen, whatever page the web
 * view shows.
 */
package com.cynero.exchange.view;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
  private WebPageActivity activity;
  
  CloseClickListener(WebPageActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View v) {
    this.activity.finish();
  }
}
