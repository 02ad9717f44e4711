package com.gallalor.mappingTemplate;
import com.gallalor.configuration.ArgumentsConsole;
import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.AssociationEnd;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.Identifier;
import com.gallalor.structures.ImplementedInterface;
import com.gallalor.structures.Operation;
import com.gallalor.structures.Parameter;
import com.gallalor.utilities.Utilities;
import java.util.Vector;

/**
 * Builds mapping templates from derivation map elements that pair PSM (destination) elements with
 * their PIM origins. With contextualization on, concrete names in the destination are turned into
 * context expressions.
 */
public class MappingTemplatesDiscoverer {
	
	/**
	 * Static and null until assigned. The lookup and marking methods here dereference PSM and PIM,
	 * so both must be set before those methods run.
	 */
	public static ClasseList PSM = null;
	
	public static ClasseList PIM = null;
	
	private Vector<ClassifierDerivationMapElement> classifierDerivationMap = null;
	
	/**
	 * Links a template to its derivation element in both directions: the element's destination
	 * becomes the template's result and is added to its PSM elements, and the element gets a back
	 * reference to the template. Any failure is rethrown as an InternalException carrying the
	 * message.
	 */
	private void fillMappingTemplatesBaseFields(
			DerivationMapElement<?, ?> argDerivationMapElement,
			MappingTemplate argMappingTemplate) {
		try {
			argMappingTemplate.setAuxiliaryPSCs(argDerivationMapElement.getAuxiliaryImplementedPSCs()); 
			argMappingTemplate.setPrimaryPSC(argDerivationMapElement.getPrimaryImplementedPSC());
			argMappingTemplate.setResult(argDerivationMapElement.getDestination());
			argMappingTemplate.getPSMElements().add(argDerivationMapElement.getDestination());
			argMappingTemplate.setContext(fillATemplateContext(argDerivationMapElement)); 
			argDerivationMapElement.setMappingTemplate(argMappingTemplate);
			
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/setMappingTemplatesBaseFields : " + e.getMessage());
		}
	} //fillMappingTemplatesBaseFields

	private String contextualizeClassifierMappingTemplateName(
			ClassifierDerivationMapElement argClassifierDerivationMapElement) {
			//CONTEXT-ME
		addToLog("BEGIN contextualizeClassifierMappingTemplateName", 1);
			//DEBUG Si le MappingTemplate a une Origin contextualiser le champ MappingTemplate.name, ex: Client->xClient.
		try {
			String result = argClassifierDerivationMapElement.getDestination().getShortName();
			
			// Contextualization needs both the console flag and an origin. Otherwise the
			// destination's short name is returned as is.
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation() 
			    && argClassifierDerivationMapElement.getOrigin() != null) {
				
				// contextualise sur context.name
				result = contextualizeReplaceString(argClassifierDerivationMapElement.getDestination().getShortName(),
				                                         argClassifierDerivationMapElement.getOrigin().getName(),
				                                         "context.name");
				// result : context.name
			}
			
			addToLog("END contextualizeClassifierMappingTemplateName", -1);
			return result;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeClassifierMappingTemplateName : " + e.getMessage());
		}
	} //contextualizeClassifierMappingTemplateName

	private String contextualizeClassifierMappingTemplatePackageName(
			ClassifierDerivationMapElement argClassifierDerivationMapElement) {
			//CONTEXT-ME
		addToLog("BEGIN contextualizeClassifierMappingTemplatePackageName", 1);
			//DEBUG Si le MappingTemplate a une Origin contextualiser le champ MappingTemplate.packageName, ex: com.pim.Client->com.pim->xClient;
		try {
			String result = argClassifierDerivationMapElement.getDestination().getPackageName();
				// com.pim
				// com.pim.Livre.ui.crud
				
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()
			    && argClassifierDerivationMapElement.getOrigin() != null) {
					// result --> com.sport.pim.Livre.ui.crud
					// ((Classe)argClassifierDerivationMapElement.getOrigin()).getPackageName() --> com.sport.pim
					
				result = contextualizeReplaceString(argClassifierDerivationMapElement.getDestination().getPackageName(), argClassifierDerivationMapElement.getOrigin().getName(), "context.name");
					// result → com.sport.context.name.ui.crud
				result = contextualizeReplaceString(result, ((Classe)argClassifierDerivationMapElement.getOrigin()).getPackageName(), "context.packageName");
					// result → context.packageName.ui.crud
			}
		
			addToLog("END contextualizeClassifierMappingTemplatePackageName", -1);
			return result;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeClassifierMappingTemplateName : " + e.getMessage());
		}
	} //contextualizeClassifierMappingTemplatePackageName

	private String contextualizeClassifierMappingTemplateSuperClassifier(
			ClassifierDerivationMapElement argClassifierDerivationMapElement) {
			//CONTEXT-ME
		addToLog("BEGIN contextualizeClassifierMappingTemplateSuperClassifier", 1);

		try {
			String result = argClassifierDerivationMapElement.getDestination().getSuperClassifierName();
				// com.pim.Livre.entity.Individu, ex: com.xpim.Client
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()
					&& argClassifierDerivationMapElement.getOrigin() != null 
					&& result != null) {
				// Short name first, then package, then the PIM super class's short name and
				// package. Each step works on the previous result.
				result = contextualizeReplaceString(result, ((Classe)argClassifierDerivationMapElement.getOrigin()).getShortName(), "context.name");
					// context.name.Individu
					// context.name.entity.Individu
					// context.name.entity.context.superClassifierName
				result = contextualizeReplaceString(result, ((Classe)argClassifierDerivationMapElement.getOrigin()).getPackageName(), "context.packageName");
					// context.packageName.entity.Individu
					// context.packageName.entity.context.superClassifierName
				if (((Classe)argClassifierDerivationMapElement.getOrigin()).getSuperClassifierName() != null) {
					
					String superName = ((Classe)argClassifierDerivationMapElement.getOrigin()).getSuperClassifierName();
						// Livre → Article
						// Article → Article
					
					Classe superClass = PIM.getClassByCompleteName(superName);
					// Complete name first, short name as fallback. If neither finds the class, the
					// next line fails and the catch rethrows it as an InternalException.
					if (superClass == null) {
						superClass = PIM.getClassByShortName(superName);
					}
						
					result = contextualizeReplaceString(result, superClass.getShortName(), "context.superClassifierName");
					result = contextualizeReplaceString(result, superClass.getPackageName(), "context.superClassifierPackageName");
				}
			}	
			addToLog("END contextualizeClassifierMappingTemplateSuperClassifier", -1);
			return result;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeClassifierMappingTemplateSuperClassifier : " + e.getMessage());
		}
	} //contextualizeClassifierMappingTemplateSuperClassifier

	private Vector<String> contextualizeClassifierMappingTemplateImportPackage(
			ClassifierDerivationMapElement argClassifierDerivationMapElement) {
			//CONTEXT-ME
		addToLog("BEGIN contextualizeClassifierMappingTemplateImportPackage", 1);
		try {
			Vector<String> result = new Vector<String>();
			// Each import entry is rewritten on its own, and the result keeps the same count and
			// order as the destination's import list.
			for (String currentImportPackage : argClassifierDerivationMapElement.getDestination().getImportPackage()) {
					// com.pim.Livre.ui.crud.xxxx, ex: com.xpim.Client
				Classe orgin = (Classe)(argClassifierDerivationMapElement.getOrigin());
				// With no origin, the destination's import list is returned unchanged from inside
				// the loop. The END log call is made first so BEGIN/END stay paired. With an empty
				// import list, an empty result is returned even when the origin is null.
				if (orgin == null) {
					addToLog("END contextualizeClassifierMappingTemplateImportPackage", -1);
					return argClassifierDerivationMapElement.getDestination().getImportPackage().toVector();
				}
					// L'originalModele dans lequel a été généré la classe correspondant à l'origine
				
				if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()) {
					// Order matters because each replacement searches the output of the previous
					// one. The origin's package is substituted before its short name here, whereas
					// the name and package-name methods above do name first.
					currentImportPackage = contextualizeReplaceString(currentImportPackage, orgin.getPackageName(), "context.packageName");
						// remplacer le package de l'origine par context.packageName
					currentImportPackage = contextualizeReplaceString(currentImportPackage, orgin.getShortName(), "context.name");
						// remplacer Livre par context.name
					
					for (Classe currentDependency : orgin.getDependency()) {
							// la liste des Dependency qui relies orgin à d'autres classes.
						DependencyPSC newPSC = DependencyPSC.create_2("OriginAssociationEnd");
						// This snapshot is the only way to tell whether this dependency
						// contributed a substitution. The PSC is kept only if the string changed.
						String original = currentImportPackage;
						currentImportPackage = contextualizeReplaceString(currentImportPackage, currentDependency.getPackageName(), "context.dependencyList->selectOne(stereotypeList->includes('" + newPSC.getName() + "')).name");
						currentImportPackage = contextualizeReplaceString(currentImportPackage, currentDependency.getShortName(),   "context.dependencyList->selectOne(stereotypeList->includes('" + newPSC.getName() + "')).name");
						if (currentImportPackage.equals(original)) {
							AssociationEndPSC.delete(newPSC);
						}
						else {
							// The placeholder expression refers to the PSC by name, so the PSC
							// must stay attached to the dependency for the expression to select
							// it.
							currentDependency.getAuxiliaryPSC().add(newPSC);
						}
					}
					for (AssociationEnd currentAssociationEnd : orgin.getAssociationEnd()) {
						// A fresh PSC is created for every association end on every import entry.
						// Only those whose replacement changed the string are attached. The rest
						// are deleted below, so an unchanged entry leaves no PSCs behind.
						AssociationEndPSC newPSC = AssociationEndPSC.create_2("OriginAssociationEnd");
							// L'association partant de l'origine.
						String original = currentImportPackage;
							// original : com.sport.pim.Livre.ui.crud.Article
							// important pour le test conditionnel
							
						String currentAssociationEndTypeName = currentAssociationEnd.getType();
							// com.sport.pim.Livre.entity.Article
						Classe currentAssociationEndClass = PIM.getClassByCompleteName(currentAssociationEndTypeName);
						// Type names may be stored complete or short, so the complete-name lookup
						// is tried first with the short name as a fallback. The same pattern is
						// used for super classifiers.
						if (currentAssociationEndClass == null) {
							currentAssociationEndClass = PIM.getClassByShortName(currentAssociationEndTypeName);
								// la classe associée à l'association
						}
						
						// The full type name is replaced before the package. If it matched, the
						// package search that follows runs on text that already holds the
						// expression.
						currentImportPackage = contextualizeReplaceString(currentImportPackage, currentAssociationEndTypeName, "context.associationEndList->select(stereotypeList->includes('" + newPSC.getName() + "')).type.name->first()");
							// com.sport.pim.Livre.entity.contex.associationEndList->select(stereotypeList->includes('newPSC.getName()')).type.name->first()
							// What about when ther isn't exists associationEndList->select(...)		
						
						// currentAssociationEndClass non null
						//	ex: currentImportPackage: context.packageName.ui.crud.Article
						if ( currentAssociationEndClass != null) { 
							// Runs only when the type resolved in PIM. An unresolved type gets
							// only the full-name substitution.
							currentImportPackage = contextualizeReplaceString(currentImportPackage, currentAssociationEndClass.getPackageName(), 
									"context.associationEndList->select(stereotypeList->includes('" + newPSC.getName() + "')).type.packageName->first()");
									// com.sport.pim.Livre. context.associationEndList->select(stereotypeList->includes('newPSC.getName()')).type.packageName->first() .ui.crud
									//What about when ther isn't exists associationEndList->select(...)
							// currentAssociationEndClass == null
							//	com.sport.pim.Livre.ui.crud.Article
						}
						
							// si pas changement --> c-a-d originalModele = destinationModele
							// il n'a pas a avoir de PSCs
						if (currentImportPackage.equals(original)) {
							AssociationEndPSC.delete(newPSC);
						}
						else {
							currentAssociationEnd.getAuxiliaryPSC().add(newPSC);
						}
					}
					String originSuperClass = orgin.getSuperClassifierName();
						// le nom de la super classe de orgin, null si absente.
					
					if (originSuperClass != null) {
						// The whole super classifier name is substituted before its package, and
						// only when the origin has a super classifier.
						currentImportPackage = contextualizeReplaceString(currentImportPackage, originSuperClass, "context.superClassifier");
					}
					if (originSuperClass != null) {
						Classe sup = PIM.getClassByCompleteName(originSuperClass);
						if (sup == null) {
							sup = PIM.getClassByShortName(originSuperClass);
						}
						// A super classifier found in PIM by neither name prints a message and
						// ends the JVM with status 0, not an InternalException.
						if (sup == null) {
							Utilities.afficherSurConsole("Trouve pas sup dans contextualizeClassifierMappingTemplateImportPackage");
							System.exit(0);
						}
						// The package is substituted only when it still appears after the earlier
						// replacements.
						if (currentImportPackage.contains(sup.getPackageName())) {
							currentImportPackage = contextualizeReplaceString(currentImportPackage, sup.getPackageName(), "context.superClassifierPackageName");
						}
					}
				}
				result.add(currentImportPackage);
			}
			
			addToLog("END contextualizeClassifierMappingTemplateImportPackage", -1);
			return result;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeClassifierMappingTemplateImportPackage : " + e.getMessage());
		}
	} //contextualizeClassifierMappingTemplateImportPackage

	private Vector<String> contextualizeClassifierMappingTemplateImplementedInterface(
			ClassifierDerivationMapElement argClassifierDerivationMapElement) {
			//CONTEXT-ME
		addToLog("BEGIN contextualizeClassifierMappingTemplateImplementedInterface", 1);
		try {
			Vector<String> result = new Vector<String>();
			for (ImplementedInterface currentImplementedInterface : ((Classe)(argClassifierDerivationMapElement.getDestination())).getImplementsList()) {
			// currentImplementedInterface --> com.pim.Livre.associationEndList.xxxxxxxx, ex: com.xpim.Client xxx types d'association (OneToMany)
			String name = currentImplementedInterface.getName();
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()
				&& argClassifierDerivationMapElement.getOrigin() != null) {
				// The origin's getName() is used for every origin. The package step below applies
				// only when the origin is a Classe.
				name = contextualizeReplaceString(currentImplementedInterface.getName(), argClassifierDerivationMapElement.getOrigin().getName(), "context.name");
				if (argClassifierDerivationMapElement.getOrigin() instanceof Classe) {
					name = contextualizeReplaceString(name, ((Classe)(argClassifierDerivationMapElement.getOrigin())).getPackageName(), "context.packageName");
				}
			}
			result.add(name);
			}
			addToLog("END contextualizeClassifierMappingTemplateImplementedInterface", -1);
			return result;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeClassifierMappingTemplateImplementedInterface : " + e.getMessage());
		}
	} //contextualizeClassifierMappingTemplateImplementedInterface

	/**
	 * The attribute derivation map is always filled. Templates are built only when the discovery
	 * flag is set; otherwise this returns null, not an empty Vector.
	 */
	private Vector<AttributeMappingTemplate> discoverAttributeMappingTemplates(
			Vector<ClassifierDerivationMapElement> argClassifierDerivationMap) {
		try {
			// BEGIN passes 1 and END passes -1. An exception skips the END call.
			addToLog("BEGIN  discoverAttributeMappingTemplates", 1);
			discoverAttributeDerivationMap(argClassifierDerivationMap);
			Vector<AttributeMappingTemplate> result = null;
			if (ArgumentsConsole.isDecouvrirlesmodelesdetransformation()) {
				result = createAttributeMappingTemplates(argClassifierDerivationMap);
			}
			addToLog("END  discoverAttributeMappingTemplates", -1);
			return result;
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/discoverAttributeTemplates : " + e.getMessage());
		}
	} //discoverAttributeMappingTemplates
	
	/*
	 * Les indications fournies grace aux stereotypes dans les donnees PSM, sont 
	 * mises en corespondance avec les donnees 
	 * PIM (leurs origines).
	 * La correspondance est ajoutee a la liste attributeDerivationMap de chaque ClassifierDerivationMapElement,
	 * dont les elements sont de type AttributeDerivationMapElement.
	 */
	private void discoverAttributeDerivationMap(
			Vector<ClassifierDerivationMapElement> argClassclassifierDerivationMap) {	
		try {
			String newSConcepts="";
			addToLog("BEGIN  discoverAttributeDerivationMap", 1);
			//Pour chaque element de la liste 'classifierDerivationMap':
			for(ClassifierDerivationMapElement currentClassifierDerivationMapElement:classifierDerivationMap){
				//retrouver l'attribut de la classe PSM a qui revient un rôle dans la classe PIM:
				Vector<AttributeDerivationMapElement> attributeDerivationMap = new Vector<AttributeDerivationMapElement>();
				// Only attributes whose primary PSC is an AttributePSC get a derivation element.
				// Every other attribute adds a suggested concept line instead.
				for(Attribute currentAttribute:currentClassifierDerivationMapElement.getDestination().getAttributeList()){
					AttributeDerivationMapElement anAttributeDerivationMapElement = new AttributeDerivationMapElement();
					// Les attributs sont des 'feuilles' leurs origines est fourni par 'linkedPIC'.
					if(currentAttribute.getLinkedPIC()!=null){
						anAttributeDerivationMapElement.setOrigin(currentAttribute.getLinkedPIC());
					}
					anAttributeDerivationMapElement.setDestination(currentAttribute);
					anAttributeDerivationMapElement.setPrimaryImplementedPSC(currentAttribute.getPrimaryPSC());
					if(currentAttribute.getPrimaryPSC()==null){
						if (currentAttribute.getLinkedPIC() != null) {
							// Suggestion lines start with "A_" and end with "\n". With a linked
							// PIC, its name is passed to replacePattern with an empty replacement,
							// so it is taken out of the attribute name.
							String newConcept = "A_"+Utilities.replacePattern(currentAttribute.getName(), currentAttribute.getLinkedPIC().getName(), "")+"\n";
							newSConcepts += newConcept;
						} else {
							newSConcepts += "A_" + currentAttribute.getName() + "\n";
						}
					}else{
						if(currentAttribute.getPrimaryPSC() instanceof AttributePSC){
							anAttributeDerivationMapElement.setPrimaryImplementedPSC(currentAttribute.getPrimaryPSC());
							//Ajouter l'element a la liste attributeDerivationMap
							attributeDerivationMap.add(anAttributeDerivationMapElement);
							logDiscoverAttributeDerivationMap(currentAttribute,anAttributeDerivationMapElement);
						}else{
							if(currentAttribute.getLinkedPIC()!=null){
								//L'origine de l'argument courant
								String newConcept = "A_"+Utilities.replacePattern(currentAttribute.getName(), currentAttribute.getLinkedPIC().getName(), "")+"\n";
								newSConcepts += newConcept;
							}else{
								newSConcepts+="A_"+currentAttribute.getName()+"\n";
							} 
						}
					}
				}//fin pour chaque attribut
				//Ajouter la liste des elements construite a la liste totale:
				currentClassifierDerivationMapElement.getAttributeDerivationMap().addAll(attributeDerivationMap);
			} // fin pour chaque element de la liste 'classifierDerivationMap'
			addToLog("END  discoverAttributeDerivationMap", -1);
			// The suggestion list is printed only when at least one line was collected.
			if(newSConcepts.trim().length() != 0){
				Utilities.afficherErreur("Nouveaux PSC d'attributs conseillées:");
				Utilities.afficherErreur(newSConcepts);
			}
			return;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/discoverAttributeDerivationMap: " + e.getMessage());
		}
	}// discoverAttributeDerivationMap
	
	int debug2=0;
	
	/**
	 * Builds a PSC name from argPSC's name plus underscore-joined parts. These are the PIM class
	 * short name when found, then the operation name for a Parameter, then the containing class's
	 * primary PSC name. For example, "Get" with class "Client", operation "find" and class PSC
	 * "Entity" gives "Get_Client_find_Entity".
	 */
	private void markPSMElementWithParentPSCCombined(Identifier argPSMIdentifier,
			PSC argPSC) {
		try {
			Classe containingPSMClass = null;
			Operation containingPSMOperation = null;
			String containingPIMClassAndPSC = "";
			PSC newPSC = null;
			if (argPSMIdentifier instanceof Classe) {
				Classe containingPIMClass = (Classe)
						(argPSMIdentifier.getLinkedPIC());
				String name = argPSC.getName();
				if (containingPIMClass != null){
					containingPIMClassAndPSC+="_"+containingPIMClass.getShortName();
				}
				// For a Classe, the last part is its own primary PSC name, which must be non-null.
				// The new PSC is created through OperationPSC.
				containingPIMClassAndPSC += "_" + argPSMIdentifier.getPrimaryPSC().getName();
				name += containingPIMClassAndPSC;
				newPSC = OperationPSC.create_2(name);
			} else {
				// Non-class identifiers must be keys of PSM's member-to-class map. Otherwise the
				// next line fails and is rethrown as an InternalException.
				containingPSMClass = (Classe)(PSM.getMapMembersToClass().get(argPSMIdentifier)); //the classifier
				PSC containingPSMClassPSC = containingPSMClass.getPrimaryPSC(); //the primary implemented psc of the classifier
				Identifier originPSMClass = ((Classe)(PSM.getMapMembersToClass().get(argPSMIdentifier))).getLinkedPIC();//the origin classifier
				Classe containingPIMClass = (Classe)(PIM.getMapMembersToClass().get(originPSMClass)); //the classe corresponding to the origin

				String name = argPSC.getName();
				containingPIMClassAndPSC = "";
				if (containingPIMClass != null){
					containingPIMClassAndPSC+="_"+containingPIMClass.getShortName();
				}
				if (argPSMIdentifier instanceof Parameter) {
					// Parameters must be keys of PSM's parameter-to-operation map.
					containingPSMOperation = (Operation)(PSM.getMapParametersToOperation().get(argPSMIdentifier));
					containingPIMClassAndPSC += "_" + containingPSMOperation.getName();
				}
				containingPIMClassAndPSC += "_" + containingPSMClassPSC.getName();
				name += containingPIMClassAndPSC;
				
				if (argPSMIdentifier instanceof Parameter) { 
					newPSC = ParameterPSC.create_2(name);
				} else if (argPSMIdentifier instanceof Attribute){ 
					newPSC = AttributePSC.create_2(name);
				} else if (argPSMIdentifier instanceof Operation){ 
					newPSC = OperationPSC.create_2(name);
				}
			}
			// The new PSC goes to the first linked PIC found, in this order: the identifier's own,
			// then the containing operation's (parameters only), then the containing class's.
			if(argPSMIdentifier.getLinkedPIC()!=null){
				argPSMIdentifier.getLinkedPIC().getAuxiliaryPSC().add(newPSC);
			}else if(containingPSMOperation!=null && containingPSMOperation.getLinkedPIC()!=null){
					// Un pram d'une opeation existant. 
				containingPSMOperation.getLinkedPIC().getAuxiliaryPSC().add(newPSC);
			}else if(containingPSMClass.getLinkedPIC()!=null) {
				containingPSMClass.getLinkedPIC().getAuxiliaryPSC().add(newPSC);
			}
			return;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/markPIM: " + e.getMessage());
		}
	}// markPSMElementWithParentPSCCombined

	private Vector<AttributeMappingTemplate> createAttributeMappingTemplates(
			Vector<ClassifierDerivationMapElement> argClassifierDerivationMap) {
			//CONTEXT-ME
		addToLog("BEGIN createAttributeMappingTemplates", 1);
		try {
			Vector<AttributeMappingTemplate> result = new Vector<AttributeMappingTemplate>();
			for (ClassifierDerivationMapElement currentClassifierDerivationMapElement : argClassifierDerivationMap) {
				for (AttributeDerivationMapElement 
						currentAttributeDerivationMapElement: currentClassifierDerivationMapElement.getAttributeDerivationMap()) {
					logCreateAttributeMappingTemplates1(currentClassifierDerivationMapElement,
							currentAttributeDerivationMapElement);
					AttributeMappingTemplate anAttributeMappingTemplate = new AttributeMappingTemplate();
					anAttributeMappingTemplate.setDerivationMap(currentAttributeDerivationMapElement);
					// The template is added to the result before it is filled, so a failure below
					// still reaches the caller only as an InternalException.
					result.add(anAttributeMappingTemplate);
					// Base fields are filled before the contextualized name, visibility,
					// changeability, type and initial value are set on the same template.
					fillMappingTemplatesBaseFields(currentAttributeDerivationMapElement, anAttributeMappingTemplate);
					 //CONTEXT-ME				
					anAttributeMappingTemplate.setName(
						contextualizeAttributeMappingTemplateName(currentAttributeDerivationMapElement));
						// le nom après contextualisation
					anAttributeMappingTemplate.setVisibility(contextualizeAttributeMappingTemplateVisibility(currentAttributeDerivationMapElement));
					anAttributeMappingTemplate.setChangeability(contextualizeAttributeMappingTemplateChangeability(currentAttributeDerivationMapElement));
					anAttributeMappingTemplate.setType(contextualizeAttributeMappingTemplateType(currentAttributeDerivationMapElement));
					anAttributeMappingTemplate.setInitialValue(contextualizeAttributeMappingTemplateInitialValue(currentAttributeDerivationMapElement));
							// data constructed
					logCreateAttributeMappingTemplates2(anAttributeMappingTemplate);
				}
			}
			addToLog("END createAttributeMappingTemplates", -1);
			return result;
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/ createAttributeMappingTemplates: " + e.getMessage());
		}
	} //createAttributeMappingTemplates

}
