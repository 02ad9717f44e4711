package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Comportment de la structure :  <br />
 * Les clés sont les CompleteName.  <br />
 * Si une classe qui n'a pas été importé est utilisée seul le shortname est recuperable, il faut donc un index sur les shortNames !!!
 */
public class PkgList extends CustomList<Pkg>
{
	private static final long serialVersionUID = -2232897620142665065L;
	
	/**
	 * Both indexes are built lazily on first lookup. After that, additions keep them up to date,
	 * and remove() drops them.
	 */
	private TreeMap<String,String> indexShortName=null;
	private TreeMap<String,PkgList> indexPkgName=null;
	
	
	public void addPkg(Pkg argPkg)
	{
		try 
		{
			// A duplicate complete name is only logged. The entry is still added under the same
			// key.
			if (this.containsCompleteName(argPkg.getCompleteName()))
			{
				System.out.println("Complete name dupliqué");
			}
			
			super.addItem(argPkg.getCompleteName(),argPkg);
			
			// si un indexe partiel a ete construit dans ce cas il faut le completer
			
			if (this.indexShortName!=null) addPatternsToIndexShortName(argPkg);
			if (this.indexPkgName!=null) addPatternsToIndexPkgName(argPkg);
		} 
		catch (Exception e) 
		{
			throw new InternalException("addPkg/ : "+e.getMessage());
		} 
	}

	public void addPkgs(PkgList argPkgList)
	{
		try 
		{
			if (argPkgList==null) System.out.println("addPkgs null");
			super.putAll(argPkgList);
			
			// si un indexe partiel a ete construit dans ce cas il faut le completer
			
			if (this.indexShortName!=null) buildIndexShortName();
			if (this.indexPkgName!=null) buildIndexPkgName();
		} 
		catch (Exception e) 
		{
			throw new InternalException("addPkgs/ : "+e.getMessage());
		} 
	}

	
	public Pkg getPkg(String argKey)
	{
		try 
		{
			return (Pkg)super.getItem(argKey);
		} 
		catch (Exception e) 
		{
			throw new InternalException("PkgList/ : "+e.getMessage());
		} 		
	}
	

	
	
	
	
	/**
	 * Trouve une classe à partir du nom court ou du nom complet
	 * @param argClassName
	 * @return
	 */
	public Pkg findType(String argClassName)
	{
		try 
		{
			if (indexShortName==null) 
			{
				this.buildIndexShortName();
			}
			
			Pkg result=(Pkg)this.getItem(argClassName); // on cherche par complete name
			
			if (result==null)
			{
				// ceci est une classe qui n'a pas encore été importé
				// on cherche par le nom court
				String completeName=indexShortName.get(argClassName);
				// The short-name index can still hold a removed class, so getItem may return null
				// here.
				if (completeName!=null) // classe déjà utilisé donc déjà dans le projet !!!
				{
					result=(Pkg)this.getItem(completeName);
				}			
			}
			return result;			
		} 
		catch (Exception e) 
		{
			throw new InternalException("PkgList/ : "+e.getMessage());
		} 			

	}
	
	/**
	 * Calling this ends the process through System.exit(0); the return is never reached.
	 */
	@Deprecated
	public boolean contains(String argName)
	{
		System.out.println("pkglist contains obsolete");
		System.exit(0);
		return false;
	}
	
	
	/**
	 * Permet de verifier si tel pkg a une class avec tel nom court dans la liste
	 * @param argName
	 * @return
	 */
	public boolean containsShortName(String argName)
	{
		try 
		{
			if (indexShortName==null) 
			{
				this.buildIndexShortName();
			}
			

			String completeName=indexShortName.get(argName);
			
			if (completeName==null) return false;
			
			// The complete name is checked again because remove() leaves stale entries in the
			// short-name index.
			Pkg pkg=this.getPkg(completeName);
			if (pkg!=null) return true;
			else return false;			
		} 
		catch (Exception e) 
		{
			throw new InternalException("PcontainsFile/ : "+argName+" //// "+e.getMessage());
		} 
	}
	
	
	public Pkg remove(String argFile)
	{
		try 
		{
			// The indexes are dropped, so the next lookup rebuilds them without the removed class.
			indexShortName=null;
			indexPkgName=null;
			return (Pkg)super.remove(argFile);
		} 
		catch (Exception e) 
		{
			throw new InternalException("PkgList:remove/ : "+argFile+" //// "+e.getMessage());
		} 
	}
	
	
	/**
	 * Permet de connaitre tous les objets d'un même paquetage
	 * @param argPkgName
	 * @return null si aucun
	 */
	public PkgList getClassesForPkg(String argPkgName)
	{
		try 
		{
			if (indexPkgName==null) 
			{
				this.buildIndexPkgName();
			}

			// Returns the shared sub-list stored in the index, not a copy, or null for an unknown
			// package.
			return indexPkgName.get(argPkgName);			
		} 
		catch (Exception e) 
		{
			throw new InternalException("getClassesForPkg/ : "+argPkgName+" //// "+e.getMessage());
		}		 		
	}
	
	
	
	
	public Pkg getClassForCompleteName(String argCompleteName)
	{
		try 
		{
			return (Pkg)this.getItem(argCompleteName);
		} 
		catch (Exception e) 
		{
			throw new InternalException("getClassForCompleteName/ : "+argCompleteName+" //// "+e.getMessage());
		}		 			
	}

	
	public String getCompleteForShortName(String argShortName)
	{
		try 
		{
			if (indexShortName==null) 
			{
				this.buildIndexShortName();
			}

			// The result may name a class that has already been removed.
			return indexShortName.get(argShortName);					
		} 
		catch (Exception e) 
		{
			throw new InternalException("getClassForShortName/ : "+argShortName+" //// "+e.getMessage());
		}		 			
	}


	
	
	
	
	
	
	
	
 
	
	public boolean containsCompleteName(String argCompleteName)
	{
		return super.contains(argCompleteName);
	}
	
	
	

	


	
	private void buildIndexShortName()
	{
		try 
		{
			indexShortName=new TreeMap<String,String>();
			Pkg p;
			
			for (Iterator<Pkg> iterator = this.iterator(); iterator.hasNext();) 
			{		
				p = iterator.next();
				addPatternsToIndexShortName(p);
			}
		} 
		catch (Exception e) 
		{
			throw new InternalException("PkgList/buildIndexShortName : "+e.getMessage());
		}					
	}

	
	private void addPatternsToIndexShortName(Pkg argPkg)
	{
		try 
		{		
			String completeName,name;


			name=argPkg.getShortName();
			// The first class seen keeps the short name. A later class with the same short name is
			// reachable only by its complete name.
			if (indexShortName.get(name)==null)
			{
				completeName=argPkg.getCompleteName();
				indexShortName.put(name,completeName);
			}
		} 
		catch (Exception e) 
		{
			throw new InternalException("PkgList/addPatternsToIndexShortName : "+e.getMessage());
		}					
	}

	
	private void buildIndexPkgName()
	{
		try 
		{
			indexPkgName=new TreeMap<String,PkgList>();
			Pkg p;
			
			for (Iterator<Pkg> iterator = this.iterator(); iterator.hasNext();)
			{		
				p = iterator.next();
				addPatternsToIndexPkgName(p);
			}
		} 
		catch (Exception e) 
		{
			throw new InternalException("PkgList/buildIndexPkgName : "+e.getMessage());
		}					
	}

	
	private void addPatternsToIndexPkgName(Pkg argPkg)
	{
		try 
		{		
			String name;
			PkgList temp;

			name=argPkg.getPkgName();
			temp=indexPkgName.get(name);
			if (temp!=null)
			{
				temp.addPkg(argPkg);
			}
			else 
			{
				// A sub-list is itself a PkgList, so its own indexes are built only when it is
				// queried.
				temp=new PkgList();
				temp.addPkg(argPkg);
				indexPkgName.put(name,temp);
			}		
		} 
		catch (Exception e) 
		{
			throw new InternalException("PkgList/addPatternsToIndexPkgName : "+e.getMessage());
		}					
	}
}
