/*
 * Groups the CodeRange clones found inside one Operation. getClones returns the live vector so
 * that callers can fill it. The containing operation stays null when the no-argument constructor
 * is used.
 */
package com.gallalor.structures;

import java.util.Vector;

public class IntraMethodCloneClass {

	Vector<CodeRange> clones=new Vector<CodeRange>();
	Operation containingOperation=null;
	
	
	public Vector<CodeRange> getClones() {
		return clones;
	}
	
	public Operation getContainingOperation() {
		return containingOperation;
	}

	public IntraMethodCloneClass() {

	}
	
	public IntraMethodCloneClass(Operation containingOperation) {		
		this.containingOperation=containingOperation;
	}
	
}
