package MonUML;

import MonUML.impl.MonUMLFactoryImpl;

import org.eclipse.emf.ecore.EObject;

/**
 * Valeur marquée (nom, valeur) du métamodèle MonUML.
 */
public interface TaggedValue extends EObject {

	default void setName(String value) {
		MonUMLFactoryImpl.set(this, "name", value);
	}

	default void setValue(String value) {
		MonUMLFactoryImpl.set(this, "value", value);
	}
}
