/*
 * Keeps one shared ClassifierPSC per string key in a static pool. The first create call for a key
 * builds and stores the instance. Each repeat call returns the pooled instance after adding one to
 * its usage count. print outputs a "poolClassifier" line for each entry.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

public class ClassifierPSC extends PSC
{
	static  java.util.HashMap<String, ClassifierPSC> pool = 
		new java.util.HashMap<String, ClassifierPSC>();
	public static ClassifierPSC create (String key)
	{
		ClassifierPSC result = pool.get(key);
		if(result == null)
		{
			result = new  ClassifierPSC(key);
			pool.put(key, result);
		}
		else
		{
			result.setUsageCpt(result.getUsageCpt() + 1);
		}
		return(result);
	}
	private ClassifierPSC(String psc)
	{
		super(psc);
	}
	/**
	 * Any exception raised while building the text is rethrown as InternalException.
	 */
	public static String print()
	{
		try
		{
			String result = "";
			for(String s: pool.keySet())
			{
				result +=  "poolClassifier\t\"" +
						s + "\"\t-->\t" +
						pool.get(s) +
						Utilities.LINES_SEPARATOR ;
			}
			return(result);
		}
		catch(Exception e)
		{
			throw(new InternalException("ClassifierPSC/Print : " +
					e.getMessage()));
		}
	}	
}
