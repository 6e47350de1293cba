/*
 * Stand-in for the chart renderer (org.achartengine), which no package registry serves: a plain
 * chart written from this project's calls only.
 */
package org.achartengine.chart;

import android.graphics.Canvas;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * A dataset of time series drawn by its renderer.
 */
public class TimeChart {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private String dateFormat;

    public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void setDateFormat(String format) {
        dateFormat = format;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public void draw(Canvas canvas, int width, int height) {
        renderer.draw(canvas, dataset, width, height);
    }
}
