/*
 * Keeps Association objects by name, merging repeats, and answers which classes a class is linked
 * to through generalization or implemente associations. addAssociation stores a new name or bumps
 * the count of the existing entry, and updates the index if it already exists. The index is a
 * sorted map from the first class's complete name to the complete names of the second classes. It
 * is built lazily on the first getAssociationOriginatedFrom call and then kept current by later
 * adds.
 */
package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;

import java.util.TreeMap;

public class AssociationList extends IdentifierList<Association>
{
    private static final long serialVersionUID = -6297600139385865007L;
    

    public AssociationList () { super () ; }


    /**
     * Each element is copied through the Association copy constructor, so the copies start with an
     * occurrence count of 1 and an empty location.
     */
    public AssociationList (AssociationList argAssociationList) 
    {
        super() ;
        
        try 
        {
            for (Association a : argAssociationList)
            {   
                Association association = new Association (a);
                
                addAssociation (association);
            }
        }
        
        catch (Exception e)
        {
            { throw new InternalException (" argAssociationList/AssociationList : " + e.getMessage()) ; }
        }

    }
    

    // An association already present only increments its occurrences number
    public void addAssociation (Association argAssociation)
    {
        try 
        { 
            // Lookup uses the trimmed name; on a match the new object is not stored, and its
            // classes and type are not compared.
            Association CA = getAssociation (argAssociation.getName()) ;
            
            if (CA == null) 
            {
                super.addIdentifier (argAssociation) ;
                
    
                // Before the index exists there is nothing to update, and
                // buildIndexAssociationOriginatedFrom will include this association later.
                if (indexAssociationOriginatedFrom != null)
                addClasseToIndexAssociationOriginatedFrom (argAssociation);
            }
            
            else CA.setOccurencesNumber (CA.getOccurencesNumber()+1);
        }
        
        catch (Exception e)
        {
            { throw new InternalException (" argAssociationList/addAssociation : " + e.getMessage()) ; }
        }
        
    }

    
    private Association getAssociation (String argName)
    {
        try { return (Association) super.getIdentifier (argName.trim()) ; }
        
        catch (Exception e)
        {
            { throw new InternalException (" argAssociationList/getAssociation(String argName) : " + e.getMessage()) ; }
        }
        
    }


    
    public boolean contains (Association argAssociation)
    {   
        // Builds the key by concatenating both complete class names and the type, so a.B, a.C and
        // generalization give a.Ba.Cgeneralization, then checks it with the superclass contains
        // rather than the override below.
        try { return super.contains (new StringBuffer (String.valueOf (argAssociation.getClasse1().getCompleteName()))
            .append (argAssociation.getClasse2().getCompleteName()).append (argAssociation.getType()).toString()) ; }

        catch (Exception e)
        {
            { throw new InternalException (" argAssociationList/ contains(Association argAssociation) : " + e.getMessage()) ; }
        }
        
    }
    

    @Override
    public boolean contains (String argName)
    {

        try 
        {
            // Linear scan in which only the argument is trimmed; stored names are compared as they
            // are.
            for (Association a : this)
            {
                if (a.getName().equals(argName.trim())) return true;
            }
            
            return false;
        }
        
        catch (Exception e)
        {
            { throw new InternalException (" argAssociationList/contains(String argName) : " + e.getMessage()) ; }
        }
        
    }
    

    public StrList getAssociationOriginatedFrom (String argName)
    {
        try
        { 
            if (indexAssociationOriginatedFrom == null) buildIndexAssociationOriginatedFrom();
            
            // An unknown class gives a new empty StrList that is not stored in the index.
            Object obj = indexAssociationOriginatedFrom.get (argName);
            
            if (obj == null) return new StrList();
            
            return (StrList)obj;
        }
        
        catch (Exception e)
        {
            { throw new InternalException (" argAssociationList/getAssociationOriginatedFrom : " + e.getMessage()) ; }
        }
        
    }
    
    
    private void buildIndexAssociationOriginatedFrom ()
    {
        try 
        {
            // Replaces any previous index and refills it from every current element.
            indexAssociationOriginatedFrom = new TreeMap<String,StrList>();
            
            for (Association a : this)
            {
                addClasseToIndexAssociationOriginatedFrom (a);
            }
        }
        
        catch (Exception e)
        {
            { throw new InternalException("MethodList/buildIndexAssociationOriginatedFrom : " + e.getMessage()) ; }
        }
        
    }
    

   // Only generalization and implementation links are indexed
   private void addClasseToIndexAssociationOriginatedFrom (Association argAssocioation)
   {
       try
       {
           String type = argAssocioation.getType();
           
           // For example, a generalization from p.Sub to p.Base and an implemente from p.Sub to
           // p.I leave p.Sub mapped to p.Base and p.I, and a repeated target is not added twice.
           if (type.equals ("generalization") 
               || 
               type.equals ("implemente"))
           {
               String association1 = argAssocioation.getClasse1().getCompleteName();
               String association2 = argAssocioation .getClasse2().getCompleteName();
               
               StrList associationList = indexAssociationOriginatedFrom.get (association1);
            
               if (associationList != null)
               {
                   if (associationList.contains (association2) == false) associationList.addName (association2) ; 
               }
               else
               {
                   associationList = new StrList();
                   
                   associationList.addName (association2);
                   
                   indexAssociationOriginatedFrom.put (association1, associationList);
               }
           } 
       }
       
       catch (Exception e)
       {
           { throw new InternalException ("AssociationList/addClasseToIndexAssociationOriginatedFrom : " + e.getMessage() ) ; }
       }
       
   }
   
   /**
    * Null until first queried; while null, addAssociation skips index upkeep.
    */
   private TreeMap<String,StrList> indexAssociationOriginatedFrom = null;

}
