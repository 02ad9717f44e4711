/*
 * Sorts Classe and Identifier objects by their names, using the short name for a Classe and
 * getName for everything else. IdentifierList.toStack sorts with it.
 */
package com.gallalor.structures;

import java.util.Comparator;

public final class IdentiferReverseLengthOrderedComparator<E> implements Comparator<Object> {
	/**
	 * Orders longer names first; names of equal length are ordered alphabetically.
	 */
	@Override
	public int compare(Object leftOp, Object rightOp) {
		String leftName=null;
		if(leftOp instanceof Classe){
			leftName=((Classe)leftOp).getShortName();
		}
		else {
			leftName=((Identifier)leftOp).getName();
		}
		
		String rightName=null;
		if(rightOp instanceof Classe){
			rightName=((Classe)rightOp).getShortName();
		}
		else {
			rightName=((Identifier)rightOp).getName();
		}
		// For "Name" against "Id", 4 > 2 gives -1, so "Name" sorts first.
		if (leftName.length()>rightName.length()){
			return -1;
		}
		else if(leftName.length()==rightName.length()){
			return leftName.compareTo(rightName);			
		}
		else {
			return 1;
		}
	}

}
