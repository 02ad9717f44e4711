/*
 * Gives typed access to a dynamic association end. Each setter stores a value under the named
 * feature through MonUMLFactoryImpl.set, and each list getter returns the object's live
 * multi-valued feature through MonUMLFactoryImpl.list. The names must match the features that the
 * factory defines for AssociationEnd. setType fills the single-valued reference to a Class, and
 * the other setters fill string attributes.
 */
package MonUML;

import MonUML.impl.MonUMLFactoryImpl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Extrémité d'association du métamodèle MonUML ; son type est une classe.
 */
public interface AssociationEnd extends EObject {

	default void setName(String value) {
		MonUMLFactoryImpl.set(this, "name", value);
	}

	default void setVisibility(String value) {
		MonUMLFactoryImpl.set(this, "visibility", value);
	}

	default void setMultiplicity(String value) {
		MonUMLFactoryImpl.set(this, "multiplicity", value);
	}

	default void setChangeability(String value) {
		MonUMLFactoryImpl.set(this, "changeability", value);
	}

	default void setInitialValue(String value) {
		MonUMLFactoryImpl.set(this, "initialValue", value);
	}

	default void setType(Class value) {
		MonUMLFactoryImpl.set(this, "type", value);
	}

	default EList<String> getStereotypeList() {
		return MonUMLFactoryImpl.list(this, "stereotypeList");
	}

	default EList<TaggedValue> getTaggedValueList() {
		return MonUMLFactoryImpl.list(this, "taggedValueList");
	}
}
