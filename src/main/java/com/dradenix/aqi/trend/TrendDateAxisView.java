/*
 * Draws one time label per value under the trend columns, centred on each column. Only the length
 * of values is read. The labels count backwards from the current city's update date, or from now
 * when it has none: steps of two hours for 12 values, days otherwise.
 */
package com.dradenix.aqi.trend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class TrendDateAxisView extends View {

    private int labelX = 0, labelY = 0; // 文本位置
    public float[] values = new float[0];
    private SimpleDateFormat dayFormat = new SimpleDateFormat("MM/dd");
    private SimpleDateFormat hourFormat = new SimpleDateFormat("HH:00");
    private Paint paint = new Paint(); // 文本画笔
    private Calendar calendar;

    public TrendDateAxisView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.text_size_medium_small));
        calendar = Calendar.getInstance();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int size = values.length;
        if (size == 0) {
            return;
        }
        // The baseline at half the height plus a third of the text size roughly centres the text
        // vertically.
        labelY = (int) (getHeight() / 2 + paint.getTextSize() / 3);
        // 计算文本区的宽度，以y轴为基准，使文本和柱能够对其
        int unitWidth = (getWidth() - 20) / size; // 文本和柱是一一对应的。对应所在的位置为柱的中心
        int pillarWidth = unitWidth * 5 / 6; // 柱的宽度为单元宽度的5/6
        int spacing = TrendSpacing.computePadding(pillarWidth);

        // 12个点的趋势是时间，其他的趋势是日期
        for (int i = 0; i < size; i++) {
            // The calendar is reset each pass so offsets do not add up: to the update date, or
            // to now when there is none.
            if (Gl.getCurrentCity().getUpdateDate() != null) {
                calendar.setTime(Gl.getCurrentCity().getUpdateDate());
            } else {
                calendar.setTimeInMillis(System.currentTimeMillis());
            }
            labelX = i * unitWidth + spacing + pillarWidth / 2;
            if (size == 12) { // 12个点时以两个小时为步进
                // Label i is 2i hours before the base time, so the first label is the base hour
                // itself.
                calendar.add(Calendar.HOUR, -i * 2);
                canvas.drawText(hourFormat.format(calendar.getTime()), labelX, labelY, paint);
            } else { // 否则以1天为步进
                // Day labels start one day back: i = 0 is the day before the base date.
                calendar.add(Calendar.DAY_OF_MONTH, -i - 1);
                canvas.drawText(dayFormat.format(calendar.getTime()), labelX, labelY, paint);
            }
        }
    }
}
