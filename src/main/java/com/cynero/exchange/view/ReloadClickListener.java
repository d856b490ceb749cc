/*
 * Click handler that reloads the page the web page activity's web view is showing.
 */
package com.cynero.exchange.view;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener
{
  private WebPageActivity activity;
  
  ReloadClickListener(WebPageActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View v) {
    this.activity.webView.reload();
  }
}
