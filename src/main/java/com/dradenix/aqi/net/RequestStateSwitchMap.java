/*
 * Declares an empty package-private final class with no fields or methods.
 */
package com.dradenix.aqi.net;

final class RequestStateSwitchMap
{
}
