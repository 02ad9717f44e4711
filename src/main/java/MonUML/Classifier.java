/*
 * Provides the accessors shared by classes and interfaces. Setters write the string attributes
 * defined on the abstract Classifier type, and list getters return its live import, stereotype,
 * tagged value, attribute and operation lists. Because Class and Interface have Classifier as
 * supertype in the metamodel, these calls work on both kinds of object.
 */
package MonUML;

import MonUML.impl.MonUMLFactoryImpl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Classe ou interface du métamodèle MonUML (abstraite).
 */
public interface Classifier extends EObject {

	default void setName(String value) {
		MonUMLFactoryImpl.set(this, "name", value);
	}

	default void setVisibility(String value) {
		MonUMLFactoryImpl.set(this, "visibility", value);
	}

	default void setPackageName(String value) {
		MonUMLFactoryImpl.set(this, "packageName", value);
	}

	default void setSuperClassifierName(String value) {
		MonUMLFactoryImpl.set(this, "superClassifierName", value);
	}

	default EList<String> getImportPackageList() {
		return MonUMLFactoryImpl.list(this, "importPackageList");
	}

	default EList<String> getStereotypeList() {
		return MonUMLFactoryImpl.list(this, "stereotypeList");
	}

	default EList<TaggedValue> getTaggedValueList() {
		return MonUMLFactoryImpl.list(this, "taggedValueList");
	}

	default EList<Attribute> getAttributeList() {
		return MonUMLFactoryImpl.list(this, "attributeList");
	}

	default EList<Operation> getOperationList() {
		return MonUMLFactoryImpl.list(this, "operationList");
	}
}
