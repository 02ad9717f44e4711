/*
 * Adds to the classifier template a superclass package name and a list of implemented interface
 * names. Each can also arrive as a map of per-PSC variations, which collapses into the plain value
 * when it holds a single entry. areClone first checks the type, then the classifier-level fields,
 * then these two values. The toString forms append them after the superclass text.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.utilities.Utilities;

import java.util.HashMap;
import java.util.Vector;

public class ClassMappingTemplate extends ClassifierMappingTemplate
{
	/**
	 * Starts with an empty package name and an empty list rather than nulls, so areClone and
	 * toStringSimple see concrete values.
	 */
	public ClassMappingTemplate()
	{
		super();
		this.superClassPkgName = "";
		this.implementedInterfaceNameList = new Vector<String>();
	}
	/**
	 * The interface list is assigned by reference, so the original and the copy share one Vector
	 * and changes to one show in the other. Variation maps are not copied.
	 */
	public ClassMappingTemplate(ClassMappingTemplate argMappingTemplate)
	{
		super(argMappingTemplate);
		this.superClassPkgName = argMappingTemplate.superClassPkgName;
		this.implementedInterfaceNameList = argMappingTemplate.implementedInterfaceNameList;
	}

    /**
     * The instanceof check comes before super.areClone, whose cast to ClassifierMappingTemplate
     * needs it. Interface lists are compared with Utilities.vectorsAreClone.
     */
    public boolean areClone(MappingTemplate other)
    {
        if (other == this) return true;
        if (!(other instanceof ClassMappingTemplate)) return false;
        if (!super.areClone(other)) return false;
        ClassMappingTemplate otherTemplate = (ClassMappingTemplate) other;
        if ((this.superClassPkgName == null && otherTemplate.superClassPkgName != null) || (this.superClassPkgName != null && !this.superClassPkgName.equals(otherTemplate.superClassPkgName)))
        {
            return false;
        }
        if (
                (this.implementedInterfaceNameList == null && otherTemplate.implementedInterfaceNameList != null) ||
                (this.implementedInterfaceNameList != null && !Utilities.vectorsAreClone(this.implementedInterfaceNameList, otherTemplate.implementedInterfaceNameList))
           )
        {
            return false;
        }
        return true;
    }

    public String toString(String argSeparator)
	{
		String result = "";
		result += "superClassPkgName \t:= \""  + superClassPkgName  + "\"" + argSeparator;
		result += "superClassPkgNameVariations\t: = " + superClassPkgNameVariations + argSeparator;
		result += "implementedInterfaceNameList \t:= \"" + implementedInterfaceNameList  + "\"" + argSeparator;
		result += "implementedInterfaceNameListVariations \t:= " + implementedInterfaceNameListVariations + argSeparator;
		return(super.toString(argSeparator)   + result);
	}
  	/**
  	 * This line ends with Utilities.LINES_SEPARATOR instead of argSeparator.
  	 */
  	public String toStringSimple(String argSeparator)
	{
		String result = "";
		result += "superClassPkgName            := \"" + this.superClassPkgName  + "\"" + argSeparator;
		result += "implementedInterfaceNameList := " + "\"" + this.implementedInterfaceNameList  +"\""+ Utilities.LINES_SEPARATOR;
		return(super.toStringSimple(argSeparator)   + result);
	}

    public HashMap<PSC, String> getSuperClassPkgNameVariations()
    {
        return superClassPkgNameVariations;
    }

    public void setSuperClassPkgNameVariations(HashMap<PSC, String> superClassPkgNameVariations)
    {
        if (superClassPkgNameVariations.size()==1)
        {
            this.superClassPkgName = (String )superClassPkgNameVariations.values().toArray()[0];
            return;
        }
        this.superClassPkgNameVariations = superClassPkgNameVariations;
    }

    public HashMap<PSC, Vector<String>> getImplementedInterfaceNameListVariations()
    {
        return implementedInterfaceNameListVariations;
    }

    /**
     * With exactly one entry, that entry's Vector becomes implementedInterfaceNameList by
     * reference, and the variations field keeps its old value.
     */
    public void setImplementedInterfaceNameListVariations(HashMap<PSC, Vector<String>> implementedInterfaceNameListVariations)
    {
        if (implementedInterfaceNameListVariations.size()==1)
        {
            this.implementedInterfaceNameList = (Vector<String> )implementedInterfaceNameListVariations.values().toArray()[0];
            return;
        }
        this.implementedInterfaceNameListVariations = implementedInterfaceNameListVariations ;
    }

    private String superClassPkgName;
    private HashMap<PSC,String> superClassPkgNameVariations = null;
    private Vector<String> implementedInterfaceNameList;
    private HashMap<PSC,Vector<String>> implementedInterfaceNameListVariations = null;

    public String getSuperClassPkgName()
	  {
		return superClassPkgName;
	  }
	/**
	 * Null becomes "", which matches the default constructor's starting value.
	 */
	public void setSuperClassPkgName(String argSuperClassPkg)
	{
        if (argSuperClassPkg == null)
        {
            argSuperClassPkg ="";
        }
		this.superClassPkgName = argSuperClassPkg;
	}
	
	public Vector<String> getImplementedInterfaceNameList()
	{
		return implementedInterfaceNameList;
	}
	public void setImplementedInterfaceNameList(Vector<String> implementedInterfaceNameList)
	{
		this.implementedInterfaceNameList = implementedInterfaceNameList;
	}

}
