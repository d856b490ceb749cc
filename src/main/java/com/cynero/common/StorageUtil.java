/*
 * True only when external storage is mounted read-write; read-only media count as unavailable.
 */
package com.cynero.common;

import android.os.Environment;

public final class StorageUtil {

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
