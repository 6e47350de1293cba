/*
 * Converts between a count of minutes and an hours-and-minutes pair. toMinutes joins a pair (2 and
 * 15 give 135), minutes2split splits a count, and minutesToTimeReadable zero-pads the split, so
 * 135 reads "02:15".
 */
package nl.evrelia.android.survey.unitconversion;

public class TimeConversion {

    public static CharSequence minutesToTimeReadable(double minutes) {
        int[] tmp = minutes2split(minutes);
        return String.format("%02d:%02d", tmp[0], tmp[1]);
    }

    public static int toMinutes(int A, int B) {
        return A * 60 + B;
    }

    /**
     * Returns [hours, minutes], rounded to whole minutes first. Example: 135.4 gives [2, 15],
     * 119.6 gives [2, 0].
     */
    public static int[] minutes2split(double minutes) {
        int[] result = new int[2];
        minutes = Math.round(minutes);
        result[0] = (int) Math.floor(minutes / 60);
        result[1] = (int) Math.round(minutes - (result[0] * 60));
        return result;
    }
}
