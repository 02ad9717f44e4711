/*
 * Ordered collection of Attribute objects whose names are made unique on insertion through
 * addAttribut. The copy constructor and each filter call addAttribut to build a new list from
 * elements of this one: those whose name is in another list, those whose name is not, or those
 * matching a pattern. toStringList flattens the names, lowercased by default.
 */
package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;


public class AttributeList extends IdentifierList<Attribute>
    {
    private static final long serialVersionUID = 6710129205601943957L;


    public AttributeList () { super() ; }

    
    /**
     * A null argument gives an empty list; otherwise each element is copied.
     */
    public AttributeList (AttributeList argAttributList) 
    {
        this () ;
        
        try 
        {
            if (argAttributList != null)
            {
                for (Attribute a : argAttributList)
                {
                    addAttribut (new Attribute(a));
                }
            }
        }
        
        catch (Exception e)
        {
            { throw new InternalException ("AttributList/AttributeList(AttributeList argAttributList) : " + e.getMessage()) ; }
        }
        
    }
    

    /**
     * The renaming changes the argument object itself. For example, adding a second size stores
     * size!AttributeListJavaBIS!, and a third gets the suffix twice.
     */
    public void addAttribut (Attribute argAttribut)
    {
        try 
        { 
            // A name already in the list gets a suffix until it is unique
            while (contains (argAttribut.getName()))
            argAttribut.setName (argAttribut.getName()+"!AttributeListJavaBIS!") ;
            
            super.addIdentifier (argAttribut) ;
        }
        
        catch (Exception e)
        {
            { throw new InternalException ("AttributList/addAttribut(Attribute argAttribut) : " + e.getMessage()) ; }
        }
        
    }


    /**
     * Names are deduplicated, and when lowercasing, names that differ only in case give one entry.
     */
    @Override
    public StrList toStringList (boolean argToLowerCase)
    {
        try 
        {
            StrList result = new StrList() ;
            
            for (Attribute a : this)
            {
                if (argToLowerCase)
                { 
                    if (result.contains (a.getName().toLowerCase()) == false)
                    result.addName (a.getName().toLowerCase());
                }
                
                else
                {
                    if (result.contains (a.getName()) == false)
                    result.addName (a.getName());
                }
            }
            
            return result ;
        }
        
        catch (Exception e)
        {
            { throw new InternalException ("AttributList/addAttribut(Attribute argAttribut) : " + e.getMessage()) ; }
        }
        
    }


    @Override
    public StrList toStringList ()
    {
        try 
        {
            // Lowercased by default.
            return toStringList (true);
        }
        
        catch (Exception e)
        {
            { throw new InternalException ("AttributList/addAttribut(Attribute argAttribut) : " + e.getMessage()) ; }
        }
        
    }
    

    public Attribute getAttribut (String argName) 
    {
        return (Attribute) super.getIdentifier (argName) ;
    }
    

   /**
    * The result holds the same Attribute objects as this list, not copies.
    */
   public AttributeList getCommonAttribut (AttributeList argAttributList)
   {
       
       AttributeList result = new AttributeList() ;
       
       for (Attribute a : this)
       {
           if (argAttributList.contains(a.getName()))  result.addAttribut (a);
       }
       
       return result ; 
   }
   
   
   /**
    * Each name is tested with Utilities.containsPattern, and matching objects are added without
    * copying.
    */
   public AttributeList selectAttributeWhoseContainPattern (String argPattern)
   {
       try 
       {
           AttributeList result = new AttributeList() ;
           
           for (Attribute a : this)
           {
               if (Utilities.containsPattern (a.getName(), argPattern)) result.addAttribut (a) ;
           }
           
           return result ;
           
       }
       
       catch (Exception e)
       {
           { throw new InternalException ("AttributList/attributWhoseContainPattern : " + e.getMessage()) ; }
       }
       
   }
   
   
   /**
    * The complement of getCommonAttribut, again sharing the Attribute objects with this list.
    */
   public AttributeList attributNotInTheList (AttributeList argAttributList)
   {
       AttributeList result = new AttributeList() ;
       
       try 
       {
           for (Attribute a : this)
           {
               if (argAttributList.contains(a.getName()) == false)  result.addAttribut (a);
           }
           
           return result ;
           
       }
       
       catch (Exception e)
       {
           { throw new InternalException ("AttributList/attributNotInTheList : " + e.getMessage()) ; }
       }
       
   }

}
