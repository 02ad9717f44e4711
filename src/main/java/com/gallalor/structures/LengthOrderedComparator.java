/*
 * Orders String values by length, shorter first, and breaks ties with String.compareTo; passing
 * anything other than a String fails the casts.
 */
package com.gallalor.structures;

import java.util.Comparator;

final class LengthOrderedComparator implements Comparator<Object> {

	@Override
	public int compare(Object leftOp, Object rightOp) {
		int leftNameLength = ((String) leftOp).length();
		int rightNameLength = ((String) rightOp).length();

		if (leftNameLength < rightNameLength)
			return -1;
		else if (leftNameLength == rightNameLength)
			return ((String) leftOp).compareTo((String) rightOp);
		else
			return 1;
	}
}
