/*
 * A time-of-day question with an hour wheel from 0 to 23 and a minute wheel from 0 to 59, stored
 * as total minutes through TimeConversion.
 */
package nl.evrelia.android.survey.questions;

import android.view.Gravity;

import nl.evrelia.android.survey.data.CfgItem;
import nl.evrelia.android.survey.unitconversion.TimeConversion;

public class QuestionRollerTime extends QuestionRoller {

	public QuestionRollerTime(CfgItem cfgItem, int theme) {
		super(cfgItem, theme);
		maxA = 23;
		maxB = 59;
		formatA = "%02d";
		formatB = ":%02d";
		gravityA = Gravity.RIGHT;
		gravityB = Gravity.LEFT;
		widthB=widthA=80;
		
		// Has no effect here, since the wheels are only found in fillView.
		configWheels();
	}
	
	protected void configWheels() {
		super.configWheels();
	}

	
	@Override
	public String getValue() {
		return view == null ? super.getValue() : String.valueOf(TimeConversion.toMinutes(getValueA(), getValueB()));
	}


	@Override
	protected int[] getSplitValue(String value) {
		double totalMinutes = 0;
		try {
			// Fractions are cut off, and unparsable text counts as 0 minutes.
			int valueAsInt =(int) Double.parseDouble(value);
			totalMinutes = valueAsInt;
		} catch (NumberFormatException e) {
		}
		return TimeConversion.minutes2split(totalMinutes);
	}
}
