/*
 * Service connection that keeps the binder, hands the service's data source to its handler on
 * connect, and tracks whether the service is connected.
 */
package nl.evrelia.android.survey.workflow;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import nl.evrelia.android.survey.data.SurveyDataSource;

public class SurveyDataSourceServiceConnection implements ServiceConnection {

    private SurveyDataSourceService.SurveyDataSourceBinder binder;
    private OnDataSourceAvailable handler;
    private boolean bound = false;

    public SurveyDataSourceServiceConnection(OnDataSourceAvailable handler) {
        this.handler = handler;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        binder = (SurveyDataSourceService.SurveyDataSourceBinder)iBinder;
        if (handler != null) {
            // The handler runs before bound is set, so isBound() is still false inside it.
            handler.onDataSourceAvailable(getDataSource());
        }
        bound = true;
    }

    public boolean isBound() {
        return bound;
    }

    public SurveyDataSource getDataSource() {
        // Needs onServiceConnected to have run first, since the binder is null before that.
        return binder.getService().getSurveyDataSource();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        bound = false;
    }
};
