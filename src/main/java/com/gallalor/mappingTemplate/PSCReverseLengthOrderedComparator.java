package com.gallalor.mappingTemplate;

import java.util.Comparator;

/**
 * This class represents the comparaison order for elements of a instance A of 
 *  MM1 and a instance B of MM1.
 * sorting this element by decreasing irder will allow to process longest 
 *  mapping templates first.
 */
public final class PSCReverseLengthOrderedComparator
implements Comparator<Object> {
/**
 * 		Compares and order two given PSCs.
 * In order for MappingTemplates to be selected in the right order,
 *  the PSC with the longer name comes first.
 *      
 *@param  leftOp the first PSC
 *@param  rightOp the second PSC
 *     
 *@return  -1 if leftOp has a longer name than rightOp, 1 if it has a shorter one,
 *  else the reverse alphabetical comparison of the names.
 */
@Override
// ........................................................................................... compare() ..//
public int compare(Object leftOp, Object rightOp) {
  // Both operands must be PSC with a non-null name; any other type throws ClassCastException. A
  // longer name sorts first, so "abc" precedes "ab".
  int leftNameLength = ((PSC) leftOp).getName().length();
  int rightNameLength = ((PSC) rightOp).getName().length();
  if (leftNameLength > rightNameLength) {
      return -1;
  } else if (leftNameLength == rightNameLength) {
  	// Names of equal length sort in reverse alphabetical order, so "b" precedes "a". Only
  	// identical names compare as 0.
  	return ((PSC) rightOp).getName().compareTo(((PSC) leftOp).getName());
  } else {
      return 1;
  }
}
}
