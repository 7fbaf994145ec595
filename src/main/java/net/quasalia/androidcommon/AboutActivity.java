/*
 * Shows the app name with the installed version name, and below it the about text rendered from
 * HTML with tappable links.
 */
package net.quasalia.androidcommon;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import net.quasalia.androidapp.R;

/**
 * Activity for displaying about text.
 * 
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		String versionName;
		try {
			// If this lookup throws, the version falls back to an empty string, and the label
			// shows only the app name and a space.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName ="";
		}
		((TextView) findViewById(R.id.version_text)).setText(getString(R.string.app_name) + " " + versionName);
		
		TextView aboutTextView = findViewById(R.id.about_text);
		aboutTextView.setText(Html.fromHtml(getString(R.string.about_text)));
		// Without a movement method, links in the HTML text would not respond to taps.
		aboutTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
