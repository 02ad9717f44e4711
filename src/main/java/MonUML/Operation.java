/*
 * Gives an operation five string attributes and four live lists: stereotype strings, raised
 * exception names, tagged values and parameters. Parameters added to getParameterList are
 * referenced, not contained, like every reference in this metamodel.
 */
package MonUML;

import MonUML.impl.MonUMLFactoryImpl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Opération du métamodèle MonUML.
 */
public interface Operation extends EObject {

	default void setName(String value) {
		MonUMLFactoryImpl.set(this, "name", value);
	}

	default void setSpecification(String value) {
		MonUMLFactoryImpl.set(this, "specification", value);
	}

	default void setReturnType(String value) {
		MonUMLFactoryImpl.set(this, "returnType", value);
	}

	default void setVisibility(String value) {
		MonUMLFactoryImpl.set(this, "visibility", value);
	}

	default void setChangeability(String value) {
		MonUMLFactoryImpl.set(this, "changeability", value);
	}

	default EList<String> getStereotypeList() {
		return MonUMLFactoryImpl.list(this, "stereotypeList");
	}

	default EList<String> getRaisedExceptionList() {
		return MonUMLFactoryImpl.list(this, "raisedExceptionList");
	}

	default EList<TaggedValue> getTaggedValueList() {
		return MonUMLFactoryImpl.list(this, "taggedValueList");
	}

	default EList<Parameter> getParameterList() {
		return MonUMLFactoryImpl.list(this, "parameterList");
	}
}
