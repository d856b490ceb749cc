/*
 * Receives the first-page load for the list dialog and hides the loading indicator; a nonzero
 * result filters the ads and builds the list, a zero result leaves it empty.
 */
package com.cynero.exchange.view;

import com.cynero.exchange.LoadCallback;

import java.util.List;

final class PageResultListener implements LoadCallback {
  private AdListDialog dialog;

  PageResultListener(AdListDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onResult(int result, List ads) {
    if (dialog.loadingIndicator != null) {
      dialog.loadingIndicator.hide();
    }
    
    if (result != 0) {
      dialog.ads = dialog.filterAds(ads);
      dialog.loadFirstPage();
    }
  }
}
