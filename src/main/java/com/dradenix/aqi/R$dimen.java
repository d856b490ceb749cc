package com.dradenix.aqi;

/**
 * Declares no constants, so no dimension resource ID is available here.
 */
public final class R$dimen {
}
