/*
 * Identifier subtype whose public constructor only forwards the name and type to Identifier.
 */
package com.gallalor.structures;

public class ImplementedInterface extends Identifier {

	public ImplementedInterface(String argName, String argType) {
		super(argName, argType);
	}

	
}
