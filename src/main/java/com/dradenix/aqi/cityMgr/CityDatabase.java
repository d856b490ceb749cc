package com.dradenix.aqi.cityMgr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps indexcity.db, which is copied from the raw resource on first use.
 */
public final class CityDatabase {
	private Context context = null;
	
	private final String defaultValue = "";
	private final int initialFlag = 0x0000;
	private SQLiteDatabase database = null;

	public CityDatabase(Context ctx) {
		context = ctx;

		File dbFile = Gl.getContext().getDatabasePath(
				"indexcity.db");
		// This is the parent directory of the database path, created if absent because the copy
		// below writes into it.
		String dbPath = dbFile.toString().substring(0,
				dbFile.toString().lastIndexOf("/"));
		File oDir = new File(dbPath);
		if (!oDir.exists()) {
			oDir.mkdir();
		}

		// Copy the bundled city database on first use
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			if (!dbFile.exists()) {
				is = Gl.getContext().getResources()
						.openRawResource(R.raw.indexcity);
				fos = new FileOutputStream(dbFile);
				byte[] buffer = new byte[1024];
				int count;
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
			}
		} catch (Exception e) {
			// A part copy would stand as the database for good: drop it, so the next start copies again.
			dbFile.delete();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e1) {
			}

		}
		// After a failed copy an empty in-memory database serves this run, so no empty file is left
		// in place of the bundled one.
		database = dbFile.exists() ? context.openOrCreateDatabase("indexcity.db", Context.MODE_PRIVATE, null) : SQLiteDatabase.create(null);

	}

	/**
	 * Finds cities whose name, pinyin, pinyin initials or province name start
	 * with the given pattern.
	 */
	public final Cursor queryCities(String pattern) {

		String query = "select cityname,provincename,pm25 from city c inner join province p on c.provinceid=p.provinceid where "
				+ "c.cityname like ?"
				+ " or c.pycityname like ?"
				+ " or c.pyshort like ?"
				+ " or p.provincename like ?";
		// Prefix match on all four columns, so "bei" becomes "bei%".
		String arg = pattern + "%";

		return database.rawQuery(query, new String[] { arg, arg, arg, arg });
	}
	
	public final String queryCityId(String cityName) {
		
		// Stays empty when no row matches, and with several matches the last row wins.
		String cityId = defaultValue;
		String sql = "select cityid from city where cityname=?";
		Cursor cursor = database.rawQuery(sql, new String[] { cityName });
		
		while(cursor != null && cursor.moveToNext()){
			cityId = cursor.getString(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return cityId;
	}

	public final void close() {
		if (database != null) {
			database.close();
		}
	}

}
