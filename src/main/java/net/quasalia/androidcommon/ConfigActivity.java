/*
 * Lets the user edit tempo, melodic randomness and song length through three seek bars backed by
 * the SongController singleton. Each bar change writes its mapped value to the controller and then
 * re-renders all labels from the controller. refreshSeekBars maps the stored values back to bar
 * positions on creation and after a reset. Tempo is progress plus 80, length is 4 shifted left by
 * progress, and randomness is the progress itself.
 */
package net.quasalia.androidcommon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import net.quasalia.androidapp.R;

/**
 * Activity for modifying app settings.
 * 
 */
public class ConfigActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Selects seekbar positions according to current settings.
	 */
	private void refreshSeekBars() {
		// This undoes the +80 in onProgressChanged, so a tempo of 120 puts the bar at position 40.
		int progress = SongController.getInstance().getTempo() - 80;
		((SeekBar) findViewById(R.id.tempoBar)).setProgress(progress);

		progress = SongController.getInstance().getMelodicRandomness();
		((SeekBar) findViewById(R.id.melodicRandomnessBar)).setProgress(progress);

		// Lengths 4, 8, 16 and 32 map to positions 0 to 3; any other length also lands on position
		// 0.
		switch (SongController.getInstance().getSongLength()) {
		case 4:
		default:
			progress = 0;
			break;
		case 8:
			progress = 1;
			break;
		case 16:
			progress = 2;
			break;
		case 32:
			progress = 3;
			break;
		}
		((SeekBar) findViewById(R.id.songLengthBar)).setProgress(progress);

	}

	/**
	 * Sets setting labels according to current settings.
	 */
	private void refreshLabels() {
		int value = SongController.getInstance().getTempo();
		String labelText = String.format(getString(R.string.config_tempo), value);
		((TextView) findViewById(R.id.tempoTextView)).setText(labelText);

		value = SongController.getInstance().getMelodicRandomness();
		labelText = String.format(getString(R.string.config_dissonance), value);
		((TextView) findViewById(R.id.melodicRandomnessTextView)).setText(labelText);

		value = SongController.getInstance().getSongLength();
		labelText = String.format(getString(R.string.config_song_length), value);
		((TextView) findViewById(R.id.songLengthTextView)).setText(labelText);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);

		((SeekBar) findViewById(R.id.tempoBar)).setOnSeekBarChangeListener(this);
		((SeekBar) findViewById(R.id.melodicRandomnessBar)).setOnSeekBarChangeListener(this);
		((SeekBar) findViewById(R.id.songLengthBar)).setOnSeekBarChangeListener(this);

		// The listeners are set first, so the setProgress calls here can reach onProgressChanged,
		// which writes the mapped value back to the controller.
		refreshSeekBars();
		refreshLabels();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean changeViaUser) {
		// changeViaUser is ignored, so programmatic moves from refreshSeekBars also write to the
		// controller.
		switch (seekBar.getId()) {
		case R.id.tempoBar:
			SongController.getInstance().setTempo(progress + 80);
			break;
		case R.id.songLengthBar:
			// Each step doubles the length: 0 gives 4, 1 gives 8, 2 gives 16 and 3 gives 32.
			SongController.getInstance().setSongLength(4 << progress);
			break;
		case R.id.melodicRandomnessBar:
			SongController.getInstance().setMelodicRandomness(progress);
			break;
		}
		// The labels read back from the controller, so they show the value the setter stored.
		refreshLabels();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Sets all settings back to default values.
	 */
	public void resetToDefaults(View v) {
		// Both the bars and the labels are re-read, so they match the restored defaults.
		SongController.getInstance().resetSettings();
		refreshSeekBars();
		refreshLabels();
	}
}
