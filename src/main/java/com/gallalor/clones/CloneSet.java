package com.gallalor.clones;

import com.gallalor.structures.Operation;

import java.util.TreeSet;

/**
 * One side of a clone pair: an operation and the indices of its cloned tokens.
 */
class CloneSet { //Décrit un pair clôné/clôneur (le clôneur contiens un ensemble d'éléments clones, le clôné ne le contient pas).

	/**
	 * Used only by toString, to reach the analyser's class map.
	 */
	final MethodCloneAnalyser analyser;

	CloneSet(MethodCloneAnalyser aMethodCloneAnalyser){
		this.analyser = aMethodCloneAnalyser;
	}
	Operation operation; TreeSet<Integer> tokens; 
	public String toString(){ 
		return analyser.PSM.getMapMembersToClass().get(operation).getShortName() + "." + operation.getName() + " " + tokens.toString(); 
	}
}
