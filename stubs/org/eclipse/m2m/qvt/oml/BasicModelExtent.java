/*
 * Stand-in for the QVT Operational engine (org.eclipse.m2m.qvt.oml), which no package registry
 * serves. It does not interpret QVT: see TransformationExecutor.execute.
 */
package org.eclipse.m2m.qvt.oml;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

public class BasicModelExtent implements ModelExtent {

	private final List<EObject> contents = new ArrayList<EObject>();

	public BasicModelExtent() {
	}

	public BasicModelExtent(List<? extends EObject> contents) {
		setContents(contents);
	}

	public List<EObject> getContents() {
		return contents;
	}

	public void setContents(List<? extends EObject> newContents) {
		contents.clear();
		contents.addAll(newContents);
	}
}
