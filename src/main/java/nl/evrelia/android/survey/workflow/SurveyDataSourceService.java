/*
 * Bound service that owns one SurveyDataSource, which is opened on the first getSurveyDataSource
 * call and closed in onDestroy. Clients reach the service through the binder's getService.
 */
package nl.evrelia.android.survey.workflow;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import nl.evrelia.android.survey.data.SurveyDataSource;

public class SurveyDataSourceService extends Service {

    private final IBinder mBinder = new SurveyDataSourceBinder();
    private SurveyDataSource ds = null;

    public SurveyDataSourceService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public SurveyDataSource getSurveyDataSource() {
        if (ds == null) {
            ds = new SurveyDataSource(this);
            ds.open();
        }
        return ds;
    }

    @Override
    public void onDestroy() {
        if (ds != null) {
            ds.close();
            // Cleared so that a later call opens a fresh data source instead of returning the
            // closed one.
            ds = null;
        }
    }

    public class SurveyDataSourceBinder extends Binder {
        public SurveyDataSourceService getService() {
            return SurveyDataSourceService.this;
        }
    }
}
