/*
 * Submit handler of the suggestion dialog. It reads the comment and contact fields from the
 * inflated view and passes them to the helper's Handler as one message.
 */
package com.dradenix.aqi.global;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.dradenix.aqi.R;

/**
 * 提交建议的确定按钮事件
 */
final class SuggestionClickListener implements DialogInterface.OnClickListener {
	private DialogHelper helper;
	private View view;

	SuggestionClickListener(DialogHelper helper, View view) {
		this.helper = helper;
		this.view = view;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		EditText etUserComment = (EditText) view.findViewById(R.id.et_userComment);
		EditText etUserContact = (EditText) view.findViewById(R.id.et_userContact);

		String suggestion = etUserComment.getText().toString();
		String contactInfo = etUserContact.getText().toString();
		// Check comments length before send
		if (suggestion.length() > 0) {
			Message msg = helper.handler.obtainMessage(106);
			msg.obj = suggestion + "$" + contactInfo;
			helper.handler.sendMessage(msg);
		} else {
			ToastManager.showToast(ToastType.EToastSuggestoinNoComment);
		}
	}
}
