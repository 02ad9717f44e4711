/*
 * Stand-in for the QVT Operational engine (org.eclipse.m2m.qvt.oml), which no package registry
 * serves. It does not interpret QVT: see TransformationExecutor.execute.
 */
package org.eclipse.m2m.qvt.oml;

import org.eclipse.emf.common.util.BasicDiagnostic;

public final class ExecutionDiagnostic extends BasicDiagnostic {

	public static final String SOURCE = "org.eclipse.m2m.qvt.oml.execution";
	public static final int TRANSFORMATION_LOAD_FAILED = 200;

	ExecutionDiagnostic(int severity, int code, String message) {
		super(severity, SOURCE, code, message, null);
	}
}
