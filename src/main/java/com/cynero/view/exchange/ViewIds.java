package com.cynero.view.exchange;

import android.content.Context;

import com.cynero.common.ResourceHelper;

/**
 * Ids of the exchange layouts' shared views, found by name.
 */
public final class ViewIds {
    // The row's action button.
    public static int actionButtonId(Context context) {
        ResourceHelper.init(context);
        return ResourceHelper.getId("exchange_ad_action_btn");
    }

    // The cancel button of the ad list and of the landing page.
    public static int cancelButtonId(Context context) {
        ResourceHelper.init(context);
        return ResourceHelper.getId("exchange_cancel");
    }

    // The landing page's spinning ImageView.
    public static int loadingViewId(Context context) {
        ResourceHelper.init(context);
        return ResourceHelper.getId("exchange_loading");
    }

    // The list footer's spinning "more" ImageView.
    public static int moreIconId(Context context) {
        ResourceHelper.init(context);
        return ResourceHelper.getId("exchange_more");
    }
}
