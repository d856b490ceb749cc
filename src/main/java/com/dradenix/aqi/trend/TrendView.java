/*
 * Custom ImageView that draws a trend chart of the float array it is given, either as pillars or
 * as a line through dot bitmaps. The first onDraw only measures the screen width and the height
 * left for the chart. It then sets a blank bitmap as its image, 1.6 or 3.9 screen widths wide for
 * 12 or 30 values. The chart itself is painted on onDraw's canvas in one of two modes. EDrawAnim
 * grows the pillars with InterpolatedAnimation progress, or hands the line to TrendChart, with
 * ViewRefresher driving the frames. EDrawScroll, set by stopAnimation, draws the finished chart.
 * Callers supply data with setData, then start or stop the animation; a touch ends a pillar
 * animation.
 */
package com.dradenix.aqi.trend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.global.ScreenResolution;
import com.dradenix.aqi.model.AqiLevel;
import com.dradenix.aqi.screen.ScreenInfo;
import com.dradenix.aqi.ui.AppUtils;
import com.dradenix.aqi.ui.BitmapLoader;
import com.dradenix.aqi.ui.IndicatorType;
import com.dradenix.aqi.ui.InterpolatedAnimation;
import com.dradenix.aqi.ui.InterpolatorType;
import com.dradenix.aqi.ui.ViewRefresher;

import java.util.ArrayList;

class TrendView extends ImageView {
    /**
     * Blank bitmap of width by viewHeight pixels used as the ImageView's image. updateBitmap
     * recycles and replaces it whenever the value count is non-zero.
     */
    private Bitmap buffer;
    
    private final String colorType = "color";

    // for level bar
    private final String levelPrefix;
    
    /**
     * Six level bands of 50: a value of 120 falls in band 3, 0 in band 1, and anything above 300
     * stays in band 6.
     */
    private final int levelCount = 6;
    
    private final int levelStep = 50;

    // for pillar
    private final String deepColorPrefix;
    
    private final String lightColorPrefix;
    
    /**
     * Three pillar colour bands of 100: 250 gives band 3, 80 gives band 1, and values above 300
     * also give band 3.
     */
    private final int pillarLevelCount = 3;
    
    private final int pillarStep = 100;
    
    private final float scale = 1.0f;
    
    /**
     * Used as a 5/6 ratio: pillars take 5/6 of their slot width, and heights reach at most 5/6 of
     * viewHeight.
     */
    private final int barSpacing = 5;

    // pillar width factor
    private final long animDuration = 1000L;
    
    /**
     * Multipliers of screenWidth for the chart width: on a 480 px screen, 12 values make it 768 px
     * wide and 30 values 1872 px.
     */
    private final float widthFactorShort = 1.6F;
    
    private final float widthFactorLong = 3.9F;
    
    private int width;

    /**
     * Both stay 999999 until the first onDraw stores the screen width and the chart height.
     */
    private int screenWidth = 999999;

    private int viewHeight = 999999;
    
    /**
     * Largest data value, never below 1; each height is data[i] / maxValue of the allowed maximum.
     */
    private float maxValue;
    
    private float[] data = new float[0];

    // drawing helper
    private Point barTopLeft = new Point();
    
    private Point barBottomRight = new Point();
    
    private Point labelPos = new Point();

    private Paint barPaint;
    
    private Paint levelPaint;
    
    private Paint textPaint;
    
    private Paint linePaint;

    private Rect rect;

    private boolean animating = false;

    private InterpolatedAnimation animator;

    private ViewRefresher animHelper;

    private boolean firstDraw = true;
    
    private Bitmap dotBitmap;
    
    /**
     * Top-left corners of the line chart's dot bitmaps, rebuilt by computePoints only while
     * pointsDirty is set.
     */
    private ArrayList<Point> points = new ArrayList<Point>();

    private NinePatch gridPatch = null;

    /**
     * Set by setData so that the next computePoints rebuilds the dot positions.
     */
    private boolean pointsDirty = true;

    /**
     * EDrawAnim while an animation runs; EDrawScroll, set by stopAnimation, draws the static
     * chart.
     */
    private DrawMode drawMode = DrawMode.EDrawAnim;

    private TrendType chartType = TrendType.ETrendPillar;
    
    /**
     * Animates the line form; startAnimation hands it the points list and the paints.
     */
    private TrendChart lineDrawer;

    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);

        levelPrefix = "trend_aqi_level";
        deepColorPrefix = "trend_pillar_deep_color";
        lightColorPrefix = "trend_pillar_light_color";

        barPaint = new Paint();
        levelPaint = new Paint();
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimension(
                R.dimen.trend_pillar_text_size));
        textPaint.setShadowLayer(1, 1, 1, Color.BLACK);

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        // A 4 px stroke on the 240x320 resolution and a 6 px stroke on all others.
        if (Gl.getResolutionIndex() != ScreenResolution.SR_240_320.ordinal()) {
            linePaint.setStrokeWidth(6);
        } else {
            linePaint.setStrokeWidth(4);
        }

        rect = new Rect();
        animator = new InterpolatedAnimation();
        animHelper = new ViewRefresher(this);

        dotBitmap = BitmapLoader.loadIndicatorBitmap(IndicatorType.EDot);
        gridPatch = BitmapLoader.loadNinePatch();
        lineDrawer = new TrendChart();

        // Starts without an image; after the first onDraw, updateBitmap sets the sized buffer.
        setImageBitmap(null);
    }

    /**
     * Finds the top-strip colour: the band number 1 to 6 for data[index] is appended to
     * levelPrefix, and that color resource is looked up.
     */
    private int getLevelColor(int index) {
        int colorIndex = 0;

        for (int i = 0; i < levelCount; i++) {
            colorIndex++;
            if (data[index] <= colorIndex * levelStep) {
                break;
            }
        }

        // get color
        String resName = levelPrefix + colorIndex;
        int resid = AppUtils.getResourceId(resName, colorType);

        return getResources().getColor(resid);
    }

    /**
     * Draws the finished pillar chart. Each value gets a slot of (width - 20) / count pixels and a
     * pillar 5/6 of that slot wide, offset by TrendSpacing padding. Its height is scaled against
     * 5/6 of viewHeight, with its value above and a 5 px strip in the level colour on top.
     * Example: width 768 with 12 values gives 62 px slots and 51 px pillars.
     */
    private void drawPillars(Canvas canvas) {
        int valueCount = data.length;
        // valueCount is non-zero here because onDraw draws only non-empty data.
        int width = (this.width - 20) / valueCount;
        int pillarWidth = width * barSpacing / 6;
        int spacing = TrendSpacing.computePadding(pillarWidth);

        for (int i = 0; i < valueCount; i++) {
            // 获取颜色
            int pillarColor = getPillarColor(i);
            barPaint.setColor(pillarColor);
            // 计算高度
            float maxHeight = viewHeight * barSpacing / 6;
            barTopLeft.x = i * width + spacing;
            float factor = data[i] / maxValue;
            // Bars are bottom-aligned: the largest value reaches viewHeight - maxHeight, and 0
            // sits on the bottom edge.
            barTopLeft.y = (int) (viewHeight - factor * maxHeight);
            barBottomRight.x = barTopLeft.x + pillarWidth;
            barBottomRight.y = viewHeight; // 固定底部对齐
            // draw text
            labelPos.x = barTopLeft.x + pillarWidth / 2;
            labelPos.y = (int) (barTopLeft.y - textPaint.getTextSize() / 2);
            // With viewHeight below 2 the integer 5/6 height is 0, and the unavailable string
            // replaces the number.
            if (maxHeight != 0.0f) {
                canvas.drawText(String.valueOf((int) data[i]), labelPos.x,
                        labelPos.y, textPaint);
            } else {
                canvas.drawText(getResources().getString(R.string.unavailable),
                        labelPos.x, labelPos.y, textPaint);
            }
            // draw pillar
            rect.set(barTopLeft.x, barTopLeft.y, barBottomRight.x,
                    barBottomRight.y);
            canvas.drawRect(rect, barPaint);

            // Draw Line on top
            int parallelColor = getLevelColor(i);
            levelPaint.setColor(parallelColor);
            rect.set(barTopLeft.x, barTopLeft.y, barBottomRight.x,
                    barTopLeft.y + 5);
            canvas.drawRect(rect, levelPaint);
        }
    }

    /**
     * Picks the light colour family when the current city's level is above ELevelLight's ordinal,
     * and the deep family otherwise. data[index] then picks band 1 to 3 in steps of 100, and that
     * color resource is looked up.
     */
    private int getPillarColor(int index) {
        int colorIndex = 0;
        boolean bLight = Gl.getCurrentCity().getLevel() > AqiLevel.ELevelLight
                .ordinal();

        for (int i = 0; i < pillarLevelCount; i++) {
            colorIndex++;
            if (data[index] <= colorIndex * pillarStep) {
                break;
            }
        }

        // get color
        String resName = bLight ? (lightColorPrefix + colorIndex)
                : (deepColorPrefix + colorIndex);
        int resid = AppUtils.getResourceId(resName, colorType);

        return getResources().getColor(resid);
    }

    /**
     * Draws the finished line chart: grid lines every 25 px from the nine-patch, then segments
     * joining the dot centres, then each dot bitmap with its value above it.
     */
    private void drawLine(Canvas canvas) {
        int dotWidthDiv2 = dotBitmap.getWidth() / 2;
        int dotHeightDiv2 = dotBitmap.getHeight() / 2;

        computePoints();
        int pointsLen = points.size();

        // 10 dp in pixels plus 0.5: a density of 1.5 gives a first grid line at y = 15.5.
        float y = getResources().getDisplayMetrics().density * 10 + 0.5f;
        RectF destRect = new RectF(0, y, width, y + 1);

        // 绘制虚线
        for (int i = 0; i < viewHeight / 25; i++) {
            gridPatch.draw(canvas, destRect);
            destRect.offset(0, 25);
        }

        for (int i = 0; i < pointsLen; i++) {
            // 连接路径
            if (i != pointsLen - 1) {// 画线
                canvas.drawLine(points.get(i).x + dotWidthDiv2, points.get(i).y
                        + dotHeightDiv2, points.get(i + 1).x + dotWidthDiv2,
                        points.get(i + 1).y + dotHeightDiv2, linePaint);
            }
            // 绘制连接点
            canvas.drawBitmap(dotBitmap, points.get(i).x, points.get(i).y, null);
            // 绘制文字
            labelPos.x = points.get(i).x + dotWidthDiv2;
            labelPos.y = (int) (points.get(i).y - textPaint
                    .getTextSize() / 2);
            canvas.drawText(String.valueOf((int) data[i]), labelPos.x,
                    labelPos.y, textPaint);
        }
    }

    /**
     * Rebuilds the dot positions only when pointsDirty is set. x centres the dot on the same slot
     * a pillar would use. y is measured within the height left after the dot's own height, so the
     * top dot stays inside the view. Example: viewHeight 400 and a 20 px dot give maxHeight 380
     * and fullHeight 316. The largest value then sits at y 64, and 0 at y 380.
     */
    private void computePoints() {
        if (pointsDirty) {
            pointsDirty = false;

            points.clear();

            int dotWidthDiv2 = dotBitmap.getWidth() / 2;

            // width
            int valueCount = data.length;
            int width = (this.width - 20) / valueCount;
            int pillarWidth = width * barSpacing / 6;
            int spacing = TrendSpacing.computePadding(pillarWidth);

            int maxHeight = viewHeight - dotBitmap.getHeight();
            // 求点的位置信息集合
            for (int i = 0; i < valueCount; i++) {
                Point point = new Point();

                // 计算高度
                float fullHeight = maxHeight * barSpacing / 6;
                point.x = (i * width + spacing) + pillarWidth / 2 - dotWidthDiv2;
                point.y = (int) (maxHeight - fullHeight * (data[i] / maxValue));

                points.add(point);
            }
        }
    }

    /**
     * Only counts of 12 and 30 set width. With data present, the buffer is replaced by a new blank
     * bitmap, and for the line form the points are precomputed.
     */
    private void updateBitmap() {
        // 设置宽度
        int valueCount = data.length;
        switch (valueCount) {
        case 12: // 近24小时
            width = (int) (widthFactorShort * screenWidth);
            break;
        case 30: // 近30天
            width = (int) (widthFactorLong * screenWidth);
            break;
        }

        if (valueCount != 0) {
            // 创建buffer
            if (buffer != null) {
                // Recycled before replacement so that its pixel memory is released straight away.
                buffer.recycle();
                buffer = null;
            }
            buffer = Bitmap.createBitmap(width, viewHeight,
                    Bitmap.Config.ARGB_8888);
            // Builds the points here, so the list is filled before startAnimation passes it to
            // TrendChart.
            if (chartType != TrendType.ETrendPillar) {
                computePoints();
            }

            setImageBitmap(buffer);
        }
    }

    public final TrendType getChartType() {
        return chartType;
    }

    /**
     * The pillar form restarts the decelerating animator with the given delay. The line form
     * passes data, points, sizes and paints to TrendChart. Both start ViewRefresher and switch
     * onDraw to animated frames.
     */
    public final void startAnimation(long delayMillis) {
        animating = true;
        if (chartType != TrendType.ETrendLine) {
            animator.configure(animDuration, InterpolatorType.ETypeDecelerate,
                    delayMillis);
            animator.start();
        } else {
            lineDrawer.setData(data, points, viewHeight, width, textPaint,
                    linePaint, delayMillis);
            lineDrawer.start();
        }

        animHelper.start();

        // set draw mode
        drawMode = DrawMode.EDrawAnim;
    }

    /**
     * Keeps the caller's array without copying. maxValue is at least 1, so values of 0 stand at
     * the bottom instead of dividing 0 by 0.
     */
    public final void setData(float[] values) {
        data = values;
        maxValue = 1.0f;

        // 计算最大值
        for (int i = 0; i < data.length; i++) {
            if (maxValue < data[i]) {
                maxValue = data[i];
            }
        }

        // 标记java端坐标数据为脏
        pointsDirty = true;

        // 更新缓存
        if (!firstDraw) {
            // Before the first onDraw, screenWidth and viewHeight are not measured yet, so onDraw
            // builds the buffer itself.
            updateBitmap();
        }
    }

    /**
     * Only flips the type; TrendActivity follows it with refreshChart to redraw.
     */
    public final void toggleChartType() {
        if (chartType == TrendType.ETrendLine) {
            chartType = TrendType.ETrendPillar;
        } else {
            chartType = TrendType.ETrendLine;
        }
    }

    /**
     * Stops the refresher and switches onDraw to static drawing; onDraw also calls this when an
     * animation ends.
     */
    public final void stopAnimation() {
        animating = false;
        animHelper.stop();
        // set draw mode
        drawMode = DrawMode.EDrawScroll;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first pass only measures and draws nothing. It takes the screen width from
        // ScreenInfo and the chart height as the parent's height minus the indicator and legend
        // rows, then builds the buffer.
        if (firstDraw) {
            firstDraw = false;

            // 获取屏幕宽度
            ScreenInfo info = new ScreenInfo();
            info.loadDisplayMetrics();
            screenWidth = info.width;

            // 获取x轴刻度view高度
            LinearLayout parent = (LinearLayout) getParent();
            View titleIndicatorView = parent
                    .findViewById(R.id.trend_indicator_node_top);
            LinearLayout legendView = (LinearLayout) parent
                    .findViewById(R.id.top_item_ll);
            viewHeight = parent.getHeight() - titleIndicatorView.getHeight()
                    - legendView.getHeight();

            updateBitmap();
        } else if (data.length != 0) {
            switch (drawMode) {
            case EDrawAnim:
                if (chartType == TrendType.ETrendPillar) {
                    // 计算会两端位置
                    int valueCount = data.length;
                    int width = (this.width - 20)
                            / valueCount;
                    int pillarWidth = width * barSpacing / 6;
                    int spacing = TrendSpacing.computePadding(pillarWidth);

                    // At progress 1.0 the mode switches to static, but this frame is still drawn
                    // at full height.
                    float progress = animator.getProgress();
                    if (progress == 1.0f) {
                        stopAnimation();
                    }

                    for (int i = 0; i < data.length; i++) {
                        // 获取颜色
                        int pillarColor = getPillarColor(i);
                        barPaint.setColor(pillarColor);
                        // 计算高度
                        float maxHeight = viewHeight * barSpacing / 6 * progress;
                        // 获取绘制值
                        int drawingVal = (int) (data[i] * progress);
                        barTopLeft.x = (i * width + spacing);
                        // While animating, drawing stops at the first pillar that starts past
                        // screenWidth; static mode later draws them all.
                        if (barTopLeft.x > screenWidth) {
                            break;
                        }
                        float factor = data[i] / maxValue;
                        barTopLeft.y = (int) (viewHeight - factor * maxHeight);
                        barBottomRight.x = barTopLeft.x + pillarWidth;
                        barBottomRight.y = viewHeight; // 固定底部对齐
                        // draw text
                        labelPos.x = barTopLeft.x + pillarWidth / 2;
                        labelPos.y = (int) (barTopLeft.y - textPaint
                                .getTextSize() / 2);
                        // maxHeight is also 0 at progress 0, so the very first frame shows the
                        // unavailable text above every pillar.
                        if (maxHeight != 0.0f) {
                            canvas.drawText(String.valueOf(drawingVal),
                                    labelPos.x, labelPos.y, textPaint);
                        } else {
                            canvas.drawText(getResources().getString(
                                    R.string.unavailable), labelPos.x,
                                    labelPos.y, textPaint);
                        }
                        // draw pillar
                        rect.set(barTopLeft.x, barTopLeft.y, barBottomRight.x,
                                barBottomRight.y);
                        canvas.drawRect(rect, barPaint);

                        // Draw Line on top
                        int parallelColor = getLevelColor(i);
                        levelPaint.setColor(parallelColor);
                        rect.set(barTopLeft.x, barTopLeft.y, barBottomRight.x,
                                barTopLeft.y + 5);
                        canvas.drawRect(rect, levelPaint);
                    }

                } else {
                    // Rebuilds the dot positions if they are dirty, before TrendChart draws.
                    computePoints();
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                    // Once TrendChart reports it is finished, later frames are static, while this
                    // one is still drawn by TrendChart.
                    if (lineDrawer.isFinished()) {
                        stopAnimation();
                    }

                    lineDrawer.draw(canvas);
                }
                break;

            case EDrawScroll:
                // Static rendering with anti-aliasing and bitmap filtering switched on for the
                // canvas.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                if (chartType == TrendType.ETrendPillar) {
                    drawPillars(canvas);
                } else {
                    drawLine(canvas);
                }
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch ends a running pillar animation, so the full static chart appears; a line
        // animation keeps running.
        if (animating && chartType != TrendType.ETrendLine) {
            stopAnimation();
        }

        return super.onTouchEvent(event);
    }
}
