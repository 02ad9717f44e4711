/*
 * Stand-in for the QVT Operational engine (org.eclipse.m2m.qvt.oml), which no package registry
 * serves. It does not interpret QVT: see TransformationExecutor.execute.
 */
package org.eclipse.m2m.qvt.oml;

import java.util.HashMap;
import java.util.Map;

public class ExecutionContextImpl implements ExecutionContext {

	private final Map<String, Object> configProperties = new HashMap<String, Object>();

	public void setConfigProperty(String name, Object value) {
		configProperties.put(name, value);
	}
}
