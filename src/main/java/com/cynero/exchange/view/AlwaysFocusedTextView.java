/*
 * A TextView that always reports itself focused, so effects that need focus, such as marquee
 * scrolling, keep running while another view holds focus.
 */
package com.cynero.exchange.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysFocusedTextView extends TextView {
	public AlwaysFocusedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlwaysFocusedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Focus-loss callbacks are dropped, so the view never processes losing focus.
		if (focused)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		if (focused)
			super.onWindowFocusChanged(focused);
	}
}
