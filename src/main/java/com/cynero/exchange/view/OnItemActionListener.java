/*
 * Callback that is told, on each row bind, the row view and the action its button shows.
 */
package com.cynero.exchange.view;

import android.view.View;

public abstract interface OnItemActionListener
{
  public abstract void onAction(View v, ButtonAction action);
}
