/*
 * A multiple-choice question built from two parallel lists: options holds the labels and values
 * holds the stored answers, read from the item's option1..N and value1..N parameters. In the
 * buttons style, fillView adds one OptionButton per option. A click sets that option's value
 * through setValue, and setUIValue then marks the matching button.
 */
package nl.evrelia.android.survey.questions;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.evrelia.android.survey.R;
import nl.evrelia.android.survey.data.CfgItem;

public class QuestionOptions extends Question {
	List<String> options = new ArrayList<String>();
	List<String> values = new ArrayList<String>();
	String currentValue;

	public QuestionOptions(CfgItem cfgItem, int theme) {
		super(cfgItem, theme);
		
		// Only the "buttons" style sets a layout; other styles keep layout at -1.
		if(cfgItem.getParamStr("style","buttons").equals("buttons")) {
			layout = R.layout.q_options_buttons;
		}

		// Numbering starts at 1, so numoptions 3 reads option1 to option3 and value1 to value3;
		// missing ones get the UNDEFINED texts.
		int numoptions = cfgItem.getParamInt("numoptions", 0);
		for (int i = 0; i < numoptions; ++i) {
			options.add(cfgItem.getParamStr("option" + Integer.toString(i + 1),"UNDEFINED_OPTION"));
			values.add(cfgItem.getParamStr("value" + Integer.toString(i + 1),"UNDEFINED_VALUE"));
		}
	}

	@Override
	public void fillView(View view, Context context) {

		TextView questionText = (TextView) view.findViewById(R.id.item_question);
    	questionText.setText(convString(cfgItem.getQuestion()));

		if(cfgItem.getParamStr("style","buttons").equals("buttons")) {
			LinearLayout options_container = (LinearLayout) view.findViewById(R.id.item_options_container);
			for (int i = 0; i < options.size(); ++i) {
				Button button = new OptionButton(context, this, i);
				options_container.addView(button);
			}
		}
		
	}

	@Override
	public void setUIValue(String value) {
		if (view != null) {
			if(cfgItem.getParamStr("style","buttons").equals("buttons")) {
				LinearLayout vg = (LinearLayout) view.findViewById(R.id.item_options_container);
				for (int i = 0; i < vg.getChildCount(); ++i) {
					View child = vg.getChildAt(i);
					if (child instanceof OptionButton) {
						OptionButton ob = (OptionButton) child;
						// Each button is marked or cleared, so only buttons whose value equals the
						// answer stay selected; a null answer clears all of them.
						ob.setCurrentAnswer(ob.getOptionValue().equals(value));
					}
				}
			}
		}
	}


}
