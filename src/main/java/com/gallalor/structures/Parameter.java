/*
 * A parameter is an Attribute with trimmed name and type plus an optional direction kind; areClone
 * compares modifiers, name and type.
 */
package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;

public class Parameter extends Attribute {

	private static final long serialVersionUID = 4751447618311822082L;

	private String directionKind = null;

	public String getDirectionKind() {
		return directionKind;
	}

	public void setDirectionKind(String directionKind) {
		this.directionKind = directionKind;
	}

	public Parameter(String argName, String argType, ModifierList ML) {
		super(argName.trim(), argType.trim(), ML);
	}

	public Parameter(Parameter p) {
		// The copy shares the source's modifier list and leaves directionKind null.
		super(p.getName().trim(), p.getType().trim(), p.getModifierList());
	}

	public String toString() {
		// Prints the type before the inherited text, e.g. int followed by super.toString().
		return super.getType() + " " + super.toString();
	}

	public boolean areClone(Parameter argParameter) {
		try {
			if (this == argParameter)
				return true;
			// A null modifier list only matches null; when only the argument's list is null,
			// modifiers are not compared and name and type decide.
			if (this.getModifierList() == null) {
				if (argParameter.getModifierList() != null)
					return false;
			} else {
				if (argParameter.getModifierList() != null
						&& !this.getModifierList().areClone(
								argParameter.getModifierList()))
					return false;
			}
			if (argParameter.getName().contains("<") || this.getName().contains("<")){System.out.println("< in parameter are clone");}
			if (this.getName().equals(argParameter.getName())
					&& this.getType().equals(argParameter.getType())) {
				return true;
			}

			return false;
		} catch (Exception e) {
			throw new InternalException("Parameter/areClone : "
					+ e.getMessage());
		}
	}

}
