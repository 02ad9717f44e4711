/*
 * Builds the MonUML metamodel from Ecore objects when the class loads and acts as its factory. The
 * static block creates each EClass with its single string attributes. It then makes Classifier the
 * abstract supertype of Class and Interface, adds the multi-valued string lists and the
 * references, and finally links this factory and registers the package. Each model object is a
 * DynamicEObjectImpl over its EClass that also implements the matching MonUML interface. The
 * interface's default accessors call set and list here with a feature name.
 */
package MonUML.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Fabrique du métamodèle MonUML. Le chargement de la classe construit le paquetage (nsURI
 * "MonUML") et l'enregistre dans EPackage.Registry.INSTANCE ; toutes les références sont sans
 * contenance, chaque élément étant aussi une racine de la ressource.
 */
public class MonUMLFactoryImpl extends EFactoryImpl {

	/**
	 * Static initializers run in textual order, so this object exists before ECORE and PACKAGE and
	 * is ready when the static block links it to the package at its end.
	 */
	public static final MonUMLFactoryImpl eINSTANCE = new MonUMLFactoryImpl();

	private static final EcoreFactory ECORE = EcoreFactory.eINSTANCE;
	/**
	 * This package starts empty; eClass adds every EClass to it, and type() later resolves names
	 * against it.
	 */
	private static final EPackage PACKAGE = ECORE.createEPackage();

	static {
		PACKAGE.setName("MonUML");
		PACKAGE.setNsPrefix("MonUML");
		PACKAGE.setNsURI("MonUML");
		// eClass only creates single-valued String attributes; lists and references are added
		// below, once every target EClass exists, because reference() needs its type.
		EClass taggedValue = eClass("TaggedValue", MonUML.TaggedValue.class, "name", "value");
		EClass attribute = eClass("Attribute", MonUML.Attribute.class, "name", "visibility", "changeability", "type", "initialValue");
		EClass parameter = eClass("Parameter", MonUML.Parameter.class, "name", "directionKind", "type");
		EClass operation = eClass("Operation", MonUML.Operation.class, "name", "specification", "returnType", "visibility", "changeability");
		EClass associationEnd = eClass("AssociationEnd", MonUML.AssociationEnd.class, "name", "visibility", "multiplicity", "changeability", "initialValue");
		EClass dependency = eClass("Dependency", MonUML.Dependency.class, "name");
		EClass classifier = eClass("Classifier", MonUML.Classifier.class, "name", "visibility", "packageName", "superClassifierName");
		EClass classe = eClass("Class", MonUML.Class.class);
		EClass interfaceClass = eClass("Interface", MonUML.Interface.class);
		// Being abstract, Classifier is never created directly; Class and Interface inherit its
		// features through the supertype links set next.
		classifier.setAbstract(true);
		classe.getESuperTypes().add(classifier);
		interfaceClass.getESuperTypes().add(classifier);
		// Parameter appears in this loop but not in the next one, so it gets stereotypes but no
		// taggedValueList.
		for (EClass c : new EClass[] { attribute, parameter, operation, associationEnd, dependency, classifier }) {
			many(c, "stereotypeList");
		}
		for (EClass c : new EClass[] { attribute, operation, associationEnd, dependency, classifier }) {
			reference(c, "taggedValueList", taggedValue, -1);
		}
		many(classifier, "importPackageList");
		reference(classifier, "attributeList", attribute, -1);
		reference(classifier, "operationList", operation, -1);
		many(classe, "implementedInterfaceList");
		reference(classe, "associationEndList", associationEnd, -1);
		reference(classe, "dependencyList", dependency, -1);
		many(operation, "raisedExceptionList");
		reference(operation, "parameterList", parameter, -1);
		// This is the only single-valued reference: an association end's type is one Class, while
		// every other reference passes -1, meaning unbounded.
		reference(associationEnd, "type", classe, 1);
		// Registration comes last, so a lookup by the nsURI MonUML only ever sees the finished
		// package.
		PACKAGE.setEFactoryInstance(eINSTANCE);
		EPackage.Registry.INSTANCE.put(PACKAGE.getNsURI(), PACKAGE);
	}

	/**
	 * Creates a named EClass bound to the given MonUML interface, adds one single-valued EString
	 * attribute per name, and adds the class to PACKAGE; for example TaggedValue gets name and
	 * value.
	 */
	private static EClass eClass(String name, java.lang.Class<?> instanceClass, String... attributes) {
		EClass result = ECORE.createEClass();
		result.setName(name);
		result.setInstanceClass(instanceClass);
		for (String attributeName : attributes) {
			EAttribute a = ECORE.createEAttribute();
			a.setName(attributeName);
			a.setEType(EcorePackage.Literals.ESTRING);
			result.getEStructuralFeatures().add(a);
		}
		PACKAGE.getEClassifiers().add(result);
		return result;
	}

	/**
	 * An upper bound of -1 makes the attribute an unbounded list of strings, such as
	 * stereotypeList.
	 */
	private static void many(EClass owner, String name) {
		EAttribute a = ECORE.createEAttribute();
		a.setName(name);
		a.setEType(EcorePackage.Literals.ESTRING);
		a.setUpperBound(-1);
		owner.getEStructuralFeatures().add(a);
	}

	/**
	 * Containment is left at its default, so the reference points at objects without owning them;
	 * upperBound -1 gives a list and 1 a single value.
	 */
	private static void reference(EClass owner, String name, EClass type, int upperBound) {
		EReference r = ECORE.createEReference();
		r.setName(name);
		r.setEType(type);
		r.setUpperBound(upperBound);
		owner.getEStructuralFeatures().add(r);
	}

	/**
	 * Charger la classe enregistre le paquetage.
	 */
	public static MonUMLFactoryImpl init() {
		return eINSTANCE;
	}

	/**
	 * Looks the feature up by name on the object's EClass, inherited features included, and sets
	 * it; for example packageName on a Class comes from Classifier.
	 */
	public static void set(EObject argObject, String argFeature, Object argValue) {
		argObject.eSet(argObject.eClass().getEStructuralFeature(argFeature), argValue);
	}

	@SuppressWarnings("unchecked")
	public static <T> EList<T> list(EObject argObject, String argFeature) {
		return (EList<T>) argObject.eGet(argObject.eClass().getEStructuralFeature(argFeature));
	}

	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getName()) {
		case "Class": return createClass();
		case "Interface": return createInterface();
		case "TaggedValue": return createTaggedValue();
		case "Attribute": return createAttribute();
		case "Operation": return createOperation();
		case "Parameter": return createParameter();
		case "AssociationEnd": return createAssociationEnd();
		case "Dependency": return createDependency();
		default: return super.create(eClass);
		}
	}

	/**
	 * Resolves an EClass of this package by name; an unknown name yields null.
	 */
	private static EClass type(String name) {
		return (EClass) PACKAGE.getEClassifier(name);
	}

	public MonUML.Class createClass() {
		return new ClassImpl();
	}

	public MonUML.Interface createInterface() {
		return new InterfaceImpl();
	}

	public MonUML.TaggedValue createTaggedValue() {
		return new TaggedValueImpl();
	}

	public MonUML.Attribute createAttribute() {
		return new AttributeImpl();
	}

	public MonUML.Operation createOperation() {
		return new OperationImpl();
	}

	public MonUML.Parameter createParameter() {
		return new ParameterImpl();
	}

	public MonUML.AssociationEnd createAssociationEnd() {
		return new AssociationEndImpl();
	}

	public MonUML.Dependency createDependency() {
		return new DependencyImpl();
	}

	/**
	 * Each implementation is a dynamic object over the matching EClass, and the interface's
	 * default methods supply the typed accessors, so no per-field code is needed.
	 */
	static class ClassImpl extends DynamicEObjectImpl implements MonUML.Class {
		ClassImpl() { super(type("Class")); }
	}

	static class InterfaceImpl extends DynamicEObjectImpl implements MonUML.Interface {
		InterfaceImpl() { super(type("Interface")); }
	}

	static class TaggedValueImpl extends DynamicEObjectImpl implements MonUML.TaggedValue {
		TaggedValueImpl() { super(type("TaggedValue")); }
	}

	static class AttributeImpl extends DynamicEObjectImpl implements MonUML.Attribute {
		AttributeImpl() { super(type("Attribute")); }
	}

	static class OperationImpl extends DynamicEObjectImpl implements MonUML.Operation {
		OperationImpl() { super(type("Operation")); }
	}

	static class ParameterImpl extends DynamicEObjectImpl implements MonUML.Parameter {
		ParameterImpl() { super(type("Parameter")); }
	}

	static class AssociationEndImpl extends DynamicEObjectImpl implements MonUML.AssociationEnd {
		AssociationEndImpl() { super(type("AssociationEnd")); }
	}

	static class DependencyImpl extends DynamicEObjectImpl implements MonUML.Dependency {
		DependencyImpl() { super(type("Dependency")); }
	}
}
