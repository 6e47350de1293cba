/*
 * Shows the information screen, makes links in the background and colofon texts tappable, and
 * requests a banner ad for that screen.
 */
package nl.evrelia.android.depressiontest;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class InfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_info);

		((TextView)findViewById(R.id.background_info)).setMovementMethod(LinkMovementMethod.getInstance());
		((TextView)findViewById(R.id.colofon_text)).setMovementMethod(LinkMovementMethod.getInstance());
		
		// Place the AdMob ad on the screen
		// Create an ad.
		AdView mAdView = (AdView) findViewById(R.id.ad_top_banner_on_info);
		// A default request with no targeting options is built each time the screen is created.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);		
	}
}
