/*
 * Maps each cache id to the file "<id>.xml" in the Android context's files directory, reached
 * through Gl.getContext(). openCache reads it with openFileInput, which resolves the bare name in
 * that same directory. writeCache, exists and delete build a File path there.
 */
package com.dradenix.aqi.model;

import com.dradenix.aqi.global.Gl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * FileCache stores air-quality data as XML files in the app's files directory.
 */
public final class FileCache {

	public static InputStream openCache(int cacheId) throws FileNotFoundException {
	    String fileName = fileName(cacheId);
	    return Gl.getContext()
	    				 .openFileInput(fileName);
	}
	
	public static void writeCache(int cacheId, String data) throws IOException {
   	 
    	File buffer = cacheFile(cacheId);
    	
        if (buffer.exists())
            buffer.delete();
        
    	// FileOutputStream creates the file afresh after any old copy was deleted.
    	FileOutputStream stream = new FileOutputStream(buffer);
		try {
			stream.write(data.getBytes());
					stream.flush();
		} finally {
						// Closing in finally releases the file even when write or flush throws.
						stream.close();
		}
	}
	
	/**
	 * Check if cacheId cache file exists.
	 * @param cacheId
	 * @return true if cache exists, false otherwise.
	 */
	public static boolean exists(int cacheId) {
		File cache = cacheFile(cacheId);
		return cache.exists();
	}
	
	public static boolean delete(int cacheId) {
		File cache = cacheFile(cacheId);
		// Returns false when there is no file, so false means either nothing to remove or a failed
		// delete.
		return cache.exists() ? cache.delete() : false;
	}
	
	private static String fileName(int cacheId) {
	    return cacheId + ".xml";
	}
	
	private static File cacheFile(int cacheId) {
		String fileName = fileName(cacheId);
		return new File(Gl.getContext()
				 				  .getFilesDir(), fileName);
	}
}
