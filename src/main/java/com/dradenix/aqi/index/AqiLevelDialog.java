/*
 * Shows a titleless dialog that describes the current city's air-quality level. onCreate inflates
 * a layout, then builds resource names from the level number of Gl.getCurrentCity() and resolves
 * them by name at runtime: a color for the title, a string for the title suffix and a string for
 * the body. Tapping the content or outside the dialog dismisses it, and the window width is a
 * fixed fraction of the display width.
 */
package com.dradenix.aqi.index;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.model.AqiData;
import com.dradenix.aqi.ui.DisplayHelper;

public final class AqiLevelDialog extends AlertDialog {
	/**
	 * Shared by all instances and created lazily, from the application context, on the first
	 * onCreate.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Computed once at class initialization as 80% of the display width, so it keeps the width
	 * seen then; for example, a 720-pixel display gives 576.
	 */
	private static final int dialogWidth = (int) (DisplayHelper.getDisplayWidth() * 0.8);

	protected AqiLevelDialog(Context context) {
		super(context);
		// Must precede setContentView, so it runs in the constructor before onCreate builds the
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		Context currentContext;

		super.onCreate(savedInstanceState);
		if (inflater == null) {
			inflater = (LayoutInflater) Gl.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		currentContext = getContext();
		View levelLayout = inflater.inflate(R.layout.aqilevel_dialog_layout, null);
		TextView levelTitle = (TextView) levelLayout.findViewById(R.id.level_title);
		TextView levelText = (TextView) levelLayout.findViewById(R.id.level_content_text);
		AqiData currentCity = Gl.getCurrentCity();
		// For level 3 the keys become introduction_level3, health_level_3 and aqilevel_3_content.
		// A name with no matching resource gives id 0, and the color or string lookup then throws
		// Resources.NotFoundException.
		String levelKey = "introduction_level" + currentCity.getLevel();
		levelTitle.setTextColor(Gl.getContext().getResources()
				.getColor(Gl.getContext().getResources().getIdentifier(levelKey, "color", Gl.getContext().getPackageName())));
		levelTitle.setText(currentContext.getString(R.string.aqi_level) 
				+ lookupString("health_level_" + currentCity.getLevel()));
		levelText.setText(lookupString("aqilevel_" + currentCity.getLevel() + "_content"));
		// The listener holds this dialog and dismisses it on a tap anywhere in the content.
		levelLayout.setOnClickListener(new DismissClickListener(this));
		setContentView(levelLayout);
		setCanceledOnTouchOutside(true);
		// The height follows the layout while the width stays fixed.
		getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Resolves a string resource by name in the app package, so one helper serves keys built from
	 * any level number.
	 */
	private static String lookupString(String key) {
		Resources res = Gl.getContext().getResources();
		int resourceId = res.getIdentifier(key, "string", Gl.getContext().getPackageName());
		return res.getString(resourceId);
	}
}
