/*
 * Logs each progress step of the landing page's web view, and hides the dialog's loading image
 * once progress reaches 100.
 */
package com.cynero.exchange.view;

import android.view.View;
import android.widget.ImageView;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cynero.common.Config;
import com.cynero.common.Logger;

final class LandingChromeClient extends WebChromeClient
{
  private LandingPageDialog dialog;
  
  LandingChromeClient(LandingPageDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onProgressChanged(WebView view, int newProgress) {
    Logger.debug(Config.logTag, "Webview loading progress: " + newProgress);
    // Only the exact value 100 hides the image here; otherwise LandingAnimationListener hides it
    // when the animation ends.
    if (newProgress == 100) {
      ImageView loadingView = (ImageView)this.dialog.findViewById(
          com.cynero.view.exchange.ViewIds.loadingViewId(this.dialog.context));
      loadingView.clearAnimation();
      loadingView.setVisibility(View.GONE);
    }
  }
}
