/*
 * A list of strings built on CustomList in which each member is stored under itself as key. Its
 * constructors turn vectors, array lists, identifier lists and class lists into names, and most
 * methods rethrow any exception as InternalException prefixed with the class and method name.
 * Pattern queries split a name into fragments with Utilities.splitPattern and test each fragment
 * against the members, optionally in the spellings produced by Utilities.up1 and invertPlural. The
 * common-pattern methods keep the fragments of the first member that occur in every member and pop
 * the longest; popLongestCommonPattern keeps that set in commonPatterns across calls.
 */
package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

public class StrList extends CustomList<String>
{
    private static final long serialVersionUID = 7349607029582343735L;
    /**
     * Cache of the fragments common to every member. It stays null until the first
     * popLongestCommonPattern call builds it, and later calls drain it.
     */
    private StrList commonPatterns = null;

    public StrList()
    {
    }

    public StrList(boolean argIsOrdered)
    {
        super(new LengthOrderedComparator());
    }

    /**
     * Scans linearly with equals and returns the stored instance equal to argString, or null when
     * none matches, including when argString is null.
     */
    public String getObject(String argString)
    {
        for(String s : this)
        {
            if(s.equals(argString))
                return s;
        }

        return null;
    }

    public StrList(Comparator argComparator)
    {
        super(argComparator);
    }

    public StrList(StrList argStrList) 
    {
        try
        {
            super.putAll(argStrList);
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/strlistCopyConstructor : " + e.getMessage());
        }
    }	
    /**
     * Copies the members into a new Vector in this list's iteration order, so later additions or
     * removals on either side do not affect the other.
     */
    public Vector<String> toVector()
    {
        try
        {
            Vector<String> result = new Vector<String>();
            for(String i : this)
                result.add(i);
            return(result);
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/toVector : " + e.getMessage());
        }
    }

    /**
     * Adds every element without the contains check that the other converting constructors use, so
     * repeated strings reach addName as they come.
     */
    public StrList(Vector<String> argVectorString) 
    {
        try
        {
            for(String i : argVectorString)
                addName(i);
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/strlistCopyConstructor : " + e.getMessage());
        }
    }

    public StrList(ArrayList<String> argVectorString) 
    {
        try
        {
            for(String i : argVectorString)
                if(!contains(i))
                    addName(i);
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/strlistCopyConstructor : " + e.getMessage());
        }
    }

    /**
     * The boolean only gives this overload a signature distinct from the Vector<String> one, since
     * both erase to Vector; each Classe contributes its short name once.
     */
    public StrList(Vector<Classe> argStrList, boolean bad)
    {
        try
        {

            for(Classe i : argStrList)
                if(!contains(i.getShortName()))
                    addName(i.getShortName());
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/strlistCopyConstructor : " + e.getMessage());
        }
    }

    /**
     * Adds each identifier's name with no duplicate check.
     */
    public StrList(IdentifierList<Identifier> argIdentifierList) 
    {
        try
        {
            for(Iterator i = argIdentifierList.iterator(); i.hasNext(); )
                addName(((Identifier)i.next()).getName());
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/strlistCopyConstructor : " + e.getMessage());
        }
    }

    /**
     * Collects complete names and skips those already present; the overload that also takes a
     * boolean collects short names instead.
     */
    public StrList(ClasseList argClasseList) 
    {
        try
        {
            for(Classe i : argClasseList)
                if(!contains(i.getCompleteName()))
                    addName(i.getCompleteName());
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/strlistCopyConstructor : " + e.getMessage());
        }
    }

    public StrList(ClasseList argClasseList, boolean argIsShort) 
    {
        try
        {
            for(Classe i : argClasseList)
                if(!contains(i.getShortName()))
                    addName(i.getShortName());
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/strlistCopyConstructor : " + e.getMessage());
        }
    }

    /**
     * A null argument is ignored; otherwise argStrList's entries are merged in through putAll.
     */
    public void copy(StrList argStrList) 
    {
        try
        {
            if(argStrList != null)
                super.putAll(argStrList);
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/copy : " + e.getMessage());
        }
    }

    /**
     * Stores the name as both key and value, which lets removeName delete a member by the string
     * itself.
     */
    public void addName(String argName)
    {
        try
        {
            super.addItem(argName, argName);

        }
        catch(Exception e)
        {
            throw new InternalException("StrList/addName : " + e.getMessage());
        }
    }

    /**
     * Splits argName into fragments and returns true at the first fragment that is a member; no
     * fragments or no matches give false.
     */
    public boolean containsAPatternInTheList(String argName)
    {
        try
        {
            StrList argNamePattern = Utilities.splitPattern(argName);

            for(String s : argNamePattern)
            {

                if(contains(s))
                    return(true);
            }
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/containsAPatternInTheList : " + e.getMessage());
        }

        return(false);
    }

    /**
     * Runs the same scan as containsAPatternInTheList but gathers every matching fragment into a
     * new list instead of stopping at the first.
     */
    public StrList getcContainedPatternsInTheList(String argName)
    {
        try
        {
            StrList result = new StrList();

            StrList argNamePattern = Utilities.splitPattern(argName);

            for(String s : argNamePattern)
            {
                if(contains(s))
                    result.addName(s);
            }
            return(result);
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/containsAPatternInTheList : " + e.getMessage());
        }

    }

    /**
     * Only the fragment is lower-cased, so a match also needs the member to be stored in lower
     * case.
     */
    public boolean containsAPatternInTheListIgnoreCase(String argName)
    {
        try
        {
            StrList argNamePattern = Utilities.splitPattern(argName);

            for(String s : argNamePattern)
            {

                if(contains(s.toLowerCase()))
                    return(true);
            }
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/containsAPatternInTheList : " + e.getMessage());
        }

        return(false);
    }

    /**
     * Returns the first member fragment in the order splitPattern produces them, or null when no
     * fragment is a member.
     */
    public String firstPatternInTheList(String argName)
    {
        try
        {
            StrList argNamePattern = Utilities.splitPattern(argName);

            for(String s : argNamePattern)
            {

                if(contains(s))
                    return(s);
            }
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/firstPatternInTheList : " + e.getMessage());
        }

        return(null);
    }

    public void removeName(String argKey)
    {
        try
        {
            // An empty list is left untouched and nothing is logged.
            if(getCount() != 0)
            {
                String result = (String)super.remove(argKey);
                // A key that is not present is reported on standard error rather than thrown.
                if (result == null)
                    System.err.println("StrList/removeName : " + argKey);
            }
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/removeName : " + e.getMessage());
        }
    }

    /**
     * Appends only names not yet present, so a name repeated in argStrList or shared with this
     * list is added once; null is ignored.
     */
    public void addNames(StrList argStrList)
    {
        try
        {
            if(argStrList != null)
            {
                for(String s : argStrList)
                {
                    if(!contains(s))
                        addName(s);
                }
            }	
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/ addNames : " + e.getMessage());
        }

    }

    public boolean contains(String argName)
    {
        try
        {
            return(super.contains(argName));			
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/contains : " + e.getMessage());
        }
    }

    public String popLongestPattern()
    {
        try
        {
            // On an empty list the loop never runs and "" is returned, and removeName then does
            // nothing because the count is zero.
            String longest = "";

            for(String s : this)
            {

                // Replaces the candidate only on a strictly longer member, so ties go to the
                // earliest in iteration order: for ab, cd and x the result is ab.
                if(s.length() > longest.length())
                    longest = s;	
            }
            removeName(longest);
            return(longest);	
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/popLongestPattern : " + e.getMessage());
        }
    }

    public String extractLongestCommonPattern()
    {
        try
        {
            // Candidates are the fragments of the first member; only those that occur as
            // substrings of every member survive the loop.
            StrList patternList = Utilities.splitPattern(first(), true);

            for(String s : this)
            {
                // Iterating a snapshot lets patternList.remove run inside the loop without
                // disturbing the iteration over it.
                StrList copie = new StrList(patternList);
                for(String p : copie)
                    if(!s.contains(p))
                        patternList.remove(p);
            }
            // Suppose the first member splits into Foo, Bar and List and the only other member is
            // BarList: Foo is dropped, and List (length 4) is popped ahead of Bar (length 3).
            if(getCount() > 0)
                return(patternList.popLongestPattern());
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/extactLongestCommonPattern : " + e.getMessage());
        }
        return("");
    }

    public String popLongestCommonPattern()
    {
        try
        {
            // The common fragments are computed only once; each later call pops the next longest
            // from the cache, and members added or removed afterwards do not change it.
            if(commonPatterns == null)
            {
                commonPatterns = Utilities.splitPattern(first(), true);

                for(String s : this)
                {
                    StrList copie = new StrList(commonPatterns);
                    for(String p : copie)
                        if(!s.contains(p))
                            commonPatterns.remove(p);
                }
            }

            // Once the cache is drained, popLongestPattern on it returns the empty string.
            if(getCount() > 0)
                return(commonPatterns.popLongestPattern());
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/extactLongestCommonPattern : " + e.getMessage());
        }
        return("");
    }

    public boolean containsNormalized(String argName)
    {
        try
        {
            // Tests four spellings: up1 applied, invertPlural applied, up1 followed by
            // invertPlural, and the name unchanged; a hit on any of them counts.
            String up1 = Utilities.up1(argName);
            boolean a = this.contains(up1);
            boolean b = this.contains(Utilities.invertPlural(argName));
            boolean c = this.contains(Utilities.invertPlural(up1));
            boolean d = this.contains(argName);
            if (a||b||c||d)
                return(true);
            return(false);
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/containsNormalized : " + e.getMessage());
        }

    }

    public boolean containsAPatternInTheListNormalized(String argName)
    {
        try
        {
            // The whole name is tried before its fragments, so a member equal to a normalized form
            // of argName matches even when splitPattern breaks that name apart.
            if(this.containsNormalized(argName))
                return(true);
            StrList argNamePattern = Utilities.splitPattern(argName);

            for(String s : argNamePattern)
            {

                if(this.containsNormalized(s))
                    return(true);
            }
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/containsAPatternInTheList : " + e.getMessage());
        }

        return(false);
    }

    public String extractLongestCommonPatternNormalized()
    {
        try
        {
            StrList patternList = Utilities.splitPattern(first(), true);

            for(String s : this)
            {
                StrList copie = new StrList(patternList);
                for(String p : copie)
                {
                    String up1 = Utilities.up1(p);
                    String plural = Utilities.invertPlural(p);
                    String up1Plural = Utilities.invertPlural(up1);
                    // A candidate survives a member when that member contains it in any of the
                    // four forms that containsNormalized tests.
                    if(!((s.contains(p))||(s.contains(up1))||(s.contains(plural))||(s.contains(up1Plural))))
                        patternList.remove(p);
                }
            }
            if(getCount() > 0)
                return(patternList.popLongestPattern());
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/extactLongestCommonPattern : " + e.getMessage());
        }
        return("");
    }

    public String pop()
    {
        try
        {
            // Removes and returns the first member in the list's order.
            String poped = this.first();
            removeName(poped);
            return(poped);
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/pop : " + e.getMessage());
        }	
    }

    /**
     * Applies a substring test to each member; the matches keep this list's order.
     */
    public StrList membersWhoseContainsPattern(String argPattern)
    {
        try
        {
            StrList result = new StrList();

            for(String s : this)
            {
                if(s.contains(argPattern))
                    result.addName(s);
            }	
            return(result);
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/membersWhoseContainsPattern : " + e.getMessage());
        }
    }

    /**
     * Keeps the members of this list that are also found in argStrList, in this list's order; a
     * null argStrList raises a NullPointerException, which is rethrown as InternalException.
     */
    public StrList intersection(StrList argStrList)
    {
        try
        {
            StrList result = new StrList();

            for(String s : this)
            {
                if(argStrList.contains(s))
                    result.addName(s);
            }
            return(result);		
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/intersection : " + e.getMessage());
        }
    }

    public boolean areClone(StrList argStrList)
    {
        try
        {
            if(this == argStrList)
                return(true);

            // Requires equal counts plus every member of this list being found in argStrList: [a,
            // b] against [b, a] gives true, while [a, b] against [a, c] fails at b.
            if(this.getCount() != argStrList.getCount())
                return(false);

            boolean ok = true;
            for(String s : this)
            {
                // Reset for each member; the inner scan does not stop at a hit, so each check
                // walks the whole of argStrList.
                ok = false;	
                for(Iterator i = argStrList.iterator(); i.hasNext(); )
                {
                    String sArg = (String)i.next();   

                    if(sArg.equals(s))
                        ok = true;
                }

                if(!ok)
                    return(false);
            }
            return(true);
        }
        catch(Exception e)
        {
            throw new InternalException("StrList/areClone : " + e.getMessage());
        }
    }
}
