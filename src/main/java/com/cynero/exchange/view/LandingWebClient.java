/*
 * Shows a short toast with the error description when the landing page's web view reports a load
 * error, and does nothing else.
 */
package com.cynero.exchange.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class LandingWebClient extends WebViewClient
{
  private LandingPageDialog dialog;
  
  LandingWebClient(LandingPageDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    Toast.makeText(this.dialog.context, "Oh no! " + description, Toast.LENGTH_SHORT).show();
  }
}
