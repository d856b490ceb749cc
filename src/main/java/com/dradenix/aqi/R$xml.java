package com.dradenix.aqi;

/**
 * Declares no constants, so no XML resource ID is available here.
 */
public final class R$xml {
}
