package com.cynero.common;

/**
 * Config under the name the host app sets it by.
 */
public final class AdConfig extends Config {
}
