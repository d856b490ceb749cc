/*
 * Child views of one ExchangeAdapter row, kept in the row's tag; any field may be null.
 */
package com.cynero.exchange.view;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
  ImageView icon;
  TextView openType;
  TextView description;
  TextView name;
  TextView size;
  Button actionButton;
}
