/*
 * Button handler that takes no action; the error dialogs use it.
 */
package net.quasalia.androidcommon;

import android.content.DialogInterface;

class OkListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing
	}

}
