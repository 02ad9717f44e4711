/*
 * Looks up names two frames above each method: the class through the security manager's class
 * context, and the method through a fresh stack trace.
 */
package com.gallalor.utilities;

public class CurrentClassGetter extends SecurityManager 
{
    public String getClassName() 
    {
        return getClassContext()[2].getName();
    }

    public String getCurrentMethod()
    {
        Throwable stack = new Throwable();
        stack.fillInStackTrace();
        StackTraceElement st[] = stack.getStackTrace();

        return st[2].getMethodName();
    }
}
