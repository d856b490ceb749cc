/*
 * Final class in the callback package that declares no members.
 */
package com.dradenix.aqi.callback;

public final class RequestHelper {
}
