package nl.evrelia.android.survey.questions;

import android.view.Gravity;

import nl.evrelia.android.survey.data.CfgItem;

public class QuestionRollerDecimal extends QuestionRoller {

	public QuestionRollerDecimal(CfgItem cfgItem, int theme) {
		super(cfgItem, theme);
		
		int decimals = cfgItem.getParamInt("decimals", 0);
		hasSecondWheel = decimals > 0;

		minA = cfgItem.getParamInt("min", 0);
		maxA = cfgItem.getParamInt("max", 9);
		gravityA = hasSecondWheel?Gravity.RIGHT:Gravity.CENTER;

		minB = 0;
		// Example: decimals 2 gives maxB 99 and format ".%02d".
		maxB = (int) Math.pow(10, decimals)-1;
		formatB = ".%0"+decimals+"d";
		gravityB = Gravity.LEFT;
	}
	
	
	@Override
	public String getValue() {
		// Example: A 7 and B 5 with decimals 2 give 7 + 5/100 = 7.05. Not shown yet: the stored value.
		return view == null ? super.getValue() : String.valueOf(getValueA() + getValueB() / ((double) maxB + 1));
	}



	@Override
	protected int[] getSplitValue(String value) {
		// Rounded to the second wheel's precision first, so 7.996 with 2 decimals gives [8, 0].
		double valAsDouble = Math.round(Double.parseDouble(value) * (maxB + 1)) / ((double) maxB + 1);

		int[] result = new int[2];
		// Example: 7.05 gives [7, 5], and round absorbs floating error. Negative values also work:
		// -1.5 gives [-2, 50]. A non-numeric value throws.
		result[0] = (int)Math.floor(valAsDouble);

		double decim = valAsDouble-result[0];
		
		result[1] = (int) Math.round((maxB+1) * decim);

		return result;
	}
	
}
