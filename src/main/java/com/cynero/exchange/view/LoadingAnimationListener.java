/*
 * Removes the loading overlay through LoadingOverlay.hide as soon as its spin animation finishes;
 * start and repeat events are ignored.
 */
package com.cynero.exchange.view;

import android.view.animation.Animation;

final class LoadingAnimationListener implements Animation.AnimationListener
{
  private LoadingOverlay overlay;
  
  LoadingAnimationListener(LoadingOverlay overlay)
  {
    this.overlay = overlay;
  }

  public void onAnimationEnd(Animation animation) {
    this.overlay.hide();
  }

  public void onAnimationRepeat(Animation animation) {
  }

  public void onAnimationStart(Animation animation) {
  }
}
