/*
 * Roller question for a weight entered as a whole number plus tenths in kilos, pounds or stone,
 * and kept as kilograms. The unit sets the wheel ranges. getValue joins the wheels and converts
 * them to kilograms with WeightConversion.toKilos, while getSplitValue turns a stored kilogram
 * string back into the wheel pair.
 */
package nl.evrelia.android.survey.questions;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import nl.evrelia.android.survey.R;
import nl.evrelia.android.survey.data.CfgItem;
import nl.evrelia.android.survey.unitconversion.WeightConversion;

public class QuestionRollerWeight extends QuestionRoller {

    private WeightConversion.WeightMeasure weightMeasure;

    public QuestionRollerWeight(CfgItem cfgItem, int theme) {
        super(cfgItem, theme);
        // The parameter holds an enum ordinal (0 KILO, 1 LBS, 2 STONE) and defaults to KILO; a
        // number outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        setWeightMeasure(WeightConversion.WeightMeasure.values()[cfgItem.getParamInt("weightMeasure", WeightConversion.WeightMeasure.KILO.ordinal())]);
    }

    public void setWeightMeasure(WeightConversion.WeightMeasure weightMeasure) {
        this.weightMeasure = weightMeasure;
        widthB = 90;
        widthA = 90;
        maxB = 9;
        gravityA = Gravity.RIGHT;
        gravityB = Gravity.LEFT;

        if (weightMeasure == WeightConversion.WeightMeasure.KILO) {
            maxA = 299;
        } else if (weightMeasure == WeightConversion.WeightMeasure.LBS) {
            maxA = 499;
        } else if (weightMeasure == WeightConversion.WeightMeasure.STONE) {
            maxA = 50;
        }

        configWheels();
    }

    @Override
    protected void configWheels() {
        super.configWheels();
        // The unit label comes from parameter "opt" plus the ordinal, e.g. "opt1" for LBS, and is
        // set only while a view exists.
        if (view != null) {
            View questionView = view.findViewById(R.id.item_question);
            if (questionView != null) {
                TextView tvQuestion = (TextView) questionView;
                tvQuestion.setText(
                        convString(cfgItem.getQuestion(),
                                convString(cfgItem.getParamStr("opt" + weightMeasure.ordinal(), ""))));
            }
        }
    }

    @Override
    public String getValue() {
        // Example: LBS with A=150 and B=5 gives 150.5 / 2.2 = 68.409... kg. Not shown yet: the stored value.
        return view == null ? super.getValue() : String.valueOf(WeightConversion.toKilos(getValueA() + getValueB() / 10.0, weightMeasure));
    }

    @Override
    protected int[] getSplitValue(String value) {
        double d = 0.0;
        try {
            // Unparsable text leaves 0.0 kg, so the wheels show [0, 0]; "70" in STONE is 11.02 st,
            // which rounds to [11, 0].
            d = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            // dont handle!
        }
        return WeightConversion.kg2split(d, weightMeasure);
    }
}
