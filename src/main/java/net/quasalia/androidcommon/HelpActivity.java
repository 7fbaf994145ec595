package net.quasalia.androidcommon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import net.quasalia.androidapp.R;

/**
 * Help activity, which shows help text and links to the pro version.
 * 
 */
public class HelpActivity extends Activity {
	
	/**
	 * Opens the pro version in Play Store.
	 * 
	 * @param v the view that was clicked
	 */
	public void goToProVersion(View v) {
		try {
	        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
	        // startActivity throws when no installed app handles the market: scheme.
	        goToMarket.setData(Uri.parse("market://details?id=net.quasalia.androidproapp"));
	        startActivity(goToMarket);        
		} catch (Exception e) {
			// ignore a missing store app
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		TextView helpTextView = findViewById(R.id.help_text);
		// The help string is HTML and is shown as styled text.
		helpTextView.setText(Html.fromHtml(getString(R.string.help_text)));
	}

}
