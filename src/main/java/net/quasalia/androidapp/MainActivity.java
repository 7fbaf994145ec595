/*
 * Hosts the main screen, where buttons and menu items forward to the shared SongController
 * singleton and then call refreshStaff, which swaps the welcome text for the staff scroll view and
 * asks the StaffView to redraw. onCreate attaches the controller to this activity, registers a
 * CallStateListener with the telephony service, and shows either the welcome text or the staff
 * depending on whether the controller already holds a song. onDestroy unregisters that listener.
 * onPause stops playback and saves preferences.
 */
package net.quasalia.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import net.quasalia.androidcommon.AboutActivity;
import net.quasalia.androidcommon.ConfigActivity;
import net.quasalia.androidcommon.HelpActivity;
import net.quasalia.androidcommon.SongController;
import net.quasalia.androidcommon.StaffView;

/**
 * The main activity for the app.
 * 
 */
public class MainActivity extends Activity {

	/**
	 * Listener for phone state changes.
	 */
	CallStateListener callListener;

	/**
	 * Launches the config activity.
	 */
	private void startConfig() {
		Intent intent = new Intent(this, ConfigActivity.class);
		startActivity(intent);
	}

	/**
	 * Launches the help activity.
	 */
	private void startHelp() {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
	}

	/**
	 * Launches the about activity.
	 */
	private void startAbout() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * Hides the welcome text, shows the staff view and redraws it.
	 */
	private void refreshStaff() {
		TextView welcomeText = findViewById(R.id.welcomeTextView);
		welcomeText.setVisibility(View.GONE);
		HorizontalScrollView scrollView = findViewById(R.id.staffScrollView);
		scrollView.setVisibility(View.VISIBLE);
		// Scrolls back to the left edge so that a new or altered song is shown from its start.
		scrollView.scrollTo(0, 0);
		StaffView staffView = findViewById(R.id.staffView);
		// requestRedraw posts a StaffLayoutTask to the view, so the new song is laid out and drawn
		// after this method returns.
		staffView.requestRedraw();
	}

	/**
	 * Called when the "alter" button is pressed. Alters the current song.
	 */
	public void alter(View view) {
		// The controller changes the song before refreshStaff runs, so the staff shows the altered
		// song.
		SongController.getInstance().alter();
		refreshStaff();
	}

	/**
	 * Called when the "new" button is pressed. Creates a new song.
	 */
	public void newSong(View view) {
		SongController.getInstance().newSong();
		refreshStaff();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the screen as it is.
		if (resultCode == RESULT_OK) {
			refreshStaff();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Attaches the shared controller to this instance before its song is read below.
		SongController.getInstance().attach(this);

		// Registers the call listener only if this instance does not already have one; onDestroy
		// removes it with LISTEN_NONE.
		if (callListener == null) {
			callListener = new CallStateListener(this);
			TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			telManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		// determine whether to show the welcome text or the song
		TextView welcomeText = findViewById(R.id.welcomeTextView);
		HorizontalScrollView scrollView = findViewById(R.id.staffScrollView);

		// A null song means none has been created or loaded yet, so the HTML welcome text is shown
		// in place of the staff.
		if (SongController.getInstance().getSong() == null) {
			welcomeText.setText(Html.fromHtml(getString(R.string.app_welcome)));
			welcomeText.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		} else {
			welcomeText.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Stops listening for call state, so that no listener outlives its screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the five known items count as handled here; any other item takes the superclass's
		// result.
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menu_save_song:
			SongController.getInstance().showSaveDialog();
			break;
		case R.id.menu_load_song:
			SongController.getInstance().openFileList();
			break;
		case R.id.menu_config:
			startConfig();
			break;
		case R.id.menu_help:
			startHelp();
			break;
		case R.id.menu_about:
			startAbout();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops and preferences are saved each time this screen leaves the foreground,
		// including when another activity opens over it.
		SongController.getInstance().stopPlayback();
		SongController.getInstance().savePreferences();
	}

	public void play(View view) {
		// The staff is refreshed before playback is toggled, so the welcome text is hidden and the
		// view is scrolled to its start.
		refreshStaff();
		SongController.getInstance().togglePlayback();
	}

}
