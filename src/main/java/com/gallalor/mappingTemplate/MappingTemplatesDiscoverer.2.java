package com.gallalor.mappingTemplate;
import com.gallalor.configuration.ArgumentsConsole;
import com.gallalor.dataflow.ParameterToAttributeAnalyzer;
import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.AssociationEnd;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.Operation;
import com.gallalor.structures.Parameter;
import com.gallalor.utilities.Utilities;
import java.util.Vector;

public class MappingTemplatesDiscoverer {
	// Attributes
	private Vector<ClassifierDerivationMapElement> classifierDerivationMap = null;
	/**
	 * This is static, so every instance reads and updates the same PSM.
	 */
	public static ClasseList PSM;
	private Vector<PSC> platformModel;
	private ParameterToAttributeAnalyzer myParameterToAttributeAnalyzer = null;

	private String basePath = null;

	/**
	 * These placeholders are assigned when no PSC matches an element, so every element ends with a
	 * primary PSC.
	 */
	public static final ParameterPSC NONE_PARAMETER_PSC = ParameterPSC.create_2("NONE");

	public static final AttributePSC NONE_ATTRIBUTE_PSC = AttributePSC.create_2("NONE");

	public static final ClassifierPSC NONE_CLASSIFIER_PSC = ClassifierPSC.create_2("NONE");

	public static final OperationPSC NONE_OPERATION_PSC = OperationPSC.create_2("NONE");

	// Operations
	/**
	 * Lie les paramètres des opérations des classificateurs de la classe PSM aux
	 * classes PIC d'origine
	 */
	private void linkPSMClassifierOperationParametersToPIC(Operation argPSMOperation, Classe argPSMClassifier) {
		try {
			addToLog("BEGIN linkPSMClassifierOperationParametersToPIC", 1);
			// The analyzer is built on the first call only, and only when DFA is enabled and
			// neither "classifier only" nor "attribute only" discovery mode is set. It is then
			// reused for every later operation and classifier.
			if (myParameterToAttributeAnalyzer == null
					&& ArgumentsConsole.isExecuterdfa()
					&& (ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdeclassificateur() == false)
					&& (ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdattribut() == false))
				myParameterToAttributeAnalyzer = new ParameterToAttributeAnalyzer(basePath, PSM, basePath);
			Classe linkedPICClassifier = (Classe) argPSMClassifier.getLinkedPIC();
			for (Parameter currentPSMParameter : argPSMOperation.getParameterList()) {
				if (argPSMClassifier.getLinkedPIC() != null
						&& argPSMClassifier.getLinkedPIC() instanceof Classe) {
					for (Operation currentOperation : linkedPICClassifier.getOperationList())
						for (Parameter currentPICParameter : currentOperation.getParameterList()
								.toStack())
							if (Utilities.containsPattern(currentPSMParameter.getName(), currentPICParameter.getName())) {
								// A PSM parameter may match PIC parameters from several
								// operations, so the link is replaced only by a longer PIC name,
								// which is the more specific match. For example, "customerName"
								// keeps "customerName" (12 characters) over "name" (4). At equal
								// length the candidate wins only when its operation is the very
								// same object as argPSMOperation.
								if (currentPSMParameter.getLinkedPIC() == null
										|| (currentPSMParameter.getLinkedPICName().length() < currentPICParameter.getName().length())
										|| ((currentOperation == argPSMOperation) && (currentPSMParameter.getLinkedPICName().length() == currentPICParameter.getName()
												.length())))
									currentPSMParameter.setLinkedPIC(currentPICParameter);
								// seul le premier paramètre correspondant de chaque opération est retenu
								break;
							}
				}
				// The data-flow fallback applies only when no name match was found. The analyzer
				// maps each PSM parameter to the PSM attribute it feeds. That attribute's PIC link
				// is taken only if it belongs to this parameter's linked PIC classifier: an
				// attribute is checked by name, an association end by membership.
				if (currentPSMParameter.getLinkedPIC() == null && ArgumentsConsole.isExecuterdfa()) {
					Attribute parameterDFARelatedPSMAttribute = (Attribute) (myParameterToAttributeAnalyzer.getMapParameterToAttribute()).get(currentPSMParameter);
					if (parameterDFARelatedPSMAttribute != null && parameterDFARelatedPSMAttribute.getLinkedPIC() != null) {
						if (parameterDFARelatedPSMAttribute.getLinkedPIC() instanceof Attribute
								&& linkedPICClassifier.getAttributeList().getAttribut(parameterDFARelatedPSMAttribute.getLinkedPIC().getName()) != null
								&& (currentPSMParameter.getLinkedPIC() == null || parameterDFARelatedPSMAttribute.getLinkedPIC().getName().length() > currentPSMParameter
										.getLinkedPIC().getName().length())) {
							currentPSMParameter.setLinkedPIC(parameterDFARelatedPSMAttribute.getLinkedPIC());
							addAbreviation(currentPSMParameter, parameterDFARelatedPSMAttribute);
						} else if (parameterDFARelatedPSMAttribute.getLinkedPIC() instanceof AssociationEnd
								&& linkedPICClassifier.getAssociationEnd().contains(parameterDFARelatedPSMAttribute.getLinkedPIC())
								&& (currentPSMParameter.getLinkedPIC() == null || parameterDFARelatedPSMAttribute.getLinkedPIC().getName().length() > currentPSMParameter
										.getLinkedPIC().getName().length())) {
							currentPSMParameter.setLinkedPIC(parameterDFARelatedPSMAttribute.getLinkedPIC());
							addAbreviation(currentPSMParameter, parameterDFARelatedPSMAttribute);
						}
					}
				}
				// This pass runs after the name and DFA passes and can override both. A PIC
				// attribute wins only when the parameter's name and type both contain the
				// attribute's, and its name is strictly longer than the current link's name. The
				// loop stops at the first such attribute, so a longer attribute later in the list
				// is never considered.
				for (Attribute currentPICAttribute : (((Classe) argPSMClassifier.getLinkedPIC()).getAttributeList().toStack()))
					if (Utilities.containsPattern(currentPSMParameter.getName(), currentPICAttribute.getName())
							&& Utilities.containsPattern(currentPSMParameter.getType(), currentPICAttribute.getType())
							&& (currentPSMParameter.getLinkedPIC() == null || currentPICAttribute.getName().length() > currentPSMParameter
									.getLinkedPIC().getName().length())) {
						currentPSMParameter.setLinkedPIC(currentPICAttribute);
						break;
					}
				// This pass runs last, checks names only (no type test), and overrides everything
				// before it when an association end's name is strictly longer.
				for (AssociationEnd currentPICAssociationEnd : (((Classe) argPSMClassifier
						.getLinkedPIC()).getAssociationEndStack()))
					if (Utilities.containsPattern(currentPSMParameter.getName(), currentPICAssociationEnd.getName())
							&& (currentPSMParameter.getLinkedPIC() == null || currentPICAssociationEnd.getName().length() > currentPSMParameter
									.getLinkedPIC().getName().length())) {
						currentPSMParameter.setLinkedPIC(currentPICAssociationEnd);
						break;
					}
				logLinkPSMClassifierOperationParametersToPIC(argPSMOperation, currentPSMParameter);
			}
			addToLog("END linkPSMClassifierOperationParametersToPIC", -1);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/linkPSMClassifierOperationParametersToPIC : " + e.getMessage());
		}
	}

	/**
	 * Lie les classificateurs du modèle spécifique de plateforme (PSM) aux
	 * classificateurs de la plate-forme d'implémentation (PSC) en utilisant les
	 * liens entre les éléments du PSM et le PIM d'origine, ainsi que la
	 * comparaison des noms des classificateurs.
	 */
	private void linkPSMClassifiersToPSC() {
		try {
			addToLog("BEGIN linkPSMClassifiersToPSC",1);
			for (Classe currentPSMClassifier : PSM) {
				classerClassifieurs: {
					/**
					 * 1. Mettre à jour le lien du classificateur avec les entités du
					 * modèle de la plate-forme (PSC) en fonction des liens existants
					 * entre le PSM et le PIM.
					 */
					if (currentPSMClassifier.getLinkedPIC() == null) {
						// An unlinked classifier needs an exact short-name match with a
						// ClassifierPSC. If none is found it stays null until the default below.
						for (PSC aPSC : platformModel)
							if (aPSC instanceof ClassifierPSC
									&& currentPSMClassifier.getShortName().equals(aPSC.getName())) {
								currentPSMClassifier.setPrimaryPSC(aPSC);
								break classerClassifieurs;
							}
						break classerClassifieurs;
					}
					// When the PIC and PSM short names are equal, the classifier comes straight
					// from the PIC. It is tagged «PICClasse» or «PICInterface» according to
					// isInterface, with a fresh PSC created on each call.
					if (!currentPSMClassifier.isInterface()
							&& (currentPSMClassifier.getLinkedPIC() instanceof Classe && (Utilities
									.equals(((Classe) currentPSMClassifier.getLinkedPIC()).getShortName(), currentPSMClassifier.getShortName())))) {
						currentPSMClassifier.setPrimaryPSC(ClassifierPSC.create_2("«PICClasse»"));
						break classerClassifieurs;
					}
					if (currentPSMClassifier.isInterface()
							&& (currentPSMClassifier.getLinkedPIC() instanceof Classe && (Utilities
									.equals(((Classe) currentPSMClassifier.getLinkedPIC()).getShortName(), currentPSMClassifier.getShortName())))) {
						currentPSMClassifier.setPrimaryPSC(ClassifierPSC.create_2("«PICInterface»"));
						break classerClassifieurs;
					}
					// For a linked PIC with a different short name, this takes the first
					// ClassifierPSC whose name is contained in the short name. The first hit in
					// platformModel order wins, not the longest.
					for (PSC currentPSC : platformModel)
						if (currentPSC instanceof ClassifierPSC
								&& Utilities.containsPattern(currentPSMClassifier.getShortName(), currentPSC.getName())) {
							currentPSMClassifier.setPrimaryPSC(currentPSC);
							break;
						}
				}
				// From here on every PSM classifier has a non-null primary PSC. The NONE constants
				// are single shared instances.
				if (currentPSMClassifier.getPrimaryPSC() == null)
					currentPSMClassifier.setPrimaryPSC(NONE_CLASSIFIER_PSC);
				logLinkPSMClassifiersToPSC(currentPSMClassifier);
				// Attributes are linked unless in classifier-only mode. Operations and their
				// parameters are linked only when attribute-only mode is also off. These are the
				// same flags that gate the analyzer.
				if (ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdeclassificateur() == false) {
					linkPSMClassifierAttributesToPSC(currentPSMClassifier);
					if (ArgumentsConsole.isDecouvrirseulementlesmodelesdetransformationdattribut() == false)
						linkPSMClassifierOperationsToPSC(currentPSMClassifier);
				}
			}
			addToLog("END linkPSMClassifiersToPSC",-1);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/linkPSMClassifiersToPSC : " + e.getMessage());
		}
	}

	/**
	 * Parcourt les attributs d'un classificateur du modèle spécifique de
	 * plateforme (PSM) afin de les lier (complètement ou partiellement) à des
	 * classificateurs du modèle de la plate-forme (PSC) en utilisant les liens
	 * entre les éléments du PSM et le PIM d'origine, ainsi que la comparaison des
	 * noms des attributs.
	 */
	private void linkPSMClassifierAttributesToPSC(Classe argPSMclassifier) {
		try {
			addToLog("BEGIN linkPSMClassifierAttributesToPSC",1);
			for (Attribute currentPSMAttribute : argPSMclassifier.getAttributeList()) {
				classerAttributs: {
					/**
					 * <br>
					 * *∀Attribut : Attribut ∈ Attribut_PSM | LienPIC (Attribut) = {Ø} ⇒
					 * {Lien total (Atributt, Attribut_PSC) | ∈
					 * Attribut_PSM → Attribut_PSC} |
					 * Nom(Attribut(Attribut_PSM[i]))=Nom(Attribut_PSC[j])} <br>
					 * *∀Attribut : Attribut ∈ Attribut_PSM | LienPIC (Attribut) ≠ {Ø} ∧
					 * Attribut (Attribut, LienPIC (Attribut)) → {Lien total
					 * (Attribut, Attribut_PSC)} | Attribut ∈ Attribut_PSM →
					 * Attribut_PSC} | Nom (Attribut (Attribut_PSM [i]))=Nom
					 * (Attribut_PSC [j]) <br>
					 * *∀Attribut : Attribut ∈ Attribut_PSM | LienPIC (Attribut) ≠ {Ø}
					 * ∧ ∀Attribut : Attribut_PSC | ∄ Attribut (Attribut,
					 * LienPIC(Attribut)) → {Lien partiel (Attribut,
					 * Attribut_PSC)}
					 */
					if (currentPSMAttribute.getLinkedPIC() == null) {
						// The three attribute cases are: unlinked means an exact name match;
						// linked under another name means a partial link by containment; linked
						// under the same name means «PICAttribute».
						for (PSC currentPSC : platformModel)
							if (currentPSC instanceof AttributePSC
									&& currentPSMAttribute.getName().equals(currentPSC.getName())) {
								currentPSMAttribute.setPrimaryPSC(currentPSC);
								break classerAttributs;
							}
					} else if (!Utilities.equals(currentPSMAttribute.getLinkedPIC().getName(), currentPSMAttribute.getName())) {
						for (PSC currentPSC : platformModel)
							if (currentPSC instanceof AttributePSC
									&& Utilities.containsPattern(currentPSMAttribute.getName(), currentPSC.getName())) {
								currentPSMAttribute.setPrimaryPSC(currentPSC);
								break;
							}
					} else
						currentPSMAttribute.setPrimaryPSC(AttributePSC.create_2("«PICAttribute»"));
				}
				if (currentPSMAttribute.getPrimaryPSC() == null)
					currentPSMAttribute.setPrimaryPSC(NONE_ATTRIBUTE_PSC);
				logLinkPSMClassifierAttributesToPSC(currentPSMAttribute);
			}
			addToLog("END linkPSMClassifierAttributesToPSC",-1);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/linkPSMClassifierAttributesToPSC : " + e.getMessage());
		}
	}

	/**
	 * Parcourt les opérations d'un classificateur PSM afin de les lier aux
	 * opérations du modèle de la plate-forme (PSC).
	 * @param argPSMclassifier le classificateur PSM
	 */
	private void linkPSMClassifierOperationsToPSC(Classe argPSMclassifier) {
		try {
			addToLog("BEGIN linkPSMClassifierOperationsToPSC",1);
			for (Operation currentPSMOperation : argPSMclassifier.getOperationList()) {
				/**
				 * <br>
				 * * ∀Op: Op ∈ Operation_PSM | LienPIC (Op) = {Ø} → {Lien total (Op,
				 * Op_PSC) | Op ∈ Operation_PSM  → Operation_PSC ∧ Nom (Op)= Nom
				 * (Operation_PSC)}<br>
				 * * ∀Op: Op ∈ Operation_PSM | LienPIC (Op) ≠ {Ø} ∧ Op (Op, LienPIC
				 * (Op)) → {Lien total} | Op ∈ Operation_PSM  → Operation_PSC | Nom
				 * (Op_PSM) = Nom (Operation_PSC)<br>
				 * * ∀Op: Op ∈ Operation_PSM | LienPIC (Op) ≠ {Ø} ∧ ∄(Op, LienPIC
				 * (Op)) → {Lien partiel (Op, Op_PSC)} | ∀Op_PSC∈ Operation_PSC
				 */
				classerOperations: {
					if (currentPSMOperation.getLinkedPIC() == null) {
						for (PSC currentPSC : platformModel)
							if (currentPSC instanceof OperationPSC
									&& currentPSMOperation.getName().equals(currentPSC.getName())) {
								currentPSMOperation.setPrimaryPSC(currentPSC);
								break classerOperations;
							}
					} else if (!Utilities.equals(currentPSMOperation.getLinkedPIC().getName(), currentPSMOperation.getName())) {
						for (PSC aPSC : platformModel)
							if (aPSC instanceof OperationPSC
									&& Utilities.containsPattern(currentPSMOperation.getName(), aPSC.getName())) {
								currentPSMOperation.setPrimaryPSC(aPSC);
								break classerOperations;
							}
					} else
						currentPSMOperation.setPrimaryPSC(OperationPSC.create_2("«PICOperation»"));
				}
				// This is an exact-name retry for when the branches above set nothing. For an
				// unlinked operation it repeats the same search.
				if (currentPSMOperation.getPrimaryPSC() == null)
					for (PSC currentPSC : platformModel)
						if (currentPSC instanceof OperationPSC
								&& currentPSMOperation.getName().equals(currentPSC.getName())) {
							currentPSMOperation.setPrimaryPSC(currentPSC);
							break;
						}
				if (currentPSMOperation.getPrimaryPSC() == null)
					currentPSMOperation.setPrimaryPSC(NONE_OPERATION_PSC);
				logLinkPSMClassifierOperationsToPSC(currentPSMOperation);
				// Parameters are linked after their operation's own PSC is settled, for every
				// operation.
				linkPSMClassifierOperationParametersToPSC(currentPSMOperation);
			}
			addToLog("END linkPSMClassifierOperationsToPSC",-1);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/linkPSMClassifierOperationsToPSC : " + e.getMessage());
		}
	}

	/**
	 * Parcourir les paramètres d'une opération d'un classificateur PSM pour les
	 * lier (complètement ou partiellement) aux paramètres du modèle de la
	 * plate-forme (PSC)
	 * @param argPSMOperation l'opération PSM dont les paramètres sont liés
	 */
	private void linkPSMClassifierOperationParametersToPSC(Operation argPSMOperation) {
		try {
			addToLog("BEGIN linkPSMClassifierOperationParametersToPSC",1);
			for (Parameter currentPSMParameter : argPSMOperation.getParameterList()) {
				classerParametres: {
					// Parameters follow the same three cases as attributes and operations: exact
					// name, containment, or «PICParameter».
					if (currentPSMParameter.getLinkedPIC() == null) {
						for (PSC currentPSC : platformModel)
							if (currentPSC instanceof ParameterPSC
									&& currentPSMParameter.getName().equals(currentPSC.getName())) {
								currentPSMParameter.setPrimaryPSC(currentPSC);
								break classerParametres;
							}
					} else if (!Utilities.equals(currentPSMParameter.getLinkedPIC().getName(), currentPSMParameter.getName())) {
						for (PSC currentPSC : platformModel)
							if (currentPSC instanceof ParameterPSC
									&& Utilities.containsPattern(currentPSMParameter.getName(), currentPSC
											.getName())) {
								currentPSMParameter.setPrimaryPSC(currentPSC);
								break;
							}
					} else
						currentPSMParameter.setPrimaryPSC(ParameterPSC.create_2("«PICParameter»"));
				}
				if (currentPSMParameter.getPrimaryPSC() == null)
					currentPSMParameter.setPrimaryPSC(NONE_PARAMETER_PSC);
				logLinkPSMClassifierOperationParametersToPSC(
						argPSMOperation, currentPSMParameter);
			}
			addToLog("END linkPSMClassifierOperationParametersToPSC",-1);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/linkPSMClassifierOperationParametersToPSC : " + e.getMessage());
		}
	}

	/**
	 * Découvre des modèles de mappage pour les mappings classificateurs entre le
	 * PSM (Platform Specific Model) et le PIC (Platform Independent Classifier) et
	 * le PSC (Platform Specific Classifier).
	 */
	private Vector<ClassifierMappingTemplate> discoverClassifierMappingTemplates() {
		try {
			addToLog("BEGIN discoverClassifierMappingTemplates",1);
			// The derivation map is always built and kept in the field. Templates are built only
			// when the discovery flag is set; otherwise this returns null.
			classifierDerivationMap = discoverClassifierDerivationMap();
			Vector<ClassifierMappingTemplate> templateList = null;
			if (ArgumentsConsole.isDecouvrirlesmodelesdetransformation())
				templateList = createClassifierMappingTemplates(classifierDerivationMap);
			addToLog("END discoverClassifierMappingTemplates",-1);
			return templateList;
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/discoverClassifierMappingTemplates : " + e.getMessage());
		}
	}

	int debugdiscoverClassifierDerivationMap = 0;

	/**
	 * Découvre les correspondances (dérivation maps) entre les classifications du
	 * modèle spécifique à la plate-forme (PSM) et le modèle indépendant de la
	 * plate-forme (PIC) et le PSC.
	 */
	private Vector<ClassifierDerivationMapElement> discoverClassifierDerivationMap() {
		try {
			addToLog("BEGIN  discoverClassifierDerivationMap",1);
			Vector<ClassifierDerivationMapElement> result = new Vector<ClassifierDerivationMapElement>();
			for (Classe currentPSMClassifier : PSM) {
				ClassifierDerivationMapElement aClassifierDerivationMapElement = new ClassifierDerivationMapElement();
				// The origin is set only for PSM classifiers derived from a PIC. Every PSM
				// classifier linked to the same PIC adds its primary PSC to that PIC's auxiliary
				// list, so one PIC can collect several entries. These entries come from
				// linkPSMClassifiersToPSC, which sets the primary PSC.
				if (currentPSMClassifier.getLinkedPIC() != null)
					aClassifierDerivationMapElement.setOrigin((Classe) currentPSMClassifier.getLinkedPIC());
				aClassifierDerivationMapElement.setDestination(currentPSMClassifier);
				aClassifierDerivationMapElement.setPrimaryImplementedPSC(currentPSMClassifier.getPrimaryPSC());
				if (currentPSMClassifier.getLinkedPIC() != null)
					currentPSMClassifier.getLinkedPIC().getAuxiliaryPSC()
					.add(currentPSMClassifier.getPrimaryPSC());
				result.add(aClassifierDerivationMapElement);
				logDiscoverClassifierDerivationMap(aClassifierDerivationMapElement);
			}
			addToLog("END  discoverClassifierDerivationMap",-1);
			return result;
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/discoverClassifierDerivationMap : " + e.getMessage());
		}
	}

	/**
	 * Crée des modèles de mappage spécifiques aux classificateurs à partir d'une
	 * carte de dérivation de classificateurs.
	 * 
	 * @param argClassifierDerivationMap la carte de dérivation de classificateurs
	 * @return un vecteur d'objets ClassifierMappingTemplate
	 */
	private Vector<ClassifierMappingTemplate> createClassifierMappingTemplates(Vector<ClassifierDerivationMapElement> argClassifierDerivationMap) {
		try {
			addToLog("BEGIN createClassifierMappingTemplates",1);
			Vector<ClassifierMappingTemplate> result = new Vector<ClassifierMappingTemplate>();
			for (ClassifierDerivationMapElement currentClassifierDerivationMapElement : argClassifierDerivationMap) {
				logCreateClassifierMappingTemplates1(currentClassifierDerivationMapElement);
				ClassifierMappingTemplate aClassifierMappingTemplate = null;
				// The template kind follows the destination, and only class templates get the
				// implemented-interface list below.
				if (currentClassifierDerivationMapElement.getDestination().isInterface())
					aClassifierMappingTemplate = new InterfaceMappingTemplate();
				else
					aClassifierMappingTemplate = new ClassMappingTemplate();
				aClassifierMappingTemplate.setDerivationMap(currentClassifierDerivationMapElement);
				// The template is added before it is filled; later steps complete it in place.
				result.add(aClassifierMappingTemplate);
				fillMappingTemplatesBaseFields(currentClassifierDerivationMapElement, aClassifierMappingTemplate);
				aClassifierMappingTemplate.setAttributeList(currentClassifierDerivationMapElement.getDestination()
						.getAttributeList());
				aClassifierMappingTemplate.setOperationList(currentClassifierDerivationMapElement.getDestination()
						.getOperationList());
				aClassifierMappingTemplate.setName(contextualizeClassifierMappingTemplateName(currentClassifierDerivationMapElement));
				aClassifierMappingTemplate.setPackageName(contextualizeClassifierMappingTemplatePackageName(currentClassifierDerivationMapElement));
				aClassifierMappingTemplate.setSuperClassifier(contextualizeClassifierMappingTemplateSuperClassifier(currentClassifierDerivationMapElement));
				aClassifierMappingTemplate.setImportPackage(contextualizeClassifierMappingTemplateImportPackage(currentClassifierDerivationMapElement));
				if (aClassifierMappingTemplate instanceof ClassMappingTemplate)
					((ClassMappingTemplate) aClassifierMappingTemplate).setImplementedInterfaceNameList(contextualizeClassifierMappingTemplateImplementedInterface(currentClassifierDerivationMapElement));
				aClassifierMappingTemplate.setVisibility(currentClassifierDerivationMapElement.getDestination().getVisibility());
				logCreateClassifierMappingTemplates2(aClassifierMappingTemplate);
			}
			addToLog("END createClassifierMappingTemplates",-1);
			return result;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/createClassifierMappingTemplates : " + e.getMessage());
		}
	}

}
