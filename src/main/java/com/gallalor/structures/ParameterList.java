/*
 * A list of parameters that can be looked up by trimmed name or by 1-based position, copied entry
 * by entry, compared with another list regardless of order, and printed comma-separated.
 */
package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;

public class ParameterList extends IdentifierList<Parameter> 
{
	private static final long serialVersionUID = -8071245087931379537L;
	
	public ParameterList(){}
	
	/**
	 * Builds a new Parameter from each entry of the source, so the copy does not hold the source's
	 * Parameter objects.
	 */
	public ParameterList(ParameterList argParameter) 
	{
		for (Parameter p : argParameter)
		{
			this.addParameter(new Parameter(p));	
		}
	}
	
	
	public void addParameter(Parameter argArgument)
	{
		super.addIdentifier(argArgument); 
	}
	
	public Parameter getParameter(String argName)
	{
		// The name is trimmed before lookup, so " x " finds x; a null name throws.
		return (Parameter) super.getIdentifier(argName.trim());
	}

	
	/**
	 * Order does not matter: with equal counts, each parameter here only needs some areClone match
	 * in the other list, so (a,b) matches (b,a); any failure becomes an InternalException.
	 */
	public boolean areClone(ParameterList argParameterList)
	{
		boolean ok;
		
		try 
		{
			if (this==argParameterList) return true;
			
			if(this.getCount()!=argParameterList.getCount())
			{
				return false;
			}
			
		
			for (Parameter p : this)
			{
				ok=false;
				for (Parameter pArg : argParameterList)
				{		
					if (pArg.areClone(p))
					{
						ok=true;
					}					
				}			
				if (!ok)
				{
					return false;
				}
			}
			
			return true;			
		} 
		catch (Exception e) 
		{
			throw new InternalException("ParameterList/areClone : " + e.getMessage());
		} 
	}	
	
	public Parameter getParameter(int argNumber)
	{
		// Positions start at 1: for (a,b), 1 gives a, 2 gives b, and 0 or 3 give null.
		int cpt=1;
		
		for (Parameter a : this)
		{
			if (cpt==argNumber) return a;
			cpt++;
		}
		
		return null;
	}
	
	
	/**
	 * @param argName
	 * @return -1 si pas trouve
	 */
	public int getParameterNumber(String argName)
	{
		// Also 1-based, but the name is compared exactly, without trimming.
		int result=1;
		
		for (Parameter a : this)
		{
			if (a.getName().equals(argName))				return result;
			result++;
		}
		
		return -1;
	}
	



	public String prettyPrint()
	{
		return super.toString(", ");
	}
}
