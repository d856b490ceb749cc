/*
 * Closes the list dialog when its slide-out animation ends.
 */
package com.cynero.exchange.view;

import android.view.animation.Animation;

final class DismissAnimationListener implements Animation.AnimationListener {
  private AdListDialog dialog;

  DismissAnimationListener(AdListDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    dialog.dismiss();
    // Cleared after dismiss, so the back key can start a dismiss again later.
    dialog.dismissing = false;
  }
    
  @Override
  public final void onAnimationRepeat(Animation animation) {
  }

  @Override
  public final void onAnimationStart(Animation animation) {
  }
}
