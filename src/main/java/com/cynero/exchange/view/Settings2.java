/*
 * Holds two private static values: a timeout of 1000 and a debug flag.
 */
package com.cynero.exchange.view;

public final class Settings2 {
  private static int timeoutMillis = 1000;
  private static boolean debugMode = false;
}
