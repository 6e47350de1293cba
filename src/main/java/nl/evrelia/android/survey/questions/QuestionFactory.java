/*
 * Builds the Question subclass that matches a config item's measurement type; a type not tested
 * here yields null, so callers must expect it.
 */
package nl.evrelia.android.survey.questions;

import nl.evrelia.android.survey.data.CfgItem;
import nl.evrelia.android.survey.data.SurveyDataSource;

public class QuestionFactory {

	public static Question make(CfgItem item,int theme) {
		Question newQuestion = null;
		
		// pick the question class by measurement type:
		if(item.getType() ==  SurveyDataSource.MeasurementType.SCALE)
			newQuestion = new QuestionScale(item,theme);
		if(item.getType() ==  SurveyDataSource.MeasurementType.NOTE)
			newQuestion = new QuestionNote(item,theme);
		if(item.getType() ==  SurveyDataSource.MeasurementType.OPTIONS)
			newQuestion = new QuestionOptions(item,theme);
		if(item.getType() ==  SurveyDataSource.MeasurementType.DATE_ROLLER)
			newQuestion = new QuestionDateRoller(item,theme);
		// The plain ROLLER type is served by the decimal roller, which reads min, max and decimals
		// from the item.
		if(item.getType() ==  SurveyDataSource.MeasurementType.ROLLER)
			newQuestion = new QuestionRollerDecimal(item,theme);
		if(item.getType() ==  SurveyDataSource.MeasurementType.ROLLER_LENGTH)
			newQuestion = new QuestionRollerLength(item,theme);
		if(item.getType() ==  SurveyDataSource.MeasurementType.ROLLER_WEIGHT)
			newQuestion = new QuestionRollerWeight(item,theme);
		if(item.getType() ==  SurveyDataSource.MeasurementType.ROLLER_TIME)
			newQuestion = new QuestionRollerTime(item,theme);
		
		return newQuestion;
	}
	
	
}
