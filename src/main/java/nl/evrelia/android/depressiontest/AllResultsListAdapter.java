/*
 * Backs the results list with three fixed rows followed by one row per entry group: a banner ad at
 * position 0, a score graph (or a placeholder when there are no groups) at 1, and a reminder
 * switch at 2. setEntryGroups must be called before the list asks for rows, because getCount and
 * the row lookups read entryGroups directly. The graph row draws from the series that
 * setEntryGroups has GraphMaker rebuild.
 */
package nl.evrelia.android.depressiontest;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

import nl.evrelia.android.survey.data.EntryGroup;
import nl.evrelia.android.survey.data.SurveyDataSource;

public class AllResultsListAdapter extends BaseAdapter {

	private GraphMaker graphMaker;
	private List<EntryGroup> entryGroups;
	private SurveyDataSource dataSource;
	/**
	 * Entry groups start at this offset, so position 5 maps to entryGroups.get(2).
	 */
	private int extraRows = 3;		// ad, graph and reminderrow
	
	/**
	 * The ad row is inflated once and reused, so the ad request is sent only once.
	 */
	private View adRow;
	
	public AllResultsListAdapter(GraphMaker graphMaker, SurveyDataSource dataSource) {
		this.dataSource = dataSource;
		this.graphMaker = graphMaker;
	}
	
	public void setEntryGroups(List<EntryGroup> entryGroups)
	{
		this.entryGroups = entryGroups;
		// The graph data is refreshed before notifyDataSetChanged so that a redrawn graph row uses
		// the new groups.
		graphMaker.updateData(entryGroups);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (entryGroups.size() + extraRows);
	}

	@Override
	public boolean isEnabled(final int position)
	{
		// Only entry-group rows can be clicked; the ad, graph and reminder rows cannot.
		return (position >= extraRows);
	}

	@Override
	public Object getItem(int position) {
		return (position < extraRows) ? null : entryGroups.get(position - extraRows);
	}

	@Override
	public long getItemId(int position) {
		// The fixed rows have no backing group, so they report -1.
		return (position < extraRows) ? -1 : entryGroups.get(position - extraRows).getId();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused; each call except the ad row inflates a new row.
		View rowView = null;
		if (position == 0) {
			if (adRow == null) {
				adRow = inflater.inflate(R.layout.li_ad, parent, false);

				// Set a custom banner size
				float density = parent.getResources().getDisplayMetrics().density;
				// Banner height in dp is scaled to pixels; at density 2.0 a 50 dp banner becomes a
				// 100 px row.
				int adsize = Math.round(AdSize.BANNER.getHeight() * density);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AdSize.FULL_WIDTH, adsize);

				AdView mAdView = (AdView) adRow.findViewById(R.id.ad_top_banner_on_graph);
				mAdView.setLayoutParams(layoutParams);
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
			}
			rowView = adRow;
		}		
		else if (position == 1) {
			// Without groups there is nothing to plot, so the placeholder layout is used.
			if (entryGroups.size()<1) {
				rowView = inflater.inflate(R.layout.li_no_graph, parent, false);
			}
			else {
				rowView = inflater.inflate(R.layout.li_graph, parent, false);
			
				graphMaker.make((ViewGroup) rowView.findViewById(R.id.graph_container));
			}
		}
		else if (position == 2) {
			rowView = inflater.inflate(R.layout.li_set_reminder, parent, false);
			SwitchCompat sw = (SwitchCompat) rowView.findViewById(R.id.reminder_switch);
			// The switch gets its stored state before the listener is attached, so this initial
			// setChecked does not write the setting back.
			sw.setChecked(ReminderHelper.getDoRemind(dataSource));
			
			sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					ReminderHelper.setDoRemind(isChecked, parent.getContext(), dataSource);
				}
			});
		}
		else {
			EntryGroup eg = entryGroups.get(position - extraRows);
			rowView = inflater.inflate(R.layout.li_entry_group, parent, false);
			((TextView)rowView.findViewById(R.id.entry_group_date)).setText(eg.getTimeFormatted("dd MMMM yyyy"));
		}
		return rowView;
	}

}
