/*
 * Holds two private static defaults: timeoutMillis at 800 and enabled at true.
 */
package com.cynero.exchange.view;

public final class ExchangeConfig
{
	private static int timeoutMillis = 800;

	private static boolean enabled = true;
}
