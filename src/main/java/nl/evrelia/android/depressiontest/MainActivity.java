/*
 * Sets up the app's three tabs (test, results and info). Each tab hosts its own activity through
 * an intent and uses a custom indicator view with a title and an icon.
 */
package nl.evrelia.android.depressiontest;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class MainActivity extends TabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_tabs);
		 
		TabHost tabHost = getTabHost();
		// The same TabSpec and Intent variables are reassigned for each tab; every addTab call
		// receives a new spec.
		TabHost.TabSpec tab;  // Reusable TabSpec for each tab
		Intent intent;	
		
		// === 1st tab ===	Test
		
		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent(this, PHQ9Activity.class);
		// The localized title doubles as the tab's tag, so the tags change with the device
		// language.
		tab = tabHost.newTabSpec(getString(R.string.tab_title_test));
		tab.setIndicator(createTabView(getString(R.string.tab_title_test), R.drawable.start_arrow));
		// The tab content is a whole activity started from this intent, not a view.
		tab.setContent(intent);
		tabHost.addTab(tab);
		 
		// === 2nd tab ===	Results

		intent = new Intent(this, ResultsActivity.class);
		tab = tabHost.newTabSpec(getString(R.string.tab_title_graph));
		tab.setIndicator(createTabView(getString(R.string.tab_title_graph), R.drawable.graph));
		tab.setContent(intent);
		tabHost.addTab(tab);
		
		// === 3rd tab ===	Info
		
		intent = new Intent(this, InfoActivity.class);
		tab = tabHost.newTabSpec(getString(R.string.tab_title_info));
		tab.setIndicator(createTabView(getString(R.string.tab_title_info), R.drawable.book));
		tab.setContent(intent);
		tabHost.addTab(tab);
	}
	
	@SuppressLint("InflateParams")
	private View createTabView(final String text, final int icon) {
	    View view = getLayoutInflater().inflate(R.layout.onetab, null);
	    TextView tv = (TextView) view.findViewById(R.id.tabsText);
	    tv.setText(text);
	    ImageView img = (ImageView) view.findViewById(R.id.tabsIcon);
	    img.setBackgroundResource(icon);
	    return view;
	}
	
}
