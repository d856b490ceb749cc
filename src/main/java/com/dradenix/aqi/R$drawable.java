package com.dradenix.aqi;

/**
 * Drawable IDs. Each value must match the packaged resource table, and callers hold copies of
 * these constants from compile time.
 */
public final class R$drawable {
    /**
     * Entries are sorted by name and each ID is one more than the previous, e.g. 2130837518,
     * 2130837519, 2130837520.
     */
    public static final int exchange_ad_action_bg = 2130837518;
    public static final int exchange_ad_action_bg_clicked = 2130837519;
    public static final int exchange_ad_action_bg_selector = 2130837520;
    public static final int exchange_ad_action_browse = 2130837521;
    public static final int exchange_ad_action_browse_clicked = 2130837522;
    public static final int exchange_ad_action_browse_selector = 2130837523;
    public static final int exchange_ad_action_download = 2130837524;
    public static final int exchange_ad_action_download_clicked = 2130837525;
    public static final int exchange_ad_action_download_selector = 2130837526;
    /**
     * The open, browse and download drawables share names with the action strings, but
     * ActionResource asks for string IDs, not these.
     */
    public static final int exchange_ad_action_open = 2130837527;
    public static final int exchange_ad_action_open_clicked = 2130837528;
    public static final int exchange_ad_action_open_selector = 2130837529;
    public static final int exchange_back = 2130837530;
    public static final int exchange_back_click = 2130837531;
    public static final int exchange_banner_grey = 2130837532;
    public static final int exchange_btn_gradient_dark_grey = 2130837533;
    public static final int exchange_btn_gradient_grey = 2130837534;
    public static final int exchange_button_cancel = 2130837535;
    public static final int exchange_button_cancel_click = 2130837536;
    public static final int exchange_button_cancel_selector = 2130837537;
    public static final int exchange_button_download = 2130837538;
    public static final int exchange_button_download_click = 2130837539;
    public static final int exchange_button_download_selector = 2130837540;
    public static final int exchange_cancel = 2130837541;
    public static final int exchange_container_banner_background_selector = 2130837542;
    public static final int exchange_darkbg = 2130837543;
    public static final int exchange_detail = 2130837544;
    public static final int exchange_detail365 = 2130837545;
    public static final int exchange_detail_bg = 2130837546;
    public static final int exchange_download_dialog_bg = 2130837547;
    public static final int exchange_download_dialog_close = 2130837548;
    public static final int exchange_download_dialog_close_clicked = 2130837549;
    public static final int exchange_download_dialog_close_selector = 2130837550;
    public static final int exchange_download_gradient_grey = 2130837551;
    public static final int exchange_gradient_grey = 2130837552;
    public static final int exchange_gradient_grey1 = 2130837553;
    public static final int exchange_gradient_grey2 = 2130837554;
    public static final int exchange_handler_rc = 2130837555;
    public static final int exchange_highlight_banner_background_selector = 2130837556;
    public static final int exchange_highlight_banner_bg = 2130837557;
    public static final int exchange_highlight_footview_dashed_line = 2130837558;
    public static final int exchange_highlight_footview_loading = 2130837559;
    public static final int exchange_highlight_item_bg = 2130837560;
    public static final int exchange_highlight_item_bg_clicked = 2130837561;
    public static final int exchange_highlight_item_bg_selector = 2130837562;
    public static final int exchange_horizontal_divider = 2130837563;
    public static final int exchange_icon_background = 2130837564;
    public static final int exchange_icon_background_clicked = 2130837565;
    public static final int exchange_icon_background_selector = 2130837566;
    public static final int exchange_jump = 2130837567;
    public static final int exchange_kaijuan_bg = 2130837568;
    public static final int exchange_link_radius_shape = 2130837569;
    public static final int exchange_list_item_text_selector = 2130837570;
    public static final int exchange_loading = 2130837571;
    public static final int exchange_loading_seek = 2130837572;
    public static final int exchange_more_bottom = 2130837573;
    public static final int exchange_more_top = 2130837574;
    public static final int exchange_next = 2130837575;
    public static final int exchange_next_no = 2130837576;
    public static final int exchange_normal_banner_background_selector = 2130837577;
    public static final int exchange_pre = 2130837578;
    public static final int exchange_pre_no = 2130837579;
    /**
     * This shares its name with the anim exchange_progressbar. A lookup by name picks one by
     * resource type, so the type asked for matters.
     */
    public static final int exchange_progressbar = 2130837580;
    public static final int exchange_radius_shape = 2130837581;
    public static final int exchange_recommend_titile_bg = 2130837582;
    public static final int exchange_recoright = 2130837583;
    public static final int exchange_seek = 2130837584;
    public static final int exchange_seek_bg = 2130837585;
    public static final int exchange_selector_back = 2130837586;
    public static final int exchange_selector_cancel = 2130837587;
    public static final int exchange_selector_download = 2130837588;
    public static final int exchange_shape_gradient_blue = 2130837589;
    public static final int exchange_shape_gradient_blue_container = 2130837590;
    public static final int exchange_shape_gradient_blue_v2 = 2130837591;
    public static final int exchange_shape_gradient_grey_0 = 2130837592;
    public static final int exchange_shape_gradient_grey_1 = 2130837593;
    public static final int exchange_shape_gradient_grey_2 = 2130837594;
    public static final int exchange_shape_gradient_grey_3 = 2130837595;
    public static final int exchange_shape_gradient_grey_4 = 2130837596;
    public static final int exchange_shape_gradient_grey_5 = 2130837597;
    /**
     * The numbered grey shapes skip _6, yet the IDs stay consecutive: 2130837597 for _5,
     * 2130837598 for _7.
     */
    public static final int exchange_shape_gradient_grey_7 = 2130837598;
    public static final int exchange_shape_gradient_grey_list = 2130837599;
    public static final int exchange_shape_grey = 2130837600;
    public static final int exchange_standalone_bg = 2130837601;
    public static final int exchange_strock_bg_1 = 2130837602;
    public static final int exchange_vertical_divider = 2130837603;
    /**
     * ZhanweiResource resolves this by name, so renaming it means changing the string
     * "exchange_zhanwei" there too.
     */
    public static final int exchange_zhanwei = 2130837604;
}
