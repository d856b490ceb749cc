/*
 * Carries web-page display options between components as a Parcelable: whether to show the action
 * bar, load on start, close on back and use a custom theme, plus a requested orientation where -1
 * means none was set.
 */
package com.cynero.exchange.view;

import android.os.Parcel;
import android.os.Parcelable;

class AdConfig implements Parcelable {
	
	public boolean showActionBar = false;
	private boolean loadOnStart = false;
	private boolean closeOnBack = false;
	
	public boolean customTheme = false;

	public int orientation = -1;
	
	public AdConfig() {
		
	}

	public AdConfig(Parcel in) {
		// The four booleans are read first and the int after them; this order must match
		// writeToParcel exactly, or the values land in the wrong fields.
		boolean[] bools = new boolean[4];
		in.readBooleanArray(bools);
		
		showActionBar = bools[0];
		loadOnStart = bools[1];
		closeOnBack = bools[2];
		customTheme = bools[3];
		
		orientation = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBooleanArray(new boolean[] { 
				showActionBar, loadOnStart, closeOnBack, customTheme });
		dest.writeInt(orientation);
	}
	
	public static final Parcelable.Creator CREATOR = new ParcelableCreator();
}
