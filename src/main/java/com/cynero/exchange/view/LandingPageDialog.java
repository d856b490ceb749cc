/*
 * Translucent dialog that fills the window and shows a URL in a web view, with a spinning loading
 * image on top. The constructor sizes the window to match the parent and inflates the landing
 * layout by resource name. When a URL is given, it also starts the animation, attaches the chrome,
 * web and download listeners and loads the page. The image is hidden by LandingChromeClient at 100
 * percent progress or by LandingAnimationListener when the animation ends, whichever comes first.
 * The listeners read the package-visible context field.
 */
package com.cynero.exchange.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynero.common.Config;
import com.cynero.common.Logger;
import com.cynero.common.ResourceHelper;

public final class LandingPageDialog extends Dialog
{
  Context context;
  private Animation loadingAnimation;

  public LandingPageDialog(Context context, String url)
  {
    // The fullscreen theme is used only when Config.fullScreen is set.
    super(context, Config.fullScreen ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen : android.R.style.Theme_Translucent_NoTitleBar);

    this.context = context;

    // Changes to these attributes take effect through the setAttributes call that follows.
    WindowManager.LayoutParams windowParams = getWindow().getAttributes();
    windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    windowParams.gravity = Gravity.CENTER;

    getWindow().setAttributes(windowParams);
    ResourceHelper.init(context);
    int layoutId = ResourceHelper.getLayoutId("exchange_webview_landing_page");

    LayoutInflater inflater = LayoutInflater.from(context);
    RelativeLayout layout = (RelativeLayout)inflater.inflate(layoutId, null);

    getWindow().setContentView(layout, 
      new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    Logger.debug(Config.logTag, url);
    // With a null URL the layout is shown, but nothing loads and the cancel button gets no
    // listener.
    if (url != null) {
      ImageView loadingView = (ImageView)findViewById(
          com.cynero.view.exchange.ViewIds.loadingViewId(this.context));
      loadingView.setVisibility(View.VISIBLE);
      // The animation resource is loaded once and kept in the field.
      if (this.loadingAnimation == null) {
        this.loadingAnimation = 
          AnimationUtils.loadAnimation(
            this.context, 
            com.cynero.view.exchange.ProgressBarResource.getProgressBarId(this.context));
      }
      this.loadingAnimation.setInterpolator(new LinearInterpolator());
      // The listener is set before startAnimation, so the end callback can hide the image.
      this.loadingAnimation.setAnimationListener(new LandingAnimationListener(this));
      loadingView.startAnimation(this.loadingAnimation);

      ResourceHelper.init(this.context);
      WebView webView = (WebView)findViewById(
          ResourceHelper.getId("exchange_webview"));
      webView.setWebChromeClient(new LandingChromeClient(this));
      webView.setWebViewClient(new LandingWebClient(this));
      webView.setDownloadListener(new LandingDownloadListener(this));
      // Loading starts only after all three listeners are attached, so progress, errors and
      // downloads from the first load reach them.
      webView.loadUrl(url);

      findViewById(com.cynero.view.exchange.ViewIds.cancelButtonId(this.context))
        .setOnClickListener(new CancelClickListener(this));
    }
  }
}
