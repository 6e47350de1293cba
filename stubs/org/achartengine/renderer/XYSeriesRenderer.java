/*
 * Stand-in for the chart renderer (org.achartengine), which no package registry serves: a plain
 * chart written from this project's calls only.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * How one series is drawn: a line of the given width (none at 0) and, with a point style, its
 * points.
 */
public class XYSeriesRenderer {
    int color = 0xFF0000FF;
    float lineWidth = 1f;
    PointStyle pointStyle;
    boolean fillPoints;

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }
}
