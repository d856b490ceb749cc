/*
 * When the landing dialog's loading animation ends, it finds the loading image by id, stops its
 * animation and hides it; start and repeat events are ignored.
 */
package com.cynero.exchange.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class LandingAnimationListener implements Animation.AnimationListener
{
  private LandingPageDialog dialog;
  
  LandingAnimationListener(LandingPageDialog dialog)
  {
    this.dialog = dialog;
  }

  public void onAnimationEnd(Animation animation) {
    // The image is looked up by id each time rather than held, so the dialog's layout must contain
    // that id.
    ImageView image = (ImageView)this.dialog.findViewById(
        com.cynero.view.exchange.ViewIds.loadingViewId(this.dialog.context));
    image.clearAnimation();
    image.setVisibility(View.GONE);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }
}
