/*
 * Drives playback from the main screen: a new song drawn on the staff, alter keeping the song's
 * bars, play writing song.mid and stopping again, a ringing phone, and leaving the screen.
 * Robolectric's media player is told that every source lasts one second, so time on the main
 * looper decides when playback ends.
 */
package net.quasalia.androidapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.quasalia.androidcommon.SongController;
import net.quasalia.midi.MidiExporter;
import net.quasalia.model.Fragment;
import net.quasalia.model.Note;
import net.quasalia.model.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * New, alter, play and stop, a ringing phone, leaving the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SongPlayTest extends AppTest {

	@Before
	public void tellMedia() {
		// Every source reports a duration of 1000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private static Song song() {
		return SongController.getInstance().getSong();
	}

	private String playLabel() {
		return ((Button) activity.findViewById(R.id.playButton)).getText().toString();
	}

	/** The fragments' lengths, bar starts and chords. */
	private static List<String> bars(Song song) {
		List<String> bars = new ArrayList<String>();
		for (Fragment fragment : song.getFragments()) {
			// The chord prints as its name, so matching lists mean the same lengths, bar starts
			// and chords.
			bars.add(fragment.getLength() + " " + fragment.isStartsBar() + " " + fragment.getChord());
		}
		return bars;
	}

	/**
	 * Native graphics mode makes draw() produce real pixels that can be read back.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newDrawsSongOnStaff() {
		click(R.string.new_song);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.findViewById(R.id.welcomeTextView).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.staffScrollView).getVisibility());
		int bars = 0;
		int notes = 0;
		for (Fragment fragment : song().getFragments()) {
			bars += fragment.isStartsBar() ? 1 : 0;
			notes += fragment.getNotes().size();
		}
		// A new song has the default 8 bars.
		assertEquals(8, bars);

		View staff = activity.findViewById(R.id.staffView);
		int height = staff.getHeight();
		// A twelfth of the staff's height is taken as the unit that every other width below is
		// measured in.
		float line = height / 12.0f;
		float clefWidth = line * 6.7949367f * 0.37257823f;
		// The width is the margin, the clef, 2.5 units, 4 units per note and 2.5 per bar, cut down
		// to an int.
		assertEquals((int) (line + clefWidth + 2.5f * line + notes * 4 * line + bars * 2.5f * line),
				staff.getLayoutParams().width);
		Bitmap bitmap = Bitmap.createBitmap(staff.getLayoutParams().width, height, Bitmap.Config.ARGB_8888);
		staff.draw(new Canvas(bitmap));
		// The clef reaches above the staff's top line, where nothing else is drawn.
		boolean clef = false;
		// Looks down the clef's middle column from y 10 to just above a third of the height; a red
		// value under 0x40 counts as ink.
		for (int y = 10; y < height / 3 - 2; y++) {
			clef |= Color.red(bitmap.getPixel((int) (line + clefWidth / 2), y)) < 0x40;
		}
		assertTrue(clef);
	}

	@Test
	public void alterKeepsBarsAndChords() {
		// Alter with no song yet creates one and shows the staff.
		click(R.string.alter);
		Song song = song();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.staffScrollView).getVisibility());
		List<String> bars = bars(song);
		List<Note> notes = song.getFragments().get(0).getNotes();
		click(R.string.alter);
		// Song does not override equals, so this checks that alter kept the same object.
		assertEquals(song, song());
		assertEquals(bars, bars(song));
		// The first fragment receives a new notes list rather than having its old one changed.
		assertNotSame(notes, song.getFragments().get(0).getNotes());
	}

	@Test
	public void playWritesMidiAndStops() throws Exception {
		click(R.string.play);
		assertEquals(activity.getString(R.string.stop), playLabel());
		// The file is compared with toMidi at the default tempo of 120.
		byte[] midi = Files.readAllBytes(new File(activity.getFilesDir(), "song.mid").toPath());
		assertArrayEquals(MidiExporter.toMidi(song().getFragments(), 120), midi);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		click(R.string.stop);
		assertEquals(activity.getString(R.string.play), playLabel());

		click(R.string.play);
		// Two seconds is longer than the one-second duration set above, so playback has finished
		// and the label is back to play.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(activity.getString(R.string.play), playLabel());
	}

	@Test
	public void ringingPhoneStopsPlayback() {
		click(R.string.play);
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Setting the call state to ringing notifies the registered listener once the looper runs.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.play), playLabel());

		// A destroyed screen, as on rotation, takes its listener away with it.
		controller.pause().stop().destroy();
		// callListener is read straight from the activity; it must be the last listener
		// registered, now listening for nothing.
		assertSame(activity.callListener, shadowOf(telephony).getListener());
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony).getEventFlags());
	}

	@Test
	public void leavingStopsAndStoresSettings() throws Exception {
		// Changed through the controller without the settings screen, so the only way they can
		// come back is from what leaving the screen stored.
		SongController.getInstance().setTempo(150);
		SongController.getInstance().setMelodicRandomness(40);
		SongController.getInstance().setSongLength(16);
		click(R.string.play);
		// Pausing alone is enough to stop playback.
		controller.pause();
		assertEquals(activity.getString(R.string.play), playLabel());

		// startApp clears the singleton again, so these values must come from storage.
		startApp();
		assertEquals(150, SongController.getInstance().getTempo());
		assertEquals(40, SongController.getInstance().getMelodicRandomness());
		assertEquals(16, SongController.getInstance().getSongLength());
	}
}
