/*
 * The three actions an item's button can show, as reported to OnItemActionListener.
 */
package com.cynero.exchange.view;

public enum ButtonAction
{
  OPEN, DOWNLOAD, BROWSE;
}
