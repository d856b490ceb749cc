/*
 * Draws an animated trend line chart: a grid of stretched nine-patch strips, then points that rise
 * from the bottom edge to their targets, joined by lines and labelled with their values. setData
 * builds one TrendPoint per target and should come before start, because start reads the delay
 * that setData stores and resets the two animators and their indexes. draw is then called once per
 * frame. Two chained animators move the points, one over even points and one over odd points half
 * a rise later, so points rise in staggered pairs. isFinished turns true only in a draw call made
 * after the total duration has passed since start plus delay.
 */
package com.dradenix.aqi.trend;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.ui.BitmapLoader;
import com.dradenix.aqi.ui.IndicatorType;
import com.dradenix.aqi.ui.InterpolatedAnimation;
import com.dradenix.aqi.ui.InterpolatorType;

import java.util.ArrayList;

/**
 * 趋势折线图的绘制，包括网格、折线、圆点、数值以及上升动画。
 */
public final class TrendChart {
    /**
     * Each point rises over 350 ms. Even points are driven by evenAnimator and odd points by
     * oddAnimator, so both indexes advance by 2. The even index starts at 0 and the odd index at
     * 1.
     */
    private final int animDuration = 350; // 动画时间
    private final int indexStep = 2; // 动画步幅
    private final int initialIndex = 0; // 动画起始点
    private final int initialStep = 1; // 起始步幅

    private Paint textPaint, linePaint;
    private long startTime;
    private int evenIndex, oddIndex;
    /**
     * Raw list of TrendPoint objects, cleared and rebuilt by each setData call.
     */
    private ArrayList points = new ArrayList<>(); // 所有的点
    /**
     * Indexed in parallel with points, so it needs at least as many entries as there are points.
     */
    private float[] values = new float[0]; // 数值
    private InterpolatedAnimation evenAnimator = new InterpolatedAnimation(); // 偶数点的上升动画
    private InterpolatedAnimation oddAnimator = new InterpolatedAnimation();// 奇数点的上升动画
    private int height, width; // 高度，宽度
    private Bitmap dotBitmap; // 圆点
    /**
     * Starts true, so a chart that was never started reports itself finished.
     */
    private boolean finished = true; // 一个绘制周期完成
    private float topMargin; // 上边缘边距，方便排布所有元素
    private Point labelPoint = new Point(); // 文本位置
    private NinePatch gridPatch; // 表格的9图拉伸
    private long delay, // 延迟时间
            duration; // 整个动画时间

    public final void start() {
        finished = false;
        startTime = System.currentTimeMillis() + delay;
        evenAnimator.configure(animDuration, InterpolatorType.ETypeDecelerate, delay);
        evenAnimator.start();
        // The odd chain waits an extra 175 ms, half a rise, so point 1 starts halfway through
        // point 0's rise.
        oddAnimator.configure(animDuration, InterpolatorType.ETypeDecelerate, delay + animDuration / 2);
        oddAnimator.start();

        evenIndex = initialIndex;
        oddIndex = initialStep;
    }

    public TrendChart() {
        dotBitmap = BitmapLoader.loadIndicatorBitmap(IndicatorType.EDot);
        gridPatch = BitmapLoader.loadNinePatch();
        Resources res = Gl.getContext().getResources();
        final float scale = res.getDisplayMetrics().density;
        // 10 dp plus 0.5 px; for example, a density of 3.0 gives 30.5 px.
        topMargin = 10 * scale + 0.5f;
    }

    public final void draw(Canvas canvas) {
        // Elapsed time is counted from startTime, which already includes the delay; with 12
        // points, finished turns true once 2275 ms have passed.
        if ((System.currentTimeMillis() - startTime) >= duration)
            finished = true;

        // 画网格
        RectF bounds = new RectF(0, topMargin, width, topMargin + 1);
        int lineUnit = 25;
        // For example, a height of 300 gives 12 strips, each 1 px tall, at topMargin + 25k.
        int numGridLines = height / lineUnit;
        for (int i = 0; i < numGridLines; i++) {
            gridPatch.draw(canvas, bounds);
            bounds.offset(0, lineUnit);
        }

        // 两个动画交错驱动偶数点和奇数点从底部上升到目标位置。
        float evenProgress = evenAnimator.getProgress();
        float oddProgress = oddAnimator.getProgress();
        int count = points.size(), // 总数
                halfDotWidthPx = dotBitmap.getWidth() / 2, halfDotHeightPx = dotBitmap.getHeight() / 2;

        for (int i = 0; i < count; i++) {
            TrendPoint pt = (TrendPoint) points.get(i);
            // Reached points stay at their target, the point each chain is animating rises from
            // the bottom, and the rest stay at base y (the bottom). For example, height 300,
            // target y 100 and progress 0.5 give 300 - 200 * 0.5 = 200.
            float newY = pt.reached ? pt.targetPoint.y : (i == evenIndex ? height
                    - ((height - pt.targetPoint.y) * evenProgress) : (i == oddIndex ? height
                    - ((height - pt.targetPoint.y) * oddProgress) : pt.basePoint.y));
            // The last point has no following segment. Segment ends are shifted by half the dot
            // size so lines join dot centres rather than dot corners.
            if (i != count - 1) {
                TrendPoint nextPt = (TrendPoint) points.get(i + 1);
                float nextY = 0;
                // Unlike newY, this checks the animation indexes before reached, so the segment
                // end follows a neighbour that is still rising.
                if ((i + 1) == evenIndex) {
                    nextY = height - ((height - nextPt.targetPoint.y) * evenProgress);
                } else
                    nextY = (i + 1) == oddIndex ? height - ((height - nextPt.targetPoint.y) * oddProgress)
                            : nextPt.reached ? nextPt.targetPoint.y : nextPt.basePoint.y;
                // 画折线
                canvas.drawLine(pt.targetPoint.x + halfDotWidthPx, (int) (newY + halfDotHeightPx), nextPt.targetPoint.x
                        + halfDotWidthPx, (int) (nextY + halfDotHeightPx), linePaint);
            }
            // 画点
            if (newY != pt.basePoint.y) {
                // The dot's top-left corner is at target x and the current y. Points still at base
                // y get no dot.
                canvas.drawBitmap(dotBitmap, pt.targetPoint.x, newY, null);
                // 点离开底部后才画数值
                if (newY < height) {
                    // The text baseline sits half a text size above the dot's top, horizontally at
                    // the dot's centre.
                    labelPoint.y = (int) (newY - textPaint.getTextSize() / 2);
                    labelPoint.x = pt.targetPoint.x + halfDotWidthPx;
                    // 文本
                    canvas.drawText(String.valueOf((int) values[i]), labelPoint.x, labelPoint.y, textPaint);
                }
            }
        }
        if (evenProgress == 1.0f) {
            ((TrendPoint) points.get(evenIndex)).reached = true;
            // With 5 points, the even chain visits 0, 2 and 4. After 4 the index becomes 6, which
            // is past the end, so it steps back to 4 and the animator is not restarted.
            evenIndex += indexStep;
            if (evenIndex > count - 1)
                evenIndex = evenIndex - indexStep;
            else {
                // Zero delay makes the next point in this chain start rising at once.
                evenAnimator.configure(animDuration, InterpolatorType.ETypeDecelerate, 0);
                evenAnimator.start();
            }
        }

        // Same as above for odd points. Because oddIndex starts at 1, at least two points are
        // needed once this animator finishes.
        if (oddProgress == 1.0f) {
            ((TrendPoint) points.get(oddIndex)).reached = true;
            oddIndex += indexStep;
            if (oddIndex > count - 1)
                oddIndex = oddIndex - indexStep;
            else {
                oddAnimator.configure(animDuration, InterpolatorType.ETypeDecelerate, 0);
                oddAnimator.start();
            }
        }
    }

    public final void setData(float[] data, ArrayList points, int height, int width, final Paint textPaint,
            final Paint linePaint, long delay) {
        // 填充数据
        this.points.clear();
        for (int i = 0; i < points.size(); i++) {
            // The base shares the target's x but sits at y = height, the bottom edge. The target
            // is the caller's Point object itself.
            TrendPoint pt = new TrendPoint(this, new Point(((Point) points.get(i)).x, height), (Point) points.get(i));
            this.points.add(pt);
        }

        // The caller's array is stored as it is, not copied.
        values = data;
        this.width = width;
        this.height = height;
        this.textPaint = textPaint;
        this.linePaint = linePaint;
        this.delay = delay;

        // Each chain covers half the points at 350 ms per point, plus the odd chain's 175 ms lag.
        // For example, 12 points give 12 * 350 / 2 + 175 = 2275 ms.
        duration = this.points.size() * animDuration / indexStep + animDuration / 2;
    }

    public final boolean isFinished() {
        return finished;
    }
}
