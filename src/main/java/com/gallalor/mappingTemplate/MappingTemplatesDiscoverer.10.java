package com.gallalor.mappingTemplate;

import com.gallalor.dataflow.AttributeToLocalVariableAnalyzer;
import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.Identifier;
import com.gallalor.structures.Operation;
import com.gallalor.structures.Parameter;
import com.gallalor.utilities.Utilities;
import java.util.Vector;

/**
 * Logs how PSM classifiers, attributes, operations and parameters are linked to PIM elements (PIC)
 * and to PSCs, and how derivation map elements turn into mapping templates. PSM and PIM are static
 * and shared, so they must be set before any method that looks members up in their maps.
 */
public class MappingTemplatesDiscoverer {

	/**
	 * Indentation prefix for multi-line log blocks. It is static, so every instance and thread
	 * shares one value.
	 */
	private static String 		 tabLog 						 = "";	
	/**
	 * Static and shared by all instances, so parameter templates registered here by one instance
	 * are visible to every other.
	 */
	private static MappingTemplates mappingTemplates 			 = new MappingTemplates();
	
	private void logDiscoverAttributeDerivationMap(Attribute aDerivedAttribute, AttributeDerivationMapElement attributeDerivationMapElement) {
		String origine = "NONE"; 
		if(attributeDerivationMapElement.getOrigin()!=null) {
		    Classe origine2 = ((Classe)PIM.getMapMembersToClass().get(attributeDerivationMapElement.getOrigin()));
		    if(origine2!=null) {
		        origine = origine2.getShortName()+".";
		    }
			origine = origine + attributeDerivationMapElement.getOrigin().getName();
		}
		String dataflowbis = "NONE";
		if(attributeDerivationMapElement.getPrimaryImplementedPSC()!=null) dataflowbis = attributeDerivationMapElement.getPrimaryImplementedPSC().getName();
		Classe destination = ((Classe)PSM.getMapMembersToClass().get(attributeDerivationMapElement.getDestination()));		
		// Writes a tuple such as "(Person.name, PersonDTO.name, A_Copy, aucun)". The letter before
		// the PSC name gives the element kind: A, C, O or P. If the origin has no class in PIM,
		// only its bare name is written. The destination has no such fallback and must be
		// registered in PSM's member map.
		MappingTemplatesDiscoverer.addToLog("(" + origine + ", " + destination.getShortName() + "." + attributeDerivationMapElement.getDestination().getName() + ", A_" + dataflowbis + ", aucun)",0);
	}
	/**
	 * Any failure while building the line is rethrown as InternalException, keeping only the
	 * original message behind a prefix naming this method.
	 */
	private void logDiscoverClassifierDerivationMap(ClassifierDerivationMapElement classifierDerivationMapElement) {
		try {
			String origine = "NONE";
			if(classifierDerivationMapElement.getOrigin()!=null) origine = ((Classe) classifierDerivationMapElement.getOrigin()).getShortName();
			String dataflowbis = "NONE";  
			if(classifierDerivationMapElement.getPrimaryImplementedPSC()!=null) dataflowbis = classifierDerivationMapElement.getPrimaryImplementedPSC().getName(); 						
			MappingTemplatesDiscoverer.addToLog("(" + origine + ", " + classifierDerivationMapElement.getDestination().getShortName() + ", C_" + dataflowbis + ", aucun)",0);
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/logDiscoverClassifierDerivationMap : " + e.getMessage());
		}
	}
	private void logDiscoverOperationDerivationMap(Operation aDerivedOperation, OperationDerivationMapElement operationDerivationMapElement) {
		String origine = "NONE"; 
		if(operationDerivationMapElement.getOrigin()!=null) {
			Classe origine2 = ((Classe)PIM.getMapMembersToClass().get(operationDerivationMapElement.getOrigin()));
		    if(origine2!=null) origine = origine2.getShortName()+".";
			origine = origine + operationDerivationMapElement.getOrigin().getName();
		}
		String dataflowbis = "NONE";
		if(operationDerivationMapElement.getPrimaryImplementedPSC()!=null) dataflowbis = operationDerivationMapElement.getPrimaryImplementedPSC().getName();
		Classe destination = ((Classe)PSM.getMapMembersToClass().get(operationDerivationMapElement.getDestination()));		
		// Same tuple layout as the attribute case, with the prefix O_.
		MappingTemplatesDiscoverer.addToLog("(" + origine + ", " + destination.getShortName() + "." + operationDerivationMapElement.getDestination().getName() + ", O_" + dataflowbis + ", aucun)",0);
	}
	private void logDiscoverParameterDerivationMap(Parameter xcurentDerivedParameter, ParameterDerivationMapElement parameterDerivationMapElement) {
		String origine = "NONE"; 
		// Parameters are written without a class prefix, for both origin and destination.
		if(parameterDerivationMapElement.getOrigin()!=null) origine = parameterDerivationMapElement.getOrigin().getName();
		String dataflowbis = "NONE";  
		if(parameterDerivationMapElement.getPrimaryImplementedPSC()!=null) dataflowbis = parameterDerivationMapElement.getPrimaryImplementedPSC().getName();
		MappingTemplatesDiscoverer.addToLog("(" + origine + ", " + parameterDerivationMapElement.getDestination().getName() + ", P_" + dataflowbis + ", aucun)",0);
	}
	
	private void logLinkPSMClassifierOperationParametersToPIC(Operation currentPSMOperation, Parameter aPSMParameter) {
		String StringPIC = "NONE";
		Identifier PIC = aPSMParameter.getLinkedPIC();
		if (PIC != null ) {
			// A linked PIC must be registered in PIM's member map, because this lookup has no null
			// check. The parameter's own operation must likewise be in PSM's member map.
			StringPIC = PIC.getType() + " " + PIC.getClass().getSimpleName() + " " + ((Classe)PIM.getMapMembersToClass().get(PIC)).getShortName()+"." +PIC.getName();
		}   			
		MappingTemplatesDiscoverer.addToLog("Le paramètre " + aPSMParameter.getType() + " " + aPSMParameter.getName() + " de l'opération " + ((Classe)PSM.getMapMembersToClass().get(currentPSMOperation)).getShortName() + '.' + currentPSMOperation.getName() + "-->" + StringPIC,0);				
	}
	private void logLinkPSMClassifierOperationsToPSC(Operation currentPSMOperation) {
		String linkedPSC = "NONE";					
		if (currentPSMOperation.getPrimaryPSC() != null ) {						
			PSC dataFlow = currentPSMOperation.getPrimaryPSC();
			linkedPSC = dataFlow.getName();
		}
		MappingTemplatesDiscoverer.addToLog("  add OperationPSC \"" + linkedPSC + "\" to "  + ((Classe)PSM.getMapMembersToClass().get(currentPSMOperation)).getShortName() + '.' + currentPSMOperation.getName(),0);
	}
	
	private void logCreateAttributeMappingTemplates2(AttributeMappingTemplate newAttributeMappingTemplate) {
		try {
			MappingTemplatesDiscoverer.addToLog(Utilities.LINES_SEPARATOR 
											  + tabLog 
											  + "Properties of the new AttributeMappingTemplate :" 
											  + newAttributeMappingTemplate.toStringSimple().replace(Utilities.LINES_SEPARATOR, Utilities.LINES_SEPARATOR+tabLog+"  "),0);
			// The -1 closes the block opened with 1 in logCreateAttributeMappingTemplates1, so the
			// two must be called as a pair.
			MappingTemplatesDiscoverer.addToLog("END create an AttributeTemplate :",-1);
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/logCreateAttributeMappingTemplates2: " + e.getMessage());
		}
	}
	private void logCreateAttributeMappingTemplates1(ClassifierDerivationMapElement currentClassifierDerivationMapElement,
			AttributeDerivationMapElement currentAttributeDerivationMapElement) {
		try {
			// Opens a block that logCreateAttributeMappingTemplates2 closes with -1.
			MappingTemplatesDiscoverer.addToLog("BEGIN create an AttributeTemplate :",1);						
			if (currentAttributeDerivationMapElement.getOrigin() != null) {
				MappingTemplatesDiscoverer.addToLog("origin := " + currentAttributeDerivationMapElement.getOrigin().getClass().getSimpleName() + " " + currentAttributeDerivationMapElement.getOrigin().getName(),0);
			} else {
				MappingTemplatesDiscoverer.addToLog("origin := null",0);
			}
			MappingTemplatesDiscoverer.addToLog("derived := " 
								              + ((Attribute)currentAttributeDerivationMapElement.getDestination()).getClass().getSimpleName() + " " 
					                          + currentClassifierDerivationMapElement.getDestination().getShortName() + "." + currentAttributeDerivationMapElement.getDestination().getName(),0);
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/logCreateAttributeMappingTemplates1: " + e.getMessage());
		}
	}
	private void logCreateOperationMappingTemplates2(OperationMappingTemplate newOperationMappingTemplate) {
		try {
			// The parameter list is appended straight after the template text, with no separator
			// added here.
			String stringLog = Utilities.LINES_SEPARATOR + tabLog + "Properties of the new " + newOperationMappingTemplate.toStringSimple().replace(Utilities.LINES_SEPARATOR, Utilities.LINES_SEPARATOR+tabLog+"  ");
			String virgule="";
			stringLog = stringLog + "ParameterMappingTemplate     := [";
			// Lists only the parameter templates already registered for this operation template in
			// mappingTemplates. If none are registered yet, the line shows "[]".
			for (ParameterMappingTemplate currentRoleMappingTemplate : mappingTemplates.getParameterMappingTemplatesForAnOperationMappingTemplate(newOperationMappingTemplate)) {
				// The separator is added before every name but the first, so two names give "[p1
				// ,p2]".
				stringLog = stringLog + virgule  +  currentRoleMappingTemplate.getName();virgule=" ,";
			}
			stringLog = stringLog + "]" + Utilities.LINES_SEPARATOR;
			MappingTemplatesDiscoverer.addToLog(stringLog,0);						
			MappingTemplatesDiscoverer.addToLog("END create an OperationTemplate :",-1);						
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/logCreateOperationMappingTemplates2: " + e.getMessage());
		}
	}
	private void logCreateOperationMappingTemplates1(ClassifierDerivationMapElement currentClassifierDerivationMapElement,
			OperationDerivationMapElement currentOperationDerivationMapElement) {
		try {
			// Opens a block that logCreateOperationMappingTemplates2 closes with -1.
			MappingTemplatesDiscoverer.addToLog("BEGIN create an OperationTemplate :",1);						
			if (currentOperationDerivationMapElement.getOrigin() != null) {
				MappingTemplatesDiscoverer.addToLog("origin := " + currentOperationDerivationMapElement.getOrigin().getClass().getSimpleName() + " " + currentOperationDerivationMapElement.getOrigin().getName(),0);
			} else {
				MappingTemplatesDiscoverer.addToLog("origin := null",0);
			}
			MappingTemplatesDiscoverer.addToLog("derived := " 
							                  + ((Operation)currentOperationDerivationMapElement.getDestination()).getClass().getSimpleName() + " " 
							                  + currentClassifierDerivationMapElement.getDestination().getShortName() + "." + currentOperationDerivationMapElement.getDestination().getSignature(),0);
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/logCreateOperationMappingTemplates1: " + e.getMessage());
		}
	}
	private void logCreateParameterMappingTemplates2(ParameterMappingTemplate newParameterMappingTemplate) {
		try {
			MappingTemplatesDiscoverer.addToLog(Utilities.LINES_SEPARATOR + tabLog + "Properties of the new ParameterMappingTemplate :" + newParameterMappingTemplate.toStringSimple().replace(Utilities.LINES_SEPARATOR, Utilities.LINES_SEPARATOR+tabLog+"  "),0);						
			MappingTemplatesDiscoverer.addToLog("END create an ParameterTemplate :",-1);						
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/logCreateParameterMappingTemplates2: " + e.getMessage());
		}
	}
	private void logCreateParameterMappingTemplates1(ClassifierDerivationMapElement currentClassifierDerivationMapElement,
			ParameterDerivationMapElement currentRoleDerivationMapElement) {
		try {
			// Opens a block that logCreateParameterMappingTemplates2 closes with -1.
			MappingTemplatesDiscoverer.addToLog("BEGIN create an ParameterTemplate :",1);						
			if (currentRoleDerivationMapElement.getOrigin() != null) {
				MappingTemplatesDiscoverer.addToLog("origin := " + currentRoleDerivationMapElement.getOrigin().getClass().getSimpleName() + " " + currentRoleDerivationMapElement.getOrigin().getName(),0);
			} else {
				MappingTemplatesDiscoverer.addToLog("origin := null",0);
			}
			MappingTemplatesDiscoverer.addToLog("derived := " 
								              + ((Parameter)currentRoleDerivationMapElement.getDestination()).getClass().getSimpleName() + " " 
								              + currentClassifierDerivationMapElement.getDestination().getShortName() + "." + currentRoleDerivationMapElement.getDestination().getName(),0);
		} catch (Exception e) {
			throw new InternalException("TemplateGenerator/logCreateParameterMappingTemplates1: " + e.getMessage());
		}
	}
	
	private void logLinkPSMClassifierAttributesToPIC(Attribute aPSMAttribute) {
		try {
			String StringPIC = "NONE";
			Identifier PIC = aPSMAttribute.getLinkedPIC();
			if (PIC != null ) {
				// The linked PIC must be in PIM's member map, and the attribute itself must be in
				// PSM's member map.
				StringPIC = PIC.getClass().getSimpleName() + " " + ((Classe)PIM.getMapMembersToClass().get(PIC)).getShortName()+"." +PIC.getName();
			}   			
			MappingTemplatesDiscoverer.addToLog(((Classe)PSM.getMapMembersToClass().get(aPSMAttribute)).getShortName()+ '.' + aPSMAttribute.getName() + "-->" + StringPIC,0);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/logLinkPSMClassifierAttributesToPIC : " + e.getMessage());
		}
	}
	private void logLinkPSMClassifierOperationsToPIC(Operation currentPSMOperation) {
		try {
			String StringPIC = "NONE";
			Identifier PIC = currentPSMOperation.getLinkedPIC();
			if (PIC != null ) {
				StringPIC = PIC.getClass().getSimpleName() + " " + ((Classe)PIM.getMapMembersToClass().get(PIC)).getShortName()+"." +PIC.getName();
			}   			
			MappingTemplatesDiscoverer.addToLog(((Classe)PSM.getMapMembersToClass().get(currentPSMOperation)).getShortName() + '.' + currentPSMOperation.getName() + "()-->" + StringPIC,0);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/logLinkPSMClassifierOperationsToPIC : " + e.getMessage());
		}
	}
	private void logLinkPSMClassifiersToPIC(Classe currentPSMclassifier) {
		try {
			String StringPIC = "NONE";
			if (currentPSMclassifier.getLinkedPIC() != null ) {
				// The linked PIC is cast to Classe, so a classifier may only be linked to a
				// Classe.
				Classe PIC = ((Classe) currentPSMclassifier.getLinkedPIC());
				StringPIC = PIC.getCompleteName();
				if (PIC.isInterface()) {
					StringPIC = StringPIC + "(Interface)";
				} else {
					StringPIC = StringPIC + "(Classe)";
				}   
			}
			String typePSM = "(Classe)";
			if (currentPSMclassifier.isInterface()) typePSM = "(Interface)";
			MappingTemplatesDiscoverer.addToLog(currentPSMclassifier.getCompleteName() + typePSM + "-->" + StringPIC,0);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/logLinkPSMClassifiersToPIC : " + e.getMessage());
		}
	}
	private void logLinkPSMClassifiersToPIC2(Classe currentPSMclassifier) {
		try {
			// Logs only classifiers that are still unlinked, each inside its own 1/-1 block.
			if (currentPSMclassifier.getLinkedPIC() == null) {
				MappingTemplatesDiscoverer.addToLog("BEGIN for PSM classifier " + currentPSMclassifier.getShortName(),1);
				logLinkPSMClassifiersToPIC(currentPSMclassifier);
				MappingTemplatesDiscoverer.addToLog("END linkPSMClassifierAttributesToPIC",-1);
			} 
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/logLinkPSMClassifiersToPIC2: " + e.getMessage());
		}
	}
	private void logLinkPSMClassifiersToPSC(Classe currentPSMclassifier) {
		try {
			String linkedPSC = "NONE";					
			if (currentPSMclassifier.getPrimaryPSC() != null ) {						
				PSC dataFlow = currentPSMclassifier.getPrimaryPSC();
				linkedPSC = dataFlow.getName();
			}
			MappingTemplatesDiscoverer.addToLog("add ClassifierPSC \"" + linkedPSC + "\" to "  + currentPSMclassifier.getShortName()+" ",0);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/logLinkPSMClassifiersToPSC: " + e.getMessage());
		}
	}
	private void logLinkPSMClassifierAttributesToPSC(Attribute aPSMAttribute) {
		try {
			String linkedPSC = "NONE";					
			if (aPSMAttribute.getPrimaryPSC() != null ) {						
				PSC dataFlow = aPSMAttribute.getPrimaryPSC();
				linkedPSC = dataFlow.getName();
			}
			// The attribute must be in PSM's member map for its class name to resolve.
			MappingTemplatesDiscoverer.addToLog("add AttributePSC \"" + linkedPSC + "\" to "  + ((Classe)PSM.getMapMembersToClass().get(aPSMAttribute)).getShortName() + '.' + aPSMAttribute.getName(),0);
		} catch (Exception e) {
			throw new InternalException("logMappingTemplatesDiscoverer/linkPSMClassifierAttributesToPSC : " + e.getMessage());
		}
	}				
	private void logLinkPSMClassifierOperationParametersToPSC(Operation aPSMOperation, Parameter aPSMParameter) {
		try {
			String linkedPSC = "NONE";					
			if (aPSMParameter.getPrimaryPSC() != null ) {						
				PSC dataFlow = aPSMParameter.getPrimaryPSC();
				linkedPSC = dataFlow.getName();
			}
			MappingTemplatesDiscoverer.addToLog("add ParameterPSC \"" + linkedPSC + "\" to parameter " 			  					                     
					 + aPSMParameter.getName() 
					 + " of " 
					 + ((Classe)PSM.getMapMembersToClass().get(aPSMOperation)
							 ).getShortName() + '.' + aPSMOperation.getName(),0);
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/logLinkPSMClassifierOperationParametersToPSC : " + e.getMessage());
		}
	}

	public static void logGroupOfMappingTemplate(Vector<MappingTemplate> currentGroupOfMappingTemplate) {
		try {
			// An empty group writes nothing.
			for (MappingTemplate currentMappingTemplate : currentGroupOfMappingTemplate) {
				String temp = currentMappingTemplate.toStringSimple("\t");
				// enleve les espaces en trop
				while (temp.contains("  ")) {
					temp = temp.replace("  ", " ");
				}
				MappingTemplatesDiscoverer.addToLog(temp,0);
			}
		} catch (Exception e) {
			throw new InternalException("MappingTemplatesDiscoverer/logGroupOfMappingTemplate : " + e.getMessage());
		}
	}
	
	/* GETTERS AND SETTERS */
	private AttributeToLocalVariableAnalyzer getAttributeToLocalVariableAnalyzer() {
		return attributeToLocalVariableAnalyzer;
	}
			
	/* ATTRIBUTS */
	public static ClasseList PSM;
	public static ClasseList PIM;	 
	private AttributeToLocalVariableAnalyzer attributeToLocalVariableAnalyzer;
}
