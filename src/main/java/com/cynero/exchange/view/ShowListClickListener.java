/*
 * Opens the ad list without ads, so the dialog loads its first page through the icon's request
 * after sliding in.
 */
package com.cynero.exchange.view;

import android.view.View;

final class ShowListClickListener implements View.OnClickListener {
  private IconController owner;

  ShowListClickListener(IconController owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    AdListDialog.showList(owner.context, owner.loader, null /* ads */);
  }
}
