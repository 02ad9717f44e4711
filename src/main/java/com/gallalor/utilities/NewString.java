/*
 * Holds a string that starts empty and that callers can overwrite.
 */
package com.gallalor.utilities;

class NewString
{
    public String str;

    NewString()
    {
        str = "";
    }
}
