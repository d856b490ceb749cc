package com.dradenix.aqi;

/**
 * Declares no constants, so no color resource ID is available here.
 */
public final class R$color {
}
