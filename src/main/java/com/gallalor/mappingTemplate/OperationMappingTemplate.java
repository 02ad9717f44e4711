/*
 * Mapping template for an operation, holding its specification code, parameters, changeability and
 * raised exceptions. Specification, raised exceptions and changeability each have a single value
 * plus a map of variations keyed by PSC. The variations setters turn a one-entry map into the
 * single value and store maps of any other size. areClone extends the parent's comparison with the
 * specification text and the sorted raised-exception lists.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.CodeElement;
import com.gallalor.structures.Parameter;
import com.gallalor.structures.ParameterList;
import com.gallalor.structures.RaisedException;
import com.gallalor.utilities.Utilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

public class OperationMappingTemplate extends MappingTemplate
	{
	
	private Vector<CodeElement>               specification                   = null;  // if != null then all the HashMaps must be null too
	/**
	 * setParameterList appends to this list and never replaces it.
	 */
	private Vector<Object>                    parameterList                   = new Vector<Object>();
	private String                            changeability                   = null;
	private Vector<RaisedException>           raisedExceptionList             = new Vector<RaisedException>();
	private HashMap<PSC,Vector<CodeElement>>  specificationVariations         = null;
	private HashMap<PSC,Vector<String>>       raisedExceptionListVariations   = null;
	private HashMap<PSC,String>				  changeabilityVariations         = null;

		
	/**
	 * Returns null whenever a variations map is set, and clears the stored single specification as
	 * it does so; a value set earlier through setSpecification is therefore lost on the next read.
	 */
	public Vector<CodeElement> getSpecification() 
		{
		if (this.getSpecificationVariations() != null)
			 this.specification = null;   // il serait beaucoup plus propre de déclencher une exception.
		return specification;
		}

	public void setSpecification(Vector<CodeElement> specificationContextualized)
		{
		this.specification=specificationContextualized;
		}

	public HashMap<PSC, Vector<CodeElement>> getSpecificationVariations()
		{
		return specificationVariations;
		}

	public HashMap<PSC, Vector<String>> getRaisedExceptionListVariations()
		{
		return raisedExceptionListVariations;
		}

	/**
	 * A one-entry map is unwrapped: its only value becomes specification, and
	 * specificationVariations is left unchanged. A map of any other size, including an empty one,
	 * is stored as the variations. A null argument throws on size() and is rethrown as
	 * InternalException.
	 */
	public void setSpecificationVariations(HashMap<PSC, Vector<CodeElement>> argVariations)
		{
		try
			{
			if (argVariations.size() == 1)
				this.specification = (Vector<CodeElement>) argVariations.values().toArray()[0];
			else
				this.specificationVariations = argVariations;
			}
		catch (Exception e)
			{
			throw new InternalException("OperationMappingTemplates/setSpecificationVariations : "+e.getMessage());
			}
		}

	/**
	 * Follows the same rule as setSpecificationVariations: with exactly one entry, that value
	 * replaces raisedExceptionList; otherwise the map is kept.
	 */
	public void setRaisedExceptionListVariations(HashMap<PSC, Vector<String>> raisedExceptionListVariations)
		{
		try
			{
			if (raisedExceptionListVariations.size() == 1)
				this.raisedExceptionList = (Vector) raisedExceptionListVariations.values().toArray()[0];
			else
				this.raisedExceptionListVariations = raisedExceptionListVariations;
			}
		catch (Exception e)
			{
			throw new InternalException("OperationMappingTemplates/this.raisedExceptionListVariations : "+e.getMessage());
			}
		}

	public String toString(String argSeparator)
		{
		try
			{
			String result="";
			
			// Newlines are stripped so the specification prints on one line; this class's fields
			// come after the parent's text.
			result += "specification ="+"\""+Utilities.vectorCodeElementToString(this.specification).replace("\n", "").replace("\r", "")+"\""+argSeparator;
			result += "specificationVariations = "+this.specificationVariations+argSeparator;
			
			result += "raisedExceptionList = "+"\""+this.raisedExceptionList+"\""+argSeparator;
			result += "raisedExceptionListVariations = "+this.raisedExceptionListVariations+argSeparator;
	
			return (super.toString(argSeparator)+result);
			}
		catch (Exception e)
			{
			throw new InternalException("OperationMappingTemplates/tring toString(String argSeparator) : "+e.getMessage());
			}
		}
	
	
public String toStringSimple(String argSeparator)
   {
   String result="";
   
   result += "specification                := "+"\""+Utilities.vectorCodeElementToString(this.specification).replace("\n", "").replace("\r", "")+"\""+argSeparator;
   result += "raisedExceptionList             := "+"\""+this.raisedExceptionList+"\""+argSeparator;
   
   return (super.toStringSimple(argSeparator)+result);
   }


public Vector<Object> getParameterList()
		{
		return parameterList;
		}

		private static final  HashMap<String,Parameter> MAP_EXISTING_PARAMETER_STRING_TO_PARAMETER = new HashMap<String,Parameter>();
		
		
/**
 * Appends each parameter, so calling this twice keeps both sets; a null argument throws during
 * iteration and is rethrown as InternalException.
 */
public void setParameterList(ParameterList parameterList)
		{
		try
			{
			for (Parameter p:parameterList)
				{
				this.parameterList.add(p);
				}
			}
		catch (Exception e)
			{
			throw new InternalException("OperationMappingTemplates/ setParameterList : "+e.getMessage());
			}
		}

	/**
	 * Once the parent's check passes, the argument is cast to OperationMappingTemplate; any other
	 * type throws ClassCastException, which is rethrown as InternalException.
	 */
	public boolean areClone(MappingTemplate argMappingTemplate)
		{
		try
			{
			if (super.areClone(argMappingTemplate) == true)
				{
				if (argMappingTemplate.getName().equals("lookupHome"))
					System.out.print("");

				OperationMappingTemplate mT2 = (OperationMappingTemplate)argMappingTemplate;
				
				if ( (this.specification == null && mT2.specification != null) || (this.specification != null && !Utilities.vectorToString(this.specification, "").equals(Utilities.vectorToString(mT2.specification,""))))
					{
					return false;
					}
				// Both lists are sorted in place before their toString output is compared, so
				// areClone reorders the raised exceptions of both templates as a side effect; e.g.
				// [B, A] and [A, B] compare equal.
				if (this.raisedExceptionList   != null) Collections.sort(this.raisedExceptionList);
				if (mT2.raisedExceptionList    != null) Collections.sort(mT2.raisedExceptionList);
				if ((this.raisedExceptionList == null && mT2.raisedExceptionList != null) ||(this.raisedExceptionList != null && !this.raisedExceptionList.toString().equals(mT2.raisedExceptionList.toString())))
					{
					return false;
					}
				return true;
				}
			else
				return false;
			}
		catch (Exception e)
			{
			throw new InternalException("OperationMappingTemplates/areClone : "+e.getMessage());
			}
		}

	public void setRaisedExceptionList(Vector<RaisedException> raisedExceptionList)
		{
		this.raisedExceptionList=raisedExceptionList;
		}
	
	public Vector<RaisedException> getRaisedExceptionList()
		{
		return raisedExceptionList;
		}

	// ----------------------------------------------------------------------------------------------------------------
	// -------------------------------- CHANGEABILITY -----------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------
	public String getChangeability()
		{
		return changeability;
		}

	public void setChangeability(String argChangeability)
		{
		this.changeability=argChangeability;
		}
	
	public HashMap<PSC, String> getChangeabilityVariations()
		{
		return changeabilityVariations;
		}

	/**
	 * Follows the same one-entry rule as the other variations setters, but a null argument here
	 * throws a plain NullPointerException instead of an InternalException.
	 */
	public void setChangeabilityVariations(HashMap<PSC, String> argChangeabilityVariations)
		{
		if (argChangeabilityVariations.size()==1)
			this.changeability=(String)argChangeabilityVariations.values().toArray()[0];
		else
		   this.changeabilityVariations=argChangeabilityVariations;
		}
	
	}
