package com.gallalor.mappingTemplate;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.AssociationEnd;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.CodeElement;
import com.gallalor.structures.CodeRange;
import com.gallalor.structures.Identifier;
import com.gallalor.structures.Operation;
import com.gallalor.structures.Parameter;
import com.gallalor.utilities.Utilities;
import java.util.HashMap;
import java.util.Vector;

public class MappingTemplatesDiscoverer {

	/**
	 * Liste des PSC générées pour la méthode
	 * {@link #createPSCFromAStringType(String , String)}
	 */
	private static Vector<String> PSCNames = new Vector<String>();
	/**
	 * The static field is shared by every instance of the discoverer.
	 */
	private static MappingTemplates mappingTemplates = new MappingTemplates();
	public static ClasseList PSM;

	private HashMap<Identifier, MappingTemplate> mapIdentifierMappingTemplate = null;
	
	/**
	 * <p>
	 * Cette fonction crée une PSC dont le nouveau nom généré n'existe pas
	 * dans la liste {@link #PSCNames}.
	 * </p>
	 * 
	 * @param argContext le contexte d'un élement de code
	 * @param argName le texte d'un élement de code 
	 * @return la PSC créée
	 */
	private PSC createPSCFromAStringType(String argContext,
			String argName) {
		try {
			String newPSCName = Utilities.removeNonAlphanumericCharacters(argName);
			String alphaPSCName = newPSCName;
			// The first candidate is the cleaned name with "1" appended. If that is taken, the
			// loop checks base+"1" once more before it moves on to base+"2", base+"3" and so on.
			// For example, with "X1" and "X2" taken, the name returned is "X3".
			newPSCName += 1;

			// On génère les noms jusqu'à avoir un nom
			// inexistant dans la liste
			int cpt = 1;
			// PSCNames is static, so names are unique across all instances and all calls. Nothing
			// here ever clears it.
			while (PSCNames.contains(newPSCName)) {
				newPSCName = alphaPSCName + (cpt++);
			}

			// Lowercasing makes the prefix tests below case-insensitive. A null context throws
			// here and ends in an InternalException.
			argContext = argContext.toLowerCase();
			PSC result = null;

			// on commence par vérifier si le contexte contient un text
			// relatif à une AssociationEnd.
			if (argContext.startsWith("associationend"))
				result = AssociationEndPSC.create_2(newPSCName);
			else if (argContext.startsWith("attribute"))
				result = AttributePSC.create_2(newPSCName);
			else if (argContext.startsWith("name."))
				result = PSC.create(newPSCName);
			else {
				Utilities.afficherSurConsole("\nmergeCloneFragment:extractFragmentContext 4!");
				System.exit(0);
			}
			// The name is recorded only after a PSC has been built for it, so a context that
			// matches none of the prefixes reserves no name.
			PSCNames.add(newPSCName);
			return result;

		} catch (Exception e) {
			// Only the message of the original exception is carried into the InternalException.
			throw new InternalException("MappingTemplatedDiscover/"
					+ "createPSCFromAStringType : " + e.getMessage());
		}
	}
	
	private void fillMapIdentifierMappingTemplate() {
	    try {
	        // The map is rebuilt on each call. An identifier listed by several templates ends up
	        // mapped to the last one iterated.
	        this.mapIdentifierMappingTemplate = new HashMap<Identifier, MappingTemplate>();

	        for (MappingTemplate currentMappingTemplate : this.mappingTemplates
	                .getAllTemplates()) {
	            for (Identifier currentIdentifier : currentMappingTemplate
	                    .getPSMElements()) {
	                this.mapIdentifierMappingTemplate.put(currentIdentifier,
	                        currentMappingTemplate);
	            }
	        }
	    } catch (Exception e) {
	        throw new InternalException(
	                "MappingTemplatedDiscover/fillMapIdentifierMappingTemplate : "
	                        + e.getMessage());
	    }
	}

	private void generalizeParameters() {
        try {
            // Every PSM element of a ParameterMappingTemplate is cast to Parameter. If a parameter
            // belongs to several templates, the last one iterated wins.
            HashMap<Parameter, ParameterMappingTemplate> mapParameterToParameterMappingTemplate = new HashMap<Parameter, ParameterMappingTemplate>();

            for (ParameterMappingTemplate currentParameterMappingTemplate : this
                    .getMappingTemplates().getParameterMappingTemplates()) {
                for (Identifier currentIdentifier : currentParameterMappingTemplate
                        .getPSMElements()) {
                    Parameter currentParameter = (Parameter) currentIdentifier;
                    mapParameterToParameterMappingTemplate.put(
                            currentParameter, currentParameterMappingTemplate);
                }
            }

            addToLog("BEGIN generalizeParameters", 1);
            for (OperationMappingTemplate currentMappingTemplate : this
                    .getMappingTemplates().getOperationMappingTemplates()) {
                HashMap<ParameterMappingTemplate, Vector<Parameter>> mapParameterMappingTemplateToParameter = new HashMap<ParameterMappingTemplate, Vector<Parameter>>();

                // A group needs at least two parameters, so operations with fewer are skipped.
                if (currentMappingTemplate.getParameterList().size() > 1) {
                    for (Object currentParameter : currentMappingTemplate
                            .getParameterList()) {
                        ParameterMappingTemplate currentParameterMappingTemplate = mapParameterToParameterMappingTemplate
                                .get(currentParameter);
                        Vector<Parameter> parameters = mapParameterMappingTemplateToParameter
                                .get(currentParameterMappingTemplate);
                        if (parameters == null) {
                            parameters = new Vector<Parameter>();
                            mapParameterMappingTemplateToParameter.put(
                                    currentParameterMappingTemplate, parameters);
                        }
                        // Every entry must still be a Parameter at this point. A Formula added by
                        // an earlier pass would fail this cast and end in an InternalException.
                        parameters.add((Parameter) currentParameter);
                    }

                    for (ParameterMappingTemplate currentParameterMappingTemplate : mapParameterMappingTemplateToParameter
                            .keySet()) {
                        Vector<Parameter> parameters = mapParameterMappingTemplateToParameter
                                .get(currentParameterMappingTemplate);
                        // A parameter that is alone with its template is left unchanged.
                        if (parameters.size() > 1) {
                            addToLog(
                                    "BEGIN pour le classifierMappingTemplate : "
                                            + currentMappingTemplate.getName(),
                                    1);
                            // All parameters of the group are removed and one Formula is appended
                            // at the end, while the other parameters keep their order. For
                            // example, with a and c calling T and b calling U, the list a, b, c
                            // becomes b, Formula(T).
                            currentMappingTemplate.getParameterList().removeAll(
                                    parameters);
                            addToLog("Les parametres : " + parameters
                                    + " appelent le même template.", 0);
                            addToLog("Remplace par : mergeParameters("
                                    + currentParameterMappingTemplate
                                            .getContext()
                                    + ", call_template("
                                    + currentParameterMappingTemplate
                                            .getName() + "))", 0);
                            addToLog(
                                    "END pour le classifierMappingTemplate : "
                                            + currentMappingTemplate.getName(),
                                    -1);
                            Formula formule = new Formula(
                                    currentParameterMappingTemplate.getContext(),
                                    currentParameterMappingTemplate);
                            currentMappingTemplate.getParameterList().add(
                                    formule);
                        }
                    }
                }
            }
            addToLog("END generalizeParameters", -1);
        } catch (Exception e) {
            throw new InternalException(
                    "MappingTemplatedDiscover/generalizeParameters : "
                            + e.getMessage());
        }
    }
	
	private void generalizeAttributes() {
        try {
            // With no attribute templates there is nothing to group, so the method returns before
            // logging anything.
            if (this.getMappingTemplates().getAttributeMappingTemplates() == null
                    || this.getMappingTemplates().getAttributeMappingTemplates().size() == 0)
                return;

            HashMap<Attribute, AttributeMappingTemplate> mapAttributeToAttributeMappingTemplate = new HashMap<Attribute, AttributeMappingTemplate>();

            for (AttributeMappingTemplate currentAttributeMappingTemplate : this
                    .getMappingTemplates().getAttributeMappingTemplates()) {
                for (Identifier currentIdentifier : currentAttributeMappingTemplate
                        .getPSMElements()) {
                    // Every PSM element of an AttributeMappingTemplate is cast to Attribute. If an
                    // attribute belongs to several templates, the last one iterated wins.
                    Attribute currentAttribute = (Attribute) currentIdentifier;
                    mapAttributeToAttributeMappingTemplate.put(
                            currentAttribute, currentAttributeMappingTemplate);
                }
            }

            addToLog("BEGIN generalizeAttributes", 1);
            for (ClassifierMappingTemplate currentMappingTemplate : this
                    .getMappingTemplates().getClassifierMappingTemplate()) {
                HashMap<AttributeMappingTemplate, Vector<Attribute>> mapAttributeMappingTemplateToAttribute = new HashMap<AttributeMappingTemplate, Vector<Attribute>>();

                if (currentMappingTemplate.getAttributeList().size() > 1) {
                    for (Object currentAttribute : currentMappingTemplate
                            .getAttributeList()) {
                        AttributeMappingTemplate currentAttributeMappingTemplate = mapAttributeToAttributeMappingTemplate
                                .get(currentAttribute);
                        Vector<Attribute> attributes = mapAttributeMappingTemplateToAttribute
                                .get(currentAttributeMappingTemplate);
                        if (attributes == null) {
                            attributes = new Vector<Attribute>();
                            mapAttributeMappingTemplateToAttribute.put(
                                    currentAttributeMappingTemplate, attributes);
                        }
                        attributes.add((Attribute) currentAttribute);
                    }

                    for (AttributeMappingTemplate currentAttributeMappingTemplate : mapAttributeMappingTemplateToAttribute
                            .keySet()) {
                        Vector<Attribute> attributes = mapAttributeMappingTemplateToAttribute
                                .get(currentAttributeMappingTemplate);
                        if (attributes.size() > 1) {
                            addToLog(
                                    "BEGIN pour le classifierMappingTemplate : "
                                            + currentMappingTemplate.getName(),
                                    1);
                            // Just as for parameters, the group is removed and a single Formula is
                            // appended at the end of the attribute list.
                            currentMappingTemplate.getAttributeList().removeAll(
                                    attributes);
                            addToLog("Les attributs : " + attributes
                                    + " appelent le même template.", 0);
                            addToLog("Remplace par : mergeAttributes("
                                    + currentAttributeMappingTemplate
                                            .getContext()
                                    + ", call_template("
                                    + currentAttributeMappingTemplate
                                            .getName() + "))", 0);
                            addToLog(
                                    "END pour le classifierMappingTemplate : "
                                            + currentMappingTemplate.getName(),
                                    -1);
                            Formula formule = new Formula(
                                    currentAttributeMappingTemplate.getContext(),
                                    currentAttributeMappingTemplate);
                            currentMappingTemplate.getAttributeList().add(
                                    formule);
                        }
                    }
                }
            }
            addToLog("END generalizeAttributes", -1);
        } catch (Exception e) {
            throw new InternalException(
                    "MappingTemplatedDiscover/generalizeAttributes : "
                            + e.getMessage());
        }
    }
	
	 /**
     * Regroupe par nom les paquetages de l'importPackage de chaque
     * {@link ClassifierMappingTemplate} et signale ceux qui se répètent.
     */
    private void generalizeImportPackages() {
        try {
            addToLog("BEGIN generalizeImportPackages", 1);
            for (ClassifierMappingTemplate currentMappingTemplate : this
                    .getMappingTemplates().getClassifierMappingTemplate()) {
                // The grouping map is rebuilt for each classifier template, so equal package names
                // are only grouped within one template.
                HashMap<String, Vector<MappingTemplateField>> mapImportPackagesMappingTemplateToImportPackages = new HashMap<String, Vector<MappingTemplateField>>();

                // On ne fait cette
                // opération que s'il y a au moins deux paquetages, car s'il y a
                // un seul là
                // pas d'enjeu de regrouper.
                if (currentMappingTemplate.getImportPackage().size() > 1) {
                    // RAPPEL :Le getImportPackage renvoie un vecteur de
                    // paquetage
                    // de type MappingTemplateField
                    for (MappingTemplateField currentImportPackages : currentMappingTemplate
                            .getImportPackage()) {
                        String currentImportPackagesTexte = currentImportPackages
                                .getName();

                        // On regroupe les ImportPackage selon leur nom.
                        Vector<MappingTemplateField> importPackages = mapImportPackagesMappingTemplateToImportPackages
                                .get(currentImportPackagesTexte);

                        // Si la clé n'existe pas déjà, on crée une nouvelle et
                        // on associe une liste avec
                        if (importPackages == null) {
                            importPackages = new Vector<MappingTemplateField>();
                            mapImportPackagesMappingTemplateToImportPackages
                                    .put(currentImportPackagesTexte,
                                            importPackages);
                        }
                        // On ajoute le paquetage que l'on est entrain
                        // d'examiner
                        importPackages.add(currentImportPackages);
                    }

                    // Ensuite on cherche un nom de paquetage qui se répète.
                    for (String currentImportPackagesMappingTexte : mapImportPackagesMappingTemplateToImportPackages
                            .keySet()) {
                        Vector<MappingTemplateField> importPackages = mapImportPackagesMappingTemplateToImportPackages
                                .get(currentImportPackagesMappingTexte);

                        // si on a plus de 1 élément, alors on a une chance de
                        // factoriser.
                        if (importPackages.size() > 1) {

                            Utilities.afficherSurConsole("TODO generalizeImportPackages");
                            break;
                        }
                    }
                }
            }

            addToLog("END generalizeImportPackages", -1);
        } catch (Exception e) {
            throw new InternalException(
                    "MappingTemplatedDiscover/generalizeImportPackages : "
                            + e.getMessage());
        }
    }

	/**
	 * <p>
	 * cette méthode traite les éléments de code selon deux étapes : <br/>
	 * 1) Ajouter les préfixes appropriées à chaque PSC ( en se basant sur les
	 * clé des préfixes )
	 * </p>
	 * <p>
	 * 2) Remplacer les identifiants par leur PSC
	 * </p>
	 */
	private void generalizeElementProperties() {
		try {
			for (OperationMappingTemplate currentOperationMappingTemplate : mappingTemplates
					.getOperationMappingTemplates()) {

				// On récupère la classe PIM d'origine de l'opération
				Classe originPimClasse = this
						.getOriginContainingClassForAnOperationDerivationMap(currentOperationMappingTemplate);

				// The specification is split and stored back before generalization. This lets the
				// text rewriting work on the split pieces, which are changed in place with
				// setTexte.
				if (currentOperationMappingTemplate.getSpecification() != null) {
					currentOperationMappingTemplate.setSpecification(this
							.splitOperationBodyCodeElmentParametrizedWithManyElements(currentOperationMappingTemplate
									.getSpecification()));
					generalizeAnElementProperties(
							currentOperationMappingTemplate.getSpecification(),
							currentOperationMappingTemplate.getPrimaryPSC(),
							originPimClasse);
				}

				if (currentOperationMappingTemplate
						.getSpecificationVariations() != null) {
					for (PSC currentPSC : currentOperationMappingTemplate
							.getSpecificationVariations().keySet()) {
						Object currentObject = currentOperationMappingTemplate
								.getSpecificationVariations().get(currentPSC);
						// Text variations are left as they are; only code variations are split and
						// generalized.
						if (currentObject instanceof String)
							// Il s'agit d'une variation texte.
							continue;
						else {
							// il s'agit d'une variation code.
							Vector<CodeElement> vectorCodeElement = splitOperationBodyCodeElmentParametrizedWithManyElements((Vector<CodeElement>) currentObject);
							currentOperationMappingTemplate
									.getSpecificationVariations().put(
											currentPSC, vectorCodeElement);
							// A code variation uses its own PSC as the base for new PSC names, not
							// the primary PSC.
							generalizeAnElementProperties(vectorCodeElement,
									currentPSC, originPimClasse);
						}

					}
				}
			}
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/ generalizeElementProperties : "
							+ e.getMessage());
		}
	}

	/**
	 * <p>
	 * Cette méthode renvoie la classe que contient l'opération associée au
	 * derivationMap
	 * <p/>
	 * 
	 * @param argCurrentOperationMappingTemplate
	 *            : le
	 *            {@link OperationMappingTemplate} à traiter.
	 * @return la {@link Classe} qui contient l'opération associé au
	 *         {@link DerivationMap} du {@link OperationMappingTemplate} en
	 *         question.
	 */
	private Classe getOriginContainingClassForAnOperationDerivationMap(
			OperationMappingTemplate argCurrentOperationMappingTemplate) {
		try {
			Operation destinationOperation = (Operation) argCurrentOperationMappingTemplate
					.getDerivationMap().getDestination();
			// The class comes from PSM's member-to-class map, so PSM must be set before this runs.
			Classe destinationClass = (Classe) PSM.getMapMembersToClass().get(
					destinationOperation);
			Classe result = null;

			for (ClassifierMappingTemplate currentClassifierMappingTemplate : mappingTemplates
					.getClassifierMappingTemplate()) {
				// This is an identity comparison, so the derivation map must hold the same Classe
				// object that PSM maps the operation to.
				if (currentClassifierMappingTemplate.getDerivationMap()
						.getDestination() == destinationClass) {
					return (Classe) currentClassifierMappingTemplate
							.getDerivationMap().getOrigin();
				}
			}
			// Returns null when no classifier template has that class as destination.
			return null;
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/ getOriginContainingClassForAnOperationDerivationMap: "
							+ e.getMessage());
		}
	}

	/** Découpe les CodeElement sans élément dont le texte contient le caractère 0x14 */
	private Vector<CodeElement> splitOperationBodyCodeElmentParametrizedWithManyElements(
			Vector<CodeElement> argVectorCodeElements) {
		try {
			Vector<CodeElement> result = new Vector<CodeElement>();

			for (CodeElement currentCodeElement : argVectorCodeElements) {
				String texte = currentCodeElement.getTexte();
				// Only free-text elements (no element) whose text contains U+0014 are split. All
				// other elements are passed through as the same objects.
				if (texte.contains("\u0014")
						&& currentCodeElement.getElement() == null) {
					// On découpe le texte en plusieurs éléments de code
					// selon le séparateur 0x13
					String[] parts = texte.split("\u0013");

					for (String currentPart : parts) {

						if (currentPart.length() >= 0) {
							if (currentPart.contains("\u0012"))
								currentPart += '\u0013';

							// Every piece keeps the type, parametrizable flag, Java element and
							// offset of the element it was cut from. Several pieces therefore
							// share one offset.
							CodeElement newCodeElement = new CodeElement(
									currentPart,
									currentCodeElement.getType(),
									currentCodeElement.isParametrizable(),
									currentCodeElement
											.getAssociatedIJavaElement(),
									currentCodeElement.getOffset());

							result.add(newCodeElement);
						}

					}
				} else
					result.add(currentCodeElement);
			}
			return result;
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/splitOperationBodyCodeElmentParametrizedWithManyElements : "
							+ e.getMessage());
		}
	}

	/**
	 * <p>
	 * Cette fonction traite les éléments parametrizés ( ce sont des codeElement
	 * dont le texte désigne un attribut ou une AssociationEnd par son nom entre
	 * deux apostrophes '') et remplace cette désignation dans le texte par une
	 * sélection sur une nouvelle PSC.
	 * </p>
	 * 
	 * 
	 * @param argVectorCodeElement
	 *            : les éléments de code à traiter.
	 * @param argPSC
	 *            : la PSC dont le nom sert de base aux nouvelles PSC.
	 * @param argPIMClasse
	 *            : la classe qui contient l'attribut ou l'AE.
	 */
	private void generalizeAnElementProperties(
			Vector<CodeElement> argVectorCodeElement, PSC argPSC,
			Classe argPIMClasse) {

		try {

			// Each BEGIN logged with 1 here is matched by an END logged with -1.
			addToLog("BEGIN removeElementProperties", 1);
			// Utilisation d'un hashMap pour retrouver les PSC déjà
			// générées dès qu'il ya plus d'une fois le même nom
			HashMap<String, PSC> deja = new HashMap<String, PSC>();

			for (CodeElement currentCodeElement : argVectorCodeElement) {
				// On retire les quatre derniers caractères du contexte
				String context = currentCodeElement.getContext();
				// The last four characters of the context are dropped before the prefix test. For
				// example, a 13-character context keeps its first 9. A context shorter than four
				// characters throws and ends in an InternalException.
				if (context != null)
					context = context.substring(0, context.length()
							- 4)
							.toLowerCase();

				String currentCodeElementName = currentCodeElement.getElement();
				// il s'agit d'une élément de la classe si les information de la
				// déclaration ont êtes trouvées
				if (context != null
						&& currentCodeElementName != null
						&& (context.startsWith("associationend") || context
								.startsWith("attribute"))) {

					// On a trouvé un codeElement qui contiens la structure qu'
					// on a besoin donc on extrait son nom
					currentCodeElementName = currentCodeElementName.substring(
							6,
							currentCodeElementName.length() - 1);

					// At this point the element name has lost its first six characters and its
					// last one. For example, a 14-character element keeps the 7 characters at
					// indices 6 to 12. Attributes are looked up first, and association ends only
					// when no attribute has that name.
					Identifier PIMElement = argPIMClasse.getAttributeList()
							.getAttribut(currentCodeElementName);

					if (PIMElement == null) {
						for (AssociationEnd currentAssociationEnd : argPIMClasse
								.getAssociationEnd()) {
							if (currentAssociationEnd.getName().equals(
									currentCodeElementName)) {
								PIMElement = currentAssociationEnd;
								break;
							}
						}
					}

					// This BEGIN is closed by the END written in logGeneralizeElementProperties,
					// so the two calls must stay paired.
					addToLog("BEGIN generalizeElementProperties", 1);
					// This is the base name for new PSCs. createPSCFromAStringType cleans it with
					// removeNonAlphanumericCharacters and appends a counter.
					String prName = argPSC.getName()
							+ "_element_";

					// On remplace le texte vue infos remplacés et la nouvelle
					// PSC créée.
					PSC newPSC = deja.get(currentCodeElementName);
					// deja is keyed by element name and lives only for this call. The same name
					// within one vector therefore reuses one PSC, but each vector (specification
					// or variation) gets its own PSCs.
					if (newPSC == null) {
						// alors on se trouve devant un nouvelle attribut non
						// encore associé à
						// une PSC
						newPSC = createPSCFromAStringType(context, prName);
						deja.put(currentCodeElementName, newPSC);
					}

					// Notre prName va contenir le nom de la nouvelle PSC(ou
					// l'élément existant).
					prName = newPSC.getName();

					// When the name matches neither an attribute nor an association end, the PSC
					// is still created and used in the text but is attached to no PIM element.
					if (PIMElement != null)
						PIMElement.getAuxiliaryPSC().add(newPSC);

					// On ajoute la PSC qui permet de déssigner l'élément
					// comme élément dynamique.
					String text = currentCodeElement.getTexte();
					String codeAvant = text;
					// String.replace rewrites every occurrence of the quoted form of this name in
					// the text, not just the first.
					text = text.replace(
							"[\u0014name='"
									+ currentCodeElementName + "'"
									+ '\u0015' + "]",
							"->select(stereotypeList->includes('" + prName + "'))");

					char bug = (char) 25;

					// Variante où le nom est entouré du caractère 25
					// au lieu d'apostrophes
					if (text.equals(codeAvant)) {

						text = text
								.replace(
										"[\u0014name="
												+ bug + currentCodeElementName
												+ bug
												+ '\u0015'
												+ "]", "->select(stereotypeList->includes('"
												+ prName + "'))");
					}

					currentCodeElement.setTexte(text);

					logGeneralizeElementProperties(prName, text, codeAvant);

				}
			}
			addToLog("END removeElementProperties", -1);

		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/  generalizeAnElementProperties : "
							+ e.getMessage());
		}

	}

	/**
	 * 
	 * @param argPrName
	 *            : Nouvelle PSC
	 * @param argText
	 *            : Texte après remplacement du code dla première variation.
	 * @param argCodeAvant
	 *            : le code avant l'opération de remplacement des éléments
	 *            specifique.
	 */
	private void logGeneralizeElementProperties(String argPrName, String argText,
			String argCodeAvant) {
		try {

			addToLog("New psc = " + argPrName, 0);
			addToLog("Code avant = "
					+ argCodeAvant.replace("\n", " ").replace("\r", " "), 0);
			addToLog("Code après = " + argText.replace("\n", " ").replace("\r", " "),
					0);
			// This closes the BEGIN logged just before the PSC lookup in
			// generalizeAnElementProperties.
			addToLog("END generalizeElementProperties", -1);
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/logGeneralizeElementProperties : "
							+ e.getMessage());
		}
	}

	/**
	 * <p>
	 * Cette méthode essaie d'extraire le contexte du fragment de code ajouté à
	 * l'operation de {@link OperationMappingTemplate} .
	 * </p>
	 * 
	 * @param argOperationMappingTemplate
	 *            : le mappingTemplate courant
	 * @param clonedCodeElementsNumber
	 *            : un ensemble de markers des fragments de code de la méthodes.
	 */
	private String extractFragmentContext(
			OperationMappingTemplate argOperationMappingTemplate,
			Vector<CodeRange> clonedCodeElementsNumber) {
		try {
			// on retourne la fonction dès la première anomalie
			String context = null;
			// Only the first CodeRange is read, from its begin to its end inclusive. An empty
			// vector throws and ends in an InternalException.
			for (int i = clonedCodeElementsNumber.firstElement().getBegin(); i <= clonedCodeElementsNumber
					.firstElement().getEnd(); i++) {
				CodeElement currentCodeElement = (CodeElement) argOperationMappingTemplate
						.getSpecification().get(i);
				String currentContext = currentCodeElement.getContext();
				if (currentContext != null) {
					// The first non-null context is kept, and an equal one changes nothing.
					if (context == null || currentContext.equals(context)) {
						context = currentContext;
						continue;
					}
					// A switch between a dotted and an undotted context takes the newer one. Two
					// different contexts that are both dotted or both undotted give null. For
					// example, "a.b" then "c" keeps "c", and a later "d" returns null.
					if (context.contains(".")
							&& !currentContext.contains(".")) {
						context = currentContext;
						continue;
					}
					if (!context.contains(".")
							&& currentContext.contains(".")) {
						context = currentContext;
						continue;
					}
					addToLog("mergeCloneFragment:extractFragmentContext 2!", 0);
					return null;

				}
			}
			// When no element in the range has a context, each element is written to the error
			// output and null is returned.
			if (context == null) {
				for (int i = clonedCodeElementsNumber.firstElement()
						.getBegin(); i <= clonedCodeElementsNumber
						.firstElement().getEnd(); i++) {
					CodeElement currentCodeElement = (CodeElement) argOperationMappingTemplate
							.getSpecification().get(i);

					if (currentCodeElement.getTexte().contains("context.")) {
						@SuppressWarnings("unused")
						String currentContext = currentCodeElement
								.getContext();
					}
					Utilities.afficherErreur("[" + i + "]" + " "
							+ currentCodeElement.getTexte() + "\t"
							+ currentCodeElement.getElement() + "\t"
							+ currentCodeElement.getContext());
				}

				addToLog("mergeCloneFragment:extractFragmentContext 3!", 0);

				return null;
			}
			return context;
		} catch (Exception e) {
			throw new InternalException(
					"MappingTemplatedDiscover/extractFragmentContext : "
							+ e.getMessage());
		}

	}


}
