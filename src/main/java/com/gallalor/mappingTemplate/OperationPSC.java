/*
 * Interns operation PSCs by name in a static pool of their own, separate from the PSC pools, with
 * a usage counter on each instance. createFromName returns the pooled instance for a name,
 * creating it on the first request and raising its counter on later ones; create is the PSC-typed
 * entry point to the same pool. PSC.delete takes an instance out of this pool once its counter
 * reaches zero.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

import java.util.HashMap;

public class OperationPSC extends PSC
	{
	static  HashMap<String, OperationPSC>  pool  = new HashMap<String, OperationPSC>();
	
	
	public static OperationPSC createFromName(String name)
		{
		if (name.toLowerCase().contains("sessioncontext"))
			System.out.print("");
		OperationPSC result=pool.get(name);
		if (result==null)
			{
			result=new OperationPSC(name);
			pool.put(name, result);
			}
		else
			result.setUsageCpt(result.getUsageCpt()+1);
			
		return result;
		}

	private OperationPSC(String name)
		{
		super(name);
		}
	
	
	public static String print()
		{
		try
			{
			String result="";
			
			for  (String s:pool.keySet())
				result+="poolOperation	\""+s+"\"	-->	"+pool.get(s)+Utilities.LINES_SEPARATOR;
			
			return result;
			}
		catch (Exception e)
			{
			throw new InternalException("OperationPSC/Print : "+e.getMessage());
			}
		}
	public static PSC create(String s)
		{
		return createFromName(s);
		}
	}
