/*
 * Converts body lengths between centimetres and two display forms, metres plus centimetres or feet
 * plus inches. toCm joins a pair into centimetres, cm2split splits centimetres back into a pair,
 * and cmToLengthReadable formats that pair as text.
 */
package nl.evrelia.android.survey.unitconversion;

import java.util.Locale;

public class LengthConversion {

    public enum LengthMeasure {
        METER, FOOT_AND_INCH
    }

    public static final String CONSTANT_LENGTH_MEASURE_KEY = "CONSTANT_LENGTH_MEASURE_KEY";

    public static CharSequence cmToLengthReadable(double cm, LengthMeasure lengthMeasure) {
        String result = "";
        int[] tmp = cm2split(cm, lengthMeasure);
        switch (lengthMeasure) {
            case METER:
            // %2d pads the centimetres to two characters, so 105 cm reads "1 m,  5 cm".
            result = String.format(Locale.US, "%d m, %2d cm", tmp[0], tmp[1]);
            break;
            case FOOT_AND_INCH:
            result = String.format(Locale.US, "%d ft, %d inch", tmp[0], tmp[1]);
            break;
        }
        return result;
    }

    public static double toCm(int A, int B, LengthMeasure lengthMeasure) {
        double result = 0;
        switch (lengthMeasure) {
            case METER:
            // Integer arithmetic before widening: 1 m and 85 cm give 185.0.
            result = A * 100 + B;
            break;
            case FOOT_AND_INCH:
            // Feet plus twelfths of a foot, times 0.3048 m per foot: 5 ft 10 in gives 5.8333 ×
            // 30.48 = 177.8 cm.
            result = (A + (B / 12.0)) * 0.3048 * 100.0;
            break;
        }
        return result;
    }

    /**
     * Returns [whole unit, remainder], either [m, cm] or [ft, in], rounded to whole cm or inches
     * first, so the remainder stays below 100 or 12. Example: 177.8 cm in FOOT_AND_INCH gives
     * 5.8333 ft, so [5, 10]; 213.36 cm gives [7, 0].
     */
    public static int[] cm2split(double cm, LengthMeasure lengthMeasure) {
        int[] result = new int[2];
        switch (lengthMeasure) {
            case METER:
            cm = Math.round(cm);
            result[0] = (int) Math.floor(cm / 100);
            result[1] = (int) Math.round(cm - (result[0] * 100));
            break;
            case FOOT_AND_INCH:
            double ft = Math.round((cm / 100.0) / 0.3048 * 12.0) / 12.0;
            result[0] = (int) Math.floor(ft);
            result[1] = (int) Math.round((ft - result[0]) * 12.0);
            break;
            default:
            result[0] = 0;
            result[1] = 0;
            break;
        }
        return result;
    }
}
