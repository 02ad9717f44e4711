package com.gallalor.structures;

/**
 * Classe permetttant de definir la liste des exception pouvant etre lance par la methode ou classe qui la contient
 */
public class RaisedException extends Identifier
{
	public RaisedException(String argName,String argType)
	{
		super(argName,argType);
	}
	
	
	@Override
	public String toString()
	{
		return super.getName();
	}
}
