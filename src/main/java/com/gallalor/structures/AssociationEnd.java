package com.gallalor.structures;

import com.gallalor.utilities.Utilities;

public class AssociationEnd extends IdentifierWithModifier
    {
    
    private static final long serialVersionUID = 7476525270274105162L;
    private String multiplicity = null;
    private String changeability = null;
    
    
    public String getMultiplicity() {
        return multiplicity;
    }


    public void setMultiplicity(String multiplicity) {
        this.multiplicity = multiplicity;
    }


    /**
     * Overrides the superclass accessor to return this class's own field.
     */
    @Override
    public String getChangeability() {
        return changeability;
    }


    public void setChangeability(String changeability) {
        this.changeability = changeability;
    }


    public String getInitialValue() {
        return initialValue;
    }


    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }


    private String initialValue = null;
    
    
    /**
     * The name comes from Utilities.getNow().
     */
    public AssociationEnd ()
    {
        super (Utilities.getNow(), "TODO", new ModifierList()) ;
    }

    
    public AssociationEnd (String argName)
    {
        super (argName, "TODO", new ModifierList()) ;
    }
    
}
