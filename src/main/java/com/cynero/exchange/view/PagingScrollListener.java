/*
 * Requests the next page of ads when the user stops scrolling near the bottom of the owner's list,
 * unless the whole list already fit on screen. On scroll state changes it shows the footer, made
 * unclickable, and the page results go to NextPageListener.
 */
package com.cynero.exchange.view;

import android.view.View;
import android.widget.AbsListView;

import com.cynero.common.Config;
import com.cynero.common.Logger;
import com.cynero.exchange.AdRequest;

public final class PagingScrollListener implements AbsListView.OnScrollListener
{
	final AdListDialog owner;
	AdRequest loader;
	private boolean atEnd;

	public PagingScrollListener(AdListDialog owner, AdRequest loader) {
		this.owner = owner;
		this.atEnd = false;
		this.loader = loader;
	}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// This is true when every item fits from the top, for example first 0, 5 visible, 5 total.
		// Nothing in this class clears it once set, so paging then stops.
		if ((firstVisibleItem == 0) && (visibleItemCount == totalItemCount))
			this.atEnd = true;
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (!this.atEnd)
		{
			if (this.owner.footerView.getVisibility() != View.VISIBLE) {
				this.owner.footerView.setVisibility(View.VISIBLE);
				this.owner.footerView.setClickable(false);
			}

			// Rows left below the last visible one: last visible 18 of a count of 20 gives 2,
			// which triggers a request once scrolling is idle.
			int left = Math.abs(this.owner.listView.getLastVisiblePosition() - this.owner.listView.getCount());
			
			if ((left <= 2) && (scrollState == SCROLL_STATE_IDLE)) {
				Logger.info(Config.logTag, "requesting next page...");
				NextPageListener listener = new NextPageListener(this);
				this.loader.more = true;
				// A page index at or below 0 is raised to 1 before the increment, so the first
				// request asks for page 2.
				if (this.loader.pageIndex <= 0){
					this.loader.pageIndex = 1;
				}
				this.loader.pageIndex += 1;
				this.loader.load(this.owner.context, listener);
			}
		}
	}
}
