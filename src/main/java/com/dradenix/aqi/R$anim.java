package com.dradenix.aqi;

/**
 * These are compile-time constants that javac copies into callers, so changing a value means
 * recompiling every class that reads it.
 */
public final class R$anim {
    public static final int exchange_fade_in = 2130968576;
    /**
     * ProgressBarResource resolves this by name as an anim. A drawable with the same name also
     * exists.
     */
    public static final int exchange_progressbar = 2130968577;
    public static final int exchange_push_down_out = 2130968578;
    public static final int exchange_push_up_in = 2130968579;
    public static final int exchange_push_up_out = 2130968580;
    public static final int exchange_slide_in_from_bottom = 2130968581;
    public static final int exchange_slide_in_from_left = 2130968582;
    public static final int exchange_slide_in_from_right = 2130968583;
    public static final int exchange_slide_in_from_top = 2130968584;
    public static final int exchange_slide_out_from_bottom = 2130968585;
    public static final int exchange_slide_out_from_left = 2130968586;
    public static final int exchange_slide_out_from_right = 2130968587;
    public static final int exchange_slide_out_from_top = 2130968588;
    public static final int exchange_zoom_in = 2130968589;
    public static final int exchange_zoom_out = 2130968590;
}
