package com.gallalor.mappingTemplate;
import com.gallalor.configuration.ArgumentsConsole;
import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.CodeElement;
import com.gallalor.structures.CodeRange;
import com.gallalor.structures.Identifier;
import com.gallalor.structures.IntraMethodCloneClass;
import com.gallalor.structures.Operation;
import com.gallalor.structures.PRP;
import com.gallalor.utilities.Utilities;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MappingTemplatesDiscoverer {

	private HashMap<Operation, String> mapIdToFile = null;
	public static ClasseList PSM;

	private Vector<IntraMethodCloneClass> intraMethodCloneClasses = null;

	/**
	 * Ajoute la PSC comme PSC auxiliaire aux PIC liés aux éléments PSM du
	 * template (ou à la classe qui les contient).
	 * 
	 * @param currentPSC
	 * @param currentTemplate
	 */
	private void addPSCToOriginPSMElement(PSC currentPSC, MappingTemplate currentTemplate) {
		try {
			for (Identifier currentIdentifier : currentTemplate.getPSMElements()) {

				if (currentIdentifier.getLinkedPIC() != null) {
					currentIdentifier.getLinkedPIC().getAuxiliaryPSC().add(currentPSC);
					this.markPSMElementWithParentPSCCombined(currentIdentifier, currentPSC);
				} else {
					// An identifier with no linked PIC falls back to the PIC of its containing PSM
					// class. If no class is mapped for it, this fails and is reported as an
					// InternalException.
					Classe containingPSMClass = (Classe) PSM.getMapMembersToClass().get(currentIdentifier);
					if (containingPSMClass.getLinkedPIC() != null) {
						containingPSMClass.getLinkedPIC().getAuxiliaryPSC().add(currentPSC);
						this.markPSMElementWithParentPSCCombined(containingPSMClass, currentPSC);
					}
				}
			}
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/addPSCToOriginPSMElement : " + e.getMessage());
		}

	}

	/**
	 * Ajoute pour chaque champ d'un MappingTemplate une contextualisation par
	 * rapport à qqchose du PSM.
	 * 
	 * @param newTemplate
	 * @param argMapGroupeRepresentantsToPSC
	 */
	@SuppressWarnings("unused")
	private void contextualizeVariations(MappingTemplate newTemplate,
			HashMap<Vector<MappingTemplate>, PSC> argMapGroupeRepresentantsToPSC) {
		try {
			// Quand je cherche le mappingTemplate de newTemplate j'obtiens celui du groupe
			// qui le représente
			HashMap<MappingTemplate, Vector<MappingTemplate>> mapNewTemplateToClonedTemplate = new HashMap<MappingTemplate, Vector<MappingTemplate>>();
			// Pour chaque champ du template, on étudie les variations
			// MOB AMELIORER: éviter de parcourir les champs qui ne sont pas variant
			for (Field currentField : newTemplate.getFields()) {
				String fieldName = currentField.getName();
				String fieldType = currentField.getType().getClass().getCanonicalName();

				// Créé une clé : les variations, une valeur : Les éléments avec cette variation
				HashMap<Object, Vector<MappingTemplate>> mapValueToMappingTemplates = new HashMap<Object, Vector<MappingTemplate>>();

				// C'est la map de la variation
				HashMap<PSC, Object> mapVariationsToPSC = new HashMap<PSC, Object>();

				// Juste pour connaitre le type centrale de la variation
				Object lastVariation = null;

				// permet d'avoir un pointer sur la variation, c'est ce qu'on va
				// setter
				Method valueVariationSetter = null;

				// Pour chaque représentant des groupes de mappingTemplate
				for (Vector<MappingTemplate> currentClonedTemplateGroup : argMapGroupeRepresentantsToPSC
						.keySet()) {
					// on prend le mpt representant
					MappingTemplate currentClonedTemplate = currentClonedTemplateGroup.firstElement();

					// compte tenu d'une représentation on garde la liste du groupe associé au
					// representant
					mapNewTemplateToClonedTemplate.put(currentClonedTemplate, currentClonedTemplateGroup);

					Method valueGetter = this.getMappingTemplateFieldGetter(fieldName,
							currentClonedTemplate.getClass());

					Object valueVariation = null;
					try {
						valueVariation = valueGetter.invoke(currentClonedTemplate);
					} catch (Exception e) {
						valueGetter = null;
					}

					if (valueVariation == null) {
						// A null value is replaced by a marker string so it can serve as a HashMap
						// key. All templates with no value, or whose getter failed, fall into one
						// group.
						valueVariation = new String("!VariationNulle!");
					}
					// Si la variation est un vecteur, ça nous intéresse qu'il soit ordonné pour
					// éviter d'avoir les mêmes vecteurs avec un ordre d'éléments différents.
					if (valueVariation instanceof List<?>) {
						// "Specification" n'est pas triée car l'ordre de ses éléments compte
						if (fieldName.toLowerCase().equals("specification") == false) {
							// Sorting makes lists with the same elements in different orders print
							// the same, so the toString comparison below groups them together.
							// Elements that are not Comparable make this throw, which surfaces as
							// an InternalException.
							Collections.sort((List) valueVariation);
						}
					}
					Vector<MappingTemplate> commonVariationMappingTemplates = null;
					// On parcourt chaque ensemble de variations acquises jusqu'a maintenant
					for (Object currentObject : mapValueToMappingTemplates.keySet()) {
						// les spécifications sont des variations à ne pas traiter singulièrement
						if (fieldName.toLowerCase().equals("specification") == true
								&& valueVariation instanceof String == false) {

							if (currentObject instanceof String) {
								if (valueVariation instanceof String) {
									commonVariationMappingTemplates = mapValueToMappingTemplates
											.get(currentObject);
								}
							} else {
								if (valueVariation instanceof String) {
								} else {
									// Specification vectors match only when their code-element
									// texts are identical in order.
									String valueVariationString = Utilities
											.vectorCodeElementToString((Vector) valueVariation);
									String currentObjectString = Utilities
											.vectorCodeElementToString((Vector) currentObject);

									if (valueVariationString.equals(currentObjectString)) {
										commonVariationMappingTemplates = mapValueToMappingTemplates
												.get(currentObject);
										break;
									}
								}
							}
						} else {
							// Si c'est un vecteur on ne peut utiliser le equal
							if (valueVariation instanceof List<?>
									&& currentObject instanceof List<?>) {
								// On compare les vecteurs comme s'il s'agissait d'un string
								if (currentObject.toString().equals(valueVariation.toString())
										|| (((List<?>) currentObject).toString().length() == 0
												&& ((List<?>) valueVariation).toString().length() == 0)) {
									commonVariationMappingTemplates = mapValueToMappingTemplates
											.get(currentObject);
									break;
								}
							} else {
								if (currentObject.equals(valueVariation)) {
									commonVariationMappingTemplates = mapValueToMappingTemplates
											.get(currentObject);
									break;
								}
							}
						}
					}
					// The first representative with a value not seen before opens a new group
					// under that value.
					if (commonVariationMappingTemplates == null) {
						commonVariationMappingTemplates = new Vector<MappingTemplate>();
						mapValueToMappingTemplates.put(valueVariation,
								commonVariationMappingTemplates);
					}
					commonVariationMappingTemplates.add(currentClonedTemplate);
					// The setter comes from the first representative that supplies one for this
					// field.
					if (valueVariationSetter == null) {
						valueVariationSetter = (Method) currentClonedTemplate
								.getFieldsToVariationSetter().get(currentField);
					}
				}

				// Si plusieurs variations sont observés alors on ajoute le champ au
				// MappingTemplate
				// qui sera hérité
				if (valueVariationSetter != null && mapValueToMappingTemplates.size() > 1) {
					// Only a field that takes at least two distinct values across the groups, and
					// has a variation setter, is contextualized on newTemplate.
					addToLog("BEGIN Pour la variation du champ : " + fieldType + " " + fieldName, 1);

					for (Object currentVariation : mapValueToMappingTemplates.keySet()) {
						// currentVariation : Les variations différentes pour ce champ ;
						// mapValueToMapping : Les variations contiennent les mappingTemplate
						// correspondants

						// On parcourt les mapping templates de cette variation
						Vector<MappingTemplate> commonVariationMappingTemplates = mapValueToMappingTemplates
								.get(currentVariation);
						for (MappingTemplate currentMappingTemplate : commonVariationMappingTemplates) {
							PSC currentPSC = argMapGroupeRepresentantsToPSC.get(mapNewTemplateToClonedTemplate
									.get(currentMappingTemplate));
							// There is one entry per group's PSC. If two groups share a PSC, the
							// value seen last wins.
							mapVariationsToPSC.put(currentPSC, currentVariation);

							Object value = mapVariationsToPSC.get(currentPSC);

							String line = "";

							// Pour chaque membre du groupe de mappingTemplate
							for (MappingTemplate currentGroupeMapingTemplate : mapNewTemplateToClonedTemplate
									.get(currentMappingTemplate)) {
								// On vérifie d'abord si la carte de dérivation est bien connue
								if (currentGroupeMapingTemplate.getDerivationMap() == null) {
									Utilities.afficherSurConsole(
											"MappingTemplatedDiscover/contextualizeVariations/derivationmapnull");
									// A template without a derivation map ends the whole JVM with
									// status 0.
									System.exit(0);
								}
								currentGroupeMapingTemplate.getDerivationMap().getOrigin();
							}
							line = currentPSC.getName() + " --> " + "\"" + value.toString() + "\"";
							addToLog(line, 0);
						}
						// Comme j'utilise une hashtable, j'obtiens une variation aléatoire à la fin
						lastVariation = currentVariation;
					}

					// Les éléments communs à toutes les listes de variation sont retirés de
					// chacune et regroupés sous la PSC "*All*"
					if (lastVariation instanceof List<?> && !fieldName.toLowerCase().equals("specification")) //
					{
						// Builds the intersection of all variation lists. Example: [a,b,c] and
						// [b,c,d] give common [b,c], leave the lists as [a] and [d], and add
						// "*All*" -> [b,c].
						Vector<Object> common = null;
						for (Object currentObject : mapVariationsToPSC.values()) {
							List currentVariation = (List) currentObject;
							if (common == null) {
								common = new Vector<Object>();
								common.addAll((List) currentObject);
							} else {
								// Comme common va changer je fais une photo de son état
								Vector<Object> copy = new Vector<Object>(common);
								// je retire de la commonliste ce que je retrouve pas dans la liste courante
								for (Object currentItem : copy) {
									if (currentVariation.contains(currentItem) == false)
										common.remove(currentItem);
								}
							}
						}
						if (common != null && common.size() > 0) {
							// On retire common de chaque liste de variation
							for (Object currentItem : common) {
								for (Object currentObject : mapVariationsToPSC.values()) {
									List currentVariation = (List) currentObject;
									// This removes one occurrence of the item from each list
									// stored in mapVariationsToPSC, and changes those lists in
									// place.
									currentVariation.remove(currentItem);
								}
							}

							// "*All*" is added only when the lists share at least one element.
							PSC All = PSC.create("*All*");
							mapVariationsToPSC.put(All, common);
						}

						HashMap<PSC, Object> copy = new HashMap<PSC, Object>(
								mapVariationsToPSC);

						for (Object currentObject : copy.keySet()) {
							List list = (List) copy.get(currentObject);
						}
					}

					// The setter receives the map from each PSC to its value, including "*All*"
					// when it was added.
					valueVariationSetter.invoke(newTemplate, mapVariationsToPSC);
					addToLog("END Pour la variation du champ : " + fieldType + " " + fieldName, -1);
				}
			}

		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/contextualizeVariations : " + e.getMessage());
		}
	}

	private HashMap<Identifier, MappingTemplate> mapIdentifierMappingTemplate = null;
	int debug = 0;

	private void generalizeInnerBodyClone() {
		try {

			if (ArgumentsConsole.isExecuterDetectionDeClone()) {
				addToLog("BEGIN generalizeInnerBodyClones", 1);

				fillMapIdentifierMappingTemplate();

				this.findCodeClone();

				// For all the clones
				for (IntraMethodCloneClass currentIntraMethodCloneClass : this.intraMethodCloneClasses) {
					Operation currentClonedMethod = currentIntraMethodCloneClass.getContainingOperation();
					// Only methods with a recorded source file are examined.
					if (this.mapIdToFile.get(currentClonedMethod) != null) {
						Utilities.afficherErreur("######### dans "
								+ ((Classe) PSM.getMapMembersToClass().get(currentClonedMethod))
										.getCompleteName()
								+ "."
								+ currentClonedMethod.getName()
								+ "()"
								+ currentIntraMethodCloneClass.getClones().size()
								+ " clones");

						String firstCloneTexte = null;
						boolean keep = true;
						// The indexes of the cloned tokens
						Vector<Integer> clonedTokenNumber = new Vector<Integer>();

						// You keep the code range of the clones (one for each clone
						// in the same map)
						Vector<CodeRange> vectorResultCodeRange = new Vector<CodeRange>();

						// The code elements of the current clone
						Vector<CodeElement> vectorResultCodeElement = null;

						// The method is common to all these clones, so the related
						// mapping template
						// is also common
						OperationMappingTemplate relatedMappingTemplate =
								(OperationMappingTemplate) this.mapIdentifierMappingTemplate
										.get(currentClonedMethod);

						// For all the clones
						for (CodeRange currentCodeRange : currentIntraMethodCloneClass
								.getClones()) {
							// get all the tokens from the java file of the clone
							Vector<CodeElement> theTokens =
									Utilities.tokenizeJavaFile(this.mapIdToFile
											.get(currentClonedMethod));

							// Numbers of the first and last tokens of the clone
							int minTokenNumber = currentCodeRange.getBegin();
							int maxTokenNumber = currentCodeRange.getEnd();
							String originalClone = "";
							// Token indexes from every clone of the class are gathered together
							// for the consecutiveness check.
							for (int i = minTokenNumber; i <= maxTokenNumber; i++) {
								clonedTokenNumber.add(i);
								originalClone += " " + theTokens.get(i).getTexte();
							}

							Utilities.afficherErreur("original = " + originalClone);
							// We must find now which portion of the java file is related
							// to these Tokens
							int minPosition = theTokens.get(minTokenNumber)
									.getOffset();
							int maxPosition = theTokens.get(maxTokenNumber)
									.getOffset();

							String result = "";
							vectorResultCodeElement = new Vector<CodeElement>();
							if (relatedMappingTemplate.getSpecification() == null) {
								result = "Problème le corps de la méthode est null";
							} else {

								CodeRange codeRange = new CodeRange();
								vectorResultCodeRange.add(codeRange);
								int i = 0;

								for (CodeElement currentCodeElement : relatedMappingTemplate
										.getSpecification()) {
									// The specification is scanned in offset order. It stops at
									// the first element at or past the last token's offset and
									// collects those at or after the first token's offset.
									if (currentCodeElement.getOffset() >= maxPosition) {
										break;
									}
									if (currentCodeElement.getOffset() >= minPosition) {
										vectorResultCodeElement.add(currentCodeElement);
										// A begin of -1 marks the range as not yet started, so
										// begin takes the index of the first matching element.
										if (codeRange.getBegin() == -1) {
											codeRange.setBegin(i);
										}
										codeRange.setEnd(i);
									}
									i++;
								}

								// On retire les comments du debut
								while (vectorResultCodeElement.size() > 0
										&& vectorResultCodeElement.firstElement().getType()
												.equals("entre")) {
									vectorResultCodeElement.remove(0);
								}
								// On retire les comments de la fin
								while (vectorResultCodeElement.size() > 0
										&& vectorResultCodeElement.lastElement().getType()
												.equals("entre")) {
									vectorResultCodeElement
											.remove(vectorResultCodeElement
													.lastElement());
								}

								// Clones are compared on their type-only text, so clones that
								// differ only in names still count as the same.
								result = Utilities.vectorCodeElementToStringOnlyType(
										vectorResultCodeElement);
								// keep becomes false as soon as any clone's type text differs from
								// the first clone's.
								if (firstCloneTexte != null) {
									if (firstCloneTexte.equals(result) == false) {
										keep = false;
									}
								} else {
									firstCloneTexte = result;
								}
								String resultTxt = result;
								if (result.length() == 0) {
									resultTxt = "Rien trouvé";
								}
								Utilities.afficherErreur(
										"\t" + ((Classe) PSM.getMapMembersToClass()
												.get(currentClonedMethod)).getShortName()
												+ "." + currentClonedMethod.getName()
												+ "()" + "\t" +
												resultTxt.replace("\n", " ").replace("\r",
														" "));
							}
						}

						// The clone text must hold a contextualized link (between \u0012 and \u0013)
						if (keep && firstCloneTexte != null && firstCloneTexte.contains("\u0013")
								&& firstCloneTexte.contains("\u0012")) {
							// On peut tenter de généraliser le clone...
							// Il faut d'abord que tous les tokens soient consécutifs
							// TODO on peut aussi regarder les code range cotnigues

							int previousTokenNumber = -1;
							// The token indexes of all clones must form one run without gaps.
							// Repeats are allowed. Example: 4,5,5,6 is kept and 4,6 is rejected.
							Collections.sort(clonedTokenNumber);
							for (Integer currentTokenNumber : clonedTokenNumber) {
								if (previousTokenNumber != -1) {
									if (previousTokenNumber + 1 != currentTokenNumber.intValue() &&
											previousTokenNumber != currentTokenNumber.intValue()) {
										keep = false;
										break;
									}
								}
								previousTokenNumber = currentTokenNumber;
							}

							if (keep) {
								this.addToLog("BEGIN generalizeAnInnerBodyClone", 1);

								// Log first
								// How many clones
								this.addToLog("Pour l'opération :"
										+ ((Classe) PSM.getMapMembersToClass().get(currentClonedMethod)).getShortName()
										+ "."
										+ currentClonedMethod.getName(), 0);
								this.addToLog("Le clone :" + firstCloneTexte, 0);
								this.addToLog("Répété " + currentIntraMethodCloneClass.getClones().size()
										+ "fois.", 0);
								this.addToLog("Pour les tokens numéros ", 1);
								for (CodeRange currentCodeRange : vectorResultCodeRange) {
									this.addToLog(currentCodeRange.toString(), 0);
								}
								// Remove the indentation
								this.decrementTab(1);

								this.mergeCloneFragment(relatedMappingTemplate,
										vectorResultCodeRange);
								this.addToLog("END generalizeAnInnerBodyClone", -1);

							}
						}

					}

				}

			}

			this.addToLog("END generalizeInnerBodyClones", -1);
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/generalizeInnerBodyClone : " + e.getMessage());
		}
	}

	// <NomNouveauPSC, NomCodeCommun>
	public static final HashMap<String, String> MAP_PSC_NAME_TO_FRAGMENT = new HashMap<String, String>();

	private void mergeCloneFragment(OperationMappingTemplate argOperationMappingTemplate,
			Vector<CodeRange> clonedCodeElementsNumber) {
		try {
			int l = 0;
			String context =
					this.extractFragmentContext(argOperationMappingTemplate,
							clonedCodeElementsNumber);

			// When no context can be extracted, the template is left untouched.
			if (context == null) {
				return;
			}

			// This drops the last four characters of the context. A context shorter than four
			// characters makes substring throw.
			context = context.substring(0, context.length() - 4);

			String PiName =
					argOperationMappingTemplate.getPrimaryPSC().getName()
							+ "_MergeFragment_";

			PSC Pi = this.createPSCFromAStringType(context, PiName);
			// The fragment text is taken from the first clone's range only.
			String fragmentIText =
					this.extractFragment(argOperationMappingTemplate, context,
							clonedCodeElementsNumber.firstElement().getBegin(),
							clonedCodeElementsNumber.firstElement().getEnd());

			this.addToLog("BEGIN mergeCloneFragments", 1);
			this.addToLog("New psc = " + PiName, 0);

			// Initialisez les propriétés conceptuelles dans la PSC nouvellement créée
			// Store the indexes of the clones
			Vector<Integer> allClonedTokens = new Vector<>();
			// Allow to detect if only the element and not their types are different
			for (CodeRange currentCodeRange : clonedCodeElementsNumber) {
				String codeElementName = null;

				// Within one clone, every non-null element name must be the same. A second,
				// different name abandons the merge before the specification is changed.
				for (int i = currentCodeRange.getBegin(); i <= currentCodeRange
						.getEnd(); i++) {
					// This is the index of a cloned token
					allClonedTokens.add(i);
					String currentCodeElementName =
							argOperationMappingTemplate.getSpecification().get(i)
									.getElement();

					// NULL does not give any information
					if (currentCodeElementName != null) {
						if (codeElementName != null) {
							// the two clones does not discard the same element
							if (codeElementName.equals(currentCodeElementName) == false) {
								return;
							}
						}
						codeElementName = currentCodeElementName;
					}
				}

				// There is one PRP per clone, numbered from 0 in clone order. Its value is null
				// when the clone names no element.
				PRP propertyConcept = new PRP("varFragmentProperty_" + (l++), codeElementName);

				Pi.getPRPs().add(propertyConcept);

				this.addToLog("New PRP = " + propertyConcept.toString(), 0);

			}

			this.addToLog("Code avant = "
					+ Utilities.vectorCodeElementToString(argOperationMappingTemplate
							.getSpecification()),
					0);

			// The replacement runs only after a PRP has been added for every clone.
			this.replaceMergedCodeElements(argOperationMappingTemplate, context, Pi, fragmentIText, allClonedTokens, "mergeCodeFragment");

			this.addToLog("Code après = "
					+ Utilities.vectorCodeElementToString(argOperationMappingTemplate
							.getSpecification()),
					0);

			this.addToLog("Fragment = "
					+ fragmentIText,
					0);

			this.addToLog("END mergeCloneFragments", -1);

		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/mergeCloneFragment : " + e.getMessage());
		}

	}

	// On remplace le premier code element par un lien contextualisé vers la nouvelle
	// PSC
	// On retire les autres
	private void replaceMergedCodeElements(OperationMappingTemplate argOperationMappingTemplate,
			String argContext, PSC argPSC,
			String argFragmentText,
			Vector<Integer> argCodeElementNumbers,
			String argType) {
		try {
			CodeElement firstCodeElement = null;
			Vector<CodeElement> copy =
					new Vector<>(
							argOperationMappingTemplate
									.getSpecification());
			// Elements are read from a snapshot so that the indexes stay valid while later
			// elements are removed from the live specification. The copy shares the same
			// CodeElement objects, so the text set on the first one shows up in the specification.
			for (Integer i : argCodeElementNumbers) {
				CodeElement currentCodeElement = copy.get(i);

				if (firstCodeElement == null) {
					firstCodeElement = currentCodeElement;

					firstCodeElement
							.setTexte("\u0012context."
									+ argType
									+ "("
									+ argContext
									+ ","
									+ argPSC.getName()
									+ ")"
									+ '\u0013');

					// This map is static and shared by all instances. A second fragment under the
					// same PSC name replaces the first.
					MAP_PSC_NAME_TO_FRAGMENT
							.put(argPSC.getName(),
									argFragmentText);
				} else {
					// Later elements are removed from the live specification by object, which
					// keeps the rewritten first element in place.
					argOperationMappingTemplate.getSpecification()
							.remove(currentCodeElement);
				}
			}
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/replaceMergedCodeElements : "
							+ e.getMessage());
		}
	}

	private String extractFragment(OperationMappingTemplate argOperationMappingTemplate,
			String argContext, int argBegin, int argEnd) {
		try {
			String result = "";

			for (int i = argBegin; i <= argEnd; i++) {
				String text =
						argOperationMappingTemplate.getSpecification().get(i).getOnlyTexteType() + " ";

				// Rewrites a link to the parent as a link to the current context
				if (text.contains("[\u0014")) {
					int indexOpen = text.indexOf('\u0012');
					int indexClose = text.indexOf('\u0015');
					String before = "";
					if (indexOpen > 1) {
						before = text.substring(0, indexOpen);
					}
					String middle = text.substring(indexClose + 10 + 1, text.length());
					middle = "\u0012current" + Utilities.up1(argContext) + middle;
					text = before + middle.replace('\u0015', '\u0013');
				}

				result += text;
			}

			return result;
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/extractFragment : " + e.getMessage());
		}
	}

}
