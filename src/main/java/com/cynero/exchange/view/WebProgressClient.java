/*
 * Copies the web view's loading progress, from 0 to 100, onto the web page activity's progress bar
 * as it changes, then passes the event on to the default handler.
 */
package com.cynero.exchange.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebProgressClient extends WebChromeClient
{
  private WebPageActivity activity;
  
  WebProgressClient(WebPageActivity activity)
  {
    this.activity = activity;
  }

  public final void onProgressChanged(WebView view, int newProgress) {
    this.activity.progressBar.setProgress(newProgress);
    super.onProgressChanged(view, newProgress);
  }
}
