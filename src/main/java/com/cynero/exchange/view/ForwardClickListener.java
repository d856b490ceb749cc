/*
 * Click handler that moves the activity's web view forward one page in its history, and does
 * nothing when it cannot.
 */
package com.cynero.exchange.view;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener
{
  private WebPageActivity activity;
  
  ForwardClickListener(WebPageActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View v) {
    if (this.activity.webView.canGoForward())
      this.activity.webView.goForward();
  }
}
