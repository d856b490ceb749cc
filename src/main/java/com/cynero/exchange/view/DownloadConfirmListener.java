/*
 * Handles the confirm button of a download dialog: it reports action 3 for the single chosen ad,
 * starts a download task for it, then cancels the dialog.
 */
package com.cynero.exchange.view;

import android.view.View;

import com.cynero.common.DownloadTask;
import com.cynero.exchange.AdRequest;
import com.cynero.exchange.ReportBuilder;
import com.cynero.exchange.ReportSender;
import com.cynero.model.AdInfo;

import java.util.ArrayList;
import java.util.List;

final class DownloadConfirmListener implements View.OnClickListener {
  private DownloadDialog owner;
  private final AdInfo ad;
  private final int position;
  private final AdRequest request;
  private final int source;

  DownloadConfirmListener(DownloadDialog owner, AdInfo ad,
      int position, AdRequest request, int source) {
    this.owner = owner;
    this.ad = ad;
    this.position = position;
    this.request = request;
    this.source = source;
  }

  @Override
  public final void onClick(View view) {
    // 3 for sources 4, 5 and 7, and 2 for any other source, as computed by DownloadDialog.getType.
    int adType = owner.getType();

    List adList = new ArrayList();
    adList.add(ad);

    // owner.source holds the same source value that is passed to this listener.
    ReportBuilder builder = new ReportBuilder(owner.context).setAction(3).setPosition(position).setType(adType)
        .setSource(owner.source).setAds(adList);
    ReportSender sender = builder.setSlotId(request.slotId).setSid(request.sid)
        .build();
    // build may return null; then no report is sent, but the download task is still created.
    if (sender != null) {
      sender.start();
    }

    new DownloadTask(owner.context, ad, position, source, request);
    // Cancelled only after the report and the task are set up.
    owner.cancel();
  }
}
