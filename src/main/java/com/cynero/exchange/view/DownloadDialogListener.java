/*
 * On the download dialog's positive button, it sends a download event report for the dialog's item
 * and then starts a download task for it. Both use the dialog's stored context, position and
 * source type, and the report also takes the request's slotId and sid.
 */
package com.cynero.exchange.view;

import android.content.DialogInterface;

import com.cynero.exchange.AdRequest;
import com.cynero.exchange.ReportBuilder;
import com.cynero.exchange.ReportSender;

import java.util.ArrayList;

/**
 * Handles the positive button of CompactDownloadDialog.
 */
final class DownloadDialogListener implements DialogInterface.OnClickListener
{
  private CompactDownloadDialog dialog;
  private final AdRequest loader;

  DownloadDialogListener(CompactDownloadDialog dialog, AdRequest loader)
  {
    this.dialog = dialog;
    this.loader = loader;
  }

  public final void onClick(DialogInterface dialog, int which) {
    // The report builder takes a list, so the single item is wrapped in one.
    ArrayList items = new ArrayList();
    items.add(this.dialog.item);
    ReportSender task = new ReportBuilder(this.dialog.context).setEventType(3).setSourceType(this.dialog.sourceType)
      .setMode(1).setPosition(this.dialog.positionIndex).setItems(items).setSlotId(this.loader.slotId).setSid(this.loader.sid).build();
    // build() can return null; then no report is sent, but the download task below is still
    // created.
    if (task != null) {
      task.start();
    }
    new com.cynero.common.DownloadTask(this.dialog.context, this.dialog.item, this.dialog.positionIndex, this.dialog.sourceType, this.loader);
  }
}
