package com.cynero.exchange;

/**
 * The identity interface of the exchange SDK.
 */
public interface ExchangeMarker {

}
