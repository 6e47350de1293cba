/*
 * Stand-in for the chart renderer (org.achartengine), which no package registry serves: a plain
 * chart written from this project's calls only.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.chart.TimeChart;

/**
 * The view that shows a chart.
 */
public class GraphicalView extends View {
    private final TimeChart chart;

    public GraphicalView(Context context, TimeChart chart) {
        super(context);
        this.chart = chart;
    }

    public TimeChart getChart() {
        return chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        chart.draw(canvas, getWidth(), getHeight());
    }
}
