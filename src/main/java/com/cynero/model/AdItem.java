package com.cynero.model;

/**
 * One ad. Its fields are the whole ad; AdInfo and Promoter are this class under the names the
 * dialogs and the loader use, so a loaded Promoter casts to AdItem and AdInfo and back.
 */
public class AdItem {
	public int id;
	// 0 download dialog, 1 direct download, 2 and 4 landing page, 3 system viewer
	public int action;
	public String title;
	public String name;
	public String appName;
	public String description;
	public String developer;
	public String iconUrl;
	public String url;
	public String deepLink;
	public String packageName;
	// in bytes
	public long size;
	// 1 drops the ad from the list
	public int status;
	public boolean installed;
	// 1 is never appended to the list
	public int itemType;
	// 2, 3 and 4 are labelled browse
	public int linkType;
	public String openTypeText;
}
