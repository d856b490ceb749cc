package com.cynero.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import com.cynero.exchange.AdRequest;
import com.cynero.model.AdItem;

import java.io.File;

/**
 * Downloads a url to a file on its own thread, started on construction, then hands the file to
 * the system's package installer.
 */
public final class DownloadTask implements Runnable {
	private static final String APK = "application/vnd.android.package-archive";
	private Context context;
	private String url;
	private File file;

	// Downloads the ad's url.
	public DownloadTask(Context context, AdItem ad, int position, int source, AdRequest request) {
		this(context, ad.url);
	}

	public DownloadTask(Context context, String url) {
		this.context = context;
		this.url = url;
		new Thread(this).start();
	}

	// Runs twice: on its thread it downloads, then, posted, on the main thread it opens the
	// installer.
	public void run() {
		if (file == null) {
			File target = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
					URLUtil.guessFileName(url, null, APK));
			if (NetUtil.download(url, target)) {
				file = target;
				new Handler(Looper.getMainLooper()).post(this);
			}
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), APK);
		context.startActivity(intent);
	}
}
