/*
 * Returns string resource ids for the exchange open, browse and download actions, each looked up
 * by resource name through ResourceHelper.
 */
package com.cynero.view.exchange;

import android.content.Context;

import com.cynero.common.ResourceHelper;

public final class ActionResource {
    public static int getOpenActionId(Context context) {
        // Init runs on every call, so callers need no separate setup step first.
        ResourceHelper.init(context);
        return ResourceHelper.getStringId("exchange_action_open");
    }

    public static int getBrowseActionId(Context context) {
        ResourceHelper.init(context);
        return ResourceHelper.getStringId("exchange_action_browse");
    }

    public static int getDownloadActionId(Context context) {
        ResourceHelper.init(context);
        return ResourceHelper.getStringId("exchange_action_download");
    }
}
