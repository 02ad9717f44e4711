/*
 * Adds to Classifier the list getters that exist only on Class objects: implemented interface
 * names, association ends and dependencies, each read live by feature name.
 */
package MonUML;

import MonUML.impl.MonUMLFactoryImpl;

import org.eclipse.emf.common.util.EList;

/**
 * Classe du métamodèle MonUML.
 */
public interface Class extends Classifier {

	default EList<String> getImplementedInterfaceList() {
		return MonUMLFactoryImpl.list(this, "implementedInterfaceList");
	}

	default EList<AssociationEnd> getAssociationEndList() {
		return MonUMLFactoryImpl.list(this, "associationEndList");
	}

	default EList<Dependency> getDependencyList() {
		return MonUMLFactoryImpl.list(this, "dependencyList");
	}
}
