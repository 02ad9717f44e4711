/*
 * Holds the mapping templates of a model in four vectors split by kind (classifier, attribute,
 * operation, parameter) and offers lookups across them. addMappingTemplate and
 * removeMappingTemplate pick the vector from the template's runtime subclass. getAllTemplates
 * joins the four vectors in a fixed order. getMapPSMElementToMappingTemplate builds a reverse
 * index on top of it, from each PSM element identifier to its template; that index is built once,
 * so templates added or removed after its first call do not appear in it. Most methods wrap any
 * failure in an InternalException whose message starts with the class and method name.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.Identifier;
import com.gallalor.utilities.Utilities;

import java.util.HashMap;
import java.util.Vector;

public class MappingTemplates
   {
   /**
    * Map from a name to its abbreviations; the getter hands out this live map, so callers fill it
    * in place.
    */
   private HashMap<String,Vector<String>>                   mapNameToAbreviations                      = new HashMap<String,Vector<String>>();

   private Vector<OperationMappingTemplate>                 operationMappingTemplates                  = new Vector<OperationMappingTemplate>();
   private Vector<ClassifierMappingTemplate>                classifierMappingTemplate                  = new Vector<ClassifierMappingTemplate>();
   private Vector<AttributeMappingTemplate>                 attributeMappingTemplates                  = new Vector<AttributeMappingTemplate>();
   private Vector<ParameterMappingTemplate>                 parameterMappingTemplates                  = new Vector<ParameterMappingTemplate>();

	/**
	 * Scans every parameter template and keeps those whose parent-operation collection contains
	 * the given operation template, so a parameter listed under several operations is returned for
	 * each of them. The result is a new vector in the order of parameterMappingTemplates, and it
	 * is empty when nothing matches.
	 */
	public Vector<ParameterMappingTemplate> getParameterMappingTemplatesForAnOperationMappingTemplate(OperationMappingTemplate argOperationMappingTemplate)
		{
		try
			{
			Vector<ParameterMappingTemplate>  result = new Vector<ParameterMappingTemplate>();
			
			for (ParameterMappingTemplate currentParameterMappingTemplate:this.parameterMappingTemplates)
				{
				if (currentParameterMappingTemplate.getParentOperationMappingTemplate().contains(argOperationMappingTemplate))
					result.add(currentParameterMappingTemplate);
				}
			
			return result;
			}
		catch (Exception e)
			{
			throw new InternalException("MappingTemplates/getParameterMappingTemplatesForAnOperationMappingTemplate : "+e.getMessage());
			}
		}
	
	
	/**
	 * The order is classifiers, attributes, operations, parameters;
	 * getMapPSMElementToMappingTemplate depends on it, because a later template overwrites an
	 * earlier one for the same PSM element.
	 */
	public Vector<MappingTemplate> getAllTemplates()
		{
		try
			{
			Vector<MappingTemplate> result = new Vector();
			
			result.addAll(this.getClassifierMappingTemplate());
			result.addAll(this.getAttributeMappingTemplates());
			result.addAll(this.getOperationMappingTemplates());
			result.addAll(this.getParameterMappingTemplates());
			
			return result;
			}
		catch (Exception e)
			{
			throw new InternalException("MappingTemplates/getAllTemplates : "+e.getMessage());
			}
		}

    /**
     * Lazily built cache, null until the first call to getMapPSMElementToMappingTemplate.
     */
    HashMap<Identifier,MappingTemplate>     mapPSMElementToMappingTemplate   = null;

	public Vector<ParameterMappingTemplate> getParameterMappingTemplates()
		{
		return parameterMappingTemplates;
		}

	/**
	 * The first call walks every template from getAllTemplates and maps each of its PSM element
	 * identifiers to it. When two templates list the same identifier, the later one wins, e.g. a
	 * parameter template over an operation template. Later calls return the same map without
	 * rebuilding it.
	 */
	public HashMap<Identifier, MappingTemplate> getMapPSMElementToMappingTemplate()
		{
		try
			{
			if (mapPSMElementToMappingTemplate == null)
				{
				mapPSMElementToMappingTemplate = new HashMap<Identifier, MappingTemplate>();
				for (MappingTemplate currentMappingTemplate: this.getAllTemplates())
					{
					for (Identifier currentIdentifier:currentMappingTemplate.getPSMElements())
						mapPSMElementToMappingTemplate.put(currentIdentifier,currentMappingTemplate);
					}
				}
			
			return mapPSMElementToMappingTemplate;
			}
		catch (Exception e)
			{
			throw new InternalException("MappingTemplates/getMapPSMElementToMappingTemplate : "+e.getMessage());
			}
		}

	
	public void setParameterMappingTemplates(Vector<ParameterMappingTemplate> parameterMappingTemplates)
		{
		this.parameterMappingTemplates=parameterMappingTemplates;
		}


	/**
	 * Constructeur par copie.
	 * 
	 * @param argMappingTemplates
	 */
	public MappingTemplates(MappingTemplates argMappingTemplates)
		{
		// The classifier, attribute and operation lists are copied into new vectors, so edits to
		// the copy's lists leave the source's lists alone, while the template objects are shared;
		// the parameter list and abbreviation map keep their field initializers.
		this.classifierMappingTemplate = new Vector<ClassifierMappingTemplate>(argMappingTemplates.classifierMappingTemplate);
		this.attributeMappingTemplates = new Vector<AttributeMappingTemplate>(argMappingTemplates.attributeMappingTemplates);
		this.operationMappingTemplates = new Vector<OperationMappingTemplate>(argMappingTemplates.operationMappingTemplates);
		}
	
	public MappingTemplates()
		{
		}
		
	/**
	 * The instanceof checks run in the order classifier, attribute, operation, parameter, so a
	 * template matching several of them is stored only in the first matching list. A template of
	 * any other kind, or null, fails every check and is only printed to standard output, not
	 * stored.
	 */
	public void addMappingTemplate(MappingTemplate argMappingTemplate)
		{
		try
			{
			if (argMappingTemplate instanceof ClassifierMappingTemplate)
				{
				this.classifierMappingTemplate.add((ClassifierMappingTemplate)argMappingTemplate);
				}
			else if (argMappingTemplate instanceof AttributeMappingTemplate)
				{
				this.attributeMappingTemplates.add((AttributeMappingTemplate)argMappingTemplate);
				}
			else if (argMappingTemplate instanceof OperationMappingTemplate)
				{
				this.operationMappingTemplates.add((OperationMappingTemplate)argMappingTemplate);
				}
			else if (argMappingTemplate instanceof ParameterMappingTemplate)
					this.parameterMappingTemplates.add((ParameterMappingTemplate)argMappingTemplate);
				else
					System.out.println("MappingTemplates/removeMappingTemplate c'est quoi :"+argMappingTemplate);
				
			}
		catch (Exception e)
			{
			throw new InternalException("MappingTemplates/addMappingTemplate : "+e.getMessage());
			}
		}
	
	/**
	 * Uses the same dispatch as addMappingTemplate; Vector.remove drops only the first equal
	 * element, so a template added twice must be removed twice.
	 */
	public void removeMappingTemplate(MappingTemplate argMappingTemplate)
		{
		try
			{
			if (argMappingTemplate instanceof ClassifierMappingTemplate)
				{
				this.classifierMappingTemplate.remove((ClassifierMappingTemplate)argMappingTemplate);
				}
			else if (argMappingTemplate instanceof AttributeMappingTemplate)
				{
				this.attributeMappingTemplates.remove((AttributeMappingTemplate)argMappingTemplate);
				}
			else if (argMappingTemplate instanceof OperationMappingTemplate)
				{
				this.operationMappingTemplates.remove((OperationMappingTemplate)argMappingTemplate);
				}
			else if (argMappingTemplate instanceof ParameterMappingTemplate)	
				this.parameterMappingTemplates.remove((ParameterMappingTemplate)argMappingTemplate);
				else
					System.out.println("MappingTemplates/removeMappingTemplate c'est quoi :"+argMappingTemplate);				
			}
		catch (Exception e)
			{
			throw new InternalException("MappingTemplates/removeMappingTemplate : "+e.getMessage());
			}
		}
	
	public void setClassifierMappingTemplate(Vector<ClassifierMappingTemplate> classifierMappingTemplate)
		{
		this.classifierMappingTemplate=classifierMappingTemplate;
		}
	
	public void setAttributeMappingTemplates(Vector<AttributeMappingTemplate> attributeMappingTemplates)
		{
		this.attributeMappingTemplates=attributeMappingTemplates;
		}
	
	public void setOperationMappingTemplates(Vector<OperationMappingTemplate> operationMappingTemplates)
		{
		this.operationMappingTemplates=operationMappingTemplates;
		}
	
	public Vector<ClassifierMappingTemplate> getClassifierMappingTemplate()
		{
		return(classifierMappingTemplate);
		}
	
	public Vector<AttributeMappingTemplate> getAttributeMappingTemplates()
		{
		return(attributeMappingTemplates);
		}
	
	public String toString()
		{
		try
			{
			String result = "";
			
			for (ClassifierMappingTemplate CM:this.classifierMappingTemplate)
				{
				result += Utilities.LINES_SEPARATOR+"-----------------------------------------"+Utilities.LINES_SEPARATOR;
				result += CM.toString()+Utilities.LINES_SEPARATOR;
				result += "	Attribute Mapping Tremplate :"+Utilities.LINES_SEPARATOR+"	";
				
				result += "Operation Mapping Tremplate :"+Utilities.LINES_SEPARATOR+"	";
				}
			
			return result;
			}
		catch (Exception e)
			{
			throw new InternalException("MappingTemplates/toString( : "+e.getMessage());
			}
		}

	public Vector<OperationMappingTemplate> getOperationMappingTemplates()
		{
		return operationMappingTemplates;
		}
	
	public Vector<OperationMappingTemplate> getClassifierOperationMappingTemplates(ClassifierMappingTemplate argCT)
		{
		try
			{
			Vector<OperationMappingTemplate>  result = new Vector<OperationMappingTemplate>();
			
			return result;
			}
		catch (Exception e)
			{
			throw new InternalException("MappingTemplates/getClassifierOperationMappingTemplates( : "+e.getMessage());
			}
		}
	
	public Vector<AttributeMappingTemplate> getClassifierAttributeTemplates(ClassifierMappingTemplate argCT)
		{
		try
			{
			Vector<AttributeMappingTemplate> result = new Vector<AttributeMappingTemplate>();
			
			return result;
			}
		catch (Exception e)
			{
			throw new InternalException("MappingTemplates/getClassifierAttributeTemplates( : "+e.getMessage());
			}
		}
	public HashMap<String, Vector<String>> getMapNameToAbreviations()
		{
		return mapNameToAbreviations;
		}
		
	}
