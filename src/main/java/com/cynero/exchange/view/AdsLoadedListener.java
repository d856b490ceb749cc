/*
 * Reacts to a finished ad load by revealing the icon when ads arrived and making the icon open the
 * ad list with them.
 */
package com.cynero.exchange.view;

import android.view.View;
import android.widget.ImageView;

import com.cynero.common.AdsListener;

import java.util.List;

final class AdsLoadedListener implements AdsListener {
  final IconController owner;
  private final ImageView icon;

  AdsLoadedListener(IconController owner, ImageView view) {
    this.owner = owner;
    icon = view;
  }

  @Override
  public final void onAdsLoaded(List ads) {
    if (ads != null && ads.size() > 0) {
      icon.setVisibility(View.VISIBLE);
    }

    // Attached even for null or empty results; the list then loads its own ads.
    icon.setOnClickListener(new ShowAdsClickListener(this, ads));
  }
}
