package nl.evrelia.android.depressiontest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import nl.evrelia.android.survey.data.SurveyDataSource;
import nl.evrelia.android.survey.workflow.SurveyDataSourceService;

/**
 * Does for the tests what Android does for the app: binds the real SurveyDataSourceService and
 * runs a tab's activity from its Intent.
 */
public final class Host {
	private Host() {
	}

	/** Binds the real service and returns its data source, the one every activity gets. */
	public static SurveyDataSource bindDataService() {
		Application app = RuntimeEnvironment.getApplication();
		SurveyDataSourceService service = Robolectric.buildService(SurveyDataSourceService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, SurveyDataSourceService.class), service.onBind(null));
		return service.getSurveyDataSource();
	}

	/** Starts MainActivity and runs the activity of the tab with this title from its Intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> startTab(String title) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag(title);
		Intent intent = shadowOf(spec).getContentAsIntent();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
