/*
 * Load callback for the web page activity. It closes the activity when no ad list arrives;
 * otherwise it sets the activity's url to a fixed address and loads it in the web view.
 */
package com.cynero.exchange.view;

import android.text.TextUtils;

import java.util.List;

final class UrlCallback implements com.cynero.exchange.LoadCallback
{
  private WebPageActivity activity;

  UrlCallback(WebPageActivity activity) {
    this.activity = activity;
  }

  public final void onResult(int resultCode, List ads) {
    // Only a null list finishes the activity here; an empty list still goes on to load the page.
    if (ads == null) {
      this.activity.finish();
      return;
    }
    this.activity.url = "http://developer.android.com";
    if (!TextUtils.isEmpty(this.activity.url))
      this.activity.webView.loadUrl(this.activity.url);
    else
      this.activity.finish();
  }
}
