/*
 * Keeps one shared AssociationEndPSC per string key in a static pool. create builds and stores an
 * instance on the first request for a key, and on each later request it returns the pooled
 * instance after adding one to its usage count. print lists every pool entry, one per line.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

public class AssociationEndPSC extends PSC
{
	static  java.util.HashMap<String, AssociationEndPSC> pool = 
		new java.util.HashMap<String, AssociationEndPSC>();
	/**
	 * A key seen before bumps the count held through getUsageCpt/setUsageCpt, so three calls with
	 * "k" leave one instance with its count raised twice above its starting value.
	 */
	public static AssociationEndPSC create (String key)
	{
		AssociationEndPSC result = pool.get(key);
		if(result == null)
		{
			result = new  AssociationEndPSC(key);
			pool.put(key, result);
		}
		else
		{
			result.setUsageCpt(result.getUsageCpt() + 1);
		}
		return(result);
	}
	private AssociationEndPSC(String psc)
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
