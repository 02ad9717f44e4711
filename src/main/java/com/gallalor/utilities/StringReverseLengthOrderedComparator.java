/*
 * Orders strings longest first, and equal lengths fall back to reverse natural order, so "abc"
 * comes before "ab" and "b" before "a".
 */
package com.gallalor.utilities;

import java.util.Comparator;

public final class StringReverseLengthOrderedComparator implements Comparator<Object>
{
    public StringReverseLengthOrderedComparator()
    {
    }

    public int compare(Object leftOp, Object rightOp)
    {
        // Arguments that are not strings fail the cast with ClassCastException.
        int leftNameLength = ((String)leftOp).length();		
        int rightNameLength = ((String)rightOp).length();

        if(leftNameLength > rightNameLength)
            return(-1);
        else
            if(leftNameLength == rightNameLength)
                return(((String)rightOp).compareTo((String)leftOp));
            else
                return(1);		
    }	
}
