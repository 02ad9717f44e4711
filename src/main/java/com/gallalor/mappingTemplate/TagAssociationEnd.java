package com.gallalor.mappingTemplate;

/**
 * this class represents a tag that describes a PIC AssociationEnd
 */
public class TagAssociationEnd extends Tag {

    // .............................................................................................. Constructor ---//
    public TagAssociationEnd(String elementName, String elementType, String code, PSC argConcept) {
        // Adds nothing to Tag. The class name alone yields "AssociationEnd" in getXML and
        // getSimpleMark.
        super(elementName, elementType, code, argConcept);
    }
}
