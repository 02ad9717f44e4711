/*
 * Extends a derivation map element with the class a member comes from and the class it is derived
 * into; both stay null until set. toString appends the derived class's complete name to the
 * parent's text only when a derived class is set.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.Classe;
import com.gallalor.structures.IdentifierWithModifier;

public class MemberDerivationMap <E extends IdentifierWithModifier,F extends IdentifierWithModifier>  extends DerivationMapElement <E,F>
	{
	private Classe   derivedClass = null;
	private Classe   originClass  = null;

	public Classe getDerivedClass()
		{
		return this.derivedClass;
		}

	public void setDerivedClass(Classe argDerivedClass)
		{
		this.derivedClass = argDerivedClass;
		}

	public Classe getOriginClass()
		{
		return originClass;
		}

	public void setOriginClass(Classe originClass)
		{
		this.originClass = originClass;
		}
	

	public String toString()
		{
		try
			{
			if (this.derivedClass != null)
				return(super.toString()+"	de la classe dérivée : "+this.derivedClass.getCompleteName());
			else
				return(super.toString());
			}
		catch (Exception e)
			{
			throw new InternalException("DerivationMap/toString : "+e.getMessage());
			}
		}

	}
