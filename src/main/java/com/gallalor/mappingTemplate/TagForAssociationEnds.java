package com.gallalor.mappingTemplate;

/**
 * This class is a loop tag that process the AssociationEnds
 * of the MM1's instance reachable throug the variable selected as argument
 */
// ---------------------------------------------------------------------------- TagForAssociationEnds.java --//
public class TagForAssociationEnds extends TagFor {
    /**
     * Only the class name matters here: getXML derives the type "AssociationEnds" from it.
     */
    public TagForAssociationEnds(String code, int repetitions, PSC argPSC) {
        super(code, repetitions, argPSC);
    }
}
