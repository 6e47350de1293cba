/*
 * Builds MainActivity with the data service bound and checks each tab's indicator text and icon.
 * Each tab's activity is then run from its Intent to check its first screen. Destroying a finished
 * Results activity must unbind the service. The Info texts must carry clickable links.
 */
package nl.evrelia.android.depressiontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;

/** Job 1: the app opens with its three tabs, and each tab's activity opens its first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void opensThreeTabsAndEachTabsFirstScreen() {
		Host.bindDataService();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		ShadowTabHost tabHost = shadowOf(main.getTabHost());
		String[] titles = { "Test", "Results", "Info" };
		int[] icons = { R.drawable.start_arrow, R.drawable.graph, R.drawable.book };
		for (int i = 0; i < 3; i++) {
			// Each tab's indicator is a view carrying its title and an icon, compared by the
			// resource id the drawable was created from.
			View tab = shadowOf(tabHost.getSpecByTag(titles[i])).getIndicatorAsView();
			assertEquals(titles[i], ((TextView) tab.findViewById(R.id.tabsText)).getText().toString());
			ImageView icon = (ImageView) tab.findViewById(R.id.tabsIcon);
			assertEquals(icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
		}

		PHQ9Activity test = Host.<PHQ9Activity>startTab("Test").get();
		assertEquals(View.VISIBLE, test.findViewById(R.id.btn_start_test).getVisibility());

		ActivityController<ResultsActivity> resultsTab = Host.startTab("Results");
		ListView list = (ListView) resultsTab.get().findViewById(R.id.results_list);
		assertEquals(3, list.getAdapter().getCount());
		// leaving for good unbinds the service
		resultsTab.get().finish();
		// finish() comes first, so the destroy is not a configuration change; exactly one service
		// connection is then reported as unbound.
		resultsTab.pause().stop().destroy();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());

		InfoActivity info = Host.<InfoActivity>startTab("Info").get();
		assertTrue(info.findViewById(R.id.ad_top_banner_on_info) instanceof AdView);
		for (int id : new int[] { R.id.background_info, R.id.colofon_text }) {
			TextView text = (TextView) info.findViewById(id);
			// A movement method plus at least one URLSpan makes the links in the text tappable.
			assertNotNull(text.getMovementMethod());
			URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
			assertTrue(links.length > 0);
		}
	}
}
