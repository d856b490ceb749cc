package com.dradenix.aqi;

/**
 * View IDs are sorted by field name, but their values are not in that order. For example,
 * exchange_ScrollView is 2131558445 while the next field, exchange_actionBar, is 2131558423.
 */
public final class R$id {
    /**
     * Uppercase 'S' sorts before lowercase letters, so this entry comes first.
     */
    public static final int exchange_ScrollView = 2131558445;
    public static final int exchange_actionBar = 2131558423;
    public static final int exchange_ad_action_btn = 2131558452;
    public static final int exchange_app = 2131558462;
    public static final int exchange_appIcon = 2131558463;
    /**
     * A trailing 0 makes a separate ID, e.g. exchange_appIcon0 is 2131558419 while
     * exchange_appIcon is 2131558463.
     */
    public static final int exchange_appIcon0 = 2131558419;
    public static final int exchange_appname = 2131558443;
    /**
     * exchange_back is also a drawable name. The same name under different types gives different
     * values.
     */
    public static final int exchange_back = 2131558433;
    public static final int exchange_banner = 2131558440;
    public static final int exchange_banner_bg = 2131558417;
    public static final int exchange_banner_more_txt = 2131558454;
    public static final int exchange_bottom = 2131558432;
    public static final int exchange_cancel = 2131558427;
    public static final int exchange_content = 2131558453;
    public static final int exchange_content0 = 2131558439;
    public static final int exchange_des = 2131558451;
    public static final int exchange_des0 = 2131558446;
    public static final int exchange_description = 2131558467;
    public static final int exchange_detail0 = 2131558441;
    public static final int exchange_dev = 2131558444;
    public static final int exchange_display_first = 2131558416;
    public static final int exchange_display_second = 2131558421;
    public static final int exchange_display_switch = 2131558415;
    public static final int exchange_dlCon = 2131558457;
    public static final int exchange_download = 2131558442;
    public static final int exchange_download_popup_title = 2131558461;
    public static final int exchange_flipper = 2131558420;
    public static final int exchange_footer = 2131558471;
    public static final int exchange_icon = 2131558449;
    public static final int exchange_list = 2131558470;
    public static final int exchange_loading = 2131558430;
    public static final int exchange_loading_progress = 2131558431;
    public static final int exchange_loading_view = 2131558429;
    public static final int exchange_message = 2131558456;
    public static final int exchange_more = 2131558434;
    public static final int exchange_name = 2131558450;
    public static final int exchange_name0 = 2131558437;
    public static final int exchange_next = 2131558425;
    public static final int exchange_notification = 2131558465;
    public static final int exchange_ok = 2131558460;
    public static final int exchange_open_type = 2131558472;
    public static final int exchange_panelHeight = 2131558455;
    public static final int exchange_pb = 2131558448;
    public static final int exchange_photo = 2131558458;
    public static final int exchange_pre = 2131558424;
    public static final int exchange_progress_bar = 2131558468;
    public static final int exchange_progress_text = 2131558464;
    public static final int exchange_recom = 2131558474;
    public static final int exchange_reflesh = 2131558426;
    public static final int exchange_rootId = 2131558469;
    public static final int exchange_scroll_view_item_id = 2131558473;
    public static final int exchange_size = 2131558459;
    public static final int exchange_size0 = 2131558438;
    public static final int exchange_title = 2131558466;
    public static final int exchange_titleContainer = 2131558436;
    public static final int exchange_web_main = 2131558422;
    public static final int exchange_webview = 2131558477;
}
