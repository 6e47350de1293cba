package nl.evrelia.android.depressiontest;

import org.achartengine.chart.TimeChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * The time chart of the PHQ9 total scores.
 */
public class DepressionTimeChart extends TimeChart {
	public DepressionTimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}
}
