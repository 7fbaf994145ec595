/*
 * When the dialog's positive button is pressed, reads the text typed into the given EditText and
 * passes it to SongController.saveSong as the song title.
 */
package net.quasalia.androidcommon;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveNameListener implements DialogInterface.OnClickListener {
	
	private final SongController controller;
	private final EditText editText;

	SaveNameListener(SongController controller, EditText editText) {
		this.controller = controller;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String fileName = editText.getText().toString();
		controller.saveSong(fileName);
	}
	
}
