/*
 * Binds MemberDerivationMap to Attribute and IdentifierWithModifier types and adds no members.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.structures.Attribute;
import com.gallalor.structures.IdentifierWithModifier;

public class AttributeDerivationMapElement extends
		MemberDerivationMap<Attribute, IdentifierWithModifier>

{

}
