package com.cynero.exchange;

import com.cynero.model.Promoter;

/**
 * 点击广告后传参给AdActions的对象
 */
public final class ClickParams {
	
	public Promoter promoter;
	/**
	 * Index of the clicked ad in its list, passed on to the download dialogs.
	 */
	public int position = -1;
	
	public ClickParams(Promoter promoter, int position) {
		this.promoter = promoter;
		this.position = position;
	}
}
