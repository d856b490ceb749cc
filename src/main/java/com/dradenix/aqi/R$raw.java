package com.dradenix.aqi;

/**
 * Declares no constants, so no raw resource ID is available here.
 */
public final class R$raw {
}
