package com.dradenix.aqi.global;

/**
 * toast类型
 */
public enum ToastType {

	/** EToastNone. */
	EToastNone,
	/** EToastUpdating. */
	EToastUpdating,
	/** EToastCancelUpdate. */
	EToastCancelUpdate,
	/** EToastNoMarket. */
	EToastNoMarket,
	/** EToastSuggestoinNoComment. */
	EToastSuggestoinNoComment,
	/** EToastSendMsgNull. */
	EToastSendMsgNull,
	/** EToastDetailDespEmpty. */
	EToastDetailDespEmpty,
	/** EToastRankingErr. */
	EToastRankingErr,
}
