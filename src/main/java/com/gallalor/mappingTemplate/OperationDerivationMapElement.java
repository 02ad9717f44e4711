/*
 * Derivation map element for an operation that also carries the derivation map elements of its
 * parameters, held in a vector that starts empty and can be replaced whole through the setter.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.structures.IdentifierWithModifier;
import com.gallalor.structures.Operation;

import java.util.Vector;

public class OperationDerivationMapElement extends MemberDerivationMap <Operation, IdentifierWithModifier>
	{
	private Vector<ParameterDerivationMapElement>   parameterDerivationMap = new Vector<ParameterDerivationMapElement>();

	public Vector<ParameterDerivationMapElement> getParameterDerivationMap()
		{
		return parameterDerivationMap;
		}
	
		public void setParameterDerivationMap(Vector<ParameterDerivationMapElement> parameterDerivationMap)
		{
		this.parameterDerivationMap = parameterDerivationMap;
		}
	
	}
