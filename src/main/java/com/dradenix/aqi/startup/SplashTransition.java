/*
 * Applies the fade-in and hold animation pair to the given activity's next switch; Android
 * requires this right after startActivity or finish.
 */
package com.dradenix.aqi.startup;

import android.app.Activity;

import com.dradenix.aqi.R;

final class SplashTransition {
    private SplashScreen screen;
    
    private Activity activity;

    public SplashTransition(SplashScreen screen, Activity activity) {
        this.screen = screen;
        this.activity = activity;
    }

    public final void overrideTransition() {
        activity.overridePendingTransition(R.anim.fade_in, R.anim.hold);
    }
}
