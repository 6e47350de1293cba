/*
 * Turns entry groups into a time series of total scores and draws it as a line chart inside a
 * given container. updateData rebuilds the shared series, and make draws whatever the series holds
 * at that moment, so updateData must run before make for the chart to reflect new data. Each group
 * contributes one point: its time paired with the sum of answers "PHQ9-1" to "PHQ9-9".
 */
package nl.evrelia.android.depressiontest;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import nl.evrelia.android.survey.data.EntryGroup;
import nl.evrelia.android.survey.data.EntryItem;
import nl.evrelia.android.survey.data.SurveyDataSource;

import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.chart.TimeChart;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphMaker {
	private SurveyDataSource dataSource;
	/**
	 * A single series is reused across updates; it is cleared and refilled rather than replaced.
	 */
	private TimeSeries series;
	
	public GraphMaker(SurveyDataSource dataSource) {
		this.dataSource = dataSource;
		series = new TimeSeries("");
	}
	
	public void updateData(List<EntryGroup> entryGroups) {
		series.clear();
		for (EntryGroup entryGroup : entryGroups)
		{
			int totalscore = 0;
			
			Map<String, EntryItem> entries = dataSource.getEntryItems(entryGroup.getId());
			// A group whose entry map is null adds no point at all. Missing answers inside a map
			// just add nothing to the total.
			if (entries != null)
			{
				// Only keys 1 to 9 are summed; "PHQ9-10" and "PHQ9-11" are left out of the score.
				for (int i=1; i<10; ++i)
				{
					if (entries.get("PHQ9-" + i) != null)
						totalscore += entries.get("PHQ9-" + i).getValueAsInt();
				}
				series.add(entryGroup.getTime(), totalscore);
			}
		}
	}
	
	public void make(ViewGroup parent) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// The same series is added twice, so lineRenderer draws it as a line and pointRenderer
		// draws its points as filled squares with no line.
		dataset.addSeries(series);
		dataset.addSeries(series);
		
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false);

		renderer.setShowGrid(false);
		renderer.setLabelsTextSize(12);
		renderer.setMargins(new int[] {0, 10, 20, 0});
		renderer.setMarginsColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
		renderer.setShowLegend(false);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setXLabelsAngle(-30f);
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setAxesColor(Color.BLACK);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.WHITE);
		
		// set the Y axis range
		renderer.setYAxisMin(0.0);
		// Nine answers of at most 3 would top out at 27, which fits under this fixed ceiling.
		renderer.setYAxisMax(28.0);

		// attractive colours for lines or markers
		// orange 249,162,82			blue 63,194,241
		
		renderer.setPointSize(5f);
		// The chart sits in a list row, so it is marked as being inside a scrolling container.
		renderer.setInScroll(true);
		
		XYSeriesRenderer lineRenderer = new XYSeriesRenderer();
		lineRenderer.setColor(Color.rgb(249, 162, 82));
		lineRenderer.setLineWidth(3f);
		
		XYSeriesRenderer pointRenderer = new XYSeriesRenderer();
		pointRenderer.setColor(Color.rgb(63, 194, 241));
		pointRenderer.setPointStyle(PointStyle.SQUARE);
		pointRenderer.setLineWidth(0f);
		pointRenderer.setFillPoints(true);
		
		// The renderer indexes match the order the series were added: index 0 draws the line and
		// index 1 draws the points.
		renderer.addSeriesRenderer(0, lineRenderer);
		renderer.addSeriesRenderer(1, pointRenderer);

		TimeChart timeChart = new DepressionTimeChart(dataset, renderer);
		timeChart.setDateFormat("dd-MM-yyyy");
		
		GraphicalView view = new GraphicalView(parent.getContext(), timeChart);
		view.setBackgroundColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));

		// A single point, or points all at one time, would give a zero-width axis, so the range is
		// widened by 1 on each side.
		if (series.getMinX() == series.getMaxX())
		{
			renderer.setXAxisMin(series.getMinX() - 1.0);
			renderer.setXAxisMax(series.getMaxX() + 1.0);
		}
		else
		{
			// Otherwise a twentieth of the span is added on each side, so points spanning 100 to
			// 300 give an axis from 90 to 310.
			renderer.setXAxisMin(series.getMinX() - (series.getMaxX() - series.getMinX()) / 20.0);
			renderer.setXAxisMax(series.getMaxX() + (series.getMaxX() - series.getMinX()) / 20.0);
		}
		
		// Earlier charts are removed, so the container only ever holds the latest chart.
		parent.removeAllViews();
		parent.addView(view);
	}
}
