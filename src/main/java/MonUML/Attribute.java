/*
 * Gives typed access to a dynamic attribute and hands each call to MonUMLFactoryImpl by feature
 * name. All five setters write string attributes, type included, and the two lists are the
 * object's live stereotype strings and tagged values.
 */
package MonUML;

import MonUML.impl.MonUMLFactoryImpl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Attribut du métamodèle MonUML.
 */
public interface Attribute extends EObject {

	default void setName(String value) {
		MonUMLFactoryImpl.set(this, "name", value);
	}

	default void setVisibility(String value) {
		MonUMLFactoryImpl.set(this, "visibility", value);
	}

	default void setChangeability(String value) {
		MonUMLFactoryImpl.set(this, "changeability", value);
	}

	default void setType(String value) {
		MonUMLFactoryImpl.set(this, "type", value);
	}

	default void setInitialValue(String value) {
		MonUMLFactoryImpl.set(this, "initialValue", value);
	}

	default EList<String> getStereotypeList() {
		return MonUMLFactoryImpl.list(this, "stereotypeList");
	}

	default EList<TaggedValue> getTaggedValueList() {
		return MonUMLFactoryImpl.list(this, "taggedValueList");
	}
}
