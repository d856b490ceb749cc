/*
 * Cancels whichever dialog delivered the button click, the DialogInterface passed in, rather than
 * going through the stored owner.
 */
package com.cynero.exchange.view;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
  private CompactDownloadDialog owner;
  
  DialogCancelListener(CompactDownloadDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
	  dialog.cancel();
  }
}
