/*
 * Sorts strings alphabetically without regard to case by delegating to String.compareToIgnoreCase.
 */
package net.quasalia.androidcommon;

import java.util.Comparator;

class CaseInsensitiveComparator implements Comparator<String> {
	
	public int compareNames(String a, String b) {
		return a.compareToIgnoreCase(b);
	}

	@Override
	public int compare(String object1, String object2) {
		return compareNames(object1, object2);
	}

}
