/*
 * Builds and shows the app's AlertDialogs on a given Context and keeps the latest one in a single
 * dialog field. Every show method except showMarketChooser first calls dismissDialog and then
 * replaces the field, so the field tracks the newest dialog. Button listeners receive this helper
 * so they can reach its context and Handler. The update-confirm and suggestion buttons post
 * messages to that Handler, so those dialogs need a helper built with the two-argument
 * constructor.
 */
package com.dradenix.aqi.global;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.dradenix.aqi.R;

import java.util.ArrayList;

/**
 * Dialog有关事件
 */
public final class DialogHelper {
	Context context;
	Dialog dialog;
	Handler handler;
	
	/**
	 * @param context
	 */
	public DialogHelper(Context context) {
		this.context = context;
	}

	/**
	 * @param context
	 * @param handler
	 */
	public DialogHelper(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	/**
	 * Opens the link at index 1 of the options in a web browser.
	 */
	@SuppressWarnings("rawtypes")
	void openInBrowser(ArrayList options) {
		// Index 1 of options holds the URL. If no activity can open it, the exception is swallowed
		// and nothing is shown.
		String url = (String) options.get(1);
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception ex) {
		}
	}

	/**
	 * Shows the list of ways to get the update.
	 */
	@SuppressWarnings("rawtypes")
	void showMarketChooser(ArrayList options) {
		// Built and shown in one call. The same options list goes to MarketClickListener, which
		// reads the URL from it when an item is picked.
		dialog = new AlertDialog.Builder(context).setTitle(R.string.update_options).setIcon(R.drawable.ic_launcher)
				.setItems(R.array.market_options, new MarketClickListener(this, options)).show();
	}

	/**
	 * Dismiss current dialog if not null.
	 */
	public final void dismissDialog() {
		// With no dialog this only leaves the field null. Each show method calls it before storing
		// its new dialog.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public final void showUpdateDialog() {
		dismissDialog();
		dialog = new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher).setTitle(R.string.app_description)
				.setMessage(R.string.ask_if_update_app).setPositiveButton(R.string.ok, new UpdateConfirmClickListener(this)).create();
		dialog.show();
	}

	/**
	 * @param textId
	 */
	public final void showMessageDialog(final int textId) {
		dismissDialog();
		dialog = new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher).setTitle(R.string.app_description)
				.setMessage(textId).setPositiveButton(R.string.ignore, new IgnoreClickListener(this)).create();
		dialog.show();
	}

	/**
	 * @param message
	 */
	public final void showTextDialog(String message) {
		dismissDialog();
		dialog = new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher).setTitle(R.string.app_description)
				.setMessage(message).setPositiveButton(R.string.ignore, new DismissClickListener(this)).create();
		dialog.show();
	}

	/**
	 * @param message
	 * @param options
	 */
	@SuppressWarnings("rawtypes")
	public final void showOptionsDialog(String message, ArrayList options) {
		dismissDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher).setTitle(R.string.app_description).setMessage(message);
		// The positive button passes options on to ShowOptionsClickListener. The negative one
		// clears Gl's needs-init flag through UpdateCancelClickListener.
		builder.setPositiveButton(R.string.open_market, new ShowOptionsClickListener(this, options));
		builder.setNegativeButton(R.string.ok, new UpdateCancelClickListener(this));
		dialog = builder.create();
		dialog.show();
	}

	public final void showSuggestionDialog() {
		dismissDialog();
		LayoutInflater factory = LayoutInflater.from(context);
		// Inflated with no parent. The same view goes to SuggestionClickListener, which reads the
		// comment and contact fields from it on submit.
		View v = factory.inflate(R.layout.suggestion_dialog, null);
		dialog = new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher).setTitle(R.string.user_suggestion).setView(v)
				.setPositiveButton(R.string.submit, new SuggestionClickListener(this, v)).setNegativeButton(R.string.ok, new CancelClickListener(this)).create();
		dialog.show();
	}
}
