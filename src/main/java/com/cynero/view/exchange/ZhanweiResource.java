/*
 * Returns the exchange_zhanwei drawable resource id, looked up by name after initializing
 * ResourceHelper with the given context.
 */
package com.cynero.view.exchange;

import android.content.Context;

import com.cynero.common.ResourceHelper;

public final class ZhanweiResource {
    public static int getZhanweiId(Context context) {
        ResourceHelper.init(context);
        return ResourceHelper.getDrawableId("exchange_zhanwei");
    }
}
