/*
 * Turns the body of a Java method, found through the Eclipse Java model, into a template for a
 * model operation. The flow runs reinitialization, then preTraitementDuCorps, then a rewrite
 * chosen by the kind of origin. reinitialization finds the method and resets the per-operation
 * state. preTraitementDuCorps splits the body into tokens and resolves each token into a
 * CodeElement in vectorCodeElement, building local-variable maps when the console flag is set. The
 * rewrite replaces names from the origin with "context..." expressions in the parametrizable
 * elements. All steps share vectorCodeElement and the maps, which are rebuilt for each operation;
 * keyword lists and the token cache are static and shared by every instance.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.configuration.ArgumentsConsole;
import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.AssociationEnd;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.CodeElement;
import com.gallalor.structures.Identifier;
import com.gallalor.structures.LocalVariable;
import com.gallalor.structures.Operation;
import com.gallalor.structures.Parameter;
import com.gallalor.utilities.Utilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.ILocalVariable;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.BinaryType;
import org.eclipse.jdt.internal.core.SourceType;

/**
 * Every call to parametrizeOperationSpecification overwrites the instance fields, so an instance
 * works on one operation at a time and keeps the last one's elements until the next call.
 */
public class SpecificationParametrizer {

	/**
	 * Built once, by the first constructor, from Utilities.JAVA_KEYWORDS. identifyTokenType uses
	 * it to classify tokens that Eclipse cannot resolve.
	 */
	private static Vector<String> javaKeyWordsVector = null;
	/**
	 * Built together with javaKeyWordsVector from Utilities.JAVA_TYPES. Tokens found here are also
	 * given the type "javaKeyWords" and are never parametrized.
	 */
	private static Vector<String> javaTypes = null;

	/**
	 * These four char values enter SEPARATORS as one-character strings, so splitCodeIntoTokens
	 * also breaks words at them.
	 */
	private static final char LOWER = 16;
	private static final char GREATER = 17;
	private static final char MODULO = 22;
	private static final char SLASH = 23;

	/**
	 * Static and shared by all instances. Each constructor puts the same four entries again, which
	 * only overwrites equal values. getMapTypeToDefaultValue hands out this live map.
	 */
	private static HashMap<String, String> mapTypeToDefaultValue = new HashMap<String, String>();

	/**
	 * Dictionaire permettant de retrouver une baliseValue à partir de son
	 * numéro Cette map est base sur un Hashtable. Sa réinit à chaque fois qu'on
	 * travaille sur une nouvelle operation
	 */
	private HashMap<Integer, Tag> mapTagIdToTags = new HashMap<Integer, Tag>();

	/**
	 * Chemin de base du projet
	 */
	private String basePath = null;

	/**
	 * Nom du projet
	 */
	private String projectName = null;

	/**
	 * Operation a parametrer
	 */
	private Operation destinationOperation = null;

	/**
	 * Méthode à parametrer
	 */
	private IMethod currentEclipseMethod = null;

	/**
	 * Unité de compilation contenant l'opération à paramétrer
	 */
	private ICompilationUnit currentEclipseUnit = null;

	/**
	 * Full text of the file behind currentEclipseUnit. getEclipseMethod reads it before it checks
	 * parameters, so it is set whenever currentEclipseMethod is found.
	 * fillMapLocalVariableToIVariableLocal turns offsets into line numbers with it.
	 */
	private String currentEclipseUnitSourceCode = null;

	/**
	 * Classe contenant l'operation à parametrer
	 */
	private Classe destinationClass = null;

	/**
	 * Origine de la parametrisation courante. Origine peut etre un identifier
	 * ou une operation
	 */
	private Identifier origin = null;

	/**
	 * Classe d'où viens un attribut
	 */
	private Classe originClass = null;

	/**
	 * Filled by extractLocalVariableDeclaration: for each Eclipse local variable, the element two
	 * places before its first occurrence, normally its declared type.
	 * contextualizeVariableDeclaration rewrites that element.
	 */
	HashMap<ILocalVariable, CodeElement> mapLocalVariableDeclaration;

	/**
	 * Filled by extractLocalVariableAssignation: for each local variable, the element that follows
	 * each "=" it receives, in body order. A variable that is never assigned has no entry.
	 */
	HashMap<ILocalVariable, Vector<CodeElement>> mapLocalVariableAssignation;

	/**
	 * Built lazily from SEPARATORS by the first call to splitCodeIntoTokens. Every entry is a
	 * single character, because the check compares c + "" with it.
	 */
	static Vector<String> separatorChars = null;

	/**
	 * The dot is not listed: splitCodeIntoTokens handles it on its own so that decimal numbers
	 * stay whole. Both the plain '<' and '>' and the LOWER and GREATER values split words.
	 */
	final public static String[] SEPARATORS = { " ", "\t", "\n", "\r", ";", "{", "}", "(", ")", "+", "-", "*", "" + SLASH, "" + MODULO, "" + LOWER, "" + GREATER, "!", "=", ":", "|", "?",
			"&", ",", "[", "]", ">", "<" };

	/**
	 * Static cache keyed by the exact code text. The same Vector object is returned on later hits,
	 * so a change a caller makes to it shows up in every later lookup of that text.
	 */
	static HashMap<String, Vector<String>> mapCodeToTokens = new HashMap<String, Vector<String>>();

	/**
	 * Supplied by the constructor. It is looked up with attributes and association ends; an
	 * identifier with no entry leaves declarations and assignations untouched.
	 */
	private HashMap<Attribute, Vector<LocalVariable>> mapAttributeToLocalVariable;

	/**
	 * Rebuilt for each operation. It links the LocalVariable records of the current method to the
	 * Eclipse variables seen in its body.
	 */
	private HashMap<LocalVariable, ILocalVariable> mapLocalVariableToIVariableLocale;

	static int debug2 = 0;

	/**
	 * Fonction parametrisant la specification de l'operation
	 * <code>argDestinationOperation</code>
	 * 
	 * 
	 * @param argDestinationClass
	 * @param argOriginClass
	 * @param argDestinationOperation
	 * @param argOrigin
	 * @throws JavaModelException
	 */
	public Vector<CodeElement> parametrizeOperationSpecification(Classe argDestinationClass, Classe argOriginClass, Operation argDestinationOperation, Identifier argOrigin)
			throws JavaModelException {
		try {
			if (argDestinationClass.getShortName().equals("WithdrawalData") && argDestinationOperation.getName().equals("insert")) {
				System.out.print("");
			}
			// An empty specification returns null, while an operation whose Eclipse method cannot
			// be found returns an empty vector. Callers can tell the two cases apart.
			if (argDestinationOperation.getSpecification().length() == 0) {
				return null;
			}
			// reinitialization clears the specification only once the method is found.
			// identifyTokenType then sets it to the body text without its outer braces.
			reinitialization(argDestinationClass, argOriginClass, argDestinationOperation, argOrigin);
			if (currentEclipseMethod == null) {
				return new Vector<CodeElement>();
			}
			// From here on, each step edits the CodeElement objects of vectorCodeElement in place;
			// no new list is built.
			preTraitementDuCorps(argDestinationOperation);

			// With no origin class, the resolved tokens come back with their texts unchanged.
			if (argOriginClass == null) {
				return this.vectorCodeElement;
			}

			if (origin instanceof Operation) {
				return this.vectorCodeElement;
			} else if (origin instanceof Attribute) {
				// For an attribute, its name becomes "context.name" in parametrizable elements.
				// When the flag is set, a local declaration typed with the attribute's type gets
				// "context.type", and assigned literals become "context.initialValue" or the PSC
				// expression.
				contextualizeReplaceString(origin.getName(), "context.name");
				if (ArgumentsConsole.isExecuterdfavariablelocal()) {
					contextualizeVariableDeclaration(origin, "context.type");
					contextualizeVariableAssignation(origin, "context");
				}
			} else if (origin instanceof AssociationEnd) {
				contextualizeReplaceString(origin.getName(), "context.name");
				if (ArgumentsConsole.isExecuterdfavariablelocal()) {
					contextualizeVariableDeclaration(origin, "context.type");
					contextualizeVariableAssignation(origin, "context");
				}
			} else if (origin instanceof Classe) {
				// The class's short name is replaced first. Then each inherited attribute and
				// association end name is replaced by a lookup in the matching list, so later
				// replacements run over texts the earlier ones already rewrote.
				contextualizeReplaceString(((Classe) origin).getShortName(), "context.name");
				contextualizeOperationMappingTemplateSpecificationWithOriginClassifierAttributes();
				contextualizeOperationMappingTemplateSpecificationWithOriginClassifierAssociationEnds();
				if (ArgumentsConsole.isExecuterdfavariablelocal()) {
					contextualizeVariableDeclarationTypeByOriginClasseAttributeAndAssociationEndType();
					contextualizeVariableAssignationTypeByOriginClasseAttributeAndAssociationEndType();
				}
			}
			String result = Utilities.vectorCodeElementToString(vectorCodeElement);
			result = this.expendBody(result);
			return vectorCodeElement;
		} catch (Exception e) {
			// Every failure, including those of the helpers, comes out as an InternalException
			// whose message starts with the method tag and keeps only the original message.
			throw new InternalException("CodeParametrizer/parametrizeSpecification" + e.getMessage());
		}
	}

	/**
	 * La spécification de l'opération contenue dans l'attribut
	 * <code>destinationOperation</code> est contextualisée en fonction des
	 * attributs de la classe d'origine
	 */
	private void contextualizeOperationMappingTemplateSpecificationWithOriginClassifierAttributes() {
		try {
			// Returning before the log call means an empty list leaves no BEGIN/END pair in the
			// log.
			if (this.originClass.getFamillyAttributeList().getCount() == 0) {
				return;
			}
			// The log calls bracket the loop. If a replacement throws, END is never logged.
			MappingTemplatesDiscoverer.addToLog("BEGIN contextualizeOperationMappingTemplateSpecificationWithOriginClassAttributes", MappingTemplatesDiscoverer.INCREMENT_TAB);
			for (Iterator<Attribute> iter = this.originClass.getFamillyAttributeList().toStack().iterator(); iter.hasNext();) {
				Attribute currentAttribute = iter.next();
				// Example: attribute "amount" gives "context.attributeList[" + (char) 20 +
				// "name='amount'" + (char) 21 + "]->first().name". The same expression is built
				// again in
				// contextualizeVariableDeclarationTypeByOriginClasseAttributeAndAssociationEndType
				// and its assignation twin.
				contextualizeReplaceString(currentAttribute.getName(), "context.attributeList[" + ((char) 20) + "name='" + currentAttribute.getName() + "'" + ((char) 21)
						+ "]->first().name");
			}
			MappingTemplatesDiscoverer.addToLog("END contextualizeOperationMappingTemplateSpecificationWithOriginClassAttributes", MappingTemplatesDiscoverer.DECREMENT_TAB);
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/contextualizeOperationMappingTemplateSpecificationWithOriginClassifierAttributes" + e.getMessage());
		}

	}

	/**
	 * La spécification de l'opération contenue dans l'attribut
	 * <code>destinationOperation</code> est contextualisée en fonction des
	 * extrémités d'association de la classe d'origine
	 */
	private void contextualizeOperationMappingTemplateSpecificationWithOriginClassifierAssociationEnds() {
		try {
			if (this.originClass.getFamillyAssociationEndStack().size() == 0) {
				return;
			}
			MappingTemplatesDiscoverer.addToLog("BEGIN contextualizeOperationMappingTemplateSpecificationWithOriginClassAssociationEnds", MappingTemplatesDiscoverer.INCREMENT_TAB);
			for (Iterator<AssociationEnd> iter = this.originClass.getFamillyAssociationEndStack().iterator(); iter.hasNext();) {
				AssociationEnd currentAssociationEnd = iter.next();
				// Same scheme as for attributes, over associationEndList. For an end named "owner"
				// the name becomes "context.associationEndList[" + (char) 20 + "name='owner'" +
				// (char) 21 + "]->first().name".
				contextualizeReplaceString(currentAssociationEnd.getName(), "context.associationEndList[" + ((char) 20) + "name='" + currentAssociationEnd.getName() + "'"
						+ ((char) 21) + "]->first().name");
			}
			MappingTemplatesDiscoverer.addToLog("END contextualizeOperationMappingTemplateSpecificationWithOriginClassAssociationEnds", MappingTemplatesDiscoverer.DECREMENT_TAB);
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/contextualizeOperationMappingTemplateSpecificationWithOriginClassifierAssociationEnds" + e.getMessage());
		}

	}

	/**
	 * Rewrites the declared type of each local variable that holds argIdentifier in the
	 * destination method. In the type element, the identifier's type text is replaced with
	 * argContextualization. Example: attribute of type "int" held by "int total = 0;" gives
	 * "context.type" in place of "int" when called with "context.type".
	 */
	private void contextualizeVariableDeclaration(Identifier argIdentifier, String argContextualization) {
		try {
			MappingTemplatesDiscoverer.addToLog("BEGIN contextualizeVariableDeclaration", MappingTemplatesDiscoverer.INCREMENT_TAB);
			Vector<LocalVariable> vectorLocalVariable = mapAttributeToLocalVariable.get(argIdentifier);
			if (vectorLocalVariable != null) {
				for (LocalVariable currentLocalVariable : vectorLocalVariable) {
					// A variable counts only if its class, method name and parameter count all
					// match. Overloads with the same number of parameters are not told apart.
					if (currentLocalVariable.getClassQualifiedName().equals(destinationClass.getCompleteName()) && currentLocalVariable.getMethodName().equals(destinationOperation.getName())
							&& destinationOperation.getParameterList().getCount() == currentLocalVariable.getParameterNumber()) {
						// Only variables that fillMapLocalVariableToIVariableLocal linked for this
						// operation are rewritten. Others are just reported on standard output.
						ILocalVariable relie = mapLocalVariableToIVariableLocale.get(currentLocalVariable);
						if (relie != null) {
							System.out.println("\tTrouvé :[" + currentLocalVariable.getLineNumber() + "]" + currentLocalVariable.getClassQualifiedName() + "."
									+ currentLocalVariable.getName() + " reliée à " + relie.getElementName());
							CodeElement type = mapLocalVariableDeclaration.get(relie);
							// No entry means the variable's first occurrence had no type or
							// keyword two elements before it, so there is nothing to rewrite.
							if (type != null) {
								type.setTexte(MappingTemplatesDiscoverer.contextualizeReplaceString(type.getTexte(), argIdentifier.getType(), argContextualization));
							}
						} else {
							System.out.println("\n\tPas trouvé :[" + currentLocalVariable.getLineNumber() + "]" + currentLocalVariable.getClassQualifiedName() + "."
									+ currentLocalVariable.getName() + " reliée à quoi");
						}
					}
				}
			}
			MappingTemplatesDiscoverer.addToLog("END contextualizeVariableDeclaration", MappingTemplatesDiscoverer.DECREMENT_TAB);
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/contextualizeVariableDeclaration" + e.getMessage());
		}

	}

	/**
	 * Rewrites what is assigned to each local variable holding argIdentifier. Matching variables
	 * are chosen as in contextualizeVariableDeclaration. Literals and cast types are changed;
	 * other right-hand elements stay as they are.
	 */
	private void contextualizeVariableAssignation(Identifier argIdentifier, String argContextualization) {
		try {
			MappingTemplatesDiscoverer.addToLog("BEGIN contextualizeVariableAssignation", MappingTemplatesDiscoverer.INCREMENT_TAB);
			Vector<LocalVariable> vectorLocalVariable = mapAttributeToLocalVariable.get(argIdentifier);
			if (vectorLocalVariable != null) {
				for (LocalVariable currentLocalVariable : vectorLocalVariable) {
					if (currentLocalVariable.getClassQualifiedName().equals(destinationClass.getCompleteName()) && currentLocalVariable.getMethodName().equals(destinationOperation.getName())
							&& destinationOperation.getParameterList().getCount() == currentLocalVariable.getParameterNumber()) {
						ILocalVariable relie = mapLocalVariableToIVariableLocale.get(currentLocalVariable);
						if (relie != null) {
							System.out.println("\tTrouvé :[" + currentLocalVariable.getLineNumber() + "]" + currentLocalVariable.getClassQualifiedName() + "."
									+ currentLocalVariable.getName() + " reliée à " + relie.getElementName());
							// A variable that is never assigned has no assignation to rewrite.
							for (CodeElement currentCodeElement : mapLocalVariableAssignation.getOrDefault(relie, new Vector<CodeElement>())) {
								// Covers each literal type identifyTokenType gives:
								// constantString, constantChar, constantNumber,
								// constantHexadecimale and constantLong.
								if (currentCodeElement.getType().startsWith("constant")) {
									// Example: attribute with initial value "0" and body "x = 0;"
									// turns the "0" element into "context.initialValue" when
									// called with "context". A different literal, or any literal
									// for an association end, has its whole text replaced by the
									// PSC expression.
									if (argIdentifier instanceof Attribute && currentCodeElement.getTexte().equals(((Attribute) argIdentifier).getInitialValue())) {
										currentCodeElement.setTexte(MappingTemplatesDiscoverer.contextualizeReplaceString(currentCodeElement.getTexte(),
												((Attribute) argIdentifier).getInitialValue(), (argContextualization + ".initialValue")));
									} else {
										currentCodeElement.setTexte(argContextualization + ".PSCs[PSC].PRP['initialValue'].value))");
									}
								} else if (currentCodeElement.getTags().get("isCast") != null) {
									currentCodeElement.setTexte(MappingTemplatesDiscoverer.contextualizeReplaceString(currentCodeElement.getTexte(), argIdentifier.getType(),
											argContextualization + ".type"));
								}
							}
						} else {
							System.out.println("\n\tPas trouvé :[" + currentLocalVariable.getLineNumber() + "]" + currentLocalVariable.getClassQualifiedName() + "."
									+ currentLocalVariable.getName() + " reliée à quoi");
						}
					}
				}
			}
			MappingTemplatesDiscoverer.addToLog("END contextualizeVariableAssignation", MappingTemplatesDiscoverer.DECREMENT_TAB);
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/contextualizeVariableAssignation" + e.getMessage());
		}

	}

	private void contextualizeVariableDeclarationTypeByOriginClasseAttributeAndAssociationEndType() {
		try {
			// Both loops are skipped only when both lists are empty. An origin class with
			// attributes but no association ends gets its attributes' declarations rewritten.
			if (this.originClass.getFamillyAttributeList().getCount() == 0 && this.originClass.getFamillyAssociationEndStack().size() == 0) {
				return;
			}
			// Attribute declarations are handled before association-end declarations. The
			// contextualization passed in is the same list-lookup expression used for names, and
			// it replaces the identifier's type text in the declaration element.
			MappingTemplatesDiscoverer.addToLog("BEGIN contextualizeVariableDeclarationTypeByOriginClasseAttributeAndAssociationEndType", MappingTemplatesDiscoverer.INCREMENT_TAB);
			for (Iterator<Attribute> iter = this.originClass.getFamillyAttributeList().toStack().iterator(); iter.hasNext();) {
				Attribute currentAttribute = iter.next();
				contextualizeVariableDeclaration(currentAttribute, "context.attributeList[" + ((char) 20) + "name='" + currentAttribute.getName() + "'" + ((char) 21) + "]->first().name");
			}
			for (Iterator<AssociationEnd> iter = this.originClass.getFamillyAssociationEndStack().iterator(); iter.hasNext();) {
				AssociationEnd currentAssociationEnd = iter.next();
				contextualizeVariableDeclaration(currentAssociationEnd, "context.associationEndList[" + ((char) 20) + "name='" + currentAssociationEnd.getName() + "'" + ((char) 21)
						+ "]->first().name");
			}
			MappingTemplatesDiscoverer.addToLog("END contextualizeVariableDeclarationTypeByOriginClasseAttributeAndAssociationEndType", MappingTemplatesDiscoverer.DECREMENT_TAB);
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/contextualizeVariableDeclarationTypeByOriginClasseAttributeAndAssociationEndType" + e.getMessage());
		}

	}

	private void contextualizeVariableAssignationTypeByOriginClasseAttributeAndAssociationEndType() {
		try {
			// Same rule as the declaration pass: nothing is done when neither attributes nor
			// association ends are present.
			if (this.originClass.getFamillyAttributeList().getCount() == 0 && this.originClass.getFamillyAssociationEndStack().size() == 0) {
				return;
			}
			// Example: attribute "rate" with initial value "1" and body "r = 1;" turns the "1"
			// element into the lookup expression ending in "->first().name.initialValue".
			MappingTemplatesDiscoverer.addToLog("BEGIN contextualizeVariableAssignationTypeByOriginClasseAttributeAndAssociationEndType", MappingTemplatesDiscoverer.INCREMENT_TAB);
			for (Iterator<Attribute> iter = this.originClass.getFamillyAttributeList().toStack().iterator(); iter.hasNext();) {
				Attribute currentAttribute = iter.next();
				contextualizeVariableAssignation(currentAttribute, "context.attributeList[" + ((char) 20) + "name='" + currentAttribute.getName() + "'" + ((char) 21) + "]->first().name");
			}
			for (Iterator<AssociationEnd> iter = this.originClass.getFamillyAssociationEndStack().iterator(); iter.hasNext();) {
				AssociationEnd currentAssociationEnd = iter.next();
				contextualizeVariableAssignation(currentAssociationEnd, "context.associationEndList[" + ((char) 20) + "name='" + currentAssociationEnd.getName() + "'" + ((char) 21)
						+ "]->first().name");
			}
			MappingTemplatesDiscoverer.addToLog("END contextualizeVariableAssignationTypeByOriginClasseAttributeAndAssociationEndType", MappingTemplatesDiscoverer.DECREMENT_TAB);
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/contextualizeVariableAssignationTypeByOriginClasseAttributeAndAssociationEndType" + e.getMessage());
		}

	}

	private void extractLocalVariableDeclaration() {
		try {
			mapLocalVariableDeclaration = new HashMap<ILocalVariable, CodeElement>();
			// Starts at 2 because it looks two elements back. In "int count" the elements are
			// "int", the "entre" space, then "count", so index i - 2 holds the type.
			for (int i = 2; i < vectorCodeElement.size(); i++) {
				CodeElement currentElement = vectorCodeElement.get(i);
				if (currentElement.getAssociatedIJavaElement() instanceof ILocalVariable) {
					// Only the first occurrence of a variable is examined; later uses of the same
					// variable never replace its entry.
					if (mapLocalVariableDeclaration.get(currentElement.getAssociatedIJavaElement()) == null) {
						CodeElement previousElement = vectorCodeElement.get(i - 2);
						// Any keyword or token that resolves to a type qualifies, including
						// primitive types, which identifyTokenType also tags "javaKeyWords".
						if (previousElement.getAssociatedIJavaElement() instanceof IType || previousElement.getType().equals("javaKeyWords")) {
							mapLocalVariableDeclaration.put((ILocalVariable) currentElement.getAssociatedIJavaElement(), previousElement);
						}
					}
				}
			}
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/extractLocalVariableDeclaration" + e.getMessage());
		}

	}

	private void extractLocalVariableAssignation() {
		try {
			mapLocalVariableAssignation = new HashMap<ILocalVariable, Vector<CodeElement>>();
			for (int i = 0; i < this.vectorCodeElement.size(); i++) {
				CodeElement currentElement = this.vectorCodeElement.get(i);
				if (currentElement.getAssociatedIJavaElement() instanceof ILocalVariable) {
					// Assumes a local variable is never the last element. If it is, get throws and
					// the call ends in an InternalException.
					CodeElement nextElement = this.vectorCodeElement.get(i + 1);
					String nextElementtexte = nextElement.getTexte().trim();
					// The "entre" element holds the text between tokens. Example: "x = (int) y;"
					// gives " = (" then "int" then ") ". The test reads as equals("=") or (starts
					// with "=" and ends with "("), so "x == y" (trimmed "==") is skipped.
					if (nextElementtexte.equals("=") || nextElementtexte.startsWith("=") && nextElementtexte.endsWith("(")) {
						// the element following the assignment operator
						nextElement = this.vectorCodeElement.get(i + 2);

						// This local Vector hides the field of the same name; the field is reached
						// through this. in this method.
						Vector<CodeElement> vectorCodeElement = mapLocalVariableAssignation.get(currentElement.getAssociatedIJavaElement());
						if (vectorCodeElement == null) {
							vectorCodeElement = new Vector<CodeElement>();
							mapLocalVariableAssignation.put((ILocalVariable) currentElement.getAssociatedIJavaElement(), vectorCodeElement);
						}
						if (nextElementtexte.startsWith("=") && nextElementtexte.endsWith("(")) {
							// It is tagged a cast only when exactly one token sits between the
							// parentheses and it is a type or keyword. "x = (a + b)" is not
							// tagged, since its third element after x is " + ".
							if (this.vectorCodeElement.get(i + 3).getTexte().trim().equals(")")) {
								if (nextElement.getAssociatedIJavaElement() instanceof IType || nextElement.getType().equals("javaKeyWords")) {
									nextElement.getTags().put("isCast", "true");
								}
							}
						}
						// Records the first token of the right side. In "x = 5;" that is "5", and
						// in the cast example it is "int".
						vectorCodeElement.add(nextElement);
					}
				}
			}
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/extractLocalVariableAssignation" + e.getMessage());
		}
	}

	/**
	 * Toutes les occurrences de la chaine <code>argPatternToReplace</code> dans
	 * la specification de l'operation <code>destinationOperation</code> sont
	 * remplacees par la chaine <code>argReplacement</code>
	 * 
	 * @param argPatternToReplace
	 * @param argReplacement
	 */
	public void contextualizeReplaceString(String argPatternToReplace, String argReplacement) {
		// Elements that identifyTokenType marked not parametrizable, such as keywords and members
		// of library types, keep their text.
		try {
			for (CodeElement currentCodeElement : this.vectorCodeElement) {
				if (currentCodeElement.isParametrizable()) {
					currentCodeElement.setTexte(MappingTemplatesDiscoverer.contextualizeReplaceString(currentCodeElement.getTexte(),argPatternToReplace,argReplacement));
				}
			}
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/contextualizeReplaceString(2x) : " + e.getMessage());
		}
	}

	/**
	 * Creates a new instance of <code>SpecificationParametrizer</code>.
	 * 
	 * @param argSystemName
	 * @param argPIM
	 * @param argbasePath
	 * @param argAttributeToLocalVariable
	 * @param argPSM
	 */
	public SpecificationParametrizer(String argSystemName, ClasseList argPIM, String argbasePath, HashMap<Attribute, Vector<LocalVariable>> argAttributeToLocalVariable,
			ClasseList argPSM) {
		try {
			mapAttributeToLocalVariable = argAttributeToLocalVariable;
			// The static lists are built only by the first instance; later constructors reuse
			// them.
			if (SpecificationParametrizer.javaKeyWordsVector == null) {
				SpecificationParametrizer.javaKeyWordsVector = new Vector<String>();
				for (String keyword : Utilities.JAVA_KEYWORDS) {
					SpecificationParametrizer.javaKeyWordsVector.add(keyword);
				}
				SpecificationParametrizer.javaTypes = new Vector<String>();
				for (String javaType : Utilities.JAVA_TYPES) {
					SpecificationParametrizer.javaTypes.add(javaType);
				}
			}
			// The workspace project searched by getEclipseMethod is always the one with this fixed
			// name, whatever argSystemName holds.
			projectName = "SourceCafe";
			// identifyTokenType treats types whose qualified name starts with this prefix as part
			// of the project, so their tokens stay parametrizable.
			this.basePath = argbasePath;
			SpecificationParametrizer.mapTypeToDefaultValue.put("String", "Null");
			SpecificationParametrizer.mapTypeToDefaultValue.put("java.SQL.Date", "Null");
			SpecificationParametrizer.mapTypeToDefaultValue.put("Date", "Null");
			SpecificationParametrizer.mapTypeToDefaultValue.put("int", "Null");
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/constructeur" + e.getMessage());
		}
	}

	/**
	 * Initialisations liées à l'opération à parametrer
	 * 
	 * @param argDestinationOperation
	 * @throws JavaModelException
	 */
	private void reinitialization(Classe argDestinationClass, Classe argOriginClass, Operation argDestinationOperation, Identifier argOrigin) throws JavaModelException {
		try {
			this.originClass = argOriginClass;
			this.destinationClass = argDestinationClass;
			this.destinationOperation = argDestinationOperation;
			// A fresh tag map for each operation, so tag ids from a previous operation no longer
			// resolve.
			this.mapTagIdToTags = new HashMap<Integer, Tag>();
			// When no method is found, the function returns here and leaves the specification and
			// origin as they were.
			this.currentEclipseMethod = this.getEclipseMethod(argDestinationClass, argDestinationOperation);
			if (currentEclipseMethod == null) {
				return;
			}

			this.destinationOperation.setSpecification("");
			this.origin = argOrigin;
			// Restarts Tag's static id counter, so ids begin again in step with the empty tag map.
			Tag.setIdCpt(0);
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/reinitialization" + e.getMessage());
		}
	}

	/**
	 * Executer en début de chaque parametrisation de l'opération
	 * <code>argCurrentPSMOperation</code>
	 * 
	 * @param argCurrentPSMOperation
	 * @throws JavaModelException
	 */
	private void preTraitementDuCorps(Operation argCurrentPSMOperation) throws JavaModelException {
		try {
			// Must come first: each of the three later steps reads vectorCodeElement, which this
			// call rebuilds.
			this.identifyTokenType();
			// When the flag is off, the maps keep whatever the last flagged operation left. The
			// rewrite steps that read them are guarded by the same flag.
			if (ArgumentsConsole.isExecuterdfavariablelocal()) {
				this.fillMapLocalVariableToIVariableLocal();
				this.extractLocalVariableDeclaration();
				this.extractLocalVariableAssignation();
			}
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/preTraitementDuCorps" + e.getMessage());
		}
	}

	/**
	 * Retourne le <code>IMethod</code> Eclipse correspondant à l'opération
	 * <code>argOperation</code> de la classe <code>argClass</code>
	 * 
	 * @param argClass
	 * @param argOperation
	 * @return IMethod
	 * @throws JavaModelException
	 */
	private IMethod getEclipseMethod(Classe argClass, Operation argOperation) throws JavaModelException {
		try {
			// Renames the model operation itself, so after this call the operation keeps the
			// class's short name.
			if (argOperation.getName().equals("constructor")) {
				argOperation.setName(argClass.getShortName());
			}
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();
			IProject project = root.getProject(this.projectName);
			IJavaProject javaProject = JavaCore.create(project);
			IPackageFragment[] packages = javaProject.getPackageFragments();
			IPackageFragment mypackage = null;
			// Takes the first package fragment with a matching name. If none matches, mypackage
			// stays null, the loop below throws, and the call ends in an InternalException.
			for (IPackageFragment currentPackage : packages) {
				if (currentPackage.getElementName().equals(argClass.getPackageName())) {
					mypackage = currentPackage;
					break;
				}
			}

			for (ICompilationUnit unit : mypackage.getCompilationUnits()) {
				// getAllTypes includes nested types. A type matches on its short name only.
				for (IType currentType : unit.getAllTypes()) {
					String elementName = currentType.getElementName();
					if (elementName.equals(argClass.getShortName())) {
						// Recorded as soon as the type matches, even if none of its methods turn
						// out to match.
						this.currentEclipseUnit = unit;
						this.currentEclipseUnitSourceCode = null;
						for (IMethod method : currentType.getMethods()) {
							if (method.getElementName().equals(argOperation.getName())) {
								// The file is read at most once per matching type: on the first
								// method whose name matches, before parameters are compared.
								if (this.currentEclipseUnitSourceCode == null) {
									IFile currentEclipseUnitFile = (IFile) this.currentEclipseUnit.getCorrespondingResource();
									IPath workspaceRoot = Platform.getLocation();
									// The workspace location plus the resource's full path, which
									// begins with the project folder, gives the file's path on
									// disk.
									String fullFileName = workspaceRoot.toString() + currentEclipseUnitFile.getFullPath();

									this.currentEclipseUnitSourceCode = Utilities.fileToString(fullFileName);
								}

								// Parameter count, then names, must match position by position;
								// parameter types are never compared. Example: operation insert(a,
								// b) matches insert(String a, int b) but not insert(String b, int
								// a).
								if (method.getParameterTypes().length == argOperation.getParameterList().getCount()) {
									boolean ok = true;
									Vector<Parameter> argParameters = argOperation.getParameterList().toVector();
									// test des noms de paramètres
									String[] eclipseParameternames = method.getParameterNames();
									for (int parameterIndex = 0; parameterIndex < eclipseParameternames.length; parameterIndex++) {
										if (!argParameters.get(parameterIndex).getName().equals(eclipseParameternames[parameterIndex])) {
											ok = false;
										}
									}
									if (ok) {
										// The first method that matches is returned, so a later
										// match of the same signature is never seen.
										return method;
									}
								}
							}
						}
					}
				}
			}
			System.out.println("Pas trouvé l'opération nommée " + argOperation.getName() + " pour la classe " + argClass.getShortName());
			return null;

		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/getEclipseMethod" + e.getMessage());
		}
	}

	/**
	 * Retourne le numéro de l'argument <code>item</code> dans la liste des
	 * paramètres de destinationOperation. Renvoie null si <code>item</code>
	 * n'est pas un paramètre de cette opération
	 * 
	 * @param item
	 * @return String
	 */
	public String getParameterNumber(Identifier item) {
		// Compares by identity (==), not equals, so the item must be the very Parameter object
		// held by destinationOperation. Example: its third parameter gives "2".
		try {
			int cpt;
			if (item instanceof Parameter) {
				cpt = 0;
				for (Parameter aParameter : destinationOperation.getParameterList().toVector()) {
					if (aParameter == item) {
						return cpt + "";
					}
					cpt = cpt + 1;
				}
				return null;
			}
			return null;
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/ getParameterNumber" + e.getMessage());
		}
	}

	int taggedValueCpt = 0;
	static Vector<String> taggedValueNames = new Vector<String>();

	/**
	 * Retourne la plus grande position de tag strictement inférieure à
	 * <code>position</code>, ou -1 s'il n'y en a pas
	 */
	public int getIndexOfPreviousTag(HashMap<Integer, Tag> tagsAndPositions, int position) {
		// Example: keys {3, 10, 25}. Position 12 gives 10, and position 3 gives -1 because the
		// comparison is strict.
		try {
			int result = -1;
			Vector<Integer> keys = new Vector<Integer>(tagsAndPositions.keySet());
			Collections.sort(keys);
			for (Integer i : keys) {
				if (i < position && i > result) {
					result = i;
				}
			}
			return result;
		} catch (Exception e) {
			throw new InternalException("getIndexOfPreviousTag" + e.getMessage());
		}
	}

	/**
	 * Renvoie le nom qu'il faut donner à la valeur associée à la constante
	 * <code>argLaConstante</code> : le nom du premier token de type IMethod
	 * trouvé en remontant le code depuis la constante, ou "noname"
	 * 
	 * @param argCode
	 * @param argIndexStatementInargCode
	 * @param argLaConstante
	 * @param argIndexInStatement
	 * @return String
	 */
	public String extractTaggedValueCandidateName(String argCode, int argIndexStatementInargCode, String argLaConstante, int argIndexInStatement) {
		try {
			String result = "noname";
			int index = argIndexStatementInargCode + argIndexInStatement - argLaConstante.length() - 2;
			HashMap<Integer, String> mapIndexType = extractMapIndexType(argCode);
			while (index > argIndexStatementInargCode) {
				if (mapIndexType.get(index) != null) {
					String type = mapIndexType.get(index);
					if (type.startsWith("IMethod")) {
						result = "";
						while (!separatorChars.contains(argCode.charAt(index) + "")) {
							result = result + argCode.charAt(index++);
						}
						return result;
					}
				}
				index--;
			}
			return result;
		} catch (Exception e) {
			throw new InternalException("extractTaggedValueCandidateName" + e.getMessage());
		}
	}

	private HashMap<Integer, String> extractMapIndexType(String argCode) {
		try {
			System.out.println("ATTENTION : extractMapIndexType TODO");
			System.exit(0);
			HashMap<Integer,String> result = new HashMap<Integer,String>();
			return result;
		} catch (Exception e) {
			throw new InternalException("extractMapIndexType" + e.getMessage());
		}
	}

	/**
	 * Non implémenté : arrête le programme
	 * 
	 * @param laConstante
	 */
	public String stopIfItRemainsHidenIdentifiers(String laConstante) {
		try {
			System.out.println("ATTENTION : stopIfItRemainsHidenIdentifiers TODO");
			System.exit(0);
			return laConstante;
		} catch (Exception e) {
			throw new InternalException("stopIfItRemainsHidenIdentifiers" + e.getMessage());
		}
	}

	/**
	 * 
	 * Renvoie le corps <code>argCode</code> dans sa version finale, à partir du
	 * corps de la méthode dans sa version bufferise, c'est à dire où la vesrion
	 * des tags est condensée
	 * 
	 * @param argCode
	 * @return String
	 */
	private String expendBody(String argCode) {
		try {
			return this.expendTaggedString(argCode);
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/  expendBody" + e.getMessage());
		}
	}

	/**
	 * Each tag's XML id is replaced in turn by its contextualized text. Then line separators,
	 * newlines and carriage returns are removed, so the result is a single line.
	 */
	private String expendTaggedString(String simple) {
		try {
			String result = "";
			String total = simple;
			// An id in the text that is missing from mapTagIdToTags yields a null entry, which
			// makes getXMLID throw, so the call ends in an InternalException.
			Vector<Tag> tags = extractTags(simple);
			for (Tag theTag : tags) {
				String theTagXMLID = theTag.getXMLID();
				String theTagXML = theTag.getContextualizedString();
				total = total.replace(theTagXMLID, theTagXML);
			}
			result = total;
			result = result.replace(Utilities.LINES_SEPARATOR, "");
			result = result.replace("\n", "");
			result = result.replace("\r", "");

			return result;
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/ expendTaggedString" + e.getMessage());
		}
	}

	/**
	 * Non implémenté : arrête le programme
	 * 
	 * @param lastTag
	 */
	public void deleteTag(Tag lastTag) {
		System.out.println("TODO debug deleteTag(Tag lastTag)");
		System.exit(0);
	}

	/**
	 * Si l'argument <code>argNewTagString</code> n'apparait pas dans le code
	 * <code>argCode</code>, il faut supprimer la machin element de la hashmap
	 * c a d faire supprimer le tag <code>argOldTagString</code> (s'il n'est pas
	 * vide) de la hashmap des tagd
	 * 
	 * @param argCode
	 * @param argNewTagString
	 * @param argOldCode
	 */
	public void cleanUnusedPSC(String argCode, String argNewTagString, String argOldCode) {
		try {
			if (!argCode.contains(argNewTagString)) {
				this.deleteTag(extractTags(argNewTagString).firstElement());
			} else if (argOldCode != null) {
				for (Tag currentTag : extractTags(argOldCode)) {
					this.deleteTag(currentTag);
				}
			}
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/cleanUnusedPSC : " + e.getMessage());
		}
	}

	/**
	 * Each branch has its own fallback string, so the returned text shows which case failed: a
	 * type, a member whose parent is none of the three kinds checked, or an element of another
	 * kind.
	 */
	public String getFullyQualifiedName(IJavaElement argElement) throws JavaModelException {
		try {
			IJavaElement parent = argElement.getParent();
			String result = "Je ne sais pas";
			if (argElement instanceof IType) {
				result = ((IType) argElement).getFullyQualifiedName();
				if (result.equals("Je ne sais pas")) {
					return "Je ne sais pas ###";
				} else {
					return result;
				}
			} else if (argElement instanceof IMethod || argElement instanceof IField || argElement instanceof ILocalVariable) {
				if (parent instanceof ICompilationUnit) {
					// For a member directly under a compilation unit, the first type declared in
					// that unit is used.
					result = ((ICompilationUnit) parent).getTypes()[0].getFullyQualifiedName();
				} else if (parent instanceof SourceType) {
					result = ((SourceType) parent).getFullyQualifiedName();
				} else if (parent instanceof BinaryType) {
					result = ((BinaryType) parent).getFullyQualifiedName();
				}
				if (!result.equals("Je ne sais pas")) {
					return result;
				} else {
					return "Je ne sais pas!!!";
				}
			}
			return "Je ne sais pas ???";
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/getFullyQualifiedName : " + e.getMessage());
		}
	}

	/**
	 * The token list of the current method, rebuilt by identifyTokenType. Every rewrite edits its
	 * elements in place, and parametrizeOperationSpecification returns this same object.
	 */
	private Vector<CodeElement> vectorCodeElement = null;

	static int debugidentifyTokenType = 0;

	/**
	 * Identifie le type des token du code de la méthode courante
	 */
	private void identifyTokenType() {
		try {
			if (debugidentifyTokenType == 4250) {
				System.out.print("");
			}
			this.vectorCodeElement = new Vector<CodeElement>();
			// A method without source, such as one from a binary type, yields an empty list and
			// leaves the specification as reinitialization set it.
			String eclipseMethodSource = this.currentEclipseMethod.getSource();
			if (eclipseMethodSource == null) {
				System.out.println("CodeParametrizer/getFullyQualifiedName/identifyTokenType : ");
				return;
			}
			if (eclipseMethodSource.trim().length() == 0) {
				return;
			}
			// The body's brace is the first one after the method's name, past any brace of its
			// javadoc or annotations.
			String onlyCode = eclipseMethodSource.trim().substring(eclipseMethodSource.indexOf("{", this.currentEclipseMethod.getNameRange().getOffset() - this.currentEclipseMethod.getSourceRange().getOffset()) + 1, eclipseMethodSource.trim().length() - 1).trim();
			int onlyCodeIndexInEclipseMethodeSource = eclipseMethodSource.indexOf(onlyCode);
			int offset = onlyCodeIndexInEclipseMethodeSource;
			if (offset == -1) {
				System.out.print("Bug dans identifyTokenType 1");
				System.exit(0);
			}

			// codeSelect works on offsets in the whole compilation unit, so the body's offset
			// within the method is moved by the method's own start. Offsets stored in CodeElement
			// are taken back relative to the method start.
			offset += this.currentEclipseMethod.getSourceRange().getOffset();
			// Position in onlyCode just past the previous token. Each token is searched from
			// there, and the skipped text becomes an "entre" element.
			int identifierlastOffset = 0;
			Vector<String> vectorIdentifiers = this.splitCodeIntoTokens(onlyCode);

			String restant = "";
			int index = 0;

			for (String currentIndentifier : vectorIdentifiers) {
				if (identifierlastOffset > onlyCode.length()) {
					break;
				}
				restant = onlyCode.substring(identifierlastOffset);
				// Example: onlyCode "int a = 5;" with tokens [int, a, 5]. "int" is at 0, so the
				// offset becomes 3. "a" is at 1 in " a = 5;", which adds "entre" " " and moves the
				// offset to 5. "5" is at 3 in " = 5;", which adds " = " and moves it to 9.
				index = restant.indexOf(currentIndentifier);
				String entre = "";
				if (index > 0) {
					entre = restant.substring(0, index);
					this.vectorCodeElement.add(new CodeElement(entre, "entre", offset + identifierlastOffset + index - this.currentEclipseMethod.getSourceRange().getOffset()));
				}
				if (currentIndentifier.trim().length() > 0) {
					// The first element Eclipse resolves is kept. Its type is the simple name of
					// the JDT class that implements it.
					IJavaElement[] elements = this.currentEclipseUnit.codeSelect(offset + identifierlastOffset + index, currentIndentifier.length());
					if (elements.length > 0) {
						IJavaElement[] resolved = elements;
						if (elements.length != 0) {
							IJavaElement curentElement = resolved[0];
							CodeElement newCodeElement;
							String tokenType = curentElement.getClass().getSimpleName();
							newCodeElement = new CodeElement(currentIndentifier, curentElement.getClass().getSimpleName(), true, curentElement, offset + identifierlastOffset + index
									- this.currentEclipseMethod.getSourceRange().getOffset());
							this.vectorCodeElement.add(newCodeElement);
							if (curentElement instanceof IMethod || curentElement instanceof IType || curentElement instanceof IField) {
								// A type is judged by its own name, a method or field by its type's.
								String fullyQualifiedParentName = ((IType) (curentElement instanceof IType ? curentElement : curentElement.getParent())).getFullyQualifiedName();
								// A token whose type has a qualified name outside basePath stops
								// being parametrizable, unless that type is java.lang.String.
								// Example: with basePath "com.bank", a call to
								// java.util.Vector.add is frozen, while com.bank.Account, or a
								// type in the default package, stays parametrizable.
								if (fullyQualifiedParentName.contains(".") && !fullyQualifiedParentName.startsWith(basePath) && !fullyQualifiedParentName.equals("java.lang.String")) {
									newCodeElement.setParametrizable(false);
								}
							}
						}
					} else if (SpecificationParametrizer.javaKeyWordsVector.contains(currentIndentifier)) {
						this.vectorCodeElement
								.add(new CodeElement(currentIndentifier, "javaKeyWords", false, offset + identifierlastOffset + index - this.currentEclipseMethod.getSourceRange().getOffset()));
					} else if (SpecificationParametrizer.javaTypes.contains(currentIndentifier)) {
						this.vectorCodeElement
								.add(new CodeElement(currentIndentifier, "javaKeyWords", false, offset + identifierlastOffset + index - this.currentEclipseMethod.getSourceRange().getOffset()));
					} else {
						String type = "unknown";
						if (currentIndentifier.startsWith("/*") || currentIndentifier.startsWith("//")) {
							type = "comments";
						} else if (currentIndentifier.startsWith("\"") && currentIndentifier.endsWith("\"")) {
							type = "constantString";
						} else if (currentIndentifier.startsWith("'") && currentIndentifier.endsWith("'")) {
							type = "constantChar";
						} else {
							try {
								// parseDouble accepts "5" and "1.5", so both become
								// constantNumber. "0x1F" fails here and is caught by the prefix
								// test, while "10L" fails and becomes constantLong only if the
								// digits before L parse as a long.
								Double.parseDouble(currentIndentifier.trim());
								type = "constantNumber";
							} catch (Exception e) {
								try {
									if (currentIndentifier.startsWith("0x")) {
										type = "constantHexadecimale";
									} else if (currentIndentifier.trim().endsWith("L")) {
										Long.parseLong(currentIndentifier.trim().substring(0, currentIndentifier.trim().length() - 1));
										type = "constantLong";
									}
								} catch (Exception e1) {
									type = "unknown";
								}
							}
						}
						if (type.equals("unknown")) {
							System.out.print("Bug dans identifyTokenType : unknown :" + currentIndentifier);
						}
						this.vectorCodeElement.add(new CodeElement(currentIndentifier, type, offset + identifierlastOffset + index - this.currentEclipseMethod.getSourceRange().getOffset()));
					}
				}
				identifierlastOffset += index + currentIndentifier.length();
			}
			// After the loop, restant still starts before the last token. It is cut to the text
			// after that token. In the example above, " = 5;" becomes ";", which is appended as a
			// final "entre" element.
			if (this.vectorCodeElement.size() > 0) {
				if (restant.length() > this.vectorCodeElement.lastElement().getTexte().length() + 1) {
					restant = restant.substring(restant.lastIndexOf(this.vectorCodeElement.lastElement().getTexte()) + this.vectorCodeElement.lastElement().getTexte().length());
				}
			}
			if (restant.length() > 0) {
				this.vectorCodeElement.add(new CodeElement(restant, "entre", false, offset + identifierlastOffset + index));
			}
			// The specification becomes the body without its outer braces, which
			// parametrizeOperationSpecification later rewrites through the elements.
			this.destinationOperation.setSpecification(onlyCode);
			return;
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/identifyTokenType: " + e.getMessage());
		}
	}

	/**
	 * Retourne un vecteur contenant l'ensemble des tokens du morceau de corps
	 * <code>argCode</code>
	 * 
	 * @param argCode
	 * @return
	 */
	public Vector<String> splitCodeIntoTokens(String argCode) {
		try {
			// A cache hit skips tokenizing entirely and returns the cached Vector itself.
			if (SpecificationParametrizer.mapCodeToTokens.containsKey(argCode)) {
				return mapCodeToTokens.get(argCode);
			}

			if (SpecificationParametrizer.separatorChars == null) {
				SpecificationParametrizer.separatorChars = new Vector<String>();
				for (String separator : SpecificationParametrizer.SEPARATORS) {
					SpecificationParametrizer.separatorChars.add(separator);
				}
			}

			Vector<String> result = new Vector<String>();
			final int IN_STRING = 0;
			final int IN_SINGLE_QUOTE_STRING = 4;
			final int NOT_IN_STRING = 1;
			final int IN_MULTICOMMENTS = 2;
			final int IN_SINGLE_LINE_COMMENTS = 3;
			final int IN_DIGIT = 5;
			// A state machine over the characters. Separators end a word and are dropped; literals
			// and comments are kept whole, quotes and comment marks included.
			int etat = NOT_IN_STRING;
			String currentWord = "";
			char previous = '\0';

			for (char c : argCode.toCharArray()) {
				switch (etat) {
				case IN_STRING:
					if (c == '"') {
						// The opening quote is always in currentWord, so this is always true. An
						// empty literal "" still gives a token made of two quotes.
						if (currentWord.length() > 0) {
							result.add(currentWord + "\"");
							currentWord = "";
						}
						etat = NOT_IN_STRING;
					} else {
						currentWord += c;
					}
					break;
				case IN_SINGLE_QUOTE_STRING:
					if (c == '\'') {
						if (currentWord.length() > 0) {
							result.add(currentWord + "'");
							currentWord = "";
						}
						etat = NOT_IN_STRING;
					} else {
						currentWord += c;
					}
					break;
				case IN_SINGLE_LINE_COMMENTS:
					// The newline that ends the comment is consumed and not added to the token.
					if (c == '\n' || c == '\r') {
						result.add(currentWord);
						etat = NOT_IN_STRING;
						currentWord = "";
					} else {
						currentWord += c;
					}
					break;
				case IN_MULTICOMMENTS:
					if (previous == '*' && c == '/') {
						result.add(currentWord + "/");
						etat = NOT_IN_STRING;
						currentWord = "";
					} else {
						currentWord += c;
					}
					break;
				case IN_DIGIT:
					// The character that ends the digits is consumed here and dropped, as a
					// separator would be. Example: "x = 1.5;" gives [x, 1.5].
					if (!Character.isDigit(c)) {
						if (currentWord.length() > 0) {
							result.add(currentWord);
							currentWord = "";
						}
						etat = NOT_IN_STRING;
					} else {
						currentWord += c;
					}
					break;
				case NOT_IN_STRING:
					// A dot after a word that Utilities.isNumber accepts continues a decimal
					// number. Any other dot ends the word without being kept, so "a.b(c)" gives
					// [a, b, c].
					if (c == '.' && Utilities.isNumber(currentWord)) {
						// entering IN_DIGIT
						etat = IN_DIGIT;
						currentWord += ".";
					} else if (c == '.') {
						if (currentWord.length() > 0) {
							result.add(currentWord);
						}
						currentWord = "";
					} else if (previous == '/' && c == '/') {
						// Entering IN_SINGLE_LINE_COMMENTS
						currentWord = "//";
						etat = IN_SINGLE_LINE_COMMENTS;
					} else if (previous == '/' && c == '*') {
						// entering IN_MULTICOMMENTS
						currentWord = "/*";
						etat = IN_MULTICOMMENTS;
					} else if (c == '"') {
						// Entering IN_STRING
						if (currentWord.length() > 0) {
							result.add(currentWord);
						}
						currentWord = "\"";
						etat = IN_STRING;
					} else if (c == '\'') {
						// Entering IN_SINGLE_QUOTE_STRING
						if (currentWord.length() > 0) {
							result.add(currentWord);
						}
						currentWord = "'";
						etat = IN_SINGLE_QUOTE_STRING;
					} else if (SpecificationParametrizer.separatorChars.contains(c + "")) {
						// separator
						if (currentWord.length() > 0) {
							result.add(currentWord);
						}
						currentWord = "";
					} else {
						currentWord += c;
					}
					break;
				}
				previous = c;
			}
			// A word still open when the text ends is never added. identifyTokenType puts back
			// such trailing text as its last "entre" element.
			SpecificationParametrizer.mapCodeToTokens.put(argCode, result);
			return result;
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/splitCodeIntoTokens : " + e.getMessage());
		}
	}

	/**
	 * Retourne l'ensemble des tags présent dans la chaine <code>argString</code>
	 * 
	 * @param argString
	 * @return Vector<Tag>
	 */
	private Vector<Tag> extractTags(String argString) {
		try {
			Vector<Tag> result = new Vector<Tag>();
			Matcher tagMatcher = null;
			// Any "<digits>" in the text counts. Example: "<12>" takes 12 from between the last
			// '<' and '>' and looks it up in mapTagIdToTags.
			Pattern pattern = Pattern.compile("<[0-9]+>", Pattern.DOTALL);
			tagMatcher = pattern.matcher(argString);
			while (tagMatcher.find()) {
				result.add(this.mapTagIdToTags.get(Integer.parseInt(tagMatcher.group().substring(tagMatcher.group().lastIndexOf("<") + 1, tagMatcher.group().lastIndexOf(">")))));
			}
			return result;
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/extractTags" + e.getMessage());
		}
	}

	/**
	 * Returns the live static map, so a caller's change to it is seen by every instance.
	 */
	public static HashMap<String, String> getMapTypeToDefaultValue() {
		return mapTypeToDefaultValue;
	}

	static int debug = 0;

	/**
	 * Associe chaque variable locale connue du code de la méthode courante à
	 * sa variable locale Eclipse
	 */
	private void fillMapLocalVariableToIVariableLocal() {
		try {
			Vector<ILocalVariable> deja;
			mapLocalVariableToIVariableLocale = new HashMap<LocalVariable, ILocalVariable>();
			deja = new Vector<ILocalVariable>();
			for (CodeElement currentCodeElement : this.vectorCodeElement) {
				// deja ensures each Eclipse variable is linked once, so only the line of its first
				// occurrence in the body is used.
				if (currentCodeElement.getAssociatedIJavaElement() instanceof ILocalVariable && !deja.contains(currentCodeElement.getAssociatedIJavaElement())) {
					ILocalVariable currentEclipseLocalVariable = (ILocalVariable) currentCodeElement.getAssociatedIJavaElement();
					// The element's offset counts from the start of the method; the line is
					// looked up in the whole compilation unit.
					int position = currentCodeElement.getOffset() + this.currentEclipseMethod.getSourceRange().getOffset();
					int lineNumber = Utilities.findLineNumber(position, this.currentEclipseUnitSourceCode);
					// Only variables that LocalVariable.exists reports for this class, method
					// name, parameter count and line are linked. The record used as key is rebuilt
					// from those same five values.
					if (LocalVariable.exists(currentEclipseLocalVariable.getElementName(), destinationClass.getCompleteName(), destinationOperation.getName(),
							destinationOperation.getParameterList().getCount(), lineNumber)) {
						deja.add((ILocalVariable) currentCodeElement.getAssociatedIJavaElement());
						mapLocalVariableToIVariableLocale.put(LocalVariable.CreateLocalVariable(currentEclipseLocalVariable.getElementName(), destinationClass.getCompleteName(),
								destinationOperation.getName(), destinationOperation.getParameterList().getCount(), lineNumber, null), currentEclipseLocalVariable);
					}
				}
			}
		} catch (Exception e) {
			throw new InternalException("CodeParametrizer/fillMapLocalVariableToIVariableLocal" + e.getMessage());
		}
	}
}
