/*
 * Opens the ad list with the loaded ads when the icon is clicked.
 */
package com.cynero.exchange.view;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class ShowAdsClickListener implements View.OnClickListener {
  private AdsLoadedListener owner;
  private final List ads;

  ShowAdsClickListener(AdsLoadedListener owner, List ads) {
    this.owner = owner;
    this.ads = ads;
  }

  @Override
  public final void onClick(View view) {
    // The ads are copied and the shared list cleared, so a second click passes an empty list and
    // the dialog loads ads itself.
    List list = new ArrayList();
    if (ads != null && ads.size() > 0) {
      list.addAll(ads);

      ads.clear();
    }

    AdListDialog.showList(owner.owner.context, owner.owner.loader, list);
  }
}
