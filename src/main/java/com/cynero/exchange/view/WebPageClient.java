/*
 * Keeps the web page activity's loading view and nav buttons in step with page loads, shows load
 * errors as toasts, and keeps every link navigation inside the same web view.
 */
package com.cynero.exchange.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class WebPageClient extends WebViewClient
{
  private WebPageActivity activity;
  
  WebPageClient(WebPageActivity activity)
  {
    this.activity = activity;
  }

  /**
   * INVISIBLE keeps the layout space. The back and forward buttons are
   * refreshed only when the action bar is shown.
   */
  public final void onPageFinished(WebView view, String url) {
    this.activity.loadingView.setVisibility(View.INVISIBLE);
    if (this.activity.configs.showActionBar) {
      this.activity.updateNavButtons();
    }
  }

  /**
   * The loading view is shown at every page start and hidden again in onPageFinished.
   */
  public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    this.activity.loadingView.setVisibility(View.VISIBLE);
    super.onPageStarted(view, url, favicon);
  }

  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    Toast.makeText(this.activity.context, "Oh no! " + description, Toast.LENGTH_SHORT).show();
    super.onReceivedError(view, errorCode, description, failingUrl);
  }

  /**
   * Loading the URL here and returning true keeps the link from going to another app; every link,
   * including non-web schemes, goes through loadUrl.
   */
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    view.loadUrl(url);
    return true;
  }
}
