/*
 * A length question whose wheels show meters and centimeters, or feet and inches, chosen by the
 * ordinal in the lengthMeasure parameter. Answers are converted through LengthConversion in both
 * directions, between the stored number and the two wheel values.
 */
package nl.evrelia.android.survey.questions;

import android.view.View;
import android.widget.TextView;

import nl.evrelia.android.survey.R;
import nl.evrelia.android.survey.data.CfgItem;
import nl.evrelia.android.survey.unitconversion.LengthConversion;

public class QuestionRollerLength extends QuestionRoller {
	private LengthConversion.LengthMeasure lengthMeasure;

	public QuestionRollerLength(CfgItem cfgItem, int theme) {
		super(cfgItem, theme);
		
		setLengthMeasure(LengthConversion.LengthMeasure.values()[
            	cfgItem.getParamInt("lengthMeasure",  LengthConversion.LengthMeasure.METER.ordinal())]);
	}
	
	public void setLengthMeasure(LengthConversion.LengthMeasure lengthMeasure) {
		this.lengthMeasure = lengthMeasure;
		// Meter defaults are 0 to 2 m and 0 to 99 cm; foot and inch overrides them with 0 to 9 ft
		// and 0 to 11 inch.
		maxA = 2;
		maxB = 99;
		formatA = "%d m";
		formatB = "%02d cm";
		widthB=widthA=120;
		
		if(lengthMeasure==LengthConversion.LengthMeasure.FOOT_AND_INCH) {
			maxA = 9;
			maxB = 11;
			formatA = "%d ft";
			formatB = "%02d inch";
		}
		
		configWheels();
	}
	
	protected void configWheels() {
		super.configWheels();
		
		// Once shown, the title uses the question text as a format, with the converted "opt"
		// parameter for this measure's ordinal as its argument.
		if(view!=null) {
			View questionView = view.findViewById(R.id.item_question);
			if (questionView != null) {
				((TextView)questionView).setText(convString(cfgItem
						.getQuestion(),
						convString(cfgItem.getParamStr("opt"
								+ lengthMeasure.ordinal(), ""))));
			}
		}
	}

	
	@Override
	public String getValue() {
		// The stored value is always in cm, whatever unit is shown. Not shown yet: the stored value.
		return view == null ? super.getValue() : String.valueOf(LengthConversion.toCm(getValueA(), getValueB(), lengthMeasure));
	}


	@Override
	protected int[] getSplitValue(String value) {
		// Unparsable text counts as 0 cm.
		double valueAsDouble = 0;
		try {
			valueAsDouble = Double.parseDouble(value);
		} catch (NumberFormatException e) {
		}
		return LengthConversion.cm2split(valueAsDouble, lengthMeasure);
	}
}
