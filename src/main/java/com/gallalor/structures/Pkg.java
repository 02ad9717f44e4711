/*
 * Describes one class or interface by its short name, its dotted complete name and its package
 * name, plus abstract and interface flags and a modifier list. The constructor normalizes the
 * names and then checks them. If any check fails, it prints a message and terminates the process
 * instead of throwing. Setters and getters only store and return these values.
 */
package com.gallalor.structures;

import java.io.File;

public class Pkg
{
	private boolean isInterface=false;
	private boolean isAbstract=false;
	/**
	 * Starts empty; setModifierList stores the given list itself.
	 */
	private ModifierList modifierList=new ModifierList();
	private String shortName;
	private String completeName;
	private String pkgName;


	public Pkg(String argName,String argCompleteName,String argPkgName)
	{
		if (!(argPkgName+"."+argName).equals(argCompleteName) && (argPkgName.length()!=0))
		{
		}
		if ((argPkgName.length()!=0))
		{
			// A single trailing backslash is cut off the package name, so "a\b\" becomes "a\b".
			String temp=argPkgName.substring(argPkgName.length()-1);
			if (temp.equals("\\")) argPkgName=argPkgName.substring(0,argPkgName.length()-1);
		}
		
		this.shortName=argName;
		// File separators become dots, so on Windows "a\b\C" is stored as "a.b.C".
		this.completeName=argCompleteName.replace(File.separatorChar,'.');
		this.pkgName=argPkgName;
		
		// A complete name ending in ".java" stops the process, as do the checks below for a
		// leading dot or a backslash in the short or package name.
		if (completeName.length()>=6)
		{
			if ((completeName.lastIndexOf(".java")==completeName.length()-5))
			{
				completeName=completeName.substring(0,completeName.length()-5);
				System.out.println("Pkg3 bug");
				System.exit(0);
			} 
		}
		
		if (completeName.indexOf('.')==0)
		{
			completeName=completeName.substring(1,completeName.length());
			System.out.println("Pkg4 bug");
			System.exit(0);
		} 
		
		if (shortName.indexOf('\\')!=-1)
		{
			shortName=shortName.replace('\\','.');
			System.out.println("Pkg5 bug");
			System.exit(0);
		} 
		if (pkgName.indexOf('\\')!=-1)
		{
			pkgName=pkgName.replace('\\','.');
			System.out.println("Pkg6 bug");
			System.exit(0);
		} 
				
		// The argument is compared with the dotted form, so any separator replaced above counts as
		// a change. On Windows, "a\b\C" becomes "a.b.C", which differs, and the process exits.
		if (!argCompleteName.equals(this.completeName))
		{
			System.err.println("Pkg nom en argument modifé"+argPkgName+"."+argName+" != "+argCompleteName);
			System.out.println("Pkg7 bug");
			System.exit(0);
		}
	}
	
	
	
	
	
	public void setIsAbstract(boolean argIsAbstract)
	{
		this.isAbstract=argIsAbstract;
	}
	
	public boolean isAbstract()
	{
		return this.isAbstract;
	}
	
	
	public void setIsInterface(boolean argIsInterface)
	{
		this.isInterface=argIsInterface;
	}
	
	public boolean isInterface()
	{
		return this.isInterface;
	}
	
	public String getPkgName()
	{
		return pkgName;
	}
	
	
	public String getCompleteName()
	{
		return completeName;
	}
	
	public String getShortName()
	{
		return shortName;
	}
	
	public void setModifierList(ModifierList argModifierList)
	{
		modifierList=argModifierList;
	}
	
	public ModifierList getModifierList()
	{
		return modifierList;
	}

	@Override
	public String toString()
	{
		return "\tcompleteName :\t"+completeName+"\tpkgName :\t"+pkgName+"\tshortName :\t"+shortName;
	}
	
	
}
