/*
 * Sets an ad item's action button background to the open, download or browse selector that matches
 * the action reported for the item, finding the button inside the item view.
 */
package com.cynero.exchange.view;

import android.view.View;

import com.cynero.common.ResourceHelper;
import com.cynero.view.exchange.ViewIds;

final class ButtonBackgroundUpdater implements OnItemActionListener {
  private AdListDialog owner;

  ButtonBackgroundUpdater(AdListDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public final void onAction(View itemView, ButtonAction action) {
    View actionButton = itemView.findViewById(ViewIds.actionButtonId(owner.context));
    // An action not listed here leaves the background as it was.
    switch (action) {
      case OPEN:
        ResourceHelper.init(owner.context);
        actionButton.setBackgroundResource(ResourceHelper.getDrawableId("exchange_ad_action_open_selector"));
        break;
      case DOWNLOAD:
        ResourceHelper.init(owner.context);
        actionButton.setBackgroundResource(ResourceHelper.getDrawableId("exchange_ad_action_download_selector"));
        break;
      case BROWSE:
        ResourceHelper.init(owner.context);
        actionButton.setBackgroundResource(ResourceHelper.getDrawableId("exchange_ad_action_browse_selector"));
        break;
    }
  }
}
