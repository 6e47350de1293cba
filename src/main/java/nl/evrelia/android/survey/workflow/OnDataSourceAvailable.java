/*
 * Callback that receives the SurveyDataSource once a service connection has it.
 */
package nl.evrelia.android.survey.workflow;

import nl.evrelia.android.survey.data.SurveyDataSource;

public interface OnDataSourceAvailable {
    public void onDataSourceAvailable(SurveyDataSource dataSource);
}
