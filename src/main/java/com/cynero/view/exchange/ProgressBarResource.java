/*
 * Returns the exchange_progressbar animation resource id, looked up by name after initializing
 * ResourceHelper with the given context.
 */
package com.cynero.view.exchange;

import android.content.Context;

import com.cynero.common.ResourceHelper;

public final class ProgressBarResource {
    public static int getProgressBarId(Context context) {
        ResourceHelper.init(context);
        return ResourceHelper.getAnimId("exchange_progressbar");
    }
}
