/*
 * Covers a parent ViewGroup with a full-size container that holds a centered, spinning loading
 * image. The container and image are built once in the constructor; show attaches the container
 * and starts the animation, and hide detaches it. The visible flag makes both calls idempotent:
 * repeated show calls do not add the container twice, and hide before show does nothing.
 * LoadingAnimationListener calls hide when the animation ends.
 */
package com.cynero.exchange.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynero.common.DeviceUtil;
import com.cynero.common.ResourceHelper;

public final class LoadingOverlay
{
  private Context context;
  private ViewGroup parent;
  private RelativeLayout container;
  private ImageView loadingImage;
  /**
   * Tracks whether the container is attached to parent; it starts false.
   */
  private boolean visible;

  public LoadingOverlay(Context context, ViewGroup group)
  {
    this.parent = group;
    this.context = context;

    this.loadingImage = new ImageView(this.context);
    Resources res = this.context.getResources();
    ResourceHelper.init(this.context);
    this.loadingImage.setImageDrawable(res.getDrawable(ResourceHelper.getDrawableId("exchange_loading")));

    this.visible = false;

    // The image is a square, getLoadingSize on each side.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        DeviceUtil.getLoadingSize(this.context), 
        DeviceUtil.getLoadingSize(this.context));
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

    this.container = new RelativeLayout(this.context);
    this.container.addView(this.loadingImage, layoutParams);
  }

  public final void show()
  {
    // Without this guard, a second addView for a container that already has a parent would throw
    // IllegalStateException.
    if (!this.visible) {
      this.visible = true;

      android.view.ViewGroup.LayoutParams parentLayoutParams = new android.view.ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, 
          ViewGroup.LayoutParams.MATCH_PARENT);

      this.parent.addView(this.container, parentLayoutParams);
      this.container.setVisibility(View.VISIBLE);

      // Each show loads a fresh animation, with a new listener bound to this overlay.
      Animation loadingAnimation = 
        AnimationUtils.loadAnimation(
          this.context, 
          com.cynero.view.exchange.ProgressBarResource.getProgressBarId(
            this.context));
      loadingAnimation.setInterpolator(new LinearInterpolator());
      loadingAnimation.setAnimationListener(
        new LoadingAnimationListener(this));

      this.loadingImage.startAnimation(loadingAnimation);
    }
  }

  public final void hide()
  {
    if (this.visible) {
      this.visible = false;
      // This only detaches the container; the container and image are kept, so a later show can
      // attach them again.
      this.parent.removeView(this.container);
    }
  }
}
