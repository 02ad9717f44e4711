package com.gallalor.mappingTemplate;

/**
 * this class represents a tag that describes a PIC atributte
 */
public class TagAttribute extends Tag {
    /**
     * Only the class name differs from Tag, giving "Attribute" in the generated markup.
     */
    public TagAttribute(String elementName, String elementType, String code, PSC argConcept) {
        super(elementName, elementType, code, argConcept);
    }
}
