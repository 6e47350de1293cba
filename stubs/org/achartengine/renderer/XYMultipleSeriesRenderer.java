/*
 * Stand-in for the chart renderer (org.achartengine), which no package registry serves: a plain
 * chart written from this project's calls only.
 */
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;

/**
 * Keeps what is set; draw uses the axis ranges, margins, colours, point size and series
 * renderers.
 */
public class XYMultipleSeriesRenderer {
    boolean panX = true, panY = true, zoom = true, showGrid, showLegend = true, inScroll;
    float labelsTextSize = 10f, xLabelsAngle, pointSize = 3f;
    int[] margins = { 20, 30, 10, 20 }; // top, left, bottom, right
    int marginsColor = 0, axesColor = 0xFF808080, xLabelsColor = 0xFF808080, yLabelsColor = 0xFF808080;
    Paint.Align xLabelsAlign = Paint.Align.CENTER, yLabelsAlign = Paint.Align.CENTER;
    double xMin, xMax = 1, yMin, yMax = 1;
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

    public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; }
    public void setZoomEnabled(boolean enabled) { zoom = enabled; }
    public void setShowGrid(boolean show) { showGrid = show; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public void setMargins(int[] margins) { this.margins = margins; }
    public void setMarginsColor(int color) { marginsColor = color; }
    public void setShowLegend(boolean show) { showLegend = show; }
    public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
    public void setXLabelsAngle(float angle) { xLabelsAngle = angle; }
    public void setXLabelsAlign(Paint.Align align) { xLabelsAlign = align; }
    public void setAxesColor(int color) { axesColor = color; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }
    /**
     * The axis argument is ignored here and one colour serves every y axis, whereas AChartEngine
     * keeps a y-label colour per axis.
     */
    public void setYLabelsColor(int axis, int color) { yLabelsColor = color; }
    public void setYAxisMin(double min) { yMin = min; }
    public void setYAxisMax(double max) { yMax = max; }
    public void setXAxisMin(double min) { xMin = min; }
    public void setXAxisMax(double max) { xMax = max; }
    public void setPointSize(float size) { pointSize = size; }
    public void setInScroll(boolean inScroll) { this.inScroll = inScroll; }

    public void addSeriesRenderer(int index, XYSeriesRenderer renderer) {
        seriesRenderers.add(index, renderer);
    }

    /**
     * Draws the axes and each series that has a renderer, scaled into the axis ranges, inside the
     * margins of a width x height area.
     */
    public void draw(Canvas canvas, XYMultipleSeriesDataset dataset, int width, int height) {
        // This draw applies only the axes, margins, colours, ranges, point size and series
        // renderers; grid, legend, labels, pan and zoom are stored but never used, unlike
        // AChartEngine, whose charts draw them from these settings.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float left = margins[1], top = margins[0], right = width - margins[3], bottom = height - margins[2];
        paint.setColor(axesColor);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        for (int s = 0; s < dataset.getSeriesCount() && s < seriesRenderers.size(); s++) {
            TimeSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = seriesRenderers.get(s);
            paint.setColor(r.color);
            paint.setStrokeWidth(r.lineWidth);
            paint.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
            float prevX = 0, prevY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (series.getX(i) - xMin) / (xMax - xMin) * (right - left));
                float y = (float) (bottom - (series.getY(i) - yMin) / (yMax - yMin) * (bottom - top));
                if (i > 0 && r.lineWidth > 0) {
                    canvas.drawLine(prevX, prevY, x, y, paint);
                }
                if (r.pointStyle == PointStyle.SQUARE) {
                    canvas.drawRect(x - pointSize, y - pointSize, x + pointSize, y + pointSize, paint);
                }
                prevX = x;
                prevY = y;
            }
        }
    }
}
