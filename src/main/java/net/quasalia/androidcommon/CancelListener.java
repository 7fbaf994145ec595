/*
 * Button click handler that ignores the click, leaving the dialog's default dismissal.
 */
package net.quasalia.androidcommon;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
