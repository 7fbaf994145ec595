/*
 * Checks the screens reached from the main menu, each starting from AppTest's fresh app: the
 * welcome text and the menu, the settings seek bars with their reset, the help text with its store
 * link, and the about text with its links.
 */
package net.quasalia.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import net.quasalia.androidcommon.AboutActivity;
import net.quasalia.androidcommon.ConfigActivity;
import net.quasalia.androidcommon.HelpActivity;
import net.quasalia.androidcommon.SongController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * The start, settings, help and about screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

	/**
	 * The text must already be rendered from markup: a leftover "<" means the tags were shown as
	 * plain characters instead of being parsed.
	 */
	private static Spanned styled(TextView view) {
		Spanned text = (Spanned) view.getText();
		assertFalse(text.toString().contains("<"));
		return text;
	}

	@Test
	public void startShowsWelcomeAndMenu() {
		TextView welcome = (TextView) activity.findViewById(R.id.welcomeTextView);
		assertEquals(View.VISIBLE, welcome.getVisibility());
		Spanned text = styled(welcome);
		assertTrue(text.getSpans(0, text.length(), StyleSpan.class).length > 0);
		// Before any song exists, only the welcome text shows and the staff stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.staffScrollView).getVisibility());
		// onCreateOptionsMenu is called directly on a Robolectric menu so the inflated items can
		// be counted and looked up.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(5, menu.size());
		for (int id : new int[] { R.id.menu_save_song, R.id.menu_load_song, R.id.menu_config, R.id.menu_help,
				R.id.menu_about }) {
			assertTrue(menu.findItem(id).isVisible());
		}
	}

	@Test
	public void settingsShowMoveAndReset() {
		// Set before the screen opens, so the bars must read their starting positions from the
		// controller.
		SongController.getInstance().setTempo(100);
		ConfigActivity config = open(R.id.menu_config, ConfigActivity.class);
		SeekBar tempo = (SeekBar) config.findViewById(R.id.tempoBar);
		SeekBar randomness = (SeekBar) config.findViewById(R.id.melodicRandomnessBar);
		SeekBar length = (SeekBar) config.findViewById(R.id.songLengthBar);
		// Tempo 100 sits at progress 20, and the default 120 at 40.
		assertEquals(20, tempo.getProgress());
		// Length progress 1 stands for 8 bars and progress 3 for 32, as the assertions below show.
		assertEquals(1, length.getProgress());
		assertEquals(config.getString(R.string.config_tempo, 100),
				((TextView) config.findViewById(R.id.tempoTextView)).getText().toString());

		randomness.setProgress(30);
		length.setProgress(3);
		// Moving a bar updates the controller straight away; randomness progress is the percentage
		// itself.
		assertEquals(30, SongController.getInstance().getMelodicRandomness());
		assertEquals(32, SongController.getInstance().getSongLength());
		assertEquals(config.getString(R.string.config_song_length, 32),
				((TextView) config.findViewById(R.id.songLengthTextView)).getText().toString());

		((ViewGroup) tempo.getParent()).getChildAt(6).performClick();
		// Reset brings back the defaults, 120, 0 and 8, and moves every bar to match.
		assertEquals(120, SongController.getInstance().getTempo());
		assertEquals(0, SongController.getInstance().getMelodicRandomness());
		assertEquals(8, SongController.getInstance().getSongLength());
		assertEquals(40, tempo.getProgress());
		assertEquals(0, randomness.getProgress());
		assertEquals(1, length.getProgress());
	}

	@Test
	public void helpShowsTextAndSendsMarketLink() {
		HelpActivity help = open(R.id.menu_help, HelpActivity.class);
		TextView text = (TextView) help.findViewById(R.id.help_text);
		assertTrue(styled(text).length() > 0);
		((ViewGroup) text.getParent()).getChildAt(1).performClick();
		Intent market = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The link must open a market: URI through ACTION_VIEW.
		assertEquals("market", market.getData().getScheme());
	}

	@Test
	public void aboutShowsVersionAndLinks() {
		AboutActivity about = open(R.id.menu_about, AboutActivity.class);
		// The version line is the app name followed by " 1.0".
		assertEquals(about.getString(R.string.app_name) + " 1.0",
				((TextView) about.findViewById(R.id.version_text)).getText().toString());
		TextView text = (TextView) about.findViewById(R.id.about_text);
		Spanned spanned = styled(text);
		assertTrue(spanned.getSpans(0, spanned.length(), URLSpan.class).length > 0);
		// A movement method must be set, or the URL spans would not respond to taps.
		assertTrue(text.getMovementMethod() != null);
	}
}
