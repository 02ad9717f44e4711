/*
 * Keeps one shared AttributePSC per string key in a package-visible static pool. The first create
 * call for a key builds and stores the instance. Each later call returns the pooled one after
 * adding one to its usage count. print writes one line per pool entry.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

import java.util.HashMap;

public class AttributePSC extends PSC
{
	static  HashMap<String, AttributePSC> pool = 
		new HashMap<String, AttributePSC>();
	public static AttributePSC create (String key)
	{
		AttributePSC result = pool.get(key);
		if(result == null)
		{
			result = new  AttributePSC(key);
			pool.put(key, result);
		}
		else
		{
			result.setUsageCpt(result.getUsageCpt() + 1);
		}
		return(result);
	}
	private AttributePSC(String psc)
	{
		super(psc);
	}
	public static String print()
	{
		try
		{
			String result = "";
			for(String s: pool.keySet())
			{
				result +=  "poolAttribut\t\"" +
						s + "\"\t-->\t" +
						pool.get(s) +
						Utilities.LINES_SEPARATOR ;
			}
			return(result);
		}
		catch(Exception e)
		{
			throw(new InternalException("AttributePSC/Print : " +
					e.getMessage()));
		}
	}
}
