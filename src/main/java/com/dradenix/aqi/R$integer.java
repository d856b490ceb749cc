package com.dradenix.aqi;

/**
 * Declares no constants, so no integer resource ID is available here.
 */
public final class R$integer {
}
