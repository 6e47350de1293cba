package nl.evrelia.android.survey.workflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import nl.evrelia.android.survey.data.SurveyDataSource;

public abstract class WantsSurveyDataSourceActivity extends Activity implements OnDataSourceAvailable {

    protected boolean mBound = false;
    private SurveyDataSourceServiceConnection mServiceConnection = new SurveyDataSourceServiceConnection(this);

    /**
     * Kept because onDataSourceAvailable may run after onCreate returns.
     */
    protected Bundle savedInstanceState;

    @Override
    protected void onDestroy() {
        // Unbinds when leaving for good, or when the connection has not connected yet and so is not
        // passed on. On a configuration change a connected connection goes to the next instance.
        if (isFinishing() || !mServiceConnection.isBound()) {
            unBindSurveyDataService();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // A retained connection is reused, and the data source is delivered without binding again.
        if (getLastNonConfigurationInstance() != null){
            mServiceConnection = (SurveyDataSourceServiceConnection) getLastNonConfigurationInstance();
            onDataSourceAvailable(mServiceConnection.getDataSource());
        } else {
            bindSurveyDataService();
        }
    }

    public void bindSurveyDataService() {
        Intent intent = new Intent(this, SurveyDataSourceService.class);
        // Binds through the application context, so the binding outlives this activity instance.
        getApplicationContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unBindSurveyDataService() {
        // Releases the binding, connected or still connecting; a retained connection is unbound by
        // the instance that finishes last.
        getApplicationContext().unbindService(mServiceConnection);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Only a connected connection is retained. Otherwise the next instance binds afresh.
        return mServiceConnection.isBound() ? mServiceConnection : null;
    }

    @Override
    public abstract void onDataSourceAvailable(SurveyDataSource dataSource);
}
