/*
 * Holds a typed, named link between two Classe objects, with a location string, an occurrence
 * count starting at 1, and a stereotype list and name for each end. AssociationList raises the
 * count when an association with the same name is added again.
 */
package com.gallalor.structures;

import java.util.Vector;


public class Association extends Identifier
    {
    private static final long serialVersionUID = 7476525270274105162L;

    private String location = "" ;
    
    

    public Association (Classe argClasse1, Classe argClasse2, String argType, String argName)
    {
        super (argName, argType) ;
        
        classe1 = argClasse1 ;
        classe2 = argClasse2 ;
    }

    
    /**
     * Copies only the two classes, the type and the name, so location, occurrence count and end
     * data start at their defaults in the copy.
     */
    public Association (Association argAssociation)  
    { this (argAssociation.getClasse1(), argAssociation.getClasse2(), 
            argAssociation.getType(), argAssociation.getName()) ; }

    
    
    /**
     * Tab-separated classes, type and location; the name is left out.
     */
    @Override
    public String toString () 
    { return getClasse1() + "\t" + getClasse2() + "\t" + getType() + "\t" + getLocation() ; }


    public Classe getClasse1 () { return classe1 ; }


    public Classe getClasse2 () { return classe2 ; }
    
    
    public void setClasse1 (Classe argName) { classe1 = argName ; }
    
    
    public void setClasse2 (Classe argName) { classe2 = argName ; }
    

    public void setOccurencesNumber (int occurencesNumber) { this.occurencesNumber = occurencesNumber; }
    
    
    public int getOccurencesNumber () { return occurencesNumber; }
    
    
    public void setLocation (String location) { this.location = location ; }
    
    
    public String getLocation () { return location ; }
    
 
    /**
     * Set by the constructor and by the setters, which store the given references.
     */
    private Classe classe1, classe2 ;
    
    private int occurencesNumber = 1 ;

    
    public Vector<String> getEnd1stereotype() {
        return end1stereotype;
    }


    public void setEnd1stereotype(Vector<String> end1stereotype) {
        this.end1stereotype = end1stereotype;
    }


    public Vector<String> getEnd2stereotype() {
        return end2stereotype;
    }


    public void setEnd2stereotype(Vector<String> end2stereotype) {
        this.end2stereotype = end2stereotype;
    }


    public String getEnd1Name() {
        return end1Name;
    }


    public void setEnd1Name(String end1name) {
        this.end1Name = end1name;
    }


    public String getEnd2Name() {
        return end2Name;
    }


    public void setEnd2Name(String end2name) {
        this.end2Name = end2name;
    }


    /**
     * Both lists start empty and both end names start null; the setters replace the references.
     */
    private Vector<String> end1stereotype = new Vector<String>();
    private Vector<String> end2stereotype = new Vector<String>();
    private String end1Name;
    private String end2Name;


    }
