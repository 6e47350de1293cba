/*
 * Pins the unit arithmetic that the roller questions rely on, using plain JUnit asserts on static
 * conversion calls and on three roller questions built straight from a CfgItem. A split comes back
 * as two ints: the whole unit and the remainder counted in the second wheel's steps. The second
 * test checks that a remainder which rounds up to a full step carries into the whole part rather
 * than showing as a full step.
 */
package nl.evrelia.android.survey.questions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import nl.evrelia.android.survey.data.CfgItem;
import nl.evrelia.android.survey.data.SurveyDataSource.MeasurementType;
import nl.evrelia.android.survey.unitconversion.LengthConversion;
import nl.evrelia.android.survey.unitconversion.LengthConversion.LengthMeasure;
import nl.evrelia.android.survey.unitconversion.TimeConversion;
import nl.evrelia.android.survey.unitconversion.WeightConversion;
import nl.evrelia.android.survey.unitconversion.WeightConversion.WeightMeasure;

/** The value splits and unit conversions that the rollers rest on, as their comments state. */
public class ConversionRulesTest {

	@Test
	public void lengthWeightAndTime() {
		// 5 ft 10 in is 5 x 30.48 + 10 x 2.54 = 152.4 + 25.4 = 177.8 cm, and the next assert
		// splits it back.
		assertEquals(177.8, LengthConversion.toCm(5, 10, LengthMeasure.FOOT_AND_INCH), 1e-9);
		assertArrayEquals(new int[] { 5, 10 }, LengthConversion.cm2split(177.8, LengthMeasure.FOOT_AND_INCH));
		assertArrayEquals(new int[] { 1, 75 }, LengthConversion.cm2split(175, LengthMeasure.METER));
		// The readable form puts a comma and two spaces between the parts.
		assertEquals("1 m,  5 cm", LengthConversion.cmToLengthReadable(105, LengthMeasure.METER));

		// Pounds here are kilos times 2.2, so 68.41 x 2.2 = 150.502 gives 150 lb and 5 tenths.
		assertArrayEquals(new int[] { 150, 5 }, WeightConversion.kg2split(68.41, WeightMeasure.LBS));
		assertArrayEquals(new int[] { 70, 5 }, WeightConversion.kg2split(70.5, WeightMeasure.KILO));
		// 70 / 6.35029318 is about 11.02 stone, which shows with one decimal.
		assertEquals("11.0 st", WeightConversion.kilosToWeightReadable(70, WeightMeasure.STONE));
		assertEquals(70.0, WeightConversion.toKilos(WeightConversion.kg2weight(70, WeightMeasure.LBS), WeightMeasure.LBS), 1e-9);
		// One stone is taken as 6.35029318 kg.
		assertEquals(6.35029318 * 11.5, WeightConversion.toKilos(11.5, WeightMeasure.STONE), 1e-9);

		// 135.4 minutes is 2 h and 15 min, and the 0.4 min does not show.
		assertArrayEquals(new int[] { 2, 15 }, TimeConversion.minutes2split(135.4));
		assertEquals(135, TimeConversion.toMinutes(2, 15));
		assertEquals("02:15", TimeConversion.minutesToTimeReadable(135).toString());
	}

	@Test
	public void splitsCarryARemainderThatRoundsUpToAWholeUnit() {
		// 164 / 2.2 kg times 2.2 can land a hair under 164 in floating point, yet the split must
		// still give 164 lb and 0 tenths.
		assertArrayEquals(new int[] { 164, 0 }, WeightConversion.kg2split(164.0 / 2.2, WeightMeasure.LBS));
		// 70.96 kg has 9.6 tenths, which round to a whole kilo, so the split is 71 and 0, not 70
		// and 10.
		assertArrayEquals(new int[] { 71, 0 }, WeightConversion.kg2split(70.96, WeightMeasure.KILO));
		assertArrayEquals(new int[] { 12, 0 }, WeightConversion.kg2split(6.35029318 * 11.97, WeightMeasure.STONE));
		// 7 ft is 213.36 cm, and the way back must give 7 ft 0 in, not 6 ft 12 in.
		assertArrayEquals(new int[] { 7, 0 }, LengthConversion.cm2split(LengthConversion.toCm(7, 0, LengthMeasure.FOOT_AND_INCH), LengthMeasure.FOOT_AND_INCH));
		// 199.6 cm rounds to 200, which carries into 2 m and 0 cm.
		assertEquals("2 m,  0 cm", LengthConversion.cmToLengthReadable(199.6, LengthMeasure.METER));
		// 59.6 minutes rounds to 60, which carries into a whole hour.
		assertEquals("01:00", TimeConversion.minutesToTimeReadable(59.6).toString());
	}

	@Test
	public void rollerValueSplits() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("decimals", "2");
		QuestionRollerDecimal decimal = new QuestionRollerDecimal(new CfgItem(0, "D", 0, "D", MeasurementType.ROLLER, "", params), 0);
		// With decimals=2 the second part counts hundredths, so 7.05 is 7 and 5.
		assertArrayEquals(new int[] { 7, 5 }, decimal.getSplitValue("7.05"));
		// A negative value splits into its floor and a positive remainder: -2 + 0.50 = -1.5.
		assertArrayEquals(new int[] { -2, 50 }, decimal.getSplitValue("-1.5"));

		params.put("lengthMeasure", "1");
		QuestionRollerLength length = new QuestionRollerLength(new CfgItem(0, "L", 0, "L", MeasurementType.ROLLER_LENGTH, "", params), 0);
		// Text that is not a number splits into two zero parts instead of throwing.
		assertArrayEquals(new int[] { 0, 0 }, length.getSplitValue("tall"));

		QuestionRollerTime time = new QuestionRollerTime(new CfgItem(0, "T", 0, "T", MeasurementType.ROLLER_TIME, "", params), 0);
		// 90.9 min gives 1 h 30 min, so the fraction is dropped rather than rounded up to 91.
		assertArrayEquals(new int[] { 1, 30 }, time.getSplitValue("90.9"));
	}
}
