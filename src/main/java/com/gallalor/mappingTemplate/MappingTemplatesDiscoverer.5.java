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
import com.gallalor.structures.RaisedException;
import com.gallalor.utilities.Utilities;
import java.util.HashMap;
import java.util.Vector;

public class MappingTemplatesDiscoverer {

	/**
	 * Static, so the registry is shared by every instance of the discoverer.
	 */
	private static MappingTemplates mappingTemplates = new MappingTemplates();

	private Vector<ClassifierDerivationMapElement> classifierDerivationMap = null;

	/**
	 * PSM and PIM must be assigned before any contextualization runs; the member-to-class lookups
	 * below depend on them.
	 */
	public static ClasseList PSM, PIM ;

	private String systemName = null ;
	private String basePath = null ;

	
	private String contextualizeOperationMappingTemplateChangeability(
			OperationDerivationMapElement argOperationDerivationMapElement){
		// When an exception escapes, the matching END entry is never logged.
		addToLog("BEGIN contextualizeOperationMappingTemplateChangeability", 1);
		try {
			String result = argOperationDerivationMapElement.getDestination().getChangeability();
			
			// Changeability is contextualized only for operation origins; otherwise the
			// destination value is returned as is.
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation() && argOperationDerivationMapElement.getOrigin() instanceof Operation) {
				result = contextualizeReplaceString(result,
						argOperationDerivationMapElement.getOrigin().getChangeability(),
						"context.Changeability");
			}
			
			addToLog("END contextualizeOperationMappingTemplateChangeability", -1);
			return result;
		}
		catch (Exception e) {
			// Any failure, including a null origin or a missing map entry, is rethrown as
			// InternalException carrying only the message text.
			throw new InternalException("TemplateGenerator/contextualizeOperationMappingTemplateChangeability "+e.getMessage());
		}
	}
	
	private Vector<RaisedException> contextualizeOperationMappingTemplateRaisedException(
			OperationDerivationMapElement argOperationDerivationMapElement){
		addToLog("BEGIN contextualizeOperationMappingTemplateRaisedException", 1);
		try {
			// The Vector is a new list, but it holds the destination operation's own
			// RaisedException objects, so renaming them changes the PSM operation too.
			Vector<RaisedException> result = new Vector<RaisedException>
				(((Operation)argOperationDerivationMapElement.getDestination()).getRaisedException());
			
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation() && argOperationDerivationMapElement.getOrigin()!=null) {
				for (RaisedException currentRaisedException : result) {
					
					// A class origin is used directly. For member origins, the PIC linked to the
					// PSM class containing the destination operation is used instead.
					Classe orginClass = null;
					if (argOperationDerivationMapElement.getOrigin() instanceof Classe) {
						orginClass = (Classe)argOperationDerivationMapElement.getOrigin();
					}
					else {
						orginClass = (Classe) ((Classe) PSM.getMapMembersToClass().get(argOperationDerivationMapElement.getDestination())).getLinkedPIC();
					}
					if (orginClass.getDependency() != null) {
						for (Classe currentDependency : orginClass.getDependency() ) {
						
							if (argOperationDerivationMapElement.getOrigin() instanceof Attribute
									||
									argOperationDerivationMapElement.getOrigin() instanceof AssociationEnd
									||
									argOperationDerivationMapElement.getOrigin() instanceof Operation) {
							
								if (orginClass!=null) {
									currentRaisedException.setName("TODO_originClass_dependencyList_select_stereotypeList_includes_TODO_first_type_packageName");
									currentRaisedException.setName("TODO_originClass_dependencyList_select_stereotypeList_includes_TODO_first_type_shortName");
								}
							}
							else if (argOperationDerivationMapElement.getOrigin() instanceof Classe) {
								currentRaisedException.setName("TODO_originClass_dependencyList_select_stereotypeList_includes_TODO_first_type_typeName");
								currentRaisedException.setName("TODO_originClass_dependencyList_select_stereotypeList_includes_TODO_first_type_packageName");
							}
							else if (argOperationDerivationMapElement.getOrigin()==null) {
								currentRaisedException.setName("TODO_originClass_dependencyList_select_stereotypeList_includes_TODO_first_type_name");
								currentRaisedException.setName("TODO_originClass_dependencyList_select_stereotypeList_includes_TODO_first_type_packageName");
							}
						}
					}
				}
			}
			
			addToLog("END contextualizeOperationMappingTemplateRaisedException", -1);
			return result;
		}
		catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeOperationMappingTemplateRaisedException"+e.getMessage());
		}
	}
	
	private Vector<CodeElement> contextualizeOperationMappingTemplateSpecification(
			OperationDerivationMapElement argOperationDerivationMapElement,
			OperationMappingTemplate argOperationMappingTemplate){
		addToLog("BEGIN contextualizeOperationMappingTemplateSpecification", 1);
		try {
			Vector<CodeElement> result = null;
			
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()
					&&
					ArgumentsConsole.isContextualizationcompleteducorpsdesmodelesdetransformationdoperation()
			) {
				// Operation bodies that derive from a PIM operation are not parametrized, and the
				// result stays null. It is also null when either contextualization flag is off, so
				// callers must accept null.
				if (argOperationDerivationMapElement.getOrigin() instanceof Operation){
					addToLog("Ne ArgumentsConsole.isContextualizerlesmodelesdetransformation() pas le code du template d'opération car il origine d'une opération du PIM",0);
				}
				else {
					
					
					HashMap<Attribute,Vector<LocalVariable>> attributeToLocalVariable = null;
					
					// The attribute-to-local-variable map is built only when both data-flow
					// options are on; otherwise the parametrizer receives null.
					if (ArgumentsConsole.isExecuterdfa() && ArgumentsConsole.isExecuterdfavariablelocal()) {
						attributeToLocalVariable = getAttributeToLocalVariableAnalyzer().getMapAttributeToLocalVariable();
					}
					SpecificationParametrizer myCodeParametrizer = new SpecificationParametrizer(systemName, PIM, basePath,attributeToLocalVariable,PSM);
					
					Operation destinationOperation = argOperationDerivationMapElement.getDestination();
					
					Classe originClassifier = (Classe) PIM.getMapMembersToClass().get(argOperationDerivationMapElement.getOrigin());
					Identifier origin = argOperationDerivationMapElement.getOrigin();
					
					// Without a PIM origin, a class-context template falls back on the PIC linked to the containing PSM class
					if (originClassifier == null && argOperationMappingTemplate.getContext() == 1) {
						originClassifier = (Classe) ((Classe) PSM.getMapMembersToClass().get
								(destinationOperation)).getLinkedPIC();
						// Substitutes the origin class only when no origin was recorded at all.
						if (origin == null) {
							origin = originClassifier;
						}
					}
					
					Classe destinationClassifier = (Classe) PSM.getMapMembersToClass().get(destinationOperation);
					
					result = myCodeParametrizer.parametrizeOperationSpecification (destinationClassifier,
						originClassifier, destinationOperation, origin);
				}
			}
			
			addToLog("END contextualizeOperationMappingTemplateSpecification", -1);
            return result;
		}
		catch (Exception e) {
			throw new InternalException("MappingTemplatedDiscover/contextualizeOperationMappingTemplateSpecification : "+e.getMessage());
		}
	}
	
	private Vector<ParameterMappingTemplate> discoverParameterMappingTemplates(
			Vector<ClassifierDerivationMapElement> argClassifierDerivationMap) {
		try {
			addToLog("BEGIN  discoverParameterMappingTemplates",1);
			
			// The parameter derivation map is always built, even when template discovery is
			// disabled, in which case the method returns null.
			discoverParameterDerivationMap (argClassifierDerivationMap);
			Vector<ParameterMappingTemplate> result = null;
			
			if ( ArgumentsConsole.isDecouvrirlesmodelesdetransformation()) {
						result = createParameterMappingTemplates(argClassifierDerivationMap);
			}
			
			addToLog("END  discoverParameterMappingTemplates",-1);
			return result;
		}
		catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/discoverParameterTemplates : "+e.getMessage());
		}
	}
	
	private void discoverParameterDerivationMap(Vector<ClassifierDerivationMapElement> argClassclassifierDerivationMap) {
		try {
			String newSConcepts ="";
			addToLog("BEGIN  discoverParameterDerivationMap",1);
			
			for (ClassifierDerivationMapElement currentClassifierDerivationMapElement : classifierDerivationMap) {
				for (OperationDerivationMapElement currentOperationDerivationMapElement : 
									currentClassifierDerivationMapElement.getOperationDerivationMap()) {
						Vector<ParameterDerivationMapElement> ParameterDerivationMap = new Vector<ParameterDerivationMapElement>();
					
					for (Parameter curentDerivedParameter: currentOperationDerivationMapElement.getDestination().getParameterList()) {
								
							ParameterDerivationMapElement aParameterDerivationMapElement = new ParameterDerivationMapElement ();
							// A parameter without a linked PIC keeps a null origin, which later
							// skips name contextualization.
							if (curentDerivedParameter.getLinkedPIC() != null) {
								aParameterDerivationMapElement.setOrigin(curentDerivedParameter.getLinkedPIC());
							}
							
							aParameterDerivationMapElement.setDestination(curentDerivedParameter);
							
							aParameterDerivationMapElement.setPrimaryImplementedPSC(curentDerivedParameter.getPrimaryPSC());
							// Parameters lacking a primary PSC are collected as one line each, for
							// example parameter "id" gives "P_id", and reported once after the
							// loop.
							if (curentDerivedParameter.getPrimaryPSC() == null ) {
								
								newSConcepts += "P_" + curentDerivedParameter.getName() + "\n";
							}
							else {
								aParameterDerivationMapElement.setPrimaryImplementedPSC(curentDerivedParameter.getPrimaryPSC());
							}
							ParameterDerivationMap.add(aParameterDerivationMapElement);
							logDiscoverParameterDerivationMap(curentDerivedParameter, aParameterDerivationMapElement);
					}
					// Appended to the operation's existing parameter map rather than replacing it.
					currentOperationDerivationMapElement.getParameterDerivationMap().addAll(ParameterDerivationMap);
				}
			}
			addToLog("END  discoverParameterDerivationMap",-1);
			
			// Trimmed so that the report is printed only when at least one parameter name was
			// collected.
			if (newSConcepts.trim().length() != 0) {
				
				Utilities.afficherErreur("Nouveaux PSC de parametres conseillées:");
				Utilities.afficherErreur(newSConcepts);
			}
		}
		catch (Exception e) {
			throw new InternalException("TemplateGenerator/discoverParameterDerivationMap: "+e.getMessage());
		}
		
	}
	
	private Vector<ParameterMappingTemplate> createParameterMappingTemplates
						(Vector<ClassifierDerivationMapElement> argClassifierDerivationMap) {
		addToLog("BEGIN createParameterMappingTemplates",1);
		try {
			Vector<ParameterMappingTemplate> result = new Vector<ParameterMappingTemplate>();
			for (ClassifierDerivationMapElement currentClassifierDerivationMapElement : argClassifierDerivationMap) {
				for (OperationDerivationMapElement currentOperationDerivationMapElement : 
								currentClassifierDerivationMapElement.getOperationDerivationMap()) {
					for (ParameterDerivationMapElement currentParameterDerivationMapElement : 
									currentOperationDerivationMapElement.getParameterDerivationMap()) {
						logCreateParameterMappingTemplates1
										(currentClassifierDerivationMapElement, currentParameterDerivationMapElement);
						
						// The template is added to the result before its fields are filled. An
						// exception partway through discards the whole result anyway.
						ParameterMappingTemplate aParameterMappingTemplate = new ParameterMappingTemplate();
						aParameterMappingTemplate.setDerivationMap(currentParameterDerivationMapElement);
						result.add(aParameterMappingTemplate);
						fillMappingTemplatesBaseFields(currentParameterDerivationMapElement	,
								aParameterMappingTemplate);
						aParameterMappingTemplate.setName(contextualizeParameterMappingTemplateName
								(currentParameterDerivationMapElement));
						aParameterMappingTemplate.setDirectionKind(contextualizeParameterMappingTemplateDirectionKind
								(currentParameterDerivationMapElement));
						aParameterMappingTemplate.setType(contextualizeParameterMappingTemplateType
								(currentParameterDerivationMapElement));
						
						// The operation derivation element must already carry its
						// OperationMappingTemplate, so operation templates have to be created
						// before parameter templates.
						aParameterMappingTemplate.getParentOperationMappingTemplate().add
								((OperationMappingTemplate)currentOperationDerivationMapElement.getMappingTemplate());
						
						logCreateParameterMappingTemplates2 (aParameterMappingTemplate);
					}
				}
			}
			addToLog("END createParameterMappingTemplates",-1);
			return result;
		}
		catch (Exception e) {
			throw new InternalException("TemplateGenerator/ createParameterMappingTemplates: "+e.getMessage());
		}
		
	}
	
	private String contextualizeParameterMappingTemplateName
						(ParameterDerivationMapElement argParameterDerivationMapElement) {
		addToLog("BEGIN contextualizeParameterMappingTemplateName",1);
		try {
			String result = argParameterDerivationMapElement.getDestination().getName();
			
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation() && argParameterDerivationMapElement.getOrigin() != null) {
				result = contextualizeOriginNameAndMembers (argParameterDerivationMapElement, result);
			}
			
			
			addToLog("END contextualizeParameterMappingTemplateName",-1);
			return result;
		}
		catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeParameterMappingTemplateName "+e.getMessage());
		}
	}
	
	private String contextualizeParameterMappingTemplateDirectionKind
						(ParameterDerivationMapElement argParameterDerivationMapElement) {
		addToLog("BEGIN contextualizeParameterMappingTemplateDirectionKind",1);
		try {
			String result = argParameterDerivationMapElement.getDestination().getDirectionKind();
			
			// Only a Parameter origin with a non-null direction kind is contextualized; its
			// direction kind is replaced with "context.directionKind".
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation() &&
						argParameterDerivationMapElement.getOrigin() instanceof Parameter &&
						((Parameter)argParameterDerivationMapElement.getOrigin()).getDirectionKind() != null &&
						((Parameter)argParameterDerivationMapElement.getOrigin()).getDirectionKind().equals
						(((Parameter)argParameterDerivationMapElement.getOrigin()).getDirectionKind())) {
				result = contextualizeReplaceString(result,
						((Parameter)argParameterDerivationMapElement.getOrigin()).getDirectionKind(),
						"context.directionKind");
				
			}
			
			addToLog("END contextualizeParameterMappingTemplateDirectionKind",-1);
			return result;
		}
		catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeDirectionKindMappingTemplateName "+e.getMessage());
		}
	}
	
	private String contextualizeParameterMappingTemplateType
							(ParameterDerivationMapElement argParameterDerivationMapElement) {
		addToLog("BEGIN contextualizeParameterMappingTemplateName",1);
		try {
			String result = argParameterDerivationMapElement.getDestination().getType();
			// The replacement key depends on the origin kind. An attribute's type becomes
			// "context.type", an association end's type becomes "context.type.name", and a class
			// origin's name becomes "context.name". Any other origin, including null, leaves the
			// type unchanged.
			if (ArgumentsConsole.isContextualizerlesmodelesdetransformation()) {
				if (argParameterDerivationMapElement.getOrigin() instanceof Attribute) {
					result = contextualizeReplaceString(result, argParameterDerivationMapElement.getOrigin().getType(),
							"context.type");
				}
				else if (argParameterDerivationMapElement.getOrigin() instanceof AssociationEnd) {
					result = contextualizeReplaceString(result, argParameterDerivationMapElement.getOrigin().getType(),
							"context.type.name");
				}
				else if (argParameterDerivationMapElement.getOrigin() instanceof Classe) {
					result = contextualizeReplaceString(
							argParameterDerivationMapElement.getDestination().getType(),
							argParameterDerivationMapElement.getOrigin().getName(), "context.name");
				}
			}
				
			addToLog("END contextualizeParameterMappingTemplateName",-1);
			return result;
		}
		catch (Exception e) {
			throw new InternalException("TemplateGenerator/contextualizeParameterMappingTemplateType "+e.getMessage());
		}
	}
	
	private void mergeMappingTemplates () {
		try {
			addToLog("BEGIN mergeSimilarMapping",1);
			
			Vector<Vector<MappingTemplate>> similarTemplates = groupSimilarMappingTemplates();
			// The counter map lives outside the group loop, so numbering for a concept name
			// continues across all similar groups rather than restarting per group.
			HashMap<String,Integer> mapNomConceptToCpt = new HashMap<String,Integer>();
			
			for (Vector<MappingTemplate> currentSimilarGroup : similarTemplates) {
				addToLog("FOR the group of similar MappingTemplates",1);
				logGroupOfMappingTemplate(currentSimilarGroup);
				
				Vector<Vector<MappingTemplate>> clonedTemplates = groupIdenticaldMappingTemplates (currentSimilarGroup);
				
				MappingTemplate newTemplate = null;
				// More than one identical subgroup means the similar templates vary. Each subgroup
				// then gets its own variation PSC, derived from its first template, and that PSC
				// is recorded on every member's origin before the variations are contextualized.
				// Groups are expected to be non-empty, since firstElement throws on an empty
				// Vector.
				if (clonedTemplates.size() != 1) {
					addToLog("BEGIN Les différents groupes",1);
					HashMap<Vector<MappingTemplate>,PSC> mapGroupeRepresentantsToPSC = new HashMap<Vector<MappingTemplate>,PSC>();
					for (Vector<MappingTemplate> currentClonedGroup : clonedTemplates) {
						MappingTemplate firstMappingTemplate = currentClonedGroup.firstElement();
						
						// create a PSC :
						PSC currentPSC = createVariationPSC (firstMappingTemplate.getPrimaryPSC());
						for (MappingTemplate currentTemplate : currentClonedGroup) {
							addPSCToOriginPSMElement (currentPSC, currentTemplate);
						}
						mapGroupeRepresentantsToPSC.put(currentClonedGroup, currentPSC);
						String temp = firstMappingTemplate.toStringSimple("	");
						
						// Collapse runs of spaces until none remain. A single replace pass only
						// halves a run: four spaces become two, then one.
						while(temp.contains("  ")) {
							temp = temp.replace("  ", " ");
						}
						addToLog(temp,0);
					}
					addToLog("ENDFOR Les différents groupes",-1);
					newTemplate = currentSimilarGroup.firstElement();
					contextualizeVariations (newTemplate, mapGroupeRepresentantsToPSC);
				}
				else {
					newTemplate = currentSimilarGroup.firstElement();
					addToLog("Tous identiques !",0);
				}
				// The first template of the group survives and absorbs the others. PSM elements
				// are added only if not already present, and every other member is removed from
				// the shared registry.
				for (MappingTemplate currentMappingTemplate : currentSimilarGroup) {
					for (Identifier currentIdentifier : currentMappingTemplate.getPSMElements()) {
						if (!(newTemplate.getPSMElements().contains(currentIdentifier))) {
							newTemplate.getPSMElements().add(currentIdentifier);
						}
					}
					// Attribute and operation lists are appended as they are, without the
					// duplicate check used for PSM elements. The cast assumes that every member of
					// a group is a ClassifierMappingTemplate whenever the first one is.
					if (newTemplate instanceof ClassifierMappingTemplate){
						ClassifierMappingTemplate newClassifierMappingTemplate = (ClassifierMappingTemplate) newTemplate;
						newClassifierMappingTemplate.getAttributeList().addAll(((ClassifierMappingTemplate)
								currentMappingTemplate).getAttributeList());
						newClassifierMappingTemplate.getOperationList().addAll(((ClassifierMappingTemplate)
								currentMappingTemplate).getOperationList());
					}
					if (currentMappingTemplate != newTemplate) {
						mappingTemplates.removeMappingTemplate(currentMappingTemplate);
					}
				}
				
				// Classifier templates keep their primary PSC. Any other merged template gets a
				// fresh PSC named "Merged_<concept>_<n>". For example, two groups whose primary
				// PSC is "Get" become Merged_Get_1 and Merged_Get_2.
				if (!(newTemplate instanceof ClassifierMappingTemplate)){
					String name = newTemplate.getPrimaryPSC().getName();
					Integer cpt = mapNomConceptToCpt.get(name);
					if (cpt == null){
						cpt = 1;
					}
					else {
						cpt++;
					}
					mapNomConceptToCpt.put(name, cpt);
					name = "Merged_"+name+"_"+cpt;
					PSC newPSC = PSC.create(name);
					newTemplate.setPrimaryPSC(newPSC);	
				}
				addToLog("ENDFOR the group",-1);
			}	
			addToLog("END mergeMappingTemplates",-1);
		}
		catch (Exception e) {
			throw new InternalException("MappingTemplatedDiscover/mergeMappingTemplates : "+e.getMessage());
		}
	}
	
	/**
	 * Records each template's primary PSC as an auxiliary PSC on the PIM concept behind each of
	 * its PSM elements, and marks the PSM side.
	 */
	private void addPSCToAllOriginPSMElement() {
		try {
			for (MappingTemplate currentTemplate : mappingTemplates.getAllTemplates()) {
				for (Identifier currentIdentifier : currentTemplate.getPSMElements()) {
					PSC currentPSC = currentTemplate.getPrimaryPSC();
					
					if (currentIdentifier.getLinkedPIC() != null) {
						currentIdentifier.getLinkedPIC().getAuxiliaryPSC().add(currentPSC);
						markPSMElementWithParentPSCCombined (currentIdentifier, currentPSC);
					}
					else {
						Classe containingPSMClass = (Classe)PSM.getMapMembersToClass().get(currentIdentifier);
						if (containingPSMClass.getLinkedPIC() != null) {
							containingPSMClass.getLinkedPIC().getAuxiliaryPSC().add(currentPSC);
							markPSMElementWithParentPSCCombined (containingPSMClass, currentPSC);
						}
					}
				}
			}
		}
		catch (Exception e) {
			throw new InternalException("MappingTemplatedDiscover/ addPSCToAllOriginPSMElement : "+e.getMessage());
		} 
	}

}
