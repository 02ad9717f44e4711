/*
 * Stand-in for the QVT Operational engine (org.eclipse.m2m.qvt.oml), which no package registry
 * serves. It does not interpret QVT: see TransformationExecutor.execute.
 */
package org.eclipse.m2m.qvt.oml;

public interface ExecutionContext {
}
