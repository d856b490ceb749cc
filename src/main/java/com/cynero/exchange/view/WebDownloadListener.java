/*
 * Starts a DownloadTask for downloads begun in the web page activity's web view. It acts only when
 * the URL is non-empty and the reported size is above zero, and ignores other downloads.
 */
package com.cynero.exchange.view;

import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.cynero.common.DownloadTask;

final class WebDownloadListener implements DownloadListener
{
  private WebPageActivity activity;
  
  WebDownloadListener(WebPageActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onDownloadStart(String url, String user, String content, String mime, long size)
  {
    if ((!TextUtils.isEmpty(url)) && (size > 0L))
      new DownloadTask(this.activity.context, url);
  }
}
