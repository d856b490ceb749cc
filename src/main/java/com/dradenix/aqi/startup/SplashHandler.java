/*
 * Handles the splash screen's delayed message. On what 0 it opens TabSelectorActivity, applies the
 * fade-in transition on platforms newer than DONUT, and finishes the splash so that back does not
 * return to it.
 */
package com.dradenix.aqi.startup;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.dradenix.aqi.container.TabSelectorActivity;

final class SplashHandler extends Handler {
    private SplashScreen screen;

    SplashHandler(SplashScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                screen.startActivity(new Intent(screen, TabSelectorActivity.class));
                // overridePendingTransition needs API 5, one level above DONUT.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
                    SplashTransition trans = new SplashTransition(screen, screen);
                    trans.overrideTransition();
                }
                screen.finish();
                break;
        }
    }
}
