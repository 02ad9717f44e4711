/*
 * Holds the derivation record of a Parameter whose origin is an IdentifierWithModifier, reusing
 * the generic MemberDerivationMap storage. The origin accessors are overridden, but both pass the
 * value through to the superclass unchanged.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.structures.IdentifierWithModifier;
import com.gallalor.structures.Operation;
import com.gallalor.structures.Parameter;

/**
 * This class is used to keep the derivation path 
 *  of parameters.
 */
public class ParameterDerivationMapElement
    extends MemberDerivationMap<Parameter, IdentifierWithModifier> {
    /**
     * Returns exactly what the superclass holds. The instanceof test below does not change the
     * result.
     */
    @Override
    public IdentifierWithModifier getOrigin() {
        if ((super.getOrigin() != null) && (super.getOrigin() instanceof Operation)) {
            System.out.print("");
        }
        return super.getOrigin();
    }
    // ....................................................................................................... getOrigin() ..//
    @Override
    public void setOrigin(IdentifierWithModifier origin) {
        if (origin instanceof Operation) {
            System.out.print("");
        }
        super.setOrigin(origin);
    }
    // .................................................................................................... setOrigin() ..//
}
