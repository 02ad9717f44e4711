/*
 * Named, typed attribute with a modifier list and an optional initial value. The copy constructor
 * builds a new ModifierList from the source's but leaves the initial value null, and toString
 * gives only the name.
 */
package com.gallalor.structures;

public class Attribute extends IdentifierWithModifier
    {
    
    private static final long serialVersionUID = -4065745800276226126L;

     
     public Attribute (String argName, String argType, ModifierList ML)
     {
         super (argName, argType, ML) ;
     }
     
     public Attribute (Attribute argAttribut) 
     { 
         super (argAttribut.getName(), argAttribut.getType(), 
                new ModifierList(argAttribut.getModifierList()));
                
     }
     
     
     public String getInitialValue () { return initialValue ; }

     
     public void setInitialValue (String initialValue) { this.initialValue = initialValue ; }
     
     
     @Override
     public String toString () { return super.getName() ; }
     

    private String initialValue = null;

}
