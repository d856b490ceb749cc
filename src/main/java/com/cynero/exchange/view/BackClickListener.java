/*
 * Click handler that steps the activity's web view back one page in its history, and does nothing
 * when there is no earlier page.
 */
package com.cynero.exchange.view;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
  private WebPageActivity activity;
  
  BackClickListener(WebPageActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View v) {
    if (this.activity.webView.canGoBack())
      this.activity.webView.goBack();
  }
}
