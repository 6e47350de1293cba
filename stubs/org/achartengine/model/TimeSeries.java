/*
 * Stand-in for the chart renderer (org.achartengine), which no package registry serves: a plain
 * chart written from this project's calls only.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Points with a time (epoch ms) as x, kept in the order added, with the range of their x.
 */
public class TimeSeries {
    private final String title;
    private final List<double[]> points = new ArrayList<double[]>();
    private double minX = Double.MAX_VALUE;
    private double maxX = -Double.MAX_VALUE;

    public TimeSeries(String title) {
        this.title = title;
    }

    public void add(Date x, double y) {
        points.add(new double[] { x.getTime(), y });
        minX = Math.min(minX, x.getTime());
        maxX = Math.max(maxX, x.getTime());
    }

    public void clear() {
        points.clear();
        minX = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }

    public double getMinX() {
        return minX;
    }

    public double getMaxX() {
        return maxX;
    }
}
