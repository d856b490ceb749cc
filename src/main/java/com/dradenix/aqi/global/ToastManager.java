/*
 * Shows one of a fixed set of app messages as a Toast, keeping the last Toast and its type in
 * static fields so that a repeated request for the same type shows the same Toast object again
 * instead of building a new one. Only the no-market message uses LENGTH_LONG; all others use
 * LENGTH_SHORT.
 */
package com.dradenix.aqi.global;

import android.widget.Toast;

import com.dradenix.aqi.R;

public final class ToastManager
{
	public static void showToast(ToastType enumToastType)
	{
		// Compared with the last shown type; only a change rebuilds the Toast, using the context
		// from Gl.getContext().
		if (!ToastManager.currentToastType.equals(enumToastType)) {
			ToastManager.currentToastType = enumToastType;
			
			switch (enumToastType) {
			// 正在更新Toast
			case EToastUpdating:
				ToastManager.currentToast = Toast.makeText(Gl.getContext(), R.string.toast_updating, Toast.LENGTH_SHORT);
				break;
			// 取消更新Toast
			case EToastCancelUpdate:
				ToastManager.currentToast = Toast.makeText(Gl.getContext(), R.string.toast_cancel_updating, Toast.LENGTH_SHORT);
				break;
			// 手机无应用市场Toast
			case EToastNoMarket:
				ToastManager.currentToast = Toast.makeText(Gl.getContext(), R.string.toast_no_market, Toast.LENGTH_LONG);
				break;
			// 建议无内容Toast
			case EToastSuggestoinNoComment:
				ToastManager.currentToast = Toast.makeText(Gl.getContext(), R.string.toast_suggestion_result_nocomment, Toast.LENGTH_SHORT);
				break;
			// 提示用户输入建议Toast
			case EToastSendMsgNull:
				ToastManager.currentToast = Toast.makeText(Gl.getContext(), R.string.toast_send_msg_null, Toast.LENGTH_SHORT);
				break;
			// empty detail description
			case EToastDetailDespEmpty:
				ToastManager.currentToast = Toast.makeText(Gl.getContext(), R.string.err_no_detail_info, Toast.LENGTH_SHORT);
				break;
			// ranking error
			case EToastRankingErr:
				ToastManager.currentToast = Toast.makeText(Gl.getContext(), R.string.err_ranking, Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
		
		ToastManager.currentToast.show();
	}

	private static Toast currentToast;
	/**
	 * Starts as EToastNone, so the first request for any other type goes through the switch and
	 * builds a Toast.
	 */
	private static ToastType currentToastType = ToastType.EToastNone;
}
