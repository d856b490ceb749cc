package com.dradenix.aqi;

/**
 * Style fields are ordered by name, so their values run out of sequence.
 */
public final class R$style {
    public static final int exchange_dialog_but = 2131492867;
    public static final int exchange_dialog_cancel = 2131492869;
    public static final int exchange_dialog_download = 2131492868;
    public static final int exchange_dialog_download_window = 2131492870;
    public static final int exchange_download_but = 2131492865;
    public static final int exchange_grad_but = 2131492864;
    public static final int exchange_more_but = 2131492866;
}
