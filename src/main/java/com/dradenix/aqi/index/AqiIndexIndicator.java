/*
 * Draws the AQI scale bar: a nine-patch background, a colour level strip, four coloured level
 * labels, a pointer image placed along the bar by the current city's AQI, and a centred,
 * underlined description text. The pointer slides in from the left edge: startEntryAnimation
 * starts bounceAnimator, whose progress scales the pointer's x in onDraw, and also starts the
 * ViewRefresher built on this view, which onDraw stops once progress reaches 1. Bar geometry is
 * computed on the first draw and then cached. A tap shades the bar while pressed and, on release,
 * opens an AqiLevelDialog or shows a toast.
 */
package com.dradenix.aqi.index;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.global.ToastManager;
import com.dradenix.aqi.global.ToastType;
import com.dradenix.aqi.ui.BitmapLoader;
import com.dradenix.aqi.ui.DisplayHelper;
import com.dradenix.aqi.ui.ImageKey;
import com.dradenix.aqi.ui.InterpolatedAnimation;
import com.dradenix.aqi.ui.InterpolatorType;
import com.dradenix.aqi.ui.ViewRefresher;

/**
 * Aqi指数指示条
 * 
 * @see android.view.View
 */
public class AqiIndexIndicator extends View {
    /**
     * Needs the ENoticeBg and EAqiPointer images to load, and the background must carry nine-patch
     * chunk data for the NinePatch. The description text is built here from the current city's
     * level and rebuilt by refresh().
     */
    public AqiIndexIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        /** 背景 */
        this.backgroundBitmap = BitmapLoader.loadImageKeyBitmap(ImageKey.ENoticeBg);
        this.backgroundPatch = new NinePatch(backgroundBitmap, backgroundBitmap.getNinePatchChunk(), null);

        /** 十字图片 */
        this.pointerBitmap = BitmapLoader.loadImageKeyBitmap(ImageKey.EAqiPointer);

        /** 标签字体设置 */
        this.levelTextPaint.setTextSize(labelTextSize);
        this.levelTextPaint.setTypeface(Typeface.MONOSPACE);

        /** 详细描述字体设置和下划线 */
        this.aqiTextPaint.setColor(Color.WHITE);
        this.aqiTextPaint.setTextSize(aqiTextSize);
        this.aqiTextPaint.setTypeface(Typeface.MONOSPACE);
        this.aqiTextPaint.setUnderlineText(true);

        /** 按下时的背景色 */
        this.pressPaint.setARGB(100, 100, 100, 100);

        /** AQIText详细说明 */
        this.describeText = getStringByName("aqi_describe")
                + getStringByName("aqi_elevel_" + Gl.getCurrentCity().getLevel());

        /** 显示/隐藏动画 */
        this.bounceAnimator = new InterpolatedAnimation();

        /** 十字动画 */
        this.indicatorAnimator = new ViewRefresher(this);
    }

    /**
     * 根据名称获取字符串
     * 
     * @param name 名称
     * @return 字符串
     */
    private String getStringByName(String name)
    {
        // Resolves the resource at run time from a composed name such as aqi_elevel_ plus the
        // level number. getIdentifier returns 0 when no such string exists, and getString(0) then
        // throws Resources.NotFoundException.
        int id = getResources().getIdentifier(name, "string", Gl.getContext().getPackageName());
        return getResources().getString(id);
    }

    /**
     * 刷新AQI解释，信息
     */
    public final void refresh()
    {
        this.describeText = getStringByName("aqi_describe")
                + getStringByName("aqi_elevel_" + Gl.getCurrentCity().getLevel());

        // Any open level dialog is cancelled and dropped, so the next tap builds a new one.
        if (this.popupDialog != null) {
            this.popupDialog.cancel();
            this.popupDialog = null;
        }
    }

    /**
     * 启动动画
     */
    public final void startEntryAnimation()
    {
        // Restarts the progress used as the pointer's x multiplier: 1000 ms with the overshoot
        // interpolator type.
        bounceAnimator.configure(animationDuration, InterpolatorType.ETypeOvershoot, 200);
        bounceAnimator.start();
        indicatorAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Turns on anti-aliasing and bitmap filtering for every draw on this canvas, including the
        // scaled level strip and the pointer.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        /** 画背景 */
        if (barRect == null) {
            // Built lazily because getWidth() and getHeight() are only known after layout. It is
            // cached, so later size changes keep the first rectangle. The bar is inset by
            // sidePadding on the left and right and by bottomPadding at the bottom.
            barRect = new Rect(sidePadding, 0, getWidth() - sidePadding, getHeight() - bottomPadding);
            // 默认等分
            int step = getHeight() / segmentDivisor;
            // The strip is scaled to the bar width and to one eleventh of the view height, using
            // integer division: a 220 px tall view gives a 20 px strip.
            levelBitmap = DisplayHelper.scaleBitmap(BitmapLoader.loadImageKeyBitmap(ImageKey.EColorAqiLevel),
                    barRect.right - barRect.left, step);
        }

        /** 绘制9patch 背景图片 */
        backgroundPatch.draw(canvas, barRect);

        /** 绘制等级 */
        canvas.drawBitmap(levelBitmap, barRect.left, getHeight() - levelBitmap.getHeight() - bottomPadding,
                new Paint());

        // 十字图标
        int aqiValue = Gl.getCurrentCity().getAqi();
        // No pointer is drawn for 999999, the same value that IndexActivity.formatIndexValue shows
        // as the no-data string.
        if (aqiValue != 999999) {
            int barWidth = barRect.right - barRect.left;
            int aqiRange = 300; // 等分的区间为300
            int position; // 根据aqi值计算位置
            // Values at or above 300 pin the pointer's centre to the bar's right end; lower values
            // map linearly. With barRect.left 15, bar width 300 and a 20 px pointer, AQI 150 gives
            // 150 * 300 / 300 - 10 + 15 = 155. Multiplying before dividing keeps integer
            // precision.
            if (aqiValue >= aqiRange) { // 当AQI>=300
                position = barRect.right - pointerBitmap.getWidth() / 2;
            } else {
                position = aqiValue * barWidth / aqiRange
                        - pointerBitmap.getWidth() / 2 + barRect.left;
            }
            // 根据动画比例改变图片位置
            float ratio = bounceAnimator.getProgress();
            // Progress equal to exactly 1 stops the refresher started in startEntryAnimation. The
            // pointer is drawn at position * ratio, so it slides from x 0 to its final place.
            if (ratio == 1)
                indicatorAnimator.stop();

            /** 绘制十字图标 */
            canvas.drawBitmap(pointerBitmap, position * ratio, getHeight() - levelBitmap.getHeight() - labelOffset,
                    new Paint());
        }

        /**
         * 绘制标签1~4
         * 
         */
        for (int k = 0; k < levelCount ; k++) {
            // Label numbers run from 1 to 4, matching the resource names aqi_level1 to aqi_level4
            // and the colour cases below.
            int index = k + 1;
            /**
             * 根据标签分别设置颜色
             * 
             * @see android.graphics.Color
             */
            switch (index) {
            case 1:
                levelTextPaint.setColor(0xFF0DFF00);
                break;
            case 2:
                levelTextPaint.setColor(0xFFFFFC00);
                break;
            case 3:
                levelTextPaint.setColor(0xFFFF9000);
                break;
            case 4:
                levelTextPaint.setColor(0xFFFF3A3A);
                break;
            default:
                break;
            }
            // The same thin black shadow is set on each pass; only the colour changes from label
            // to label.
            levelTextPaint.setShadowLayer(0.5f, 0.5f, 0.5f, 0xFF000000);
            int x;
            // Label 4 starts half its text width to the left of the bar's right end, so it is
            // centred on that end. Labels 1 to 3 start at successive quarters of the bar width:
            // width 300 and padding 15 give x 15, 90 and 165.
            if (index == 4) {
                x = (int) (barRect.right - levelTextPaint.measureText(getStringByName("aqi_level" + index)) / 2.0f);
            } else {
                x = (barRect.right - barRect.left) * k / levelCount + sidePadding;
            }
            // The labels share their baseline with the pointer's top edge, labelOffset above the
            // level strip.
            int y = getHeight() - levelBitmap.getHeight() - labelOffset;
            /** 绘制标签文字 */
            canvas.drawText(getStringByName("aqi_level" + index), x, y, levelTextPaint);
        }

        /**
         * 描述AQI信息
         */
        float width = aqiTextPaint.measureText(this.describeText);
        // Centred horizontally, with the baseline at height / 2.4: a 240 px view puts it at 100.
        canvas.drawText(describeText, (getWidth() - width) / 2, (int) (getHeight() / heightRatio),
                aqiTextPaint);

        /** 按下，改变背景色 */
        if (this.pressed)
            canvas.drawRect(barRect, pressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            this.pressed = true;
            invalidate();
            break;

        // On release the press shade is cleared first. Then, while Gl.isPending() holds, the
        // updating toast is shown; otherwise a city AQI other than 999999 opens the level dialog,
        // and any other case shows the empty-detail toast.
        case MotionEvent.ACTION_UP:
            this.pressed = false;
            invalidate();
            if (Gl.isPending()) {
                ToastManager.showToast(ToastType.EToastUpdating);
            } else if (Gl.getCurrentCity().getAqi() != 999999) {
                popupDialog = new AqiLevelDialog(this.getContext());
                popupDialog.show();
            } else {
                ToastManager.showToast(ToastType.EToastDetailDespEmpty);
            }
            break;

        case MotionEvent.ACTION_CANCEL:
            this.pressed = false;
            invalidate();
            break;

        default:
            break;
        }

        // Returning true for every event keeps this view receiving the UP or CANCEL that follows
        // its DOWN.
        return true;
    }

    /** 设备像素密度 */
    private final float density = getResources().getDisplayMetrics().density;
    /**
     * Field initialisers run after the View super constructor, so getResources() is available
     * here. Sizes in dp are rounded to pixels by adding 0.5 before truncating: density 1.5 gives
     * (int)15.5 = 15 for 10 dp and (int)20.0 = 20 for 13 dp.
     */
    private final int sidePadding = (int) (density * 10 + 0.5f);
    private final int bottomPadding = (int) (density * 10 + 0.5f);
    private final int labelOffset = (int) (density * 13 + 0.5f);
    /**
     * Text sizes keep the added 0.5 as a fraction instead of being truncated.
     */
    private final float labelTextSize = density * 13 + 0.5f;
    private final float aqiTextSize = density * 19 + 0.5f;
    private NinePatch backgroundPatch = null;
    private Bitmap backgroundBitmap = null;
    /** 色块 */
    private Rect barRect = null;
    /** 等级 */
    private Bitmap levelBitmap = null;
    /** 十字图标 */
    private Bitmap pointerBitmap = null;
    private Paint aqiTextPaint = new Paint();
    /** 标签文字 */
    private Paint levelTextPaint = new Paint();
    /**
     * Grey at alpha 100 of 255, drawn over the bar while it is pressed.
     */
    private Paint pressPaint = new Paint();
    /** AQI 详细描述文字 */
    private String describeText;
    /** 点击事件 */
    private boolean pressed = false;
    /** 显示隐藏动画 */
    private InterpolatedAnimation bounceAnimator;
    /** 十字动画 */
    private ViewRefresher indicatorAnimator;
    /** 弹出对话框 */
    private AqiLevelDialog popupDialog;
    /**
     * The view height is divided by this to place the description baseline.
     */
    private final float heightRatio = 2.4f;
    private final float baseRatio = 0.5f;
    /**
     * Divides the view height to give the level strip's height; levelCount is the number of labels
     * and colour cases.
     */
    private final int segmentDivisor = 11;
    private final int levelCount = 4;
    private final long animationDuration = 1000;
}
