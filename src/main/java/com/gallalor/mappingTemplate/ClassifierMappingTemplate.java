/*
 * Abstract mapping template for classifiers. It holds a superclassifier name, a list of imported
 * packages, a package name, and lists of attribute and operation objects. The three named values
 * can also be set as per-PSC variation maps that collapse to the plain value when they have one
 * entry. Import strings are interned through a static map shared by all instances, so equal
 * strings yield the same MappingTemplateField. areClone compares the plain fields. hasSameMembers
 * instead asks a MappingTemplates collection for each template's attribute and operation templates
 * and matches them with areClone.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.AttributeList;
import com.gallalor.structures.Operation;
import com.gallalor.structures.OperationList;
import com.gallalor.utilities.Utilities;

import java.util.HashMap;
import java.util.Vector;

public abstract class ClassifierMappingTemplate extends MappingTemplate
{
	/**
	 * superClassifier and packageName default to null, and importPackage defaults to an empty
	 * list.
	 */
	private String superClassifier = null;
	private Vector<MappingTemplateField> importPackage = new Vector<MappingTemplateField>();
	private String packageName = null;

	/**
	 * These stay null unless a setter receives a map with zero or two or more entries.
	 */
	private HashMap<PSC,String> superClassifierVariations = null;
	private HashMap<PSC,java.util.Vector<String>> importPackageVariations = null;
	private HashMap<PSC,String> packageNameVariations = null;

	public HashMap<PSC, String> getSuperClassifierVariations()
	{
		return superClassifierVariations;
	}

	/**
	 * Same rule as the other variation setters: a one-entry map sets superClassifier from its only
	 * value and is not stored.
	 */
	public void setSuperClassifierVariations(HashMap<PSC, String> superClassifierVariations)
	{
        if (superClassifierVariations.size()==1)
        {
            this.superClassifier = (String)superClassifierVariations.values().toArray()[0];
            return;
        }
		this.superClassifierVariations = superClassifierVariations;
	}

	public HashMap<PSC, Vector<String>> getImportPackageVariations()
	{
		return importPackageVariations;
	}

	public void setImportPackageVariations(HashMap<PSC, Vector<String>> importPackageVariations)
	{
        if (importPackageVariations.size()==1)
        {
            this.importPackage = (Vector<MappingTemplateField> )importPackageVariations.values().toArray()[0];
            return;
        }
		this.importPackageVariations = importPackageVariations;
	}

	public HashMap<PSC, String> getPackageNameVariations()
	{
		return packageNameVariations;
	}

	public void setPackageNameVariations(HashMap<PSC, String> packageNameVariations)
	{
        if (packageNameVariations.size()==1)
        {
            this.packageName = (String )packageNameVariations.values().toArray()[0];
            return;
        }
		this.packageNameVariations = packageNameVariations;
	}

	/**
	 * The import Vector is shared with the source template. Variation maps and the attribute and
	 * operation lists are not copied, and the latter start empty from their field initializers.
	 */
	public ClassifierMappingTemplate(ClassifierMappingTemplate argMappingTemplate)
	{
		super(argMappingTemplate);
		this.superClassifier = argMappingTemplate.superClassifier;
		this.importPackage = argMappingTemplate.importPackage;
		this.packageName = argMappingTemplate.packageName;
	}
	public ClassifierMappingTemplate()
	{
		packageName = null;
		superClassifier = null;
	}



    /**
     * The superclass text comes first, then each plain field followed by its variations.
     */
    public String toString(String argSeparator)
	{
		String result = "";
		result += super.toString(argSeparator);
		result += "superClassifier \t:=\""+(superClassifier)+"\""+argSeparator;
		result += "superClassifierVariations \t:= "+superClassifierVariations+argSeparator;

		result += "importPackage \t:= \"" + (importPackage )+"\""+argSeparator;
		result += "importPackageVariation \t:= \"" + (importPackageVariations )+"\""+argSeparator;

		result += "packageName \t:= \"" + (packageName )+"\""+argSeparator;
		result += "packageNameVariation \t:= \"" + (packageNameVariations )+"\""+argSeparator;

		return(result);
	}
   	/**
   	 * Imports are joined with "," through Utilities.vectorToString, so they appear as one quoted
   	 * field.
   	 */
   	public String toStringSimple(String argSeparator)
	{
		String result = "";
		result += super.toStringSimple(argSeparator);
		result += "superClassifier              := \""+(superClassifier)+"\"" + argSeparator;
		result += "importPackage                := \"" + Utilities.vectorToString(importPackage, ",") +"\""+argSeparator;
		result += "packageName                  := \"" + (packageName )+"\""+argSeparator;
		return(result);
	}
	public String getSuperClassifier()
	{
		return superClassifier;
	}
	public void setSuperClassifier(String superClassifier)
	{
		this.superClassifier = superClassifier;
	}
	public Vector<MappingTemplateField> getImportPackage()
	{
		return importPackage;
	}
// the same literal designe the same object (because the literal will always goes through this setter)
	private final static HashMap<String,  MappingTemplateField> MAP_EXISTING_IMPORTS_STRING_TO_MAPPING_TEMPLATE_FIELDS = new HashMap<String,  MappingTemplateField>();
	/**
	 * Builds a fresh Vector and keeps the previous one untouched. Each string is looked up in the
	 * static cache, and a MappingTemplateField is created only on the first sighting, so two
	 * templates importing "java.util" share one field object. Repeated strings are added once per
	 * occurrence. A null argument fails in the loop and is rethrown as InternalException.
	 */
	public void setImportPackage(Vector<String> argImportPackage)
	{
		try 
		{
			importPackage = new Vector<MappingTemplateField>();
			for(String anImport: argImportPackage)
			{
				MappingTemplateField buffedImport;
				buffedImport = null;
				if((buffedImport = MAP_EXISTING_IMPORTS_STRING_TO_MAPPING_TEMPLATE_FIELDS.get(anImport)) == null)
				{
					buffedImport = new MappingTemplateField(anImport);
					MAP_EXISTING_IMPORTS_STRING_TO_MAPPING_TEMPLATE_FIELDS.put(anImport, buffedImport);
				}
				importPackage.add(buffedImport);
			}

		}
		catch(Exception e)
		{
			throw(new InternalException("ClassifierMappingTemplate setImportPackage : " + e.getMessage()));
		}

	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}
	public String getPackageName()
	{
		return packageName;
	}



	/**
	 * Variation maps and the attribute and operation lists are not compared. Imports are compared
	 * with Utilities.vectorsAreClone.
	 */
	public boolean areClone(MappingTemplate other)
	{
		if (other == this) return true;
		if (!super.areClone(other)) return false;
		ClassifierMappingTemplate otherTemplate = (ClassifierMappingTemplate)other;
		if ((this.superClassifier == null && otherTemplate.superClassifier != null) || (this.superClassifier != null && !this.superClassifier.equals(otherTemplate.superClassifier)))
		{
			return false;
		}
		if ((this.importPackage == null && otherTemplate.importPackage != null) || (this.importPackage != null && !Utilities.vectorsAreClone(this.importPackage, otherTemplate.importPackage)))
		{
            return false;
		}
		if ((this.packageName == null && otherTemplate.packageName != null) || (this.packageName != null && !this.packageName.equals(otherTemplate.packageName)))
		{
			return false;
		}
		return true;
	}

	/**
	 * Identity short-circuits. Otherwise grouping depends only on members, not on the classifier's
	 * own fields.
	 */
	public boolean areGroupable(MappingTemplates argArchitecturalMappingTemplates, ClassifierMappingTemplate other)
	{
		if (other == this) return true;
		return hasSameMembers(argArchitecturalMappingTemplates, other);
	}

	/**
	 * The counts must match, then each attribute template of this classifier needs at least one
	 * clone among the argument's. Matching is not one-to-one, so [A,A] against [A,B] passes
	 * because both A's find A. After the first miss, ok stays false and the remaining outer
	 * iterations do nothing. Operations are checked the same way only if the attributes passed.
	 */
	public boolean hasSameMembers(MappingTemplates argArchitecturalMappingTemplates, ClassifierMappingTemplate argClassifierMappingTemplate)
	{

		java.util.Vector<AttributeMappingTemplate> thisAttributeMappingTemplates = argArchitecturalMappingTemplates.getClassifierAttributeTemplates(this);
		java.util.Vector<AttributeMappingTemplate> argAttributeMappingTemplates = argArchitecturalMappingTemplates.getClassifierAttributeTemplates(argClassifierMappingTemplate);
		if (thisAttributeMappingTemplates.size() != argAttributeMappingTemplates.size()) return false;
		boolean ok = true;
		for(AttributeMappingTemplate thisAttributeTemplate:thisAttributeMappingTemplates)
		{
			if (ok)
            {
                ok = false;
                for(AttributeMappingTemplate argAttributeTemplate:argAttributeMappingTemplates)
                {
                    if (argAttributeTemplate.areClone(thisAttributeTemplate))
                    {
                        ok = true;
                    }
                }
            }
		}
		if (!ok) return false;
		java.util.Vector<OperationMappingTemplate> thisOperationMappingTemplates = argArchitecturalMappingTemplates.getClassifierOperationMappingTemplates(this);
		java.util.Vector<OperationMappingTemplate> argOperationMappingTemplates = argArchitecturalMappingTemplates.getClassifierOperationMappingTemplates(argClassifierMappingTemplate);
		if (thisOperationMappingTemplates.size() != argOperationMappingTemplates.size()) return false;
		ok = true;
		for(OperationMappingTemplate thisOperationTemplate:thisOperationMappingTemplates)
		{
			if (ok)
            {
                ok = false;
                for(OperationMappingTemplate argOperationTemplate:argOperationMappingTemplates)
                {
                    if (argOperationTemplate.areClone(thisOperationTemplate)) ok = true;
                }
            }
		}
		return ok;
	}

	private Vector<Object> attributeList = new Vector<Object>();
	private Vector<Object> operationList = new Vector<Object>();
	public Vector<Object> getAttributeList()
	{
		return attributeList;
	}
	/**
	 * Items are appended without clearing, so a second call adds the attributes again after the
	 * first batch. Failures during iteration are rethrown as InternalException.
	 */
	public void setAttributeList(AttributeList argAttributeList)
	{
		try {

			for(Attribute currentAttribute:argAttributeList)
			{
				attributeList.add(currentAttribute);
			}
		}
		catch(Exception e)
		{
			throw(new InternalException("ClassifierMappingTemplates/setAttributeList : " + e.getMessage()));
		}

	}
	public Vector<Object> getOperationList()
	{
		return operationList;
	}
	/**
	 * Also appends, so repeated calls accumulate operations.
	 */
	public void setOperationList(OperationList argOperationList)
	{
		try {

			for(Operation currentOperation:argOperationList)
			{
				operationList.add(currentOperation);
			}
		}
		catch(Exception e)
		{
			throw(new InternalException("ClassifierMappingTemplates/setOperationList : " + e.getMessage()));
		}

	}

}
