/*
 * Ties a Classe to an IdentifierWithModifier and also carries the derivation entries of its
 * attributes and operations in two lists.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.structures.Classe;
import com.gallalor.structures.IdentifierWithModifier;

import java.util.Vector;

public class ClassifierDerivationMapElement extends
		DerivationMapElement<Classe, IdentifierWithModifier>
{
	/**
	 * Both lists start empty, so the getters never return null unless a setter passes null. The
	 * setters swap in the caller's Vector rather than copying it.
	 */
	private Vector<AttributeDerivationMapElement> attributeDerivationMap = 
		new Vector<AttributeDerivationMapElement>();
	private Vector<OperationDerivationMapElement> operationDerivationMap = 
		new Vector<OperationDerivationMapElement>();
	public Vector<AttributeDerivationMapElement> getAttributeDerivationMap()
	{
		return attributeDerivationMap;
	}
	public void setAttributeDerivationMap(
			Vector<AttributeDerivationMapElement> attributeDerivationMap)
	{
		this.attributeDerivationMap = attributeDerivationMap;
	}
	public Vector<OperationDerivationMapElement> getOperationDerivationMap()
	{
		return operationDerivationMap;
	}
	public void setOperationDerivationMap(
            Vector<OperationDerivationMapElement> setOperationDerivationMap)
	{
		this.operationDerivationMap = setOperationDerivationMap;
	}
	

}
