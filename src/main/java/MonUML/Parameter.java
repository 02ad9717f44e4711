/*
 * Gives a parameter a name, a direction and a type as string attributes, plus a live stereotype
 * list; unlike the other elements it has no tagged value list in the metamodel.
 */
package MonUML;

import MonUML.impl.MonUMLFactoryImpl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Paramètre du métamodèle MonUML.
 */
public interface Parameter extends EObject {

	default void setName(String value) {
		MonUMLFactoryImpl.set(this, "name", value);
	}

	default void setDirectionKind(String value) {
		MonUMLFactoryImpl.set(this, "directionKind", value);
	}

	default void setType(String value) {
		MonUMLFactoryImpl.set(this, "type", value);
	}

	default EList<String> getStereotypeList() {
		return MonUMLFactoryImpl.list(this, "stereotypeList");
	}
}
