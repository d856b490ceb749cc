/*
 * Defers the dialog's first load until the slide-in animation has finished, showing the loading
 * indicator as it starts; both steps are skipped when ads were supplied, which sets listState to
 * 1.
 */
package com.cynero.exchange.view;

import android.view.animation.Animation;

final class SlideInAnimationListener implements Animation.AnimationListener {
  private AdListDialog dialog;
  
  SlideInAnimationListener(AdListDialog dialog) {
    this.dialog = dialog;

  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    if (dialog.listState != 1) {
      dialog.request.load(dialog.context, dialog.pageListener);
    }
  }
  
  @Override
  public final void onAnimationRepeat(Animation animation) {
  }
  
  @Override
  public final void onAnimationStart(Animation animation) {
    if (dialog.listState != 1) {
      dialog.loadingIndicator.show();
    }
  }
}
