/*
 * Callback registered per event type; receives that type and an untyped payload.
 */
package nl.evrelia.android.survey.data;

import nl.evrelia.android.survey.data.SurveyDataSource.DataSourceEventType;

public interface DataSourceEventHandler {
	    
		void trigger(DataSourceEventType eventType, Object payload);

}
