/*
 * Creates and caches LocalVariable instances so that one logical local maps to one object.
 * CreateLocalVariable is the only way to build one, since the constructor is private. It looks
 * first in a cache keyed by Soot JimpleLocal, then in a cache keyed by a composite string of name,
 * class, method, parameter number and line. Both caches are static and shared by every caller.
 */
package com.gallalor.structures;

import java.util.HashMap;

import soot.jimple.internal.JimpleLocal;

public class LocalVariable extends IdentifierWithModifier {

	private static HashMap<String,LocalVariable> mapIDLocalVariable=new HashMap<String,LocalVariable>();
	private static HashMap<JimpleLocal,LocalVariable> mapJimpleLocalToLocalVariable=new HashMap<JimpleLocal,LocalVariable>();
	private static final long serialVersionUID = -4065745800276226126L;
																			
	private String classQualifiedName;
	private int lineNumber;
	private int parameterNumber;
	private String methodName;

	public static LocalVariable CreateLocalVariable(String argName, String argClassQualifiedName,String argMethodName, int argParameterNumber, int argLineNumber,JimpleLocal argJimpleLocal)
	{
		if(argName.equals("bal")){System.out.print("");}
		// A known JimpleLocal wins over every other argument: the earlier instance is returned
		// even if name or line differ.
		if(argJimpleLocal!=null && mapJimpleLocalToLocalVariable.keySet().contains(argJimpleLocal))
		{
			return mapJimpleLocalToLocalVariable.get(argJimpleLocal);
		}
		
		LocalVariable result=mapIDLocalVariable.get(argName+"\\"+argClassQualifiedName+"\\"+argMethodName+"\\"+argParameterNumber+"\\"+argLineNumber);
		if(result==null)
		{
			result=new LocalVariable(argName, new ModifierList(),argClassQualifiedName, argMethodName, argParameterNumber, argLineNumber);
			mapIDLocalVariable.put(argName+"\\"+argClassQualifiedName+"\\"+argMethodName+"\\"+argParameterNumber+"\\"+argLineNumber,result);
		}
		// Recorded even when the instance came from the string cache, so several JimpleLocals can
		// share one variable.
		if(argJimpleLocal!=null)
		{
			mapJimpleLocalToLocalVariable.put(argJimpleLocal, result);
		}
		return result;
	}
	
	/**
	 * Checks only the string-key cache, which holds every created instance.
	 */
	public static boolean exists(String argName, String argClassQualifiedName,String argMethodName, int argParameterNumber, int argLineNumber)
	{
		if(mapIDLocalVariable.get(argName+"\\"+argClassQualifiedName+"\\"+argMethodName+"\\"+argParameterNumber+"\\"+argLineNumber)!=null)
		{
			return true;
		}
		else
			return false;
	}
	
	public static void printExistingLocalVariable()
	{
		for(String currentKey: mapIDLocalVariable.keySet())
		{
			System.out.println(currentKey+"\t"+mapIDLocalVariable.get(currentKey));
		}
	}

	public int getParameterNumber() {
		return parameterNumber;
	}

	public void setParameterNumber(int parameterNumber) {
		this.parameterNumber = parameterNumber;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public String getClassQualifiedName() {
		return classQualifiedName;
	}

	private LocalVariable(String argName, ModifierList ML,
			String argClassQualifiedName, String argMethodName,
			int argParameterNumber, int argLineNumber) {
		super(argName, "local", ML);
		classQualifiedName = argClassQualifiedName;
		lineNumber = argLineNumber;
		methodName = argMethodName;
		parameterNumber = argParameterNumber;
	}

	/**
	 * For the example above this prints a.B [12] x.
	 */
	public String toString() {
		return classQualifiedName + " [" + lineNumber + "] " + super.getName();
	}
}
