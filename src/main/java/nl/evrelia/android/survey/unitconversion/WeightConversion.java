/*
 * Converts weights between kilograms and kilos, pounds or stone, each shown as a whole number plus
 * tenths. toKilos and kg2weight convert plain numbers either way without rounding. kg2split rounds
 * to tenths and splits the result into a pair, and kilosToWeightReadable formats that pair with a
 * unit label. Stone is decimal, so the part after the point is tenths of a stone, not pounds.
 */
package nl.evrelia.android.survey.unitconversion;

import java.util.Locale;

public class WeightConversion {

    public enum WeightMeasure {
        KILO, LBS, STONE
    }

    /**
     * Kilograms per stone, so 11.0 st is 69.85 kg.
     */
    private static final double UK_STONE = 6.35029318;
    public static final String CONSTANT_WEIGHT_MEASURE_KEY = "CONSTANT_WEIGHT_MEASURE_KEY";

    private static double kilo2stone(double kilo) {
        return kilo / UK_STONE;
    }

    private static double stone2kilo(double stone, double pounds) {
        return (stone + (pounds / 14.0)) * UK_STONE;
    }

    private static double stone2kilo(double stone) {
        return UK_STONE * stone;
    }

    /**
     * Pounds use a factor of 2.2 both ways, so 70 kg gives 154 lbs and 154 lbs gives back 70 kg.
     */
    private static double kilo2lbs(double kilo) {
        return kilo * 2.2;
    }

    private static double lbs2kilo(double lbs) {
        return lbs / 2.2;
    }

    /**
     * The input is a decimal amount in the chosen measure, as QuestionRollerWeight builds it from
     * its wheels: 11.5 in STONE gives 73.03 kg.
     */
    public static double toKilos(double input, WeightMeasure weightMeasure) {
        double result = 0;
        switch (weightMeasure) {
            case KILO:
            result = input;
            break;
            case LBS:
            result = lbs2kilo(input);
            break;
            case STONE:
            result = stone2kilo(input);
            break;
        }
        return result;
    }

    /**
     * Returns [whole, tenths] in the target unit, which is the wheel pair QuestionRollerWeight
     * uses. The weight is rounded to tenths first, so the tenths stay 0 to 9. Example: 68.41 kg
     * in LBS is 150.502, so [150, 5]; 163.999 lbs gives [164, 0].
     */
    public static int[] kg2split(double kg, WeightMeasure weightMeasure) {
        int[] result = new int[2];
        switch (weightMeasure) {
            case KILO:
                // Rounding before splitting keeps the tenths within 0 to 9: 68.96 rounds to 69.0
                // and gives [69, 0], where splitting first would give [68, 10].
                kg = Math.round(kg * 10.0) / 10.0;
                result[0] = (int) Math.floor(kg);
                result[1] = (int) Math.round((kg - result[0]) * 10.0);
            break;
            case LBS:
                double lbs = Math.round(kilo2lbs(kg) * 10.0) / 10.0;
                result[0] = (int) Math.floor(lbs);
                result[1] = (int) Math.round((lbs - result[0]) * 10.0);
            break;
            case STONE:
                double uk_stone = Math.round(kilo2stone(kg) * 10.0) / 10.0;
                result[0] = (int) Math.floor(uk_stone);
                result[1] = (int) Math.round((uk_stone - result[0]) * 10.0);
            break;
            default:
                result[0] = 0;
                result[1] = 0;
            break;
        }
        return result;
    }


    public static String kilosToWeightReadable(double kilos, WeightMeasure weightMeasure) {
        String result = "";
        int[] tmp = WeightConversion.kg2split(kilos, weightMeasure);
        switch (weightMeasure) {
            case KILO:
            // 68.44 kg rounds to [68, 4] and reads "68.4 kg".
            result = String.format(Locale.US, "%d.%d kg", tmp[0], tmp[1]);
            break;
            case LBS:
            result = String.format(Locale.US, "%d.%d lbs", tmp[0], tmp[1]);
            break;
            case STONE:
            result = String.format(Locale.US, "%d.%d st", tmp[0], tmp[1]);
            break;
        }
        return result;
    }

    /**
     * Unlike kg2split, this keeps full precision: 70 kg gives 11.0231 st.
     */
    public static double kg2weight(double kg, WeightMeasure targetMeasure) {
        double result = 0;
        switch (targetMeasure) {
            case KILO:
            result = kg;
            break;
            case LBS:
            result = kilo2lbs(kg);
            break;
            case STONE:
            result = kilo2stone(kg);
            break;
        }
        return result;
    }
}
