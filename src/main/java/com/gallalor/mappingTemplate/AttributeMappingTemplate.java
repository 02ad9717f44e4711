/*
 * Holds the attribute-specific part of a mapping template, an initial value and a changeability,
 * on top of MappingTemplate. Each value can instead come as a map of per-PSC variations. A
 * variations setter stores the map only when it has several entries, and a single entry collapses
 * into the plain value. areClone compares the plain values after the superclass fields, and both
 * toString forms append these fields to the superclass output.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.exceptions.InternalException;

import java.util.HashMap;

public class AttributeMappingTemplate extends MappingTemplate
{
	/**
	 * Only the plain values are copied, so the new template starts with both variation maps null.
	 */
	public AttributeMappingTemplate(AttributeMappingTemplate argMappingTemplate)
	{
		super(argMappingTemplate);
		this.initialValue = argMappingTemplate.initialValue;
		this.changeability = argMappingTemplate.changeability;
	}
	public AttributeMappingTemplate()
	{
		initialValue = null;
		changeability = null;
	}

	private String initialValue;

    public String getInitialValue()
    {
        return initialValue;
    }

    private String changeability;
    public String toString(String argSeparator)
	{	
		String result = "";
		result += "changeability =\"" + changeability + "\"" + argSeparator;
		result += "changeabilityVariations = "+ changeabilityVariations+ argSeparator;
		result += "initialValue = \"" + initialValue + "\"" + argSeparator;
		result += "initialValueVariation = \"" +  initialValueVariations + "\"" +  argSeparator;
		return(super.toString(argSeparator) + result);
	}
  	/**
  	 * Variation maps are left out, and no separator follows initialValue, so the caller adds any
  	 * trailing one.
  	 */
  	public String toStringSimple(String argSeparator)
	{
		String result = "";
        result += "changeability                := \"" + this.changeability + "\"" + argSeparator;
        result += "initialValue                 := \"" + this.initialValue + "\"";
		return(super.toStringSimple(argSeparator)+ result);
	}

    private HashMap<PSC,String> initialValueVariations = null;

    public HashMap<PSC, String> getInitialValueVariations()
    {
        return initialValueVariations;
    }

    /**
     * One entry means no real variation: for {pscA:"0"} initialValue becomes "0" and the stored
     * map is left unchanged. An empty or larger map replaces the field. A null map fails at
     * size().
     */
    public void setInitialValueVariations(HashMap<PSC, String> initialValueVariations)
    {
        if (initialValueVariations.size()==1)
        {
            this.initialValue = (String)initialValueVariations.values().toArray()[0];
            return;
        }
        this.initialValueVariations = initialValueVariations;
    }

    public HashMap<PSC, String> getChangeabilityVariations()
    {
        return changeabilityVariations;
    }

    public void setChangeabilityVariations(HashMap<PSC, String> changeabilityVariations)
    {
        if (changeabilityVariations.size()==1)
        {
            this.changeability = (String)changeabilityVariations.values().toArray()[0];
            return;
        }
        this.changeabilityVariations = changeabilityVariations;
    }

    private HashMap<PSC,String> changeabilityVariations = null;

    public String getChangeability()
    {
        return changeability;
    }

    /**
     * Unlike setInitialValue, a null changeability is kept as null.
     */
    public void setChangeability(String argChangeability)
    {
        this.changeability = argChangeability;
    }

    /**
     * Null is turned into "", so a template built this way always compares by string content in
     * areClone.
     */
    public void setInitialValue(String initialValue)
    {
        if (initialValue == null)
        {
            initialValue = "";
        }
        this.initialValue = initialValue;
    }

    /**
     * Variation maps take no part in the comparison. Any exception raised while comparing is
     * rethrown as InternalException.
     */
    public boolean areClone(MappingTemplate other)
    {
        try
        {
            if (other == this) return true;
            if (!(other instanceof AttributeMappingTemplate)) return false;
            if (!super.areClone(other)) return false;
            AttributeMappingTemplate otherTemplate = (AttributeMappingTemplate) other;
            if (
                    (this.initialValue == null && otherTemplate.initialValue != null) ||
                    (this.initialValue != null && !this.initialValue.equals(otherTemplate.initialValue))
                )
            {
                return false;
            }
            if ((this.changeability == null && otherTemplate.changeability != null) || (this.changeability != null && !this.changeability.equals(otherTemplate.changeability))) return false;
            return true;
        }
        catch(Exception e)
        {
            throw (new InternalException("Attribut/areClone : " + e.getMessage()));
        }
	}
}
