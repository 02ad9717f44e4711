/*
 * Interns PSC concepts, each carrying a list of PRPs, in two static pools: pool, keyed by name,
 * and poolCode, keyed by name plus a code in braces. Each create returns the pooled instance for
 * its key, making it on the first request and raising its usage counter on later ones. delete
 * lowers the counter and, at zero, removes the instance from both pools and from its subclass's
 * pool. compactNames renumbers numeric name suffixes across both pools.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.PRP;
import com.gallalor.utilities.Utilities;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

public class PSC extends Concept  // REST TECHNOLOGICAL ELEMENT
	{
	private  Vector<PRP>                   PRPs     = new Vector<PRP>();
	
	static   HashMap<String,PSC>           pool         = new HashMap<String,PSC>();
	static   HashMap<String,PSC>           poolCode     = new HashMap<String,PSC>();
	
    public static HashMap<String,PSC> getPoolCode()
         {
         return poolCode;
         }

	public static String print()
		{
		try
			{
			String result="";
			
			for  (String s:pool.keySet())
				result+="poolPSC	\""+s+"\"	-->	"+pool.get(s)+Utilities.LINES_SEPARATOR;

		    for  (String s:poolCode.keySet())
		       result+="poolcode	\""+s+"\"	-->	"+poolCode.get(s)+Utilities.LINES_SEPARATOR;

		    result +=OperationPSC.print();
		    result +=AttributePSC.print();
		    result +=ClassifierPSC.print();
					
			return result;
			}
		catch (Exception e)
			{
			throw new InternalException("PSC /Print : "+e.getMessage());
			}
		}
	
	public static PSC create(String name)
		{
		if (name.toLowerCase().contains("sessioncontext"))
			System.out.print("");
		PSC result=pool.get(name);
		if (result==null)
			{
			result=new PSC(name);
			pool.put(name, result);
			}
		else
			result.setUsageCpt(result.getUsageCpt()+1);
			
		return result;
		}

	
	/**
	 * The key is name{code}, e.g. name "a" with code "1" gives "a{1}", but the instance is named
	 * by name alone, so two codes for one name give two distinct PSCs with equal names.
	 */
	public static PSC create(String name, String code)
		  {
		  PSC result=poolCode.get(name+"{"+code+"}");
		  if (result==null)
		     {
		     result=new PSC(name);
		     poolCode.put(name+"{"+code+"}", result);
		     }
		  else
		        result.setUsageCpt(result.getUsageCpt()+1);
		         
		  return result;
		  }
	
			
	/**
	 * Each call lowers the counter by one, and the pools are cleaned only when it equals exactly
	 * 0.
	 */
	public static void delete(PSC argPSC)
		{
		try
			{ 
			argPSC.setUsageCpt(argPSC.getUsageCpt()-1);
			if (argPSC.getUsageCpt()==0)
			  {
	         deleteValueFromAMap(pool,argPSC);
	         deleteValueFromAMap(poolCode,argPSC);
	         
	         
	         if (argPSC instanceof AttributePSC)
	        	 deleteValueFromAMap(AttributePSC.pool,argPSC);
	         
	         if (argPSC instanceof OperationPSC)
	        	 deleteValueFromAMap(OperationPSC.pool,argPSC);
	         
	         if (argPSC instanceof ClassifierPSC)
	        	 deleteValueFromAMap(ClassifierPSC.pool,argPSC);
			  }
			}
		catch (Exception e)
			{
			throw new InternalException("PSC /delete : "+e.getMessage());
			}
		}
	
	static  int debug=0;
	
	
	
	/**
	 * Removes the first key whose value is this very instance, compared by identity, then stops;
	 * breaking right after the removal also avoids advancing an iterator over a key set that has
	 * just changed. Keys are cast to String.
	 */
	private static void deleteValueFromAMap(HashMap argMap,PSC argPSC)
		{
		try
			{
			if (argMap != null)
				{
				for (Object o:argMap.keySet())
					{
					if (o != null)
						{
						String s  = (String)o;
						Object o2 = argMap.get(s);
						if (o2 != null)
							{
							PSC currentPSC = (PSC)o2;
							
							if (currentPSC == argPSC)
								{
								if (argMap.remove(s)==null)
									System.out.print("");
							    break;
								}
							}
						}
					}
				}
			else
				System.out.println("Argmap est null");
			}
		catch (Exception e)
			{
			throw new InternalException("PSC / deleteValueFromAMap : "+e.getMessage());
			}
		}

	protected PSC(String name)
		{
		super(name);
		}

    /**
     * Puts longer names first and orders names of equal length alphabetically, e.g. "abc" before
     * "ab", and "ab" before "ac".
     */
    public static final class PSCIdentiferReverseLengthOrderedComparator implements Comparator<Object>
       {
	   @Override public int compare(Object leftOp, Object rightOp)
	      {
	      String leftName = ((PSC)leftOp).getName();
	      String rightName = ((PSC)rightOp).getName();
	      
	      if (leftName.length()>rightName.length())
	         return -1;
	      else if (leftName.length()==rightName.length())
	         return leftName.compareTo(rightName);
	           else
	             return 1;
	      }
       }

	// Renumérote les noms suffixés par _<numéro>.
	public static void compactNames()
        {
        try
           {
           // Instances from pool and poolCode are merged without duplicates; instances held only
           // in subclass pools are not renamed.
           Vector<PSC> allPSCs = new Vector<PSC>(pool.values());
           
           
           for (PSC currentPSC:PSC.poolCode.values())
        	   if (!allPSCs.contains(currentPSC))
        		   allPSCs.add(currentPSC);
           
           
           Vector<String> allNames = new Vector<String>();
           for (PSC currentPSC:allPSCs)
        	   allNames.add(currentPSC.getName());
           
           // For a name ending in _n, finds the lowest cpt from 0 for which stripped_cpt is not
           // taken, stopping at n itself. For example, with x_0 and x_3 present, x_0 is taken and
           // x_1 is free, so x_3 becomes x_1. A name whose tail is not an integer makes parseInt
           // throw and is left as it is.
           for (PSC currentPSC:allPSCs)
              {
              int index=currentPSC.getName().lastIndexOf("_");
              
              if (index != -1)
                 {
                 int currentNumber;
                 try
                    {
                    currentNumber=Integer.parseInt(currentPSC.getName().substring(index+1));
                    String strippedName  = currentPSC.getName().substring(0,index);
                 
                    int cpt = 0;
                    while (allNames.contains(strippedName+"_"+cpt))
                       if (cpt == currentNumber)
                          break;
                       else
                          cpt++;
                 
                    if (currentNumber != cpt)
                       {
                       // allNames is kept in step with each rename, so later PSCs in the loop see
                       // the new name as taken.
                       allNames.remove(currentPSC.getName());
                       currentPSC.setName(strippedName+"_"+cpt);
                       allNames.add(currentPSC.getName());
                       }
                    }
                 catch (Exception e)
                    {
                    }
                 }
              }
           }
        catch (Exception e)
           {
           throw new InternalException("PSC /compactNames : "+e.getMessage());
           }
        }

	public Vector<PRP> getPRPs()
		{
		return PRPs;
		}
	
	}
