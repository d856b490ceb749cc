package com.dradenix.aqi;

public final class R$string {
    public static final int exchange_action_browse = 2131427330;
    public static final int exchange_action_download = 2131427331;
    /**
     * IDs do not follow field order here: open is 2131427329 and comes before browse at
     * 2131427330.
     */
    public static final int exchange_action_open = 2131427329;
    public static final int exchange_back_to_top = 2131427334;
    public static final int exchange_dowloadOrNot = 2131427335;
    public static final int exchange_more = 2131427333;
    public static final int exchange_network_break_alert = 2131427332;
    public static final int exchange_size = 2131427328;
}
