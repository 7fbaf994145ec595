/*
 * Saves songs through the main menu's name dialog and opens or deletes them through
 * FileListActivity, checking the app's private files as the result. Helpers type a name into the
 * save dialog, sort the stored file names, list the adapter's titles and trigger long-press menu
 * items by hand.
 */
package net.quasalia.androidapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import net.quasalia.androidcommon.FileListActivity;
import net.quasalia.androidcommon.SongController;
import net.quasalia.model.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Saving songs, and listing, opening and deleting them.
 */
@RunWith(RobolectricTestRunner.class)
public class SongFilesTest extends AppTest {

	/**
	 * Opens the save dialog from the menu, types the name and presses the button.
	 */
	private EditText save(String name, int button) {
		// The dialog is taken as the most recent alert, and its custom view is cast to the name
		// field.
		shadowOf(activity).clickMenuItem(R.id.menu_save_song);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) shadowOf(dialog).getView();
		edit.setText(name);
		dialog.getButton(button).performClick();
		// Runs the work posted by the click before the test looks at the files.
		shadowOf(Looper.getMainLooper()).idle();
		// Returning the field lets tests check what its input filters kept.
		return edit;
	}

	private String[] songFiles() {
		String[] files = activity.fileList();
		// fileList() promises no order; sorting puts "My Tune 1.xml" before "My Tune.xml" because
		// a space sorts before a dot.
		Arrays.sort(files);
		return files;
	}

	private static String titles(ListAdapter adapter) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.append(adapter.getItem(i)).append(';');
		}
		return titles.toString();
	}

	/** How many files this process holds open. */
	private static int openFiles() {
		// Counts this process's open descriptors from /proc/self/fd, which only works on Linux.
		return new File("/proc/self/fd").list().length;
	}

	/** Selects an item of the list's long-press menu on the row at the position. */
	private static void longPress(FileListActivity list, int item, int position) {
		// The context menu is never shown; the item is passed in directly, and its menu info names
		// the row, using the position as its id too.
		list.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(list.getListView(), position, position);
			}
		});
	}

	@Test
	public void saveStoresNamedFiles() {
		// With no song yet, saving must not open a dialog at all.
		shadowOf(activity).clickMenuItem(R.id.menu_save_song);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		click(R.string.new_song);
		// Saving "My Tune" twice gives My Tune.xml and then My Tune 1.xml, the trailing space is
		// trimmed away into My Tune 2.xml, blank input falls back to the untitled name, and Cancel
		// writes nothing.
		save("My Tune", AlertDialog.BUTTON_POSITIVE);
		save("My Tune", AlertDialog.BUTTON_POSITIVE);
		save("My Tune ", AlertDialog.BUTTON_POSITIVE);
		save("  ", AlertDialog.BUTTON_POSITIVE);
		save("Other", AlertDialog.BUTTON_NEGATIVE);
		assertArrayEquals(new String[] { "My Tune 1.xml", "My Tune 2.xml", "My Tune.xml",
				activity.getString(R.string.untitled_file_name) + ".xml" }, songFiles());
	}

	@Test
	public void nameFieldTakesThirtyLettersDigitsOrSpaces() {
		click(R.string.new_song);
		// The filter drops the whole input "a/b", not only the slash; the trailing space survives
		// in the field and is trimmed only when saving.
		assertEquals("", save("a/b", AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Tune 2 ", save("Tune 2 ", AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals(30, save("A long name of more than thirty letters", AlertDialog.BUTTON_NEGATIVE)
				.getText().length());
	}

	@Test
	public void listOpensSavedSong() {
		click(R.string.new_song);
		String saved = SongController.getInstance().getSong().toXml();
		save("apple", AlertDialog.BUTTON_POSITIVE);
		click(R.string.new_song);
		save("Banana", AlertDialog.BUTTON_POSITIVE);
		// The list is opened while the song is playing.
		click(R.string.play);

		FileListActivity list = open(R.id.menu_load_song, FileListActivity.class);
		// apple comes before Banana, so the titles are not in plain character order, where
		// capitals sort first, and they are shown without .xml.
		assertEquals("apple;Banana;", titles(list.getListAdapter()));
		shadowOf(list.getListView()).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertTrue(list.isFinishing());
		// Robolectric does not hand the finished activity's result back by itself, so it is
		// delivered to the main screen here.
		shadowOf(activity).receiveResult(list.getIntent(), Activity.RESULT_OK, null);
		// saved holds the first song, not the current Banana one, so a match proves the file was
		// really loaded.
		assertEquals(saved, SongController.getInstance().getSong().toXml());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.staffScrollView).getVisibility());
	}

	@Test
	public void longPressOpensAndDeletes() {
		click(R.string.new_song);
		// one and two hold the same song, because no new song is made between the two saves.
		save("one", AlertDialog.BUTTON_POSITIVE);
		String saved = SongController.getInstance().getSong().toXml();
		save("two", AlertDialog.BUTTON_POSITIVE);
		FileListActivity list = open(R.id.menu_load_song, FileListActivity.class);

		// Item 1 deletes the row: the file and the list entry both go.
		longPress(list, 1, 0);
		assertEquals("two;", titles(list.getListAdapter()));
		assertArrayEquals(new String[] { "two.xml" }, songFiles());

		// A new song first, so that opening two with item 0 visibly puts the saved song back.
		click(R.string.new_song);
		longPress(list, 0, 0);
		assertEquals(saved, SongController.getInstance().getSong().toXml());
		assertTrue(list.isFinishing());
	}

	@Test
	public void openingBadSongShowsErrorAndKeepsSong() throws Exception {
		click(R.string.new_song);
		Song song = SongController.getInstance().getSong();
		save("gone", AlertDialog.BUTTON_POSITIVE);
		// bad.xml sorts ahead of gone.xml, so it is row 0.
		FileOutputStream out = activity.openFileOutput("bad.xml", Context.MODE_PRIVATE);
		out.write("not a song".getBytes());
		out.close();
		FileListActivity list = open(R.id.menu_load_song, FileListActivity.class);

		shadowOf(list.getListView()).performItemClick(0);
		// The count is taken after one failed open and compared after a second one, so a
		// descriptor left open on each failure would be caught.
		int files = openFiles();
		shadowOf(list.getListView()).performItemClick(0);
		assertTrue(openFiles() <= files);
		// The error dialog shows the parser exception's name.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("SAXParseException"));
		assertSame(song, SongController.getInstance().getSong());

		// The file is removed while the list still shows it, so row 1 now names a missing file.
		activity.deleteFile("gone.xml");
		shadowOf(list.getListView()).performItemClick(1);
		assertEquals(activity.getString(R.string.error_song_not_found),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertSame(song, SongController.getInstance().getSong());
	}
}
