/*
 * Gives a dependency a name and live stereotype and tagged value lists, each reached through
 * MonUMLFactoryImpl by feature name.
 */
package MonUML;

import MonUML.impl.MonUMLFactoryImpl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Dépendance du métamodèle MonUML.
 */
public interface Dependency extends EObject {

	default void setName(String value) {
		MonUMLFactoryImpl.set(this, "name", value);
	}

	default EList<String> getStereotypeList() {
		return MonUMLFactoryImpl.list(this, "stereotypeList");
	}

	default EList<TaggedValue> getTaggedValueList() {
		return MonUMLFactoryImpl.list(this, "taggedValueList");
	}
}
