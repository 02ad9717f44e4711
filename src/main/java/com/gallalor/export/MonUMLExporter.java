/*
 * Converts a ClasseList model into MonUML objects and saves them as an XMI file named argFileName
 * plus ".MonUML". The constructor does all the work in two passes. The first pass creates one
 * Class or Interface per Classe and fills its names, imports, stereotypes and tagged values. It
 * then calls writeAttributes and writeOperations, which calls writeParameters, and records each
 * Classe-to-Classifier pair in a map. The second pass, writeAssociationEnds, uses that map to
 * attach association ends and dependencies. Each created object is added both to its owner's list
 * and to the resource's root contents, and a failure surfaces as an InternalException before save
 * is reached.
 */
package com.gallalor.export;

import MonUML.Classifier;
import MonUML.Dependency;
import MonUML.Interface;
import MonUML.TaggedValue;
import MonUML.impl.MonUMLFactoryImpl;

import com.gallalor.exceptions.InternalException;
import com.gallalor.mappingTemplate.PSC;
import com.gallalor.structures.AssociationEnd;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.ImplementedInterface;
import com.gallalor.structures.Operation;
import com.gallalor.structures.Parameter;
import com.gallalor.structures.RaisedException;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class MonUMLExporter {

	/**
	 * The export runs entirely at construction and the class has no fields, so the public write
	 * methods keep no state between calls and act only on the Resource, Classe and objects passed
	 * to them.
	 */
	public MonUMLExporter(ClasseList argClasseList, String argFileName) {
		
		try {
			// For argFileName "model" the files "modelOut.MonUML" and "model.MonUML" are deleted
			// before any check runs, and the new model is written to "model.MonUML"; the result of
			// delete() is not checked.
			File file = new File(argFileName+"Out.MonUML");
	    	 if (file.exists()) file.delete();
	    	 
			argFileName = argFileName + ".MonUML"; 
			
			//MonUMLFile
	    	file = new File(argFileName);
	    	if (file.exists()) file.delete();
	    	
	    	// The factory is initialised before any eINSTANCE call below, and the XMI factory is
	    	// registered for the "MonUML" extension so that createResource on this file URI yields
	    	// a resource that save() writes as XMI.
	    	MonUMLFactoryImpl.init();
	        ResourceSet resourceSet = new ResourceSetImpl();
	        URI fileURI = URI.createFileURI(new File(argFileName).getAbsolutePath());
	        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("MonUML",new XMIResourceFactoryImpl());
	        Resource poResource = resourceSet.createResource(fileURI);
	        
	        //write classes
	        HashMap<Classe, Classifier> mapClasseToClass = new HashMap<Classe, Classifier>();
	        // Every Classe gets its classifier in this loop before writeAssociationEnds runs,
	        // because an association end may name a type that appears later in the list and can
	        // only be resolved once all classifiers are in the map.
	        Iterator<Classe> classesIt = argClasseList.iterator();
	        while (classesIt.hasNext()){
	        	Classe currentClasse = classesIt.next();
	        	Classifier classifier = null;
        		// The classifier kind follows isInterface(); writeAttributes and writeOperations
        		// cast it back using the same test, and writeAssociationEnds always casts it to
        		// MonUML.Class, so the kind chosen here decides which of those casts succeed.
        		if(!currentClasse.isInterface()){
        			classifier = MonUMLFactoryImpl.eINSTANCE.createClass();
        			
                	Iterator<ImplementedInterface> it = currentClasse.getImplementsList().iterator();
                    while (it.hasNext()) {
                    	ImplementedInterface s = it.next();
        				((MonUML.Class)classifier).getImplementedInterfaceList().add(s.getName());
                    }
        		}else{
        			classifier = MonUMLFactoryImpl.eINSTANCE.createInterface();
        		}
        		
        		// The map is keyed by the Classe object itself; writeAssociationEnds later looks
        		// up the same objects taken from argClasseList and from getClassByCompleteName.
        		mapClasseToClass.put(currentClasse, classifier);
        		// A visibility containing the character with code 1 prints a message and fails
        		// the export; no file is saved in that case.
        		if(currentClasse.getVisibility().contains(""+(char)01)){
        			System.out.println("monumlexporter : if(c.getVisibility().contains( ((char)01)))");
        			throw new InternalException("MonUMLExporter : (char)01");
        		}
        		classifier.setVisibility(currentClasse.getVisibility());
        		classifier.setName(currentClasse.getShortName());
        		classifier.setPackageName(currentClasse.getPackageName());
        		classifier.setSuperClassifierName(currentClasse.getSuperClassifierName());

        		Iterator<String> importPackageIt = currentClasse.getImportPackage().iterator();
                while (importPackageIt.hasNext()) {
                    String currentImportPackage = importPackageIt.next();
                    classifier.getImportPackageList().add(currentImportPackage);
                }
                
				// Auxiliary PSCs go in before the primary one, so the list keeps their order and
				// the primary name comes last unless an auxiliary already added it, since
				// addStereotypes skips names already present.
				Iterator <PSC> currentAuxiliaryPSCs = currentClasse.getAuxiliaryPSC().iterator();
        	    while(currentAuxiliaryPSCs.hasNext()){
        	    	 PSC currentPSC=	currentAuxiliaryPSCs.next();
        	    	 addStereotypes(poResource,classifier.getStereotypeList(),currentPSC);
         		 }
        	    addStereotypes(poResource,classifier.getStereotypeList(),currentClasse.getPrimaryPSC());
        	    
				if(classifier instanceof MonUML.Class){
                	Iterator<ImplementedInterface> it = currentClasse.getImplementsList().iterator();
                    while (it.hasNext()) {
                    	ImplementedInterface s = it.next();
        				((MonUML.Class)classifier).getImplementedInterfaceList().add(s.getName());
                    }
        		}
        		
        		// The classifier becomes a root of the resource before its attributes and
        		// operations exist; those children are then added to the same resource as separate
        		// roots as well as to the classifier's own lists.
        		poResource.getContents().add(classifier);
        		
        		writeAttributes(poResource,currentClasse,classifier);
            	writeOperations(poResource,currentClasse,classifier);
	    
        		// Each key of the tagged value map becomes one TaggedValue holding the mapped
        		// value, created in the map's iteration order, attached to the classifier and also
        		// added as a root object.
        		Iterator<String> TaggedValueIt = currentClasse.getTaggedValue().keySet().iterator();
				TaggedValue aTaggedValue;
	            while (TaggedValueIt.hasNext()){	
	            	String s =  TaggedValueIt.next();
	            	// A null tagged value is stored as is, as for association ends and
	            	// dependencies.
	            	if(s.contains(""+(char)01) || (currentClasse.getTaggedValue().get(s)!=null && currentClasse.getTaggedValue().get(s).contains(""+(char)01))){
		      			System.out.println("monumlexporter : s.contains(((char) 01)3");
		      			throw new InternalException("MonUMLExporter : (char)01");
		      		}
	                aTaggedValue = MonUMLFactoryImpl.eINSTANCE.createTaggedValue();
	        		aTaggedValue.setName(s);
	        		aTaggedValue.setValue(currentClasse.getTaggedValue().get(s));
	        		
	        		classifier.getTaggedValueList().add(aTaggedValue);
	                poResource.getContents().add(aTaggedValue);
	            }
	           
	        }
	        
	        //write association end
	        writeAssociationEnds(argClasseList, poResource, mapClasseToClass);
	        
			//write ResourceSet
		    poResource.save(null);		
	          
		}
		catch(Exception e) {
            // Any exception reaching this catch is rethrown as a new InternalException whose
            // message starts with "MonUMLExporter.main :", so save() is skipped and the output
            // file deleted above is not written again.
            throw new InternalException("MonUMLExporter.main :" + e.getMessage());
        }		
	}
			
	/**
	 * Creates one MonUML Attribute per source attribute, in list order, copying name, visibility,
	 * tagged values, stereotypes, changeability, short type name and initial value. It then adds
	 * the attribute to the root contents and to the classifier's attribute list, cast to Interface
	 * or to Class according to argApplicationModelClass.isInterface(), which must match how
	 * argMonUMLClassifier was built.
	 */
	public void writeAttributes(Resource poResource, Classe argApplicationModelClass, Classifier argMonUMLClassifier){
		
		Iterator<String> TaggedValueIt;
		try {
			Iterator<Attribute> it = argApplicationModelClass.getAttributeList().iterator();
	        while (it.hasNext()) {
	        	Attribute a = it.next();
	        	MonUML.Attribute aAttribute = MonUMLFactoryImpl.eINSTANCE.createAttribute();
	        	aAttribute.setName(a.getName());
	        	aAttribute.setVisibility(a.getVisibility());
	        	TaggedValueIt = a.getTaggedValue().keySet().iterator();
	            while (TaggedValueIt.hasNext()){	
	            	String s =  TaggedValueIt.next();
	            	// Same rule as for classes: the character with code 1 in a tag name or value
	            	// fails the export, and a null value is stored as is.
	            	if(s.contains(""+(char)01) || (a.getTaggedValue().get(s)!=null && a.getTaggedValue().get(s).contains(""+(char)01))){
		      			System.out.println("monumlexporter : s.contains(((char) 01)3");
		      			throw new InternalException("MonUMLExporter : (char)01");
		      		}
	            	TaggedValue aTaggedValue = MonUMLFactoryImpl.eINSTANCE.createTaggedValue();
	            	aTaggedValue.setName(s);
		            aTaggedValue.setValue(a.getTaggedValue().get(s));

		            aAttribute.getTaggedValueList().add(aTaggedValue);
	        		poResource.getContents().add(aTaggedValue);
	            }
	       
	           	Iterator <PSC> currentAuxiliaryPSCs = a.getAuxiliaryPSC().iterator();
	    	    while(currentAuxiliaryPSCs.hasNext()){
	    	    	 PSC currentPSC = currentAuxiliaryPSCs.next();
	    	    	 addStereotypes(poResource,aAttribute.getStereotypeList(),currentPSC);
	     		 }
	        	
	        	addStereotypes(poResource,aAttribute.getStereotypeList(),a.getPrimaryPSC());
	        	        	
	        	Iterator <String> TaggedValues1It = a.getTaggedValue().keySet().iterator();
	        	TaggedValue aTaggedValue1;
	            while (TaggedValues1It.hasNext()){	
	            	String s =  TaggedValues1It.next();
	            	if(s.contains(""+(char)01) || (a.getTaggedValue().get(s)!=null && a.getTaggedValue().get(s).contains(""+(char)01))){
		      			System.out.println("monumlexporter : s.contains(((char) 01)3");
		      			throw new InternalException("MonUMLExporter : (char)01");
		      		}
	            	aTaggedValue1 = MonUMLFactoryImpl.eINSTANCE.createTaggedValue();
	        		aTaggedValue1.setName(s);
	        		aTaggedValue1.setValue(a.getTaggedValue().get(s));
	        		aAttribute.getTaggedValueList().add(aTaggedValue1);
	        		poResource.getContents().add(aTaggedValue1);
	            }
	       
	        	aAttribute.setChangeability(a.getChangeability());
	        	aAttribute.setType(a.getShortTypeName());
	        	aAttribute.setInitialValue(a.getInitialValue());
	        	
	        	poResource.getContents().add(aAttribute);
	        	
	        	if(argApplicationModelClass.isInterface())
	        		((Interface)argMonUMLClassifier).getAttributeList().add(aAttribute);
	        	else
	        		((MonUML.Class)argMonUMLClassifier).getAttributeList().add(aAttribute);
	        	
	        }
		}
		catch(Exception e) {
            throw new InternalException("MonUMLExporter.writeAttributes :" + e.getMessage());
        }
	}
	
	/**
	 * Builds one MonUML Operation per source operation in list order. The operation is added to
	 * the root contents first and then gets its scalar fields, its tagged values and its
	 * parameters through writeParameters. It is then linked to the classifier as Interface or
	 * Class according to isInterface(), and finally receives its stereotypes and the names of its
	 * raised exceptions.
	 */
	public void writeOperations(Resource poResource, Classe argApplicationModelClass, Classifier argMonUMLClassifier){
	try {
			Iterator<Operation> it = argApplicationModelClass.getOperationList().iterator();
			Iterator<String> TaggedValueIt;
	        while (it.hasNext()) {
	        	Operation m = it.next();
	        	MonUML.Operation aOperation = MonUMLFactoryImpl.eINSTANCE.createOperation();
	        	// The operation is added to the resource before any field is set, so it is already
	        	// a root object while writeParameters fills its parameter list.
	        	poResource.getContents().add(aOperation);
	        	aOperation.setName(m.getName());
	        	aOperation.setSpecification(m.getSpecification());
	        	aOperation.setReturnType(m.getShortTypeName());
	        	aOperation.setSpecification(m.getSpecification());
	        	aOperation.setVisibility(m.getVisibility());
	        	aOperation.setChangeability(m.getChangeability());
	        	
	        	TaggedValueIt = m.getTaggedValue().keySet().iterator();
	            while (TaggedValueIt.hasNext()){	
	            	String s =  TaggedValueIt.next();
	            	if(s.contains(""+(char)01) || (m.getTaggedValue().get(s)!=null && m.getTaggedValue().get(s).contains(""+(char)01))){
		      			System.out.println("monumlexporter : s.contains(((char) 01)3");
		      			throw new InternalException("MonUMLExporter : (char)01");
		      		}
	            	TaggedValue aTaggedValue = MonUMLFactoryImpl.eINSTANCE.createTaggedValue();
	        		aTaggedValue.setName(s);
	        		aTaggedValue.setValue(m.getTaggedValue().get(s));
	        		aOperation.getTaggedValueList().add(aTaggedValue);
	                poResource.getContents().add(aTaggedValue);
	            }
	            
				writeParameters(poResource,m,aOperation);
	        	if(argApplicationModelClass.isInterface())
	        		((Interface)argMonUMLClassifier).getOperationList().add(aOperation);
	        	else
	        		((MonUML.Class)argMonUMLClassifier).getOperationList().add(aOperation);
	        	
	        	Iterator <PSC> currentAuxiliaryPSCs = m.getAuxiliaryPSC().iterator();
	    	    while(currentAuxiliaryPSCs.hasNext()){
	    	    	 PSC currentPSC= currentAuxiliaryPSCs.next();
	    	    	 addStereotypes(poResource, aOperation.getStereotypeList(),currentPSC);
	     		 }
	        	addStereotypes(poResource, aOperation.getStereotypeList(), m.getPrimaryPSC());
	        	
	        	// Raised exceptions are stored only as name strings in the operation's list, so no
	        	// link to any classifier for the exception type is created.
	        	Iterator <RaisedException> raisedExcceptionIt = m.getRaisedException().iterator();
	            while (raisedExcceptionIt.hasNext()){
	            	RaisedException currentRaisedException = raisedExcceptionIt.next();
	            	aOperation.getRaisedExceptionList().add(currentRaisedException.getName());
	            }
	        }
		}
		catch(Exception e) {
            throw new InternalException("MonUMLExporter.writeOperations :" + e.getMessage());
        }
	}
	
	/**
	 * Copies each parameter of m, in order, into a MonUML Parameter with name, direction kind,
	 * short type name and stereotypes, auxiliary PSCs first and then the primary one. Each
	 * parameter is appended to aOperation's parameter list and added to the root contents; no
	 * tagged values are copied for parameters.
	 */
	public void writeParameters(Resource poResource, Operation m , MonUML.Operation aOperation){
		try {
			Iterator<Parameter> it = m.getParameterList().iterator();
	        while (it.hasNext()) {
	        	Parameter a = it.next();
	        	MonUML.Parameter aParameter = MonUMLFactoryImpl.eINSTANCE.createParameter();
	        	aParameter.setName(a.getName());
	        	aParameter.setDirectionKind(a.getDirectionKind());
	
	        	aParameter.setType(a.getShortTypeName());
	        	
	        	Iterator <PSC> currentAuxiliaryPSCs = a.getAuxiliaryPSC().iterator();
	    	    while(currentAuxiliaryPSCs.hasNext()){
	    	    	 PSC currentPSC=currentAuxiliaryPSCs.next();
	    	    	 addStereotypes(poResource, aParameter.getStereotypeList(),currentPSC);
	        		}
	    	    addStereotypes(poResource, aParameter.getStereotypeList(), a.getPrimaryPSC());

			 aOperation.getParameterList().add(aParameter);
			 poResource.getContents().add(aParameter);
	        	
	        }	
		}
		catch(Exception e) {
            throw new InternalException("MonUMLExporter.writeParameters :" + e.getMessage());
        }
	}


	/**
	 * This is the second pass over the same list. For each Classe it takes the classifier built by
	 * the constructor and attaches one AssociationEnd per source end and one Dependency per
	 * depended-on Classe. The owner is cast to MonUML.Class in both loops, so a Classe built as an
	 * Interface that has any association end or dependency makes the cast throw, and the export
	 * fails.
	 */
	public void writeAssociationEnds(ClasseList argClasseList, Resource poResource,HashMap<Classe, Classifier> mapClasseToClass){
		try {
		
			Classifier aClassifier;
			Iterator<String> TaggedValueIt;
			TaggedValue aTaggedValue;
	        Iterator<Classe> classesIt = argClasseList.iterator();
	        while (classesIt.hasNext()){
	        	Classe currentClasse = classesIt.next();
	        	aClassifier = mapClasseToClass.get(currentClasse);
	        	
	        	Iterator <AssociationEnd> associationEndIt = currentClasse.getAssociationEnd().iterator();
	            while (associationEndIt.hasNext()){
	        		MonUML.AssociationEnd associationEndTemp = MonUMLFactoryImpl.eINSTANCE.createAssociationEnd();
	        		AssociationEnd currentAssociationEnd = associationEndIt.next();
	        		associationEndTemp.setName(currentAssociationEnd.getName());
	  	            associationEndTemp.setVisibility(currentAssociationEnd.getVisibility());
	        		associationEndTemp.setMultiplicity(currentAssociationEnd.getMultiplicity());
	
	            	Iterator <PSC> currentAuxiliaryPSCs = currentAssociationEnd.getAuxiliaryPSC().iterator();
	        	    while(currentAuxiliaryPSCs.hasNext()){
	        	    	 PSC currentPSC=currentAuxiliaryPSCs.next();
	        	    	 addStereotypes(poResource, associationEndTemp.getStereotypeList(),currentPSC);
	        		}
	        	    addStereotypes(poResource, associationEndTemp.getStereotypeList(),currentAssociationEnd.getPrimaryPSC());
	            
	        		// The type is resolved from the end's complete type name through
	        		// getClassByCompleteName and then through the map, so it points at a
	        		// classifier built in the first pass. If that lookup gives something that is
	        		// not a key of the map, HashMap.get returns null and the type is set to null.
	        		// If it maps to an Interface, the cast to MonUML.Class throws.
	        		associationEndTemp.setType(((MonUML.Class)mapClasseToClass.get(argClasseList.getClassByCompleteName(currentAssociationEnd.getType()))));
	        		associationEndTemp.setChangeability(currentAssociationEnd.getChangeability());
	        		associationEndTemp.setInitialValue(currentAssociationEnd.getInitialValue());	            
	        		TaggedValueIt = currentAssociationEnd.getTaggedValue().keySet().iterator();
	            	while (TaggedValueIt.hasNext()){	
	            		String s =  TaggedValueIt.next();
	            		// As for classes and attributes, a null tag value is stored as is.
	            		if(s.contains(""+(char)01) || (currentAssociationEnd.getTaggedValue().get(s)!=null && currentAssociationEnd.getTaggedValue().get(s).contains(""+(char)01))){
			      			System.out.println("monumlexporter : s.contains(((char) 01)3");
			      			throw new InternalException("MonUMLExporter : (char)01");
			      		}
		            	aTaggedValue = MonUMLFactoryImpl.eINSTANCE.createTaggedValue();
		        		aTaggedValue.setName(s);
		        		aTaggedValue.setValue(currentAssociationEnd.getTaggedValue().get(s));
		        		associationEndTemp.getTaggedValueList().add(aTaggedValue);
	            		poResource.getContents().add(aTaggedValue);
	            	}
	            	
	            	poResource.getContents().add(associationEndTemp);
	            	((MonUML.Class)aClassifier).getAssociationEndList().add(associationEndTemp);
	            	
	            }
	            
	            // Each dependency is itself a Classe of the model; the Dependency takes that
	            // class's short name and copies the stereotypes and tagged values of the
	            // depended-on class, not those of currentClasse.
	            Iterator <Classe> dependecyIt = currentClasse.getDependency().iterator();
	            while (dependecyIt.hasNext()){
	            	Dependency DependencyTemp = MonUMLFactoryImpl.eINSTANCE.createDependency();
	            	Classe currentDependency = dependecyIt.next();
	            	DependencyTemp.setName(currentDependency.getShortName());
	
	            	Iterator <PSC> currentAuxiliaryPSCs = currentDependency.getAuxiliaryPSC().iterator();
	        	    while(currentAuxiliaryPSCs.hasNext()){
	        	    	PSC currentPSC=currentAuxiliaryPSCs.next();
	        	    	addStereotypes(poResource, DependencyTemp.getStereotypeList(),currentPSC);
	        		}
	        	    addStereotypes(poResource, DependencyTemp.getStereotypeList(), currentDependency.getPrimaryPSC());
	
	        	    TaggedValueIt = currentDependency.getTaggedValue().keySet().iterator();
	            	while (TaggedValueIt.hasNext()){	
	            		String s = TaggedValueIt.next();
	            		if(s.contains(""+(char)01) || (currentDependency.getTaggedValue().get(s)!=null && currentDependency.getTaggedValue().get(s).contains(""+(char)01))){
			      			System.out.println("monumlexporter : s.contains(((char) 01)4");
			      			throw new InternalException("MonUMLExporter : (char)01");
			      		}
		            	aTaggedValue = MonUMLFactoryImpl.eINSTANCE.createTaggedValue();
		        		aTaggedValue.setName(s);
		        		aTaggedValue.setValue(currentDependency.getTaggedValue().get(s));
	
		        		DependencyTemp.getTaggedValueList().add(aTaggedValue);
	            		poResource.getContents().add(aTaggedValue);
	            	}
	            	poResource.getContents().add(DependencyTemp);
					((MonUML.Class)aClassifier).getDependencyList().add(DependencyTemp);
	            	
	            }
	        		
	        }
			
		}
		catch(Exception e) {
            throw new InternalException("MonUMLExporter.writeAssociationEnds :" + e.getMessage());
        }
	}
	
	/**
	 * Adds the name of argPSC to the given stereotype list after removing every « and » character,
	 * so "«entity»" is stored as "entity". A null PSC adds nothing.
	 */
	private void addStereotypes(Resource argPoResource, EList<String> argAssociationEndTemp, PSC argPSC){
		try {

			if(argPSC != null){
		    	 String PSCName=argPSC.getName();
		    	 PSCName=PSCName.replace("\u00ab","");
		    	 PSCName=PSCName.replace("\u00bb","");
		    	 
		    	 // The duplicate check runs on the stripped name, so "«entity»" and "entity" count
		    	 // as the same stereotype and only the first one is kept.
		    	 if(!argAssociationEndTemp.contains(PSCName))	    	
		    		 argAssociationEndTemp.add(PSCName);
			 }
			
		}
		catch(Exception e) {
            throw new InternalException("MonUMLExporter.addPSC :"+ e.getMessage());
        }
	}

}
