/*
 * Stand-in for the chart renderer (org.achartengine), which no package registry serves: a plain
 * chart written from this project's calls only.
 */
package org.achartengine.chart;

/**
 * How a series marks its points.
 */
public enum PointStyle {
    SQUARE
}
