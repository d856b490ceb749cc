/*
 * Carries the clicked ad and its list position into AdActions; the item must be a Promoter or the
 * cast throws.
 */
package com.cynero.exchange;

import com.cynero.model.AdItem;
import com.cynero.model.Promoter;

/**
 * 点击广告后传参给AdActions的对象
 */
public final class ClickParams {
	
	public Promoter promoter;
	public int position = -1;
	
	public ClickParams(AdItem promoter, int position) {
		this.promoter = (Promoter) promoter;
		this.position = position;
	}
}
