/*
 * Reads the top of the Activity window's visible display frame into DisplayHelper.statusBarHeight.
 * The context must be an Activity, or the cast throws.
 */
package com.dradenix.aqi.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

final class StatusBarHeightTask implements Runnable {
    private Context context;

    StatusBarHeightTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        
        final Rect frame = new Rect();   
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        DisplayHelper.statusBarHeight = frame.top;
    }
    
}
