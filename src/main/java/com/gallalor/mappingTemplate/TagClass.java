package com.gallalor.mappingTemplate;

/**
 * this class represents a tag that describes a dedicated procedure PIC class
 */
public class TagClass extends Tag {
    // .................................................................................................. Constructor ---//
    public TagClass(String elementName, String elementType, String code, PSC argConcept) {
        // HARDCODE
        super(elementName, elementType, code.replace("classe.", "class."), argConcept);
        // This tests the raw argument; Tag has already stored the code with "classe." rewritten to
        // "class.".
        if (code.contains("param.name.getIdentifier().getUserID());")) {
            System.out.print("");
        }
    }
}
