/*
 * Parcelable creator that rebuilds AdConfig objects from a Parcel through the AdConfig(Parcel)
 * constructor, and makes arrays of them.
 */
package com.cynero.exchange.view;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableCreator implements Parcelable.Creator<AdConfig>
{
  public final AdConfig createFromParcel(Parcel source) { return new AdConfig(source); }

  public final AdConfig[] newArray(int size)
  {
    return new AdConfig[size];
  }
}
