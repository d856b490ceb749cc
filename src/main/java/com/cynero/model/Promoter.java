/*
 * Builds an ad from one server JSON object by copying each known key into the inherited AdItem
 * fields. Every read uses an opt getter, so a missing key gives 0, false or an empty string
 * instead of throwing. Keys it does not read are ignored.
 */
package com.cynero.model;

import org.json.JSONObject;

/**
 * The ad as the server sends it, one object of the "promoters" array.
 */
public final class Promoter extends AdInfo {

	public static Promoter fromJson(JSONObject json) {
		Promoter ad = new Promoter();
		ad.id = json.optInt("id");
		ad.action = json.optInt("action");
		ad.title = json.optString("title");
		ad.name = json.optString("name");
		ad.appName = json.optString("app_name");
		ad.description = json.optString("description");
		ad.developer = json.optString("developer");
		// The icon url arrives under the key "icon".
		ad.iconUrl = json.optString("icon");
		ad.url = json.optString("url");
		ad.deepLink = json.optString("deep_link");
		ad.packageName = json.optString("package_name");
		ad.size = json.optLong("size");
		ad.status = json.optInt("status");
		// installed arrives as an integer flag; only exactly 1 is true, so 0, 2 or a missing key
		// give false.
		ad.installed = json.optInt("installed") == 1;
		ad.itemType = json.optInt("item_type");
		ad.linkType = json.optInt("link_type");
		ad.openTypeText = json.optString("open_type_text");
		return ad;
	}
}
