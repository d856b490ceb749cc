package com.cynero.exchange.view;

import android.view.View;

final class CancelButtonListener implements View.OnClickListener {
  private DownloadDialog owner;

  CancelButtonListener(DownloadDialog owner0) {
    owner = owner0;
  }

  @Override
  public final void onClick(View view) {
    // cancel rather than dismiss, so any attached cancel listener also runs.
    owner.cancel();
  }
}
