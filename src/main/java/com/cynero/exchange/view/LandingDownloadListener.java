/*
 * Hands any download started in the landing page's web view to the system as a view intent for its
 * URL; type and size are ignored.
 */
package com.cynero.exchange.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

final class LandingDownloadListener implements DownloadListener
{
  private LandingPageDialog dialog;
  
  LandingDownloadListener(LandingPageDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onDownloadStart(String url, String user, String content, String mime, long size) {
    Uri uri = Uri.parse(url);
    // The URL goes to whatever app handles it; if no app does, startActivity throws
    // ActivityNotFoundException.
    Intent intent = 
      new Intent(Intent.ACTION_VIEW, uri);
    this.dialog.context.startActivity(intent);
  }
}
