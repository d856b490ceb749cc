/*
 * Handles the result of a next-page load for the paging scroll listener: new unseen ads are
 * appended and reported, and anything else ends paging and turns the footer into a back-to-top
 * button or removes it.
 */
package com.cynero.exchange.view;

import android.view.View;

import com.cynero.common.Config;
import com.cynero.common.Logger;
import com.cynero.common.ResourceHelper;
import com.cynero.exchange.LoadCallback;
import com.cynero.exchange.ReportBuilder;
import com.cynero.exchange.ReportSender;

import java.util.List;

final class NextPageListener implements LoadCallback {
  final PagingScrollListener owner;

  NextPageListener(PagingScrollListener owner) {
    this.owner = owner;
  }

  @Override
  public final void onResult(int result, List ads) {
    List filtered = null;
    if (result != 0) {
      // Filtered against the ads already shown, so repeated packages are dropped; a nonzero result
      // must come with a non-null list.
      filtered = owner.owner.filterAds(ads);
    }
    if (filtered != null && filtered.size() > 0) {
      owner.owner.ads.addAll(filtered);
      owner.owner.adapter.appendItems(filtered);

      // Position is the index of the first new item: with 10 ads shown and 4 new, ads holds 14 and
      // position is 10. pageIndex is incremented first, so the first next page reports 6.
      ReportBuilder builder = new ReportBuilder(owner.owner.context).setAction(0).setPosition(owner.owner.ads.size() - filtered.size()).setType(++owner.owner.pageIndex).setSource(7).setAds(filtered);
      ReportSender sender = builder.setSlotId(owner.loader.slotId).setSid(owner.loader.sid).build();
      if (sender != null) {
        sender.start();
      }
    } else {
      Logger.debug(Config.logTag, "Failed to request next page.");

      // Removing the scroll listener stops any further page requests.
      owner.owner.listView.setOnScrollListener(null);
      owner.owner.moreIcon.clearAnimation();
      owner.owner.moreIcon.setVisibility(View.GONE);
      // The list counts as scrollable when its first or last row is off screen; getCount includes
      // the footer.
      if (owner.owner.moreTextView != null &&
        (owner.owner.listView.getFirstVisiblePosition() > 0 || owner.owner.listView.getLastVisiblePosition() < owner.owner.listView.getCount() - 1)) {
        ResourceHelper.init(owner.owner.context);
        owner.owner.moreTextView.setText(ResourceHelper.getString("exchange_back_to_top"));

        owner.owner.footerView.setClickable(true);
        owner.owner.footerView.setOnClickListener(new ScrollToTopClickListener(this));
      } else {
        // A list that fits on screen needs no back-to-top button, so the footer goes.
        owner.owner.listView.removeFooterView(owner.owner.footerView);
      }
    }
  }
}
