/*
 * Holds a list of modifier keywords stored under their trimmed text, skipping null and already
 * present names, and compares two lists ignoring order.
 */
package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;

public class ModifierList extends CustomList<String> {

	private static final long serialVersionUID = 3163763795588569338L;

	public ModifierList() {

	}

	public ModifierList(ModifierList argModifierList) {
		for (String s : argModifierList) {
			addModifier(s);
		}
	}

	public void addModifier(String argName) {
		try {
			if (argName != null) {
				if (!contains(argName)) {
					super.addItem(argName.trim(), argName.trim());
				}
			}
		} catch (Exception e) {
			// Any failure is rethrown as InternalException with the method name prefixed to the
			// message.
			throw new InternalException("ModifierList/addModifier : "
					+ e.getMessage());
		}
	}

	public String getModifier(String argName) {
		return (String) super.getItem(argName);
	}

	public boolean areClone(ModifierList argModifierList) {
		try {
			if (this == argModifierList)
				return true;
			// Equal counts and every modifier of this list found in the other means a clone; order
			// is not considered.
			if (getCount() != argModifierList.getCount())
				return false;
			boolean ok = true;
			for (String s : this) {
				ok = false;
				for (String sArg : argModifierList) {
					if (sArg.equals(s))
						ok = true;
				}
				if (!ok)
					return false;
			}
			return true;
		} catch (Exception e) {
			throw new InternalException("ModifierList/areClone : "
					+ e.getMessage());
		}
	}
}
