package com.dradenix.aqi;

/**
 * Declares no constants, so no array resource ID is available here.
 */
public final class R$array {
}
