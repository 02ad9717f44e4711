/*
 * Builds a statistics report on mapping templates and exports it as a spreadsheet. The constructor
 * does all the work: it stores the templates and the PSM, then runs the summary and the four
 * per-kind sections in a fixed order, and each section appends tab-separated lines to the shared
 * xlTexte buffer. The buffer is then written to temp.txt, and that file name is passed to
 * XlsExport together with the system name. Each per-kind section calls countVariations once for
 * each non-null property map of a template. That call returns a count for the property's column
 * and also collects the template's PSCs into a set that gives the template's total variation
 * count.
 */
package com.gallalor.rapport;

import com.gallalor.exceptions.InternalException;
import com.gallalor.export.XlsExport;
import com.gallalor.mappingTemplate.AttributeMappingTemplate;
import com.gallalor.mappingTemplate.ClassMappingTemplate;
import com.gallalor.mappingTemplate.ClassifierMappingTemplate;
import com.gallalor.mappingTemplate.MappingTemplates;
import com.gallalor.mappingTemplate.OperationMappingTemplate;
import com.gallalor.mappingTemplate.PSC;
import com.gallalor.mappingTemplate.ParameterMappingTemplate;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.Operation;
import com.gallalor.utilities.Utilities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public class RapportValidationCreationDesTemplates {
	private MappingTemplates mappingTemplates;
	private String fileName;    
	private String nomSystem;
    /**
     * PSM whose classes, attributes, operations and parameters are counted in the summary as the
     * baseline for the reduction figures.
     */
    private ClasseList PSM;    
    /**
     * Accumulates the whole report text; the generators are private and called only from the
     * constructor, so each section is appended exactly once, after the ones before it.
     */
    private String xlTexte= "";

	
	
	// Constructeur.
	public RapportValidationCreationDesTemplates(MappingTemplates argMappingTemplates, String argNomSystem, ClasseList argPSM){
		try {
			       mappingTemplates = argMappingTemplates;
			       PSM = argPSM;
			       nomSystem = argNomSystem;		
			       
			       // Sections appear in the report in call order, so this order fixes the layout:
			       // summary first, then classifiers, attributes, operations and parameters.
			       genererSommaire();
			       generateClassifierStatistiques();
			       generateAttributeStatistiques();
			       generateOperationStatistiques();
			       generateParameterStatistiques();
			       
			        // The text is written to a file named temp.txt, and that same name is what
			        // XlsExport receives.
			        Utilities.stringToFile("temp.txt", xlTexte);
			        new XlsExport("temp.txt",nomSystem);
		      
		} catch (Exception e) {
			// Any failure, including one already wrapped by a generator, is rethrown as
			// InternalException with the constructor's name prefixed to the message.
			throw new InternalException(" RapportValidationCreationDesTemplates/constructeur : "+e.getMessage());
		}
	}
	
	// Generer le Sommaire
	private void genererSommaire(){
		try {
			// Section marker line; the line after it is the column header of the summary table.
			xlTexte += "##########Sommaire"+Utilities.LINES_SEPARATOR;
			xlTexte += "Type\t#PSM\t#Template\t#Reduction"+Utilities.LINES_SEPARATOR;
			
			// Nombre de Mapping Templates.
			int nbrCMT = mappingTemplates.getClassifierMappingTemplate().size();
			int nbrAMT = mappingTemplates.getAttributeMappingTemplates().size();
			int nbrOMT = mappingTemplates.getOperationMappingTemplates().size();
			int nbrPMT = mappingTemplates.getParameterMappingTemplates().size();
			
			// Nombre d'elements dans le PSM.
			int nbrCPSM = PSM.getCount();
			// The class total comes straight from the PSM count; the other three totals are summed
			// over every class and, for parameters, over every operation of every class.
			int nbrAPSM = 0;
			int nbrOPSM = 0;
			int nbrPPSM = 0;
			// Calcule le nombre d'attributs, d'operations et de parametres dans le PSM.
			for(Classe currentClasse : PSM){
				nbrAPSM += currentClasse.getAttributeList().getCount();
				nbrOPSM += currentClasse.getOperationList().getCount();
				for(Operation currentOperation : currentClasse.getOperationList()){
					nbrPPSM += currentOperation.getParameterList().getCount();
				}	
			}
			
			// Calcule de la Reduction.
			double CReduction = 100.0 - nbrCMT*100.0/nbrCPSM;
			double AReduction = 100.0 - nbrAMT*100.0/nbrAPSM;
			double OReduction = 100.0 - nbrOMT*100.0/nbrOPSM;
			double PReduction = 100.0 - nbrPMT*100.0/nbrPPSM;
			
			// Ecriture du tableau
			xlTexte += "Classifiers"+"\t"+nbrCPSM+"\t"+nbrCMT+"\t"+CReduction+Utilities.LINES_SEPARATOR;
			xlTexte += "Attributs"+"\t"+nbrAPSM+"\t"+nbrAMT+"\t"+AReduction+Utilities.LINES_SEPARATOR;
			xlTexte += "Opérations"+"\t"+nbrOPSM+"\t"+nbrOMT+"\t"+OReduction+Utilities.LINES_SEPARATOR;
			xlTexte += "Paramètres"+"\t"+nbrPPSM+"\t"+nbrPMT+"\t"+PReduction+Utilities.LINES_SEPARATOR;
		} catch (Exception e) {
			throw new InternalException("RapportValidationCreationDesTemplates/genererSommaire : "+e.getMessage());
		}				
   }
	
	
	// Generation des statistiques des Classifieurs
	private void generateClassifierStatistiques(){
		try{
			xlTexte += "##########Classificateurs"+Utilities.LINES_SEPARATOR;
			// Column header: one count per classifier property, then the template's overall
			// variation count.
			xlTexte += "Template\t#name.if\t#importPackage.if\t#visibility.if\t" +
					"#superClassifierName.if\t#packageName.if\t#implementedInterface.if\t#variation\t"
					+Utilities.LINES_SEPARATOR;
			int variationsNombre;
			int somme=0;
			int max=0;
			double moyenne;
		    
		    // One row per template; variationsNames is created fresh for each template, so the
		    // last column counts only the distinct PSCs across this template's own property maps.
		    for(ClassifierMappingTemplate currentClassifierMappingTemplate : mappingTemplates.getClassifierMappingTemplate()){
		    	HashSet<PSC> variationsNames = new HashSet<PSC>();
		    	int nameIf = 0;
		    	// A null map means the template has no variations for that property, so its column
		    	// stays at 0 and no PSCs are collected from it.
		    	if (currentClassifierMappingTemplate.getNameVariations() != null)
		    		nameIf= countVariations(currentClassifierMappingTemplate.getNameVariations(), variationsNames);
		    	
		    	int importPackageIf = 0;
		    	if (currentClassifierMappingTemplate.getImportPackageVariations() != null)
		    		importPackageIf = countVariations(currentClassifierMappingTemplate.getImportPackageVariations(), variationsNames); 
		    	
		    	int visibilityIf = 0;
		    	if (currentClassifierMappingTemplate.getVisibilityVariations() != null)
		    		visibilityIf = countVariations(currentClassifierMappingTemplate.getVisibilityVariations(), variationsNames); 
		    	
		    	int superClassifierNameIf = 0;
		    	if (currentClassifierMappingTemplate.getSuperClassifierVariations() != null)
		    		superClassifierNameIf = countVariations(currentClassifierMappingTemplate.getSuperClassifierVariations(), variationsNames);
		    	
		    	int packageNameIf = 0;
		    	if (currentClassifierMappingTemplate.getPackageNameVariations() != null)
		    		packageNameIf = countVariations(currentClassifierMappingTemplate.getPackageNameVariations(), variationsNames);
		    	
		    	int implementedInterfaceIf = 0;
				// Only class templates carry implemented-interface variations; any other
				// classifier template reports 0 in that column.
				if (currentClassifierMappingTemplate instanceof ClassMappingTemplate){
					ClassMappingTemplate currentClassMappingTemplate= (ClassMappingTemplate)currentClassifierMappingTemplate;
		    		if (currentClassMappingTemplate.getImplementedInterfaceNameListVariations()!= null)
		    			implementedInterfaceIf = countVariations(currentClassMappingTemplate.getImplementedInterfaceNameListVariations(), variationsNames);
		    	}

		    	// The union of PSCs across properties, minus one for the static case, gives the
		    	// template's variation count: 3 distinct PSCs show as 2, and an empty set stays 0.
		    	// Duplicates are merged by PSC equality in the set.
		    	variationsNombre = variationsNames.size();
		    	// Cas Statique
		    	if(variationsNombre>0) variationsNombre--;
		    	
		    	xlTexte += currentClassifierMappingTemplate.getPrimaryPSC().getName()+"\t"+nameIf+"\t"+
		    			importPackageIf+"\t"+visibilityIf+"\t"+superClassifierNameIf+
		    			"\t"+packageNameIf+"\t"+implementedInterfaceIf+"\t"+variationsNombre+"\t"+Utilities.LINES_SEPARATOR;
		    	// Max and sum are collected across templates for the closing line of the section.
		    	max = Math.max(max, variationsNombre);
		    	somme += variationsNombre;
		    	
		    }
		    
		    // Average over all classifier templates; with no templates this is 0.0/0, which is NaN
		    // in double arithmetic.
		    moyenne = (double)somme/mappingTemplates.getClassifierMappingTemplate().size();

		    // The closing line puts the label and value pairs in the first four columns rather
		    // than under the header.
		    xlTexte += "Max\t"+max+"\t"+ "Moyenne" +"\t"+ moyenne +"\t"+Utilities.LINES_SEPARATOR;
		} catch (Exception e) {
			throw new InternalException("RapportValidationCreationDesTemplates/generateClassifierStatistiques : "+e.getMessage());
		}
	
	}
	
	
	// Generation des statistiques des Attributes.
	private void generateAttributeStatistiques(){
		try{
			xlTexte += "##########Attribute"+Utilities.LINES_SEPARATOR;
			// Column header: one count per attribute property, then the template's overall
			// variation count.
			xlTexte += "Template\t#name.if\t#visibility.if\t#Changeability.if\t#Type.if\t#initialValue.if\t#variation\t"
					+Utilities.LINES_SEPARATOR;
			int variationsNombre;
			int somme=0;
			int max=0;
			double moyenne;
		    
		    // Same scheme as the classifier section, applied to the five attribute properties.
		    for(AttributeMappingTemplate currentAttributeMappingTemplate : mappingTemplates.getAttributeMappingTemplates()){
		    	HashSet<PSC> variationsNames = new HashSet<PSC>();
		    	int nameIf = 0;
		    	if (currentAttributeMappingTemplate.getNameVariations() != null)
		    		nameIf= countVariations(currentAttributeMappingTemplate.getNameVariations(), variationsNames);
		    	
		    	int visibilityIf = 0;
		    	if (currentAttributeMappingTemplate.getVisibilityVariations() != null)
		    		visibilityIf = countVariations(currentAttributeMappingTemplate.getVisibilityVariations(), variationsNames);
		    	
		    	int ChangeabilityIf = 0;
		    	if (currentAttributeMappingTemplate.getChangeabilityVariations() != null)
		    		ChangeabilityIf = countVariations(currentAttributeMappingTemplate.getChangeabilityVariations(), variationsNames);
		    	
		    	int TypeIf = 0;
		    	if (currentAttributeMappingTemplate.getTypeVariations() != null)
		    		TypeIf = countVariations(currentAttributeMappingTemplate.getTypeVariations(), variationsNames);

		    	int initialValueIf = 0;
				if (currentAttributeMappingTemplate.getInitialValueVariations()!= null)
					initialValueIf = countVariations(currentAttributeMappingTemplate.getInitialValueVariations(), variationsNames);
		    	

		    	// Distinct PSCs over all five property maps, minus one for the static case, as for
		    	// classifiers.
		    	variationsNombre = variationsNames.size();
		    	// Cas Statique
		    	if(variationsNombre>0) variationsNombre--;
		    	
		    	xlTexte += currentAttributeMappingTemplate.getPrimaryPSC().getName()+"\t"+nameIf+"\t"+
		    			visibilityIf+"\t"+ChangeabilityIf+"\t"+TypeIf+
		    			"\t"+initialValueIf+"\t"+ variationsNombre+"\t"+Utilities.LINES_SEPARATOR;
		    	max = Math.max(max, variationsNombre);
		    	somme += variationsNombre;
		    	
		    }
		    
		    // Average over the attribute templates; NaN when there are none.
		    moyenne = (double)somme/mappingTemplates.getAttributeMappingTemplates().size();

		    xlTexte += "Max\t"+max+"\t"+ "Moyenne" +"\t"+ moyenne +"\t"+Utilities.LINES_SEPARATOR;
		} catch (Exception e) {
			throw new InternalException("RapportValidationCreationDesTemplates/generateAttributeStatistiques : "+e.getMessage());
		}
	
	}

	// Generation des statistiques des Operations.
	private void generateOperationStatistiques(){
		try{
			xlTexte += "##########Operation"+Utilities.LINES_SEPARATOR;
			// Column header: one count per operation property, then the template's overall
			// variation count.
			xlTexte += "Template\t#name.if\t#visibility.if\t#raisedException.if\t#Type.if\t" +
					"Specification.if\t#variation\t"+Utilities.LINES_SEPARATOR;
			int variationsNombre;
			int somme=0;
			int max=0;
			double moyenne;
		    
		    // Same scheme as the classifier section, applied to the five operation properties.
		    for(OperationMappingTemplate currentOperationMappingTemplate : mappingTemplates.getOperationMappingTemplates()){
		    	HashSet<PSC> variationsNames = new HashSet<PSC>();
		    	int nameIf = 0;
		    	if (currentOperationMappingTemplate.getNameVariations() != null)
		    		nameIf= countVariations(currentOperationMappingTemplate.getNameVariations(), variationsNames);
		    	
		    	int visibilityIf = 0;
		    	if (currentOperationMappingTemplate.getVisibilityVariations() != null)
		    		visibilityIf = countVariations(currentOperationMappingTemplate.getVisibilityVariations(), variationsNames);
		    	
		    	int raisedExceptionIf = 0;
		    	if (currentOperationMappingTemplate.getRaisedExceptionListVariations() != null)
		    		raisedExceptionIf = countVariations(currentOperationMappingTemplate.getRaisedExceptionListVariations(), variationsNames);
		    	
		    	int TypeIf = 0;
		    	if (currentOperationMappingTemplate.getTypeVariations() != null)
		    		TypeIf = countVariations(currentOperationMappingTemplate.getTypeVariations(), variationsNames);

		    	int SpecificationIf = 0;
				if (currentOperationMappingTemplate.getSpecificationVariations()!= null)
					SpecificationIf = countVariations(currentOperationMappingTemplate.getSpecificationVariations(), variationsNames);
		    	

		    	// Distinct PSCs over all five property maps, minus one for the static case.
		    	variationsNombre = variationsNames.size();
		    	// Cas Statique
		    	if(variationsNombre>0) variationsNombre--;
		    	
		    	xlTexte += currentOperationMappingTemplate.getPrimaryPSC().getName()+"\t"+nameIf+"\t"+
		    			visibilityIf+"\t"+raisedExceptionIf+"\t"+TypeIf+
		    			"\t"+SpecificationIf+"\t"+ variationsNombre+"\t"+Utilities.LINES_SEPARATOR;
		    	max = Math.max(max, variationsNombre);
		    	somme += variationsNombre;
		    	
		    }
		    
		    // Average over the operation templates; NaN when there are none.
		    moyenne = (double)somme/mappingTemplates.getOperationMappingTemplates().size();

		    xlTexte += "Max\t"+max+"\t"+ "Moyenne" +"\t"+ moyenne +"\t"+Utilities.LINES_SEPARATOR;
		} catch (Exception e) {
			throw new InternalException("RapportValidationCreationDesTemplates/generateOperationStatistiques : "+e.getMessage());
		}
	
	}

	// Generation des statistiques des Parameter.
	private void generateParameterStatistiques(){
		try{
			// Marker line for the last section of the report.
			xlTexte += "##########Parameter"+Utilities.LINES_SEPARATOR;
			xlTexte += "Template\t#name.if\t#visibility.if\t#directionKind.if\t" +
					"ype.if#variation\t"+Utilities.LINES_SEPARATOR;
			int variationsNombre;
			int somme=0;
			int max=0;
			double moyenne;
		    
		    // Same scheme as the classifier section, applied to the four parameter properties.
		    for(ParameterMappingTemplate currentParameterMappingTemplate : mappingTemplates.getParameterMappingTemplates()){
		    	HashSet<PSC> variationsNames = new HashSet<PSC>();
		    	int nameIf = 0;
		    	if (currentParameterMappingTemplate.getNameVariations() != null)
		    		nameIf= countVariations(currentParameterMappingTemplate.getNameVariations(), variationsNames);
		    	
		    	int visibilityIf = 0;
		    	if (currentParameterMappingTemplate.getVisibilityVariations() != null)
		    		visibilityIf = countVariations(currentParameterMappingTemplate.getVisibilityVariations(), variationsNames);
		    	
		    	int directionKindIf = 0;
		    	if (currentParameterMappingTemplate.getDirectionKindVariations() != null)
		    		directionKindIf = countVariations(currentParameterMappingTemplate.getDirectionKindVariations(), variationsNames);
		    	
		    	
		    	int TypeIf = 0;
		    	if (currentParameterMappingTemplate.getTypeVariations() != null)
		    		TypeIf = countVariations(currentParameterMappingTemplate.getTypeVariations(), variationsNames);

		    	// Distinct PSCs over all four property maps, minus one for the static case.
		    	variationsNombre = variationsNames.size();
		    	// Cas Statique
		    	if(variationsNombre>0) variationsNombre--;
		    	
		    	xlTexte += currentParameterMappingTemplate.getPrimaryPSC().getName()+"\t"+nameIf+"\t"+
		    			visibilityIf+"\t"+directionKindIf+"\t"+TypeIf+
		    			"\t"+ variationsNombre+"\t"+Utilities.LINES_SEPARATOR;
		    	max = Math.max(max, variationsNombre);
		    	somme += variationsNombre;
		    	
		    }
		    
		    // Average over the parameter templates; NaN when there are none.
		    moyenne = (double)somme/mappingTemplates.getParameterMappingTemplates().size();

		    xlTexte += "Max\t"+max+"\t"+ "Moyenne" +"\t"+ moyenne +"\t"+Utilities.LINES_SEPARATOR;
		} catch (Exception e) {
			throw new InternalException("RapportValidationCreationDesTemplates/generateParameterStatistiques : "+e.getMessage());
		}
	
	}
	
	
	
	
	
	
	
	
	
	
	
	
	// Calcul et retourne le nombre de Variations contenue dans la MappingTemplates.
	private int countVariations(HashMap argMapPSCToVariations, HashSet<PSC> argVariationsNames){
		// Groups the PSC keys of a property map by the text of their mapped value and returns the
		// number of distinct values minus one, after taking off one for each *All* key. As a side
		// effect, it adds every non-*All* key to argVariationsNames. The map is raw, so a key that
		// is not a PSC fails the cast and is reported through the catch.
		try {
				int result=0;
				// Maps one representative value to the PSCs sharing its text; the first value seen
				// with a given text becomes the group key.
				HashMap<Object,Vector<PSC>> mapVariationPSC = new HashMap<Object, Vector<PSC>>();
				// The keys are copied so that *All* entries can be dropped from what goes into the
				// caller's set without changing the argument map.
				HashSet<PSC> argMapPSCToVariationsKeysCopy = new HashSet<PSC>(argMapPSCToVariations.keySet());
				
				for(Object currentObject : argMapPSCToVariations.keySet()){
					PSC currentPSC = (PSC) currentObject;
					// si c'est une variation de type *all* il n'est pas comptet comme variation.
					if(currentPSC.getName().equals("*All*")){
						result--;
						argMapPSCToVariationsKeysCopy.remove(currentPSC);
					}
					// A null value here makes toString throw, and the catch turns that into an
					// InternalException.
					Object currentVariation1 = argMapPSCToVariations.get(currentPSC);
					Vector<PSC> PSCs = null;
					for(Object currentVariation2 : mapVariationPSC.keySet()){
						// Values are matched by toString, not equals, so two different value
						// objects with the same text share a group.
						if (currentVariation1.toString().equals(currentVariation2.toString())){
							PSCs=mapVariationPSC.get(currentVariation2);
							break;
						}
					}
					// No group has this text yet, so a new one is opened, keyed by the current
					// value.
					if(PSCs==null){
						PSCs = new Vector<PSC>();
						mapVariationPSC.put(currentVariation1, PSCs);
					}
					PSCs.add(currentPSC);
				}

				// Example: A->x, B->x and C->y form groups x and y, so result is 2, and 1 after
				// the static adjustment. Adding *All*->z gives -1 + 3 = 2, which is again 1.
				result += mapVariationPSC.keySet().size();
				// Only the non-*All* keys reach the caller's set, so *All* never counts toward the
				// template's overall variation total.
				argVariationsNames.addAll(argMapPSCToVariationsKeysCopy);
		    	// Cas Statique
		    	if(result>0) result--;
				
		    // Only a positive result is decremented, so a map whose count is 0 reports 0.
		    return result;
		} catch (Exception e) {
				throw new InternalException("RapportValidationCreationDesTemplates/countVariations : "+e.getMessage());
		}
	}
	

}
