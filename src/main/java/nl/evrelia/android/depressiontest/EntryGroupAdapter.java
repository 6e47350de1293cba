/*
 * Lists one saved questionnaire session as read-only rows. Positions 0 to 9 show each question
 * with the label of the chosen option, position 10 shows the free-text note, and position 11 shows
 * the computed result. The answers are loaded once in the constructor as a map keyed by "PHQ9-n",
 * and every row is read from that map.
 */
package nl.evrelia.android.depressiontest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

import nl.evrelia.android.survey.data.CfgItem;
import nl.evrelia.android.survey.data.EntryGroup;
import nl.evrelia.android.survey.data.EntryItem;
import nl.evrelia.android.survey.data.SurveyDataSource;
import nl.evrelia.android.survey.questions.Question;

public class EntryGroupAdapter extends BaseAdapter {
	private Map<String, EntryItem> entryItems;
	private SurveyDataSource dataSource;
	
	// Constructors
	public EntryGroupAdapter(SurveyDataSource dataSource, EntryGroup entryGroup) {
		this.dataSource = dataSource;
		this.entryItems = dataSource.getEntryItems(entryGroup.getId());
	}

	@Override
	public boolean isEnabled(final int position) {
		// Every row is display-only, so none can be clicked.
		return false;
	}

	@Override
	public int getCount() {
		// 10 question rows, 1 note row and 1 row that shows the result
		return (9 + 1 + 2);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = null;
		// The number is zero-padded to a fixed width: position 0 gives "1. " (3 chars) and becomes
		// "01. ", while position 9 gives "10. " and is left as is.
		String questionNr = Integer.toString(position+1) + ". ";
		if (questionNr.length()==3)
			questionNr = "0" + questionNr;
		
		// load resources when needed
		Question.setResources(parent.getContext());

		if (position < 10) {
			rowView = inflater.inflate(R.layout.li_entry_result_options, parent, false);
			// Keys are 1-based, so position 0 reads "PHQ9-1". With no stored answer the inflated
			// row keeps its layout defaults.
			EntryItem entryItem = entryItems.get("PHQ9-" + (position + 1));
			if (entryItem != null) {
				CfgItem cfgItem = dataSource.getCfgItem(entryItem.getCfgItemid());
				String chosenOpt = "";
				// Options are numbered from 1. The stored value is matched against each "valueN",
				// and the matching "optionN" label is shown. If several match, the last one wins;
				// if none match, the answer stays blank.
				for (int i=0; i<cfgItem.getParamInt("numoptions", 0); ++i)
					if (cfgItem.getParamStr("value" + Integer.toString(i+1), "").equals(entryItem.getValue()))
						chosenOpt = Question.convString(cfgItem.getParamStr("option" + Integer.toString(i+1), ""));
				
				((TextView)rowView.findViewById(R.id.question)).setText(questionNr + Question.convString(cfgItem.getQuestion()));
				((TextView)rowView.findViewById(R.id.answer)).setText(chosenOpt);
			}
		}		
		else if (position == 10) {
			rowView = inflater.inflate(R.layout.li_entry_result_options, parent, false);
			EntryItem entryItem = entryItems.get("PHQ9-11");
			if (entryItem != null) {
				((TextView)rowView.findViewById(R.id.question)).setText("11. " + parent.getContext().getString(R.string.note));
				((TextView)rowView.findViewById(R.id.answer)).setText(entryItem.getValue());
			}
		}
		else if (position == 11) {
			// The result row joins the first two strings from the score calculation with a blank
			// line between them.
			String[] vs = PHQ9Activity.calcPhq(parent.getContext(), entryItems);
			rowView = inflater.inflate(R.layout.li_entry_result_options, parent, false);
			((TextView)rowView.findViewById(R.id.question)).setText(R.string.phq9_results_title);
			((TextView)rowView.findViewById(R.id.answer)).setText(vs[0] + "\n\n" + vs[1]);
		}
		
		return rowView;
	}
}
