package com.dradenix.aqi;

/**
 * Declares no constants, so no attribute ID is available here.
 */
public final class R$attr {
}
