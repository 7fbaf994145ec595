/*
 * Keeps one shared controller holding the current song, a reusable MediaPlayer and three settings:
 * tempo, melodic randomness and song length. attach must run first, because it stores the activity
 * that every other method uses for files, dialogs and views, and it loads the settings that
 * savePreferences writes back. Songs are stored as XML files named "<name>.xml" in app-private
 * storage, and listSongs, loadSong and deleteSong take names without the extension. play exports
 * the song to a MIDI file and feeds it to the player, switching the Play button to Stop;
 * stopPlayback and onCompletion switch it back. Failures appear in an error dialog with only an OK
 * button.
 */
package net.quasalia.androidcommon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Comparator;

import net.quasalia.compose.SongGenerator;
import net.quasalia.androidapp.R;
import net.quasalia.midi.MidiExporter;
import net.quasalia.model.Song;

public class SongController implements MediaPlayer.OnCompletionListener {
	
	private Activity activity;
	private Song song = null;
	private MediaPlayer player = null;
	
	/**
	 * These defaults match the fallbacks in attach and the values restored by resetSettings.
	 */
	private int tempo = 120;
	private int melodicRandomness = 0;
	private int songLength = 8;
	
	
	/** Singleton **/
	private static SongController instance;
	/**
	 * Creates the shared instance on the first call; it has no activity until attach is called.
	 */
	public static SongController getInstance() {
		if (instance == null) {
			instance = new SongController();
		}
		return instance;
	}
	
	/**
	 * Exact, case-sensitive match found by a linear scan.
	 */
	private boolean contains(String[] set, String name) {
		boolean r = false;
		for (String s : set) {
			if (s.equals(name)) {
				r = true;
				break;
			}
		}
		return r;
	}
	
	/**
	 * Saves the song to internal storage under the given title,
	 * appending a number if a file with that name already exists.
	 */
	void saveSong(String title) {
		try {
			// Serializing first means a null song throws before any file is created, and the error
			// dialog reports it.
			String xml = song.toXml();
			
			// A title that is empty or only whitespace falls back to the localized untitled name.
			String name = title.trim();
			if (name.length() == 0) {
				name = activity.getString(R.string.untitled_file_name);
			}
				
			String[] files = activity.fileList();
			String uniqueName = name;
			// If "Tune.xml" and "Tune 1.xml" both exist, the loop tries "Tune 1" and then settles
			// on "Tune 2".
			if (contains(files, name + ".xml")) {
				int i = 0;
				while (true) {
					i++;
					uniqueName = name + " " + i;
					if (!contains(files, uniqueName + ".xml")) {
						break;
					}
				}
			}
			
			FileOutputStream out = activity.openFileOutput(uniqueName + ".xml", Context.MODE_PRIVATE);
			try {
				out.write(xml.getBytes());
			} finally {
				out.close();
			}
		} catch (Exception e) {
			showError(e.toString());
		}
	}
	
	private void showError(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new OkListener());
		builder.show();
	}
	
	public void setTempo(int value) {
		tempo = value;
	}

	public void attach(Activity activity) {
		this.activity = activity;
		
		// The preferences file name must match the one used in savePreferences.
		SharedPreferences settings = activity.getSharedPreferences("net.quasalia.androidapp", Activity.MODE_PRIVATE);
		tempo = settings.getInt("tempo", 120);
		melodicRandomness = settings.getInt("melodicRandomness", 0);
		songLength = settings.getInt("songLength", 8);
		
	}
	
	public void loadSong(String name) {
		try {
			FileInputStream in = activity.openFileInput(name + ".xml");
			
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			// Copies the file byte by byte until read returns -1 at the end of the stream.
			while (true) {
				int b = in.read();
				if (b > -1) {
					bo.write(b);
				} else {
					break;
				}
			}
			in.close();
			// The current song is replaced only after the parse succeeds, so a failed load keeps
			// the previous song.
			song = Song.parse(bo.toByteArray());
		} catch (FileNotFoundException e) {
			showError(activity.getString(R.string.error_song_not_found));
		} catch (Exception e) {
			showError(e.toString());
		}
	}
	
	public void alter() {
		// Generates a song first when none exists, so alter always has one to change.
		if (song == null) {
			newSong();
		}
		SongGenerator.alter(song, melodicRandomness);
	}
	
	public void savePreferences() {
		// commit writes the values synchronously.
		SharedPreferences.Editor editor = activity.getSharedPreferences("net.quasalia.androidapp", Activity.MODE_PRIVATE).edit();
	    editor.putInt("tempo", tempo);
	    editor.putInt("melodicRandomness", melodicRandomness);
	    editor.putInt("songLength", songLength);
	    editor.commit();
	}

	public void setMelodicRandomness(int value) {
		melodicRandomness = value;
	}

	public void deleteSong(String name) {
		try {
			activity.deleteFile(name + ".xml");
		} catch (Exception e) {
			showError(e.toString());
		}
	}
	
	public void showSaveDialog() {
		// Without a song there is nothing to save, so no dialog appears.
		if (song != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			
			EditText editText = new EditText(activity);
			// Caps names at 30 characters and allows only letters, digits and spaces, so the title
			// maps to a plain file name.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30), new FileNameFilter() });
			builder.setView(editText);
			
			builder.setMessage(R.string.title_save_song_as);
			builder.setPositiveButton(android.R.string.ok, new SaveNameListener(this, editText));
			builder.setNegativeButton(android.R.string.cancel, new CancelListener());
			builder.show();
		}
	}

	public void setSongLength(int value) {
		songLength = value;
	}

	public void openFileList() {
		Intent myIntent = new Intent(activity, FileListActivity.class);
		activity.startActivityForResult(myIntent, 0);
	}

	/**
	 * Lists the files in internal storage whose names end with ".xml".
	 * This method removes the extension ".xml" from the names.
	 */
	String[] listSongs() {
		// The first pass counts the matching files so the second pass can fill an array of exactly
		// that size.
		String[] all = activity.fileList();
		int count = 0;
		for (String s : all) {
			if (s.endsWith(".xml")) {
				count++;
			}
		}
		
		String[] list = new String[count];
		int index = 0;
		for (String s : all) {
			if (s.endsWith(".xml")) {
				// Removes the four characters of ".xml", turning "Tune 2.xml" into "Tune 2".
				s = s.substring(0, s.length() - 4);
				list[index++] = s;
			}
		}
		
		// Lexicographical comparator, ignoring case
		Comparator<String> comparator = new CaseInsensitiveComparator();
		
		// Sort alphabetically
		Arrays.sort(list, comparator);
		
		return list;
	}
	
	public Song getSong() {
		return song;
	}

	public int getTempo() {
		return tempo;
	}

	public int getMelodicRandomness() {
		return melodicRandomness;
	}

	public int getSongLength() {
		return songLength;
	}

	public void resetSettings() {
		tempo = 120;
		melodicRandomness = 0;
		songLength = 8;
	}

	public void stopPlayback() {
		// Acts only while audio is playing, and restores the button label to Play.
		if (player != null && player.isPlaying()) {
			player.stop();
			Button b = activity.findViewById(R.id.playButton);
			b.setText(R.string.play);
		}
	}

	public void togglePlayback() {
		if (player != null && player.isPlaying()) {
			stopPlayback();
		} else {
			play();
		}
	}

	public void newSong() {
		song = SongGenerator.generate(melodicRandomness, songLength);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Runs when playback reaches its natural end, putting the button back to Play.
		Button b = activity.findViewById(R.id.playButton);
		b.setText(R.string.play);
	}
	
	void play() {
		if (song == null) {
			newSong();
		}
		
		// Switch the label of the Play button to Stop
		Button button = activity.findViewById(R.id.playButton);
		
		// The player is created once and reused; this controller receives its completion events.
		if (player == null) {
			player = new MediaPlayer();
			player.setOnCompletionListener(this);
		}
		
		try {
			byte[] midi = MidiExporter.toMidi(song.getFragments(), tempo);
			
			// The fixed file "song.mid" is overwritten on every play.
			FileOutputStream out = activity.openFileOutput("song.mid", Activity.MODE_PRIVATE);
			try {
				out.write(midi);
			} finally {
				out.close();
			}
			
			// Reopened read-only so MediaPlayer can be given a file descriptor.
			RandomAccessFile fin = new RandomAccessFile(new File(activity.getFilesDir(), "song.mid"), "r");
			player.stop();
			// reset returns the player to the idle state that setDataSource requires.
			player.reset();
			
			try {
				player.setDataSource(fin.getFD());
				player.prepare();
				player.start();
			} finally {
				fin.close();
			}
		} catch (Exception e) {
			showError(e.toString());
			// Returning here skips the label change, so a failed play leaves the button text
			// unchanged.
			return;
		}
		
		// The label changes to Stop only after start has succeeded.
		button.setText(R.string.stop);
	}
}
