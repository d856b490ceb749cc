/*
 * Draws the full-screen background for an air-quality level and cross-fades to another level's
 * image. startFade loads the next bitmap and starts a Timer that runs FadeTimerTask every 30 ms on
 * a background thread. Each task posts a message to FadeHandler, which lowers currentAlpha and
 * redraws the view, and at zero makes nextBitmap the current one, stops the timer and calls the
 * fade listener. While fading, onDraw paints both bitmaps with alphas that add up to 255, both
 * scaled by one shared pair of factors. The package-visible fields are the state shared with the
 * handler.
 */
package com.dradenix.aqi.container;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.dradenix.aqi.callback.UpdateCallback;
import com.dradenix.aqi.global.LevelDefaults;
import com.dradenix.aqi.screen.ScreenInfo;
import com.dradenix.aqi.ui.BitmapLoader;
import com.dradenix.aqi.ui.DisplayHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;

/**
 * Background image view that cross-fades from the current level background
 * to a new one.
 * 
 * {@link #startFade(int)} starts the cross-fade, {@link #cancelFade()} stops
 * the fade timer.
 * 
 */
public class AqiBgSwitcher extends ImageView {
	UpdateCallback fadeFinishedListener = null;

	private ScreenInfo screen = new ScreenInfo();
	boolean fading = false;
	private Timer fadeTimer = null;
	int currentAlpha = 0;
	FadeHandler fadeHandler = null;

	Bitmap currentBitmap = null;
	Bitmap nextBitmap = null;
	private Paint paint = null;
	private float scaleX;
	private float scaleY;
	private int bgIndex;

	public AqiBgSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The screen area leaves out the status bar, so images are fitted to the space below it.
		this.screen.height = DisplayHelper.getDisplayHeight()
				- DisplayHelper.getStatusBarHeight();
		this.screen.width = DisplayHelper.getDisplayWidth();

		if (fadeHandler == null) {
			fadeHandler = new FadeHandler(this);
		}

		if (paint == null) {
			paint = new Paint();
		}

		bgIndex = LevelDefaults.defaultLevel;
		loadBitmap(true);
		fading = false;

		// These factors come from the current bitmap and are used for every later bitmap in
		// onDraw, unless createScaledBitmap sets them again.
		scaleX = (float) this.screen.width / currentBitmap.getWidth();
		scaleY = (float) this.screen.height / currentBitmap.getHeight();
	}

	private void loadBitmap(boolean currentSet) {
		Bitmap b;
		// A 640x960 area uses the drawable as it is. Other sizes use a p<index>.jpg in the app
		// files directory if one exists, and otherwise crop the drawable.
		if (this.screen.height == 960 && this.screen.width == 640) {
			b = BitmapLoader.loadDrawable(bgIndex);
		} else {
			String fileName = getContext().getFilesDir().toString() + "/p"
					+ bgIndex + ".jpg";
			File fileTest = new File(fileName);
			if (!fileTest.exists()) {
				b = createScaledBitmap(bgIndex);
			} else {
				b = loadBitmapFromFile(bgIndex);
			}
		}
		if (currentSet) {
			currentBitmap = b;
		} else {
			nextBitmap = b;
		}
	}

	// Crops the drawable to the screen's aspect ratio and updates the scale factors
	private Bitmap createScaledBitmap(int bgIndex) {
		Bitmap tmp = null;

		Bitmap bMap = null;

		try {
			tmp = BitmapLoader.loadDrawable(bgIndex);
			int width = tmp.getWidth();
			int height = tmp.getHeight();

			// Example: a 640x960 drawable on a 480x800 area gives fx 1.33 and fy 1.2, so the width
			// becomes 480*1.2=576. The 576x960 crop then scales by 480/576 and 800/960, both about
			// 0.83, which keeps the aspect ratio.
			float fx = (float) width / this.screen.width;
			float fy = (float) height / this.screen.height;
			if (fx != fy) {
				if (fx < fy) {
					height = (int) (this.screen.height * fx);
				} else {
					width = (int) (this.screen.width * fy);
				}
			}
			scaleX = (float) this.screen.width / width;
			scaleY = (float) this.screen.height / height;

			bMap = Bitmap.createBitmap(width, height, tmp.getConfig());
			Canvas canvas = new Canvas(bMap);

			Paint alphaPaint = new Paint();
			alphaPaint.setAntiAlias(true);

			// Drawing at the origin keeps the top-left part of the drawable; anything beyond the
			// crop size is cut off.
			canvas.drawBitmap(tmp, 0, 0, alphaPaint);

		} catch (Exception e) {
			Log.e("BgSwitcher", "Save bg picutre error", e);
		} finally {
			if (tmp != null && !tmp.isRecycled()) {

			}
		}
		// Null when the drawable failed to load or the crop bitmap could not be created.
		return bMap;
	}

	private Bitmap loadBitmapFromFile(int bgIndex) {
		Bitmap bm = null;
		try {
			String fileName = "p" + bgIndex + ".jpg";
			FileInputStream in = getContext().openFileInput(
					fileName);
			// Null if the stream cannot be decoded; an IOException is logged and also gives null.
			bm = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			Log.e("BgSwitcher", "GetBmpFromFile----Input bmp failed", e);
		}

		return bm;
	}

	public final void cancelFade() {
		if (fadeTimer != null) {
			fadeTimer.cancel();
			fadeTimer = null;
		}

	}

	public final void startFade(int levelIndex) {
		// A request for the level already shown does nothing, so a fade is never restarted for the
		// same image.
		if (this.bgIndex != levelIndex) {
			this.bgIndex = levelIndex;
			loadBitmap(false);
			// Any running timer is stopped first, so two timers never step the same alpha.
			cancelFade();
			FadeTimerTask task = new FadeTimerTask(this);
			fadeTimer = new Timer();
			// The first tick runs at once, then one every 30 ms.
			fadeTimer.schedule(task, 0, 30);
			fading = true;
			// currentAlpha drops by 20 per tick, so a fade takes 13 ticks, about 390 ms.
			currentAlpha = 255;
		}
	}

	public final void setFadeListener(UpdateCallback listener) {
		this.fadeFinishedListener = listener;
	}

	public final int getBgIndex() {
		return this.bgIndex;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		if (fading) {
			paint.setAlpha(currentAlpha);
			canvas.drawBitmap(currentBitmap, matrix, paint);

			// Example: at alpha 155 the old image is painted at 155 and the new one over it at
			// 100.
			paint.setAlpha(255 - currentAlpha);
			canvas.drawBitmap(nextBitmap, matrix, paint);
		} else {
			paint.setAlpha(255);
			canvas.drawBitmap(currentBitmap, matrix, paint);
		}
	}
}
