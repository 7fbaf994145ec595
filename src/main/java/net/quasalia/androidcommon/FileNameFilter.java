/*
 * Input filter for file names that rejects an entire insertion when any inserted character is
 * neither a letter, digit nor space.
 */
package net.quasalia.androidcommon;

import android.text.InputFilter;
import android.text.Spanned;

class FileNameFilter implements InputFilter {
	
	@Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
		String filtered = null;
        for (int i = start; i < end; i++) {
        	if (source.charAt(i) != ' ' && !Character.isLetterOrDigit(source.charAt(i))) {
        		filtered = "";
        		break;
        	}
        }
        // Null keeps the insertion as typed, while an empty string drops all of it; pasting "a.b"
        // inserts nothing.
        return filtered;
    }
	
}
