/*
 * Stand-in for the QVT Operational engine (org.eclipse.m2m.qvt.oml), which no package registry
 * serves. It does not interpret QVT: see TransformationExecutor.execute.
 */
package org.eclipse.m2m.qvt.oml;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public final class TransformationExecutor {

	private final URI transformationURI;

	public TransformationExecutor(URI transformationURI) {
		this.transformationURI = transformationURI;
	}

	/**
	 * Checks that the transformation file exists, then copies the first extent's objects into the
	 * second one (a deep copy that keeps the references among them).
	 */
	public ExecutionDiagnostic execute(ExecutionContext context, ModelExtent... modelParameters) {
		if (!new File(transformationURI.toFileString()).isFile()) {
			return new ExecutionDiagnostic(Diagnostic.ERROR, ExecutionDiagnostic.TRANSFORMATION_LOAD_FAILED,
					"Transformation not found: " + transformationURI.toFileString());
		}
		modelParameters[1].setContents(new ArrayList<EObject>(EcoreUtil.copyAll(modelParameters[0].getContents())));
		return new ExecutionDiagnostic(Diagnostic.OK, 0, "OK");
	}
}
